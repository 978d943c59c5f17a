/*
 * Shows the pay types as radio buttons and keeps the picked one as mModel. getPayType asks the
 * server for the types that match the current shipping type and product ids. It then rebuilds the
 * buttons, keeping the current pick where it still exists, and tells the fragment through
 * requestFinish on success or failure. A user's pick is saved to the page cache so later pages
 * start from it, and setpayTypePackage copies it into the order bean.
 */
package com.dalvotia.module.order.view;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalvotia.R;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.model.pay.PayTypeModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.pay.PayService;
import com.dalvotia.module.order.bean.OrderConfirmBean;
import com.dalvotia.module.order.fragment.OrderConfirmBaseFragment;
import com.dalvotia.module.order.fragment.OrderConfirmFragment;
import com.dalvotia.module.order.model.SubOrderModel;
import com.dalvotia.module.shoppingcart.model.ShippingTypeModel;
import com.dalvotia.module.shoppingcart.model.ShoppingCartProductModel;

import java.util.ArrayList;

/**
 * The pay types of the order, one to pick: the one asked for, else the last one used, else the
 * first. A change of shipping type fetches the pay types that go with it.
 */
public class PayTypeView extends OrderBaseView<PayTypeModel, ArrayList<PayTypeModel>> {

	/**
	 * False from the start of getPayType until its request succeeds or fails.
	 */
	private boolean mRequestDone;

	public PayTypeView(OrderConfirmBaseFragment fragment) {
		super(fragment);
	}

	public void setPayType(ArrayList<PayTypeModel> list, int payType) {
		mModelList = list;
		mModel = null;
		RadioGroup group = (RadioGroup) mRootView.findViewById(R.id.orderconfirm_paytype_list);
		// The listener is removed while the buttons are built, so the programmatic checks below
		// neither change mModel through it nor overwrite the cached pick.
		group.setOnCheckedChangeListener(null);
		group.removeAllViews();
		if (list == null || list.isEmpty()) {
			return;
		}
		String lastType = new DalvotiaPageCache().get("cache_order_pay_id");
		// A payType of 0 means none was asked for, so the cached last type is used; with neither,
		// wanted is 0.
		int wanted = payType != 0 ? payType : lastType == null ? 0 : Integer.parseInt(lastType);
		for (int i = 0; i < list.size(); i++) {
			PayTypeModel type = list.get(i);
			RadioButton button = new RadioButton(mFragment.getActivity());
			// Ids start at 1 so that checkedId - 1 in the listener is the list index.
			button.setId(i + 1);
			button.setText(type.getPayTypeName());
			group.addView(button);
			// The first type is taken, then replaced by any type matching wanted: for types 1, 2,
			// 5 and wanted 2 the pick is 2; for wanted 7 it stays 1.
			if (mModel == null || type.getPayType() == wanted) {
				mModel = type;
				group.check(i + 1);
			}
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mModel = mModelList.get(checkedId - 1);
				new DalvotiaPageCache().set("cache_order_pay_id", String.valueOf(mModel.getPayType()), 0);
			}
		});
	}

	/** Fetches the pay types for the shipping type and products picked. */
	public void getPayType() {
		// Cleared first so that the check below sends the request only if requestFinish has not
		// already run.
		mRequestDone = false;
		ShippingTypeView shipping = mFragment.getShippingTypeView();
		ShippingTypeModel shipType = shipping == null ? null : shipping.getModel();
		StringBuilder products = new StringBuilder();
		for (SubOrderModel subOrder : mFragment.getShoppingCartView().getModel().getSubOrders()) {
			for (ShoppingCartProductModel product : subOrder.getProducts()) {
				products.append(products.length() == 0 ? "" : ",").append(product.getProductId());
			}
		}
		SimpleServiceCallBack<ArrayList<PayTypeModel>> callBack = new SimpleServiceCallBack<ArrayList<PayTypeModel>>() {
			@Override
			public void onSuccess(int token, ArrayList<PayTypeModel> result) {
				// The current pick is passed as the wanted type, so a refreshed list keeps it when
				// it is present.
				setPayType(result, getSelectedPayType());
				requestFinish();
			}

			@Override
			public void onFail(int token, ErrorMsg error) {
				requestFinish();
			}
		};
		RequestInfo request = PayService.getInstance().getPayTypeList(shipType == null ? 0 : shipType.getId(), products.toString(), callBack);
		if (!mRequestDone) {
			mFragment.sendRequest(request, callBack);
		}
	}

	public boolean IsRequestDone() {
		return mRequestDone;
	}

	public void requestFinish() {
		mRequestDone = true;
		mFragment.ajaxFinish(OrderConfirmFragment.VIEW_FLAG_PAYTYPE_VIEW);
	}

	public int getSelectedPayType() {
		return mModel == null ? 0 : mModel.getPayType();
	}

	public boolean setpayTypePackage(OrderConfirmBean pack) {
		if (mModel == null) {
			ToastUtils.show(mFragment.getActivity(), R.string.orderconfirm_empty_paytype);
			return false;
		}
		pack.setPayType(mModel.getPayType());
		return true;
	}
}
