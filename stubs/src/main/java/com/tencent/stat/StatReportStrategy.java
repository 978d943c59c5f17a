// Stand-in for Tencent MTA (com.tencent.stat, not served): the send strategies that StatHelper sets.
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT, APP_LAUNCH
}
