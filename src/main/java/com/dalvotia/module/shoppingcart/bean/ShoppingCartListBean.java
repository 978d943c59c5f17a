/*
 * Mutable holder for seven request values, with paired getters and setters and no checks. The int
 * and long values start at 0 and the String values start at null until they are set.
 */
package com.dalvotia.module.shoppingcart.bean;

public class ShoppingCartListBean {
    private int district;
    private int whId;
    private String source;
    private String cmd;
    /**
     * ism and isPackage are Strings, not booleans, so whatever text the caller sets, null
     * included, passes through unchanged.
     */
    private String ism;
    private String isPackage;
    private long uid;

    public int getDistrict() {
        return district;
    }

    public void setDistrict(int district) {
        this.district = district;
    }

    public int getWhId() {
        return whId;
    }

    public void setWhId(int whId) {
        this.whId = whId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getIsm() {
        return ism;
    }

    public void setIsm(String ism) {
        this.ism = ism;
    }

    public String getIsPackage() {
        return isPackage;
    }

    public void setIsPackage(String isPackage) {
        this.isPackage = isPackage;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
