/*
 * Holds the fields of one page-view record and flattens nine of them into a pipe-separated line
 * through dataToAppend. It implements Serializable directly, and since every field is a String or
 * a primitive, default serialization covers the whole object. check_code, pinid and pv_id are kept
 * with accessors but are not part of the appended line.
 */
package com.weltetia.jdma.model.report.info;

import android.text.TextUtils;

import java.io.Serializable;

public class PVReportModel implements Serializable {
    private String check_code;
    private String Session_id;
    private int sque;
    private int Start_no;
    private String page_time;
    private long page_ts;
    private String uid;
    private String pinid;
    private int Uid_cat;
    private String page_name;
    private String page_param;
    private String pv_id;

    public String getCheck_code() {
        return check_code;
    }

    public void setCheck_code(String check_code) {
        this.check_code = check_code;
    }

    public String getSession_id() {
        return Session_id;
    }

    public void setSession_id(String session_id) {
        Session_id = session_id;
    }

    public int getSque() {
        return sque;
    }

    public void setSque(int sque) {
        this.sque = sque;
    }

    public int getStart_no() {
        return Start_no;
    }

    public void setStart_no(int start_no) {
        Start_no = start_no;
    }

    public String getPage_time() {
        return page_time;
    }

    public void setPage_time(String page_time) {
        this.page_time = page_time;
    }

    public long getPage_ts() {
        return page_ts;
    }

    public void setPage_ts(long page_ts) {
        this.page_ts = page_ts;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPinid() {
        return pinid;
    }

    public void setPinid(String pinid) {
        this.pinid = pinid;
    }

    public int getUid_cat() {
        return Uid_cat;
    }

    public void setUid_cat(int uid_cat) {
        Uid_cat = uid_cat;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getPage_param() {
        return page_param;
    }

    public void setPage_param(String page_param) {
        this.page_param = page_param;
    }

    public String getPv_id() {
        return pv_id;
    }

    public void setPv_id(String pv_id) {
        this.pv_id = pv_id;
    }

    /**
     * 将字段以 | 分隔拼接成一行
     */
    public String dataToAppend() {
        // Writes Session_id, sque, Start_no, page_time, page_ts, uid, Uid_cat, page_name and
        // page_param with 8 pipes, so each position stays fixed. The numeric fields sque, Start_no
        // and page_ts are always written, so 0 shows as 0, while a Uid_cat of 0 becomes an empty
        // field. For example, session s1, sque 3, Start_no 1, page_ts 1000 and page_name home,
        // with everything else unset, give s1|3|1||1000|||home|.
        StringBuilder sbAppend = new StringBuilder();
        // Session_id leads the line, so when it is empty it contributes nothing, not even a pipe.
        sbAppend.append(TextUtils.isEmpty(getSession_id()) ? "" : getSession_id());
        sbAppend.append("|" + getSque());
        sbAppend.append("|" + getStart_no());
        sbAppend.append(TextUtils.isEmpty(getPage_time()) ? "|" : ("|" + getPage_time()));
        sbAppend.append("|" + getPage_ts());
        sbAppend.append(TextUtils.isEmpty(getUid()) ? "|" : ("|" + getUid()));
        sbAppend.append((getUid_cat() == 0) ? "|" : ("|" + getUid_cat()));
        sbAppend.append(TextUtils.isEmpty(getPage_name()) ? "|" : ("|" + getPage_name()));
        sbAppend.append(TextUtils.isEmpty(getPage_param()) ? "|" : ("|" + getPage_param()));
        return sbAppend.toString();
    }

}
