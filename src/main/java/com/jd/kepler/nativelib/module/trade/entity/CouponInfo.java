/*
 * Holds a coupon response: a couponList and a cannotUseCouponList of CouponItem, counts and
 * failure values kept as strings, error fields, a nextUrl, and a CouponOrder that only wraps a
 * NewCurrentOrder.OrderPrice. CouponItem is one coupon. Besides its string fields it keeps two
 * local flags, and it builds display text by parsing discount and quota as integers and dividing
 * them by 100. lookupSelectedForList narrows a list to the items whose selected value is "1", and
 * clone gives a field-by-field copy of an item.
 */
package com.jd.kepler.nativelib.module.trade.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券信息实体bean
 */
public class CouponInfo implements Serializable {

    String cancelFailed;
    ArrayList<CouponItem> cannotUseCouponList;
    /**
     * Counts here are kept as strings and must be parsed before any arithmetic.
     */
    String cannotUseNum;
    /**
     * Both lists hold CouponItem entries; either may be null, which lookupSelectedForList treats
     * as an empty list.
     */
    ArrayList<CouponItem> couponList;
    String errId;
    String errMsg;
    String nextUrl;
    CouponOrder order;
    String useFailed;
    String usedNum;

    public String getCancelFailed() {
        return cancelFailed;
    }

    public void setCancelFailed(String cancelFailed) {
        this.cancelFailed = cancelFailed;
    }

    public ArrayList<CouponItem> getCannotUseCouponList() {
        return cannotUseCouponList;
    }

    public void setCannotUseCouponList(ArrayList<CouponItem> cannotUseCouponList) {
        this.cannotUseCouponList = cannotUseCouponList;
    }

    public String getCannotUseNum() {
        return cannotUseNum;
    }

    public void setCannotUseNum(String cannotUseNum) {
        this.cannotUseNum = cannotUseNum;
    }

    public ArrayList<CouponItem> getCouponList() {
        return couponList;
    }

    public void setCouponList(ArrayList<CouponItem> couponList) {
        this.couponList = couponList;
    }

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

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public CouponOrder getOrder() {
        return order;
    }

    public void setOrder(CouponOrder order) {
        this.order = order;
    }

    public String getUseFailed() {
        return useFailed;
    }

    public void setUseFailed(String useFailed) {
        this.useFailed = useFailed;
    }

    public String getUsedNum() {
        return usedNum;
    }

    public void setUsedNum(String usedNum) {
        this.usedNum = usedNum;
    }

    /**
     * Wraps only the order price, under the lowercase field name orderprice that its accessors
     * also use.
     */
    public static class CouponOrder implements Serializable {

        NewCurrentOrder.OrderPrice orderprice;

        public NewCurrentOrder.OrderPrice getOrderprice() {
            return orderprice;
        }

        public void setOrderprice(NewCurrentOrder.OrderPrice orderprice) {
            this.orderprice = orderprice;
        }

    }

    /**
     * Implementing Cloneable is what lets the clone override below return a copy instead of
     * throwing.
     */
    public static class CouponItem implements Serializable, Cloneable {

        public static final int USED_ELEC_COUPONS = 0;//已使用电子券

        /**
         * The display helpers compare type against the literal "1", the same value as
         * CONSTANT_COUPON_TYPE_DONG.
         */
        public static final String CONSTANT_COUPON_TYPE_JING = "0";
        public static final String CONSTANT_COUPON_TYPE_DONG = "1";
        public static final String CONSTANT_COUPON_TYPE_MIAN = "2";

        private static final String CONSTANT_COUPON_STYLE_ENTITY = "1";//实体券
        private static final String CONSTANT_COUPON_STYLE_INTERNET = "0";//非实体券

        // 是否显示顶部标题
        private boolean isShowTopTitle = false;
        /**
         * Amount fields such as discount and quota are strings. The display helpers parse them as
         * whole integers, so a value like "12.5" makes parsing throw and the helper return an
         * empty string.
         */
        String batchId; //优惠券批次id
        String beginTime; //优惠券生效时间
        String differAmount; //优惠券差额
        String discount; //优惠券金额
        String endTime; //优惠券失效时间
        String hideLimitDesc;
        String id; //优惠券id
        String limitDesc; //优惠券使用限制描述
        String limitInfo; //优惠券限制信息
        String limitType; //优惠券限制类型
        String optimum; //优惠券是否最优
        String platform; //优惠券平台
        String quota; //优惠券额度
        String readOnly; //优惠券是否只读
        String selected; //优惠券是否被选中
        String style; //优惠券款式
        String type; //优惠券类型
        String venderId; //优惠券关联的商家
        String key;
        /**
         * Like isShowTopTitle, a local flag that starts false and changes only through its setter.
         */
        private boolean isModify;//是否修改过

        /**
         * 优惠券到期时间显示
         */
        public String getTimeEndShow() {
            // A null endTime and an empty one both come back as "", so callers never receive null
            // here.
            String showTime = getEndTime();
            return TextUtils.isEmpty(showTime) ? "" : showTime;
        }

        /**
         * 满减价格线显示
         */
        public String getFullReductionName() {
            // Stays "" for any type other than "1" and whenever parsing throws.
            String name = "";
            try {
                // Example: quota "10000" and discount "1000" give "满100减10". Integer division
                // truncates, so quota "9950" shows as 99. A null or non-numeric value throws
                // NumberFormatException, which is caught here and leaves name empty.
                if (type != null && type.equals("1")) {
                    name = "满" + Integer.valueOf(quota) / 100 + "减" + Integer.valueOf
                            (getDiscount()) / 100;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return name;
        }

        /**
         * 优惠价格显示
         */
        public String getDiscountName() {
            // Starts empty and stays so if parsing fails, since the assignment never completes.
            String name = "";
            try {
                // Both branches produce the same text: discount "1250" gives "12元", because
                // integer division drops the remainder below 100.
                if (type != null && type.equals("1")) {
                    name = "" + Integer.valueOf(getDiscount()) / 100 + "元";
                } else {
                    name = Integer.valueOf(getDiscount()) / 100 + "元";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return name;
        }

        public boolean isShowTopTitle() {
            return isShowTopTitle;
        }

        public void setShowTopTitle(boolean isShowTopTitle) {
            this.isShowTopTitle = isShowTopTitle;
        }

        public boolean isModify() {
            return isModify;
        }

        public void setModify(boolean isModify) {
            this.isModify = isModify;
        }

        public String getBatchId() {
            return batchId;
        }

        public void setBatchId(String batchId) {
            this.batchId = batchId;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getDifferAmount() {
            return differAmount;
        }

        public void setDifferAmount(String differAmount) {
            this.differAmount = differAmount;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getHideLimitDesc() {
            return hideLimitDesc;
        }

        public void setHideLimitDesc(String hideLimitDesc) {
            this.hideLimitDesc = hideLimitDesc;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getLimitDesc() {
            return limitDesc;
        }

        public void setLimitDesc(String limitDesc) {
            this.limitDesc = limitDesc;
        }

        public String getLimitInfo() {
            return limitInfo;
        }

        public void setLimitInfo(String limitInfo) {
            this.limitInfo = limitInfo;
        }

        public String getLimitType() {
            return limitType;
        }

        public void setLimitType(String limitType) {
            this.limitType = limitType;
        }

        public String getOptimum() {
            return optimum;
        }

        public void setOptimum(String optimum) {
            this.optimum = optimum;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getQuota() {
            return quota;
        }

        public void setQuota(String quota) {
            this.quota = quota;
        }

        public String getReadOnly() {
            return readOnly;
        }

        public void setReadOnly(String readOnly) {
            this.readOnly = readOnly;
        }

        public String getSelected() {
            return selected;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getVenderId() {
            return venderId;
        }

        public void setVenderId(String venderId) {
            this.venderId = venderId;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Object.clone makes a shallow copy: the String fields point to the same strings, and
            // the two boolean flags are copied by value.
            return super.clone();
        }

        /**
         * Returns a new list and never null; a null input yields an empty list. The list holds the
         * same item objects, so changes made through it also show in the source list.
         */
        public static ArrayList<CouponItem> lookupSelectedForList(List<CouponItem> originArr) {
            ArrayList<CouponItem> array = new ArrayList<CouponItem>();
            if (originArr == null)
                return array;
            for (CouponItem c : originArr) {
                // Null entries are skipped; an item is kept only when its selected value equals
                // "1".
                if (c != null && c.getSelected().equals("1")) {
                    array.add(c);
                }
            }
            return array;
        }
    }
}
