/*
 * Carries one address-list response: status fields (errCode, retCode, msg), account fields (pin,
 * defaultPin), jdaddrid, a nextUrl and a list of RecvAddress.AddressItem entries. Each field is
 * reached through a plain getter and setter with no logic between them. Every field starts as
 * null, and setters store the given reference as is, so a list passed to setList stays shared with
 * the caller.
 */
package com.jd.kepler.nativelib.module.trade.entity;

import java.util.List;

/**
 * 完整的 网络 收货地址信息
 */

public class AddressListInfo {

    /**
     * Fields are package-private, so classes in this package can read or write them without going
     * through the accessors.
     */
    String dealRecord;
    String defaultPin;
    String errCode;
    String msg;
    String jdaddrid;
    String nextUrl;
    List<RecvAddress.AddressItem> list;
    String pin;
    String retCode;
    String _debug_switch;

    public String get_debug_switch() {
        return _debug_switch;
    }

    public void set_debug_switch(String _debug_switch) {
        this._debug_switch = _debug_switch;
    }

    public String getDealRecord() {
        return dealRecord;
    }

    public void setDealRecord(String dealRecord) {
        this.dealRecord = dealRecord;
    }

    public String getDefaultPin() {
        return defaultPin;
    }

    public void setDefaultPin(String defaultPin) {
        this.defaultPin = defaultPin;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getJdaddrid() {
        return jdaddrid;
    }

    /**
     * The parameter is named joinAddress, yet it is stored into jdaddrid and read back by
     * getJdaddrid.
     */
    public void setJdaddrid(String joinAddress) {
        this.jdaddrid = joinAddress;
    }

    public List<RecvAddress.AddressItem> getList() {
        return list;
    }

    public void setList(List<RecvAddress.AddressItem> list) {
        this.list = list;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

}
