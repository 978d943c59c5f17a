package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.TradeEndpoints.answer;
import static stubserver.TradeEndpoints.object;

/**
 * Stand-in server endpoints of the nativelib cart (J73, J75, J76): the cart on mall.example/cart, the change-spec
 * popup's sku view on mall.example/item (the product page's, from KeplerEndpoints) and stock on stock.example. The
 * cart is the in-memory state "kepler:cart" that the product page's add (KeplerEndpoints) fills: lines {id, num,
 * pack}, here with {checked}; products come from cart_skus.json. Answers are JSONP ("android(...)") when the request
 * names a callback.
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

    /** Applies each item of commlist ("skuId,0,num,skuId,type,packId,promoId" joined by $), then answers the cart. */
    private static Object change(StubServer.Call call, String action) {
        String commlist = call.param("commlist");
        synchronized (CART) {
            boolean all = "1".equals(call.param("all"));
            for (String item : commlist == null ? new String[0] : commlist.split("\\$")) {
                String[] fields = item.split(",", -1);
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

    /** The cart as the code reads it: shops (venderCart) with their products, and the totals in fen. */
    static JsonObject view() {
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        long total = 0;
        int count = 0;
        int checkedCount = 0;
        boolean allChecked = true;
        synchronized (CART) {
            for (JsonObject line : CART) {
                JsonObject sku = StubData.find("cart_skus", "skuId", line.get("id").getAsString());
                if (sku == null) {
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
                    shops.put(vid, shop);
                }
                int num = line.get("num").getAsInt();
                boolean checked = checked(line);
                JsonObject mainSku = object("id", sku.get("skuId").getAsString());
                mainSku.addProperty("name", sku.get("name").getAsString());
                mainSku.addProperty("num", "1");
                mainSku.addProperty("image", sku.get("image").getAsString());
                mainSku.addProperty("price", sku.get("price").getAsString());
                JsonObject product = object("num", String.valueOf(num));
                product.addProperty("checkType", checked ? "1" : "0");
                product.add("mainSku", mainSku);
                shop.getAsJsonArray("products").add(product);
                count += num;
                if (checked) {
                    checkedCount += num;
                    total += Long.parseLong(sku.get("price").getAsString()) * num;
                } else {
                    allChecked = false;
                }
            }
        }
        JsonObject cart = object("allChecked", allChecked && count > 0 ? "1" : "0");
        cart.addProperty("totalPrice", String.valueOf(total));
        cart.addProperty("totalDiscount", "0");
        cart.addProperty("factPrice", String.valueOf(total));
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
        view.add("platformInfos", new JsonArray());
        return view;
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
