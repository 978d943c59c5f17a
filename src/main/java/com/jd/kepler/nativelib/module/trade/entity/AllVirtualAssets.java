/*
 * Groups the coupon, bean, invoice, vendor and gift card data of one response, plus errId and
 * errMsg, behind plain getters and setters. Because it is Serializable, Java serialization of an
 * instance also writes every non-null field, so each field type must be serializable for that to
 * succeed; CouponInfo is.
 */
package com.jd.kepler.nativelib.module.trade.entity;

import java.io.Serializable;

public class AllVirtualAssets implements Serializable {

    CouponInfo couponInfo;
    /**
     * The field is jdBeanInfo while its type is BeanInfo; the accessors keep the jdBeanInfo name.
     */
    BeanInfo jdBeanInfo;
    InvoiceInfo invoiceInfo;
    String errId;
    String errMsg;
    VenderInfoWrapper venderInfo;
    GiftCardInfo giftCardInfo;


    public String getErrId() {
        return errId;
    }

    public void setErrId(String errId) {
        this.errId = errId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public GiftCardInfo getGiftCardInfo() {
        return giftCardInfo;
    }

    public void setGiftCardInfo(GiftCardInfo giftCardInfo) {
        this.giftCardInfo = giftCardInfo;
    }

    public InvoiceInfo getInvoiceInfo() {
        return invoiceInfo;
    }

    public void setInvoiceInfo(InvoiceInfo invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public BeanInfo getJdBeanInfo() {
        return jdBeanInfo;
    }

    public void setJdBeanInfo(BeanInfo jdBeanInfo) {
        this.jdBeanInfo = jdBeanInfo;
    }

    public VenderInfoWrapper getVenderInfo() {
        return venderInfo;
    }

    public void setVenderInfo(VenderInfoWrapper venderInfo) {
        this.venderInfo = venderInfo;
    }

}
