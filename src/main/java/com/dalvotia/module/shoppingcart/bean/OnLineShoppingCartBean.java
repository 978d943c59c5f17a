package com.dalvotia.module.shoppingcart.bean;

/**
 * The count of one product of the online cart: district, uid, pid and the new count pnum.
 */
public class OnLineShoppingCartBean {
    private int district;
    private long uid;
    private long pid;
    private int pnum;

    public int getDistrict() { return district; }
    public void setDistrict(int district) { this.district = district; }
    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public long getPid() { return pid; }
    public void setPid(long pid) { this.pid = pid; }
    public int getPnum() { return pnum; }
    public void setPnum(int pnum) { this.pnum = pnum; }
}
