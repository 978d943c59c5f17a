package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server endpoints of the new app's user jobs: the more-hot sale list (home action saleListPage),
 * feedback with uploaded images (images.example/app/uploadImages and home action commitRelpy) and the
 * user's feedback list (home action relpyList), kept in memory per uid.
 */
final class UserEndpoints {
    private static final int FEEDBACK_PAGE_SIZE = 10;
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    private UserEndpoints() {
    }

    static void register() {
        ShellEndpoints.homeAction("saleListPage", (data, call) -> saleList(data));
        ShellEndpoints.homeAction("commitRelpy", (data, call) -> commit(data));
        ShellEndpoints.homeAction("relpyList", (data, call) -> replies(data));
        StubServer.route("images.example", "/app/uploadImages", UserEndpoints::upload);
        StubServer.route("images.example", "/feedback/*", call -> {
            byte[] image = IMAGES.get(call.path.substring("/feedback/".length()));
            call.reply(image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
            return null;
        });
    }

    /** One page (pageindex from 1) of the products, pagesize each. */
    private static Object saleList(JsonObject data) {
        int page = data.get("pageindex").getAsInt();
        int size = data.get("pagesize").getAsInt();
        JsonArray products = StubData.list("products");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(products.size(), page * size); i++) {
            list.add(products.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("index", page);
        answer.add("list", list);
        return answer;
    }

    private static Object commit(JsonObject data) {
        List<JsonObject> feedback = StubData.state("feedback");
        JsonObject item = new JsonObject();
        item.addProperty("rid", String.valueOf(feedback.size() + 1));
        for (String field : new String[]{"uid", "type", "content", "images", "phone"}) {
            item.add(field, data.get(field));
        }
        item.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        feedback.add(item);
        return new JsonObject();
    }

    /** The feedback of data's uid, newest first, pageIndex from 1. */
    private static Object replies(JsonObject data) {
        List<JsonObject> mine = new ArrayList<>();
        synchronized (StubData.state("feedback")) {
            for (JsonObject item : StubData.state("feedback")) {
                if (String.valueOf(item.get("uid")).equals(String.valueOf(data.get("uid")))) {
                    mine.add(0, item);
                }
            }
        }
        int page = data.get("pageIndex").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * FEEDBACK_PAGE_SIZE; i >= 0 && i < Math.min(mine.size(), page * FEEDBACK_PAGE_SIZE); i++) {
            list.add(mine.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("index", page);
        answer.addProperty("offset", (page - 1) * FEEDBACK_PAGE_SIZE);
        answer.addProperty("pageSize", FEEDBACK_PAGE_SIZE);
        answer.addProperty("totalCount", mine.size());
        answer.addProperty("totalPage", (mine.size() + FEEDBACK_PAGE_SIZE - 1) / FEEDBACK_PAGE_SIZE);
        answer.add("list", list);
        return answer;
    }

    /** Keeps each multipart "image" part; answers its URL on this server. */
    private static Object upload(StubServer.Call call) {
        String type = call.header("Content-Type");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
        JsonArray urls = new JsonArray();
        int start = indexOf(call.bytes, boundary, 0);
        while (start >= 0) {
            int next = indexOf(call.bytes, boundary, start + boundary.length);
            if (next < 0) {
                break;
            }
            byte[] part = Arrays.copyOfRange(call.bytes, start + boundary.length + 2, next - 2);
            int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), 0);
            String headers = new String(part, 0, headerEnd, StandardCharsets.UTF_8);
            if (headers.contains("name=\"image\"")) {
                String id = (IMAGES.size() + 1) + ".jpg";
                IMAGES.put(id, Arrays.copyOfRange(part, headerEnd + 4, part.length));
                JsonObject url = new JsonObject();
                url.addProperty("id", id);
                url.addProperty("msg", "http://images.example/feedback/" + id);
                urls.add(url);
            }
            start = next;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("data", urls);
        return answer;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
