/*
 * Gives the constants yixun and yixuan the integer values 1 and 2, read through getValue.
 */
package com.weltetia.jdma.model.report.enums;

public enum JDReportVersion {
    yixun(1), yixuan(2);

    private final int value;

    JDReportVersion(int _value) {
        value = _value;
    }

    public int getValue() {
        return value;
    }
}
