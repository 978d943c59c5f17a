package com.dalvotia.module.shoppingcart.bean;

/**
 * A product (or a suite, by its package id) to remove from the online cart.
 */
public class ShoppingCartProjectBean {
    private long uid;
    private long pid;
    private int district;

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public long getPid() { return pid; }
    public void setPid(long pid) { this.pid = pid; }
    public int getDistrict() { return district; }
    public void setDistrict(int district) { this.district = district; }
}
