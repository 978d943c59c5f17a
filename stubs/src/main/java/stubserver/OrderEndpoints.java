package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server endpoints of the old module stack on mc.shop.example/json.php: the cart
 * (mod=shoppingcart: getProductsList, addProducts, setNum, remove), the confirm page, visit key and order creation
 * (mod=order: getpackageInfoList, getvisitkey, create), the order list, detail, flow and cancel (getList,
 * getEvaluateList, getDetail, getOrderFlow, cancel), the pay types of a shipping type (aorder/getpaytypeofshipping);
 * virtual-goods orders (getList with order_type 2: the user's top-ups, then old_vporders.json); the pay server's trade
 * (pay.shop.example/apptrade_alipay); and the flash sale on qiang.mall.example, at the sale's price: its confirm page,
 * submit (a token) and the token's status (an order). Products come from products.json, users and their delivered
 * orders from old_users.json, pay types from old_paytypes.json,
 * addresses from the address book (state old:address:uid); carts and orders are in-memory state per uid. A request
 * without a known uid (a parameter, or the cookie on the flash-sale hosts) answers errno 500.
 */
final class OrderEndpoints {
    private static final int PAGE_SIZE = 10;
    /** The status of a delivered order (out of stock). */
    private static final int DELIVERED = 4;

    private OrderEndpoints() {
    }

    static void register() {
        StubServer.route("mc.shop.example", "/json.php", OrderEndpoints::mc);
        StubServer.route("pay.shop.example", "/apptrade_*", OrderEndpoints::trade);
        StubServer.route("d.qiang.mall.example", "/orderconfirm/AppOrderConfirm", OrderEndpoints::qiangConfirm);
        StubServer.route("qiang.mall.example", "/submitorder/AppSubmitOrder", OrderEndpoints::qiangSubmit);
        StubServer.route("d.qiang.mall.example", "/orderstatus/getorderstatus", OrderEndpoints::qiangStatus);
    }

    private static Object mc(StubServer.Call call) {
        if ("order/getvisitkey".equals(call.param("mod") + "/" + call.param("act"))) {
            // The visit key is the device's (deviceid), asked before an order is posted.
            JsonObject answer = OldStackEndpoints.ok(new JsonObject());
            answer.addProperty("visitkey", java.util.Base64.getEncoder().encodeToString(("vk" + call.param("deviceid")).getBytes()));
            return answer;
        }
        JsonObject user = OldStackEndpoints.user(call);
        if (user == null) {
            return error(500, "not logged in");
        }
        String uid = user.get("uid").getAsString();
        List<JsonObject> cart = StubData.state("oldcart:" + uid);
        List<JsonObject> orders = StubData.state("oldorders:" + uid);
        switch (call.param("mod") + "/" + call.param("act")) {
            case "shoppingcart/getProductsList": {
                JsonObject data = new JsonObject();
                data.add("items", StubData.array(cart));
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
            case "order/getpackageInfoList": {
                List<JsonObject> lines = "3".equals(call.param("ism")) ? lines(call.param("items")) : cart;
                return lines.isEmpty() ? error(1, "购物车为空") : OldStackEndpoints.ok(confirm(user, lines, call.param("addressId")));
            }
            case "aorder/getpaytypeofshipping": {
                JsonObject data = new JsonObject();
                data.add("paytypes", payTypes());
                return OldStackEndpoints.ok(data);
            }
            case "order/create":
                return create(user, cart, orders, call);
            case "order/getList":
                if ("2".equals(call.param("order_type"))) {
                    return list(StubData.list("old_vporders"), uid, call);
                }
                return list(orders(user, orders), call);
            case "order/getEvaluateList":
                return list(orders(user, orders), call);
            case "order/getDetail": {
                JsonObject order = order(orders(user, orders), call.param("orderCharId"));
                return order == null ? error(1, "no such order") : OldStackEndpoints.ok(order);
            }
            case "order/getOrderFlow": {
                JsonObject order = order(orders(user, orders), call.param("orderCharId"));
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
                + "\"&total_fee=\"" + order.get("cash").getAsLong() / 100.0 + "\"");
        return answer;
    }

    /** The lines of a posted item list [{product_id, buy_count}]; an unknown product is left out. */
    private static List<JsonObject> lines(String items) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement element : StubServer.GSON.fromJson(items == null ? "[]" : items, JsonArray.class)) {
            JsonObject line = product(element.getAsJsonObject().get("product_id").getAsString());
            if (line != null) {
                line.addProperty("buyCount", element.getAsJsonObject().get("buy_count").getAsInt());
                lines.add(line);
            }
        }
        return lines;
    }

    /** The address of that aid in the user's address book, else the first one; null when the book is empty. */
    private static JsonObject address(JsonObject user, String aid) {
        List<JsonObject> book = StubData.state("old:address:" + user.get("uid").getAsString());
        synchronized (book) {
            for (JsonObject address : book) {
                if (address.get("aid").getAsString().equals(aid)) {
                    return address;
                }
            }
            return book.isEmpty() ? null : book.get(0);
        }
    }

    /** The pay types of old_paytypes.json: Alipay (paid online) and cash on delivery. */
    private static JsonArray payTypes() {
        return StubData.list("old_paytypes");
    }

    /** The user's points: the sum of its point entries. */
    static int points(JsonObject user) {
        int points = 0;
        for (JsonElement entry : user.getAsJsonArray("points")) {
            points += entry.getAsJsonObject().get("points").getAsInt();
        }
        return points;
    }

    private static JsonObject confirm(JsonObject user, List<JsonObject> cart, String aid) {
        JsonObject data = new JsonObject();
        JsonObject address = address(user, aid);
        if (address != null) {
            data.add("address", address);
        }
        JsonObject point = new JsonObject();
        point.addProperty("userPoint", points(user));
        data.add("point", point);
        JsonArray contents = new JsonArray();
        contents.add("明细");
        contents.add("办公用品");
        data.add("invoiceContentOpt", contents);
        JsonObject subOrder = new JsonObject();
        subOrder.add("products", StubData.array(cart));
        JsonArray subOrders = new JsonArray();
        subOrders.add(subOrder);
        data.add("subOrders", subOrders);
        data.add("payTypes", payTypes());
        JsonArray ships = new JsonArray();
        JsonObject ship = new JsonObject();
        ship.addProperty("id", 1);
        ship.addProperty("name", "快递");
        ship.addProperty("price", 0);
        ships.add(ship);
        data.add("shippingTypes", ships);
        data.addProperty("totalAmt", total(cart));
        data.addProperty("totalCut", 0);
        data.addProperty("benefits", 0);
        return data;
    }

    private static Object create(JsonObject user, List<JsonObject> cart, List<JsonObject> orders, StubServer.Call call) {
        if (call.param("suborders") != null) {
            List<JsonObject> lines = new ArrayList<>();
            for (JsonElement subOrder : StubServer.GSON.fromJson(call.param("suborders"), JsonArray.class)) {
                lines.addAll(lines(subOrder.getAsJsonObject().get("items").toString()));
            }
            if (!"1".equals(call.param("onekey"))) {
                cart.clear();
            }
            cart = lines;
        }
        if (cart.isEmpty()) {
            JsonObject data = new JsonObject();
            data.addProperty("errCode", 6004);
            data.addProperty("errMsg", "商品已变化");
            JsonObject answer = error(1, "商品已变化");
            answer.add("data", data);
            return answer;
        }
        // 1 is cash on delivery; any other pay type is paid online (Alipay).
        int payType = "1".equals(call.param("payType")) ? 1 : 2;
        JsonObject order = order(user, orders, cart, payType);
        // a point takes 10 fen off, up to the user's points
        long cash = order.get("cash").getAsLong() - 10 * Math.min(points(user), call.param("point") == null ? 0 : Long.parseLong(call.param("point")));
        order.addProperty("cash", cash);
        order.addProperty("orderCost", cash);
        order.addProperty("comment", call.param("comment"));
        if (call.param("invoiceTitle") != null) {
            order.addProperty("invoiceTitle", call.param("invoiceTitle"));
            order.addProperty("invoiceContent", call.param("invoiceContent"));
        }
        if (call.param("receiver") != null) {
            order.addProperty("receiver", call.param("receiver"));
            order.addProperty("receiverAddress", call.param("receiveAddrDetail"));
        }
        cart.clear();
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.get("orderCharId").getAsString());
        data.addProperty("payType", payType);
        data.addProperty("payTypeIsOnline", payType == 2 ? 1 : 0);
        data.addProperty("payTypeName", order.get("payTypeName").getAsString());
        data.addProperty("payGoodsAmt", order.get("cash").getAsLong());
        data.addProperty("orderTotalAmt", order.get("cash").getAsLong());
        data.addProperty("singleCouponSendRule", "");
        return OldStackEndpoints.ok(data);
    }

    /** A new order of those lines, unpaid (or, paid on delivery, to be shipped), first in the user's orders. */
    private static JsonObject order(JsonObject user, List<JsonObject> orders, List<JsonObject> cart, int payType) {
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
        // amounts in fen, as the old stack's prices
        long cash = total(cart);
        order.addProperty("cash", cash);
        order.addProperty("orderCost", cash);
        order.addProperty("payType", payType);
        order.add("payTypeName", StubData.find("old_paytypes", "payType", String.valueOf(payType)).get("payTypeName"));
        order.addProperty("status", payType == 2 ? 1 : 2);
        order.addProperty("status_name", payType == 2 ? "待支付" : "待发货");
        order.addProperty("remain", 1800);
        order.addProperty("receiver", user.get("account").getAsString());
        order.addProperty("flowToken", "ft" + id);
        order.addProperty("dealProperty3", "0");
        order.addProperty("canCancel", true);
        order.addProperty("needPay", payType == 2);
        JsonArray products = new JsonArray();
        for (JsonObject line : cart) {
            products.add(TradeEndpoints.copy(line));
        }
        order.add("products", products);
        JsonArray flow = new JsonArray();
        JsonObject step = new JsonObject();
        step.addProperty("content", "您提交了订单，请等待付款");
        step.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        flow.add(step);
        order.add("flow", flow);
        orders.add(0, order);
        return order;
    }

    /** The flash-sale confirm page of a product (pid, buynum); errno 25102 while the address book is empty. */
    private static Object qiangConfirm(StubServer.Call call) {
        JsonObject user = OldStackEndpoints.cookieUser(call);
        JsonObject line = onSale(product(String.valueOf(call.param("pid"))));
        if (user == null || line == null) {
            return error(user == null ? 500 : 1, user == null ? "not logged in" : "no such product");
        }
        int count = Math.max(1, Integer.parseInt(String.valueOf(call.param("buynum"))));
        JsonObject data = new JsonObject();
        JsonObject address = address(user, call.param("aid"));
        if (address != null) {
            JsonObject recv = new JsonObject();
            for (String field : new String[]{"aid", "district", "name", "mobile", "phone", "zipcode"}) {
                recv.add(field, address.get(field));
            }
            recv.add("addr", address.get("address"));
            recv.addProperty("fax", "");
            recv.add("recvWorkPlace", address.get("workplace"));
            data.add("default_address", recv);
        }
        JsonObject invoice = new JsonObject();
        invoice.addProperty("title", "个人");
        invoice.addProperty("type", 1);
        data.add("default_invoice", invoice);
        JsonObject pack = new JsonObject();
        pack.addProperty("name", line.get("name").getAsString());
        pack.addProperty("price", line.get("showPrice").getAsDouble() / 100);
        pack.addProperty("product_char_id", line.get("productCharId").getAsString());
        pack.addProperty("product_id", line.get("productId").getAsLong());
        data.add("package", pack);
        data.addProperty("buy_count", count);
        JsonObject payTypes = new JsonObject();
        payTypes.add("2", payTypes().get(0));
        data.add("paytypeList", payTypes);
        JsonObject ship = new JsonObject();
        ship.addProperty("ShipTime", "工作日、双休日均可送货");
        ship.addProperty("divideKey", "1");
        ship.addProperty("divideOrderType", "1");
        ship.addProperty("shipFee", "0");
        data.add("ship", ship);
        data.addProperty("saleStockId", line.get("productId").getAsLong());
        data.addProperty("totalAmt", String.format(java.util.Locale.US, "%.2f", line.get("showPrice").getAsDouble() * count / 100));
        data.addProperty("countDown", 3600);
        data.addProperty("appointmentType", 1);
        JsonObject answer = OldStackEndpoints.ok(data);
        answer.addProperty("errno", address == null ? 25102 : 0);
        return answer;
    }

    /** Queues a flash-sale order (product saleStockId, buyNum) and answers its token; the status then gives the order. */
    private static Object qiangSubmit(StubServer.Call call) {
        JsonObject user = OldStackEndpoints.cookieUser(call);
        JsonObject line = onSale(product(String.valueOf(call.param("saleStockId"))));
        JsonObject answer = new JsonObject();
        if (user == null || line == null || call.param("recvName") == null) {
            answer.addProperty("errCode", 20303);
            answer.addProperty("errMsg", "哎呀，该商品已抢光了");
            return answer;
        }
        line.addProperty("buyCount", Integer.parseInt(call.param("buyNum")));
        JsonObject order = order(user, StubData.state("oldorders:" + user.get("uid").getAsString()),
                java.util.Collections.singletonList(line), Integer.parseInt(call.param("payType")));
        order.addProperty("receiver", call.param("recvName"));
        order.addProperty("receiverAddress", call.param("recvAddr"));
        answer.addProperty("errCode", 0);
        answer.addProperty("tokenId", "tk" + order.get("orderCharId").getAsString());
        return answer;
    }

    private static Object qiangStatus(StubServer.Call call) {
        JsonObject user = OldStackEndpoints.cookieUser(call);
        String token = String.valueOf(call.param("tokenId"));
        JsonObject order = user == null ? null : order(StubData.state("oldorders:" + user.get("uid").getAsString()),
                token.startsWith("tk") ? token.substring(2) : "");
        JsonObject answer = new JsonObject();
        answer.addProperty("errCode", order == null ? 1 : 0);
        answer.addProperty("status", order == null ? 0 : 1);
        if (order != null) {
            answer.add("orderId", order.get("orderCharId"));
        }
        return answer;
    }

    /**
     * The user's virtual-goods orders: the mobile top-ups made here (state old:topup:uid), newest first, then those of
     * old_vporders.json, as data.vp_orders (one page).
     */
    private static Object list(JsonArray all, String uid, StubServer.Call call) {
        JsonArray mine = new JsonArray();
        JsonArray topUps = StubData.array(StubData.state("old:topup:" + uid));
        for (int i = topUps.size() - 1; i >= 0 && !"1".equals(call.param("before")); i--) {
            JsonObject topUp = topUps.get(i).getAsJsonObject();
            JsonObject order = new JsonObject();
            order.add("orderCharId", topUp.get("orderId"));
            order.add("orderDate", topUp.get("orderDate"));
            order.addProperty("buyNum", 1);
            order.addProperty("orderCost", OldStackEndpoints.fen(topUp.get("price")));
            order.add("status_name", topUp.get("status"));
            order.add("receiver", topUp.get("mobile"));
            order.addProperty("product_list_str", topUp.get("operatorName").getAsString() + " " + topUp.get("card").getAsString() + "元充值卡");
            order.addProperty("card_money", topUp.get("card").getAsInt() * 100);
            mine.add(order);
        }
        for (JsonElement order : all) {
            if (order.getAsJsonObject().get("uid").getAsString().equals(uid) && !"1".equals(call.param("before"))) {
                mine.add(order);
            }
        }
        JsonObject data = new JsonObject();
        data.add("vp_orders", mine);
        JsonObject paging = new JsonObject();
        paging.addProperty("current_page", 0);
        paging.addProperty("page_count", 1);
        data.add("page", paging);
        return OldStackEndpoints.ok(data);
    }

    /**
     * The user's orders: those placed here, newest first, then the delivered ones of old_users.json. A delivered order
     * (status 4) can be reviewed.
     */
    private static List<JsonObject> orders(JsonObject user, List<JsonObject> placed) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement order : StubData.array(placed)) {
            all.add(order.getAsJsonObject());
        }
        for (JsonElement order : user.has("orders") ? user.getAsJsonArray("orders") : new JsonArray()) {
            all.add(order.getAsJsonObject());
        }
        for (JsonObject order : all) {
            boolean delivered = order.get("status").getAsInt() == DELIVERED;
            order.addProperty("canEvaluate", delivered);
            for (JsonElement product : order.getAsJsonArray("products")) {
                product.getAsJsonObject().addProperty("canEvaluate", delivered);
            }
        }
        return all;
    }

    /**
     * One page (from 0) of the orders of the last month (before=1: the older ones), newest first; state 1 lists the
     * unpaid ones, the reviewable list (getEvaluateList) those that can be reviewed, of any month. A page without
     * orders answers an empty data, as for a month without orders.
     */
    private static Object list(List<JsonObject> orders, StubServer.Call call) {
        int page = call.param("page") == null ? 0 : Math.max(0, Integer.parseInt(call.param("page")));
        long monthAgo = System.currentTimeMillis() / 1000 - 30L * 24 * 3600;
        List<JsonObject> chosen = new ArrayList<>();
        synchronized (orders) {
            for (JsonObject order : orders) {
                if ("getEvaluateList".equals(call.param("act")) ? order.get("canEvaluate").getAsBoolean()
                        : (!"1".equals(call.param("dealState")) || order.get("needPay").getAsBoolean())
                        && "1".equals(call.param("before")) == order.get("orderDate").getAsLong() < monthAgo) {
                    chosen.add(order);
                }
            }
        }
        if (chosen.size() <= page * PAGE_SIZE) {
            return OldStackEndpoints.ok(new JsonArray());
        }
        JsonObject data = new JsonObject();
        data.add("orders", StubData.array(chosen.subList(Math.min(chosen.size(), page * PAGE_SIZE), Math.min(chosen.size(), (page + 1) * PAGE_SIZE))));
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
        line.addProperty("showPrice", OldStackEndpoints.fen(product.get("price")));
        line.addProperty("showPriceStr", product.get("price").getAsString());
        return line;
    }

    /** The line at its flash-sale price, where its product has one (old_product_details.json). */
    private static JsonObject onSale(JsonObject line) {
        JsonObject details = line == null ? null : StubData.find("old_product_details", "pid", line.get("productCharId").getAsString());
        if (details != null && details.has("qiang")) {
            line.addProperty("showPrice", OldStackEndpoints.fen(details.getAsJsonObject("qiang").get("price")));
            line.addProperty("showPriceStr", details.getAsJsonObject("qiang").get("price").getAsString());
        }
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

    /** The lines' total in fen. */
    private static long total(Iterable<? extends JsonElement> lines) {
        long total = 0;
        for (JsonElement line : lines) {
            total += line.getAsJsonObject().get("showPrice").getAsLong() * line.getAsJsonObject().get("buyCount").getAsInt();
        }
        return total;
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
