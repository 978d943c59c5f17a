/*
 * Pairs each device constant with a string value, where IOS_HD is written as IOS-HD.
 */
package com.weltetia.jdma.model.report.enums;

public enum JDReportDevice {
    IOS("IOS"),
    ANDROID("ANDROID"),
    IOS_HD("IOS-HD");

    private final String value;

    JDReportDevice(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
