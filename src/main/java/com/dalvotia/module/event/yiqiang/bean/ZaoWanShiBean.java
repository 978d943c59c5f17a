package com.dalvotia.module.event.yiqiang.bean;

/**
 * Parameters of the early/late-market; no caller sets any yet.
 */
public class ZaoWanShiBean {
}
