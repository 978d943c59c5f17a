package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import static stubserver.TradeEndpoints.copy;
import static stubserver.TradeEndpoints.text;

/**
 * Stand-in server endpoints of the new app's discovery and live jobs: channels, channel lists, article and
 * inventory details (discovery_*.json), comments and likes through the home server's DES envelope (comments and likes
 * are state "discovery:comments", "discovery:likes"), live channels, lists, rooms, authors and carts (live_*.json),
 * and the live chat locator, which points at the websocket {@link LiveChatServer}.
 */
final class DiscoveryLiveEndpoints {
    private static final String DISCOVERY = "discovery-api.example";
    private static final String IMG_HOST = "http://img.shop.example/";
    /** Key of the home server's envelope (the app's DesCipher). */
    private static final String HOME_SECRET = "YOUR_SECRET_KEY";
    /** Rooms start relative to when the server started, so a room keeps its times while the server runs. */
    private static final long ROOM_CLOCK = System.currentTimeMillis();
    private static LiveChatServer chat;

    private DiscoveryLiveEndpoints() {
    }

    static void register() {
        StubServer.route(DISCOVERY, "/getJdDiscoveryChannelList", call -> object("articleType", StubData.list("discovery_channels")));
        StubServer.route(DISCOVERY, "/getJdDiscoveryListByChannel", DiscoveryLiveEndpoints::channelList);
        StubServer.route(DISCOVERY, "/getJdDiscoveryArticleDetail", DiscoveryLiveEndpoints::articleDetail);
        StubServer.route(DISCOVERY, "/getJdDiscoveryInventoryDetail", DiscoveryLiveEndpoints::inventoryDetail);
        StubServer.route("home-api.example", "/public/getComment", call -> home(call, DiscoveryLiveEndpoints::comments));
        StubServer.route("home-api.example", "/public/addComment", call -> home(call, DiscoveryLiveEndpoints::addComment));
        StubServer.route("home-api.example", "/public/iLikeIt", call -> home(call, DiscoveryLiveEndpoints::like));
        StubServer.route(DISCOVERY, "/discoveryLiveListHead", call -> object("list", StubData.list("live_channels")));
        StubServer.route(DISCOVERY, "/discoveryLiveListWithTab", DiscoveryLiveEndpoints::liveList);
        StubServer.route(DISCOVERY, "/liveDetail", call -> object("data", room(room(body(call).get("id").getAsString()))));
        StubServer.route(DISCOVERY, "/discoveryLiveAuthorList", DiscoveryLiveEndpoints::author);
        StubServer.route(DISCOVERY, "/liveCartDetail", call -> {
            JsonObject room = room(body(call).get("id").getAsString());
            return object("data", room.has("cart") ? room.get("cart") : new JsonObject());
        });
        StubServer.route("chat.example", "/locate", call -> chat().locate());
    }

    static synchronized LiveChatServer chat() throws Exception {
        if (chat == null) {
            chat = new LiveChatServer();
        }
        return chat;
    }

    private static JsonObject object(String name, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add(name, value);
        return answer;
    }

    /** The request JSON that the app puts under the form's "body". */
    private static JsonObject body(StubServer.Call call) {
        return new JsonParser().parse(call.param("body")).getAsJsonObject();
    }

    /** Articles and inventories of a channel, newest first, paged by page and pageSize. */
    private static Object channelList(StubServer.Call call) {
        JsonObject body = body(call);
        int channel = body.get("typeId").getAsInt();
        List<JsonObject> rows = ShellEndpoints.listRows(source -> source.get("channel").getAsInt() == channel);
        int page = body.get("page").getAsInt();
        int size = body.get("pageSize").getAsInt();
        JsonArray content = new JsonArray();
        for (int n = (page - 1) * size; n >= 0 && n < rows.size() && n < page * size; n++) {
            content.add(rows.get(n));
        }
        JsonObject answer = object("content", content);
        answer.addProperty("topArticleTime", rows.isEmpty() ? "" : text(rows.get(0), "showTime"));
        answer.addProperty("endArticleTime", content.size() == 0 ? "" : text(content.get(content.size() - 1).getAsJsonObject(), "showTime"));
        return answer;
    }

    private static Object articleDetail(StubServer.Call call) {
        String id = body(call).get("id").getAsString();
        JsonObject a = StubData.find("discovery_articles", "articleId", id);
        JsonObject answer = new JsonObject();
        if (a == null) {
            answer.addProperty("subCode", 1);
            return answer;
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("imghost", IMG_HOST);
        for (String f : new String[]{"title", "indexImage", "shareImage", "authorPic", "authorName", "description", "recommendSkus"}) {
            data.add(f, a.get(f));
        }
        String pin = call.param("pin");
        data.addProperty("hasLiked", pin != null && !pin.isEmpty() && likeOf(id, pin) != null ? 1 : 0);
        data.addProperty("likeNum", likeCount(a));
        data.addProperty("commentNum", comments(id).size());
        JsonArray similar = new JsonArray();
        for (JsonElement other : a.getAsJsonArray("similar")) {
            JsonObject s = StubData.find("discovery_articles", "articleId", other.getAsString());
            JsonObject item = new JsonObject();
            for (String f : new String[]{"articleId", "showTime", "title", "summary", "authorName", "indexImage", "pageView"}) {
                item.add(f, s.get(f));
            }
            similar.add(item);
        }
        data.add("similarArticle", similar);
        answer.addProperty("subCode", 0);
        answer.add("data", data);
        return answer;
    }

    private static Object inventoryDetail(StubServer.Call call) {
        JsonObject i = StubData.find("discovery_inventories", "id", body(call).get("id").getAsString());
        if (i == null) {
            return object("data", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("imghost", IMG_HOST);
        for (String f : new String[]{"id", "mainTitle", "desc", "authorName", "authorPic", "inventoryImg", "shareImage", "skus"}) {
            data.add(f, i.get(f));
        }
        JsonArray recommend = new JsonArray();
        for (JsonElement other : i.getAsJsonArray("recommend")) {
            recommend.add(StubData.find("discovery_inventories", "id", other.getAsString()));
        }
        data.add("recommend", recommend);
        return object("data", data);
    }

    /** Comments of an article: the data file's, then those posted here; each has its sequence as offset. */
    private static List<JsonObject> comments(String articleId) {
        List<JsonObject> state = StubData.state("discovery:comments");
        synchronized (state) {
            if (state.isEmpty()) {
                for (JsonElement e : StubData.list("discovery_comments")) {
                    JsonObject c = copy(e.getAsJsonObject());
                    c.addProperty("offset", state.size() + 1);
                    state.add(c);
                }
            }
            List<JsonObject> of = new ArrayList<>();
            for (JsonObject c : state) {
                if (text(c, "articleId").equals(articleId)) {
                    of.add(c);
                }
            }
            return of;
        }
    }

    /** Newest first, older than the offset cursor (0: from the newest). */
    private static Object comments(JsonObject data) {
        JsonObject body = new JsonParser().parse(text(data, "body")).getAsJsonObject();
        long cursor = body.get("offset").getAsLong();
        int size = body.get("pageSize").getAsInt();
        List<JsonObject> all = comments(text(body, "eId"));
        JsonArray page = new JsonArray();
        for (int n = all.size() - 1; n >= 0 && page.size() < size; n--) {
            if (cursor == 0 || all.get(n).get("offset").getAsLong() < cursor) {
                page.add(all.get(n));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("commentList", page);
        return answer;
    }

    private static Object addComment(JsonObject data) {
        JsonObject body = new JsonParser().parse(text(data, "body")).getAsJsonObject();
        String content = text(body, "content").trim();
        JsonObject answer = new JsonObject();
        if (text(data, "pin").isEmpty() || content.isEmpty() || content.length() > 100) {
            answer.addProperty("code", "1");
            answer.addProperty("errType", "1");
            answer.addProperty("msg", text(data, "pin").isEmpty() ? "请先登录" : "评论内容不合适");
            return answer;
        }
        comments(text(body, "eId"));
        JsonObject comment = new JsonObject();
        comment.addProperty("articleId", text(body, "eId"));
        comment.addProperty("author", text(data, "pin"));
        comment.addProperty("avatar", "discovery/u0.jpg");
        comment.addProperty("content", content);
        comment.addProperty("publishTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        List<JsonObject> state = StubData.state("discovery:comments");
        synchronized (state) {
            comment.addProperty("offset", state.size() + 1);
            state.add(comment);
        }
        answer.addProperty("code", "0");
        answer.addProperty("errType", "0");
        answer.add("commentInfo", comment);
        return answer;
    }

    private static JsonObject likeOf(String articleId, String pin) {
        synchronized (StubData.state("discovery:likes")) {
            for (JsonObject like : StubData.state("discovery:likes")) {
                if (text(like, "articleId").equals(articleId) && text(like, "pin").equals(pin)) {
                    return like;
                }
            }
        }
        return null;
    }

    private static int likeCount(JsonObject article) {
        int count = article.get("likeNum").getAsInt();
        synchronized (StubData.state("discovery:likes")) {
            for (JsonObject like : StubData.state("discovery:likes")) {
                count += text(like, "articleId").equals(text(article, "articleId")) ? 1 : 0;
            }
        }
        return count;
    }

    /** cancel 0 likes the article, 1 takes the like back; answers the new count. */
    private static Object like(JsonObject data) {
        JsonObject body = new JsonParser().parse(text(data, "body")).getAsJsonObject();
        String id = text(body, "id");
        JsonObject article = StubData.find("discovery_articles", "articleId", id);
        JsonObject answer = new JsonObject();
        if (article == null || text(data, "pin").isEmpty()) {
            answer.addProperty("code", 1);
            return answer;
        }
        JsonObject like = likeOf(id, text(data, "pin"));
        if (body.get("cancel").getAsInt() == 0 && like == null) {
            JsonObject added = new JsonObject();
            added.addProperty("articleId", id);
            added.addProperty("pin", text(data, "pin"));
            StubData.state("discovery:likes").add(added);
        } else if (body.get("cancel").getAsInt() == 1 && like != null) {
            StubData.state("discovery:likes").remove(like);
        }
        JsonObject cnt = new JsonObject();
        cnt.addProperty("cnt", likeCount(article));
        answer.addProperty("code", 0);
        answer.add("data", cnt);
        return answer;
    }

    interface HomeAction {
        Object answer(JsonObject data) throws Exception;
    }

    /** The home server's envelope: DES text {"sign", "data"} in, {"status", "data": DES text} out. */
    private static Object home(StubServer.Call call, HomeAction action) throws Exception {
        JsonObject request = new JsonParser().parse(ShellEndpoints.des(HOME_SECRET, Cipher.DECRYPT_MODE, call.body.trim())).getAsJsonObject();
        // the app's envelope carries data as an object or as the text of one
        JsonElement field = request.has("data") ? request.get("data") : new JsonObject();
        JsonObject data = field.isJsonObject() ? field.getAsJsonObject() : new JsonParser().parse(field.getAsString()).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.addProperty("data", ShellEndpoints.des(HOME_SECRET, Cipher.ENCRYPT_MODE, StubServer.GSON.toJson(action.answer(data))));
        return answer;
    }

    private static JsonObject room(String id) {
        return StubData.find("live_rooms", "id", id);
    }

    /** A room as the app reads it: start and publish times from its minutes to the start. */
    private static JsonObject room(JsonObject r) {
        JsonObject room = copy(r);
        long start = ROOM_CLOCK + r.get("startsInMinutes").getAsLong() * 60000L;
        room.addProperty("startTime", start);
        room.addProperty("publishTime", start);
        room.addProperty("showTime", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(start)));
        room.addProperty("userPic", IMG_HOST + text(r, "userPic"));
        room.addProperty("indexImage", IMG_HOST + text(r, "indexImage"));
        room.addProperty("position", 0);
        room.remove("cart");
        return room;
    }

    /** Rooms of a tab (its banners first on the first page), paged by offset. */
    private static Object liveList(StubServer.Call call) {
        JsonObject body = body(call);
        int tab = body.get("tabId").getAsInt();
        int offset = text(body, "offset").isEmpty() ? 0 : Integer.parseInt(text(body, "offset"));
        int size = body.get("pageSize").getAsInt();
        JsonArray list = new JsonArray();
        if (offset == 0) {
            JsonArray banners = new JsonArray();
            for (JsonElement b : StubData.list("live_banners")) {
                if (b.getAsJsonObject().get("tabId").getAsInt() == tab) {
                    JsonObject banner = copy(b.getAsJsonObject());
                    banner.addProperty("indexImage", IMG_HOST + text(banner, "indexImage"));
                    banners.add(banner);
                }
            }
            if (banners.size() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("status", 1);
                row.add("banners", banners);
                list.add(row);
            }
        }
        int n = 0;
        for (JsonElement e : StubData.list("live_rooms")) {
            if (e.getAsJsonObject().get("tabId").getAsInt() == tab && n++ >= offset && n <= offset + size) {
                list.add(room(e.getAsJsonObject()));
            }
        }
        JsonObject answer = object("list", list);
        answer.addProperty("offset", String.valueOf(Math.min(n, offset + size)));
        return answer;
    }

    private static Object author(StubServer.Call call) {
        JsonObject r = room(body(call).get("id").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("userPic", IMG_HOST + text(r, "userPic"));
        answer.addProperty("userName", text(r, "userName"));
        answer.addProperty("synopsis", text(r, "userSynopsis"));
        answer.addProperty("location", text(r, "location"));
        return answer;
    }
}
