package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.TradeEndpoints.answer;
import static stubserver.TradeEndpoints.copy;
import static stubserver.TradeEndpoints.object;

/**
 * Stand-in server endpoints of the nativelib cart: the cart on mall.example/cart, the change-spec
 * popup's sku view on mall.example/item (the product page's, from KeplerEndpoints) and stock on stock.example. The
 * cart is the in-memory state "kepler:cart" that the product page's add (KeplerEndpoints) fills: lines {id, num,
 * pack}, here with {checked, promo, yb} (the chosen promotion and warranty); products come from cart_skus.json (with
 * their promotions and gift), packs and warranties from the product pages (pd_items.json). Answers are JSONP
 * ("android(...)") when the request names a callback.
 */
final class CartEndpoints {

    /** The cart's lines, in the order they were added. */
    static final List<JsonObject> CART = StubData.state("kepler:cart");

    private CartEndpoints() {
    }

    static void register() {
        String host = "mall.example";
        StubServer.route(host, "/cart/cartview", call -> answer(call, view()));
        StubServer.route(host, "/cart/addcmdy", call -> change(call, "add"));
        StubServer.route(host, "/cart/rmvcmdy", call -> change(call, "remove"));
        StubServer.route(host, "/cart/checkcmdy", call -> change(call, "check"));
        StubServer.route(host, "/cart/uncheckcmdy", call -> change(call, "uncheck"));
        StubServer.route(host, "/cart/modifycmdynum", call -> change(call, "num"));
        StubServer.route(host, "/cart/modifycmdypromo", call -> change(call, "promo"));
        StubServer.route(host, "/cart/getveninfos", call -> answer(call, venderInfos(call.param("vid"))));
        StubServer.route(host, "/cart/merge", call -> answer(call, object("errCode", 0)));
        StubServer.route(host, "/item/loadMySkuViewJson", call -> answer(call, KeplerEndpoints.skuInfo(call.param("sku"), call.param("areaid"))));
        StubServer.route("stock.example", "/stocks", CartEndpoints::stocks);
    }

    /**
     * Applies each item of commlist ("skuId,0,num,skuId,type,packId,promoId" joined by $; a warranty of a product is
     * "platformId,,num,skuId,8,skuId,,", 7 in a suit), then answers the cart.
     */
    private static Object change(StubServer.Call call, String action) {
        String commlist = call.param("commlist");
        synchronized (CART) {
            boolean all = "1".equals(call.param("all"));
            for (String item : commlist == null ? new String[0] : commlist.split("\\$")) {
                String[] fields = item.split(",", -1);
                if (fields.length > 4 && fields[4].matches("[78]")) {
                    JsonObject line = line(fields[3]);
                    if (line != null && "add".equals(action)) {
                        line.addProperty("yb", fields[0]);
                    } else if (line != null && "remove".equals(action)) {
                        line.remove("yb");
                    }
                    continue;
                }
                if (fields.length < 3 || fields[0].isEmpty()) {
                    continue;
                }
                String skuId = fields[0];
                int num = fields[2].matches("\\d+") ? Integer.parseInt(fields[2]) : 1;
                JsonObject line = line(skuId);
                if ("add".equals(action)) {
                    if (StubData.find("cart_skus", "skuId", skuId) == null) {
                        return answer(call, error("商品不存在"));
                    }
                    line = line(skuId, false);
                    line.addProperty("num", line.get("num").getAsInt() + num);
                    line.addProperty("checked", true);
                } else if (line != null && "remove".equals(action)) {
                    CART.remove(line);
                } else if (line != null && "num".equals(action)) {
                    line.addProperty("num", num);
                } else if (line != null && ("check".equals(action) || "uncheck".equals(action))) {
                    line.addProperty("checked", "check".equals(action));
                } else if (line != null && "promo".equals(action) && fields.length > 6) {
                    line.addProperty("promo", fields[6]);
                }
            }
            if (all && ("check".equals(action) || "uncheck".equals(action))) {
                for (JsonObject line : CART) {
                    line.addProperty("checked", "check".equals(action));
                }
            }
        }
        return answer(call, view());
    }

    private static JsonObject line(String skuId) {
        for (JsonObject line : CART) {
            if (line.get("id").getAsString().equals(skuId)) {
                return line;
            }
        }
        return null;
    }

    /** Whether a line is checked; a line that never was checked or unchecked is. */
    static boolean checked(JsonObject line) {
        return !line.has("checked") || line.get("checked").getAsBoolean();
    }

    /** The line of that product or pack, added empty (num 0) when the cart has none; the caller holds the cart's lock. */
    static JsonObject line(String id, boolean pack) {
        JsonObject line = line(id);
        if (line == null) {
            line = object("id", id);
            line.addProperty("pack", pack);
            line.addProperty("num", 0);
            CART.add(line);
        }
        return line;
    }

    /**
     * The cart as the code reads it: shops (venderCart) with their products and suits (pack lines, at the pack's price),
     * the warranties on offer for the products (platformInfos, from the product page's services) and the totals in fen;
     * a line's chosen promotion takes its cut off each piece, its chosen warranty adds its price.
     */
    static JsonObject view() {
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        JsonArray platformInfos = new JsonArray();
        long total = 0;
        long discount = 0;
        int count = 0;
        int checkedCount = 0;
        boolean allChecked = true;
        synchronized (CART) {
            for (JsonObject line : CART) {
                String id = line.get("id").getAsString();
                boolean isPack = line.get("pack").getAsBoolean();
                JsonObject pack = isPack ? pack(id) : null;
                JsonObject sku = StubData.find("cart_skus", "skuId", pack == null ? id : pack.getAsJsonArray("skus").get(0).getAsString());
                if (sku == null || isPack && pack == null) {
                    continue;
                }
                String vid = sku.get("vid").getAsString();
                JsonObject shop = shops.get(vid);
                if (shop == null) {
                    shop = new JsonObject();
                    JsonObject popInfo = object("vid", vid);
                    popInfo.addProperty("vname", sku.get("vname").getAsString());
                    popInfo.addProperty("shopId", sku.get("shopId").getAsString());
                    popInfo.addProperty("type", sku.get("venderType").getAsString());
                    shop.add("popInfo", popInfo);
                    shop.add("products", new JsonArray());
                    shop.add("suits", new JsonArray());
                    shops.put(vid, shop);
                }
                int num = line.get("num").getAsInt();
                boolean checked = checked(line);
                long price = 0;
                long cut = 0;
                int pieces = 1;
                if (pack == null) {
                    JsonObject product = product(sku, num, checked);
                    price = Long.parseLong(sku.get("price").getAsString());
                    JsonArray promotions = new JsonArray();
                    for (JsonElement element : sku.has("promotions") ? sku.getAsJsonArray("promotions") : new JsonArray()) {
                        JsonObject promotion = copy(element);
                        boolean chosen = line.has("promo") && line.get("promo").getAsString().equals(promotion.get("pid").getAsString());
                        promotion.addProperty("sstate", chosen ? "1" : "0");
                        cut += chosen ? Long.parseLong(promotion.get("cut").getAsString()) : 0;
                        promotions.add(promotion);
                    }
                    product.add("selectPromotion", promotions);
                    JsonObject promotion = object("price", String.valueOf(price - cut));
                    promotion.addProperty("discount", String.valueOf(cut));
                    product.getAsJsonObject("mainSku").add("promotion", promotion);
                    JsonArray warranties = new JsonArray();
                    for (JsonElement element : KeplerEndpoints.item(id, "services")) {
                        JsonObject sort = element.getAsJsonObject();
                        JsonObject offer = object("skuId", id);
                        offer.addProperty("brandId", sort.get("sortId").getAsString());
                        offer.addProperty("brandName", sort.get("sortName").getAsString());
                        JsonArray configs = new JsonArray();
                        for (JsonElement each : sort.getAsJsonArray("products")) {
                            JsonObject service = each.getAsJsonObject();
                            String platformId = service.get("platformPid").getAsString();
                            JsonObject config = object("platformId", platformId);
                            config.addProperty("platformName", service.get("sortName").getAsString());
                            config.addProperty("price", service.get("price").getAsString());
                            configs.add(config);
                            if (line.has("yb") && line.get("yb").getAsString().equals(platformId)) {
                                long fen = OldStackEndpoints.fen(service.get("price"));
                                JsonObject ybsku = object("id", platformId);
                                ybsku.addProperty("name", service.get("sortName").getAsString());
                                ybsku.addProperty("price", String.valueOf(fen));
                                ybsku.addProperty("num", String.valueOf(num));
                                JsonObject warranty = new JsonObject();
                                warranty.add("ybsku", ybsku);
                                warranties.add(warranty);
                                price += fen;
                            }
                        }
                        offer.add("platformConfigVOs", configs);
                        platformInfos.add(offer);
                    }
                    product.add("ybList", warranties);
                    shop.getAsJsonArray("products").add(product);
                } else {
                    JsonArray products = new JsonArray();
                    for (JsonElement skuId : pack.getAsJsonArray("skus")) {
                        JsonObject part = StubData.find("cart_skus", "skuId", skuId.getAsString());
                        products.add(product(part, 1, checked));
                        price += Long.parseLong(part.get("price").getAsString());
                    }
                    long packPrice = OldStackEndpoints.fen(pack.get("packPrice"));
                    cut = price - packPrice;
                    pieces = products.size();
                    JsonObject suit = object("id", id);
                    suit.addProperty("num", String.valueOf(num));
                    suit.addProperty("checkType", checked ? "1" : "0");
                    suit.addProperty("price", String.valueOf(packPrice));
                    suit.addProperty("name", "优惠套装");
                    // the cart sends a suit's promotion id as its line's id (CartParams.buildPackParam)
                    JsonObject promotion = object("pid", id);
                    promotion.addProperty("discount", String.valueOf(cut));
                    suit.add("promotion", promotion);
                    suit.add("products", products);
                    shop.getAsJsonArray("suits").add(suit);
                }
                count += num * pieces;
                if (checked) {
                    checkedCount += num * pieces;
                    total += price * num;
                    discount += cut * num;
                } else {
                    allChecked = false;
                }
            }
        }
        JsonObject cart = object("allChecked", allChecked && count > 0 ? "1" : "0");
        cart.addProperty("totalPrice", String.valueOf(total));
        cart.addProperty("totalDiscount", String.valueOf(discount));
        cart.addProperty("factPrice", String.valueOf(total - discount));
        cart.addProperty("cashBack", "0");
        cart.addProperty("mainSkuNum", String.valueOf(count));
        cart.addProperty("mainSkuCount", String.valueOf(count));
        cart.addProperty("chkMainSkuNum", String.valueOf(checkedCount));
        JsonArray venderCart = new JsonArray();
        for (JsonObject shop : shops.values()) {
            venderCart.add(shop);
        }
        cart.add("venderCart", venderCart);
        JsonObject view = object("errId", "0");
        view.add("cart", cart);
        view.add("platformInfos", platformInfos);
        return view;
    }

    /** A product of the view, with the gift that comes with each piece (a product of cart_skus.json). */
    private static JsonObject product(JsonObject sku, int num, boolean checked) {
        JsonObject product = object("num", String.valueOf(num));
        product.addProperty("checkType", checked ? "1" : "0");
        product.add("mainSku", sku(sku, 1));
        if (sku.has("gift")) {
            JsonArray skus = new JsonArray();
            skus.add(sku(StubData.find("cart_skus", "skuId", sku.get("gift").getAsString()), num));
            JsonObject gifts = new JsonObject();
            gifts.add("skus", skus);
            product.add("gifts", gifts);
        }
        return product;
    }

    private static JsonObject sku(JsonObject sku, int num) {
        JsonObject view = object("id", sku.get("skuId").getAsString());
        view.addProperty("name", sku.get("name").getAsString());
        view.addProperty("num", String.valueOf(num));
        view.addProperty("image", sku.get("image").getAsString());
        view.addProperty("price", sku.get("price").getAsString());
        return view;
    }

    /** The pack of a pack line among the product pages' packs (pd_items.json), or null; the line's id is the pack's id and its skus ("3001_100001_100002"). */
    static JsonObject pack(String id) {
        for (JsonElement page : StubData.list("pd_items")) {
            for (JsonElement pack : KeplerEndpoints.item(page.getAsJsonObject().get("skuId").getAsString(), "packs")) {
                if (pack.getAsJsonObject().get("packId").getAsString().equals(id.split("_")[0])) {
                    return pack.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The shop names of the venders in vids ("12,34"; or null): {venInfos:[{vid, shopname}]}. */
    static JsonObject venderInfos(String vids) {
        JsonArray infos = new JsonArray();
        List<String> seen = new ArrayList<>();
        vids = vids == null ? "" : vids;
        for (JsonElement element : StubData.list("cart_skus")) {
            JsonObject sku = element.getAsJsonObject();
            String vid = sku.get("vid").getAsString();
            if (("," + vids + ",").contains("," + vid + ",") && !seen.contains(vid)) {
                seen.add(vid);
                JsonObject info = object("vid", vid);
                info.addProperty("shopname", sku.get("vname").getAsString());
                infos.add(info);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("venInfos", infos);
        return answer;
    }

    /** Stock of skuIds ("1,2"): {skuId:{StockState:33|34, rn}} (34 is out of stock; rn -1 unless 5 or fewer remain). */
    private static Object stocks(StubServer.Call call) {
        JsonObject answer = new JsonObject();
        for (String skuId : (call.param("skuIds") == null ? "" : call.param("skuIds")).split(",")) {
            JsonObject sku = StubData.find("cart_skus", "skuId", skuId);
            if (sku != null) {
                int stock = sku.get("stock").getAsInt();
                JsonObject state = object("StockState", stock > 0 ? 33 : 34);
                state.addProperty("rn", stock <= 5 ? stock : -1);
                answer.add(skuId, state);
            }
        }
        return answer(call, answer);
    }

    private static JsonObject error(String message) {
        JsonObject error = object("errId", "1");
        error.addProperty("errMsg", message);
        return error;
    }
}
