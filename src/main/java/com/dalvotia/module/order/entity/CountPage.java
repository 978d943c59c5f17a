package com.dalvotia.module.order.entity;

/**
 * The countdown of one package row of the order list: the milliseconds gone since the list loaded.
 */
public class CountPage {
	private int packagePos;
	private long countDown;

	public int getPackagePos() { return packagePos; }
	public void setPackagePos(int packagePos) { this.packagePos = packagePos; }
	public long getCountDown() { return countDown; }
	public void setCountDown(long countDown) { this.countDown = countDown; }
}
