package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server endpoints of the old product page, its reviews, parameters and description, the arrival notice
 * (app.shop.example: aitem/getdetail, aitem/param, aitem/introduction, mynotify/addMynotify, ahotkey/GET) and the
 * search (mb.shop.example: Search/page, search/suggest, review/get) of the old module stack. Products come from products.json,
 * their page details (category path, picture count, stock and its districts, flash sale, parameters, description,
 * reviews) from old_product_details.json, hot words from old_hotwords.json; arrival notices are state per product.
 */
final class ProductEndpoints {
    private static final int REVIEW_PAGE_SIZE = 10;
    /** Price bands of the search filter: the lower bound of each, in yuan. */
    private static final int[] PRICE_BANDS = {0, 100, 200};

    private ProductEndpoints() {
    }

    /** The acts of app.shop.example/json.php of this area, or null for another area's act. */
    static Object app(StubServer.Call call) {
        String act = call.param("mod") + "/" + call.param("act");
        switch (act) {
            case "aitem/getdetail":
                return detail(call.param("pid"), call.param("district"));
            case "aitem/param": {
                JsonObject details = details(call.param("pid"));
                return details == null ? error(1, "no such product") : OldStackEndpoints.ok(details.get("params"));
            }
            case "aitem/introduction": {
                JsonObject details = details(call.param("pid"));
                return details == null ? error(1, "no such product") : OldStackEndpoints.ok(details.get("intro"));
            }
            case "mynotify/addMynotify": {
                if (StubData.find("products", "skuId", String.valueOf(call.param("pid"))) == null) {
                    return error(1, "商品不存在");
                }
                JsonObject notice = new JsonObject();
                notice.addProperty("email", call.param("email"));
                StubData.state("oldnotice:" + call.param("pid")).add(notice);
                return OldStackEndpoints.ok(new JsonObject());
            }
            case "ahotkey/GET": {
                JsonArray list = new JsonArray();
                for (JsonElement hot : StubData.list("old_hotwords")) {
                    String word = hot.getAsJsonObject().get("word").getAsString();
                    list.add(word(word, found(word, null, null).size()));
                }
                JsonObject answer = OldStackEndpoints.ok(new JsonObject());
                answer.add("list", list);
                return answer;
            }
            default:
                return null;
        }
    }

    /** The acts of mb.shop.example/json.php of this area, or null for another area's act. */
    static Object mb(StubServer.Call call) {
        String act = call.param("mod") + "/" + call.param("act");
        switch (act) {
            case "review/get":
                return reviews(call);
            case "search/suggest":
                return suggest(String.valueOf(call.param("keywords")));
            case "Search/page":
                // The result list sends the district in its body; the filter asks with no body.
                return call.param("districtId") != null ? results(call) : filters(call);
            default:
                return null;
        }
    }

    private static JsonObject details(String pid) {
        return StubData.find("old_product_details", "pid", String.valueOf(pid));
    }

    /** The product's stock in the district: its stock there (stocks), else its stock. */
    private static String stock(JsonObject details, String district) {
        JsonElement there = details.has("stocks") ? details.getAsJsonObject("stocks").get(String.valueOf(district)) : null;
        return (there != null ? there : details.get("stock")).getAsString();
    }

    /**
     * data.normal of a product: products.json with its page details, the stock in the district; review counts by kind
     * and the good rate. A product on flash sale also has data.qiang: its sale price and limit, on sale (while in
     * stock) for the seconds left to its end.
     */
    private static Object detail(String pid, String district) {
        JsonObject product = StubData.find("products", "skuId", String.valueOf(pid));
        if (product == null) {
            return error(1, "商品不存在");
        }
        JsonObject details = details(pid);
        JsonObject normal = new JsonObject();
        normal.addProperty("productId", Long.parseLong(pid));
        normal.addProperty("productCharId", pid);
        normal.add("name", product.get("title"));
        // prices in fen, the price text in yuan
        normal.addProperty("price", OldStackEndpoints.fen(product.get("price")));
        normal.addProperty("displayPriceStr", product.get("price").getAsString());
        normal.addProperty("marketPrice", Math.max(0, OldStackEndpoints.fen(product.get("orginPrice"))));
        normal.add("promotionWord", product.get("remark"));
        normal.add("mainPic", product.get("imageUrl"));
        normal.addProperty("picNum", details == null ? 1 : details.get("picNum").getAsInt());
        String stock = details == null ? "" : stock(details, district);
        normal.addProperty("stock", stock);
        normal.addProperty("saleType", stock.equals("无货") ? 2 : 1);
        normal.addProperty("lowestNum", 1);
        normal.addProperty("numLimit", 999999);
        int[] counts = new int[3];
        for (JsonElement review : details == null ? new JsonArray() : details.getAsJsonArray("reviews")) {
            counts[kind(review.getAsJsonObject().get("star").getAsInt())]++;
        }
        JsonObject reviewCount = new JsonObject();
        reviewCount.addProperty("satisfied", counts[0]);
        reviewCount.addProperty("general", counts[1]);
        reviewCount.addProperty("unsatisfied", counts[2]);
        int all = counts[0] + counts[1] + counts[2];
        reviewCount.addProperty("rate", all == 0 ? 100 : counts[0] * 100 / all);
        normal.add("reviewCount", reviewCount);
        JsonObject data = new JsonObject();
        data.add("normal", normal);
        if (details != null && details.has("qiang")) {
            JsonObject sale = details.getAsJsonObject("qiang");
            JsonObject qiang = new JsonObject();
            qiang.add("pid", normal.get("productId"));
            qiang.addProperty("p_char_id", pid);
            qiang.add("pic_num", normal.get("picNum"));
            qiang.add("title", product.get("title"));
            qiang.add("subTitle", product.get("remark"));
            qiang.add("qiangPrice", sale.get("price"));
            qiang.add("numMax", sale.get("numMax"));
            qiang.addProperty("numMin", 1);
            qiang.addProperty("appointmentType", 1);
            qiang.addProperty("appointmentTime", Math.max(0, sale.get("end").getAsLong() - System.currentTimeMillis() / 1000));
            qiang.addProperty("saleType", stock.equals("无货") ? 0 : 1);
            data.add("qiang", qiang);
        }
        return OldStackEndpoints.ok(data);
    }

    /** 0 satisfied (4-5 stars), 1 general (3), 2 unsatisfied (1-2). */
    private static int kind(int star) {
        return star >= 4 ? 0 : star == 3 ? 1 : 2;
    }

    /** One page (from 1) of a product's reviews of one kind. */
    private static Object reviews(StubServer.Call call) {
        JsonObject details = details(call.param("pid"));
        if (details == null) {
            return error(1, "no such product");
        }
        int kind = String.valueOf(call.param("type")).startsWith("satisfied") ? 0
                : String.valueOf(call.param("type")).startsWith("general") ? 1 : 2;
        List<JsonElement> chosen = new ArrayList<>();
        for (JsonElement review : details.getAsJsonArray("reviews")) {
            if (kind(review.getAsJsonObject().get("star").getAsInt()) == kind) {
                chosen.add(review);
            }
        }
        int page = Math.max(1, Integer.parseInt(String.valueOf(call.param("page"))));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * REVIEW_PAGE_SIZE; i < Math.min(chosen.size(), page * REVIEW_PAGE_SIZE); i++) {
            data.add(chosen.get(i));
        }
        JsonObject answer = OldStackEndpoints.ok(data);
        answer.addProperty("img_prefix", "http://img.shop.example/review/");
        answer.addProperty("thumb_prefix", "http://img.shop.example/review/thumb/");
        return answer;
    }

    /** The products whose title holds the keyword and whose details carry the category path, in the price band picked. */
    private static List<JsonObject> found(String keyword, String path, String option) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : StubData.list("products")) {
            JsonObject product = element.getAsJsonObject();
            JsonObject details = details(product.get("skuId").getAsString());
            if ((keyword == null || product.get("title").getAsString().toLowerCase().contains(keyword.toLowerCase()))
                    && (path == null || details != null && details.get("path").getAsString().equals(path))
                    && (option == null || option.contains("价格:" + band(product.get("price").getAsDouble())))) {
                found.add(product);
            }
        }
        return found;
    }

    private static String band(double price) {
        for (int i = PRICE_BANDS.length - 1; i > 0; i--) {
            if (price >= PRICE_BANDS[i]) {
                return i == PRICE_BANDS.length - 1 ? PRICE_BANDS[i] + "以上" : PRICE_BANDS[i] + "-" + (PRICE_BANDS[i + 1] - 1);
            }
        }
        return "0-" + (PRICE_BANDS[1] - 1);
    }

    private static Object results(StubServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject product : found(call.param("keyword"), call.param("path"), call.param("option"))) {
            JsonObject details = details(product.get("skuId").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("productId", product.get("skuId").getAsLong());
            item.add("productCharId", product.get("skuId"));
            item.add("productName", product.get("title"));
            item.addProperty("showPrice", OldStackEndpoints.fen(product.get("price")));
            item.add("promotionWord", product.get("remark"));
            item.addProperty("discussCount", details == null ? 0 : details.getAsJsonArray("reviews").size());
            item.addProperty("onlineQuantity", details != null && stock(details, call.param("districtId")).equals("无货") ? 0 : 99);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("list", list);
        return OldStackEndpoints.ok(data);
    }

    /** The filter of a search: the price bands of the products it finds. */
    private static Object filters(StubServer.Call call) {
        Map<String, Boolean> bands = new LinkedHashMap<>();
        for (JsonObject product : found(call.param("keyword"), call.param("path"), null)) {
            bands.put(band(product.get("price").getAsDouble()), true);
        }
        JsonArray options = new JsonArray();
        for (String band : bands.keySet()) {
            JsonObject option = new JsonObject();
            option.addProperty("name", band);
            options.add(option);
        }
        JsonObject price = new JsonObject();
        price.addProperty("name", "价格");
        price.add("options", options);
        JsonArray data = new JsonArray();
        data.add(price);
        return OldStackEndpoints.ok(data);
    }

    /** The words of product titles that start with what was typed, with the number of products holding each. */
    private static Object suggest(String typed) {
        Map<String, Integer> words = new LinkedHashMap<>();
        for (JsonElement element : StubData.list("products")) {
            for (String word : element.getAsJsonObject().get("title").getAsString().split(" ")) {
                if (word.startsWith(typed) && !words.containsKey(word)) {
                    words.put(word, found(word, null, null).size());
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> entry : words.entrySet()) {
            list.add(word(entry.getKey(), entry.getValue()));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return OldStackEndpoints.ok(data);
    }

    private static JsonArray word(String word, int count) {
        JsonArray pair = new JsonArray();
        pair.add(word);
        pair.add(count);
        return pair;
    }

    private static JsonObject error(int errno, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.addProperty("msg", message);
        answer.addProperty("data", message);
        return answer;
    }
}
