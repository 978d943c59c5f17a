/*
 * Numbers the four report kinds PV, PERFORMANCE, CLICK and ORDER_TRACK from 1 to 4 through
 * getValue.
 */
package com.weltetia.jdma.model.report.enums;

/**
 * Log collection enum类型
 */
public enum JDReportType {
    
    PV(1), PERFORMANCE(2), CLICK(3), ORDER_TRACK(4);
    
    private final int value;
    
    JDReportType(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }
}
