package com.dalvotia.commonmodule.enums;

/** HTTP method of a configured request; the value is Volley's method code. */
public enum RequestMethod {
    GET(0), POST(1);

    private final int value;

    RequestMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
