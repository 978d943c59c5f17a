/*
 * Loads the confirmation data for a rush order and shows it on the confirm fragment.
 * getOrderQiangInfo builds a callback, asks OrderService for a request and sends it through the
 * fragment, which shows a loading layer while it runs. On success, the result is kept, flagged
 * when the address list must load first, and rendered into the product item view; the fragment is
 * then told the detail view has finished. On failure, the fragment offers a retry with the same
 * request and callback.
 */
package com.dalvotia.module.order.view;

import com.dalvotia.R;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.module.order.bean.QiangOrderInfoBean;
import com.dalvotia.module.order.fragment.OrderQiangConfirmFragment;
import com.dalvotia.module.order.model.OrderQiangConfirmModel;
import com.dalvotia.module.order.service.OrderService;

import java.util.ArrayList;

public class OrderQiangInfoView extends OrderBaseView<OrderQiangConfirmModel, ArrayList<OrderQiangConfirmModel>> {

	private OrderConfirmProductItemView mProductItemView;

	/**
	 * Kept in a field because onFail passes this same request to the retry dialog.
	 */
	private RequestInfo mGetQiangOrderRequest;
	private String Log_Tag = OrderQiangInfoView.class.getName();

	private OrderQiangConfirmModel orderQiangConfirmModel;

	public OrderQiangInfoView(OrderQiangConfirmFragment fragment) {
		super(fragment);
		// Looked up once here and reused by every renderView call.
		mProductItemView = (OrderConfirmProductItemView) mRootView.findViewById(R.id.product_item);
	}

	public OrderQiangConfirmModel getOrderQiangConfirmModel() {
		return orderQiangConfirmModel;
	}

	public void getOrderQiangInfo(QiangOrderInfoBean qiangOrderInfoBean) {

		IServiceCallBack<OrderQiangConfirmModel> orderQiangInfoServiceCallBack = new SimpleServiceCallBack<OrderQiangConfirmModel>() {

			@Override
			public void onStart(int serviceToken) {
				mFragment.showLoadingLayer(mRootView);
			}

			@Override
			public void onSuccess(int serviceToken, OrderQiangConfirmModel result) {
				mFragment.closeLoadingLayer();
				// A null result only closes the loading layer; the previously stored model and its
				// rendering stay as they were.
				if (result != null) {
					orderQiangConfirmModel = result;
					// error 25102: the address list has to be loaded first
					orderQiangConfirmModel.setIsNeedLoadAddressListActivity(result.getErrorNo() == 25102);
					renderView();
				}

			}

			@Override
			public void onFail(int serviceToken, ErrorMsg error) {
				mFragment.showRetryDialog(mGetQiangOrderRequest, this);
			}
		};
		// Assigned before sendRequest, so the request is already in the field whenever onFail
		// later reads it for a retry.
		mGetQiangOrderRequest = OrderService.getInstance().getQiangOrderConfirmInfo(qiangOrderInfoBean, orderQiangInfoServiceCallBack);

		mFragment.sendRequest(mGetQiangOrderRequest, orderQiangInfoServiceCallBack);
	}

	private void renderView() {
		if (orderQiangConfirmModel != null) {
			mProductItemView.renderProductItem(orderQiangConfirmModel.getOrderPackageInfo());
			// The detail view is reported finished only after a non-null model has been rendered.
			mFragment.ajaxFinish(OrderQiangConfirmFragment.VIEW_FLAG_ORDERDETAIL_VIEW);
		}
	}

}
