/*
 * Models one cart item on top of CartSkuSummary, whose constructor takes the id and count. An item
 * can be built from JSON, from a raw Sku or from a Product. The Product form hands name, image and
 * price to the Sku form, then overrides the count and check type from the product and attaches its
 * must-have gifts, warranties and selectable promotions. Fields such as specialId, book and
 * panicPromotion are only read here, while the stock fields have setters.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import com.jd.kepler.nativelib.module.shoppingcart.ShoppingStrings;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.Product;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.Promotion;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.SelectPromotion;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.Sku;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.YanBaoSet;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 购物车中的一个商品条目。价格以分为单位，priceShow 为 "￥19.99" 形式
 */
public class CartResponseSku extends CartSkuSummary {
    private static final long serialVersionUID = 1L;
    private String name;
    private String imgUrl;
    private String price;
    private String cutPriceT;
    private String stockState;
    private String remainNum;
    private int remainNumInt;
    private boolean book;
    /** 位标志：1 特殊商品，2 满返，4 赠品，8 抢购 */
    private int specialId;
    /**
     * Starts at 0, so getAwardType gives 0 for every item built here.
     */
    private Integer awardType = 0;
    private String giftMsg;
    private ArrayList<CartPromotion> canSelectPromotions = new ArrayList<CartPromotion>();
    private CartPromotion jBeanPromotion;
    private Promotion mJBeanGift;
    private ArrayList<CartResponseGift> mustGifts = new ArrayList<CartResponseGift>();
    private ArrayList<CartResonseYBSelected> ybSkus = new ArrayList<CartResonseYBSelected>();
    private CartPanicPromotion panicPromotion;

    public CartResponseSku(JSONObject json, String storeId) {
        // optString gives "" and optInt gives 0 for missing keys, so a sparse JSON object still
        // builds an item.
        super(json.optString("skuId"), json.optInt("num"));
        name = json.optString("name");
        imgUrl = json.optString("imgUrl");
        price = json.optString("price");
        setCheckType(json.optInt("checkType"));
    }

    public CartResponseSku(Sku sku, String imgDomain) {
        // Sku counts that are not whole numbers become 0.
        super(sku.getId(), parseInt(sku.getNum()));
        name = sku.getName();
        // The url is the domain with the relative image path appended; with no image the url stays
        // null rather than becoming just the domain.
        imgUrl = sku.getImage() == null ? null : imgDomain + sku.getImage();
        // price is kept as raw text in cents, and getPriceShow formats it on each call.
        price = sku.getPrice();
    }

    /**
     * 由购物车中的一个商品得到条目：数量与勾选取自商品，赠品、延保和可选促销一并带上
     */
    public CartResponseSku(Product product, String imgDomain) {
        this(product.getMainSku(), imgDomain);
        // The product's count and check type replace the ones the delegated constructor took from
        // the main sku.
        setNum(parseInt(product.getNum()));
        setCheckType(parseInt(product.getCheckType()));
        // Gifts are read only when both the gift holder and its sku list exist.
        if (product.getGifts() != null && product.getGifts().getSkus() != null) {
            for (Sku gift : product.getGifts().getSkus()) {
                mustGifts.add(new CartResponseGift(gift, imgDomain));
            }
        }
        if (product.getYbList() != null) {
            for (YanBaoSet yb : product.getYbList()) {
                ybSkus.add(new CartResonseYBSelected(yb, imgDomain));
            }
        }
        if (product.getSelectPromotion() != null) {
            for (SelectPromotion promotion : product.getSelectPromotion()) {
                canSelectPromotions.add(new CartPromotion(promotion));
            }
        }
    }

    /**
     * Returns 0 instead of throwing for null or text that is not a number; CartResponseShop uses
     * it for ids and prices.
     */
    static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceShow() {
        return ShoppingStrings.formatPriceWithYuan(price);
    }

    public String getCutPriceT() {
        return cutPriceT;
    }

    public String getStockState() {
        return stockState;
    }

    public void setStockState(String stockState) {
        this.stockState = stockState;
    }

    public String getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(String remainNum) {
        this.remainNum = remainNum;
    }

    public int getRemainNumInt() {
        return remainNumInt;
    }

    public void setRemainNumInt(int remainNumInt) {
        this.remainNumInt = remainNumInt;
    }

    public boolean isBook() {
        return book;
    }

    public int getSpecialId() {
        return specialId;
    }

    public ArrayList<CartPromotion> getCanSelectPromotions() {
        return canSelectPromotions;
    }

    public CartPromotion getJBeanPromotion() {
        return jBeanPromotion;
    }

    public Promotion getmJBeanGift() {
        return mJBeanGift;
    }

    public ArrayList<CartResponseGift> getMustGifts() {
        return mustGifts;
    }

    public ArrayList<CartResonseYBSelected> getYbSkus() {
        return ybSkus;
    }

    public CartPanicPromotion getPanicPromotion() {
        return panicPromotion;
    }

    public Integer getAwardType() {
        return awardType;
    }

    public String getGiftMsg() {
        return giftMsg;
    }

    public void setGiftMsg(String giftMsg) {
        this.giftMsg = giftMsg;
    }
}
