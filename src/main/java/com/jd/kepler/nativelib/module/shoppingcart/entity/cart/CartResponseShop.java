/*
 * Converts one VenderCart into a shop row: vendor fields come from its PopInfo, then cartSummary
 * gets one CartResponseSku per product, followed by the packs of three kinds tagged "4", "16" and
 * "11". While building, the constructor folds each item's checked flag into the shop's flag and
 * sums the checked amount in cents, dividing by 100 at the end to get vendorPrice in yuan. Later
 * changes to items do not update checked or vendorPrice here; the setters exist for that.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.ManFanSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.ManZengSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.PopInfo;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.Product;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.Promotion;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.Suit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.VenderCart;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.YanBaoSet;

import java.util.ArrayList;

/**
 * 购物车中的一个店铺：店铺信息和其下的商品、套装；vendorPrice 为选中条目的金额（元）
 */
public class CartResponseShop {
    private long shopId;
    private String shopName;
    /**
     * -1 stays when PopInfo is missing; venderType also stays -1 when PopInfo has no type.
     */
    private int venderId = -1;
    private String venderName;
    /** 99 平台自营 */
    private int venderType = -1;
    private boolean checked;
    private double vendorPrice;
    private double kpVendorCashback;
    private String carriage;
    private double freeFreight;
    private int hasCoupon;
    private ArrayList<Object> cartSummary = new ArrayList<Object>();

    public CartResponseShop(VenderCart venderCart, String imgDomain) {
        PopInfo popInfo = venderCart.getPopInfo();
        if (popInfo != null) {
            // Ids that are not numbers become 0 through parseInt; the shop name is taken from the
            // vendor name.
            shopId = CartResponseSku.parseInt(popInfo.getShopId());
            venderId = CartResponseSku.parseInt(popInfo.getVid());
            venderName = popInfo.getVname();
            shopName = popInfo.getVname();
            if (popInfo.getType() != null) {
                venderType = CartResponseSku.parseInt(popInfo.getType());
            }
        }
        // Starts true, so a shop with no items reads as checked; any unchecked product or pack
        // item clears it.
        checked = true;
        long checkedPrice = 0;
        if (venderCart.getProducts() != null) {
            for (Product product : venderCart.getProducts()) {
                CartResponseSku sku = new CartResponseSku(product, imgDomain);
                cartSummary.add(sku);
                checked &= sku.isChecked();
                // Example: a piece price of 1999 cents with num 2, checked, adds 3998.
                checkedPrice += sku.isChecked() ? piecePrice(product) * sku.getNum() : 0;
            }
        }
        ArrayList<CartResponseSuit> suits = new ArrayList<CartResponseSuit>();
        if (venderCart.getSuits() != null) {
            for (Suit suit : venderCart.getSuits()) {
                // Packs follow all single products, in a fixed order: packs, then full-return,
                // then full-gift.
                suits.add(new CartResponseSuit(suit, imgDomain, "4"));
            }
        }
        if (venderCart.getMfsuits() != null) {
            for (ManFanSuit suit : venderCart.getMfsuits()) {
                suits.add(new CartResponseSuit(suit, imgDomain, "16"));
            }
        }
        if (venderCart.getMzsuits() != null) {
            for (ManZengSuit suit : venderCart.getMzsuits()) {
                suits.add(new CartResponseSuit(suit, imgDomain, "11"));
            }
        }
        for (CartResponseSuit suit : suits) {
            cartSummary.add(suit);
            long suitPrice = 0;
            for (Object item : suit.getSkus()) {
                CartResponseSku sku = (CartResponseSku) item;
                checked &= sku.isChecked();
                // Pack item prices are parsed as whole cents; text that is not a whole number
                // counts as 0.
                suitPrice += sku.isChecked() ? CartResponseSku.parseInt(sku.getPrice()) * sku.getNum() : 0;
            }
            // a checked pack (sType 4) costs its own price
            checkedPrice += ("4".equals(suit.getsType()) && suitPrice > 0 ? CartResponseSku.parseInt(suit.getPrice()) : suitPrice) * suit.getNum();
        }
        // Dividing by 100.0 turns cents into yuan, for example 13998 into 139.98.
        vendorPrice = checkedPrice / 100.0;
    }

    /** A product's piece as the cart's total counts it: at its promotion's price where it has one, with its chosen warranties. */
    private static long piecePrice(Product product) {
        // The promotion price, when present, replaces the main sku's price; each chosen warranty's
        // price is then added once per piece.
        Promotion promotion = product.getMainSku().getPromotion();
        long price = CartResponseSku.parseInt(promotion != null && promotion.getPrice() != null ? promotion.getPrice() : product.getMainSku().getPrice());
        if (product.getYbList() != null) {
            for (YanBaoSet yb : product.getYbList()) {
                price += CartResponseSku.parseInt(yb.getYbsku().getPrice());
            }
        }
        return price;
    }

    public ArrayList<Object> getCartSummary() {
        return cartSummary;
    }

    public long getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getVenderId() {
        return venderId;
    }

    public String getVenderName() {
        return venderName;
    }

    public int getVenderType() {
        return venderType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public double getVendorPrice() {
        return vendorPrice;
    }

    public void setVendorPrice(double vendorPrice) {
        this.vendorPrice = vendorPrice;
    }

    public double getKpVendorCashback() {
        return kpVendorCashback;
    }

    public void setKpVendorCashback(double kpVendorCashback) {
        this.kpVendorCashback = kpVendorCashback;
    }

    public String getCarriage() {
        return carriage;
    }

    public double getFreeFreight() {
        return freeFreight;
    }

    public int getHasCoupon() {
        return hasCoupon;
    }
}
