/*
 * Keeps an in-memory view of cart contents as loose SKUs keyed by SKU id and packs keyed by pack
 * or suit id, built from server shop responses. cacheShop and cacheShops fill these maps.
 * extractShopSkus and extractAllShops then check each shop item against them, using
 * extractSkuFromPack and addLooseSkuToPack to move SKUs between the loose map and their packs.
 * removeShopItems and the clear methods drop entries. Static helpers find a shop, test for checked
 * items, and post a batch-favorite request whose results are matched back to SKUs and packs and
 * handed to CartHelper.syncSkusAndPacks.
 */
package com.jd.kepler.nativelib.module.shoppingcart.promotion;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.auth.sdk.util.SharedPrefs;
import com.jd.kepler.nativelib.common.config.AppConfig;
import com.jd.kepler.nativelib.common.base.ActivityHost;
import com.jd.kepler.nativelib.common.base.ApplicationProxy;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.common.utils.JSONObjectProxy;
import com.jd.kepler.nativelib.helper.ToastUtil;
import com.jd.kepler.nativelib.module.shoppingcart.CartHelper;
import com.jd.kepler.nativelib.module.shoppingcart.ShoppingCartHelper;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartPackSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponse;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseShop;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSku;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSkuSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.yanbao.CartResonseNewYB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartDataManager {
    /**
     * Exposed through getSkuSummaries and emptied by clearSummaries, together with packSummaries;
     * nothing else here writes to either map.
     */
    private HashMap<String, CartSkuSummary> skuSummaries = new HashMap();
    private HashMap<String, CartPackSummary> packSummaries = new HashMap();
    /**
     * SKUs that sit outside any pack, keyed by SKU id. cacheShop fills this map, addLooseSkuToPack
     * moves entries out into packsById, and extractSkuFromPack moves them back in.
     */
    private HashMap<String, CartSkuSummary> looseSkus = new HashMap();
    /**
     * Packs keyed by pack or suit id. Each value holds the CartSkuSummary entries currently
     * counted as part of that pack.
     */
    private HashMap<String, CartPackSummary> packsById = new HashMap();
    private HashMap<String, CartPackSummary> pendingPacks = new HashMap();
    private String cartKey;
    private HashMap<String, CartResonseNewYB> yanbaoMap = new HashMap();
    private HashMap<String, Object> extras = new HashMap();
    /**
     * These indices start at -1. pageIndex and targetIndex are only written here; sortIndex has
     * both a getter and a setter.
     */
    private int pageIndex = -1;
    private int targetIndex = -1;
    private int cartMode = 0;
    private int sortIndex = -1;

    public static void fetchCartResponse(HttpGroup httpGroup, int offset, int count, CartResponse cartResponse, CartListener listener) {
    }

    public static void showToastMessage(Context context) {
        ToastUtil.showLongToast(context, "去秒杀");
    }

    /**
     * Returns true when the SKU ends up in the pack of pack.getPackId(), including when it is
     * already there. It returns false for an empty pack id, and when the SKU is neither loose nor
     * in an existing pack. pack must not be null, because its id is read first. Example: with pack
     * P1 absent and S1 loose with num 2, the call creates P1 from the pack's num and sType, adds
     * S1 with num 2, drops S1 from looseSkus, and returns true.
     */
    public boolean addLooseSkuToPack(CartPackSummary pack, CartSkuSummary sku) {
        boolean result = false;
        String packId = pack.getPackId();
        String skuId;
        // A null sku is treated as an empty id. Without an existing pack this fails the check
        // below; with an existing pack it succeeds at once.
        if (sku == null) {
            skuId = "";
        } else {
            skuId = sku.getSkuId();
        }
        if (!TextUtils.isEmpty(packId)) {
            CartPackSummary cartPackSummary = getPacksById().get(packId);
            if (cartPackSummary == null) {
                if (!TextUtils.isEmpty(skuId) && getLooseSkus().containsKey(skuId)) {
                    int i;
                    if (sku == null) {
                        i = 1;
                    } else {
                        i = sku.getNum().intValue();
                    }
                    CartSkuSummary cartSkuSummary = new CartSkuSummary(skuId, i);
                    cartPackSummary = new CartPackSummary(packId, pack.getNum(), pack.getsType());
                    cartPackSummary.addSku(cartSkuSummary);
                    getPacksById().put(packId, cartPackSummary);
                    getLooseSkus().remove(skuId);
                    return true;
                }
            } else {
                // An existing pack with no SKU to add counts as success. extractShopSkus relies on
                // this for sType "4" suits, which it passes with a null sku.
                if (TextUtils.isEmpty(skuId)) {
                    return true;
                }
                // The SKU is matched by id. If it is already in the pack, the call returns true
                // and looseSkus is left unchanged.
                ArrayList items = cartPackSummary.getSkus();
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        Object item = items.get(i);
                        if (item != null && item instanceof CartSkuSummary &&
                                ((CartSkuSummary) item).getSkuId().equals(skuId)) {
                            return true;
                        }
                    }
                }
                // The SKU joins the existing pack only if it is currently loose. Removing it from
                // looseSkus keeps it from being held in both maps.
                if (!TextUtils.isEmpty(skuId) && getLooseSkus().containsKey(skuId)) {
                    int i;
                    if (sku == null) {
                        i = 1;
                    } else {
                        i = sku.getNum().intValue();
                    }
                    cartPackSummary.addSku(new CartSkuSummary(skuId, i));
                    getPacksById().put(packId, cartPackSummary);
                    getLooseSkus().remove(skuId);
                    return true;
                }
            }
        } else {
            return false;
        }
        // Reached when the pack exists but the SKU is neither in it nor loose, or when the pack is
        // absent and the SKU isn't loose.
        return result;
    }

    /**
     * A null shop or an empty summary list leaves the maps unchanged. A plain SKU replaces any
     * loose entry with the same id. A suit is merged into packsById: an existing pack gains only
     * the SKU ids it lacks, and a missing pack is built from the suit's id, num and sType.
     */
    public void cacheShop(CartResponseShop shop) {
        if (shop != null) {
            ArrayList items = shop.getCartSummary();
            if (items == null || items.size() == 0) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                CartSkuSummary cartSkuSummary;
                Object item = items.get(i);
                if (item instanceof CartResponseSku) {
                    CartResponseSku cartResponseSku = (CartResponseSku) item;
                    cartSkuSummary = new CartSkuSummary(cartResponseSku.getSkuId(), cartResponseSku.getNum());
                    cartSkuSummary.setIconUrl(cartResponseSku.getImgUrl());
                    getLooseSkus().put(cartResponseSku.getSkuId(), cartSkuSummary);
                    continue;
                }
                if (item instanceof CartResponseSuit) {
                    CartResponseSuit cartResponseSuit = (CartResponseSuit) item;
                    CartPackSummary cartPackSummary = getPacksById().get(cartResponseSuit.getSuitId());
                    ArrayList<? super CartSkuSummary> suitSkus = cartResponseSuit.getSkus();
                    int j = 0;
                    while (j < suitSkus.size()) {
                        // Every element of a suit's list is cast to CartResponseSku, so any other
                        // type throws ClassCastException.
                        CartResponseSku cartResponseSku = (CartResponseSku) suitSkus.get(j);
                        CartSkuSummary skuSummary = new CartSkuSummary(cartResponseSku.getSkuId(), cartResponseSku.getNum());
                        skuSummary.setIconUrl(cartResponseSku.getImgUrl());
                        if (cartPackSummary != null) {
                            if (cartPackSummary.getSku(skuSummary.getSkuId()) == null) {
                                cartPackSummary.addSku(skuSummary);
                            }
                        } else {
                            // The pack is created on the first SKU only. A suit with no SKUs and
                            // no existing pack leaves cartPackSummary null, so the guard below
                            // stores nothing.
                            cartPackSummary = new CartPackSummary(cartResponseSuit.getSuitId(), cartResponseSuit.getNum(), cartResponseSuit.getsType());
                            cartPackSummary.addSku(skuSummary);
                        }
                        j++;
                    }
                    if (cartPackSummary != null) {
                        getPacksById().put(cartResponseSuit.getSuitId(), cartPackSummary);
                    }
                    continue;
                }
            }
        }
    }

    /**
     * Shops are cached in list order, so a SKU id repeated in a later shop replaces the earlier
     * loose entry.
     */
    public void cacheShops(ArrayList<CartResponseShop> shops) {
        if (shops != null && shops.size() != 0) {
            Iterator<CartResponseShop> iterator = shops.iterator();
            while (iterator.hasNext()) {
                CartResponseShop cartResponseShop = iterator.next();
                cacheShop(cartResponseShop);
            }
        }
    }

    /**
     * Has the same effect as resetCartMaps; skuSummaries and packSummaries are left alone.
     */
    public void clearLooseSkusAndPacks() {
        getLooseSkus().clear();
        getPacksById().clear();
    }

    public void clearSummaries() {
        getSkuSummaries().clear();
        getPackSummaries().clear();
    }

    /**
     * Loose SKUs are searched before pack SKUs, and the first non-empty icon URL is returned.
     * HashMap iteration order is unspecified, so "first" is whichever entry the map yields first.
     * Returns "" when no SKU has an icon.
     */
    public String findFirstIconUrl() {
        String iconUrl = "";
        Iterator<Map.Entry<String, CartSkuSummary>> iterator = getLooseSkus().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CartSkuSummary> entry = iterator.next();
            if (!TextUtils.isEmpty(entry.getValue().getIconUrl())) {
                iconUrl = entry.getValue().getIconUrl();
                return iconUrl;
            }
        }
        Iterator<Map.Entry<String, CartPackSummary>> packIterator = getPacksById().entrySet().iterator();
        while (packIterator.hasNext()) {
            Map.Entry<String, CartPackSummary> entry = packIterator.next();
            ArrayList items = entry.getValue().getSkus();
            if (items == null)
                continue;
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof CartSkuSummary) {
                    CartSkuSummary cartSkuSummary = (CartSkuSummary) item;
                    if (!TextUtils.isEmpty(cartSkuSummary.getIconUrl())) {
                        iconUrl = cartSkuSummary.getIconUrl();
                        return iconUrl;
                    }
                }
            }
        }
        return iconUrl;
    }

    /**
     * Sends loose SKU ids and the SKU ids of every pack except sType "4" to batchFavorite. SKUs
     * the server reports as followed are then mapped back to their loose entries or packs and
     * passed to CartHelper.syncSkusAndPacks.
     */
    public static void collectFollowedItems(final CartManager cartManager, final ActivityHost activityHost, final ArrayList<CartSkuSummary> skuList, final ArrayList<CartPackSummary> packSummaryList, final ShoppingCartHelper.CartCallback cartCallback, final ViewGroup container) {
        JSONArray productIds;
        int packSize;
        int skuSize;
        int emptyPackNum;

        // productIds gets every loose SKU id, then the SKU ids of each pack whose sType isn't "4".
        // Packs with sType "4" are only counted in emptyPackNum.
        productIds = new JSONArray();
        packSize = 0;
        skuSize = 0;
        emptyPackNum = 0;
        if (skuList != null) {
            skuSize = skuList.size();
            for (int i = 0; i < skuSize; i++) {
                productIds.put(skuList.get(i).getSkuId());
            }
        }

        if (packSummaryList != null) {
            packSize = packSummaryList.size();
            for (CartPackSummary pack : packSummaryList) {
                if ("4".equals(pack.getsType())) {
                    emptyPackNum++;
                    continue;
                }
                ArrayList<? super CartSkuSummary> skus = pack.getSkus();
                for (int i = 0; i < skus.size(); i++) {
                    // Pack entries that aren't CartSkuSummary throw on the cast and are skipped by
                    // the empty catch.
                    try {
                        String skuId = ((CartSkuSummary) skus.get(i)).getSkuId();
                        productIds.put(skuId);
                    } catch (Exception exception) {
                    }
                }
            }
        }

        // No request is sent when there is nothing to favorite. Null or empty lists give 0 == 0
        // with no SKUs and land here, as do lists where every pack has sType "4".
        if (emptyPackNum == packSize && skuSize == 0) {
            ToastUtil.showLongToast(ApplicationProxy.getApplication(), "cart_pack_collect_fail");
        } else {
            // Copied into a final local so the anonymous marker can read the sType "4" pack count.
            final int means_collect_all = emptyPackNum;
            HttpGroup.ResultMarker marker = new HttpGroup.ResultMarker() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(HttpGroup.HttpResponse httpResponse) {
                    // Only followlist entries with state true count as followed, and their
                    // productId values are collected in server order.
                    JSONObjectProxy response = httpResponse.getJsonProxy();
                    if (response != null) {
                        JSONArray followList = response.optJSONArray("followlist");
                        if (followList != null && followList.length() > 0) {
                            ArrayList<String> ids = new ArrayList<String>();
                            int totalNum = followList.length();
                            for (int i = 0; i < totalNum; i++) {
                                JSONObject followItem = followList.optJSONObject(i);
                                if (followItem.optBoolean("state", false)) {
                                    ids.add(followItem.optString("productId"));
                                }
                            }

                            // The toast resource is chosen by comparing the followed count with
                            // the list length. None, some and all are handled as separate cases,
                            // and the all case also looks at the sType "4" pack count.
                            int resultId = 0;
                            int successNum = ids.size();
                            if (successNum == 0) {
                                resultId = R.string.action_settings;
                            } else if (successNum < totalNum && successNum > 0) {
                                resultId = R.string.action_settings;
                            } else if (successNum == totalNum) {
                                if (means_collect_all > 0) {
                                    resultId = R.string.action_settings;
                                } else {
                                    resultId = R.string.action_settings;
                                }
                            }
                            if (resultId > 0) {
                                int res = resultId;
                                // The toast runs through activityHost.post, the same way onError
                                // shows its failure toast.
                                activityHost.post(new Runnable() {
                                    public void run() {
                                        ToastUtil.showShortToastRes((Context) activityHost, res);
                                    }
                                });
                            }
                            if (successNum == 0) {
                                return;
                            }

                            // Each followed id is first matched against the loose SKUs, and every
                            // match adds a copy with the same id and num. Only when no loose SKU
                            // matches are non-"4" packs scanned. Each pack containing the id then
                            // contributes a new pack with the same id, num and sType that holds
                            // just that SKU. Example: followed ids S1 and S2, both in pack P, give
                            // two single-SKU entries for P.
                            ArrayList<CartSkuSummary> list = new ArrayList<CartSkuSummary>();
                            ArrayList<CartPackSummary> packList = new ArrayList<CartPackSummary>();
                            int idSize = ids.size();
                            if (idSize > 0) {
                                int skuNum = 0;
                                // A null skuList gives skuNum 0, so every followed id goes
                                // straight to the pack scan.
                                if (!(skuList == null)) {
                                    skuNum = skuList.size();
                                }
                                for (int j = 0; j < idSize; j++) {
                                    String skuId = ids.get(j);
                                    boolean flag = false;
                                    for (int i = 0; i < skuNum; i++) {
                                        CartSkuSummary sku = skuList.get(i);
                                        if (skuId.equals(sku.getSkuId())) {
                                            list.add(new CartSkuSummary(sku.getSkuId(), sku.getNum()));
                                            flag = true;
                                        }
                                    }
                                    if (flag || packSummaryList == null) {
                                        continue;
                                    }
                                    Iterator<CartPackSummary> iterator = packSummaryList.iterator();
                                    while (iterator.hasNext()) {
                                        CartPackSummary pack = iterator.next();
                                        if ("4".equals(pack.getsType())) {
                                            continue;
                                        }
                                        ArrayList<? super CartSkuSummary> skus = pack.getSkus();
                                        CartPackSummary packNew = new CartPackSummary(pack.getPackId(), pack.getNum(), pack.getsType());
                                        for (int m = 0; m < skus.size(); m++) {
                                            try {
                                                CartSkuSummary sku = (CartSkuSummary) skus.get(m);
                                                if (skuId.equals(sku.getSkuId())) {
                                                    packNew.addSku(sku);
                                                    packList.add(packNew);
                                                    break;
                                                }
                                            } catch (Exception exception) {
                                            }
                                        }
                                    }
                                }
                                // The sync runs once, with all matched loose SKUs and pack
                                // entries, after every followed id has been processed.
                                CartHelper.syncSkusAndPacks(cartManager, activityHost, list, packList, cartCallback, container);
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onError(HttpGroup.HttpError httpError) {
                    activityHost.post(new Runnable() {
                        public void run() {
                            ToastUtil.showShortToast(ApplicationProxy.getApplication(), "cart_all_follow_fail");
                        }
                    });
                }

                @Override
                public void onProgress(int current, int total) {

                }
            };
            // The request is posted only while the native login flag is set.
            if (SharedPrefs.getInstance().isNativeLoggedIn()) {
                postBatchFavorite(activityHost, marker, productIds);
            } else {
                // Posted to show a prompt to log in first.
                Runnable showtoast = new Runnable() {
                    public void run() {
                        ToastUtil.showShortToastNoOffset(ApplicationProxy.getApplication(), "shopping_cart_collect_after_login");
                    }
                };
                activityHost.post(showtoast);
            }
        }
    }

    /**
     * Returns the first non-null shop whose venderType is 99. Returns null for a null list or when
     * no shop matches.
     */
    public static CartResponseShop findPlatformShop(ArrayList<CartResponseShop> shops) {
        if (shops == null) {
            return null;
        }
        for (CartResponseShop cartResponseShop : shops) {
            if (cartResponseShop != null && cartResponseShop.getVenderType() == 99) {
                return cartResponseShop;
            }
        }
        return null;
    }

    /**
     * A plain SKU counts when it is checked itself. A suit with sType "4" counts by its own
     * checked flag, and any other suit counts when one of its SKUs is checked. A null shop or an
     * empty summary gives false.
     */
    public static boolean hasCheckedItem(CartResponseShop shop) {
        if (shop != null) {
            ArrayList items = shop.getCartSummary();
            if (items == null || items.size() == 0) {
                return false;
            }
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof CartResponseSku) {
                    if (((CartResponseSku) item).isChecked()) {
                        return true;
                    }
                    continue;
                }
                if (item instanceof CartResponseSuit) {
                    CartResponseSuit cartResponseSuit = (CartResponseSuit) item;
                    if ("4".equals(cartResponseSuit.getsType())) {
                        if (cartResponseSuit.isChecked()) {
                            return true;
                        }
                        continue;
                    }
                    ArrayList<? super CartSkuSummary> suitSkus = cartResponseSuit.getSkus();
                    for (int j = 0; j < suitSkus.size(); j++) {
                        if (((CartResponseSku) suitSkus.get(j)).isChecked()) {
                            return true;
                        }
                    }
                } else {
                    continue;
                }
            }
        }
        return false;
    }

    public static void openCombineOrder(Context context, CartResponseShop shop) {
        ToastUtil.showLongToast(context, "CombineOrderActivity");
    }

    /**
     * Stops at the first shop that fails and returns false. Map changes made for earlier shops, or
     * earlier items, stay in place.
     */
    public boolean extractAllShops(ArrayList<CartResponseShop> shops) {
        if (shops == null || shops.size() == 0) {
            return false;
        }
        Iterator<CartResponseShop> iterator = shops.iterator();
        while (iterator.hasNext()) {
            CartResponseShop cartResponseShop = iterator.next();
            if (!extractShopSkus(cartResponseShop))
                return false;
        }
        return true;
    }

    /**
     * Each item must reconcile with the maps. A plain SKU must be loose or be pulled out of a
     * pack. A suit with sType "4" must already exist in packsById. Every SKU of any other suit
     * must be loose or already in that pack. A null shop or an empty summary returns false.
     */
    public boolean extractShopSkus(CartResponseShop shop) {
        if (shop != null) {
            ArrayList items = shop.getCartSummary();
            if (items == null || items.size() == 0) {
                return false;
            }
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof CartResponseSku) {
                    CartResponseSku cartResponseSku = (CartResponseSku) item;
                    if (!extractSkuFromPack(cartResponseSku.getSkuId()))
                        return false;
                    continue;
                }
                if (item instanceof CartResponseSuit) {
                    CartResponseSuit cartResponseSuit = (CartResponseSuit) item;
                    if ("4".equals(cartResponseSuit.getsType())) {
                        // The suit is passed as the pack, so its getPackId value is the key looked
                        // up in packsById.
                        if (!addLooseSkuToPack(cartResponseSuit, null))
                            return false;
                    } else {
                        ArrayList<? super CartSkuSummary> suitSkus = cartResponseSuit.getSkus();
                        int j = 0;
                        while (j < suitSkus.size()) {
                            if (!addLooseSkuToPack(cartResponseSuit, (CartResponseSku) suitSkus.get(j)))
                                return false;
                            j++;
                        }
                    }
                } else {
                    continue;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true at once if the SKU is already loose. Otherwise packs with sType other than "4"
     * are searched. The first one holding the id loses that SKU, the same summary object is put
     * into looseSkus, and the pack entry itself stays in packsById.
     */
    public boolean extractSkuFromPack(String skuId) {
        if (getLooseSkus() == null) {
            return false;
        }
        if (getLooseSkus().containsKey(skuId)) {
            return true;
        }
        Iterator<CartPackSummary> iterator = getPacksById().values().iterator();
        while (iterator.hasNext()) {
            CartPackSummary cartPackSummary = iterator.next();
            if (cartPackSummary == null || "4".equals(cartPackSummary.getsType()))
                continue;
            ArrayList items = cartPackSummary.getSkus();
            if (items == null)
                continue;
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof CartSkuSummary) {
                    CartSkuSummary cartSkuSummary = (CartSkuSummary) item;
                    if (TextUtils.equals(cartSkuSummary.getSkuId(), skuId)) {
                        // Returning right after the removal means the list being iterated isn't
                        // read again once it has changed. A SKU held by several packs is pulled
                        // only from the first one found.
                        CartPackSummary ownerPack = getPacksById().get(cartPackSummary.getPackId());
                        if (ownerPack != null)
                            ownerPack.removeSku(skuId);
                        getLooseSkus().put(skuId, cartSkuSummary);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public String getCartKey() {
        return this.cartKey;
    }

    public void setCartKey(String cartKey) {
        this.cartKey = cartKey;
    }

    /**
     * Returns the live map, so changes by callers are kept in this manager.
     */
    public HashMap<String, Object> getExtras() {
        return this.extras;
    }

    /**
     * The lazy getters for packSummaries, skuSummaries, yanbaoMap, packsById and looseSkus rebuild
     * the map when the field is null, so callers get a non-null map.
     */
    public HashMap<String, CartPackSummary> getPackSummaries() {
        if (this.packSummaries == null)
            this.packSummaries = new HashMap();
        return this.packSummaries;
    }

    public HashMap<String, CartSkuSummary> getSkuSummaries() {
        if (this.skuSummaries == null)
            this.skuSummaries = new HashMap();
        return this.skuSummaries;
    }

    public int getSortIndex() {
        return this.sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public HashMap<String, CartResonseNewYB> getYanbaoMap() {
        if (this.yanbaoMap == null)
            this.yanbaoMap = new HashMap();
        return this.yanbaoMap;
    }

    /**
     * Plain SKUs are dropped from looseSkus by id, and suits are dropped from packsById by suit
     * id. The SKUs inside a suit are not looked up in looseSkus.
     */
    public void removeShopItems(CartResponseShop shop) {
        if (shop == null) {
            return;
        }
        ArrayList items = shop.getCartSummary();
        if (items == null || items.size() == 0) {
            return;
        } else {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof CartResponseSku) {
                    CartResponseSku cartResponseSku = (CartResponseSku) item;
                    getLooseSkus().remove(cartResponseSku.getSkuId());
                    continue;
                } else if (item instanceof CartResponseSuit) {
                    CartResponseSuit cartResponseSuit = (CartResponseSuit) item;
                    getPacksById().remove(cartResponseSuit.getSuitId());
                }
            }
        }
    }

    /**
     * Has the same effect as clearLooseSkusAndPacks; the two clear the maps in opposite order.
     */
    public void resetCartMaps() {
        getPacksById().clear();
        getLooseSkus().clear();
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setTargetIndex(int targetIndex) {
        this.targetIndex = targetIndex;
    }

    public HashMap<String, CartPackSummary> getPacksById() {
        if (this.packsById == null)
            this.packsById = new HashMap();
        return this.packsById;
    }

    public HashMap<String, CartSkuSummary> getLooseSkus() {
        if (this.looseSkus == null)
            this.looseSkus = new HashMap();
        return this.looseSkus;
    }

    public interface CartListener {
    }

    /**
     * Sends productIds as the productIdSet JSON field to the API host's /batchFavorite path with
     * priority 0, on the host's async pool. The result reaches callback through its onEnd or
     * onError.
     */
    public static void postBatchFavorite(ActivityHost activityHost, HttpGroup.ResultMarker callback, JSONArray productIds) {
        HttpGroup.RequestParams requestParams = new HttpGroup.RequestParams<>();
        requestParams.putJson("productIdSet", productIds);
        requestParams.setUrl(AppConfig.getApiHost() + "/batchFavorite");
        requestParams.addCallback(callback);
        requestParams.setPriority(0);
        activityHost.getHttpGroupaAsynPool().startRequest(requestParams);
    }
}
