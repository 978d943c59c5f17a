/*
 * Generic Lombok data holder pairing des and srv with a params payload of any type.
 */
package com.dalvotia.app.api.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
@Data
public class JumpModel<T> {
    private String des;

    private String srv;

    private T params;
}
