package com.dalvotia.data.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * A live-show reminder: one row per show the user asked to be reminded of.
 */
@Entity
public class DalvotiaReminder implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id(autoincrement = true)
    private Long id;
    private Long ReminderID;
    private Long StartTimeMillis;
    private String ReminderType;
    private String ReminderTitle;
    private Long InsertTime;
    private Long RemainTimeMillis;
    private int RequestCode;

    @Generated(hash = 1612397427)
    public DalvotiaReminder(Long id, Long ReminderID, Long StartTimeMillis, String ReminderType,
            String ReminderTitle, Long InsertTime, Long RemainTimeMillis, int RequestCode) {
        this.id = id;
        this.ReminderID = ReminderID;
        this.StartTimeMillis = StartTimeMillis;
        this.ReminderType = ReminderType;
        this.ReminderTitle = ReminderTitle;
        this.InsertTime = InsertTime;
        this.RemainTimeMillis = RemainTimeMillis;
        this.RequestCode = RequestCode;
    }

    @Generated(hash = 1043664727)
    public DalvotiaReminder() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getReminderID() {
        return this.ReminderID;
    }

    public void setReminderID(Long ReminderID) {
        this.ReminderID = ReminderID;
    }

    public Long getStartTimeMillis() {
        return this.StartTimeMillis;
    }

    public void setStartTimeMillis(Long StartTimeMillis) {
        this.StartTimeMillis = StartTimeMillis;
    }

    public String getReminderType() {
        return this.ReminderType;
    }

    public void setReminderType(String ReminderType) {
        this.ReminderType = ReminderType;
    }

    public String getReminderTitle() {
        return this.ReminderTitle;
    }

    public void setReminderTitle(String ReminderTitle) {
        this.ReminderTitle = ReminderTitle;
    }

    public Long getInsertTime() {
        return this.InsertTime;
    }

    public void setInsertTime(Long InsertTime) {
        this.InsertTime = InsertTime;
    }

    public Long getRemainTimeMillis() {
        return this.RemainTimeMillis;
    }

    public void setRemainTimeMillis(Long RemainTimeMillis) {
        this.RemainTimeMillis = RemainTimeMillis;
    }

    public int getRequestCode() {
        return this.RequestCode;
    }

    public void setRequestCode(int RequestCode) {
        this.RequestCode = RequestCode;
    }
}
