package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

/**
 * Stand-in server endpoints of the old stack: the endpoint config that replaces the app's URL map,
 * the region tree (through JsonRequestManager), the reporting session key and the strategy and report
 * servers of the old analytics, which keep what they are sent in the state lists "jdma:report",
 * "jdma:exception" and "jdma:session".
 */
final class OldStackEndpoints {
    /** The version of the server's endpoint config; the app saves a config only when it is above 0. */
    static final int CONFIG_VERSION = 2;

    private OldStackEndpoints() {
    }

    static void register() {
        StubServer.route("mb.shop.example", "/json.php", OldStackEndpoints::mb);
        StubServer.route("stat.shop.example", "/newyxapp.fcg", call -> strategy());
        StubServer.route("stats.example", "/report.fcg", call -> record("jdma:report", call));
        StubServer.route("stat.example", "/exception_monitor/report", call -> record("jdma:exception", call));
        StubServer.route("stat.mall.example", "/exception_monitor/report", call -> record("jdma:exception", call));
        StubServer.route("api.example", "/app/hotfix.action", OldStackEndpoints::hotfix);
        StubServer.route("api.example", "/app/patch/*", call -> patch(call.path.substring("/app/patch/".length())));
    }

    private static Object mb(StubServer.Call call) {
        String act = String.valueOf(call.param("act"));
        Object afterSale = AfterSaleEndpoints.mb(call);
        if (afterSale != null) {
            return afterSale;
        }
        switch (act) {
            case "getinterface_new":
                return config();
            case "getFullDistrict":
                return fullDistrict();
            case "get64bitKey": {
                JsonObject data = new JsonObject();
                data.addProperty("session_id", UUID.randomUUID().toString().replace("-", ""));
                StubData.state("jdma:session").add(data);
                return ok(data);
            }
            default:
                Object answer = OldModuleEndpoints.mb(call);
                answer = answer != null ? answer : ProductEndpoints.mb(call);
                return answer != null ? answer : error(404, "unknown act " + act);
        }
    }

    /** {"errno":0,"version":N,"data":{NAME:{"url","method"}}} from oldconfig.json. */
    private static Object config() {
        JsonObject data = new JsonObject();
        for (JsonElement element : StubData.list("oldconfig")) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject child = new JsonObject();
            child.add("url", entry.get("url"));
            child.add("method", entry.get("method"));
            data.add(entry.get("name").getAsString(), child);
        }
        JsonObject answer = ok(data);
        answer.addProperty("version", CONFIG_VERSION);
        return answer;
    }

    /** The province/city/district tree of districts.json with its digest. */
    private static Object fullDistrict() {
        JsonArray provinces = StubData.list("districts");
        JsonObject data = new JsonObject();
        data.addProperty("md5", ShellEndpoints.md5(provinces.toString()));
        data.add("provinces", provinces);
        return ok(data);
    }

    /** The report strategy: 1 = use these sizes and intervals. */
    private static Object strategy() {
        JsonObject strategy = new JsonObject();
        strategy.addProperty("ret", 1);
        for (String net : new String[]{"wifi", "g4", "g3", "g2"}) {
            strategy.addProperty(net + "Sz", "1");
            strategy.addProperty(net + "Int", "1");
        }
        return strategy;
    }

    /** Keeps a report batch (one or more JSON objects in a row) and answers with the strategy. */
    private static Object record(String list, StubServer.Call call) {
        JsonObject report = new JsonObject();
        report.addProperty("body", call.body);
        try {
            report.add("json", new JsonParser().parse(call.body));
        } catch (Exception e) {
            // a batch of several objects in a row stays as text
        }
        StubData.state(list).add(report);
        return strategy();
    }

    /** The patch for the caller's app key and build, or 404 for an app key the server does not know. */
    private static Object hotfix(StubServer.Call call) throws Exception {
        JsonObject p = new JsonParser().parse(call.param("p")).getAsJsonObject();
        JsonObject entry = StubData.find("hotfix", "appkey", p.get("appkey").getAsString());
        if (entry == null) {
            call.reply(404, "text/plain", "unknown app key".getBytes("UTF-8"));
            return null;
        }
        JsonObject hotfix = TradeEndpoints.copy(entry);
        hotfix.addProperty("client", "Android");
        String patch = entry.get("patch").getAsString();
        hotfix.addProperty("hotfixUrl", "http://api.example/app/patch/" + patch);
        hotfix.addProperty("hotfixSign", ShellEndpoints.md5(patch(patch)));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        answer.add("hotfix", hotfix);
        return answer;
    }

    /** The bytes of a patch: a zip holding one entry named after the patch. */
    private static byte[] patch(String name) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
        java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(name + ".dex");
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(name.getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** The user (old_users.json) of the call's uid parameter, or null. */
    static JsonObject user(StubServer.Call call) {
        return StubData.find("old_users", "uid", String.valueOf(call.param("uid")));
    }

    /** The user of the uid in the call's cookie (the flash-sale hosts, a login that waits for a mobile), or null. */
    static JsonObject cookieUser(StubServer.Call call) {
        java.util.regex.Matcher uid = java.util.regex.Pattern.compile("(?:^|;\\s*)uid=(\\d+)")
                .matcher(String.valueOf(call.header("Cookie")));
        return uid.find() ? StubData.find("old_users", "uid", uid.group(1)) : null;
    }

    /** A price in yuan ("199.00") in fen, as the old stack and the commerce cart send their prices. */
    static long fen(JsonElement yuan) {
        return Math.round(yuan.getAsDouble() * 100);
    }

    /** The old stack's answer envelope: {"errno":0,"data":…}. */
    static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.add("data", data);
        return answer;
    }

    /** The old stack's error: {"errno":N,"data":message}. */
    static JsonObject error(int errno, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.addProperty("data", message);
        return answer;
    }
}
