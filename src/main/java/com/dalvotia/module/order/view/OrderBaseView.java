package com.dalvotia.module.order.view;

import android.view.View;
import android.widget.TextView;

import com.dalvotia.module.order.fragment.OrderConfirmBaseFragment;
import com.dalvotia.view.TextField;

/**
 * One part of an order confirm page: it shows its model in the page's views (under the fragment's
 * root view) and hands the user's choice back to the fragment. M is the chosen model, L the list
 * it is chosen from.
 */
public class OrderBaseView<M, L> {

	protected OrderConfirmBaseFragment mFragment;
	protected View mRootView;
	protected M mModel;
	protected L mModelList;

	public OrderBaseView(OrderConfirmBaseFragment fragment) {
		mFragment = fragment;
		mRootView = fragment.getRootView();
	}

	public M getModel() {
		return mModel;
	}

	/** Shows the text in the page's view of that id (a TextField row or a TextView). */
	protected void show(int viewId, String text) {
		View view = mRootView.findViewById(viewId);
		if (view instanceof TextField) {
			((TextField) view).setContent(text);
		} else if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	public void destroy() {
		mModel = null;
		mModelList = null;
	}
}
