package com.dalvotia.module.portal.bean;

/**
 * Parameters of the splash-message; no caller sets any yet.
 */
public class PortalBean {
}
