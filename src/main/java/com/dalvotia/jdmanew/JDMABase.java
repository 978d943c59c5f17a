/*
 * Empty common supertype that lets JDMAHelper's validation accept both page-view and click
 * records.
 */
package com.dalvotia.jdmanew;

public class JDMABase {
}
