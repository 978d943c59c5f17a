package com.dalvotia.module.favor.bean;

/**
 * Parameters of a favourite's removal; each field is sent under its own name (through its getter).
 */
public class FavorBean {

    private long favor_ids;

    private long product_ids;

    private long uid;

    public void setFavor_ids(long favor_ids) {
        this.favor_ids = favor_ids;
    }

    public void setProduct_ids(long product_ids) {
        this.product_ids = product_ids;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getFavor_ids() {
        return favor_ids;
    }

    public long getProduct_ids() {
        return product_ids;
    }

    public long getUid() {
        return uid;
    }
}
