/*
 * Pairs each client constant with a string value that matches the constant's name exactly.
 */
package com.weltetia.jdma.model.report.enums;

public enum JDReportClient {
    IOS("IOS"),
    ANDROID("ANDROID"),
    IPAD("IPAD"),
    Mobile("Mobile");

    private final String value;

    JDReportClient(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
