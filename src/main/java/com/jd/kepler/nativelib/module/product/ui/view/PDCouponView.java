/*
 * Shows up to three coupon labels for the product and opens a coupon dialog on tap. loadCoupons
 * sets this view as CouponManager's listener and hands it the coupon entity; the onCouponsLoaded
 * callback passes the list to showCoupons, which hides the view for an empty list and otherwise
 * rebuilds three equal-width slots. Tapping anywhere on the view opens a CouponDialog with the
 * product entity and the last shown list, and markReleased clears the manager's listener.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.kepler.mta.KpMtaService;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.module.product.bridge.CouponManager;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCouponListEntity;
import com.jd.kepler.nativelib.module.product.ui.ProductDetailActivity;

import java.util.List;

public class PDCouponView extends PDBaseLinearView implements
		View.OnClickListener, CouponManager.CouponListener {

	private LinearLayout couponLayout;
	private static final String activityName = ProductDetailActivity.class
			.getName();
	
	/**
	 * Latest dialog opened by onClick; null until the first tap.
	 */
	private CouponDialog couponDialog;

	public PDCouponView(Context context) {
		super(context);
	}

	public PDCouponView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		couponLayout = (LinearLayout) findViewById(R.id.pd_coupon_layout);
		this.setOnClickListener(this);
	}

	// 子类实现类回收时回调此方法
	@Override
	public void markReleased() {
		super.markReleased();
		CouponManager.getInstance().setListener(null);
		couponLayout = null;
	}

	public void loadCoupons(KeplerPdCouponListEntity couponEntity) {
		// The listener is set before loading so a callback that arrives during loadCoupons still
		// reaches this view.
		CouponManager.getInstance().setListener(this);
		CouponManager.getInstance().loadCoupons(couponEntity);
	}

	/**
	 * Last non-empty list shown; an empty result hides the view and keeps the previous list.
	 */
	private List<KeplerPdCouponListEntity.CouponItem> couponItems;
	private void showCoupons(List<KeplerPdCouponListEntity.CouponItem> couponItems) {

		if (couponItems == null || couponItems.isEmpty()) {
			this.setVisibility(View.GONE);
			return;
		}
		
		KpMtaService.trackCustomEvent(getContext(), "Show_CouponProductDetails", null);
		this.couponItems = couponItems;
		
		if (null != couponLayout && 0 != couponLayout.getChildCount()) {
			couponLayout.removeAllViews();
		}
		this.setVisibility(View.VISIBLE);
		int size = couponItems.size();
		
		// Zero width with weight 1 splits the row evenly; one params object is shared by all
		// slots.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.MATCH_PARENT);
		params.rightMargin = DisplayUtils.dipToPx(8);
		params.weight = 1;
		
		// Three slots are always walked: with one coupon, slot 0 shows it and slots 1 and 2 get
		// invisible placeholders; null coupons inside the first three add no slot, and coupons
		// past the third are not shown.
		final int RESERVE = 3;
		for (int i = 0; i < RESERVE; i++) {
			if (i < size) {
				KeplerPdCouponListEntity.CouponItem item = couponItems
						.get(i);
				if (item != null) {
					TextView couponView = createCouponView(item, i);
					couponLayout.addView(couponView, params);
				}
			} else {
				TextView couponView = createCouponView(null, i);
				couponLayout.addView(couponView, params);
			}
		}
	}

	/**
	 * 创建优惠券展示控件
	 */
	public TextView createCouponView(KeplerPdCouponListEntity.CouponItem item, int index) {
		TextView couponView = new TextView(context);

		// INVISIBLE rather than GONE keeps the empty slot's width, so real coupons do not stretch.
		if (item == null || item.getDiscount() == 0) {
			couponView.setVisibility(View.INVISIBLE);
		} else {
			couponView.setGravity(Gravity.CENTER);
			switch (item.getCouponType()) {
			case 0:
				couponView.setText(item.getDiscount() + "元京券");
				break;
			case 1:
				// For example quota 100 and discount 10 gives "满100减10"; other coupon types get no
				// text but are still styled and shown.
				couponView.setText("满" + item.getQuota() + "减"
						+ item.getDiscount());
				break;
			}
			couponView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			couponView.setSingleLine();
			couponView.setEllipsize(TextUtils.TruncateAt.END);
			couponView.setMinWidth(DisplayUtils.dipToPx(80));
			couponView.setTextColor(getResources().getColor(
					R.color.pd_black_25));
			couponView.setPadding(DisplayUtils.dipToPx(5), 0, DisplayUtils.dipToPx(5), 0);
			
			// Even slots (0 and 2) use pd_coupon_1 and slot 1 uses pd_coupon_2, each with its own
			// text color that replaces the one set just above.
			if (index % 2 == 0) {
				couponView.setBackgroundResource(R.drawable.pd_coupon_1);
				couponView.setTextColor(Color.parseColor("#f15353"));
			} else {
				couponView.setBackgroundResource(R.drawable.pd_coupon_2);
				couponView.setTextColor(Color.parseColor("#fca846"));
			}
			
			couponView.setVisibility(View.VISIBLE);
		}

		return couponView;
	}
	
	/**
	 * Only switches the dialog window to the exit animation style; it does not close the dialog.
	 */
	public void dismissDialog() {
		if(null != couponDialog) {
			couponDialog.getWindow().setWindowAnimations(R.style.dialog_animation_out);
		}
	}

	@Override
	public void onClick(View v) {
		KpMtaService.trackCustomEvent(getContext(), "MKProductDetail_Coupon", null);
		couponDialog = new CouponDialog(context, entity, couponItems);
		couponDialog.show();
	}

	@Override
	public void onCouponsLoaded(
			List<KeplerPdCouponListEntity.CouponItem> couponList) {
		showCoupons(couponList);
	}
}
