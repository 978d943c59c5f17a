package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server endpoints of the old module stack, part 2 (issue 12) on mc.shop.example/json.php: the cart
 * (mod=shoppingcart: getProductsList, addProducts, setNum, remove), the confirm page, visit key and order creation
 * (mod=order: getpackageInfoList, getvisitkey, create), the order list, detail, flow and cancel (getList,
 * getEvaluateList, getDetail, getOrderFlow, cancel); and the pay server's trade (pay.shop.example/apptrade_alipay).
 * Products come from products.json, users from old_users.json; carts and orders are in-memory state per uid.
 * A request without a known uid answers errno 500.
 */
final class OrderEndpoints {
    private static final int PAGE_SIZE = 10;

    private OrderEndpoints() {
    }

    static void register() {
        StubServer.route("mc.shop.example", "/json.php", OrderEndpoints::mc);
        StubServer.route("pay.shop.example", "/apptrade_*", OrderEndpoints::trade);
    }

    private static Object mc(StubServer.Call call) {
        JsonObject user = StubData.find("old_users", "uid", String.valueOf(call.param("uid")));
        if (user == null) {
            return error(500, "not logged in");
        }
        String uid = user.get("uid").getAsString();
        List<JsonObject> cart = StubData.state("oldcart:" + uid);
        List<JsonObject> orders = StubData.state("oldorders:" + uid);
        switch (call.param("mod") + "/" + call.param("act")) {
            case "shoppingcart/getProductsList": {
                JsonObject data = new JsonObject();
                data.add("items", array(cart));
                data.add("suites", new JsonArray());
                return OldStackEndpoints.ok(data);
            }
            case "shoppingcart/addProducts": {
                // ids: pid|count|pid|0||0|chid
                String[] ids = String.valueOf(call.param("ids")).split("\\|");
                JsonObject line = line(cart, ids[0]);
                if (line == null) {
                    line = product(ids[0]);
                    if (line == null) {
                        return error(1, "no such product");
                    }
                    line.addProperty("buyCount", 0);
                    cart.add(line);
                }
                line.addProperty("buyCount", line.get("buyCount").getAsInt() + Integer.parseInt(ids[1]));
                return OldStackEndpoints.ok(new JsonObject());
            }
            case "shoppingcart/setNum": {
                JsonObject line = line(cart, call.param("pid"));
                if (line == null) {
                    return error(1, "not in the cart");
                }
                line.addProperty("buyCount", Integer.parseInt(call.param("pnum")));
                return OldStackEndpoints.ok(new JsonObject());
            }
            case "shoppingcart/remove":
                cart.remove(line(cart, call.param("pid")));
                return OldStackEndpoints.ok(new JsonObject());
            case "order/getpackageInfoList":
                return cart.isEmpty() ? error(1, "购物车为空") : OldStackEndpoints.ok(confirm(user, cart));
            case "order/getvisitkey": {
                JsonObject answer = OldStackEndpoints.ok(new JsonObject());
                answer.addProperty("visitkey", java.util.Base64.getEncoder().encodeToString(("vk" + uid).getBytes()));
                return answer;
            }
            case "order/create":
                return create(user, cart, orders, call);
            case "order/getList":
            case "order/getEvaluateList":
                return list(orders, call);
            case "order/getDetail": {
                JsonObject order = order(orders, call.param("orderCharId"));
                return order == null ? error(1, "no such order") : OldStackEndpoints.ok(order);
            }
            case "order/getOrderFlow": {
                JsonObject order = order(orders, call.param("orderCharId"));
                if (order == null || !order.get("flowToken").getAsString().equals(call.param("flowToken"))) {
                    return error(1, "no such flow");
                }
                JsonObject data = new JsonObject();
                data.add("items", order.get("flow"));
                data.addProperty("showMap", false);
                return OldStackEndpoints.ok(data);
            }
            case "order/cancel": {
                JsonObject order = order(orders, call.param("orderId"));
                if (order == null || !order.get("canCancel").getAsBoolean()) {
                    return error(1, "该订单不能取消");
                }
                order.addProperty("status", 5);
                order.addProperty("status_name", "已取消");
                order.addProperty("canCancel", false);
                order.addProperty("needPay", false);
                return OldStackEndpoints.ok(new JsonObject());
            }
            default:
                return error(404, "unknown act");
        }
    }

    /** The trade string of an unpaid order; the pay SDK gets it. */
    private static Object trade(StubServer.Call call) {
        JsonObject order = order(StubData.state("oldorders:" + call.param("uid")), call.param("orderId"));
        if (order == null || !order.get("needPay").getAsBoolean()) {
            return error(1, "订单无需支付");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("data", "partner=\"shop\"&out_trade_no=\"" + order.get("orderCharId").getAsString()
                + "\"&total_fee=\"" + order.get("cash").getAsString() + "\"");
        return answer;
    }

    private static JsonObject confirm(JsonObject user, List<JsonObject> cart) {
        JsonObject data = new JsonObject();
        JsonObject subOrder = new JsonObject();
        subOrder.add("products", array(cart));
        JsonArray subOrders = new JsonArray();
        subOrders.add(subOrder);
        data.add("subOrders", subOrders);
        JsonArray payTypes = new JsonArray();
        JsonObject alipay = new JsonObject();
        alipay.addProperty("payType", 2);
        alipay.addProperty("payTypeName", "支付宝");
        payTypes.add(alipay);
        data.add("payTypes", payTypes);
        JsonArray ships = new JsonArray();
        JsonObject ship = new JsonObject();
        ship.addProperty("id", 1);
        ship.addProperty("name", "快递");
        ship.addProperty("price", 0);
        ships.add(ship);
        data.add("shippingTypes", ships);
        data.addProperty("totalAmt", Math.round(total(cart) * 100));
        data.addProperty("totalCut", 0);
        data.addProperty("benefits", 0);
        return data;
    }

    private static Object create(JsonObject user, List<JsonObject> cart, List<JsonObject> orders, StubServer.Call call) {
        if (cart.isEmpty()) {
            JsonObject data = new JsonObject();
            data.addProperty("errCode", 6004);
            data.addProperty("errMsg", "商品已变化");
            JsonObject answer = error(1, "商品已变化");
            answer.add("data", data);
            return answer;
        }
        String id = String.valueOf(500000 + orders.size() + 1) + user.get("uid").getAsString();
        JsonObject order = new JsonObject();
        order.addProperty("orderCharId", id);
        order.addProperty("packageOrderId", id);
        order.addProperty("orderDate", System.currentTimeMillis() / 1000);
        int count = 0;
        for (JsonObject line : cart) {
            count += line.get("buyCount").getAsInt();
        }
        order.addProperty("buyNum", count);
        order.addProperty("cash", total(cart));
        order.addProperty("orderCost", total(cart));
        order.addProperty("payType", 2);
        order.addProperty("payTypeName", "支付宝");
        order.addProperty("status", 1);
        order.addProperty("status_name", "待支付");
        order.addProperty("remain", 1800);
        order.addProperty("receiver", user.get("account").getAsString());
        order.addProperty("comment", call.param("comment"));
        order.addProperty("flowToken", "ft" + id);
        order.addProperty("dealProperty3", "0");
        order.addProperty("canCancel", true);
        order.addProperty("needPay", true);
        JsonArray products = new JsonArray();
        for (JsonObject line : cart) {
            products.add(StubServer.GSON.fromJson(line, JsonObject.class));
        }
        order.add("products", products);
        JsonArray flow = new JsonArray();
        JsonObject step = new JsonObject();
        step.addProperty("content", "您提交了订单，请等待付款");
        step.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        flow.add(step);
        order.add("flow", flow);
        orders.add(0, order);
        cart.clear();
        JsonObject data = new JsonObject();
        data.addProperty("orderId", id);
        data.addProperty("payType", 2);
        data.addProperty("payTypeIsOnline", 1);
        data.addProperty("payTypeName", "支付宝");
        data.addProperty("payGoodsAmt", total(products));
        data.addProperty("orderTotalAmt", total(products));
        data.addProperty("singleCouponSendRule", "");
        return OldStackEndpoints.ok(data);
    }

    /** One page (from 0) of the orders, newest first; state 1 lists the unpaid ones; before=1 (older than a month) none. */
    private static Object list(List<JsonObject> orders, StubServer.Call call) {
        int page = call.param("page") == null ? 0 : Math.max(0, Integer.parseInt(call.param("page")));
        List<JsonObject> chosen = new ArrayList<>();
        synchronized (orders) {
            for (JsonObject order : orders) {
                if (!"1".equals(call.param("dealState")) || order.get("needPay").getAsBoolean()) {
                    chosen.add(order);
                }
            }
        }
        if ("1".equals(call.param("before"))) {
            chosen.clear();
        }
        JsonObject data = new JsonObject();
        data.add("orders", array(chosen.subList(Math.min(chosen.size(), page * PAGE_SIZE), Math.min(chosen.size(), (page + 1) * PAGE_SIZE))));
        JsonObject paging = new JsonObject();
        paging.addProperty("current_page", page);
        paging.addProperty("page_count", (chosen.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.add("page", paging);
        return OldStackEndpoints.ok(data);
    }

    private static JsonObject product(String pid) {
        JsonObject product = StubData.find("products", "skuId", pid);
        if (product == null) {
            return null;
        }
        JsonObject line = new JsonObject();
        line.addProperty("productId", Long.parseLong(pid));
        line.addProperty("productCharId", pid);
        line.addProperty("name", product.get("title").getAsString());
        // the old stack's prices are in fen; the price text is in yuan
        line.addProperty("showPrice", Math.round(product.get("price").getAsDouble() * 100));
        line.addProperty("showPriceStr", product.get("price").getAsString());
        return line;
    }

    private static JsonObject line(List<JsonObject> cart, String pid) {
        synchronized (cart) {
            for (JsonObject line : cart) {
                if (line.get("productId").getAsString().equals(pid)) {
                    return line;
                }
            }
        }
        return null;
    }

    private static JsonObject order(List<JsonObject> orders, String id) {
        synchronized (orders) {
            for (JsonObject order : orders) {
                if (order.get("orderCharId").getAsString().equals(id)) {
                    return order;
                }
            }
        }
        return null;
    }

    private static double total(Iterable<? extends JsonElement> lines) {
        double total = 0;
        for (JsonElement line : lines) {
            total += line.getAsJsonObject().get("showPrice").getAsDouble() * line.getAsJsonObject().get("buyCount").getAsInt();
        }
        return total / 100;
    }

    private static JsonArray array(List<JsonObject> objects) {
        JsonArray array = new JsonArray();
        synchronized (objects) {
            for (JsonObject object : objects) {
                array.add(object);
            }
        }
        return array;
    }

    private static JsonObject error(int errno, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.addProperty("msg", message);
        JsonObject data = new JsonObject();
        data.addProperty("errCode", errno);
        data.addProperty("errMsg", message);
        answer.add("data", data);
        return answer;
    }
}
