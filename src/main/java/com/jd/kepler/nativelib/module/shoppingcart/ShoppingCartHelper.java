/*
 * Builds cart request parameters from SKU, pack, shop, suit and gift summaries and starts them
 * over HttpGroup. Most sync methods flatten their input into one string of entries separated by
 * "$", each produced by CartParams.buildSkuParam or buildPackParam or by an inline format. They
 * pass that string, a location or province value and a fresh random token to a CartRequests
 * factory, then start the request on the host's async pool. collectShopItems and
 * collectSummaryItems turn response shops into the SKU and single-SKU pack summaries these methods
 * send. Replies reach the caller through CartResponseHandler, which saves the cart count and
 * forwards success or failure to a CartCallback.
 */
package com.jd.kepler.nativelib.module.shoppingcart;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jd.kepler.nativelib.common.base.ActivityHost;
import com.jd.kepler.nativelib.common.base.ApplicationProxy;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.CollectionUtils;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.helper.AddressStore;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.module.product.cart.ShoppingCart;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartPackGiftSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartPackSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartRequest;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponse;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseGift;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseInfo;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseShop;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSku;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSkuGiftSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSkuSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.yanbao.CartResponseNewYBDetail;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.CartView;
import com.jd.kepler.nativelib.module.shoppingcart.promotion.CartManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and the nested callback types, so it keeps no state between calls;
 * each request's outcome lives in the CartResponseHandler created for it.
 */
public class ShoppingCartHelper {

    /**
     * Receives the end result of a cart request. onSuccess gets the wrapped CartResponse.
     * onFailure gets either the server's error message or null when the request failed or returned
     * no response.
     */
    public interface CartListener {
        void onSuccess(CartResponse resp);

        void onFailure(String errorCode);
    }

    /**
     * Adds onRefresh2, which CartResponseHandler forwards unchanged from the CartManager.Callback
     * it implements.
     */
    public interface CartCallback extends CartListener {
        void onRefresh2();
    }

    /**
     * Unlike the sync methods, this passes the caller's CartManager.Callback directly to the
     * request rather than wrapping it in a CartResponseHandler, so the cart count is not saved
     * here. The request starts on the HttpGroup passed in, not on the host's pool.
     */
    public static void queryCart(CartManager manager, HttpGroup httpGroup, ActivityHost host,
                                 CartRequest cartRequest,
                                 CartManager.Callback callback) {
        HttpGroup.RequestParams requestParams = CartRequests.fetchCartView(
                CartParams.getDashedLocation(),
                "1",
                null,
                "ls",
                CartParams.randomToken(),
                callback
        );

        // Shows progress and uses cache mode 0. The vendor queries further down set the same cache
        // mode but turn progress off.
        requestParams.setShowProgress(true);
        requestParams.setCacheMode(0);

        // The context is attached only when the host is itself a Context. Otherwise the request
        // goes out without one.
        if (host instanceof Context) {
            requestParams.setContext((Context) host);
        }
        // The request starts only after its context has been decided; setting it after
        // startRequest might be too late.
        httpGroup.startRequest(requestParams);
    }

    /**
     * Wraps the single SKU in a one-element list so it goes through the same string-building path
     * as a batch.
     */
    public static void syncSku(CartManager manager, ActivityHost host, CartSkuSummary sku, CartCallback callback, ViewGroup group) {
        ArrayList<CartSkuSummary> skuList = new ArrayList<>();
        skuList.add(sku);
        syncSkusAndPacks(manager, host, skuList, null, callback, group);
    }

    /**
     * Same as syncSku but for one pack. The pack list goes through the splitting rule in
     * syncSkusAndPacks, so a multi-SKU pack still becomes several entries.
     */
    public static void syncPack(CartManager manager, ActivityHost host, CartPackSummary pack, CartCallback callback, ViewGroup group) {
        ArrayList<CartPackSummary> packs = new ArrayList<>();
        packs.add(pack);
        syncSkusAndPacks(manager, host, null, packs, callback, group);
    }

    /**
     * Either list may be null, but not both may be null or empty, or nothing is sent. Pack entries
     * always come before SKU entries in the built string. The request goes to
     * CartRequests.postRemoveCartItems with the dashed location.
     */
    public static void syncSkusAndPacks(CartManager manager, ActivityHost host, ArrayList<CartSkuSummary> skuSummaries, ArrayList<CartPackSummary> packSummaries, CartCallback callback, ViewGroup loadingPanel) {
        if (!CollectionUtils.isEmpty(skuSummaries) || !CollectionUtils.isEmpty(packSummaries)) {
            String skuParams = "";
            String packParam = "";

            if (packSummaries != null) {
                for (CartPackSummary pack : packSummaries) {
                    // A pack with exactly one SKU is encoded as it is. Any other size, including
                    // zero, takes the splitting branch, and a zero-SKU pack then adds no entry at
                    // all.
                    if (1 == pack.getSkus().size()) {
                        packParam += CartParams.buildPackParam(pack) + "$";
                    } else {
                        // A pack with several SKUs is sent as one entry per SKU
                        for (Object sku : pack.getSkus()) {
                            // Each split entry copies the parent's packId, num and sType, so a
                            // pack with three SKUs becomes three entries that share the same pack
                            // identity and count but differ in their single SKU.
                            CartPackSummary packSummary = new CartPackSummary(pack.getPackId(), pack.getNum(), pack.getsType());
                            ArrayList<CartSkuSummary> skuSummary = new ArrayList<CartSkuSummary>(1);
                            // Elements of pack.getSkus() must be CartSkuSummary instances, or this
                            // cast throws ClassCastException.
                            skuSummary.add((CartSkuSummary) sku);
                            packSummary.setSkus(skuSummary);
                            packParam += CartParams.buildPackParam(packSummary) + "$";
                        }
                    }
                }
            }

            if (skuSummaries != null) {
                for (CartSkuSummary sku : skuSummaries) {
                    skuParams += CartParams.buildSkuParam(sku) + "$";
                }
            }

            // For example, pack entries "P$" and SKU entries "S1$S2$" join to "P$S1$S2$".
            skuParams = packParam + skuParams;
            // The outer check only proves that a list was non-empty. If it held nothing but
            // zero-SKU packs, no entry was built and no request is sent.
            if (skuParams.isEmpty()) {
                return;
            }

            // Drops the single trailing "$", so "P$S1$S2$" becomes "P$S1$S2". This relies on every
            // entry ending in "$" and the string being non-empty.
            skuParams = skuParams.substring(0, skuParams.length() - 1);

            HttpGroup.RequestParams requestParams = CartRequests.postRemoveCartItems(CartParams.getDashedLocation(), skuParams, "0", "0", null, "ls", CartParams.randomToken(), "", new CartResponseHandler(callback));
            requestParams.setContainer(loadingPanel);
            // Requests start on the host's async pool, not on a caller-supplied HttpGroup, so host
            // must be non-null.
            host.getHttpGroupaAsynPool().startRequest(requestParams);
        }
    }

    /**
     * Sends exactly one entry through CartRequests.checkCartItems. If both sku and pack are given,
     * only the SKU is sent and the pack is ignored.
     */
    public static void syncSkuOrPack(CartManager manager, ActivityHost host, CartSkuSummary sku, CartPackSummary pack, CartCallback callback, ViewGroup group) {
        if (sku == null && pack == null) {
            return;
        }
        String str = (sku != null) ? CartParams.buildSkuParam(sku) : CartParams.buildPackParam(pack);
        // The last argument is a new Math.random() string on each call. Other methods use
        // CartParams.randomToken() in that place.
        HttpGroup.RequestParams put = CartRequests.checkCartItems(CartParams.getDashedLocation(), str, "0", "0", null, "ls", "" + Math.random(), new CartResponseHandler(callback));
        put.setContainer(group);
        host.getHttpGroupaAsynPool().startRequest(put);
    }

    /**
     * Returns early for a null shop or a shop with no summaries. The shop's items are flattened so
     * that SKU entries come before pack entries.
     */
    public static void syncShop(CartManager manager, ActivityHost host, CartResponseShop shop, CartCallback callback, ViewGroup group) {
        if (shop == null || shop.getCartSummary() == null || shop.getCartSummary().size() == 0) {
            return;
        }
        ArrayList<CartSkuSummary> skus = new ArrayList<>();
        ArrayList<CartPackSummary> packs = new ArrayList<>();
        // collectShopItems can still yield nothing when every summary is neither a CartResponseSku
        // nor a CartResponseSuit, which is why the size check below is needed.
        collectShopItems(shop, skus, packs);
        if (skus.size() != 0 || packs.size() != 0) {
            String str = "";
            for (CartSkuSummary sku : skus) {
                str += CartParams.buildSkuParam(sku) + "$";
            }
            for (CartPackSummary pack : packs) {
                str += CartParams.buildPackParam(pack) + "$";
            }
            // Safe only because the guard above ensures at least one entry, each ending in "$".
            str = str.substring(0, str.length() - 1);

            HttpGroup.RequestParams put = CartRequests.checkCartItems(CartParams.getDashedLocation(), str, "0", "0", null, "ls", "" + Math.random(), new CartResponseHandler(callback));
            put.setContainer(group);
            host.getHttpGroupaAsynPool().startRequest(put);
        }
    }

    /**
     * Joins the items of every shop into one request. Null shops and shops without summaries are
     * skipped. A null or empty shopList sends nothing.
     */
    public static void syncShops(ActivityHost host, List<CartResponseShop> shopList, CartCallback callback, ViewGroup group) {
        String str = "";
        if (!CollectionUtils.isEmpty(shopList)) {
            for (CartResponseShop shop : shopList) {
                // Skips shops one at a time instead of returning, so a single empty shop does not
                // stop the rest of the list from being sent.
                if (shop == null || shop.getCartSummary() == null || shop.getCartSummary().size() == 0) {
                    continue;
                }
                ArrayList<CartSkuSummary> skus = new ArrayList<>();
                ArrayList<CartPackSummary> packs = new ArrayList<>();
                collectShopItems(shop, skus, packs);
                if (skus.size() != 0 || packs.size() != 0) {
                    for (CartSkuSummary sku : skus) {
                        str += CartParams.buildSkuParam(sku) + "$";
                    }
                    for (CartPackSummary pack : packs) {
                        str += CartParams.buildPackParam(pack) + "$";
                    }
                }
            }
        }
        // If every shop was skipped or yielded no items, str stays empty and no request goes out.
        if (!TextUtils.isEmpty(str) && str.length() > 1) {
            str = str.substring(0, str.length() - 1);

            // All shops share one checkCartItems request and one CartResponseHandler, so the
            // callback fires once for the whole batch.
            HttpGroup.RequestParams put = CartRequests.checkCartItems(CartParams.getDashedLocation(), str, "0", "0", null, "ls", CartParams.randomToken(), new CartResponseHandler(callback));
            put.setContainer(group);
            host.getHttpGroupaAsynPool().startRequest(put);
        }
    }

    /**
     * Same flattening as syncShops, but it sends through CartRequests.uncheckCartItems with the
     * province id instead of the dashed location. shopList must be non-null because it is iterated
     * without a check.
     */
    public static void syncShopsAlt(ActivityHost host, List<CartResponseShop> shopList, CartCallback callback, ViewGroup group) {
        String str = "";
        // Entries from every shop accumulate in one string, in the order the shops appear in the
        // list.
        for (CartResponseShop shop : shopList) {
            if (shop == null || shop.getCartSummary() == null || shop.getCartSummary().size() == 0) {
                continue;
            }
            ArrayList<CartSkuSummary> skus = new ArrayList<>();
            ArrayList<CartPackSummary> packs = new ArrayList<>();
            collectShopItems(shop, skus, packs);
            if (skus.size() != 0 || packs.size() != 0) {
                for (CartSkuSummary sku : skus) {
                    str += CartParams.buildSkuParam(sku) + "$";
                }
                for (CartPackSummary pack : packs) {
                    str += CartParams.buildPackParam(pack) + "$";
                }
            }
        }
        if (!TextUtils.isEmpty(str) && str.length() > 1) {
            str = str.substring(0, str.length() - 1);

            // The uncheck variants pass CartParams.getProvinceId(), while the check variants pass
            // getDashedLocation().
            HttpGroup.RequestParams put = CartRequests.uncheckCartItems(CartParams.getProvinceId(), str, "0", "0", null, "ls", CartParams.randomToken(), new CartResponseHandler(callback));
            put.setContainer(group);
            host.getHttpGroupaAsynPool().startRequest(put);
        }
    }

    /**
     * Mirror of syncSkuOrPack for uncheckCartItems. The SKU again takes precedence when both sku
     * and pack are supplied.
     */
    public static void syncSkuOrPackAlt(CartManager manager, ActivityHost host, CartSkuSummary sku, CartPackSummary pack, CartCallback callback, ViewGroup group) {
        if (sku == null && pack == null) {
            return;
        }
        String str = (sku != null) ? CartParams.buildSkuParam(sku) : CartParams.buildPackParam(pack);
        // Like syncSkuOrPack, this uses a Math.random() string for the token argument.
        HttpGroup.RequestParams put = CartRequests.uncheckCartItems(CartParams.getProvinceId(), str, "0", "0", null, "ls", "" + Math.random(), new CartResponseHandler(callback));
        put.setContainer(group);
        host.getHttpGroupaAsynPool().startRequest(put);
    }

    /**
     * Mirror of syncShop, but it goes through uncheckCartItems with the province id.
     */
    public static void syncShopAlt(CartManager manager, ActivityHost host, CartResponseShop shop, CartCallback callback, ViewGroup group) {
        if (shop == null || shop.getCartSummary() == null || shop.getCartSummary().size() == 0) {
            return;
        }
        ArrayList<CartSkuSummary> skus = new ArrayList<>();
        ArrayList<CartPackSummary> packs = new ArrayList<>();
        collectShopItems(shop, skus, packs);
        if (skus.size() != 0 || packs.size() != 0) {
            String str = "";
            for (CartSkuSummary sku : skus) {
                str += CartParams.buildSkuParam(sku) + "$";
            }
            for (CartPackSummary pack : packs) {
                str += CartParams.buildPackParam(pack) + "$";
            }
            str = str.substring(0, str.length() - 1);

            // Exactly one request is sent per shop, and the empty-shop cases return before any
            // network call.
            HttpGroup.RequestParams put = CartRequests.uncheckCartItems(CartParams.getProvinceId(), str, "0", "0", null, "ls", "" + Math.random(), new CartResponseHandler(callback));
            put.setContainer(group);
            host.getHttpGroupaAsynPool().startRequest(put);
        }
    }

    /**
     * Unlike syncSkusAndPacks, SKU entries come first here and packs are encoded whole, with no
     * per-SKU splitting. The result goes to CartRequests.changeCartItemNum. The flag argument does
     * not affect the request.
     */
    public static void syncSkusThenPacks(CartManager manager, ActivityHost host, ArrayList<CartSkuSummary> skuSummaries, ArrayList<CartPackSummary> packSummaries, CartCallback callback, boolean flag, ViewGroup loadingPanel) {
        if (!CollectionUtils.isEmpty(packSummaries) || !CollectionUtils.isEmpty(skuSummaries)) {
            String str = "";
            if (skuSummaries != null) {
                for (CartSkuSummary sku : skuSummaries) {
                    str += CartParams.buildSkuParam(sku) + "$";
                }
            }
            if (packSummaries != null) {
                for (CartPackSummary pack : packSummaries) {
                    str += CartParams.buildPackParam(pack) + "$";
                }
            }
            // A non-empty list always contributes at least one "$"-terminated entry, so the string
            // is never empty at this point.
            str = str.substring(0, str.length() - 1);

            HttpGroup.RequestParams rp = CartRequests.changeCartItemNum(CartParams.getDashedLocation(), str, "0", "0", null, "ls", CartParams.randomToken(), new CartResponseHandler(callback));
            rp.setContainer(loadingPanel);
            host.getHttpGroupaAsynPool().startRequest(rp);
        }
    }

    /**
     * Flattens every shop in the response info into SKU and pack summaries and sends them all in
     * one checkCartItems request. A null info or an info with no shops sends nothing.
     */
    public static void syncCartInfo(CartManager manager, CartResponseInfo info, ActivityHost host, CartCallback callback, ViewGroup group) {
        ArrayList<CartSkuSummary> skus = new ArrayList<>();
        ArrayList<CartPackSummary> packs = new ArrayList<>();
        // Shops are not null-checked individually here, unlike in syncShops, so each shop in the
        // list must be non-null with a non-null summary list.
        if (info != null && !CollectionUtils.isEmpty(info.getCartResponseShops())) {
            for (CartResponseShop shop : info.getCartResponseShops()) {
                collectShopItems(shop, skus, packs);
            }
        }
        // Example: one shop holding a plain SKU and a two-SKU suit gives one SKU entry followed by
        // two pack entries, joined as "S$P1$P2".
        if (skus.size() != 0 || packs.size() != 0) {
            String str = "";
            for (CartSkuSummary sku : skus) {
                str += CartParams.buildSkuParam(sku) + "$";
            }
            for (CartPackSummary pack : packs) {
                str += CartParams.buildPackParam(pack) + "$";
            }
            str = str.substring(0, str.length() - 1);
            // The same flattened payload goes to uncheckCartItems in syncCartInfoAlt; only the
            // endpoint and the location argument differ.
            HttpGroup.RequestParams put = CartRequests.checkCartItems(CartParams.getDashedLocation(), str, "0", "0", null, "ls", CartParams.randomToken(), new CartResponseHandler(callback));
            put.setContainer(group);
            host.getHttpGroupaAsynPool().startRequest(put);
        }
    }

    /**
     * Uncheck counterpart of syncCartInfo. It collects items the same way but sends them with the
     * province id through uncheckCartItems.
     */
    public static void syncCartInfoAlt(CartManager manager, CartResponseInfo info, ActivityHost host, CartCallback callback, ViewGroup group) {
        ArrayList<CartSkuSummary> skus = new ArrayList<>();
        ArrayList<CartPackSummary> packs = new ArrayList<>();
        if (info != null && !CollectionUtils.isEmpty(info.getCartResponseShops())) {
            for (CartResponseShop shop : info.getCartResponseShops()) {
                collectShopItems(shop, skus, packs);
            }
        }
        if (skus.size() != 0 || packs.size() != 0) {
            String str = "";
            for (CartSkuSummary sku : skus) {
                str += CartParams.buildSkuParam(sku) + "$";
            }
            for (CartPackSummary pack : packs) {
                str += CartParams.buildPackParam(pack) + "$";
            }
            str = str.substring(0, str.length() - 1);

            // As in the other uncheck calls, the province id is sent instead of the dashed
            // location.
            HttpGroup.RequestParams put = CartRequests.uncheckCartItems(CartParams.getProvinceId(), str, "0", "0", null, "ls", CartParams.randomToken(), new CartResponseHandler(callback));
            put.setContainer(group);
            host.getHttpGroupaAsynPool().startRequest(put);
        }
    }

    /**
     * Builds one entry per detail and sends them together through CartRequests.addCartItems. Any
     * exception raised while formatting or sending, for example from a null detail, is caught and
     * logged, so the callback is not called.
     */
    public static void syncYanbaoDetails(CartManager manager, ActivityHost host, ArrayList<CartResponseNewYBDetail> detailNewList, CartCallback callback) {
        try {
            if (detailNewList != null && detailNewList.size() > 0) {
                String str = "";
                for (CartResponseNewYBDetail detail : detailNewList) {
                    // A detail with a non-empty rSuitId uses the first format, with type 7 and the
                    // suit id. Otherwise it uses type 8 and leaves that slot empty. Both formats
                    // end in ",$".
                    str += !TextUtils.isEmpty(detail.getrSuitId()) ?
                            String.format("%s,,%s,%s,7,%s,%s,$",
                                    detail.getPlatformId(),
                                    detail.getPlatformNum(),
                                    detail.getSkuId(),
                                    detail.getSkuId(),
                                    detail.getrSuitId()) :
                            String.format("%s,,%s,%s,8,%s,,$",
                                    detail.getPlatformId(),
                                    detail.getPlatformNum(),
                                    detail.getSkuId(),
                                    detail.getSkuId());
                }

                // Only the final "$" is removed, so the last entry keeps its trailing comma, as in
                // "a,,b,c,8,c,,".
                HttpGroup.RequestParams rp = CartRequests.addCartItems(
                        "0",
                        "2",
                        str.substring(0, str.length() - 1),
                        "0",
                        CartParams.getDashedLocation(),
                        null,
                        "ls",
                        CartParams.randomToken(),
                        "1",
                        new CartResponseHandler(callback));
                // Uses cache mode 1, while the cart and vendor queries use 0.
                rp.setCacheMode(1);
                host.getHttpGroupaAsynPool().startRequest(rp);
            }
        } catch (Exception e) {
            // Failures are logged under the tag "ShoppingController" and never reach the callback.
            DebugLog.logError("ShoppingController", " -->> " + e.getMessage());
        }
    }

    /**
     * Sends one entry built from skuId and suitId through postRemoveCartItems. The num argument
     * does not appear in the payload. Exceptions are logged rather than reported to the callback.
     */
    public static void syncSkuCode(CartManager manager, ActivityHost host, CartCallback callback, String skuId, String suitId, int num) {
        try {
            // Proceeds when at least one id is non-null. The format then writes whatever skuId
            // holds, including the text "null".
            if (skuId != null || suitId != null) {
                String skuParam;
                // A non-empty suitId selects the type-7 form, which includes the suit id.
                // Otherwise the type-8 form with an empty suit slot is used. Example: skuId "100"
                // and no suit give ",,0,100,8,100,,".
                if (!TextUtils.isEmpty(suitId)) {
                    skuParam = String.format(",,0,%s,7,%s,%s,", skuId, skuId, suitId);
                } else {
                    skuParam = String.format(",,0,%s,8,%s,,", skuId, skuId);
                }
                HttpGroup.RequestParams rp = CartRequests.postRemoveCartItems(
                        CartParams.getDashedLocation(),
                        skuParam,
                        "2",
                        "0",
                        null,
                        "ls",
                        CartParams.randomToken(),
                        "1",
                        new CartResponseHandler(callback));
                rp.setCacheMode(1);
                host.getHttpGroupaAsynPool().startRequest(rp);
            }
        } catch (Exception e) {
            DebugLog.logError("ShoppingController", " -->> " + e.getMessage());
        }
    }

    /**
     * Saved where the product page reads the cart count.
     */
    public static void saveCartCount(int count) {
        // No Context is needed from the caller, because the application object comes from
        // ApplicationProxy. This lets CartResponseHandler save the count from inside a response
        // callback.
        ShoppingCart.saveCartCount(ApplicationProxy.getApplication(), count);
    }

    private static void clearState() {

    }

    /**
     * Requires a non-null pack and at least one gift. It sends one pack entry per gift through
     * addCartItems.
     */
    public static void syncPackGifts(CartManager manager, ActivityHost host, ArrayList<CartResponseGift> resGiftList, CartPackSummary pack, CartCallback callback, ViewGroup group) {
        if (pack == null || CollectionUtils.isEmpty(resGiftList)) {
            return;
        }
        String commList = "";
        if (pack != null) {
            for (CartResponseGift resGift : resGiftList) {
                // This mutates the caller's pack. Its gift list is cleared before each gift is
                // added, so each entry carries exactly one gift, and after return the pack holds
                // only the last gift.
                pack.getGifts().clear();
                pack.addGift(resGift);
                // Each step prepends "$", so two gifts build "$P1" and then "$P1$P2".
                commList = String.format("%s$%s", commList, CartParams.buildPackParam(pack));
            }
        }
        // Removes the leading "$", turning "$P1$P2" into "P1$P2". The early return guarantees at
        // least one entry, so the string is never empty here.
        commList = commList.substring(1);

        if (!TextUtils.isEmpty(commList)) {
            HttpGroup.RequestParams rp = CartRequests.addCartItems("0", "1", commList, "0", CartParams.getDashedLocation(), null, "ls", CartParams.randomToken(), "1", new CartResponseHandler(callback));
            rp.setContainer(group);
            host.getHttpGroupaAsynPool().startRequest(rp);
        }
    }

    /**
     * Same one-entry-per-gift scheme as syncPackGifts, but the result goes to postRemoveCartItems.
     * Every element of resGiftList must be a CartSkuSummary, or the cast throws.
     */
    public static void syncPackSkuGifts2(CartManager manager, ActivityHost host, ArrayList<? super CartSkuSummary> resGiftList, CartPackSummary pack, CartCallback callback, ViewGroup group) {
        if (pack == null || CollectionUtils.isEmpty(resGiftList)) {
            return;
        }
        String commList = "";
        if (pack != null) {
            for (Object resGift : resGiftList) {
                pack.getGifts().clear();
                // As in syncPackGifts, the pack's gifts are replaced on each pass, so the pack
                // ends holding only the last element.
                pack.addGift((CartSkuSummary) resGift);
                commList = String.format("%s$%s", commList, CartParams.buildPackParam(pack));
            }
        }
        commList = commList.substring(1);
        if (!TextUtils.isEmpty(commList)) {
            // Passes "1" where syncSkusAndPacks passes "0" in the same position of
            // postRemoveCartItems.
            HttpGroup.RequestParams rp = CartRequests.postRemoveCartItems(CartParams.getDashedLocation(), commList, "1", "0", null, "ls", CartParams.randomToken(), "", new CartResponseHandler(callback));
            rp.setContainer(group);
            host.getHttpGroupaAsynPool().startRequest(rp);
        }
    }

    /**
     * Sends SKU gift summaries followed by pack gift summaries through changePromoCartItems. Both
     * gift summary types are passed to the ordinary SKU and pack builders.
     */
    public static void syncGiftLists(CartManager manager, ActivityHost host, ArrayList<CartSkuGiftSummary> skuGiftSummaryList, ArrayList<CartPackGiftSummary> packGiftSummaryList, CartCallback callback, ViewGroup group) {
        if (!CollectionUtils.isEmpty(packGiftSummaryList) || !CollectionUtils.isEmpty(skuGiftSummaryList)) {
            String str = "";
            if (skuGiftSummaryList != null) {
                // The loop variable is declared as the supertype CartSkuSummary, so buildSkuParam
                // receives the gift summary through that type.
                for (CartSkuSummary sku : skuGiftSummaryList) {
                    str += CartParams.buildSkuParam(sku) + "$";
                }
            }
            if (packGiftSummaryList != null) {
                for (CartPackSummary pack : packGiftSummaryList) {
                    str += CartParams.buildPackParam(pack) + "$";
                }
            }

            str = str.substring(0, str.length() - 1);
            // The string is non-empty at this point because at least one list had an element.
            HttpGroup.RequestParams rp = CartRequests.changePromoCartItems(CartParams.getDashedLocation(), str, "0", "0", null, "ls", CartParams.randomToken(), new CartResponseHandler(callback));
            rp.setContainer(group);
            host.getHttpGroupaAsynPool().startRequest(rp);
        }
    }

    /**
     * Appends this shop's items to the caller's lists without clearing them, which is how
     * syncCartInfo gathers several shops into the same two lists.
     */
    public static void collectShopItems(CartResponseShop shop, ArrayList<? super CartSkuSummary> skus, ArrayList<? super CartPackSummary> packs) {
        // The shop and its summary list must be non-null. Each element is cast to CartSummary.
        for (Object sum : shop.getCartSummary()) {
            collectSummaryItems((CartSummary) sum, skus, packs);
        }
    }

    /**
     * Only CartResponseSku and CartResponseSuit summaries produce output. Any other summary type
     * is skipped without error.
     */
    public static void collectSummaryItems(CartSummary sum, ArrayList<? super CartSkuSummary> skus, ArrayList<? super CartPackSummary> packs) {
        // A plain SKU keeps only its id and count in the new CartSkuSummary.
        if (sum instanceof CartResponseSku) {
            CartResponseSku sku = (CartResponseSku) sum;
            skus.add(new CartSkuSummary(sku.getSkuId(), sku.getNum()));
        } else if (sum instanceof CartResponseSuit) {
            CartResponseSuit suit = (CartResponseSuit) sum;
            // Each SKU of a suit becomes its own single-SKU pack entry
            for (Object sku : suit.getSkus()) {
                // Each entry copies the suit's pack id, count and sType. A suit with n SKUs
                // therefore adds n pack summaries and no SKU summaries.
                CartPackSummary packSummary = new CartPackSummary(suit.getPackId(), suit.getNum(), suit.getsType());
                ArrayList<CartSkuSummary> skuSummary = new ArrayList<CartSkuSummary>(1);
                skuSummary.add((CartSkuSummary) sku);
                packSummary.setSkus(skuSummary);
                packs.add(packSummary);
            }
        }
    }

    /**
     * Starts CartRequests.getVendorInfos with the given method name on the caller's HttpGroup,
     * with no progress display and cache mode 0. The listener receives the raw reply without any
     * CartResponse wrapping.
     */
    public static void queryCartWithGroup(HttpGroup httpGroup, String method, HttpGroup.Listener listener) {
        HttpGroup.RequestParams requestParams = CartRequests.getVendorInfos(method, CartParams.getDashedLocation(), null, "ls", CartParams.randomToken(), listener);
        requestParams.setShowProgress(false);
        requestParams.setCacheMode(0);
        httpGroup.startRequest(requestParams);
    }

    /**
     * Sends one entry built from the SKU, the gift and an optional suit through
     * CartRequests.removeCartItems. sku and gift must be non-null, while suit may be null.
     */
    public static void syncSuitGift(CartManager manager, ActivityHost host, CartResponseSuit suit, CartResponseSku sku, CartResponseGift gift, CartCallback callback, ViewGroup group) {
        // Example: SKU "100", gift "200" and no suit give "100,0,1,0,1,200,", with the suit slot
        // left empty.
        String param = sku.getSkuId() + ",0,1,0,1," + gift.getSkuId() + "," + (suit == null ? "" : suit.getSuitId());
        HttpGroup.RequestParams rp = CartRequests.removeCartItems("", param, "5", "0", "ls", "1", new CartResponseHandler(callback));
        rp.setContainer(group);
        host.getHttpGroupaAsynPool().startRequest(rp);
    }

    /**
     * Same request as queryCartWithGroup, but it starts on the host's async pool instead of a
     * supplied HttpGroup.
     */
    public static void queryCartWithPool(ActivityHost host, String method, HttpGroup.Listener listener) {
        HttpGroup.RequestParams requestParams = CartRequests.getVendorInfos(method, CartParams.getDashedLocation(), null, "ls", CartParams.randomToken(), listener);
        requestParams.setShowProgress(false);
        requestParams.setCacheMode(0);

        host.getHttpGroupaAsynPool().startRequest(requestParams);
    }

    /**
     * Delegates to a new ShoppingCart's addSkuToCart with the given id and the dashed location.
     * The listener receives the reply directly.
     */
    public static void queryProductCart(BaseKeplerActivity context, String id, HttpGroup.Listener listener) {
        ShoppingCart sc = new ShoppingCart();
        sc.addSkuToCart(context, id, "1", "", CartParams.getDashedLocation(), listener);
    }

    /**
     * Adapts CartManager.Callback to CartCallback for the sync methods. It turns each response
     * into a CartResponse, saves the cart count, and reports success or failure. A null callback
     * makes every outcome silent.
     */
    public static class CartResponseHandler implements CartManager.Callback {
        private CartCallback callback;
        /**
         * Set by the constructor and defaulting to true. It is read in onEnd but leaves the saved
         * count and the callbacks the same either way.
         */
        private boolean verbose = true;

        public CartResponseHandler(CartCallback callback) {
            this(callback, true);
        }

        public CartResponseHandler(CartCallback callback, boolean verbose) {
            super();
            this.callback = callback;
            this.verbose = verbose;
        }

        @Override
        public void onReady(HttpGroup.RequestParamsMarker paramsMarker) {
        }

        /**
         * Transport errors carry no code to the caller; onFailure receives null.
         */
        @Override
        public void onError(HttpGroup.HttpError error) {
            deliverError((String) null);
        }

        /**
         * There are three outcomes: a null response gives failure(null), a non-empty error message
         * gives failure(message), and anything else saves the count and then reports success.
         */
        @Override
        public void onEnd(HttpGroup.HttpResponse response) {
            if (response == null) {
                deliverError((String) null);
            } else {
                // Response data must be a CartView (or null), or this cast throws.
                CartResponse cartResp = new CartResponse((CartView) response.getData());

                cartResp.setCache(response.isCache());
                cartResp.setDataLoadedTime(System.currentTimeMillis());

                int count = 0;
                // On a server error message the handler returns without saving a count, so the
                // stored cart count keeps its earlier value.
                if (!TextUtils.isEmpty(cartResp.getErrorMessage())) {
                    deliverError(cartResp.getErrorMessage());
                } else {
                    // A reply without info saves a count of 0. Otherwise the info's num is saved.
                    if (cartResp.getInfo() == null) {
                        if (verbose) {
                            count = 0;
                        }
                    } else {
                        count = cartResp.getInfo().getNum();
                        if (verbose) {
                        }
                    }

                    // The count is saved before the callback runs, so code inside onSuccess
                    // already sees the new value through ShoppingCart.
                    saveCartCount(count);
                    clearState();
                    deliverResponse(cartResp);
                }
            }
        }

        /**
         * Each outcome goes to the caller exactly once, through either deliverResponse or
         * deliverError, and only if a callback was supplied.
         */
        private void deliverResponse(CartResponse cartResponse) {
            if (this.callback != null) {
                this.callback.onSuccess(cartResponse);
            }
        }

        private void deliverError(String error) {
            if (this.callback != null) {
                this.callback.onFailure(error);
            }
        }

        /**
         * Not produced by this handler itself; it only passes the signal through to the wrapped
         * callback when one exists.
         */
        @Override
        public void onRefresh2() {
            if (this.callback != null) {
                this.callback.onRefresh2();
            }
        }
    }

}
