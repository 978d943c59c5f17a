/*
 * Helpers the shopping cart uses to fetch server data and apply it to an in-memory CartResponse.
 * requestSkuInfo sends the cart's SKU ids to a stock query. updateStockState parses such a stock
 * reply and writes stock labels and remaining counts onto the matching SKUs, and isOutOfStock
 * reads those labels back. mergeCart folds the items of one cart snapshot into a newer one, shop
 * by shop. showMergeCart asks the server to merge carts before opening the order screen.
 * updateShopNames fills a vender-id-to-name map and renames shops from a vendor info reply; all
 * methods are static and change the objects passed in.
 */
package com.jd.kepler.nativelib.module.shoppingcart;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.CollectionUtils;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.common.utils.JSONObjectProxy;
import com.jd.kepler.nativelib.common.utils.JsonArrayProxy;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.module.Navigator;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartPackSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponse;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseInfo;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseShop;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSku;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSkuSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSummary;
import com.jd.kepler.nativelib.widgets.DialogFactory;
import com.jd.kepler.nativelib.widgets.JDDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartHelper extends ShoppingCartHelper {
    /**
     * @param cartResponse 商品结果
     * @param basicListener 基级监听器
     * @param httpGroup 发起请求的HttpGroup
     */
    public static void requestSkuInfo(
            CartResponse cartResponse,
            final HttpGroup.Listener basicListener, HttpGroup httpGroup) {
        // The ids are joined with a trailing comma, so ids 11 and 22 give "11,22,"; the substring
        // below drops the last comma and sends "11,22".
        List<String> allSkuIds = cartResponse.getInfo().getAllSkuId();
        StringBuilder sb = new StringBuilder("");
        for (String id : allSkuIds) {
            sb.append(id + ",");
        }
        // An empty id list leaves the builder empty, so no stock query is sent and basicListener
        // is never called.
        if (sb.length() > 1) {
            HttpGroup.RequestParams params = StockRequests.queryStock(
                    sb.substring(0, sb.length() - 1),
                    CartParams.getProvinceId(), CartParams.getCityId(), CartParams.getUnderscoredLocation(),
                    basicListener
            );
            // The query runs at priority 0 with no progress indicator, and its reply goes to
            // basicListener; updateStockState is the method here that parses this kind of stock
            // reply.
            params.setTimeout(1000);
            params.setPriority(0);
            params.setShowProgress(false);
            httpGroup.startRequest(params);
        }

    }

    /**
     * Opens the fill-order screen through Navigator; both calls in showMergeCart pass true for
     * supportOneKeyPay.
     */
    public static void openCart(Context mContext, boolean showLoginBack, boolean supportOneKeyPay) {
        Navigator.openFillOrder(mContext, showLoginBack, supportOneKeyPay);
    }

    /**
     * 获取venderId不为8888的店铺
     */
    public static List<CartResponseShop> getNormalShops(CartResponseInfo info) {
        // Returns a new list on each call, never null; a null info or an empty shop list gives an
        // empty list. Together with getSelfOperatedShops it splits shops on vender id 8888, so
        // each shop lands in exactly one of the two lists, in its original order.
        List<CartResponseShop> mShops = new ArrayList<CartResponseShop>();
        if (info != null && !CollectionUtils.isEmpty(info.getCartResponseShops()))
            for (CartResponseShop _cartResponseShop : info.getCartResponseShops()) {
                if (8888 != _cartResponseShop.getVenderId()) {
                    mShops.add(_cartResponseShop);
                }
            }
        return mShops;

    }

    /**
     * 获取venderId为8888的店铺
     */
    public static List<CartResponseShop> getSelfOperatedShops(CartResponseInfo info) {
        // Same as getNormalShops with the test inverted: only shops whose vender id equals 8888
        // are kept.
        List<CartResponseShop> mShops = new ArrayList<CartResponseShop>();
        if (info != null && !CollectionUtils.isEmpty(info.getCartResponseShops()))
            for (CartResponseShop _cartResponseShop : info.getCartResponseShops()) {
                if (8888 == _cartResponseShop.getVenderId()) {
                    mShops.add(_cartResponseShop);
                }
            }
        return mShops;
    }

    /**
     * 合并购物车数据
     * @param cartResponseInfoOri 原购物车数据
     * @param cartResponseInfoNew 新购物车数据
     */
    public static void mergeCart(CartResponseInfo cartResponseInfoOri, CartResponseInfo cartResponseInfoNew) {
        // For each shop in the old cart, this finds the new-cart shop with the same shop id and
        // vender id. An old shop with no match is skipped and is dropped when the shop list is
        // replaced at the end.
        for (CartResponseShop cartResponseShopOri : cartResponseInfoOri.getCartResponseShops()) {
            Iterator<? super CartSummary> itemIter = cartResponseShopOri.getCartSummary().iterator();
            CartResponseShop cartResponseShopSameNew = null;//新购物车中相同id的店铺
            for (CartResponseShop cartResponseShopNew : cartResponseInfoNew.getCartResponseShops()) {
                if (cartResponseShopOri.getShopId() == cartResponseShopNew.getShopId() && cartResponseShopOri.getVenderId() == cartResponseShopNew.getVenderId()) {
                    cartResponseShopSameNew = cartResponseShopNew;
                    break;
                }
            }
            if (cartResponseShopSameNew != null) {
                while (itemIter.hasNext()) {
                        CartSummary item = (CartSummary) itemIter.next();

                        // An item matches only when its sku type agrees and, for a single SKU, the
                        // sku id is equal or, for a pack, the pack id is equal.
                        int type = item.getSkuType();
                        String skuId = "";
                        String suitId = "";
                        if (item instanceof CartSkuSummary) {
                            skuId = ((CartSkuSummary) item).getSkuId();
                        } else if (item instanceof CartPackSummary) {
                            suitId = ((CartPackSummary) item).getPackId();
                        }
                        // 在新购物车的同一店铺中查找相同商品
                        Iterator<? super CartSummary> iter = cartResponseShopSameNew.getCartSummary().iterator();
                        CartSummary cartSameNew = null;
                        while (iter.hasNext()) {
                            CartSummary i = (CartSummary) iter.next();
                            if (type == i.getSkuType()) {
                                if (i instanceof CartSkuSummary) {
                                    if (skuId.equals(((CartSkuSummary) i).getSkuId())) {
                                        cartSameNew = i;
                                        break;
                                    }
                                } else if (i instanceof CartPackSummary) {
                                    if (suitId.equals(((CartPackSummary) i).getPackId())) {
                                        cartSameNew = i;
                                        break;
                                    }
                                }
                            }
                        }

                        // An old item replaces its matching new item at that item's index. Without
                        // a match it goes in before the new list's last item, or at 0 if the list
                        // is empty. Example: the new shop holds [A,B,C] and old item X has no
                        // match, so insertIndex is 2 and the list becomes [A,B,X,C]. Either way
                        // the old object, with its own field values, is the one kept.
                        int insertIndex = Math.max(0, cartResponseShopSameNew.getCartSummary().size() - 1);
                        if (cartSameNew != null) {
                            // indexOf is read before remove so the old item lands exactly where
                            // its match was.
                            insertIndex = cartResponseShopSameNew.getCartSummary().indexOf(cartSameNew);
                            cartResponseShopSameNew.getCartSummary().remove(cartSameNew);
                        }

                        cartResponseShopSameNew.getCartSummary().add(insertIndex, item);
                }
            }
            if (cartResponseShopSameNew == null) {
                continue;
            }

            // The shop's checked flag is recomputed from its merged items. It stays true only if
            // every item is checked, and an empty list gives true. Items that are neither
            // CartResponseSku nor CartResponseSuit count as checked.
            boolean shopChecked = true;
            Iterator<? super CartSummary> iter = cartResponseShopSameNew.getCartSummary().iterator();
            while(iter.hasNext()) {
                CartSummary i = (CartSummary) iter.next();
                boolean itemChecked = true;
                if (i instanceof CartResponseSku) {
                    itemChecked = ((CartResponseSku) i).isChecked();
                } else if (i instanceof CartResponseSuit) {
                    itemChecked = ((CartResponseSuit) i).isChecked();
                    // 如果 suit本身选中， 但是有一个sku是没有选中， 则也是设置为未选中
                    if(itemChecked) {
                        Iterator<? super CartSkuSummary> skuIter = ((CartResponseSuit)i).getSkus().iterator();
                        while (skuIter.hasNext()) {
                            CartResponseSku sku = (CartResponseSku) skuIter.next();
                            if (!sku.isChecked()) {
                                itemChecked = false;
                                break;
                            }
                        }
                    }
                }
                if(!itemChecked) {
                    shopChecked = false;
                    break;
                }
            }

            cartResponseShopSameNew.setChecked(shopChecked);
            // Vendor price and cashback come from the old shop, not the new one.
            cartResponseShopSameNew.setVendorPrice(cartResponseShopOri.getVendorPrice());
            cartResponseShopSameNew.setKpVendorCashback(cartResponseShopOri.getKpVendorCashback());
        }
        // The new shop list becomes the result, and only then are the selection and cart count
        // recomputed, so both see the merged shops. The shop objects of cartResponseInfoNew were
        // changed in place and are now shared by both infos.
        cartResponseInfoOri.setCartResponseShops(cartResponseInfoNew.getCartResponseShops());
        cartResponseInfoOri.updateSelectShop();
        cartResponseInfoOri.updateCartNum();
    }

    /**
     * 请求合并购物车，之后打开购物车；合并失败时先询问是否继续
     * @param showLoginBack
     * @param mActivity
     */
    public static void showMergeCart(final boolean showLoginBack, final BaseKeplerActivity mActivity) {
        // A fresh random token is sent with each merge request.
        HttpGroup.RequestParams params = CartRequests.mergeCart(CartParams.randomToken(),
                new HttpGroup.EndCallback() {
                    @Override
                    public void onEnd(HttpGroup.HttpResponse response) {
                        JSONObjectProxy jsonData = response.getJsonProxy();
                        // A response without JSON does nothing: no dialog and no navigation.
                        if (jsonData != null) {
                            String url = null;
                            try {
                                // A missing redirect_url is logged and treated as empty; when a
                                // URL is present it is only logged and the cart is not opened.
                                url = jsonData.getString("redirect_url");
                            } catch (JSONException e) {
                                DebugLog.logError("ShoppingController", e.getMessage());
                            }
                            if (!TextUtils.isEmpty(url)) {
                                DebugLog.logDebug("ShoppingController", url);
                            } else {
                                int result = 0;
                                try {
                                    // A missing errCode leaves result at 0, which counts as
                                    // success and opens the cart directly.
                                    result = jsonData.getInt("errCode");
                                } catch (JSONException e) {
                                    DebugLog.logError("ShoppingController", e.getMessage());
                                }
                                if (result != 0) {
                                    // On a nonzero errCode the user decides: cancel only closes
                                    // the dialog, while confirm opens the cart anyway and then
                                    // closes it.
                                    final JDDialog dialog = DialogFactory.getInstance().createJdDialog(mActivity, "购物车合并失败，是否继续？", mActivity.getString(R.string.cancel), mActivity.getString(R.string.ok));
                                    dialog.setNegativeClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setPositiveClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openCart(mActivity, showLoginBack, true);

                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    openCart(mActivity, showLoginBack, true);
                                }
                            }
                        }
                    }
                }
        );
        // The request is sent as a POST at priority 1 on the activity's async pool, and the
        // callback uses mActivity for both the dialog and the navigation.
        params.setPost(true);
        params.setPriority(1);

        mActivity.getHttpGroupaAsynPool().startRequest(params);
    }


    public static boolean updateStockState(HttpGroup.HttpResponse response,
                                           CartResponse cartResponse) {
        // The reply is a JSON object keyed by sku id, and each value holds StockState and rn. The
        // method returns true only when some sku's stock label changed; a change to the remaining
        // count alone leaves it false.
        boolean stockChange = false;
        JSONObjectProxy stockStatesDataJSONObjectProxy = response.getJsonProxy();
        for (Iterator iter = stockStatesDataJSONObjectProxy.keys(); iter.hasNext(); ) {
            String key = (String) iter.next();
            String value = null;
            JSONObjectProxy skuStockJson = null;
            try {
                // Keys whose value is not a JSON object are logged and skipped.
                skuStockJson = stockStatesDataJSONObjectProxy.getJSONObject(key);
            } catch (JSONException e) {
                DebugLog.logError("ShoppingController", e.getMessage());
            }
            if (skuStockJson == null)
                continue;
            int StockState = -1;
            int rn = -1;
            try {
                // Both fields must be present, or the key is skipped with no update. A StockState
                // of 34 gives the 无货 label and any other value gives 有货.
                StockState = skuStockJson.getInt("StockState");
                rn = skuStockJson.getInt("rn");
                if (34 == StockState) {
                    value = "无货";
                } else {
                    value = "有货";
                }
            } catch (JSONException e) {
                DebugLog.logError("ShoppingController", e.getMessage());
                continue;
            }
            List<CartResponseSku> skus = cartResponse.getInfo().getAllSku();
            // Only the first sku with this id is updated, because of the break below.
            for (CartResponseSku sku : skus) {
                if (key.equals(sku.getSkuId())) {
                    if (!value.equals(sku.getStockState())) {
                        sku.setStockState(value);
                        stockChange = true;
                    }
                    // The remaining count is written only for in-stock skus; for example, rn 3
                    // gives "仅剩3件". An rn of -1 leaves the earlier count in place.
                    if (-1 != rn && "有货".equals(value)) {
                        sku.setRemainNumInt(rn);
                        sku.setRemainNum(String.format("仅剩%d件", rn));
                    }
                    break;
                }
            }
        }
        return stockChange;
    }

    public static void updateShopNames(HttpGroup.HttpResponse response, CartResponse cartResponse, Map<Integer, String> venderId2ShopNames) {
        JSONObjectProxy jsonResponse = response.getJsonProxy();
        if (jsonResponse != null) {
            // Each entry needs a non-empty vid and shopname, and vid must be decimal integer text
            // because it goes through Integer.parseInt.
            JsonArrayProxy venInfos = jsonResponse.getJSONArrayOrNull("venInfos");
            if (venInfos != null && venInfos.length() > 0) {
                for (int i = 0; i < venInfos.length(); i++) {
                    JSONObject venInfo = venInfos.optJSONObject(i);
                    if (venInfo != null) {
                        String id = venInfo.optString("vid");
                        String name = venInfo.optString("shopname");
                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                            // The map is filled even when no cart shop has this vender id, and a
                            // repeated vid overwrites the earlier name. Only the first shop with
                            // that vender id is renamed.
                            venderId2ShopNames.put(Integer.parseInt(id), name);

                            // 刷新对应店铺的名字
                            List<CartResponseShop> shops = cartResponse.getInfo().getCartResponseShops();
                            for (CartResponseShop shop : shops) {
                                if (shop != null && shop.getVenderId() == Integer.parseInt(id)) {
                                    shop.setShopName(name);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static boolean isOutOfStock(CartResponseSku sku) {
        // Compares against the label written by updateStockState; TextUtils.equals gives false for
        // a null stock state.
        return TextUtils.equals(sku.getStockState(), "无货");
    }
}
