package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubserver.TradeEndpoints.copy;

/**
 * Stand-in server endpoints of the old module stack's after-sale area: on app.shop.example/json.php the after-sale requests
 * (afeedback: getPostsaleList, getPostsaleDetail, postsaleLevelUp), feedback (getComplaintType, addComplaint,
 * getAppllyList), a product's vote options (aitem/getvotes) and the mobile top-up (avirtualpay: getMobileInfo,
 * getCardMoney, ordernew, getPayBanner); on mb.shop.example/json.php the invoice titles
 * (invoice: get, add, modify, del) and a review with pictures (review/addexperiencewithimage). Requests come from
 * old_postsales.json, feedback from old_feedbacks.json and old_feedback_types.json, invoice titles from
 * old_invoices.json, vote options from old_votes.json, number segments and cards from old_recharge.json, top-up
 * banners from old_recharge_banners.json, products
 * from products.json; urges, new feedback, invoice changes, reviews and top-up orders are in-memory state per uid.
 * A request without a known uid answers errno 500.
 */
final class AfterSaleEndpoints {
    private static final int FEEDBACK_PAGE_SIZE = 10;

    private AfterSaleEndpoints() {
    }

    /** The acts of app.shop.example/json.php of this area, or null for another area's act. */
    static Object app(StubServer.Call call) {
        String act = call.param("mod") + "/" + call.param("act");
        if (!act.startsWith("afeedback/") && !act.equals("aitem/getvotes") && !act.startsWith("avirtualpay/")) {
            return null;
        }
        if (act.equals("aitem/getvotes")) {
            return StubData.find("products", "skuId", String.valueOf(call.param("pid"))) == null
                    ? OldStackEndpoints.error(1, "商品不存在") : OldStackEndpoints.ok(StubData.list("old_votes"));
        }
        if (act.equals("avirtualpay/getPayBanner")) {
            return OldStackEndpoints.ok(StubData.list("old_recharge_banners"));
        }
        if (act.equals("afeedback/getComplaintType")) {
            return OldStackEndpoints.ok(StubData.list("old_feedback_types"));
        }
        if (act.equals("avirtualpay/getMobileInfo")) {
            JsonObject segment = segment(call.param("mobile"));
            return segment == null ? OldStackEndpoints.error(1, "暂不支持该号码") : mobileInfo(call.param("mobile"), segment);
        }
        if (act.equals("avirtualpay/getCardMoney")) {
            JsonObject card = card(call.param("operator"), call.param("area"), call.param("card"));
            return card == null ? OldStackEndpoints.error(1, "暂无该面值") : OldStackEndpoints.ok(card);
        }
        if (OldStackEndpoints.user(call) == null) {
            return OldStackEndpoints.error(500, "not logged in");
        }
        String uid = call.param("uid");
        switch (act) {
            case "afeedback/getPostsaleList":
                return postSaleList(uid, call);
            case "afeedback/getPostsaleDetail": {
                JsonObject request = request(uid, call.param("applyID"));
                return request == null ? OldStackEndpoints.error(1, "售后单不存在") : OldStackEndpoints.ok(detail(uid, request));
            }
            case "afeedback/postsaleLevelUp": {
                JsonObject request = request(uid, call.param("applyID"));
                if (request == null || !canUrge(uid, request)) {
                    return OldStackEndpoints.error(1, request == null ? "售后单不存在" : "该售后单不能催促");
                }
                JsonObject urge = new JsonObject();
                urge.addProperty("applyId", request.get("applyId").getAsInt());
                urge.addProperty("logTime", now());
                StubData.state("old:urge:" + uid).add(urge);
                return OldStackEndpoints.ok(new JsonObject());
            }
            case "afeedback/addComplaint":
                return addFeedback(uid, call);
            case "afeedback/getAppllyList":
                return feedbackList(uid, call);
            case "avirtualpay/ordernew":
                return topUpOrder(uid, call);
            default:
                return OldStackEndpoints.error(404, "unknown act " + act);
        }
    }

    /** The acts of mb.shop.example/json.php of this area, or null for another area's act. */
    static Object mb(StubServer.Call call) {
        String act = call.param("mod") + "/" + call.param("act");
        if (!act.startsWith("invoice/") && !act.equals("review/addexperiencewithimage")) {
            return null;
        }
        if (OldStackEndpoints.user(call) == null) {
            return OldStackEndpoints.error(500, "not logged in");
        }
        String uid = call.param("uid");
        List<JsonObject> invoices = invoices(uid);
        switch (act) {
            case "invoice/get":
                return OldStackEndpoints.ok(StubData.array(invoices));
            case "invoice/add":
            case "invoice/modify":
                return saveInvoice(invoices, call);
            case "invoice/del":
                return invoices.removeIf(i -> i.get("iid").getAsString().equals(call.param("iid")))
                        ? OldStackEndpoints.ok(new JsonObject()) : OldStackEndpoints.error(1, "发票不存在");
            case "review/addexperiencewithimage": {
                String content = call.param("content");
                if (StubData.find("products", "skuId", String.valueOf(call.param("pid"))) == null
                        || content == null || content.isEmpty()) {
                    return OldStackEndpoints.error(1, "评价内容不完整");
                }
                JsonObject review = new JsonObject();
                for (String name : call.params.keySet()) {
                    if (!name.startsWith("image")) {
                        review.addProperty(name, call.param(name));
                    }
                }
                int images = 0;
                while (call.param("image" + (images + 1)) != null) {
                    images++;
                }
                review.addProperty("images", images);
                StubData.state("old:review:" + uid).add(review);
                return OldStackEndpoints.ok(new JsonObject());
            }
            default:
                return OldStackEndpoints.error(404, "unknown act " + act);
        }
    }

    private static Object postSaleList(String uid, StubServer.Call call) {
        List<JsonObject> mine = requests(uid);
        int page = Math.max(1, Integer.parseInt(call.param("page")));
        int size = Integer.parseInt(call.param("pagesize"));
        JsonArray entry = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            JsonObject request = mine.get(i);
            JsonObject row = new JsonObject();
            for (String field : new String[]{"applyId", "applyTime", "orderCharId", "applyStatus", "item"}) {
                row.add(field, request.get(field));
            }
            row.addProperty("canUrgent", canUrge(uid, request) ? 1 : 0);
            row.add("logInfo", logs(uid, request).get(0));
            entry.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("entry", entry);
        data.addProperty("total", mine.size());
        return OldStackEndpoints.ok(data);
    }

    private static JsonObject detail(String uid, JsonObject request) {
        JsonObject data = copy(request);
        JsonArray items = new JsonArray();
        items.add(request.get("item"));
        data.add("item", items);
        data.add("logModelList", logs(uid, request));
        return data;
    }

    private static List<JsonObject> requests(String uid) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement element : StubData.list("old_postsales")) {
            if (element.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                mine.add(element.getAsJsonObject());
            }
        }
        return mine;
    }

    private static JsonObject request(String uid, String applyId) {
        for (JsonObject request : requests(uid)) {
            if (request.get("applyId").getAsString().equals(applyId)) {
                return request;
            }
        }
        return null;
    }

    private static boolean urged(String uid, JsonObject request) {
        List<JsonObject> urges = StubData.state("old:urge:" + uid);
        synchronized (urges) {
            return urges.stream().anyMatch(u -> u.get("applyId").equals(request.get("applyId")));
        }
    }

    /** A request may be urged once, while it is still being handled. */
    private static boolean canUrge(String uid, JsonObject request) {
        return request.get("canUrgent").getAsInt() == 1 && !urged(uid, request);
    }

    /** The request's log, newest first, an urge on top. */
    private static JsonArray logs(String uid, JsonObject request) {
        JsonArray logs = new JsonArray();
        List<JsonObject> urges = StubData.state("old:urge:" + uid);
        synchronized (urges) {
            for (JsonObject urge : urges) {
                if (urge.get("applyId").equals(request.get("applyId"))) {
                    JsonObject log = new JsonObject();
                    log.addProperty("content", "您已催促处理，客服将尽快跟进");
                    log.add("logTime", urge.get("logTime"));
                    logs.add(log);
                }
            }
        }
        logs.addAll(request.getAsJsonArray("logModelList"));
        return logs;
    }

    private static Object addFeedback(String uid, StubServer.Call call) {
        JsonObject type = StubData.find("old_feedback_types", "id", String.valueOf(call.param("type")));
        String content = call.param("content");
        if (type == null || content == null || content.trim().isEmpty()) {
            return OldStackEndpoints.error(1, "请选择反馈类型并填写内容");
        }
        List<JsonObject> added = StubData.state("old:feedback:" + uid);
        JsonObject feedback = new JsonObject();
        feedback.addProperty("order_no", call.param("order_no") == null ? "" : call.param("order_no"));
        feedback.addProperty("content", content);
        feedback.add("attachments", new JsonArray());
        feedback.addProperty("apply_time", now());
        feedback.add("apply_type", type.get("name"));
        feedback.add("replies", new JsonArray());
        feedback.addProperty("has_new_reply", "");
        added.add(0, feedback);
        JsonObject id = new JsonObject();
        id.addProperty("id", added.size());
        JsonArray data = new JsonArray();
        data.add(id);
        return OldStackEndpoints.ok(data);
    }

    private static Object feedbackList(String uid, StubServer.Call call) {
        List<JsonObject> all = new ArrayList<>(StubData.state("old:feedback:" + uid));
        for (JsonElement element : StubData.list("old_feedbacks")) {
            if (element.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                all.add(element.getAsJsonObject());
            }
        }
        int page = Math.max(1, Integer.parseInt(call.param("page")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * FEEDBACK_PAGE_SIZE; i < Math.min(all.size(), page * FEEDBACK_PAGE_SIZE); i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("page_current", page);
        data.addProperty("page_count", (all.size() + FEEDBACK_PAGE_SIZE - 1) / FEEDBACK_PAGE_SIZE);
        data.addProperty("page_size", FEEDBACK_PAGE_SIZE);
        data.add("applylist", list);
        return OldStackEndpoints.ok(data);
    }

    /** The user's invoice titles, first taken from old_invoices.json. */
    private static List<JsonObject> invoices(String uid) {
        List<JsonObject> invoices = StubData.state("old:invoice:" + uid);
        synchronized (invoices) {
            if (StubData.state("old:invoice-seeded:" + uid).isEmpty()) {
                StubData.state("old:invoice-seeded:" + uid).add(new JsonObject());
                for (JsonElement element : StubData.list("old_invoices")) {
                    if (element.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                        invoices.add(copy(element.getAsJsonObject()));
                    }
                }
            }
        }
        return invoices;
    }

    private static Object saveInvoice(List<JsonObject> invoices, StubServer.Call call) {
        String title = call.param("title");
        String type = call.param("type");
        if (title == null || title.isEmpty() || !("1".equals(type) || "2".equals(type))) {
            return OldStackEndpoints.error(1, "发票信息不完整");
        }
        JsonObject invoice = null;
        int iid = 500;
        synchronized (invoices) {
            for (JsonObject existing : invoices) {
                iid = Math.max(iid, existing.get("iid").getAsInt());
                if (existing.get("iid").getAsString().equals(call.param("iid"))) {
                    invoice = existing;
                }
            }
        }
        if (call.param("iid") != null && invoice == null) {
            return OldStackEndpoints.error(1, "发票不存在");
        }
        if (invoice == null) {
            invoice = new JsonObject();
            invoice.addProperty("iid", iid + 1);
            invoice.addProperty("createtime", System.currentTimeMillis() / 1000);
            invoices.add(invoice);
        }
        for (String field : new String[]{"title", "name", "addr", "phone", "taxno", "bankno", "bankname"}) {
            if (call.param(field) != null) {
                invoice.addProperty(field, call.param(field));
            }
        }
        invoice.addProperty("type", Integer.parseInt(type));
        invoice.addProperty("sortfactor", 0);
        invoice.addProperty("updatetime", System.currentTimeMillis() / 1000);
        return OldStackEndpoints.ok(invoice.get("iid"));
    }

    private static JsonObject segment(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return null;
        }
        return StubData.find("old_recharge", "prefix", mobile.substring(0, 3));
    }

    private static Object mobileInfo(String mobile, JsonObject segment) {
        JsonObject data = new JsonObject();
        data.addProperty("mobile", mobile);
        for (String field : new String[]{"operator", "operatorName", "area", "cards"}) {
            data.add(field, segment.get(field));
        }
        return OldStackEndpoints.ok(data);
    }

    /** The card of that face value of the operator in the area, or null. */
    private static JsonObject card(String operator, String area, String value) {
        for (JsonElement element : StubData.list("old_recharge")) {
            JsonObject segment = element.getAsJsonObject();
            if (segment.get("operator").getAsString().equals(operator) && segment.get("area").getAsString().equals(area)) {
                for (JsonElement card : segment.getAsJsonArray("cards")) {
                    if (card.getAsJsonObject().get("card").getAsString().equals(value)) {
                        return card.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static Object topUpOrder(String uid, StubServer.Call call) {
        JsonObject segment = segment(call.param("mobile"));
        JsonObject card = segment == null ? null : card(segment.get("operator").getAsString(),
                segment.get("area").getAsString(), call.param("card"));
        if (card == null) {
            return OldStackEndpoints.error(1, "充值信息有误");
        }
        List<JsonObject> orders = StubData.state("old:topup:" + uid);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", String.format("V%s%04d", uid, orders.size() + 1));
        order.addProperty("mobile", call.param("mobile"));
        order.add("operatorName", segment.get("operatorName"));
        order.addProperty("orderDate", System.currentTimeMillis() / 1000);
        order.add("card", card.get("card"));
        order.add("price", card.get("price"));
        order.addProperty("status", "待支付");
        orders.add(order);
        return OldStackEndpoints.ok(order);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
