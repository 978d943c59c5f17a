package com.dalvotia.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.commonmodule.model.login.Account;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.dalvotia.module.order.bean.OrderConfirmBean;
import com.dalvotia.module.order.bean.OrderFlowBean;
import com.dalvotia.module.order.bean.OrderShoppingListBean;
import com.dalvotia.module.order.bean.OrderSortListBean;
import com.dalvotia.module.order.model.OrderFlowModel;
import com.dalvotia.module.order.model.OrderListModel;
import com.dalvotia.module.order.model.OrderModel;
import com.dalvotia.module.order.service.OrderService;
import com.dalvotia.module.shoppingcart.bean.AddShoppCartBean;
import com.dalvotia.module.shoppingcart.model.ShoppingCartModel;
import com.dalvotia.module.shoppingcart.service.ShoppingCartService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Submitting an order from the cart, then finding it among the unpaid orders with its detail and flow. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Starts the request and waits on the main looper for its answer (or "FAIL …"). */
    @SuppressWarnings("unchecked")
    static <T> T call(Request<T> request) throws Exception {
        final Object[] box = new Object[1];
        SimpleServiceCallBack<T> callBack = new SimpleServiceCallBack<T>() {
            @Override
            public void onSuccess(int token, T result) {
                box[0] = result;
            }

            @Override
            public void onFail(int token, ErrorMsg error) {
                box[0] = "FAIL " + (error == null ? null : error.getErrorMsg());
            }
        };
        NetRequestUtils.startRequest(request.info(callBack), callBack);
        for (int i = 0; i < 300 && box[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (T) box[0];
    }

    interface Request<T> {
        RequestInfo info(SimpleServiceCallBack<T> callBack);
    }

    @Test
    public void submittedOrderIsListedUnpaidWithDetailAndFlow() throws Exception {
        Account account = new Account();
        account.setUid(10001);
        LoginUtils.saveIdentity(account);
        final OrderService orders = OrderService.getInstance();

        final AddShoppCartBean add = new AddShoppCartBean();
        add.setUid(10001);
        add.setIds("100001|2|100001|0||0|0");
        assertTrue(OrderFlowTest.<CommonBaseModel>call(cb -> ShoppingCartService.addProductToShoppingCart(add, cb))
                instanceof CommonBaseModel);

        ShoppingCartModel confirm = call(cb -> orders.getOrderShoppingCartList(new OrderShoppingListBean(), cb));
        assertEquals(1, confirm.getSubOrders().get(0).getProducts().size());

        final OrderConfirmBean submit = new OrderConfirmBean();
        submit.setUid(10001);
        submit.setComment("请尽快");
        OrderModel submitted = call(cb -> orders.submitOrder(submit, cb));
        String id = submitted.getOrderCharId();

        final OrderSortListBean unpaid = new OrderSortListBean();
        unpaid.setUid(10001);
        unpaid.setOrder_type(1);
        unpaid.setDealState(1);
        OrderListModel list = call(cb -> orders.getOrderListBySort(unpaid, cb));
        assertEquals(id, list.getOrders().get(0).getOrderCharId());

        final OrderModel detail = call(cb -> orders.getOrderDetail(id, cb));
        assertEquals(id, detail.getOrderCharId());
        assertEquals(1, detail.getOrderProductModelList().size());

        final OrderFlowBean flowBean = new OrderFlowBean();
        flowBean.setUid("10001");
        flowBean.setOrderCharId(id);
        flowBean.setFlowToken(detail.getFlowToken());
        flowBean.setDealProperty3(detail.getDealProperty3());
        OrderFlowModel flow = call(cb -> orders.getOrderFlow(flowBean, cb));
        assertEquals("您提交了订单，请等待付款", flow.getItems().get(0).getContent());
    }
}
