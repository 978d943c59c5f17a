/*
 * Holds one purchase request: pid as a long, and buynum, qwsid and aid as ints, each read and
 * written through its own getter and setter without validation, so unset values read as 0.
 */
package com.dalvotia.module.order.bean;

public class QiangOrderInfoBean {
	private long pid;//产品id

	private int buynum;//购买的个数
	private int qwsid;//qws活动ID
	private int aid;//uic地址簿ID
	
	public long getPid() {
		return pid;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	public int getBuynum() {
		return buynum;
	}
	public void setBuynum(int buynum) {
		this.buynum = buynum;
	}
	public int getQwsid() {
		return qwsid;
	}
	public void setQwsid(int qwsid) {
		this.qwsid = qwsid;
	}
	public int getAid() {
		return aid;
	}
	public void setAid(int aid) {
		this.aid = aid;
	}
	
}
