/*
 * Callback a subview calls when its network load finishes, passing two ints.
 */
package com.dalvotia.module.event.yiqiang.model;

public interface SubviewNetSuccessListener {
	public void onSubviewFinished(int code,int label);
}
