/*
 * Loads and updates an order on the checkout screen by chaining network calls in a fixed step
 * sequence. Each public entry (loadOrder, changeAddress, changeBean) creates a new OrderFlow whose
 * step code decides which of the six registered steps do work; the others call next() to pass
 * control on. Step results land in fields shared by all flows, such as currentOrder, coupon,
 * giftCard, payPassword and stockStates, and the OrderListener is told which part changed through
 * an update type. Later steps read what earlier ones stored, so a bean change needs an order that
 * a full load has already filled.
 */
package com.jd.kepler.nativelib.module.trade.order;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.kepler.nativelib.common.NetworkErrorHandler;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.flow.StepSequence;
import com.jd.kepler.nativelib.helper.AddressStore;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.helper.ToastUtil;
import com.jd.kepler.nativelib.module.trade.entity.AllVirtualAssets;
import com.jd.kepler.nativelib.module.trade.entity.BeanInfo;
import com.jd.kepler.nativelib.module.trade.entity.CouponInfo;
import com.jd.kepler.nativelib.module.trade.entity.GiftCardInfo;
import com.jd.kepler.nativelib.module.trade.entity.NeedPayPassword;
import com.jd.kepler.nativelib.module.trade.entity.NewCurrentOrder;
import com.jd.kepler.nativelib.module.trade.entity.RecvAddress;
import com.jd.kepler.nativelib.module.trade.entity.StockStateInfo;
import com.jd.kepler.nativelib.module.trade.entity.VenderCartItem;
import com.jd.kepler.nativelib.module.trade.entity.VenderInfoWrapper;
import com.jd.kepler.nativelib.module.trade.request.TradeRequests;

import java.util.List;
import java.util.Map;

public class TradeController {

    public static final String TAG = TradeController.class.getSimpleName();
    TradeRequests requestApi;
    private boolean cancelled = false; // 是否取消了页面
    /**
     * Address id sent with order and address requests; set by changeAddress or taken from the
     * first address of a loaded order.
     */
    private String addressId = "";
    /**
     * Province, city and district ids joined by underscores, filled by saveAddressInfo and sent
     * with the stock request.
     */
    private String jdAddressId = "";
    private String beanValue = "0";
    private String cartMode = "1"; // 默认是购物车模式
    /**
     * Selects the global order request with pay codes "5"/"6" instead of "0"/"1"; it is also
     * passed to the asset, pay-password and address requests.
     */
    private boolean newOrder = false;
    private boolean payOnline = true; // 默认为在线支付

    /**
     * Replaced by each order response, whether it succeeded or not, and edited in place by the
     * bean step; every flow reads and writes this same object.
     */
    NewCurrentOrder currentOrder = new NewCurrentOrder();
    VenderInfoWrapper venderInfo;
    NeedPayPassword payPassword;
    CouponInfo coupon;
    GiftCardInfo giftCard;
    Context context;
    /**
     * Null until a stock reply arrives, and null again whenever that reply's JSON fails to parse.
     */
    Map<String, StockStateInfo> stockStates;


    public TradeRequests getRequestApi() {
        return requestApi;
    }

    /**
     * The activity is both the Context used for toasts and the base that TradeRequests is built
     * on.
     */
    public TradeController(BaseKeplerActivity activity) {
        requestApi = new TradeRequests(activity);
        this.context = activity;
    }

    public void setCartMode(String cartMode) {
        this.cartMode = cartMode;
    }

    public Map<String, StockStateInfo> getStockStates() {
        return stockStates;
    }

    public void setNewOrder(boolean newOrder) {
        this.newOrder = newOrder;
    }

    public void setPayOnline(boolean payOnline) {
        this.payOnline = payOnline;
    }

    /**
     * updateType tells which part changed: 1 order or price, 5 stock states, 7 virtual assets, 8
     * pay-password need, 9 address list.
     */
    public static interface OrderListener {
        void onOrderUpdated(NewCurrentOrder order, int updateType, boolean success);
    }

    public CouponInfo getCoupon() {
        return coupon;
    }

    public GiftCardInfo getGiftCard() {
        return giftCard;
    }

    public VenderInfoWrapper getVenderInfo() {
        return venderInfo;
    }

    public NeedPayPassword getPayPassword() {
        return payPassword;
    }

    /**
     * 获取订单
     */
    public void loadOrder(OrderListener listener) {
        // Step 0 runs the full chain: order load, then virtual assets, then pay password and
        // stock. The last two are sent back to back once the assets reply arrives, because both
        // hand control on before their request.
        OrderFlow flow = new OrderFlow();
        flow.setStep(0);
        flow.setListener(listener);
        flow.start();
    }

    /**
     * 只获取地址
     */
    public void changeAddress(String addressId, OrderListener listener) {
        // Step 2 goes straight to AddressListStep, which fetches the address list for this id; no
        // order reload follows.
        this.addressId = addressId;
        OrderFlow flow = new OrderFlow();
        flow.setStep(2);
        flow.setListener(listener);
        flow.start();
    }

    public void changeBean(String invalidBean, OrderListener listener) {
        // Step 4 runs ModifyBeanStep, which reprices the loaded order for this bean value, and
        // then PayPasswordStep; currentOrder must already hold an order.
        this.beanValue = invalidBean;
        OrderFlow flow = new OrderFlow();
        flow.setStep(4);
        flow.setListener(listener);
        flow.start();
    }

    public class OrderFlow extends StepSequence {
        /**
         * Entry code chosen by setStep; each step compares it with the codes it serves. -1 means
         * unset, and start then does nothing.
         */
        public int step = -1;
        private OrderListener listener;

        public OrderFlow() {
            super(true);
        }

        public void setListener(OrderListener listener) {
            this.listener = listener;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public void notifyListener(int updateType, boolean success) {
            if (listener != null) {
                listener.onOrderUpdated(currentOrder, updateType, success);
            }
        }

        @Override
        public void start() {
            // Steps are registered at start, and only when a step code has been set, so a flow
            // that was never given a code runs nothing.
            if (step != -1) {
                registerSteps();
                super.start();
            }

        }

        @Override
        public void next() {
            // Once cancelled is true the chain stops at the next hand-off, even while a request is
            // still in flight.
            if (!cancelled) {
                super.next();
            }
        }

        private void registerSteps() {
            // Order matters: each step may rely on fields filled by earlier ones, and steps that
            // skip still pass control along in this order.
            addStep(new OrderLoadStep()); // 正常下单第一步
            addStep(new VirtualAssetsStep());
            addStep(new ModifyBeanStep());
            addStep(new PayPasswordStep());
            addStep(new AddressListStep());
            addStep(new StockStep());
        }

        private void saveAddressInfo(RecvAddress recvAddress) {
            // Only the first address of the reply is used; an empty or missing list leaves all
            // address state unchanged.
            if (recvAddress.getList() == null || recvAddress.getList().size() <= 0)
                return;

            RecvAddress.AddressItem addressItem = recvAddress.getList().get(0);
            addressId = addressItem.getAdid();
            jdAddressId = recvAddress.getJdaddrid();
            // Dashes become underscores so the id can be split below and sent in that form with
            // the stock request; for example "1-2-3" becomes "1_2_3".
            if (jdAddressId.contains("-")) {
                jdAddressId = jdAddressId.replaceAll("-", "_");
            }

            String provinceCityTown = null;
            try {
                // Removes the street detail and turns '*' separators into spaces: "P*C*T*Road 8"
                // with detail "Road 8" gives "P C T ". An id with fewer than three parts throws
                // inside the try, the exception is swallowed, and the remaining global ids are
                // left unchanged.
                if ((!TextUtils.isEmpty(addressItem.getAddrfull())) && (!TextUtils.isEmpty(addressItem.getAddrdetail())))
                    provinceCityTown = addressItem.getAddrfull().replace(addressItem.getAddrdetail(), "").replace("*", " ");
                String[] addressData = jdAddressId.split("_");
                AddressStore.setGlobalProvinceId(addressData[0]);
                AddressStore.setGlobalCityId(addressData[1]);
                AddressStore.setGlobalDistrictId(addressData[2]);
            } catch (Exception e) {

            }
            String thirdAddressName = provinceCityTown;
            // The third-address id is stored in its original dashed form, not the underscored one.
            String thirdAddressId = recvAddress.getJdaddrid();
            if (!TextUtils.isEmpty(thirdAddressName)) {
                AddressStore.setThirdAddressNames(thirdAddressName);
            }
            if (!TextUtils.isEmpty(thirdAddressId)) {
                AddressStore.setThirdAddressIds(thirdAddressId);
            }
        }

        /**
         * Reads the stock reply as a JSON object that maps each key to a StockStateInfo; malformed
         * JSON is logged and yields null.
         */
        private Map<String, StockStateInfo> parseStockStates(String data) {
            Map<String, StockStateInfo> stocks;
            Gson gson = new Gson();
            try {
                stocks = gson.fromJson(data, new TypeToken<Map<String, StockStateInfo>>() {
                }.getType());
            } catch (Exception e) {
                stocks = null;
                DebugLog.logError("controller", "\u5e93\u5b58\u4fe1\u606f\u8fd4\u56dejson\u89e3\u6790\u5931\u8d25");
            }

            return stocks;
        }

        /**
         * Joins the main SKU id of every product in each vendor's plain products, suits, mz suits
         * and mf suits, plus the selected gift SKUs of mz suits whose isAchieved is "1", each
         * followed by a comma. The trailing comma is cut, so ids 11 and 22 give "11,22". Returns
         * an empty string when there is no order.
         */
        private String buildSkuIds(NewCurrentOrder currentOrder) {
            StringBuilder skuIds = new StringBuilder();
            if (currentOrder.getOrder() == null) {
                return "";
            }
            List<VenderCartItem> venders = currentOrder.getOrder().getVenderCart();
            for (VenderCartItem vender : venders) {
                List<VenderCartItem.Product> products = vender.getProducts();
                for (VenderCartItem.Product product : products) {
                    skuIds.append(product.getMainSku().getId()).append(",");
                }

                List<VenderCartItem.SuitItem> suits = vender.getSuits();
                for (VenderCartItem.SuitItem suit : suits) {
                    if (suit.getProducts() != null && suit.getProducts().size() > 0) {
                        for (VenderCartItem.Product product : suit.getProducts()) {
                            skuIds.append(product.getMainSku().getId()).append(",");
                        }
                    }
                }

                List<VenderCartItem.SuitItem> mzsuits = vender.getMzsuits();
                for (VenderCartItem.SuitItem suit : mzsuits) {
                    if (suit.getProducts() != null && suit.getProducts().size() > 0) {
                        for (VenderCartItem.Product product : suit.getProducts()) {
                            skuIds.append(product.getMainSku().getId()).append(",");
                        }
                    }
                    List<VenderCartItem.Product> giftProducts = suit.getSelectedGiftSkus();
                    if (suit.getIsAchieved().equals("1") && giftProducts != null && giftProducts.size() > 0) {
                        for (VenderCartItem.Product product : giftProducts) {
                            skuIds.append(product.getMainSku().getId()).append(",");
                        }
                    }
                }

                List<VenderCartItem.SuitItem> mfsuits = vender.getMfsuits();
                for (VenderCartItem.SuitItem suit : mfsuits) {
                    if (suit.getProducts() != null && suit.getProducts().size() > 0) {
                        for (VenderCartItem.Product product : suit.getProducts()) {
                            skuIds.append(product.getMainSku().getId()).append(",");
                        }
                    }
                }
            }

            return skuIds.toString().substring(0, skuIds.length() - 1);
        }


        /**
         * Runs only for step 0. On errId "0" it stores the address data, reports update type 1 and
         * moves on; any other errId shows the server's message in a toast and ends the flow
         * without notifying.
         */
        private class OrderLoadStep implements Step {
            @Override
            public void run() {
                if (step != 0) {
                    next();
                    return;
                }
                if (newOrder) {
                    // The global order request uses pay code "5" for online payment and "6"
                    // otherwise; the regular request below uses "0" and "1".
                    requestApi.getCurrentGlobalOrder(cartMode, addressId, payOnline ? "5" : "6", new NetworkErrorHandler() {
                        @Override
                        public void onEnd(HttpGroup.HttpResponse response) {
                            if (cancelled) {
                                return;
                            }
                            if (currentOrder == null) {
                                currentOrder = new NewCurrentOrder();
                            }
                            currentOrder = (NewCurrentOrder) response.getData();
                            if (currentOrder.getErrId().equals("0")) {
                                saveAddressInfo(currentOrder.getOrder().getAddress().getAddrJson());
                                notifyListener(1,
                                        true);
                                next();
                            } else {
                                ToastUtil.showLongToast(context,currentOrder.getErrMsg());
                            }
                        }

                    });
                } else {
                    requestApi.getCurrentOrder(cartMode, addressId, payOnline ? "0" : "1", new NetworkErrorHandler() {

                        @Override
                        public void onEnd(HttpGroup.HttpResponse response) {
                            if (cancelled) {
                                return;
                            }
                            cartMode = "0"; // 只要拿到订单一次，以后都赋值为零模式
                            if (currentOrder == null) {
                                currentOrder = new NewCurrentOrder();
                            }
                            currentOrder = (NewCurrentOrder) response.getData();
                            if (currentOrder.getErrId().equals("0")) {
                                saveAddressInfo(currentOrder.getOrder().getAddress().getAddrJson());
                                notifyListener(1,
                                        true);
                                next();
                            } else {
                                ToastUtil.showLongToast(context,currentOrder.getErrMsg());
                            }
                        }
                    });
                }

            }

        }

        /**
         * 虚拟资产信息
         */
        private class VirtualAssetsStep implements Step {

            /**
             * Serves steps 0 and 8. Without an order it returns without calling next, which ends
             * the chain. Vendor ids are comma-joined with the last comma removed, so vendors 5 and
             * 9 give "5,9"; the reply fills coupon, venderInfo and giftCard before update type 7
             * is reported.
             */
            @Override
            public void run() {
                if (step != 8
                        && step != 0) {
                    next();
                    return;
                }
                if (currentOrder == null) {
                    return;
                }
                StringBuilder venderIds = new StringBuilder();
                List<VenderCartItem> venders = currentOrder.getOrder()
                        .getVenderCart();
                for (VenderCartItem venderCartItem : venders) {
                    venderIds.append(venderCartItem.getVenderId()).append(",");
                }
                requestApi.getVirtualAssets(newOrder, venderIds.toString()
                                .substring(0, venderIds.length() - 1),
                        new NetworkErrorHandler() {
                            @Override
                            public void onEnd(HttpGroup.HttpResponse response) {
                                AllVirtualAssets virtualAssets = (AllVirtualAssets) response.getData();
                                coupon = virtualAssets.getCouponInfo();
                                venderInfo = virtualAssets.getVenderInfo();
                                giftCard = virtualAssets.getGiftCardInfo();
                                notifyListener(7, true);
                                next();
                            }

                        }
                );
            }

        }

        /**
         * 是否需要支付密码
         */
        private class PayPasswordStep implements Step {

            /**
             * Serves steps 0, 4 and 9. It hands control on before sending its request, so the
             * following steps do not wait for the pay-password reply; the reply is stored in
             * payPassword and reported as update type 8.
             */
            @Override
            public void run() {
                if (step != 9
                        && step != 0
                        && step != 4) {
                    next();
                    return;
                }
                next();
                if (currentOrder == null) {
                    return;
                }
                requestApi.getNeedPayPassword(newOrder,
                        new NetworkErrorHandler() {
                            @Override
                            public void onEnd(HttpGroup.HttpResponse response) {
                                payPassword = (NeedPayPassword) response.getData();
                                notifyListener(8,
                                        true);
                            }

                        }
                );
            }
        }

        /**
         * 地址步骤调节
         */
        private class AddressListStep implements Step {
            /**
             * Serves step 2 only. A reply with errCode "0" and a non-empty list reports update
             * type 9 and continues; an empty list continues without notifying; any other errCode
             * or a null list ends the chain with no notification.
             */
            @Override
            public void run() {
                if (step != 2) {
                    next();
                    return;
                }
                requestApi.getRecvAddress(newOrder, addressId, new NetworkErrorHandler() {
                    @Override
                    public void onEnd(HttpGroup.HttpResponse response) {
                        RecvAddress recvAddress = (RecvAddress) response.getData();
                        if (recvAddress.getErrCode().equals("0") && recvAddress.getList() != null) {
                            if (recvAddress.getList().size() > 0) {
                                notifyListener(9, true);
                                next();
                            } else if (recvAddress.getList().size() == 0) {
                                next();
                            }
                        }
                    }

                });
            }

        }

        /**
         * Serves step 4 only. A successful reply copies the new order price and bean amount into
         * the existing currentOrder, so the rest of its data is kept, and reports update type 1.
         * onEnd calls next whether or not the reply succeeded, while onError itself only logs and
         * does not call next.
         */
        private class ModifyBeanStep implements Step {
            @Override
            public void run() {
                if (step != 4) {
                    next();
                    return;
                }
                requestApi.getBeanInfo(beanValue, new NetworkErrorHandler() {
                    @Override
                    public void onError(HttpGroup.HttpError error) {
                        super.onError(error);
                        DebugLog.logError("controller", "\u4fee\u6539\u4eac\u8c46\u5931\u8d25");
                    }

                    @Override
                    public void onEnd(HttpGroup.HttpResponse response) {
                        if (cancelled) {
                            return;
                        }
                        BeanInfo beanInfo = (BeanInfo) response.getData();
                        if (beanInfo.getErrId().equals("0")) {
                            currentOrder.getOrder().setOrderPrice(beanInfo.getOrder().getOrderPrice());
                            currentOrder.getOrder().setJdbean((beanInfo.getOrder().getJdbean()));
                            notifyListener(1,
                                    true);
                        } else {
                            DebugLog.logError("controller", "\u4fee\u6539\u4eac\u8c46\u5931\u8d25");
                        }
                        next();
                    }
                });
            }

        }

        /**
         * 从服务端获取库存情况的步骤
         */
        private class StockStep implements Step {
            /**
             * Serves steps 0 and 6 and, like PayPasswordStep, advances before sending its request.
             * A network error reports update type 5 with success false; a reply is parsed into
             * stockStates and reported as type 5 with success true, even when parsing produced
             * null.
             */
            @Override
            public void run() {
                if (step != 0
                        && step != 6) {
                    next();
                    return;
                }
                next();
                if (currentOrder == null) {
                    return;
                }
                requestApi.getStocks(jdAddressId, buildSkuIds(currentOrder), new NetworkErrorHandler() {
                    @Override
                    public void onError(HttpGroup.HttpError error) {
                        DebugLog.logError("controller", "\u5e93\u5b58\u4fe1\u606f\u8fd4\u56dejson\u5931\u8d25");
                        notifyListener(5, false);
                    }

                    @Override
                    public void onEnd(HttpGroup.HttpResponse response) {
                        if (cancelled) {
                            return;
                        }
                        String data = response.getString();
                        stockStates = parseStockStates(data);
                        notifyListener(5,
                                true);
                    }

                });
            }

        }

    }


}
