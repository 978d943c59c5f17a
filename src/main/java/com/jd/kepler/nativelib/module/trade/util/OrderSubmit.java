/*
 * Builds the parameters for submitting an order. buildSubmitRequest picks the global or the
 * regular endpoint and adds payment fields, fixed values and values read from the order. It also
 * adds a valuableskus string built from every product in every vendor cart and the pick and ship
 * strings it is given, then attaches the listener and a referer header. The static buildPayParams
 * turns a PayAndDeliveryInfo and a payment type into slot arrays for ship and pick, passes them to
 * JsStringUtil.joinArray with "|", and returns them alongside fixed payment fields.
 */
package com.jd.kepler.nativelib.module.trade.util;

import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.helper.JsStringUtil;
import com.jd.kepler.nativelib.module.trade.entity.NewCurrentOrder;
import com.jd.kepler.nativelib.module.trade.entity.OnlinePay;
import com.jd.kepler.nativelib.module.trade.entity.PayAndDeliveryInfo;
import com.jd.kepler.nativelib.module.trade.entity.VenderCartItem;
import com.jd.kepler.nativelib.module.trade.ui.NewFillOrderActivity;

import java.util.HashMap;
import java.util.Map;

public class OrderSubmit
{

    /**
     * 创建 提交请求
     *
     * @param paymentType   支付类型
     * @param payPassword   支付密码
     * @param sendPay       sendpay
     * @param isGlobalOrder 是否是全球购订单
     * @param savePayShip   savepayship
     * @param pickInfo      自提信息
     * @param shipInfo      配送信息
     * @param listener      listener
     * @return 请求参数
     */
    public HttpGroup.RequestParams buildSubmitRequest(String paymentType, String payPassword, String sendPay,
            NewCurrentOrder currentOrder, boolean isGlobalOrder, String savePayShip, String pickInfo,
            String shipInfo, HttpGroup.Listener listener)
    {
        HttpGroup.RequestParams rp = new HttpGroup.RequestParams();
        if (isGlobalOrder)
        {
            rp.setUrl("https://shop.example/trade/submitGlobalOrder");
            rp.addParam("action", "0");
        }
        else
        {
            rp.setUrl("https://shop.example/trade/submitOrder");
        }
        rp.setPost(true);
        rp.setCacheEnabled(false);
        rp.setTimeout(1000);
        // paymentType must be non-null, as equals is called on it; "0" sends paychannel "3", and
        // any other value sends "0".
        rp.addParam("paytype", paymentType);
        if (paymentType.equals("0"))
        {
            rp.addParam("paychannel", "3");
        }
        else
        {
            rp.addParam("paychannel", "0");
        }
        // Only whether a password was given is logged; the value itself is masked.
        DebugLog.logError("支付密码", "支付密码为：" + (payPassword == null ? "null" : "******"));
        if (payPassword != null)
        {
            rp.addParam("pwd", payPassword);
        }
        rp.addParam("reg", "1");
        // currentOrder, its order and its order price must all be non-null, since they are
        // dereferenced without checks.
        rp.addParam("seq", currentOrder.getSeq());
        rp.addParam("sid", "");
        rp.addParam("unpl", "");
        rp.addParam("type", "0");
        rp.addParam("token2", "unknownToken2");
        rp.addParam("dpid", "");
        rp.addParam("skulist", "");
        rp.addParam("totalprice", currentOrder.getOrder().getOrderPrice().getTotalPrice());
        rp.addParam("gpolicy", "");
        rp.addParam("r", Math.random() + "");
        if (sendPay != null)
        {
         rp.addParam("sendpay", sendPay);
        }
        // TradeConfig.useNewCoupon is read each time a request is built, so changing it affects
        // only later requests.
        if (TradeConfig.useNewCoupon)
        {
            rp.addParam("newcoupon", "1");
        }
        StringBuffer sb = new StringBuffer();
        for (VenderCartItem item : currentOrder.getOrder().getVenderCart())
        {
            for (VenderCartItem.Product product : item.getProducts())
            {
                // Each product adds "|id,num,price-discount,cid", with the net price computed as a
                // double: id 100, num 2, price "30", discount "5" and cid 7 give "|100,2,25.0,7".
                // The promotion price and discount must parse as numbers, or NumberFormatException
                // escapes this method.
                sb.append("|" + product.getMainSku().getId() + "," + product.getMainSku().getNum() + "," + (Double.parseDouble
                (product.getMainSku().getPromotion().getPrice()) - (Double.parseDouble(product.getMainSku().getPromotion().getDiscount()))) + "," + product.getMainSku().getCid());
            }
        }
        // Drops the leading "|": two products give "100,2,25.0,7|200,1,9.5,7", and with no
        // products the parameter is sent empty.
        if (sb.length() > 1)
            rp.addParam("valuableskus", sb.substring(1));
        else
            rp.addParam("valuableskus", "");

        rp.addParam("savepayship", savePayShip);

        // 配送
        rp.addParam("pick", pickInfo);
        rp.addParam("ship", shipInfo);

        rp.addParam("PPRD_P", "");
        rp.addParam("jda", "");

        rp.setResultClass(OnlinePay.class); // 设置返回结果为 OnlinePay
        rp.addCallback(listener); // 设置监听
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("referer", "http://shop.example/trade/view");
        rp.setHeaders(headers);
        return rp;
    }

    /**
     * build 创建 支付参数
     *
     * @see PayAndDeliveryInfo
     */
    public static HashMap<String, String> buildPayParams(PayAndDeliveryInfo payAndDeliveryInfo, String paymentType,
            String action, String seq)
    {
        HashMap<String, String> payParams = new HashMap<String, String>();
        // Every slot starts as "", so positions left unset are empty strings rather than null.
        String[] ships = new String[11];
        String[] picks = new String[6];
        String[] endShips = null;
        for (int i = 0; i < picks.length; i++)
            picks[i] = "";
        for (int i = 0; i < ships.length; i++)
            ships[i] = "";
        int shipType;
        // Only paymentType "64" selects shipType 3, the pick branch; every other value selects 0,
        // the ship branch. paymentType must be non-null.
        if (paymentType.equals("64"))
        {
            shipType = 3;
        }
        else
            shipType = 0;
        ships[0] = shipType + "";
        ships[1] = paymentType + "";
        if (shipType + 0 == 0)
        {
            // Only one of the two shipment kinds is written, and only when its shipment object
            // exists and matches js_selectedShip; if neither matches, slots 2, 7 and 10 stay
            // empty.
            if (payAndDeliveryInfo.getJd411shipment() != null && payAndDeliveryInfo.getJs_selectedShip() == NewFillOrderActivity.SHIP_TYPE_JD411)
            {
                ships[2] = "5";
                ships[7] = "2"; //411配送标志
                ships[10] = payAndDeliveryInfo.getJd411shipment().getSendpay();
            }
            else if (payAndDeliveryInfo.getJd311shipment() != null && payAndDeliveryInfo.getJs_selectedShip() == NewFillOrderActivity.SHIP_TYPE_JD311)
            {
                ships[2] = "4";
                ships[7] = "1"; //311配送标志
                ships[8] = payAndDeliveryInfo.getJd311shipment().getSelectDate();
                ships[9] = payAndDeliveryInfo.getJd311shipment().getSelectTime();
                ships[10] = payAndDeliveryInfo.getJd311shipment().getSelectSendpay();
            }
            ships[5] = "0";
            // The ship branch sets picks to null and the pick branch sets ships to null, so only
            // one array carries data.
            picks = null;
        }
        else if (shipType == 3)
        {
            picks[0] = 3 + "";
            picks[1] = paymentType + "";
            picks[2] = payAndDeliveryInfo.getJs_PickId();
            picks[3] = "0";
            picks[5] = payAndDeliveryInfo.getJs_date();
            ships = null;
        }
        // With a default offset, delivery slots 3 and 4 get offsets, and slot 4 falls back to the
        // first shipment's calendar. Otherwise pick takes picks (null for delivery).
        if (ships != null && payAndDeliveryInfo.getJs_defaultDOffset() != null)
        {
            ships[3] = payAndDeliveryInfo.getJs_defaultDOffset();
            if (payAndDeliveryInfo.getJs_iOffset() != null)
            {
                ships[4] = payAndDeliveryInfo.getJs_iOffset();
            }
            else
            {
                // Without an iOffset the shipment list must hold at least one entry, since get(0)
                // is read unchecked.
                ships[4] = payAndDeliveryInfo.getShipment().get(0).getLaCalendar().getiOffset();
            }
        }
        else
        {
            endShips = picks;
        }
        // paytype and paychannel are fixed at "0" here; paymentType reaches the result only
        // through slot 1 of ship or pick.
        payParams.put("paytype", "0");
        payParams.put("paychannel", "0");
        payParams.put("reg", "1");
        payParams.put("seq", seq);
        // Example for paymentType "64": ships is null and picks is ["3", "64", pickId, "0", "",
        // js_date], so only pick carries data. For delivery with a default offset, endShips stays
        // null and only ship carries data.
        payParams.put("ship", JsStringUtil.joinArray(ships, "|"));
        payParams.put("pick", JsStringUtil.joinArray(endShips, "|"));
        payParams.put("action", action);
        return payParams;
    }

}
