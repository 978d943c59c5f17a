/*
 * Plain data holder with getters and setters for four values; it has no checks or logic of its
 * own.
 */
package com.dalvotia.module.shoppingcart.bean;

public class AddShoppCartBean {
    private int district;
    private int chid;
    private long uid;
    /**
     * Held as one String, not a collection, so any splitting of its contents is left to whoever
     * sets and reads it.
     */
    private String ids;

    public int getDistrict() {
        return district;
    }

    public void setDistrict(int district) {
        this.district = district;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
    public int getChid() {
        return chid;
    }

    public void setChid(int chid) {
        this.chid = chid;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
