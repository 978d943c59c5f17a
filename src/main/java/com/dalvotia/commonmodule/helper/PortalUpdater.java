/*
 * Declares a public class with no members, state or behavior.
 */
package com.dalvotia.commonmodule.helper;

public class PortalUpdater {
}
