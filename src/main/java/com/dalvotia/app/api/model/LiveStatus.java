/*
 * Int codes for live status, where 0 is advance notice, 1 is living and 3 is record.
 */
package com.dalvotia.app.api.model;

/**
 * @Description: 直播状态
 */

public class LiveStatus {

    public static final int LIVING = 1;
    public static final int ADVANCE_NOTICE = 0;
    public static final int RECORD = 3;
}
