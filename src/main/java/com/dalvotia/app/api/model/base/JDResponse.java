/*
 * Wraps a payload bounded by JDBaseData with a status flag and a status code.
 */
package com.dalvotia.app.api.model.base;

@lombok.Data
public class JDResponse<T extends JDBaseData> {
    private boolean status;
    private String statusCode;
    private T data;

}
