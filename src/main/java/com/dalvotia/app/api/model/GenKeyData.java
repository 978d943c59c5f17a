/*
 * Response model that adds a nested code result to the base response fields.
 */
package com.dalvotia.app.api.model;

import com.dalvotia.app.api.model.base.JDBaseData;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class GenKeyData extends JDBaseData {
    private GenCode data;

    @Data
    public static class GenCode {
        private String code;
        private String msg;
        private int resultCode;
    }
}
