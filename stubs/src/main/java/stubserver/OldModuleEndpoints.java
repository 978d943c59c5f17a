package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

import static stubserver.TradeEndpoints.copy;

/**
 * Stand-in server endpoints of the old module stack on app.shop.example/json.php and, through
 * {@link #mb}, the acts of mb.shop.example/json.php that belong to it: account summary, points and balance,
 * coupons, favourites, addresses, categories, version check, products by id for
 * the browsing history, flash sale, group buy (paged, by category) and early/late market and the splash
 * message from old_events.json, recommended apps (old_apps.json), messages and the SMS code and mobile binding of the
 * login with its captcha, and the splash ads (old_screens.json). Users, their points, coupons and messages come from
 * old_users.json, categories from old_categories.json, products from products.json; favourites, addresses, SMS
 * codes and bound mobiles are in-memory state per uid. A request without a known uid answers errno 500.
 */
final class OldModuleEndpoints {
    private static final int PAGE_SIZE = 10;
    private static final String IMAGES = "http://img.shop.example/category/";
    private static final Random RANDOM = new Random();

    private OldModuleEndpoints() {
    }

    static void register() {
        StubServer.route("app.shop.example", "/json.php", OldModuleEndpoints::app);
        // Splash ads are full-screen portrait pictures.
        StubServer.route("st.store.example", "/static_v1/img/screen/*", call -> png(360, 640, call.path));
    }

    private static Object app(StubServer.Call call) {
        String act = call.param("mod") + "/" + call.param("act");
        Object afterSale = AfterSaleEndpoints.app(call);
        if (afterSale != null) {
            return afterSale;
        }
        if (act.equals("amore/checkversion")) {
            return checkVersion();
        }
        if (act.equals("arecommapp/loadlist")) {
            JsonObject data = new JsonObject();
            data.add("list", StubData.list("old_apps"));
            return OldStackEndpoints.ok(data);
        }
        if (act.equals("atuan/getpage")) {
            return groupBuys(call);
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
        if (act.equals("amessage/existsWait")) {
            JsonObject answer = OldStackEndpoints.ok(new JsonObject());
            answer.addProperty("read", user == null ? 0 : unread(user));
            return answer;
        }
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
                JsonArray messages = new JsonArray();
                for (JsonElement message : user.getAsJsonArray("messages")) {
                    JsonObject copy = copy(message.getAsJsonObject());
                    copy.addProperty("status", read(user, copy) ? 1 : copy.get("status").getAsInt());
                    messages.add(copy);
                }
                JsonObject answer = OldStackEndpoints.ok(messages);
                answer.addProperty("unread", unread(user));
                return answer;
            }
            case "amessage/setMsgStatus": {
                JsonObject read = new JsonObject();
                read.addProperty("msgid", String.valueOf(call.param("msgid")));
                state("read", user).add(read);
                return OldStackEndpoints.ok(new JsonObject());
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
     * The acts of mb.shop.example/json.php of this area, or null for another area's act; also the two-pane category,
     * the old home screen's floors (old_home.json), flash sale and events and the bottom-bar theme,
     * which carries the current event. Messages marked read are in-memory state per uid.
     */
    static Object mb(StubServer.Call call) {
        String act = call.param("mod") + "/" + call.param("act");
        switch (act) {
            case "Class/getnew":
                return categories(call);
            case "Class/getMmsCategory":
                return mmsCategories(call);
            case "home/config":
                return homeConfig();
            case "home/homeinfo": {
                JsonObject seckill = copy(StubData.find("old_events", "act", "aqiang/get").get("data"));
                for (JsonElement item : seckill.getAsJsonArray("list")) {
                    for (String price : new String[]{"price", "yixun_price"}) {
                        item.getAsJsonObject().addProperty(price, OldStackEndpoints.fen(item.getAsJsonObject().get(price)));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("seckillData", seckill);
                data.add("events", homeEvents());
                return OldStackEndpoints.ok(data);
            }
            case "home/theme": {
                JsonObject bottom = new JsonObject();
                bottom.add("bottom_event", StubData.find("old_events", "act", "amsgop/splash").get("data"));
                JsonObject data = new JsonObject();
                data.add("bottom", bottom);
                return OldStackEndpoints.ok(data);
            }
            default:
                break;
        }
        if (act.equals("home/getscreen")) {
            return screens(call);
        }
        if (act.equals("login/genderVImg")) {
            return captcha(call);
        }
        if (act.equals("login/loginDalvotiaVcode")) {
            return login(call);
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
                return OldStackEndpoints.ok(StubData.array(state("address", user)));
            case "address/add":
            case "address/modify":
                return saveAddress(user, call);
            case "address/del":
                state("address", user).removeIf(a -> a.get("aid").getAsString().equals(call.param("aid")));
                return OldStackEndpoints.ok(new JsonObject());
            case "address/getdetails":
                return addressDetails(parse(call.param("district"), 0));
            case "address/gettowns":
                return OldStackEndpoints.ok(towns(zoneOfGbId(parse(call.param("countyid"), 0))));
            default:
                return error(404, "unknown act " + act);
        }
    }

    /** The user of the uid parameter, else of the uid in the session cookie (as for a login that waits for a mobile). */
    private static JsonObject user(StubServer.Call call) {
        return call.param("uid") != null ? OldStackEndpoints.user(call) : OldStackEndpoints.cookieUser(call);
    }

    private static List<JsonObject> state(String name, JsonObject user) {
        return StubData.state("old:" + name + ":" + user.get("uid").getAsString());
    }

    private static Object profile(JsonObject user) {
        JsonObject data = new JsonObject();
        for (String field : new String[]{"icsonid", "level", "levelDesc", "cash_point", "orderNums"}) {
            data.add(field, user.get(field));
        }
        data.addProperty("point", OrderEndpoints.points(user));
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

    /** One page of the group buys of old_events.json whose product is in the category cid (all of them for "null"). */
    private static Object groupBuys(StubServer.Call call) {
        String cid = String.valueOf(call.param("cid"));
        JsonArray all = new JsonArray();
        for (JsonElement offer : StubData.find("old_events", "act", "atuan/getpage").getAsJsonObject("data").getAsJsonArray("list")) {
            JsonObject details = StubData.find("old_product_details", "pid", offer.getAsJsonObject().get("product_id").getAsString());
            if (cid.equals("null") || details != null && details.get("path").getAsString().startsWith(cid + "-")) {
                all.add(offer);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", Math.max(1, parse(call.param("page"), 1)));
        data.addProperty("pageCount", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.add("list", page(all, call));
        return OldStackEndpoints.ok(data);
    }

    private static Object favourites(JsonObject user, StubServer.Call call) {
        JsonArray all = StubData.array(state("favor", user));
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
        JsonObject[] region = region(parse(call.param("district"), 0));
        StringBuilder fullArea = new StringBuilder();
        for (JsonObject level : region) {
            fullArea.append(level == null ? "" : level.get("name").getAsString());
        }
        address.addProperty("fullArea", fullArea + address.get("address").getAsString());
        address.addProperty("gbAreaId", region[2] == null ? 0 : region[2].get("gbid").getAsInt());
        addresses.removeIf(a -> a.get("aid").getAsString().equals(address.get("aid").getAsString()));
        addresses.add(address);
        return OldStackEndpoints.ok(address);
    }

    /**
     * Province, city, zone and town (null where none) of a zone id or a town number of districts.json and
     * trade_towns.json.
     */
    private static JsonObject[] region(int district) {
        JsonObject town = StubData.find("trade_towns", "id", String.valueOf(district));
        int zoneId = town == null ? district : town.get("fid").getAsInt();
        for (JsonElement province : StubData.list("districts")) {
            for (JsonElement city : province.getAsJsonObject().getAsJsonArray("cities")) {
                for (JsonElement zone : city.getAsJsonObject().getAsJsonArray("zones")) {
                    if (zone.getAsJsonObject().get("id").getAsInt() == zoneId) {
                        return new JsonObject[]{province.getAsJsonObject(), city.getAsJsonObject(), zone.getAsJsonObject(), town};
                    }
                }
            }
        }
        return new JsonObject[4];
    }

    private static int zoneOfGbId(int gbId) {
        for (JsonElement province : StubData.list("districts")) {
            for (JsonElement city : province.getAsJsonObject().getAsJsonArray("cities")) {
                for (JsonElement zone : city.getAsJsonObject().getAsJsonArray("zones")) {
                    if (zone.getAsJsonObject().get("gbid").getAsInt() == gbId) {
                        return zone.getAsJsonObject().get("id").getAsInt();
                    }
                }
            }
        }
        return 0;
    }

    private static JsonArray towns(int zoneId) {
        JsonArray towns = new JsonArray();
        for (JsonElement town : StubData.list("trade_towns")) {
            if (town.getAsJsonObject().get("fid").getAsInt() == zoneId) {
                towns.add(town);
            }
        }
        return towns;
    }

    /** The region of a district (zone or town) with the towns of its zone keyed by number; status 1 = unknown. */
    private static Object addressDetails(int district) {
        JsonObject[] region = region(district);
        JsonObject data = new JsonObject();
        data.addProperty("status", region[2] == null ? 1 : 0);
        if (region[2] != null) {
            data.add("provinceSysNo", region[0].get("id"));
            data.add("provinceName", region[0].get("name"));
            data.add("citySysNo", region[1].get("id"));
            data.add("cityName", region[1].get("name"));
            data.add("gbAreaId", region[2].get("gbid"));
            data.add("districtName", region[2].get("name"));
            JsonObject towns = new JsonObject();
            for (JsonElement town : towns(region[2].get("id").getAsInt())) {
                towns.add(town.getAsJsonObject().get("id").getAsString(), town);
            }
            data.add("towns", towns);
        }
        return OldStackEndpoints.ok(data);
    }

    /** The splash ads of old_screens.json with their digest; errno 1 when the app's copy (verify) is current. */
    private static Object screens(StubServer.Call call) {
        JsonArray screens = StubData.list("old_screens");
        String md5 = ShellEndpoints.md5(screens.toString());
        JsonObject answer = md5.equals(call.param("verify")) ? error(1, "unchanged") : OldStackEndpoints.ok(screens);
        answer.addProperty("md5", md5);
        return answer;
    }

    /** A new four-digit code for the device, drawn as a PNG; the last code of a device is in state "old:vcode:<device>". */
    private static Object captcha(StubServer.Call call) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        List<JsonObject> codes = StubData.state("old:vcode:" + call.param("deviceId"));
        JsonObject entry = new JsonObject();
        entry.addProperty("code", code);
        codes.clear();
        codes.add(entry);
        return png(80, 30, code);
    }

    /** A white PNG of the size with the text drawn in black. */
    private static byte[] png(int width, int height, String text) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(java.awt.Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(java.awt.Color.BLACK);
        graphics.drawString(text, 20, height / 2 + 5);
        graphics.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /**
     * Site-account login of old_users.json: the code shown to the device (device_id) must match (else errno
     * -1006, and the code is used up), then the password, which the app sends XXTEA-encrypted with the account.
     * Data: [uid, skey, token], the token being md5(uid + the app's verify key). A user marked needsMobile with no
     * mobile bound yet gets errno -1001 with uid, skey and token, and binds one by SMS code.
     */
    private static Object login(StubServer.Call call) {
        List<JsonObject> codes = StubData.state("old:vcode:" + call.param("device_id"));
        boolean codeOk = !codes.isEmpty() && codes.get(0).get("code").getAsString().equalsIgnoreCase(String.valueOf(call.param("codeNum")));
        codes.clear();
        if (!codeOk) {
            return loginError(-1006, "验证码错误");
        }
        JsonObject user = StubData.find("old_users", "account", call.param("account"));
        if (user == null || !user.get("password").getAsString().equals(Xxtea.decryptPwd(call.param("account"), call.param("password")))) {
            return loginError(1, "帐号或密码错误");
        }
        String uid = user.get("uid").getAsString();
        if (user.has("needsMobile") && state("mobile", user).isEmpty()) {
            JsonObject bind = loginError(-1001, "请先绑定手机");
            bind.addProperty("uid", uid);
            bind.addProperty("skey", ShellEndpoints.md5(uid + System.nanoTime()));
            bind.addProperty("token", ShellEndpoints.md5(uid + "VERIFY_KEY_PLACEHOLDER"));
            return bind;
        }
        JsonArray data = new JsonArray();
        data.add(uid);
        data.add(ShellEndpoints.md5(uid + System.nanoTime()));
        data.add(ShellEndpoints.md5(uid + "VERIFY_KEY_PLACEHOLDER"));
        return OldStackEndpoints.ok(data);
    }

    /** The login's errors carry their message in "data". */
    private static JsonObject loginError(int errno, String message) {
        JsonObject answer = error(errno, message);
        answer.addProperty("data", message);
        return answer;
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

    /**
     * The category tree of old_categories.json for the two-pane page: per main category its id (its path's first
     * part), banners ("activity"), brands and second-level categories with their nodes, each with an image; an
     * answer with the digest the app sent leaves fullCate out.
     */
    private static Object mmsCategories(StubServer.Call call) {
        JsonArray full = new JsonArray();
        for (JsonElement element : StubData.list("old_categories")) {
            JsonObject top = element.getAsJsonObject();
            JsonArray second = new JsonArray();
            for (JsonElement subElement : top.getAsJsonArray("sub")) {
                JsonObject sub = subElement.getAsJsonObject();
                JsonArray third = new JsonArray();
                for (JsonElement node : sub.getAsJsonArray("nodes")) {
                    third.add(withImage(node.getAsJsonObject()));
                }
                String path = third.get(0).getAsJsonObject().get("path").getAsString();
                JsonObject entry = new JsonObject();
                entry.addProperty("id", path.substring(0, path.lastIndexOf('-')));
                entry.add("name", sub.get("name"));
                entry.addProperty("path", path.substring(0, path.lastIndexOf('-')));
                entry.addProperty("image", IMAGES + entry.get("id").getAsString() + ".png");
                entry.add("third", third);
                second.add(entry);
            }
            JsonObject main = new JsonObject();
            String path = second.get(0).getAsJsonObject().get("path").getAsString();
            main.addProperty("id", path.substring(0, path.indexOf('-')));
            main.add("name", top.get("name"));
            main.add("second", second);
            JsonArray brands = new JsonArray();
            JsonArray banners = new JsonArray();
            if (top.has("brands")) {
                for (JsonElement brand : top.getAsJsonArray("brands")) {
                    brands.add(withImage(brand.getAsJsonObject()));
                }
                for (JsonElement banner : top.getAsJsonArray("banners")) {
                    JsonObject copy = copy(banner.getAsJsonObject());
                    copy.addProperty("image", IMAGES + "banner-" + main.get("id").getAsString() + ".png");
                    banners.add(copy);
                }
            }
            main.add("brand", brands);
            main.add("activity", banners);
            full.add(main);
        }
        JsonObject data = new JsonObject();
        data.addProperty("md5", ShellEndpoints.md5(full.toString()));
        if (!data.get("md5").getAsString().equals(call.param("fileMD5"))) {
            data.add("fullCate", full);
        }
        return OldStackEndpoints.ok(data);
    }

    private static JsonObject withImage(JsonObject node) {
        JsonObject copy = copy(node);
        copy.addProperty("image", IMAGES + node.get("path").getAsString() + ".png");
        return copy;
    }

    /**
     * The home floors of old_home.json, each product a column in its slot (location 1, 2 …) showing its title and
     * price (in fen) and linking to its detail page (mod=4&pid=…).
     */
    private static Object homeConfig() {
        JsonArray floors = new JsonArray();
        for (JsonElement element : StubData.list("old_home")) {
            JsonObject floor = copy(element.getAsJsonObject());
            JsonArray columns = new JsonArray();
            for (JsonElement pid : floor.remove("products").getAsJsonArray()) {
                JsonObject product = StubData.find("products", "skuId", pid.getAsString());
                JsonObject info = new JsonObject();
                info.add("pid", product.get("skuId"));
                info.addProperty("price", OldStackEndpoints.fen(product.get("price")));
                JsonObject column = new JsonObject();
                column.addProperty("column_id", columns.size() + 1);
                column.addProperty("location_id", columns.size() + 1);
                column.add("floor_id", floor.get("floor_id"));
                column.addProperty("type", 3);
                column.addProperty("title_display", 2);
                column.add("title", product.get("title"));
                column.add("subTitle", product.get("remark"));
                column.add("picUrl", product.get("imageUrl"));
                column.addProperty("linkUrl", "http://app.shop.example/native?mod=4&pid=" + pid.getAsString());
                column.add("product_info", info);
                columns.add(column);
            }
            floor.add("colmunInfo", columns);
            floors.add(floor);
        }
        JsonObject data = new JsonObject();
        data.add("floor", floors);
        return OldStackEndpoints.ok(data);
    }

    /**
     * The home screen's events: the group buy and the early market of old_events.json, each showing its first offer
     * with its price ("msg") and the product's own price ("info").
     */
    private static JsonObject homeEvents() {
        JsonArray list = new JsonArray();
        for (String act : new String[]{"atuan/getpage", "aevent/timebuy"}) {
            JsonObject offer = StubData.find("old_events", "act", act).getAsJsonObject("data")
                    .getAsJsonArray("list").get(0).getAsJsonObject();
            JsonObject product = StubData.find("products", "skuId", offer.get("product_id").getAsString());
            JsonObject item = new JsonObject();
            item.add("title", offer.get("name"));
            item.add("picUrl", product.get("imageUrl"));
            item.addProperty("linkUrl", "http://app.shop.example/event/" + act.replace('/', '-') + ".html");
            item.add("msg", offer.get("price"));
            item.add("info", product.get("price"));
            JsonObject event = copy(item);
            JsonArray products = new JsonArray();
            products.add(item);
            event.add("products", products);
            list.add(event);
        }
        JsonObject events = new JsonObject();
        events.add("list", list);
        return events;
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

    private static boolean read(JsonObject user, JsonObject message) {
        synchronized (state("read", user)) {
            for (JsonObject read : state("read", user)) {
                if (read.get("msgid").getAsString().equals(message.get("msgid").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int unread(JsonObject user) {
        int unread = 0;
        for (JsonElement message : user.getAsJsonArray("messages")) {
            JsonObject entry = message.getAsJsonObject();
            unread += entry.get("status").getAsInt() == 0 && !read(user, entry) ? 1 : 0;
        }
        return unread;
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
