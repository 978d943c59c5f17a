/*
 * Plain serializable data holders describing one vendor's group inside a shopping cart. The
 * vendor-level record keeps shipping and restriction values, three lists of SuitItem groups and a
 * list of Product entries. Data nests downward: a SuitItem groups Products, and each Product
 * points at one MainSku, an optional Gift and a list of YanBao. Promotion is reused by Gift,
 * MainSku and SuitItem. No method computes, validates or converts anything, so values come out
 * exactly as they went in, including null, and numeric-looking values stay strings for the caller
 * to parse.
 */
package com.jd.kepler.nativelib.module.trade.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the per-vendor graph. Its fields are package-private, so classes in this package can
 * read or write them without the setters. Java serialization of an instance walks every non-null
 * nested list and object, so each type reached this way must itself be serializable.
 */
public class VenderCartItem implements Serializable {

    /**
     * Ids and amounts are strings even where the sample values beside them are numeric. A caller
     * doing arithmetic or numeric comparison has to parse them and handle null or non-numeric text
     * itself.
     */
    String venderName; //": "bbb",
    String venderId; //": 2222,
    String freight; //": 10,
    String jdShipment;
    /**
     * Setters store the list reference as given, with no copy and no null check, and getters
     * return that same list. A change made through either reference shows up in both, and a list
     * that was never set comes back as null rather than empty.
     */
    List<Product> products;
    List<SuitItem> suits;
    /**
     * 是否限制只允许一个用户购买该店铺下的商品
     */
    boolean limitBuyVender;
    /**
     * 是否需要验证身份证号
     */
    boolean idCardVerifyRequired;
    /**
     * 是否展示持续称重费用
     */
    String continuedWeight;
    /**
     * mfsuits and mzsuits hold SuitItem groups apart from suits. Besides a group's own manSuitType
     * string, the list it sits in is the only thing that separates these kinds here.
     */
    List<SuitItem> mfsuits; // 满返
    List<SuitItem> mzsuits; // 满赠

    public String getContinuedWeight() {
        return continuedWeight;
    }

    public void setContinuedWeight(String continuedWeight) {
        this.continuedWeight = continuedWeight;
    }

    /**
     * The boolean flags default to false. A record that never had them set reads as needing no
     * ID-card check and having no single-buyer limit.
     */
    public boolean isIdCardVerifyRequired() {
        return idCardVerifyRequired;
    }

    public void setIdCardVerifyRequired(boolean idCardVerifyRequired) {
        this.idCardVerifyRequired = idCardVerifyRequired;
    }

    public boolean isLimitBuyVender() {
        return limitBuyVender;
    }

    public void setLimitBuyVender(boolean limitBuyVender) {
        this.limitBuyVender = limitBuyVender;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getVenderId() {
        return venderId;
    }

    public void setVenderId(String venderId) {
        this.venderId = venderId;
    }

    public String getVenderName() {
        return venderName;
    }

    public void setVenderName(String venderName) {
        this.venderName = venderName;
    }

    public List<SuitItem> getSuits() {
        return suits;
    }

    public void setSuits(List<SuitItem> suits) {
        this.suits = suits;
    }

    public String getJdShipment() {
        return jdShipment;
    }

    public void setJdShipment(String jdShipment) {
        this.jdShipment = jdShipment;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<SuitItem> getMfsuits() {
        return mfsuits;
    }

    public void setMfsuits(List<SuitItem> mfsuits) {
        this.mfsuits = mfsuits;
    }

    public List<SuitItem> getMzsuits() {
        return mzsuits;
    }

    public void setMzsuits(List<SuitItem> mzsuits) {
        this.mzsuits = mzsuits;
    }


    /**
     * Shared price-and-discount record referenced from Gift, MainSku and SuitItem. All twelve
     * fields are strings that stay null until set, and none is derived from another: price is not
     * recomputed when discount or cashback changes.
     */
    static public class Promotion implements Serializable {

        String price; // 40,
        String discount; // 7.0,
        String pid; // 456,
        /**
         * Because codes such as ptype are strings, a check against a code value must use equals,
         * not ==, which compares references.
         */
        String ptype; // "D",
        String cashback; // 3.0,
        String manfan;
        String jbean;
        String addMoney;
        String needMoney;
        String needNum;
        String score;
        String taxAmount;

        public String getTaxAmount() {
            return taxAmount;
        }

        public void setTaxAmount(String taxAmount) {
            this.taxAmount = taxAmount;
        }

        public String getAddMoney() {
            return addMoney;
        }

        public void setAddMoney(String addMoney) {
            this.addMoney = addMoney;
        }

        public String getNeedMoney() {
            return needMoney;
        }

        public void setNeedMoney(String needMoney) {
            this.needMoney = needMoney;
        }

        public String getNeedNum() {
            return needNum;
        }

        public void setNeedNum(String needNum) {
            this.needNum = needNum;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPtype() {
            return ptype;
        }

        public void setPtype(String ptype) {
            this.ptype = ptype;
        }

        public String getCashback() {
            return cashback;
        }

        public void setCashback(String cashback) {
            this.cashback = cashback;
        }

        public String getJbean() {
            return jbean;
        }

        public void setJbean(String jbean) {
            this.jbean = jbean;
        }

        public String getManfan() {
            return manfan;
        }

        public void setManfan(String manfan) {
            this.manfan = manfan;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

    }

    /**
     * One cart line, pointing at its main SKU, an optional Gift and YanBao entries. The same type
     * also fills SuitItem.products and selectedGiftSkus, so it serves both as a plain line and as
     * a suit member.
     */
    public static class Product implements Serializable {

        String suitId;
        String proId; //1107314607,
        String proType; //普通，赠品，预售商品
        /**
         * Starts at 33 rather than 0. A Product built without calling setStockstate reports 33,
         * and code that branches on stockstate sees that value, not an unset marker.
         */
        int stockstate = 33;
        /**
         * Fields named isMz and isJJG get the accessors isMz/setMz and isJJG/setJJG. Bean-style
         * tools that go through those accessors therefore see the properties as mz and JJG, not
         * under the field names.
         */
        boolean isMz;
        boolean isJJG;
        MainSku mainSku;
        Gift gifts; // "gifts":[{"suitId":3001,"skus":[{"id":1108694015,"name":"小熊（Bear）面煲YXY-SMRYCFB120","num":"1"}],"promotion":{"pid":724436,"price":49,"discount":3},"count":1}],
        List<YanBao> ybList;

        public boolean isJJG() {
            return isJJG;
        }

        public void setJJG(boolean JJG) {
            isJJG = JJG;
        }

        public String getSuitId() {
            return suitId;
        }

        public void setSuitId(String suitId) {
            this.suitId = suitId;
        }

        public String getProId() {
            return proId;
        }

        public void setProId(String proId) {
            this.proId = proId;
        }

        public String getProType() {
            return proType;
        }

        public void setProType(String proType) {
            this.proType = proType;
        }

        public int getStockstate() {
            return stockstate;
        }

        public void setStockstate(int stockstate) {
            this.stockstate = stockstate;
        }

        public boolean isMz() {
            return isMz;
        }

        public void setMz(boolean mz) {
            isMz = mz;
        }

        public List<YanBao> getYbList() {
            return ybList;
        }

        public void setYbList(List<YanBao> ybList) {
            this.ybList = ybList;
        }

        public Gift getGifts() {
            return gifts;
        }

        public void setGifts(Gift gifts) {
            this.gifts = gifts;
        }

        public MainSku getMainSku() {
            return mainSku;
        }

        public void setMainSku(MainSku mainSku) {
            this.mainSku = mainSku;
        }

        /**
         * Entry kept in Product.ybList. Its ybsku reuses MainSku, so it carries MainSku's
         * defaults, such as isOpen starting true.
         */
        public static class YanBao implements Serializable {
            String rWid; //1107314607,
            String rSuitId; //1107314607,
            MainSku ybsku; //{"id":"1000799486","num":1,"name":"新苗体检中心2000元体检套餐","cid":"3356"}

            /**
             * The accessors keep the lower-case letter after get and set. Bean introspection
             * derives the property names rWid and rSuitId from them, which match the fields.
             */
            public String getrWid() {
                return rWid;
            }

            public void setrWid(String rWid) {
                this.rWid = rWid;
            }

            public String getrSuitId() {
                return rSuitId;
            }

            public void setrSuitId(String rSuitId) {
                this.rSuitId = rSuitId;
            }

            public MainSku getYbsku() {
                return ybsku;
            }

            public void setYbsku(MainSku ybsku) {
                this.ybsku = ybsku;
            }
        }

        /**
         * Wraps a count, one Promotion and a list of MainSku items. count is a string like the
         * other quantities, and nothing ties its value to the size of skus.
         */
        public static class Gift implements Serializable {

            String count;
            Promotion promotion;
            List<MainSku> skus;

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public Promotion getPromotion() {
                return promotion;
            }

            public void setPromotion(Promotion promotion) {
                this.promotion = promotion;
            }

            public List<MainSku> getSkus() {
                return skus;
            }

            public void setSkus(List<MainSku> skus) {
                this.skus = skus;
            }
        }

        /**
         * Item-level record used as a Product's main SKU, as a Gift entry and as a YanBao's ybsku.
         * Some fields (promotion and the four flag strings) are declared after the accessors; Java
         * accepts fields anywhere in a class body, so this order has no effect.
         */
        public static class MainSku implements Serializable {
            String suitId;
            String productId;
            String id; // 1107314607,
            String name; // 卡妮尔
            String num;
            String cid;
            String maxNum; // 19902
            String image;
            /**
             * 是否保修期内可换新机 0不可申请 1可申请
             */
            private ChangeCommodity changeSku;

            /**
             * weightShowType is an int defaulting to 0 and weightShow is free text. Nothing here
             * keeps the two consistent.
             */
            int weightShowType;
            String weightShow;

            public int getWeightShowType() {
                return weightShowType;
            }

            public void setWeightShowType(int weightShowType) {
                this.weightShowType = weightShowType;
            }

            public String getWeightShow() {
                return weightShow;
            }

            public void setWeightShow(String weightShow) {
                this.weightShow = weightShow;
            }

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public String getSuitId() {
                return suitId;
            }

            public void setSuitId(String suitId) {
                this.suitId = suitId;
            }

            /**
             * This field is public and starts true. Writing it directly and calling setOpen have
             * the same effect, and a new MainSku stays open until something sets it to false.
             */
            public boolean isOpen = true;

            public boolean isOpen() {
                return isOpen;
            }

            public void setOpen(boolean open) {
                isOpen = open;
            }

            /**
             * Serializing a MainSku whose changeSku is non-null also requires ChangeCommodity to
             * be serializable, or writing the object fails with NotSerializableException.
             */
            public ChangeCommodity getChangeSku() {
                return changeSku;
            }

            public void setChangeSku(ChangeCommodity changeSku) {
                this.changeSku = changeSku;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public Promotion getPromotion() {
                return promotion;
            }

            public void setPromotion(Promotion promotion) {
                this.promotion = promotion;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            /**
             * maxNum and num are both strings, so comparing a requested quantity against maxNum
             * needs both parsed as numbers. In string order "10" sorts before "9".
             */
            public String getMaxNum() {
                return maxNum;
            }

            public void setMaxNum(String maxNum) {
                this.maxNum = maxNum;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getIsAccessory() {
                return isAccessory;
            }

            public void setIsAccessory(String isAccessory) {
                this.isAccessory = isAccessory;
            }

            public String getIsLA() {
                return isLA;
            }

            public void setIsLA(String isLA) {
                this.isLA = isLA;
            }

            public String getSupInstall() {
                return supInstall;
            }

            public void setSupInstall(String supInstall) {
                this.supInstall = supInstall;
            }

            public String getIs7Day() {
                return is7Day;
            }

            public void setIs7Day(String is7Day) {
                this.is7Day = is7Day;
            }

            Promotion promotion; // "promotion":{"pid":724436,"price":49,"discount":3}}]

            String isAccessory; // "isAccessory":1,
            /**
             * These flags hold "1" or "0" text per their comments. Testing with "1".equals(value)
             * also returns false for null without throwing.
             */
            String isLA; // 1:可以选择  0：不能选择
            String supInstall; //1:可以选择  0：不能选择
            String is7Day; // 是否支持七天无理由质量退货 1表示支持

        }

    }

    /**
     * Group of cart lines sharing one Promotion, used in the vendor record's suits, mfsuits and
     * mzsuits lists. products holds the member lines and selectedGiftSkus the chosen gifts, both
     * as Product objects.
     */
    public static class SuitItem implements Serializable {

        String name; // "微软（771888-00010-00001）Xpress Mobile鼠标 红色"
        /**
         * Kept as a string, and no multiplication happens in this class. Going by the comment's
         * rule, a num of "2" on the 3-and-2 offer reads as spend 6, get 4 off, which the caller
         * must compute after parsing.
         */
        String num;// 1意味满3元减2元，如果大于1n，则意味着n*3元减n*2元
        Promotion promotion;
        List<Product> products; // "pid":"107314607"
        String manSuitType; //": "满赠",
        /**
         * isAchieved and freeShipping are "0"/"1" text rather than booleans. Code branching on
         * them must compare with equals, and a null value matches neither.
         */
        String isAchieved; //": "0",          //1达到满赠门槛，0没达到
        String freeShipping; //": "0"        //1显示免邮，0不显示免邮
        List<Product> selectedGiftSkus; //满赠的选择赠品的情况

        /**
         * selectedGiftSkus is a separate list from products. Setting or changing one never affects
         * the other.
         */
        public List<Product> getSelectedGiftSkus() {
            return selectedGiftSkus;
        }

        public void setSelectedGiftSkus(List<Product> selectedGiftSkus) {
            this.selectedGiftSkus = selectedGiftSkus;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public Promotion getPromotion() {
            return promotion;
        }

        public void setPromotion(Promotion promotion) {
            this.promotion = promotion;
        }

        public List<Product> getProducts() {
            return products;
        }

        public void setProducts(List<Product> products) {
            this.products = products;
        }

        public String getManSuitType() {
            return manSuitType;
        }

        public void setManSuitType(String manSuitType) {
            this.manSuitType = manSuitType;
        }

        public String getIsAchieved() {
            return isAchieved;
        }

        public void setIsAchieved(String isAchieved) {
            this.isAchieved = isAchieved;
        }

        public String getFreeShipping() {
            return freeShipping;
        }

        public void setFreeShipping(String freeShipping) {
            this.freeShipping = freeShipping;
        }
    }
}
