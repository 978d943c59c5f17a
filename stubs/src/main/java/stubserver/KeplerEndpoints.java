/*
 * Serves fixed answers for the sign-in, product page, area, cart and error log routes, built from
 * the cart_skus and pd_items data, with tokens, logs and taken coupons held only in memory and
 * cart changes made to the cart list of CartEndpoints; every answer except those of the token and
 * log routes is wrapped as android(...) whatever callback the client sends.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.TradeEndpoints.copy;
import static stubserver.TradeEndpoints.object;

/**
 * Stand-in server endpoints of the nativelib part: sign-in token, product page (info, coupons, promotions,
 * warranties, recommendations, comments, packs, detail texts), areas, headless add to cart and buy now, error log.
 * Products are cart_skus.json joined with pd_items.json; the cart and the taken coupons are in-memory state. Answers
 * are JSONP (android(...)) where the client asks for callback=android.
 */
final class KeplerEndpoints {

    private static final Pattern COMMENT_PAGE = Pattern.compile("/productpage/p-(\\w+)-s-(\\d+)-t-\\d+-p-(\\d+)\\.html");

    private KeplerEndpoints() {
    }

    static void register() {
        StubServer.route("kepler.jd.com", "/oauth/token", KeplerEndpoints::token);
        StubServer.route("kepler.jd.com", "/console/log/submit", call -> {
            StubData.state("kepler:log").add(object("log", call.param("log")));
            return "{\"code\":0}";
        });
        StubServer.route("api.shop.example", "/item/loadMySkuViewJson", call -> jsonp(skuInfo(call.param("sku"), call.param("areaid"))));
        StubServer.route("api.shop.example", "/item/getCouponList", KeplerEndpoints::coupons);
        StubServer.route("api.shop.example", "/item/obtainshopfreecoupon", KeplerEndpoints::obtainCoupon);
        StubServer.route("api.shop.example", "/item/getPromoJson", call -> jsonp(promotions(call.param("sku"))));
        StubServer.route("api.shop.example", "/item/getNoLoginPromoJson", call -> jsonp(promotions(call.param("sku"))));
        StubServer.route("api.shop.example", "/cart/ybBySkuId", KeplerEndpoints::services);
        StubServer.route("api.shop.example", "/item/description", call -> jsonp(object("content", text(call, "description"))));
        StubServer.route("api.shop.example", "/item/content", call -> jsonp(object("content", "品牌：" + text(call, "brandName") + "<br>重量：" + text(call, "weight"))));
        StubServer.route("api.shop.example", "/item/packInfo", call -> {
            JsonObject answer = object("packList", text(call, "packList"));
            answer.addProperty("afterSale", text(call, "afterSale"));
            return jsonp(answer);
        });
        StubServer.route("recommend.shop.example", "/diviner", KeplerEndpoints::recommend);
        StubServer.route("reviews.shop.example", "/productpage/*", KeplerEndpoints::comments);
        StubServer.route("suit.shop.example", "/recommend", KeplerEndpoints::packs);
        StubServer.route("area.shop.example", "/area/get", call -> {
            JsonArray areas = new JsonArray();
            for (JsonElement area : StubData.list("areas")) {
                if (area.getAsJsonObject().get("fid").getAsString().equals(call.param("fid"))) {
                    areas.add(area);
                }
            }
            return jsonp(areas);
        });
        StubServer.route("kepler.shop.example", "/cart/addcmdy", KeplerEndpoints::addToCart);
        StubServer.route("kepler.shop.example", "/cart/directJBuy", KeplerEndpoints::buyNow);
    }

    /** Exchanges a non-empty authorization code of an app key for a token, kept in state "kepler:tokens". */
    private static Object token(StubServer.Call call) {
        String code = call.param("code");
        if (code == null || code.isEmpty() || call.param("app_key") == null) {
            return "{\"code\":1,\"msg\":\"invalid code\"}";
        }
        String token = "kt" + Integer.toHexString((call.param("app_key") + ":" + code).hashCode());
        JsonObject answer = object("code", "0");
        answer.addProperty("access_token", token);
        answer.addProperty("refresh_token", "r" + token);
        answer.addProperty("expires_in", "86400");
        answer.addProperty("time", String.valueOf(System.currentTimeMillis()));
        answer.addProperty("token_type", "bearer");
        answer.addProperty("uid", "u" + Integer.toHexString(code.hashCode()));
        StubData.state("kepler:tokens").add(answer);
        return answer.toString();
    }

    static String jsonp(JsonElement json) {
        return "android(" + json + ")";
    }

    /** The product's page data, or an empty object. */
    private static JsonObject page(String sku) {
        JsonObject page = StubData.find("pd_items", "skuId", sku);
        return page == null ? new JsonObject() : page;
    }

    static JsonArray item(String sku, String field) {
        JsonElement value = page(sku).get(field);
        return value == null ? new JsonArray() : value.getAsJsonArray();
    }

    /** The product's promotion entries; the page reads the first, so a product without promotions answers one without items. */
    private static JsonArray promotions(String sku) {
        JsonArray entries = item(sku, "promotions");
        if (entries.size() == 0) {
            entries = new JsonArray();
            JsonObject none = new JsonObject();
            none.add("pis", new JsonArray());
            entries.add(none);
        }
        return entries;
    }

    private static String text(StubServer.Call call, String field) {
        JsonElement value = page(call.param("sku")).get(field);
        return value == null ? "" : value.getAsString();
    }

    /** An amount in fen ("12800") as yuan text ("128.00"). */
    static String yuan(String cents) {
        return String.format("%.2f", Long.parseLong(cents) / 100.0);
    }

    static JsonObject skuInfo(String sku, String area) {
        JsonObject base = StubData.find("cart_skus", "skuId", sku);
        JsonObject answer = new JsonObject();
        if (base == null) {
            answer.addProperty("retCode", "1");
            answer.addProperty("msg", "no such product");
            return answer;
        }
        JsonObject page = page(sku);
        JsonObject item = new JsonObject();
        item.addProperty("skuId", sku);
        item.addProperty("skuName", base.get("name").getAsString());
        item.addProperty("pName", base.get("name").getAsString());
        item.addProperty("venderID", base.get("vid").getAsString());
        item.addProperty("warestatus", "1");
        item.addProperty("description", page.has("description") ? page.get("description").getAsString() : "");
        item.add("category", page.has("category") ? page.get("category") : new JsonArray());
        item.add("image", page.has("images") ? page.get("images") : new JsonArray());
        item.addProperty("attr", "");
        item.add("spAttr", new JsonObject());
        JsonObject shop = object("name", base.get("vname").getAsString());
        shop.addProperty("shopId", base.get("shopId").getAsString());
        item.add("shopInfo", shop);
        answer.add("item", item);
        answer.addProperty("image", base.get("image").getAsString());
        answer.addProperty("skuName", base.get("name").getAsString());
        answer.addProperty("areaId", area == null ? "1_72_4137_0" : area);
        answer.addProperty("retCode", "0");
        JsonObject price = object("id", sku);
        price.addProperty("p", yuan(base.get("price").getAsString()));
        answer.add("price", price);
        JsonObject stock = new JsonObject();
        boolean inStock = base.get("stock").getAsInt() > 0;
        stock.addProperty("StockState", inStock ? 33 : 34);
        stock.addProperty("StockStateName", inStock ? "现货" : "无货");
        answer.add("stock", stock);
        answer.add("AdvertCount", object("ad", ""));
        return answer;
    }

    private static Object coupons(StubServer.Call call) {
        JsonArray batches = new JsonArray();
        for (JsonElement element : item(call.param("sku"), "coupons")) {
            JsonObject coupon = copy(element);
            coupon.addProperty("applicability", !taken(coupon.get("roleId").getAsString()));
            batches.add(coupon);
        }
        JsonObject answer = object("result", "0");
        answer.add("batches", batches);
        return jsonp(answer);
    }

    private static boolean taken(String roleId) {
        List<JsonObject> taken = StubData.state("kepler:coupons");
        synchronized (taken) {
            for (JsonObject coupon : taken) {
                if (coupon.get("roleId").getAsString().equals(roleId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Takes a coupon once: {code:999} for success, {code:14} when it is already taken, {code:3} for an unknown one. */
    private static Object obtainCoupon(StubServer.Call call) {
        String roleId = call.param("ruleId");
        String key = call.param("key");
        for (JsonElement page : StubData.list("pd_items")) {
            for (JsonElement element : page.getAsJsonObject().getAsJsonArray("coupons")) {
                JsonObject coupon = element.getAsJsonObject();
                if (coupon.get("roleId").getAsString().equals(roleId) && coupon.get("encryptedKey").getAsString().equals(key)) {
                    if (taken(roleId)) {
                        return "android({code:14})";
                    }
                    StubData.state("kepler:coupons").add(object("roleId", roleId));
                    return "android({code:999})";
                }
            }
        }
        return "android({code:3})";
    }

    private static Object services(StubServer.Call call) {
        JsonArray answer = new JsonArray();
        String sku = call.param("productIds");
        for (JsonElement element : item(sku, "services")) {
            JsonObject service = copy(element);
            service.addProperty("productId", sku);
            answer.add(service);
        }
        return jsonp(answer);
    }

    private static Object recommend(StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonElement sku : item(call.param("sku"), "recommend")) {
            JsonObject base = StubData.find("cart_skus", "skuId", sku.getAsString());
            JsonObject entry = object("sku", sku.getAsString());
            entry.addProperty("t", base.get("name").getAsString());
            entry.addProperty("img", base.get("image").getAsString());
            entry.addProperty("jp", yuan(base.get("price").getAsString()));
            data.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return jsonp(answer);
    }

    /** One page (10) of a product's comments by score: 0 all, 3 good (4-5), 2 medium (2-3), 1 poor, 4 with pictures. */
    private static Object comments(StubServer.Call call) {
        Matcher m = COMMENT_PAGE.matcher(call.path);
        if (!m.matches()) {
            return jsonp(new JsonObject());
        }
        int score = Integer.parseInt(m.group(2));
        int page = Integer.parseInt(m.group(3));
        int good = 0, general = 0, poor = 0, show = 0;
        JsonArray all = item(m.group(1), "comments");
        JsonArray chosen = new JsonArray();
        for (JsonElement element : all) {
            JsonObject comment = element.getAsJsonObject();
            int stars = comment.get("score").getAsInt();
            boolean pictures = comment.getAsJsonArray("images").size() > 0;
            good += stars >= 4 ? 1 : 0;
            general += stars == 2 || stars == 3 ? 1 : 0;
            poor += stars == 1 ? 1 : 0;
            show += pictures ? 1 : 0;
            if (score == 0 || score == 3 && stars >= 4 || score == 2 && (stars == 2 || stars == 3)
                    || score == 1 && stars == 1 || score == 4 && pictures) {
                JsonObject copy = copy(comment);
                JsonArray images = new JsonArray();
                for (JsonElement image : comment.getAsJsonArray("images")) {
                    images.add(object("imgUrl", "//img30.cdn.example/shaidan/" + image.getAsString()));
                }
                copy.add("images", images);
                chosen.add(copy);
            }
        }
        JsonArray pageItems = new JsonArray();
        for (int i = page * 10; i < Math.min(chosen.size(), page * 10 + 10); i++) {
            pageItems.add(chosen.get(i));
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("commentCount", all.size());
        summary.addProperty("goodCount", good);
        summary.addProperty("generalCount", general);
        summary.addProperty("poorCount", poor);
        summary.addProperty("showCount", show);
        summary.addProperty("goodRateShow", all.size() == 0 ? 0 : good * 100 / all.size());
        JsonObject answer = new JsonObject();
        answer.add("productCommentSummary", summary);
        answer.add("comments", pageItems);
        return jsonp(answer);
    }

    private static Object packs(StubServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement element : item(call.param("sku"), "packs")) {
            JsonObject pack = element.getAsJsonObject();
            JsonArray products = new JsonArray();
            double listPrice = 0;
            String mainPicture = null;
            for (JsonElement sku : pack.getAsJsonArray("skus")) {
                JsonObject base = StubData.find("cart_skus", "skuId", sku.getAsString());
                JsonObject product = object("skuId", sku.getAsString());
                product.addProperty("skuName", base.get("name").getAsString());
                product.addProperty("skuPicUrl", base.get("image").getAsString());
                products.add(product);
                listPrice += Long.parseLong(base.get("price").getAsString()) / 100.0;
                mainPicture = mainPicture == null ? base.get("image").getAsString() : mainPicture;
            }
            double packPrice = pack.get("packPrice").getAsDouble();
            JsonObject entry = object("packId", pack.get("packId").getAsString());
            entry.addProperty("mainSkuPicUrl", mainPicture);
            entry.add("productList", products);
            entry.add("packPrice", amount(packPrice));
            entry.add("packListPrice", amount(listPrice));
            entry.add("discount", amount(Math.round((listPrice - packPrice) * 100) / 100.0));
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("packResponseList", list);
        JsonObject suit = new JsonObject();
        suit.add("data", data);
        JsonObject answer = new JsonObject();
        answer.add("suit", suit);
        return jsonp(answer);
    }

    private static JsonObject amount(double value) {
        JsonObject amount = new JsonObject();
        amount.addProperty("amount", value);
        return amount;
    }

    /**
     * Adds to the cart (state "kepler:cart"): commlist "sku,,num,sku,1,0,0" for one product or "packId,,num,,4,0,0"
     * for a pack. errId 0 with the cart's counts; 8969 when the stock is short; 2 for an unknown product.
     */
    private static Object addToCart(StubServer.Call call) {
        String[] parts = String.valueOf(call.param("commlist")).split(",", -1);
        List<JsonObject> cart = CartEndpoints.CART;
        JsonObject answer = new JsonObject();
        int num = parts.length > 2 && !parts[2].isEmpty() ? Integer.parseInt(parts[2]) : 1;
        JsonObject base = StubData.find("cart_skus", "skuId", parts[0]);
        boolean pack = parts.length > 4 && "4".equals(parts[4]);
        if (base == null && !pack) {
            answer.addProperty("errId", "2");
            return jsonp(answer);
        }
        if (!pack && base.get("stock").getAsInt() < num) {
            answer.addProperty("errId", "8969");
            return jsonp(answer);
        }
        int skus = 0, count = 0;
        synchronized (cart) {
            JsonObject line = CartEndpoints.line(parts[0], pack);
            line.addProperty("num", line.get("num").getAsInt() + num);
            line.addProperty("checked", true);
            for (JsonObject entry : cart) {
                skus++;
                count += entry.get("num").getAsInt();
            }
        }
        JsonObject counts = object("mainSkuNum", String.valueOf(skus));
        counts.addProperty("mainSkuCount", String.valueOf(count));
        counts.addProperty("allChecked", "1");
        counts.addProperty("chkMainSkuNum", String.valueOf(skus));
        answer.addProperty("errId", "0");
        answer.add("cart", counts);
        return jsonp(answer);
    }

    /**
     * Buy now: the product (commlist "sku,,num,sku,1,0,0") becomes the only checked line of the cart, which checkout
     * orders; a product in stock goes to checkout, one out of stock to the cart page.
     */
    private static Object buyNow(StubServer.Call call) {
        String[] parts = String.valueOf(call.param("commlist")).split(",", -1);
        String sku = parts[0];
        JsonObject base = StubData.find("cart_skus", "skuId", sku);
        JsonObject answer = new JsonObject();
        if (base == null) {
            answer.addProperty("errId", "2");
            return jsonp(answer);
        }
        List<JsonObject> cart = CartEndpoints.CART;
        synchronized (cart) {
            for (JsonObject entry : cart) {
                entry.addProperty("checked", false);
            }
            JsonObject line = CartEndpoints.line(sku, false);
            line.addProperty("num", parts.length > 2 && parts[2].matches("\\d+") ? Integer.parseInt(parts[2]) : 1);
            line.addProperty("checked", true);
        }
        answer.addProperty("errId", "0");
        answer.addProperty("redirectUrl", base.get("stock").getAsInt() > 0
                ? "https://kepler.jd.com/trade/tradeViewStatic.html" : "https://kepler.jd.com/cart/cartStatic.html");
        return jsonp(answer);
    }
}
