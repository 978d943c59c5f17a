package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

/**
 * Stand-in server endpoints of the old module stack, part 1 (issue 11), on app.shop.example/json.php and, through
 * {@link #mb}, the acts of mb.shop.example/json.php that belong to it: account summary (J29), points and balance
 * (J30), coupons (J31), favourites (J32), addresses (J33), categories (J35), version check (J37), products by id for
 * the browsing history (J40), flash sale, group buy and early/late market (J41) and the splash message (J44) from
 * old_events.json, recommended apps (J42, old_apps.json), messages (J43) and the SMS code and mobile binding of the
 * login (J28). Users, their points, coupons and messages come from
 * old_users.json, categories from old_categories.json, products from products.json; favourites, addresses, SMS
 * codes and bound mobiles are in-memory state per uid. A request without a known uid answers errno 500.
 */
final class OldModuleEndpoints {
    private static final int PAGE_SIZE = 10;
    private static final Random RANDOM = new Random();

    private OldModuleEndpoints() {
    }

    static void register() {
        StubServer.route("app.shop.example", "/json.php", OldModuleEndpoints::app);
    }

    private static Object app(StubServer.Call call) {
        String act = call.param("mod") + "/" + call.param("act");
        if (act.equals("amore/checkversion")) {
            return checkVersion();
        }
        if (act.equals("arecommapp/loadlist")) {
            JsonObject data = new JsonObject();
            data.add("list", StubData.list("old_apps"));
            return OldStackEndpoints.ok(data);
        }
        JsonObject event = StubData.find("old_events", "act", act);
        if (event != null) {
            return OldStackEndpoints.ok(event.get("data"));
        }
        Object product = ProductEndpoints.app(call);
        if (product != null) {
            return product;
        }
        if (act.equals("asearch/getbyids")) {
            return productsByIds(String.valueOf(call.param("ids")));
        }
        JsonObject user = user(call);
        if (user == null) {
            return error(500, "not logged in");
        }
        switch (act) {
            case "aorder/couponlist":
                return OldStackEndpoints.ok(user.get("coupons"));
            case "aorder/checkcoupon":
                for (JsonElement coupon : user.getAsJsonArray("coupons")) {
                    if (coupon.getAsJsonObject().get("code").getAsString().equals(call.param("couponcode"))) {
                        return OldStackEndpoints.ok(coupon);
                    }
                }
                return error(1, "invalid coupon");
            case "amessage/getMessage": {
                JsonObject answer = OldStackEndpoints.ok(user.get("messages"));
                int unread = 0;
                for (JsonElement message : user.getAsJsonArray("messages")) {
                    unread += message.getAsJsonObject().get("status").getAsInt() == 0 ? 1 : 0;
                }
                answer.addProperty("unread", unread);
                return answer;
            }
            case "asmscode/get": {
                JsonObject code = new JsonObject();
                code.addProperty("mobile", call.param("mobile"));
                code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
                state("sms", user).clear();
                state("sms", user).add(code);
                JsonObject answer = OldStackEndpoints.ok(new JsonObject());
                answer.addProperty("caption", "短信验证码");
                answer.addProperty("msg", "验证码已发送到 " + call.param("mobile"));
                answer.addProperty("timeout", 60);
                return answer;
            }
            case "asmscode/bindMobile": {
                List<JsonObject> sent = state("sms", user);
                if (sent.isEmpty() || !sent.get(0).get("code").getAsString().equals(call.param("verify_code"))
                        || !sent.get(0).get("mobile").getAsString().equals(call.param("mobile"))) {
                    return error(1, "验证码错误");
                }
                state("mobile", user).add(sent.remove(0));
                return OldStackEndpoints.ok(new JsonObject());
            }
            default:
                return error(404, "unknown act " + act);
        }
    }

    /**
     * The acts of mb.shop.example/json.php of this area, or null for another area's act.
     */
    static Object mb(StubServer.Call call) {
        String act = call.param("mod") + "/" + call.param("act");
        if (act.equals("Class/getnew")) {
            return categories(call);
        }
        if (!act.startsWith("user/") && !act.startsWith("myfavor/") && !act.startsWith("address/")) {
            return null;
        }
        JsonObject user = user(call);
        if (user == null) {
            return error(500, "not logged in");
        }
        switch (act) {
            case "user/profile":
                return profile(user);
            case "user/myintegral":
                return points(user, "points", call);
            case "user/mybalance":
                return points(user, "balance", call);
            case "myfavor/get":
                return favourites(user, call);
            case "myfavor/add":
                return addFavourite(user, call);
            case "myfavor/remove":
                state("favor", user).removeIf(f -> f.get("favor_id").getAsString().equals(call.param("favor_ids")));
                return OldStackEndpoints.ok(new JsonObject());
            case "address/get":
                return OldStackEndpoints.ok(array(state("address", user)));
            case "address/add":
            case "address/modify":
                return saveAddress(user, call);
            case "address/del":
                state("address", user).removeIf(a -> a.get("aid").getAsString().equals(call.param("aid")));
                return OldStackEndpoints.ok(new JsonObject());
            default:
                return error(404, "unknown act " + act);
        }
    }

    private static JsonObject user(StubServer.Call call) {
        String uid = call.param("uid");
        return uid == null ? null : StubData.find("old_users", "uid", uid);
    }

    private static List<JsonObject> state(String name, JsonObject user) {
        return StubData.state("old:" + name + ":" + user.get("uid").getAsString());
    }

    private static Object profile(JsonObject user) {
        JsonObject data = new JsonObject();
        for (String field : new String[]{"icsonid", "level", "levelDesc", "cash_point", "orderNums"}) {
            data.add(field, user.get(field));
        }
        int point = 0;
        for (JsonElement item : user.getAsJsonArray("points")) {
            point += item.getAsJsonObject().get("points").getAsInt();
        }
        data.addProperty("point", point);
        data.addProperty("favor_num", state("favor", user).size());
        data.addProperty("coupon_num", user.getAsJsonArray("coupons").size());
        return OldStackEndpoints.ok(data);
    }

    /** One page of point or balance entries with the total. */
    private static Object points(JsonObject user, String list, StubServer.Call call) {
        JsonArray all = user.getAsJsonArray(list);
        double total = 0;
        for (JsonElement item : all) {
            total += item.getAsJsonObject().get("points").getAsDouble();
        }
        JsonObject data = new JsonObject();
        data.add("items", page(all, call));
        data.addProperty("total_points", list.equals("points") ? String.valueOf((int) total) : String.format("%.2f", total));
        data.addProperty("msg", all.size() + " 条记录");
        return OldStackEndpoints.ok(data);
    }

    private static JsonArray page(JsonArray all, StubServer.Call call) {
        int page = Math.max(1, parse(call.param("page"), 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            items.add(all.get(i));
        }
        return items;
    }

    private static Object favourites(JsonObject user, StubServer.Call call) {
        JsonArray all = array(state("favor", user));
        JsonObject page = new JsonObject();
        page.addProperty("current_page", Math.max(1, parse(call.param("page"), 1)));
        page.addProperty("page_count", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonObject data = new JsonObject();
        data.add("list", page(all, call));
        data.add("page", page);
        return OldStackEndpoints.ok(data);
    }

    /** Adds a product of products.json; 404 when it is already a favourite, 1 for an unknown product. */
    private static Object addFavourite(JsonObject user, StubServer.Call call) {
        String pid = call.param("pid");
        JsonObject product = StubData.find("products", "skuId", pid);
        if (product == null) {
            return error(1, "unknown product");
        }
        for (JsonObject favourite : state("favor", user)) {
            if (favourite.get("product_id").getAsString().equals(pid)) {
                return error(404, "already a favourite");
            }
        }
        JsonObject favourite = new JsonObject();
        favourite.addProperty("favor_id", System.nanoTime());
        favourite.addProperty("product_id", Long.parseLong(pid));
        favourite.add("name", product.get("title"));
        favourite.add("price", product.get("price"));
        state("favor", user).add(0, favourite);
        JsonObject answer = OldStackEndpoints.ok(new JsonObject());
        answer.add("favor_id", favourite.get("favor_id"));
        return answer;
    }

    /** Adds an address (aid 0 or none) or replaces the one with the given aid. */
    private static Object saveAddress(JsonObject user, StubServer.Call call) {
        List<JsonObject> addresses = state("address", user);
        String aid = call.param("aid");
        JsonObject address = new JsonObject();
        address.addProperty("aid", aid == null || aid.equals("0") ? String.valueOf(System.nanoTime()) : aid);
        for (String field : new String[]{"name", "mobile", "phone", "district", "address", "zipcode", "workplace"}) {
            address.addProperty(field, call.param(field) == null ? "" : call.param(field));
        }
        addresses.removeIf(a -> a.get("aid").getAsString().equals(address.get("aid").getAsString()));
        addresses.add(address);
        return OldStackEndpoints.ok(address);
    }

    /** The category tree as text with its digest; the same digest tells the app to keep its copy. */
    private static Object categories(StubServer.Call call) {
        String tree = StubData.list("old_categories").toString();
        JsonObject data = new JsonObject();
        data.addProperty("md5", ShellEndpoints.md5(tree));
        if (!data.get("md5").getAsString().equals(call.param("fileMD5"))) {
            data.addProperty("fullCate", tree);
        }
        return OldStackEndpoints.ok(data);
    }

    /** The products of products.json with the given comma-separated ids, in that order. */
    private static Object productsByIds(String ids) {
        JsonArray products = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject product = StubData.find("products", "skuId", id.trim());
            if (product != null) {
                JsonObject item = new JsonObject();
                item.addProperty("product_id", Long.parseLong(id.trim()));
                item.add("name", product.get("title"));
                item.add("price", product.get("price"));
                products.add(item);
            }
        }
        return OldStackEndpoints.ok(products);
    }

    /** The latest release of releases.json. */
    private static Object checkVersion() {
        JsonArray releases = StubData.list("releases");
        JsonObject latest = releases.get(releases.size() - 1).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("version", latest.get("version").getAsInt());
        data.addProperty("url", "http://app.shop.example/download/app-" + latest.get("version").getAsString() + ".apk");
        data.add("desc", latest.get("description"));
        data.add("forceUpdate", latest.get("force"));
        return OldStackEndpoints.ok(data);
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private static int parse(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonObject error(int errno, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.addProperty("msg", message);
        return answer;
    }
}
