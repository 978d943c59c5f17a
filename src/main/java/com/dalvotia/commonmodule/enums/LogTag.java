package com.dalvotia.commonmodule.enums;

/** Log tags of the old stack. */
public enum LogTag {
    Login, AddressHelper, ActScreen
}
