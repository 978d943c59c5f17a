/*
 * Hosts one product detail fragment, hands it the launching intent's extras, and replays actions
 * the fragment started before a login round trip. onActivityResult does not act on results
 * directly. It posts the request and result codes to mDelayHandler with a 100 ms delay. The
 * handler then calls the fragment method that matches the request code, but only when the result
 * code is 256. If the base class supplies no intent, the fragment is never attached and the
 * activity closes.
 */
package com.dalvotia.module.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.product.fragment.ProductDetailFragment;
import com.dalvotia.module.product.fragment.ProductDetailFragment_;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_product_tabs)
public class ProductDetailActivity extends DalvotiaActivity {
	private static final String LOG_TAG = ProductDetailActivity.class.getName();
	 
	/**
	 * The no-argument Handler binds to the Looper of the thread constructing the activity, which
	 * on Android is the main thread, so handleMessage can touch the fragment.
	 */
	private Handler mDelayHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {  
			// These are the request and result codes packed into the message by onActivityResult.
			int requestCode = msg.arg1;
			int resultCode = msg.arg2;
			
			// Request codes 1-4 come from login prompts; result code 256 means the login succeeded
			switch (requestCode) {
			case ProductDetailFragment.REQUEST_FLAG_FAVOR:
				if(resultCode == 256) {
					// If the fragment reference is missing, the pending action is dropped and only
					// a warning is logged.
					if(null != mItemTabDetailFragment) {
						mItemTabDetailFragment.addToCollect();
					} else {
						Log.w(LOG_TAG, "[onActivityResult]REQUEST_FLAG_FAVOR, mItemTabDetailFragment is null");
					}
				}
				break;
			case ProductDetailFragment.REQUEST_FLAG_ADD_CART:
				if(resultCode == 256) {
					if(null != mItemTabDetailFragment) {
						mItemTabDetailFragment.addToShoppingCart();
					} else {
						Log.w(LOG_TAG, "[onActivityResult]REQUEST_FLAG_ADD_CART, mItemTabDetailFragment is null");
					}
				}
				break;
			case ProductDetailFragment.REQUEST_FLAG_ADD_NOTIFY:
				if(resultCode == 256) {
					if(null != mItemTabDetailFragment) {
						mItemTabDetailFragment.notifyOnArrival();
					} else {
						Log.w(LOG_TAG, "[onActivityResult]REQUEST_FLAG_ADD_NOTIFY, mItemTabDetailFragment is null");
					}
				}
				break;
			case ProductDetailFragment.REQUEST_LOGIN_TO_QIANG:
				if(resultCode == 256) {
					if(null != mItemTabDetailFragment) {
						mItemTabDetailFragment.submitQiangProduct();
					} else {
						Log.w(LOG_TAG, "[onActivityResult]REQUEST_LOGIN_TO_QIANG, mItemTabDetailFragment is null");
					}
				}
				break;
			default:
				break;
			}
        }  
	};

	/**
	 * Set in onCreate before the intent check, and read by mDelayHandler to replay the pending
	 * action.
	 */
	ProductDetailFragment mItemTabDetailFragment;

	/**
	 * Extra keys for callers; this class forwards all extras to the fragment without reading these
	 * keys itself.
	 */
	public static final String REQUEST_PRODUCT_ID = "product_id";
	public static final String REQUEST_CHANNEL_ID = "channel_id";
	public static final String REQUEST_SEARCH_FROM_WX = "search_from_wx";
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// ProductDetailFragment_ is the subclass generated by AndroidAnnotations, so the
		// fragment's annotated injections take effect.
		mItemTabDetailFragment = new ProductDetailFragment_();
	
		// mGetIntent is inherited; when it is null, an error toast is shown and the activity
		// finishes without attaching the fragment.
		if(null != mGetIntent) {
			mItemTabDetailFragment.setArguments(mGetIntent
					.getExtras());
			DalvotiaFragmentController.initFragment(getSupportFragmentManager(), mItemTabDetailFragment, mItemTabDetailFragment.getFragmentPageId());
		} else {
			ToastUtils.show(this, "商品获取出错");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Message msg = mDelayHandler.obtainMessage();
		msg.arg1 = requestCode;
		msg.arg2 = resultCode;
		// The 100 ms delay moves the fragment action to a later pass of the message loop instead
		// of running it inside onActivityResult.
		mDelayHandler.sendMessageDelayed(msg, 100);
	}


}
