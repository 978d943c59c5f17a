/*
 * Answers the new app's start-up requests from StubData files through routes that register() binds
 * on StubServer, so it must run before any request arrives. The home server's entry point decrypts
 * each DES body with the app's secretKey, checks its sign, passes the data to the handler named by
 * the last path segment, and encrypts that handler's answer. Other areas add handlers through
 * homeAction. The signing key is drawn anew in each JVM, so appId tokens made under an earlier run
 * fail signed.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stand-in server endpoints of the new app's start chain: the signing key, the version check, the home
 * server's DES envelope with its action "show" and the discovery feed of the home tab.
 * Other areas add home-server actions with {@link #homeAction}, check a request's appId token with {@link #signed}
 * and get the discovery list rows with {@link #listRows}.
 */
final class ShellEndpoints {

    /** One action of the home server: gets the envelope's decrypted "data" (or null), returns the answer. */
    interface HomeAction {
        Object answer(JsonObject data, StubServer.Call call) throws Exception;
    }

    private static final Map<String, HomeAction> HOME_ACTIONS = new ConcurrentHashMap<>();
    /** Image host of the discovery and live data's relative image paths. */
    private static final String IMAGES = "http://img.shop.example/";
    private static final byte[] IV = {0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};
    /** The signing key handed out by getDiscoveryKey, new at each start. */
    static final String PRIVATE_KEY = md5(new BigInteger(64, new SecureRandom()).toString(16));

    private ShellEndpoints() {
    }

    static void register() {
        StubServer.route("api.shop.example", "/getDiscoveryKey", call -> {
            JsonObject key = new JsonObject();
            key.addProperty("privateKey", PRIVATE_KEY);
            return key;
        });
        StubServer.route("discovery-api.example", "/version/getServerVersion", ShellEndpoints::serverVersion);
        StubServer.route("app.shop.example", "/download/*", ShellEndpoints::apk);
        StubServer.route("home-api.example", "/*", ShellEndpoints::home);
        homeAction("show", (data, call) -> homeData());
        StubServer.route("discovery-api.example", "/getJdDiscoveryHomeList", ShellEndpoints::discoveryHomeList);
    }

    /** Adds an action of the home server (home-api.example/…/ACTION). */
    static void homeAction(String action, HomeAction handler) {
        HOME_ACTIONS.put(action, handler);
    }

    /** Whether the request's appId is the app's token for SIGNED (the path, or path and query) under the key. */
    static boolean signed(StubServer.Call call, String signed) {
        return md5(signed + md5(PRIVATE_KEY).substring(0, 8)).equals(call.param("appId"));
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest release; forced when any release newer than the caller's version code is. */
    private static Object serverVersion(StubServer.Call call) {
        JsonObject answer = new JsonObject();
        boolean signed = signed(call, call.path);
        answer.addProperty("status", signed);
        if (!signed) {
            return answer;
        }
        int installed = Integer.parseInt(call.params.getOrDefault("vercode", "0"));
        JsonObject latest = null;
        boolean force = false;
        for (JsonElement element : StubData.list("releases")) {
            JsonObject release = element.getAsJsonObject();
            int version = release.get("version").getAsInt();
            force |= version > installed && release.get("force").getAsBoolean();
            if (latest == null || version > latest.get("version").getAsInt()) {
                latest = release;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", latest.get("version").getAsString());
        data.addProperty("id", latest.get("version").getAsInt());
        data.addProperty("description", latest.get("description").getAsString());
        data.addProperty("isForceUpdate", force);
        data.addProperty("url", "http://app.shop.example/download/dalvotia-" + latest.get("version").getAsString() + ".apk");
        answer.add("data", data);
        return answer;
    }

    /** A release's package: a zip holding its notes. */
    private static Object apk(StubServer.Call call) throws Exception {
        JsonObject release = StubData.find("releases", "version", call.path.replaceAll(".*-|\\.apk$", ""));
        if (release == null) {
            call.reply(404, "text/plain", new byte[0]);
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The download holds only a zip with release.txt (the release notes), although it is sent
        // as an Android package archive; a real APK also carries a manifest and compiled code, so
        // a client can fetch this file but cannot install it.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write(release.get("description").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        call.reply(200, "application/vnd.android.package-archive", out.toByteArray());
        return null;
    }

    /** The home server: a DES envelope {sign, data} signed md5(timestamp + secret + data), answered encrypted. */
    private static Object home(StubServer.Call call) throws Exception {
        JsonObject app = StubData.find("apps", "appKey", String.valueOf(call.param("appKey")));
        if (app == null) {
            return homeError(401, "unknown appKey");
        }
        String secret = app.get("secretKey").getAsString();
        JsonObject envelope = new JsonParser().parse(des(secret, Cipher.DECRYPT_MODE, call.body)).getAsJsonObject();
        JsonElement data = envelope.get("data");
        String dataText = data == null ? "" : data.isJsonPrimitive() ? data.getAsString() : data.toString();
        if (!envelope.has("sign") || !md5(call.param("timestamp") + secret + dataText).equals(envelope.get("sign").getAsString())) {
            return homeError(401, "bad sign");
        }
        String action = call.path.substring(call.path.lastIndexOf('/') + 1);
        HomeAction handler = HOME_ACTIONS.get(action);
        if (handler == null) {
            return homeError(404, "unknown action " + action);
        }
        Object answer = handler.answer(dataText.isEmpty() ? null : new JsonParser().parse(dataText).getAsJsonObject(), call);
        String json = answer instanceof String ? (String) answer
                : answer instanceof JsonElement ? answer.toString() : StubServer.GSON.toJson(answer);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        reply.addProperty("data", des(secret, Cipher.ENCRYPT_MODE, json));
        return reply;
    }

    private static JsonObject homeError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("statusCode", code);
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.add("error", error);
        return reply;
    }

    static String des(String secret, int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(secret.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(IV));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    /** HomeData from home.json: banners, hot products and floors, each item filled in from its product, article, inventory or room. */
    static JsonObject homeData() {
        JsonObject home = new JsonObject();
        JsonArray floors = new JsonArray();
        for (JsonElement element : StubData.list("home")) {
            JsonObject part = element.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement ref : part.getAsJsonArray("items")) {
                JsonObject item = homeItem(ref.getAsJsonObject());
                if (item != null) {
                    items.add(item);
                }
            }
            String kind = part.get("part").getAsString();
            if (kind.equals("floor")) {
                JsonObject floor = new JsonObject();
                for (String field : new String[]{"templetType", "title", "jumpKey", "jumpParam", "moreVisual"}) {
                    floor.add(field, part.get(field));
                }
                floor.add("body", items);
                floors.add(floor);
            } else {
                home.add(kind.equals("banner") ? "banner" : "productList", items);
            }
        }
        home.add("floorList", floors);
        return home;
    }

    private static JsonObject homeItem(JsonObject ref) {
        JsonObject item = new JsonObject();
        if (ref.has("sku")) {
            JsonObject product = StubData.find("products", "skuId", ref.get("sku").getAsString());
            if (product == null) {
                return null;
            }
            for (String field : new String[]{"skuId", "title", "price", "orginPrice", "imageUrl", "remark"}) {
                item.add(field, product.get(field));
            }
            item.add("id", product.get("skuId"));
            item.addProperty("jumpKey", "item");
        } else if (ref.has("article")) {
            JsonObject article = StubData.find("discovery_articles", "articleId", ref.get("article").getAsString());
            if (article == null) {
                return null;
            }
            item.add("id", article.get("articleId"));
            item.add("title", article.get("title"));
            item.addProperty("imageUrl", IMAGES + article.get("indexImage").getAsString());
            item.addProperty("jumpKey", "discover");
        } else if (ref.has("inventory")) {
            JsonObject inventory = StubData.find("discovery_inventories", "id", ref.get("inventory").getAsString());
            if (inventory == null) {
                return null;
            }
            item.add("id", inventory.get("id"));
            item.add("title", inventory.get("mainTitle"));
            item.addProperty("imageUrl", IMAGES + inventory.get("inventoryImg").getAsString());
            item.addProperty("jumpKey", "topic");
        } else {
            JsonObject room = StubData.find("live_rooms", "id", ref.get("live").getAsString());
            if (room == null) {
                return null;
            }
            item.add("id", room.get("id"));
            item.add("title", room.get("title"));
            item.addProperty("imageUrl", IMAGES + room.get("indexImage").getAsString());
            item.add("status", room.get("status"));
            long start = System.currentTimeMillis() + room.get("startsInMinutes").getAsLong() * 60000L;
            item.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(start)));
            item.addProperty("jumpKey", "live");
        }
        item.add("jumpParam", item.get("id"));
        return item;
    }

    /** A page of the discovery feed (all channels), newest first; offSetInvt counts the inventories sent so far. */
    private static Object discoveryHomeList(StubServer.Call call) {
        JsonObject body = new JsonParser().parse(call.params.getOrDefault("body", "{}")).getAsJsonObject();
        int page = body.has("page") ? body.get("page").getAsInt() : 1;
        int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 20;
        int inventories = body.has("offSetInvt") ? Math.max(0, body.get("offSetInvt").getAsInt()) : 0;
        List<JsonObject> feed = listRows(source -> true);
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(feed.size(), page * pageSize); i++) {
            inventories += feed.get(i).get("type").getAsString().equals("inventory") ? 1 : 0;
            content.add(feed.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("totalPage", (feed.size() + pageSize - 1) / pageSize);
        answer.addProperty("offSetInvt", String.valueOf(inventories));
        answer.add("content", content);
        return answer;
    }

    /**
     * The rows of discovery lists (DiscoveryHomeCommonInfo): the articles and inventories of the discovery data that
     * chosen accepts, newest first.
     */
    static List<JsonObject> listRows(Predicate<JsonObject> chosen) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : StubData.list("discovery_articles")) {
            JsonObject article = element.getAsJsonObject();
            if (!chosen.test(article)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("type", "article");
            row.add("id", article.get("articleId"));
            for (String field : new String[]{"articleId", "title", "summary", "authorName", "showTime", "pageView", "videoFlag"}) {
                row.add(field, article.get(field));
            }
            row.addProperty("indexImage", IMAGES + article.get("indexImage").getAsString());
            rows.add(row);
        }
        for (JsonElement element : StubData.list("discovery_inventories")) {
            JsonObject inventory = element.getAsJsonObject();
            if (!chosen.test(inventory)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("type", "inventory");
            for (String field : new String[]{"id", "mainTitle", "desc", "authorName", "showTime", "pageView"}) {
                row.add(field, inventory.get(field));
            }
            row.addProperty("goodsNum", inventory.getAsJsonArray("skus").size());
            JsonArray covers = new JsonArray();
            for (JsonElement path : inventory.getAsJsonArray("summaryList")) {
                covers.add(IMAGES + path.getAsString());
            }
            row.add("summaryList", covers);
            rows.add(row);
        }
        rows.sort((a, b) -> b.get("showTime").getAsString().compareTo(a.get("showTime").getAsString()));
        return rows;
    }
}
