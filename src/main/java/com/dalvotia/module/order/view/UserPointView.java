package com.dalvotia.module.order.view;

import android.view.View;

import com.dalvotia.R;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.model.userinfo.UserPointModel;
import com.dalvotia.module.order.bean.OrderConfirmBean;
import com.dalvotia.module.order.fragment.OrderConfirmBaseFragment;

/**
 * The points row: how many points the user has, and how many are used on this order and what they
 * take off (1 point = 10 fen). The row is hidden when the page offers no points.
 */
public class UserPointView extends OrderBaseView<UserPointModel, Void> {

	public UserPointView(OrderConfirmBaseFragment fragment) {
		super(fragment);
	}

	public void setUserPoint(UserPointModel model) {
		mModel = model;
		mRootView.findViewById(R.id.orderconfirm_point_layout).setVisibility(model == null ? View.GONE : View.VISIBLE);
		updatePointView(false, true);
	}

	public UserPointModel getUserPointModel() {
		return mModel;
	}

	public void updatePointView(boolean changed, boolean isEmpty) {
		if (mModel == null) {
			return;
		}
		show(R.id.orderconfirm_point_info, isEmpty ? mFragment.getString(R.string.orderconfirm_point_have, mModel.getUserPoint())
				: mFragment.getString(R.string.orderconfirm_point_used, mModel.getInputPoint(), ToolUtil.toPrice(mModel.getInputPoint() * 10)));
	}

	public boolean setUserPoint(OrderConfirmBean pack) {
		pack.setPoint(mModel == null ? 0 : mModel.getInputPoint());
		return true;
	}
}
