/*
 * Holds one saved invoice profile. parse fills it from a JSON object, getters and setters cover
 * each field, and getTypeName turns the numeric type into a label. parse overwrites all the fields
 * it reads, and absent keys leave numbers at 0 and strings empty.
 */
package com.dalvotia.commonmodule.model.invoice;

import org.json.JSONObject;

import java.io.Serializable;

public class InvoiceModel implements Serializable {
    private int iid;
    private String title;
    private int type;
    private String name;
    private String phone;
    private String address;
    private String taxno;
    private String bankname;
    private String bankno;
    private long createtime;
    private long updatetime;
    private int sortfactor;
    private String content;

    public void parse(JSONObject json) {
        iid = json.optInt("iid");
        title = json.optString("title");
        // The value read here drives getTypeName. An absent key gives 0, which reads as a plain
        // invoice.
        type = json.optInt("type");
        name = json.optString("name");
        phone = json.optString("phone");
        // The address comes from the key "addr", not "address".
        address = json.optString("addr");
        taxno = json.optString("taxno");
        bankname = json.optString("bankname");
        bankno = json.optString("bankno");
        // Both times are read as long values and default to 0.
        createtime = json.optLong("createtime");
        updatetime = json.optLong("updatetime");
        sortfactor = json.optInt("sortfactor");
        content = json.optString("content");
    }

    public int getIid() {
        return iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTaxno() {
        return taxno;
    }

    public void setTaxno(String taxno) {
        this.taxno = taxno;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankno() {
        return bankno;
    }

    public void setBankno(String bankno) {
        this.bankno = bankno;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public int getSortfactor() {
        return sortfactor;
    }

    public void setSortfactor(int sortfactor) {
        this.sortfactor = sortfactor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The name shown for the type: 2 is a VAT invoice, any other a plain one. */
    public String getTypeName() {
        // Only the exact value 2 picks the VAT label. For example, type 1 and type 3 both give the
        // plain label, and so does 0 from a missing key.
        return type == 2 ? "增值税发票" : "普通发票";
    }
}
