package com.dalvotia.module.advertise.entity;

import com.dalvotia.base.DalvotiaEntityBase;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The single row of the start-screen picture set: its md5 from the server, the number of pictures
 * and whether all of them are downloaded and may be shown.
 */
@Table(name = "AdvertiseEntity")
public class AdvertiseEntity extends DalvotiaEntityBase {

    @Column(column = "count")
    private int count;

    @Column(column = "keyMd5")
    private String keyMd5;

    @Column(column = "show")
    private boolean show;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getKeyMd5() {
        return keyMd5;
    }

    public void setKeyMd5(String keyMd5) {
        this.keyMd5 = keyMd5;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
