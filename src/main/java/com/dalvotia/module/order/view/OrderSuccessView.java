/*
 * Finishes a placed order: a toast names the order and its pay type, then either the page ends at
 * once or the order is paid through a PayCore, whose result decides between ending the page and
 * offering a retry dialog.
 */
package com.dalvotia.module.order.view;

import android.content.DialogInterface;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.module.order.fragment.OrderConfirmFragment;
import com.dalvotia.module.order.model.OrderModel;
import com.dalvotia.module.pay.basepay.PayCore;
import com.dalvotia.module.pay.basepay.PayFactory;
import com.dalvotia.viewlib.dialog.AppDialog;
import com.dalvotia.viewlib.dialog.DialogUtils;

/**
 * The end of a placed order: shows its id and amount, then pays it when its pay type is paid
 * online here; a failed pay may be retried, else (and after an offline pay type) the page ends.
 */
public class OrderSuccessView extends OrderBaseView<OrderModel, Void> {

	public OrderSuccessView(OrderConfirmFragment fragment, OrderModel model) {
		super(fragment);
		mModel = model;
	}

	public void success() {
		ToastUtils.show(mFragment.getActivity(), mFragment.getString(R.string.orderconfirm_success,
				mModel.getOrderCharId(), mModel.getPayTypeName()));
		// PayFactory also returns null for online types other than Alipay, so those end the page
		// without paying as well.
		final PayCore payCore = mModel.getPayTypeIsOnline() ? PayFactory.getInstance((DalvotiaActivity) mFragment.getActivity(),
				mModel.getPayType(), mModel.getOrderCharId(), false) : null;
		if (payCore == null) {
			mFragment.orderFinish();
			return;
		}
		// The listener is set before submit so the first result reaches it; it stays attached, so
		// a retry reports back here again.
		payCore.setPayResponseListener(new PayFactory.PayResponseListener() {
			@Override
			public void onSuccess(String... result) {
				ToastUtils.show(mFragment.getActivity(), R.string.message_pay_success);
				mFragment.orderFinish();
			}

			@Override
			public void onError(String... error) {
				// The first error string becomes the message; a null array, an empty one, or one
				// whose first entry is null shows an empty message.
				String message = error == null || error.length == 0 || error[0] == null ? "" : error[0];
				DialogUtils.showDialog(mFragment.getActivity(), mFragment.getString(R.string.caption_pay_failed), message,
						R.string.dialog_retry, R.string.dialog_cancel, new AppDialog.OnClickListener() {
							@Override
							public void onDialogClick(int nButtonId) {
								if (nButtonId == DialogInterface.BUTTON_POSITIVE) {
									payCore.submit();
								} else {
									mFragment.orderFinish();
								}
							}
						});
			}
		});
		payCore.submit();
	}
}
