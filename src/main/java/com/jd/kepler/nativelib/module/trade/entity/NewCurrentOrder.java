/*
 * Holds one current order as a tree of mutable, serializable beans that carry data and no logic.
 * The top-level object keeps identity, error and request strings plus one Order. Order gathers the
 * payment list, Address, Invoice (with an electronic and a normal variant), the vendor cart list,
 * Balance, OrderPrice and Jdbean. Every field has a plain getter and setter, so the object can be
 * filled in any order. Reference fields start as null and int fields as 0 until a setter runs.
 */
package com.jd.kepler.nativelib.module.trade.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are package-private, so classes in this package can read and write them directly without
 * the accessors. With no serialVersionUID declared, Java computes one from the class shape.
 * Adding, removing or retyping a field therefore changes it, and bytes written by the earlier
 * shape then fail to deserialize with InvalidClassException.
 */
public class NewCurrentOrder implements Serializable {


    /**
     * errId and errMsg are stored independently. Nothing here sets one when the other changes, so
     * a caller may see a message with a null id or the reverse.
     */
    String errId;
    String errMsg;//订单信息-错误消息

    /**
     * Identity and context values are all plain Strings with no format checks. An empty string and
     * null are kept as given.
     */
    String pin;
    String wid; //小店id
    String appid;
    String seq;
    String defaultPin;
    String areaId;
    String mptype;
    String scene;
    String userLevel;

    /**
     * skulist is one String, not a collection, so any splitting into items is left to the code
     * that reads it. order is null until setOrder runs.
     */
    String skulist;
    Order order;

    String dealRecord;

    /**
     * token2 is stored and returned unchanged; this class neither creates nor checks it.
     */
    String token2;

    /**
     * riskValue is only carried here; nothing in this class reads or derives it.
     */
    String riskValue;


    /**
     * Serializing an Address also serializes its RecvAddress. If the RecvAddress instance is not
     * Serializable, writeObject throws NotSerializableException.
     */
    public static class Address implements Serializable {
        RecvAddress addrJson;

        public RecvAddress getAddrJson() {
            return addrJson;
        }

        public void setAddrJson(RecvAddress addrJson) {
            this.addrJson = addrJson;
        }
    }

    /**
     * Both the electronic and the normal variant can be set at once. selectedType is stored
     * separately, and nothing here keeps it consistent with which variant is non-null.
     */
    public static class Invoice implements Serializable {
        ElectronicInvoice electronic;
        NormalInvoice normal;
        String selectedType;
        /**
         * These flags are Strings rather than booleans, so callers must compare text values. The
         * accessors for hasCommonSku sit after the nested classes, further down.
         */
        String hasCommonSku;
        String hasBookSku;

        public ElectronicInvoice getElectronic() {
            return electronic;
        }

        public void setElectronic(ElectronicInvoice electronic) {
            this.electronic = electronic;
        }

        public NormalInvoice getNormal() {
            return normal;
        }

        public void setNormal(NormalInvoice normal) {
            this.normal = normal;
        }

        public String getSelectedType() {

            return selectedType;
        }

        public void setSelectedType(String selectedType) {
            this.selectedType = selectedType;
        }

        public String getHasBookSku() {
            return hasBookSku;
        }

        public void setHasBookSku(String hasBookSku) {
            this.hasBookSku = hasBookSku;
        }

        /**
         * In this variant selectedTitle is a String, while ElectronicInvoice declares a field of
         * the same name as int. Code copying one to the other must convert.
         */
        public static class NormalInvoice implements Serializable {
            String companyName;
            String selectedTitle;
            String selectBookContent;
            String selectContent;

            public String getSelectContent() {
                return selectContent;
            }

            public void setSelectContent(String selectContent) {
                this.selectContent = selectContent;
            }

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public String getSelectedTitle() {
                return selectedTitle;
            }

            public void setSelectedTitle(String selectedTitle) {
                this.selectedTitle = selectedTitle;
            }

            public String getSelectBookContent() {
                return selectBookContent;
            }

            public void setSelectBookContent(String selectBookContent) {
                this.selectBookContent = selectBookContent;
            }
        }

        /**
         * Each content choice is kept as a code field and a separate name field. Setting one never
         * updates its partner.
         */
        public static class ElectronicInvoice implements Serializable {
            String phone;
            String email;
            String selectContent;
            /**
             * Being an int, selectedTitle reads as 0 when never set, so 0 cannot be told apart
             * from "not chosen".
             */
            int selectedTitle;
            /**
             * Both lists are held as single Strings, not collections; any parsing into entries
             * happens outside this class.
             */
            String bookContentList;
            String contentList;
            String selectBookContent;
            String electrocompanyName;

            String selectContentName;
            String selectBookContentName;


            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getSelectContent() {
                return selectContent;
            }

            public void setSelectContent(String selectContent) {
                this.selectContent = selectContent;
            }

            /**
             * Returns 0 for an invoice whose title was never set, because int fields default to 0.
             */
            public int getSelectedTitle() {
                return selectedTitle;
            }

            public void setSelectedTitle(int selectedTitle) {
                this.selectedTitle = selectedTitle;
            }

            public String getElectrocompanyName() {
                return electrocompanyName;
            }

            public void setElectrocompanyName(String electrocompanyName) {
                this.electrocompanyName = electrocompanyName;
            }

            public String getSelectContentName() {
                return selectContentName;
            }

            public void setSelectContentName(String selectContentName) {
                this.selectContentName = selectContentName;
            }

            public String getSelectBookContent() {
                return selectBookContent;
            }

            public void setSelectBookContent(String selectBookContent) {
                this.selectBookContent = selectBookContent;
            }

            public String getSelectBookContentName() {
                return selectBookContentName;
            }

            public void setSelectBookContentName(String selectBookContentName) {
                this.selectBookContentName = selectBookContentName;
            }

            public String getContentList() {
                return contentList;
            }

            public void setContentList(String contentList) {
                this.contentList = contentList;
            }

            public String getBookContentList() {
                return bookContentList;
            }

            public void setBookContentList(String bookContentList) {
                this.bookContentList = bookContentList;
            }
        }


        /**
         * Accessors for hasCommonSku; they read and write the same field declared with the other
         * flags above.
         */
        public String getHasCommonSku() {
            return hasCommonSku;
        }

        public void setHasCommonSku(String hasCommonSku) {
            this.hasCommonSku = hasCommonSku;
        }
    }

    /**
     * Amounts and the usage flag are Strings. No arithmetic or range check happens here, so a
     * value such as "12.50" must be parsed by the caller.
     */
    public static class Balance implements Serializable {
        String isUse;
        String remain;
        String used;

        public String getUsed() {
            return used;
        }

        public void setUsed(String used) {
            this.used = used;
        }

        public String getRemain() {
            return remain;
        }

        public void setRemain(String remain) {
            this.remain = remain;
        }

        public String getIsUse() {
            return isUse;
        }

        public void setIsUse(String isUse) {
            this.isUse = isUse;
        }
    }

    /**
     * Order keeps references to its parts as handed in. Changing a nested object after setX
     * changes what this Order holds.
     */
    public static class Order implements Serializable {
        /**
         * payment is declared as the concrete ArrayList, so setPayment accepts only an ArrayList.
         * venderCart below accepts any List.
         */
        ArrayList<PayAndDeliveryInfo> payment;//支付方式
        Address address;//收货地址
        Invoice invoice;//发票信息
        List<VenderCartItem> venderCart;//购物车
        /**
         * addrOK, invalidSkus, forbidMask and usePcPrice are kept as raw Strings; this class gives
         * their values no meaning.
         */
        String addrOK;
        Balance balance;
        String invalidSkus;
        String forbidMask;
        String usePcPrice;
        /**
         * The field is spelled orderprice but the accessors are getOrderPrice and setOrderPrice.
         * Reflection by field name sees "orderprice", while bean introspection sees the property
         * "orderPrice".
         */
        OrderPrice orderprice;
        Jdbean jdbean;
        /**
         * weightShowType is an int and reads 0 until set. The two weight texts below are separate
         * Strings that this class does not derive from it.
         */
        int weightShowType;
        String allWeightShow;
        String overWeightShow;

        public int getWeightShowType() {
            return weightShowType;
        }

        public void setWeightShowType(int weightShowType) {
            this.weightShowType = weightShowType;
        }

        public String getAllWeightShow() {
            return allWeightShow;
        }

        public void setAllWeightShow(String allWeightShow) {
            this.allWeightShow = allWeightShow;
        }

        public String getOverWeightShow() {
            return overWeightShow;
        }

        public void setOverWeightShow(String overWeightShow) {
            this.overWeightShow = overWeightShow;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through it
         * changes this Order.
         */
        public ArrayList<PayAndDeliveryInfo> getPayment() {
            return payment;
        }

        public void setPayment(ArrayList<PayAndDeliveryInfo> payment) {
            this.payment = payment;
        }

        public Address getAddress() {
            return address;
        }

        public void setAddress(Address address) {
            this.address = address;
        }

        public Invoice getInvoice() {
            return invoice;
        }

        public void setInvoice(Invoice invoice) {
            this.invoice = invoice;
        }

        public Balance getBalance() {
            return balance;
        }

        public void setBalance(Balance balance) {
            this.balance = balance;
        }

        public String getAddrOK() {
            return addrOK;
        }

        public void setAddrOK(String addrOK) {
            this.addrOK = addrOK;
        }

        public String getForbidMask() {
            return forbidMask;
        }

        public void setForbidMask(String forbidMask) {
            this.forbidMask = forbidMask;
        }

        public String getInvalidSkus() {
            return invalidSkus;
        }

        public void setInvalidSkus(String invalidSkus) {
            this.invalidSkus = invalidSkus;
        }

        public String getUsePcPrice() {
            return usePcPrice;
        }

        public void setUsePcPrice(String usePcPrice) {
            this.usePcPrice = usePcPrice;
        }

        public Jdbean getJdbean() {
            return jdbean;
        }

        public void setJdbean(Jdbean jdbean) {
            this.jdbean = jdbean;
        }

        /**
         * Like getPayment, this hands out the live List; a caller's modifications show up here.
         */
        public List<VenderCartItem> getVenderCart() {
            return venderCart;
        }

        public void setVenderCart(List<VenderCartItem> venderCart) {
            this.venderCart = venderCart;
        }

        /**
         * Accessor pair for the field orderprice; see the field's note on the spelling difference.
         */
        public OrderPrice getOrderPrice() {
            return orderprice;
        }

        public void setOrderPrice(OrderPrice orderprice) {
            this.orderprice = orderprice;
        }


    }

    /**
     * All five values are Strings, so usable, used and total are not checked against each other
     * here.
     */
    public static class Jdbean implements Serializable {
        String discount;
        String total;
        String usable;
        String used;
        String rate;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getUsed() {
            return used;
        }

        public void setUsed(String used) {
            this.used = used;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getUsable() {
            return usable;
        }

        public void setUsable(String usable) {
            this.usable = usable;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }
    }

    /**
     * Every price part is a String except freightVO. Totals are not computed from the parts in
     * this class; totalPrice holds whatever was set.
     */
    public static class OrderPrice implements Serializable {

        String couponDiscount;
        String giftDiscount;
        String promDiscount;
        String periodFee;
        String freeFreight;
        String xuZhongFreight;
        String cachBack;
        String orderTaxAmount;
        String shippingFee;
        String totalPrice;
        String usedBalance;

        String usedJdBean;
        String primiPrice;
        String precisionFreight;
        /**
         * freightVO is typed Object, so serialization succeeds only if the runtime object is
         * Serializable. Otherwise writeObject throws NotSerializableException for the whole order.
         */
        Object freightVO;

        public String getFreeFreight() {
            return freeFreight;
        }

        public void setFreeFreight(String freeFreight) {
            this.freeFreight = freeFreight;
        }

        public String getXuZhongFreight() {
            return xuZhongFreight;
        }

        public void setXuZhongFreight(String xuZhongFreight) {
            this.xuZhongFreight = xuZhongFreight;
        }

        public String getPrecisionFreight() {
            return precisionFreight;
        }

        public void setPrecisionFreight(String precisionFreight) {
            this.precisionFreight = precisionFreight;
        }

        /**
         * Returns Object, so callers must cast. A cast to the wrong type throws ClassCastException
         * at the call site, not here.
         */
        public Object getFreightVO() {
            return freightVO;
        }

        public void setFreightVO(Object freightVO) {
            this.freightVO = freightVO;
        }

        public String getOrderTaxAmount() {
            return orderTaxAmount;
        }

        public void setOrderTaxAmount(String orderTaxAmount) {
            this.orderTaxAmount = orderTaxAmount;
        }

        public String getCouponDiscount() {
            return couponDiscount;
        }

        public void setCouponDiscount(String couponDiscount) {
            this.couponDiscount = couponDiscount;
        }

        public String getPeriodFee() {
            return periodFee;
        }

        public void setPeriodFee(String periodFee) {
            this.periodFee = periodFee;
        }


        public String getUsedBalance() {
            return usedBalance;
        }

        public void setUsedBalance(String usedBalance) {
            this.usedBalance = usedBalance;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getGiftDiscount() {
            return giftDiscount;
        }

        public void setGiftDiscount(String giftDiscount) {
            this.giftDiscount = giftDiscount;
        }

        public String getUsedJdBean() {
            return usedJdBean;
        }

        public void setUsedJdBean(String usedJdBean) {
            this.usedJdBean = usedJdBean;
        }

        public String getPrimiPrice() {
            return primiPrice;
        }

        public void setPrimiPrice(String primiPrice) {
            this.primiPrice = primiPrice;
        }

        public String getPromDiscount() {
            return promDiscount;
        }

        public void setPromDiscount(String promDiscount) {
            this.promDiscount = promDiscount;
        }

        public String getCachBack() {
            return cachBack;
        }

        public void setCachBack(String cachBack) {
            this.cachBack = cachBack;
        }

        public String getShippingFee() {
            return shippingFee;
        }

        public void setShippingFee(String shippingFee) {
            this.shippingFee = shippingFee;
        }

    }


    /**
     * Top-level accessors store and return values unchanged with no null or format checks.
     */
    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    /**
     * Returns the same Order instance that was set. A chain such as getOrder().getOrderPrice()
     * throws NullPointerException when setOrder was never called.
     */
    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getRiskValue() {
        return riskValue;
    }

    public void setRiskValue(String riskValue) {
        this.riskValue = riskValue;
    }

    public String getErrId() {
        return errId;
    }

    public void setErrId(String errId) {
        this.errId = errId;
    }


    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getMptype() {
        return mptype;
    }

    public void setMptype(String mptype) {
        this.mptype = mptype;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getDefaultPin() {
        return defaultPin;
    }

    public void setDefaultPin(String defaultPin) {
        this.defaultPin = defaultPin;
    }

    public String getDealRecord() {
        return dealRecord;
    }

    public void setDealRecord(String dealRecord) {
        this.dealRecord = dealRecord;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSkulist() {
        return skulist;
    }

    public void setSkulist(String skulist) {
        this.skulist = skulist;
    }


    /**
     * Returns token2 exactly as set, or null if setToken2 was never called.
     */
    public String getToken2() {
        return token2;
    }

    public void setToken2(String token2) {
        this.token2 = token2;
    }
}
