/*
 * Serves the checkout calls from in-process lists shared with the cart endpoints rather than from
 * a user's account: prices, coupons and gift cards are worked out from the checked cart lines and
 * the saved checkout choices, and no call ever moves money.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in server endpoints of the nativelib checkout: the order of the checked cart lines ("kepler:cart",
 * see CartEndpoints) with its address, payment and delivery, coupons, gift cards, beans and invoice, on mall.example,
 * kepler.jd.com and shop.example. State: the receiver addresses "trade:addresses" (seeded from trade_addresses.json),
 * the checkout's choices "trade:checkout" and the placed orders "trade:orders". Payment is a billing service: its
 * stand-in (shop.example/order/toPay) answers every order unpaid. Amounts are in fen.
 */
final class TradeEndpoints {

    static final List<JsonObject> ADDRESSES = StubData.state("trade:addresses");
    static final List<JsonObject> ORDERS = StubData.state("trade:orders");
    private static final List<JsonObject> CHECKOUT = StubData.state("trade:checkout");

    private TradeEndpoints() {
    }

    static void register() {
        String mall = "mall.example";
        String deal = "/trade/deal/";
        StubServer.route(mall, "/trade/getCurrentOrder", TradeEndpoints::currentOrder);
        StubServer.route(mall, "/trade/getCurrentGlobalOrder", TradeEndpoints::currentOrder);
        StubServer.route(mall, deal + "virtualAssetsAll", TradeEndpoints::virtualAssets);
        StubServer.route(mall, deal + "virtualAssetsAllGlobal", TradeEndpoints::virtualAssets);
        StubServer.route(mall, deal + "needPayPassword", call -> answer(call, object("needPayPassword", needPayPassword())));
        StubServer.route(mall, deal + "recvaddr/getrecvaddrV3", TradeEndpoints::address);
        StubServer.route(mall, deal + "recvaddr/matchNameAndIdcard", call -> {
            JsonObject address = find(call.param("adid"));
            return answer(call, object("success", address != null && text(address, "idCard").length() == 18));
        });
        StubServer.route(mall, deal + "morder/setbean", TradeEndpoints::setBean);
        StubServer.route(mall, deal + "morder/setpayship", TradeEndpoints::setPayShip);
        StubServer.route(mall, deal + "morder/globalpurchase/setpayship", TradeEndpoints::setPayShip);
        String kepler = "kepler.jd.com";
        StubServer.route(kepler, deal + "recvaddr/getrecvaddrlistV3", TradeEndpoints::addressList);
        StubServer.route(kepler, deal + "recvaddr/addrecvaddr4jdv2", TradeEndpoints::saveAddress);
        StubServer.route(kepler, deal + "recvaddr/delrecvaddr4jd", call -> {
            synchronized (ADDRESSES) {
                ADDRESSES.remove(find(call.param("adid")));
            }
            return answer(call, object("errCode", "0"));
        });
        StubServer.route(kepler, deal + "recvaddr/getprovince", TradeEndpoints::regions);
        StubServer.route(kepler, deal + "morder/setcouponlist", TradeEndpoints::setCoupons);
        StubServer.route(kepler, deal + "morder/setgiftcard", TradeEndpoints::setGiftCards);
        StubServer.route(kepler, "/trade/invoice/getInvoice", call -> answer(call, invoiceInfo()));
        StubServer.route(kepler, "/trade/invoice/saveInvoice", call -> {
            JsonObject invoice = checkout().getAsJsonObject("invoice");
            for (String name : new String[]{"type", "title", "company", "content", "phone", "email"}) {
                if (call.param(name) != null) {
                    invoice.addProperty(name, call.param(name));
                }
            }
            return answer(call, object("errCode", "0"));
        });
        StubServer.route("shop.example", "/trade/submitOrder", TradeEndpoints::submit);
        StubServer.route("shop.example", "/trade/submitGlobalOrder", TradeEndpoints::submit);
        StubServer.route("shop.example", "/order/toPay", call -> {
            JsonObject order = null;
            synchronized (ORDERS) {
                for (JsonObject placed : ORDERS) {
                    order = text(placed, "dealId").equals(call.param("orderId")) ? placed : order;
                }
            }
            JsonObject status = object("orderId", call.param("orderId"));
            status.addProperty("paid", false);
            status.addProperty("errMsg", order == null ? "订单不存在" : "订单未支付");
            return status;
        });
        StubServer.route("shop.example", "/order/order_list", call -> {
            JsonArray orders = new JsonArray();
            synchronized (ORDERS) {
                ORDERS.forEach(orders::add);
            }
            return orders;
        });
    }

    /** The checkout's choices: address, delivery (0 express, 3 pickup), pickup point, beans, coupons, cards, invoice. */
    static JsonObject checkout() {
        synchronized (CHECKOUT) {
            if (CHECKOUT.isEmpty()) {
                JsonObject checkout = object("shipType", "0");
                checkout.addProperty("pickId", "501");
                checkout.addProperty("bean", 0);
                checkout.add("coupons", new JsonArray());
                checkout.add("cards", new JsonArray());
                JsonObject invoice = object("type", "1");
                invoice.addProperty("title", "4");
                invoice.addProperty("content", "1");
                checkout.add("invoice", invoice);
                CHECKOUT.add(checkout);
            }
            return CHECKOUT.get(0);
        }
    }

    /** Paying with beans or gift cards needs the pay password. */
    private static boolean needPayPassword() {
        return checkout().get("bean").getAsLong() > 0 || checkout().getAsJsonArray("cards").size() > 0;
    }

    private static List<JsonObject> addresses() {
        synchronized (ADDRESSES) {
            if (ADDRESSES.isEmpty() && StubData.state("trade:seeded").isEmpty()) {
                StubData.state("trade:seeded").add(new JsonObject());
                for (JsonElement address : StubData.list("trade_addresses")) {
                    ADDRESSES.add(copy(address));
                }
            }
            return ADDRESSES;
        }
    }

    private static JsonObject find(String adid) {
        for (JsonObject address : addresses()) {
            if (text(address, "adid").equals(adid)) {
                return address;
            }
        }
        return null;
    }

    /** The chosen address, else the default one, else the first. */
    private static JsonObject chosenAddress() {
        JsonObject chosen = find(text(checkout(), "adid"));
        for (JsonObject address : addresses()) {
            chosen = chosen == null && "1".equals(text(address, "isDefault")) ? address : chosen;
        }
        return chosen == null && !addresses().isEmpty() ? addresses().get(0) : chosen;
    }

    /** An address as the code reads it (RecvAddress.AddressItem). */
    private static JsonObject item(JsonObject address) {
        JsonObject item = copy(address);
        item.addProperty("default_address", text(address, "isDefault"));
        item.addProperty("need_upgrade", "0");
        return item;
    }

    private static JsonObject recvAddress(JsonObject address) {
        JsonObject recv = object("errCode", "0");
        JsonArray list = new JsonArray();
        if (address != null) {
            recv.addProperty("jdaddrid", text(address, "provinceId") + "_" + text(address, "cityId") + "_" + text(address, "countyId"));
            list.add(item(address));
        }
        recv.add("list", list);
        return recv;
    }

    /** The checked cart lines with their sku data (cart_skus.json); a pack's line has its first sku's, its pack and the pack's price. */
    private static List<JsonObject> checkedLines() {
        List<JsonObject> lines = new ArrayList<>();
        synchronized (CartEndpoints.CART) {
            for (JsonObject line : CartEndpoints.CART) {
                JsonObject pack = line.get("pack").getAsBoolean() ? CartEndpoints.pack(text(line, "id")) : null;
                JsonObject sku = StubData.find("cart_skus", "skuId", pack == null ? text(line, "id") : pack.getAsJsonArray("skus").get(0).getAsString());
                if (sku != null && CartEndpoints.checked(line)) {
                    JsonObject checked = copy(sku);
                    checked.addProperty("num", line.get("num").getAsInt());
                    if (pack != null) {
                        checked.add("pack", pack);
                        checked.addProperty("suitId", text(line, "id"));
                        checked.addProperty("price", String.valueOf(OldStackEndpoints.fen(pack.get("packPrice"))));
                    }
                    lines.add(checked);
                }
            }
        }
        return lines;
    }

    /** A product of the order: that many of the sku at its price. */
    private static JsonObject product(JsonObject sku, String num) {
        JsonObject promotion = object("price", text(sku, "price"));
        promotion.addProperty("discount", "0");
        JsonObject mainSku = object("id", text(sku, "skuId"));
        mainSku.addProperty("name", text(sku, "name"));
        mainSku.addProperty("num", num);
        mainSku.addProperty("image", text(sku, "image"));
        mainSku.addProperty("cid", "1");
        mainSku.add("promotion", promotion);
        JsonObject product = object("proId", text(sku, "skuId"));
        product.addProperty("suitId", "");
        product.addProperty("proType", "0");
        product.add("mainSku", mainSku);
        product.add("ybList", new JsonArray());
        return product;
    }

    /** The order's prices: goods, coupon, cards, beans, freight (6 yuan under 99 yuan, none for pickup) and total. */
    private static JsonObject orderPrice(List<JsonObject> lines) {
        long goods = 0;
        for (JsonObject line : lines) {
            goods += Long.parseLong(text(line, "price")) * line.get("num").getAsInt();
        }
        long coupon = 0;
        for (JsonElement id : checkout().getAsJsonArray("coupons")) {
            coupon += Long.parseLong(text(StubData.find("trade_coupons", "id", id.getAsString()), "discount"));
        }
        long freight = "3".equals(text(checkout(), "shipType")) || goods >= 9900 || goods == 0 ? 0 : 600;
        long bean = Math.min(checkout().get("bean").getAsLong(), Math.max(goods - coupon, 0));
        long rest = Math.max(goods - coupon - bean, 0) + freight;
        long cards = 0;
        for (JsonElement id : checkout().getAsJsonArray("cards")) {
            long used = Math.min(Long.parseLong(text(StubData.find("trade_giftcards", "id", id.getAsString()), "leave")), rest - cards);
            cards += used;
        }
        JsonObject price = object("primiPrice", String.valueOf(goods));
        for (String zero : new String[]{"promDiscount", "periodFee", "freeFreight", "xuZhongFreight", "cachBack", "orderTaxAmount",
                "usedBalance", "precisionFreight"}) {
            price.addProperty(zero, "0");
        }
        price.addProperty("couponDiscount", String.valueOf(coupon));
        price.addProperty("usedJdBean", String.valueOf(bean));
        price.addProperty("giftDiscount", String.valueOf(cards));
        price.addProperty("shippingFee", String.valueOf(freight));
        price.addProperty("totalPrice", String.valueOf(rest - cards));
        return price;
    }

    private static JsonObject jdbean(JsonObject price) {
        // Every caller sees the same bean balance of 2000 rather than one read from an account,
        // and using beans in an order never lowers it.
        JsonObject bean = object("total", "2000");
        bean.addProperty("usable", "2000");
        bean.addProperty("rate", "100");
        bean.addProperty("used", price.get("usedJdBean").getAsString());
        bean.addProperty("discount", price.get("usedJdBean").getAsString());
        return bean;
    }

    /** getCurrentOrder: the order of the checked cart lines, for the address named by addressid (or the chosen one). */
    private static Object currentOrder(StubServer.Call call) {
        if (find(call.param("addressid")) != null) {
            checkout().addProperty("adid", call.param("addressid"));
        }
        List<JsonObject> lines = checkedLines();
        if (lines.isEmpty()) {
            JsonObject error = object("errId", "1");
            error.addProperty("errMsg", "购物车中没有选中的商品");
            return answer(call, error);
        }
        JsonArray venders = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject vender = null;
            for (JsonElement element : venders) {
                vender = text(element.getAsJsonObject(), "venderId").equals(text(line, "vid")) ? element.getAsJsonObject() : vender;
            }
            if (vender == null) {
                vender = object("venderId", text(line, "vid"));
                vender.addProperty("venderName", text(line, "vname"));
                vender.addProperty("freight", "0");
                vender.addProperty("jdShipment", "8888".equals(text(line, "vid")) ? "1" : "0");
                vender.add("products", new JsonArray());
                for (String empty : new String[]{"suits", "mfsuits", "mzsuits"}) {
                    vender.add(empty, new JsonArray());
                }
                venders.add(vender);
            }
            if (!line.has("pack")) {
                vender.getAsJsonArray("products").add(product(line, line.get("num").getAsString()));
                continue;
            }
            // a pack is one suit at the pack's price, with one of each of its products
            JsonObject suit = object("num", line.get("num").getAsString());
            JsonObject promotion = object("pid", text(line, "suitId"));
            promotion.addProperty("price", text(line, "price"));
            suit.add("promotion", promotion);
            JsonArray products = new JsonArray();
            for (JsonElement skuId : line.getAsJsonObject("pack").getAsJsonArray("skus")) {
                products.add(product(StubData.find("cart_skus", "skuId", skuId.getAsString()), "1"));
            }
            suit.add("products", products);
            vender.getAsJsonArray("suits").add(suit);
        }
        JsonObject price = orderPrice(lines);
        JsonObject address = new JsonObject();
        address.add("addrJson", recvAddress(chosenAddress()));
        JsonObject order = new JsonObject();
        order.add("payment", payments());
        order.add("address", address);
        order.add("invoice", invoice());
        order.add("venderCart", venders);
        order.addProperty("addrOK", "1");
        JsonObject balance = object("used", "0");
        balance.addProperty("remain", "0");
        balance.addProperty("isUse", "0");
        order.add("balance", balance);
        order.addProperty("invalidSkus", "");
        order.addProperty("forbidMask", "0");
        order.addProperty("usePcPrice", "0");
        order.add("orderprice", price);
        order.add("jdbean", jdbean(price));
        JsonObject answer = object("errId", "0");
        answer.addProperty("errMsg", "");
        answer.addProperty("seq", String.valueOf(ORDERS.size() + 1));
        answer.add("order", order);
        return answer(call, answer);
    }

    /** Online payment (id 4) with express (shipment 65, 311 time) or pickup (shipment 64); cash on delivery (id 1). */
    private static JsonArray payments() {
        boolean pickup = "3".equals(text(checkout(), "shipType"));
        JsonObject express = object("id", "65");
        express.addProperty("type", "0");
        express.addProperty("selected", pickup ? "0" : "1");
        JsonObject pick = object("id", "64");
        pick.addProperty("type", "3");
        pick.addProperty("selected", pickup ? "1" : "0");
        pick.addProperty("date", "2026-12-18 09:00:00");
        JsonArray points = new JsonArray();
        for (String[] point : new String[][]{{"501", "朝阳门自提点", "朝阳门外大街 8 号"}, {"502", "国贸自提点", "建国门外大街 1 号"}}) {
            JsonObject item = object("pickId", point[0]);
            item.addProperty("pickName", point[1]);
            item.addProperty("address", point[2]);
            item.addProperty("available", "1");
            item.addProperty("selected", point[0].equals(text(checkout(), "pickId")) ? "1" : "0");
            item.addProperty("siteType", "1");
            item.addProperty("isUsed", "0");
            item.addProperty("paymentId", "4");
            points.add(item);
        }
        pick.add("pickList", points);
        JsonArray dates = new JsonArray();
        dates.add(object("date", "2026-12-18 09:00:00"));
        pick.add("dateList", dates);
        JsonArray shipments = new JsonArray();
        shipments.add(express);
        shipments.add(pick);
        JsonObject time = object("date", "2026-12-18");
        time.addProperty("time", "09:00-15:00");
        time.addProperty("sendpay", "311");
        time.addProperty("week", "5");
        JsonArray calendar = new JsonArray();
        calendar.add(time);
        JsonObject jd311 = object("isSupport", "1");
        jd311.addProperty("selected", pickup ? "0" : "1");
        jd311.add("calendar", calendar);
        jd311.addProperty("selectDate", checkout().has("date") ? text(checkout(), "date") : "2026-12-18");
        jd311.addProperty("selectTime", checkout().has("time") ? text(checkout(), "time") : "09:00-15:00");
        jd311.addProperty("selectSendpay", "311");
        JsonObject online = object("id", "4");
        online.addProperty("selected", "1");
        online.add("shipment", shipments);
        online.add("jd311shipment", jd311);
        JsonObject cod = object("id", "1");
        cod.addProperty("selected", "0");
        cod.add("shipment", new JsonArray());
        JsonArray payments = new JsonArray();
        payments.add(online);
        payments.add(cod);
        return payments;
    }

    /** The order's invoice (NewCurrentOrder.Invoice) from the saved choice. */
    private static JsonObject invoice() {
        JsonObject saved = checkout().getAsJsonObject("invoice");
        JsonObject normal = object("selectContent", text(saved, "content"));
        normal.addProperty("selectedTitle", text(saved, "title"));
        normal.addProperty("companyName", saved.has("company") ? text(saved, "company") : "");
        normal.addProperty("selectBookContent", "");
        JsonObject electronic = object("selectContent", text(saved, "content"));
        electronic.addProperty("selectedTitle", Integer.parseInt(text(saved, "title")));
        electronic.addProperty("electrocompanyName", saved.has("company") ? text(saved, "company") : "");
        electronic.addProperty("phone", saved.has("phone") ? text(saved, "phone") : "");
        electronic.addProperty("email", saved.has("email") ? text(saved, "email") : "");
        JsonObject invoice = object("selectedType", text(saved, "type"));
        invoice.addProperty("hasBookSku", "0");
        invoice.addProperty("hasCommonSku", "1");
        invoice.add("normal", normal);
        invoice.add("electronic", electronic);
        return invoice;
    }

    /** getInvoice (InvoiceInfo): paper and electronic invoices, personal or company title, content 明细/办公用品. */
    private static JsonObject invoiceInfo() {
        JsonObject saved = checkout().getAsJsonObject("invoice");
        JsonObject content = object("selectContent", text(saved, "content"));
        content.add("supportContent", numbers(1, 2));
        JsonObject normal = new JsonObject();
        normal.add("invoiceTitle", numbers(4, 5));
        normal.add("normalInvoiceContentVO", content);
        JsonObject electronic = copy(normal);
        JsonObject ext = object("invoiceConsigneePhone", saved.has("phone") ? text(saved, "phone") : "");
        ext.addProperty("invoiceConsigneeEmail", saved.has("email") ? text(saved, "email") : "");
        electronic.add("invoiceExtVO", ext);
        JsonObject info = object("hasCommonSku", "1");
        info.addProperty("hasBookSku", "0");
        info.addProperty("selectInvoiceType", text(saved, "type"));
        info.add("supportInvoiceType", numbers(1, 3));
        info.add("normalInvoiceVO", normal);
        info.add("electronic", electronic);
        return info;
    }

    private static JsonArray numbers(int... values) {
        JsonArray array = new JsonArray();
        for (int value : values) {
            array.add(value);
        }
        return array;
    }

    private static JsonObject couponInfo() {
        JsonArray list = new JsonArray();
        for (JsonElement element : StubData.list("trade_coupons")) {
            JsonObject coupon = copy(element.getAsJsonObject());
            coupon.addProperty("selected", checkout().getAsJsonArray("coupons").contains(coupon.get("id")) ? "1" : "0");
            list.add(coupon);
        }
        JsonObject info = object("errId", "0");
        info.add("couponList", list);
        info.add("cannotUseCouponList", new JsonArray());
        info.addProperty("usedNum", String.valueOf(checkout().getAsJsonArray("coupons").size()));
        info.addProperty("cannotUseNum", "0");
        info.addProperty("useFailed", "0");
        info.addProperty("cancelFailed", "0");
        JsonObject order = new JsonObject();
        order.add("orderprice", orderPrice(checkedLines()));
        info.add("order", order);
        return info;
    }

    private static JsonObject giftCardInfo() {
        JsonObject info = object("errId", "0");
        JsonArray items = new JsonArray();
        for (String type : new String[]{"3", "2"}) {
            JsonArray cards = new JsonArray();
            for (JsonElement element : StubData.list("trade_giftcards")) {
                JsonObject card = copy(element.getAsJsonObject());
                if (text(card, "type").equals(type)) {
                    boolean used = checkout().getAsJsonArray("cards").contains(card.get("id"));
                    card.addProperty("selected", used ? "1" : "0");
                    card.addProperty("leaveMoneyShow", KeplerEndpoints.yuan(text(card, "leave")));
                    card.addProperty("curUsed", used ? text(card, "leave") : "0");
                    cards.add(card);
                }
            }
            JsonObject item = object("type", type);
            item.add("giftcard", cards);
            items.add(item);
        }
        info.add("giftcardList", items);
        info.addProperty("useFailed", "0");
        info.addProperty("cancelFailed", "0");
        return info;
    }

    /** virtualAssetsAll: coupons, beans, invoice, gift cards and the shop names of vid. */
    private static Object virtualAssets(StubServer.Call call) {
        JsonObject assets = object("errId", "0");
        assets.add("couponInfo", couponInfo());
        JsonObject price = orderPrice(checkedLines());
        JsonObject beanOrder = new JsonObject();
        beanOrder.add("orderprice", price);
        beanOrder.add("jdbean", jdbean(price));
        JsonObject bean = object("errId", "0");
        bean.add("order", beanOrder);
        assets.add("jdBeanInfo", bean);
        assets.add("invoiceInfo", invoiceInfo());
        assets.add("giftCardInfo", giftCardInfo());
        assets.add("venderInfo", CartEndpoints.venderInfos(call.param("vid")));
        return answer(call, assets);
    }

    /** getrecvaddrV3: the address adid (or the chosen one), which becomes the order's address. */
    private static Object address(StubServer.Call call) {
        JsonObject address = find(call.param("adid"));
        if (address != null) {
            checkout().addProperty("adid", call.param("adid"));
        }
        return answer(call, recvAddress(address == null ? chosenAddress() : address));
    }

    private static Object addressList(StubServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject address : addresses()) {
            list.add(item(address));
        }
        JsonObject answer = object("errCode", "0");
        answer.add("list", list);
        return answer(call, answer);
    }

    /** addrecvaddr4jdv2: adds an address, or edits the one named by adid; the default flag moves to it when set. */
    private static Object saveAddress(StubServer.Call call) {
        if (call.param("name") == null || call.param("name").isEmpty() || call.param("mobile") == null
                || !call.param("mobile").matches("1\\d{10}")) {
            return answer(call, object("errCode", "1"));
        }
        synchronized (ADDRESSES) {
            JsonObject address = find(call.param("adid"));
            if (address == null) {
                address = object("adid", String.valueOf(138001 + ADDRESSES.size() + ORDERS.size() + System.nanoTime() % 1000));
                address.addProperty("idCard", "");
                addresses().add(address);
            }
            String[][] fields = {{"name", "name"}, {"mobile", "mobile"}, {"addrdetail", "addrdetail"}, {"provinceid", "provinceId"},
                    {"cityid", "cityId"}, {"countyid", "countyId"}, {"townid", "townId"}, {"idcard", "idCard"}, {"default", "isDefault"}};
            for (String[] field : fields) {
                if (call.param(field[0]) != null) {
                    address.addProperty(field[1], call.param(field[0]));
                }
            }
            address.addProperty("addrfull", regionName(text(address, "provinceId")) + "*" + regionName(text(address, "cityId")) + "*"
                    + regionName(text(address, "countyId")) + "*" + text(address, "addrdetail"));
            if ("1".equals(text(address, "isDefault"))) {
                for (JsonObject other : ADDRESSES) {
                    other.addProperty("isDefault", other == address ? "1" : "0");
                }
            }
            JsonObject answer = object("errCode", "0");
            answer.addProperty("adid", text(address, "adid"));
            return answer(call, answer);
        }
    }

    private static String regionName(String id) {
        JsonObject area = StubData.find("areas", "id", id);
        return area != null ? text(area, "name") : "1".equals(id) ? "北京" : "";
    }

    /** getprovince: the province's cities, counties and towns, {cityId:[name,{countyId:[name,{townId:name}]}]}. */
    private static Object regions(StubServer.Call call) {
        JsonObject cities = new JsonObject();
        for (JsonElement city : children("areas", call.param("provinceid"))) {
            JsonObject counties = new JsonObject();
            for (JsonElement county : children("areas", text(city.getAsJsonObject(), "id"))) {
                JsonObject towns = new JsonObject();
                for (JsonElement town : children("trade_towns", text(county.getAsJsonObject(), "id"))) {
                    towns.addProperty(text(town.getAsJsonObject(), "id"), text(town.getAsJsonObject(), "name"));
                }
                counties.add(text(county.getAsJsonObject(), "id"), pair(text(county.getAsJsonObject(), "name"), towns));
            }
            cities.add(text(city.getAsJsonObject(), "id"), pair(text(city.getAsJsonObject(), "name"), counties));
        }
        return answer(call, cities);
    }

    private static JsonArray children(String file, String fid) {
        JsonArray children = new JsonArray();
        for (JsonElement area : StubData.list(file)) {
            if (text(area.getAsJsonObject(), "fid").equals(fid)) {
                children.add(area);
            }
        }
        return children;
    }

    private static JsonArray pair(String name, JsonObject children) {
        JsonArray pair = new JsonArray();
        pair.add(name);
        pair.add(children);
        return pair;
    }

    /** setbean: uses that many beans (100 = 1 yuan, at most the usable 2000) and answers the new price. */
    private static Object setBean(StubServer.Call call) {
        String use = call.param("use") == null ? "0" : call.param("use");
        if (!use.matches("\\d+") || Long.parseLong(use) > 2000) {
            return answer(call, object("errId", "1"));
        }
        checkout().addProperty("bean", Long.parseLong(use));
        JsonObject price = orderPrice(checkedLines());
        JsonObject order = new JsonObject();
        order.add("orderprice", price);
        order.add("jdbean", jdbean(price));
        JsonObject answer = object("errId", "0");
        answer.add("order", order);
        return answer(call, answer);
    }

    /** setpayship: ship "0|…" is express (slots 8, 9: the 311 date and time), pick "3|pay|pickId|…" is pickup. */
    private static Object setPayShip(StubServer.Call call) {
        String[] pick = (call.param("pick") == null ? "" : call.param("pick")).split("\\|", -1);
        String[] ship = (call.param("ship") == null ? "" : call.param("ship")).split("\\|", -1);
        JsonObject checkout = checkout();
        if ("3".equals(pick[0]) && pick.length > 2) {
            checkout.addProperty("shipType", "3");
            checkout.addProperty("pickId", pick[2]);
        } else if ("0".equals(ship[0])) {
            checkout.addProperty("shipType", "0");
            if (ship.length > 9 && !ship[8].isEmpty()) {
                checkout.addProperty("date", ship[8]);
                checkout.addProperty("time", ship[9]);
            }
        } else {
            return answer(call, object("errId", "1"));
        }
        JsonObject price = orderPrice(checkedLines());
        JsonObject order = new JsonObject();
        order.add("orderprice", price);
        order.addProperty("shippingFee", Integer.parseInt(price.get("shippingFee").getAsString()));
        order.addProperty("totalPrice", Integer.parseInt(price.get("totalPrice").getAsString()));
        JsonObject answer = object("errId", "0");
        answer.add("order", order);
        return answer(call, answer);
    }

    /** setcouponlist: use and cancel are "id|key" lists; a coupon needs its quota of goods. */
    private static Object setCoupons(StubServer.Call call) {
        JsonArray chosen = checkout().getAsJsonArray("coupons");
        boolean useFailed = false;
        long goods = Long.parseLong(orderPrice(checkedLines()).get("primiPrice").getAsString());
        for (String pair : ids(call.param("cancel"))) {
            chosen.remove(new JsonPrimitive(pair));
        }
        for (String id : ids(call.param("use"))) {
            JsonObject coupon = StubData.find("trade_coupons", "id", id);
            if (coupon == null || Long.parseLong(text(coupon, "quota")) > goods) {
                useFailed = true;
            } else if (!chosen.contains(coupon.get("id"))) {
                chosen.add(id);
            }
        }
        JsonObject info = couponInfo();
        info.addProperty("useFailed", useFailed ? "1" : "0");
        if (useFailed) {
            info.addProperty("errMsg", "不满足优惠券使用条件");
        }
        return answer(call, info);
    }

    /** setgiftcard: use and cancel are "id|key" lists. */
    private static Object setGiftCards(StubServer.Call call) {
        JsonArray chosen = checkout().getAsJsonArray("cards");
        for (String id : ids(call.param("cancel"))) {
            chosen.remove(new JsonPrimitive(id));
        }
        for (String id : ids(call.param("use"))) {
            if (StubData.find("trade_giftcards", "id", id) != null && !chosen.contains(new JsonPrimitive(id))) {
                chosen.add(id);
            }
        }
        return answer(call, giftCardInfo());
    }

    /** The ids of "id|key,id|key". */
    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String pair : (list == null || "null".equals(list) ? "" : list).split(",")) {
            if (!pair.isEmpty()) {
                ids.add(pair.split("\\|")[0]);
            }
        }
        return ids;
    }

    /** submitOrder: places the order of the checked lines (out of stock ones refuse it) and takes them out of the cart. */
    private static Object submit(StubServer.Call call) {
        List<JsonObject> lines = checkedLines();
        JsonObject answer = new JsonObject();
        JsonArray outOfStock = new JsonArray();
        for (JsonObject line : lines) {
            // Stock is only compared here, and placing the order leaves each sku's stock as it
            // was, so the same stock can be ordered again.
            if (line.get("stock").getAsInt() < line.get("num").getAsInt()) {
                outOfStock.add(Long.parseLong(text(line, "skuId")));
            }
        }
        boolean noPassword = needPayPassword() && (call.param("pwd") == null || call.param("pwd").isEmpty());
        if (lines.isEmpty() || chosenAddress() == null || outOfStock.size() > 0 || noPassword) {
            answer.addProperty("errId", "1");
            answer.addProperty("errMsg", lines.isEmpty() ? "没有要结算的商品" : chosenAddress() == null ? "请填写收货地址"
                    : noPassword ? "请输入支付密码" : "部分商品无货");
            answer.add("outOfStock", outOfStock);
            return answer;
        }
        JsonObject order = object("dealId", String.valueOf(90000000L + ORDERS.size() + 1));
        order.addProperty("paytype", call.param("paytype"));
        order.addProperty("usedJdBean", orderPrice(lines).get("usedJdBean").getAsString());
        order.addProperty("totalPrice", orderPrice(lines).get("totalPrice").getAsString());
        order.addProperty("adid", text(chosenAddress(), "adid"));
        JsonArray skus = new JsonArray();
        for (JsonObject line : lines) {
            skus.add(text(line, "skuId"));
        }
        order.add("skus", skus);
        order.addProperty("paid", false);
        ORDERS.add(order);
        synchronized (CartEndpoints.CART) {
            Iterator<JsonObject> cart = CartEndpoints.CART.iterator();
            while (cart.hasNext()) {
                JsonObject line = cart.next();
                if (CartEndpoints.checked(line)) {
                    cart.remove();
                }
            }
        }
        JsonObject checkout = checkout();
        checkout.addProperty("bean", 0);
        checkout.add("coupons", new JsonArray());
        checkout.add("cards", new JsonArray());
        answer.addProperty("errId", "0");
        answer.addProperty("dealId", text(order, "dealId"));
        return answer;
    }

    static JsonObject copy(JsonElement element) {
        return StubServer.GSON.fromJson(element, JsonObject.class);
    }

    static String text(JsonObject object, String name) {
        return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    static JsonObject object(String name, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof Boolean) {
            object.addProperty(name, (Boolean) value);
        } else if (value instanceof Number) {
            object.addProperty(name, (Number) value);
        } else {
            object.addProperty(name, (String) value);
        }
        return object;
    }

    /** JSONP when the request names a callback, else plain JSON. */
    static Object answer(StubServer.Call call, JsonElement json) {
        String callback = call.param("callback");
        return callback == null || callback.isEmpty() ? json : callback + "(" + json + ")";
    }
}
