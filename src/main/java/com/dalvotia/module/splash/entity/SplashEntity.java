/*
 * Maps one row of the xUtils database table SplashEntity to an object: the show flag and the
 * createDate text go to columns of the same names, and the date is held as a String, not a date
 * type.
 */
package com.dalvotia.module.splash.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The single row (id 1) saved once the guide pages have been seen.
 */
@Table(name = "SplashEntity")
public class SplashEntity {

    private int id;

    @Column(column = "show")
    private boolean show;

    @Column(column = "createDate")
    private String createDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
