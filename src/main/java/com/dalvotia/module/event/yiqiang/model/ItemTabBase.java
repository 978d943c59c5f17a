/*
 * Lifecycle contract for tab items: set up, tear down, reset.
 */
package com.dalvotia.module.event.yiqiang.model;

public interface ItemTabBase {
	public void init( );
	public void destroy( );
	public void clean( );
}
