/*
 * Builds the cart view model from a Cart: one CartResponseShop per vendor cart, formatted totals,
 * and piece counts. Getters flatten the shops' mixed cartSummary lists into single items, packs,
 * all items or pack gifts by instanceof checks, and build a fresh list on each call. After items
 * change their checked state or count, callers run updateCartNum and updateSelectShop to bring the
 * counts and shop flags back in line.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import com.jd.kepler.nativelib.common.utils.JSONObjectProxy;
import com.jd.kepler.nativelib.module.shoppingcart.ShoppingStrings;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.Cart;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.VenderCart;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车内容：按店铺分组的条目和合计。合计价格为元，如 "199.00"
 */
public class CartResponseInfo implements Cloneable {
    /**
     * Both purchase limits, booked or not, return this same constant.
     */
    private static final int LIMIT_NUM = 200;
    private ArrayList<CartResponseShop> cartResponseShops = new ArrayList<CartResponseShop>();
    private String price;
    private String rePrice;
    private String priceShow;
    private int num;
    private int checkedWareNum;
    private int specialId;
    private CartPanicPromotion panicPromotion;
    private String imgDomain;
    private String msg;

    public CartResponseInfo(Cart cart, String imgDomain, String msg) {
        this.imgDomain = imgDomain;
        this.msg = msg;
        if (cart.getVenderCart() != null) {
            for (VenderCart venderCart : cart.getVenderCart()) {
                cartResponseShops.add(new CartResponseShop(venderCart, imgDomain));
            }
        }
        price = ShoppingStrings.formatPrice(cart.getTotalPrice());
        rePrice = ShoppingStrings.formatPrice(cart.getTotalDiscount());
        // priceShow uses the formatter with the yuan sign, while price and rePrice use the plain
        // one.
        priceShow = ShoppingStrings.formatPriceWithYuan(cart.getFactPrice());
        // The counts come from the shops built above, so this call must come after the loop.
        updateCartNum();
    }

    /**
     * 由 json 得到合计；店铺条目只来自 Cart
     */
    public CartResponseInfo(JSONObjectProxy json, String imgDomain, String msg) {
        this.imgDomain = imgDomain;
        this.msg = msg;
        price = json.optString("price");
        rePrice = json.optString("rePrice");
        priceShow = json.optString("priceShow");
    }

    @Override
    public CartResponseInfo clone() {
        try {
            CartResponseInfo theClone = (CartResponseInfo) super.clone();
            // Copies the shop list so that adding or removing shops on the clone leaves the
            // original list alone; the shop objects themselves are shared.
            theClone.cartResponseShops = new ArrayList<CartResponseShop>(cartResponseShops);
            return theClone;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public ArrayList<CartResponseShop> getCartResponseShops() {
        return cartResponseShops;
    }

    public void setCartResponseShops(ArrayList<CartResponseShop> cartResponseShops) {
        this.cartResponseShops = cartResponseShops;
    }

    /** 所有商品，含套装中的商品 */
    public List<CartResponseSku> getAllSku() {
        // Starts from the shops' single items, then appends each pack's items in pack order, so an
        // id shows up twice when the same sku is both loose and in a pack.
        List<CartResponseSku> all = new ArrayList<CartResponseSku>(getSkus());
        for (CartResponseSuit suit : getSuits()) {
            for (Object sku : suit.getSkus()) {
                all.add((CartResponseSku) sku);
            }
        }
        return all;
    }

    public List<String> getAllSkuId() {
        List<String> ids = new ArrayList<String>();
        for (CartResponseSku sku : getAllSku()) {
            ids.add(sku.getSkuId());
        }
        return ids;
    }

    /** 店铺中的单品 */
    public ArrayList<CartResponseSku> getSkus() {
        ArrayList<CartResponseSku> skus = new ArrayList<CartResponseSku>();
        for (CartResponseShop shop : cartResponseShops) {
            // cartSummary mixes CartResponseSku and CartResponseSuit objects; the instanceof
            // filter keeps only the items.
            for (Object item : shop.getCartSummary()) {
                if (item instanceof CartResponseSku) {
                    skus.add((CartResponseSku) item);
                }
            }
        }
        return skus;
    }

    public ArrayList<CartResponseSuit> getSuits() {
        ArrayList<CartResponseSuit> suits = new ArrayList<CartResponseSuit>();
        for (CartResponseShop shop : cartResponseShops) {
            for (Object item : shop.getCartSummary()) {
                if (item instanceof CartResponseSuit) {
                    suits.add((CartResponseSuit) item);
                }
            }
        }
        return suits;
    }

    /** 套装中已选的赠品 */
    public ArrayList<CartResponseGift> getGifts() {
        ArrayList<CartResponseGift> gifts = new ArrayList<CartResponseGift>();
        for (CartResponseSuit suit : getSuits()) {
            for (Object gift : suit.getGifts()) {
                // Every gift of each pack is cast to CartResponseGift.
                gifts.add((CartResponseGift) gift);
            }
        }
        return gifts;
    }

    /** 商品总件数 */
    public int getNum() {
        return num;
    }

    /** 选中商品件数 */
    public int getCheckedWareNum() {
        return checkedWareNum;
    }

    public String getPrice() {
        return price;
    }

    public String getRePrice() {
        return rePrice;
    }

    public String getPriceShow() {
        return priceShow;
    }

    public int getSpecialId() {
        return specialId;
    }

    public CartPanicPromotion getPanicPromotion() {
        return panicPromotion;
    }

    public Integer getLimitBookNum() {
        return LIMIT_NUM;
    }

    public int getLimitNotBookNum() {
        return LIMIT_NUM;
    }

    /** 店铺的选中状态随其条目：全部选中时店铺选中 */
    public void updateSelectShop() {
        for (CartResponseShop shop : cartResponseShops) {
            // A shop with no entries ends up checked, since the flag starts true and the loop
            // never runs. Entries that are not packs are read as CartSkuSummary.
            boolean checked = true;
            for (Object item : shop.getCartSummary()) {
                checked &= item instanceof CartResponseSuit ? ((CartResponseSuit) item).isChecked() : ((CartSkuSummary) item).isChecked();
            }
            shop.setChecked(checked);
        }
    }

    /** 由各条目重新计算总件数与选中件数 */
    public void updateCartNum() {
        // Reset before summing so that repeated calls do not pile up. Example: a loose item with
        // num 2, checked, plus a pack with num 3 holding one unchecked item with num 1, gives num
        // = 2 + 1*3 = 5 and checkedWareNum = 2.
        num = 0;
        checkedWareNum = 0;
        for (CartResponseSku sku : getSkus()) {
            num += sku.getNum();
            checkedWareNum += sku.isChecked() ? sku.getNum() : 0;
        }
        for (CartResponseSuit suit : getSuits()) {
            for (Object item : suit.getSkus()) {
                CartResponseSku sku = (CartResponseSku) item;
                // Pack items count once per copy of the pack, hence the multiplication by the
                // pack's count.
                num += sku.getNum() * suit.getNum();
                checkedWareNum += sku.isChecked() ? sku.getNum() * suit.getNum() : 0;
            }
        }
    }
}
