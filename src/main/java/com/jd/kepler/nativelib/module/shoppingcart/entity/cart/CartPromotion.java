/*
 * Turns one SelectPromotion from the cart data into the numeric form the cart screens use. Numbers
 * that fail to parse fall back to 0 through parseLong.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.SelectPromotion;

/**
 * 商品可选的一个促销；type 1 和 4 不在促销列表中显示，checkType 1 为已选
 */
public class CartPromotion {
    private long id;
    private String title;
    private int type;
    private int checkType;

    public CartPromotion(SelectPromotion promotion) {
        id = parseLong(promotion.getPid());
        title = promotion.getPnote();
        type = (int) parseLong(promotion.getPtype());
        // Only the exact string "1" counts as selected; null or any other text gives 0.
        checkType = "1".equals(promotion.getSstate()) ? 1 : 0;
    }

    /**
     * Returns 0 for text that is not a whole number, including null, since Long.parseLong throws
     * NumberFormatException for null.
     */
    static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getCheckType() {
        return checkType;
    }
}
