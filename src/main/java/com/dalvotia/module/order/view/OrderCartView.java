/*
 * Loads the order's products from the server, either the cart or a single buy-now item as the
 * fragment decides, stores the reply's sub-orders, lists each product on the page and reports
 * completion to the fragment. The stored sub-orders then feed three outputs for the order request:
 * a flat JSON item list, a JSON array grouped by sub-order, and a comma-separated list of the
 * products that carry coupon gifts. A failed load offers a retry that resends the same request.
 */
package com.dalvotia.module.order.view;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.module.order.bean.OrderConfirmBean;
import com.dalvotia.module.order.bean.OrderShoppingListBean;
import com.dalvotia.module.order.fragment.OrderConfirmBaseFragment;
import com.dalvotia.module.order.fragment.OrderConfirmFragment;
import com.dalvotia.module.order.model.SubOrderModel;
import com.dalvotia.module.order.service.OrderService;
import com.dalvotia.module.shoppingcart.model.ShoppingCartModel;
import com.dalvotia.module.shoppingcart.model.ShoppingCartProductModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The products of the order: loads the confirm page (the stored cart, or the one product bought
 * now), lists its products and hands them to the order as sub-orders.
 */
public class OrderCartView extends OrderBaseView<ShoppingCartModel, List<SubOrderModel>> {

	/**
	 * Kept so the retry dialog can resend the very request that failed, with the same callback.
	 */
	private RequestInfo mRequest;

	public OrderCartView(OrderConfirmBaseFragment fragment) {
		super(fragment);
	}

	public void getShoppingCartList(OrderShoppingListBean bean) {
		SimpleServiceCallBack<ShoppingCartModel> callBack = new SimpleServiceCallBack<ShoppingCartModel>() {
			@Override
			public void onSuccess(int token, ShoppingCartModel result) {
				// The model and its sub-orders are stored before render, which reads both.
				mModel = result;
				mModelList = result.getSubOrders();
				render();
				mFragment.ajaxFinish(OrderConfirmFragment.VIEW_FLAG_SHOPPINGCART_VIEW);
			}

			@Override
			public void onFail(int token, ErrorMsg error) {
				mFragment.closeLoadingLayer();
				if (error != null && !TextUtils.isEmpty(error.getErrorMsg())) {
					ToastUtils.show(mFragment.getActivity(), error.getErrorMsg());
				}
				// The retry reuses this same callback, so a later success still renders and
				// reports to the fragment.
				mFragment.showRetryDialog(mRequest, this);
			}
		};
		mRequest = mFragment.isBuyImmediately() ? OrderService.getInstance().getBuyImmediatelyList(bean, callBack)
				: OrderService.getInstance().getOrderShoppingCartList(bean, callBack);
		mFragment.sendRequest(mRequest, callBack);
	}

	private void render() {
		LinearLayout list = (LinearLayout) mRootView.findViewById(R.id.orderconfirm_product_list);
		// Cleared first so a reload does not append its rows a second time.
		list.removeAllViews();
		// The sub-order grouping is flattened here: each product gets one row, whatever sub-order
		// it is in.
		for (SubOrderModel subOrder : mModelList) {
			for (ShoppingCartProductModel product : subOrder.getProducts()) {
				TextView row = new TextView(mFragment.getActivity());
				row.setText(product.getNameNoHTML() + "  ×" + product.getBuyCount() + "  ¥" + product.getShowPriceStr());
				list.addView(row);
			}
		}
		show(R.id.orderconfirm_product_amt, ToolUtil.toPrice(mModel.getTotalAmt()));
	}

	/** The products as the order and coupon requests take them: [{product_id, buy_count, chid, price_id}]. */
	public String getProductItems() {
		// With no list loaded yet this returns an empty JSON array, "[]".
		return items(mModelList == null ? new ArrayList<SubOrderModel>() : mModelList).toString();
	}

	/**
	 * Flattens the products of the given sub-orders into one array in list order; price_id is 0
	 * for every item.
	 */
	private JSONArray items(List<SubOrderModel> subOrders) {
		JSONArray items = new JSONArray();
		try {
			for (SubOrderModel subOrder : subOrders) {
				for (ShoppingCartProductModel product : subOrder.getProducts()) {
					JSONObject item = new JSONObject();
					item.put("product_id", product.getProductId());
					item.put("buy_count", product.getBuyCount());
					item.put("chid", product.getChannelId());
					item.put("price_id", 0);
					items.put(item);
				}
			}
		} catch (JSONException e) {
			// put with a string key and a number does not throw
		}
		return items;
	}

	/** One entry per sub-order with its items; false while the page has no products. */
	public boolean setSubOrders(OrderConfirmBean pack) {
		// Returns false, leaving pack untouched, when nothing is loaded or the loaded list is
		// empty.
		if (mModelList == null || mModelList.isEmpty()) {
			return false;
		}
		JSONArray subOrders = new JSONArray();
		for (SubOrderModel subOrder : mModelList) {
			JSONObject entry = new JSONObject();
			try {
				// Each sub-order is wrapped as its own one-element list, so two sub-orders with
				// two and one products give [{"items":[a,b]},{"items":[c]}].
				entry.put("items", items(Collections.singletonList(subOrder)));
			} catch (JSONException e) {
				return false;
			}
			subOrders.put(entry);
		}
		pack.setSuborders(subOrders.toString());
		return true;
	}

	/** The products that come with coupon gifts, by id, comma-separated. */
	public boolean setCouponGiftItems(OrderConfirmBean pack) {
		StringBuilder ids = new StringBuilder();
		for (SubOrderModel subOrder : mModelList) {
			for (ShoppingCartProductModel product : subOrder.getProducts()) {
				if (product.getCouponGiftModel() != null) {
					// The comma goes before every id but the first: gift products 11 and 14 give
					// "11,14", and no gift products give "".
					ids.append(ids.length() == 0 ? "" : ",").append(product.getProductId());
				}
			}
		}
		pack.setPromoCoupon(ids.toString());
		// Always true, even when no product has a gift.
		return true;
	}
}
