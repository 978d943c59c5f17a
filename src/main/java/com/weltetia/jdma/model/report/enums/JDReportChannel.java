/*
 * Maps each report channel constant to the fixed string code that getValue returns.
 */
package com.weltetia.jdma.model.report.enums;

public enum JDReportChannel {
    Msg("100000"),
    CPS("100001"),
    Touch("100003");

    private final String value;

    JDReportChannel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
