/*
 * Lombok generates accessors, equals, hashCode and toString for a code, an offset and a message.
 */
package com.dalvotia.app.api.model.base;

@lombok.Data
public class JDBaseData {
    private int code;
    private String offset;
    private String msg;
}
