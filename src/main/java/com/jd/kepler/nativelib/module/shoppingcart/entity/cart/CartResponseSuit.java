/*
 * Turns one suit entry of the cart into the display model that the cart screen reads, starting
 * from either a raw JSON object or a parsed AbstractSuit. Both constructors pass id, count and
 * sType to CartPackSummary. The AbstractSuit path also copies the promotion id, title and
 * formatted discount, the name for a plain Suit, and the activity link for an AbstractManSuit. For
 * a ManZengSuit it copies the add-on money, gift limit and gift list, and it turns each product
 * into a CartResponseSku child through addSku. Fields are set only in the constructors and read
 * through getters afterwards.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import com.jd.kepler.nativelib.module.shoppingcart.ShoppingStrings;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.AbstractManSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.AbstractSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.ManFanGiftSku;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.ManZengSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.Product;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.Suit;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 购物车中的一个套装条目（sType 4 套装，16 满返，11 满赠），所含商品为 CartResponseSku
 */
public class CartResponseSuit extends CartPackSummary {
    private static final long serialVersionUID = 1L;
    private String name;
    private String promotionId;
    private String price;
    /**
     * Stays "0" unless the suit has a promotion whose discount is non-null.
     */
    private String rePrice = "0";
    private int specialId;
    private String suitTip;
    private String linkUrl;
    private double addMoney;
    private int canSelectedGiftNum;
    private boolean checked;
    private ArrayList<CartResponseGift> canSelectGifts = new ArrayList<CartResponseGift>();
    /** 满赠时可选赠品 */
    public boolean canSelectMZGift = false;
    public String mKeplerLink;

    public CartResponseSuit(JSONObject json, String storeId, String sType) {
        super(json.optString("suitId"), json.optInt("num"), sType);
        name = json.optString("name");
        price = json.optString("price");
        // optInt yields 0 for a missing key, so a suit without checkType reads as unchecked; only
        // 1 counts as checked.
        checked = json.optInt("checkType") == 1;
    }

    public CartResponseSuit(AbstractSuit suit, String imgDomain, String sType) {
        // The suit's count arrives as a string and is turned into an int by
        // CartResponseSku.parseInt before it reaches the superclass.
        super(suit.getId(), CartResponseSku.parseInt(suit.getNum()), sType);
        // Comparing from the literal means a null checkType reads as unchecked instead of
        // throwing.
        checked = "1".equals(suit.getCheckType());
        price = suit.getPrice();
        if (suit.getPromotion() != null) {
            promotionId = suit.getPromotion().getPid();
            suitTip = suit.getPromotion().getTitle();
            if (suit.getPromotion().getDiscount() != null) {
                rePrice = ShoppingStrings.formatPrice(suit.getPromotion().getDiscount());
            }
        }
        if (suit instanceof Suit) {
            name = ((Suit) suit).getName();
        }
        // An activity link of "0" means no link, so linkUrl stays null for it.
        if (suit instanceof AbstractManSuit && !"0".equals(((AbstractManSuit) suit).getActLinkUrl())) {
            linkUrl = ((AbstractManSuit) suit).getActLinkUrl();
        }
        if (suit instanceof ManZengSuit) {
            ManZengSuit mz = (ManZengSuit) suit;
            addMoney = mz.getAddMoneyDouble();
            // The limit arrives as a Double and intValue truncates it, e.g. 2.0 gives 2 and 2.7
            // also gives 2.
            canSelectedGiftNum = mz.getCanSelectedGiftNumDouble().intValue();
            canSelectMZGift = mz.canSelectMZGift;
            // Every gift is listed in canSelectGifts so the user can choose among them, but only
            // the gifts already checked are also attached to the suit through addGift.
            for (ManFanGiftSku gift : mz.getManGiftSkus()) {
                CartResponseGift responseGift = new CartResponseGift(gift, imgDomain);
                canSelectGifts.add(responseGift);
                if (responseGift.isChecked()) {
                    addGift(responseGift);
                }
            }
        }
        // A suit without a product list gets no sku children instead of failing.
        if (suit.getProducts() != null) {
            for (Product product : suit.getProducts()) {
                addSku(new CartResponseSku(product, imgDomain));
            }
        }
    }

    /**
     * The suit id is the pack id held by CartPackSummary, filled from suitId or suit.getId() in
     * the constructors.
     */
    public String getSuitId() {
        return getPackId();
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Same value as getPrice, passed through ShoppingStrings to add the yuan mark for display.
     */
    public String getPriceShow() {
        return ShoppingStrings.formatPriceWithYuan(price);
    }

    public String getRePrice() {
        return rePrice;
    }

    public int getSpecialId() {
        return specialId;
    }

    public String getSuitTip() {
        return suitTip;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public double getAddMoney() {
        return addMoney;
    }

    public ArrayList<CartResponseGift> getCanSelectGifts() {
        return canSelectGifts;
    }

    public int getCanSelectedGiftNum() {
        return canSelectedGiftNum;
    }

    public boolean isChecked() {
        return checked;
    }
}
