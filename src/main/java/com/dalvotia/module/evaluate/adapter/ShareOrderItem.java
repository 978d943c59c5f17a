/*
 * A list row that shows an order's picture and name from its layout, and opens the evaluate screen
 * for a result when its evaluate button is tapped. The caller binds an activity and order to the
 * row first, and that activity launches the request.
 */
package com.dalvotia.module.evaluate.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.module.evaluate.activity.OrderEvaluateActivity;
import com.dalvotia.module.order.entity.PackedOrder;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_share_order)
public class ShareOrderItem extends LinearLayout {

	/**
	 * Null until bind runs, and it becomes the activity that receives the result for request code
	 * 1025.
	 */
	private Activity activity;

	// 商品图片
	@ViewById(R.id.share_order_pic)
	protected ImageView imageView;

	// 商品名称
	@ViewById(R.id.share_order_name)
	protected TextView orderTitle;

	private PackedOrder orderModel;

	public ShareOrderItem(Context context) {
		super(context);
	}

	/**
	 * Starts the evaluate screen with an empty bundle and request code 1025. bind must run first
	 * so that activity is set.
	 */
	@Click(R.id.share_order_evaluate_btn)
	protected void viewClick() {
		Bundle bundle = new Bundle();
		ActivityUtils.startActivityForResult(this.activity,
				OrderEvaluateActivity.class, bundle, 1025);
	}

	/**
	 * Each call replaces the previous activity and order, so a reused row takes the new ones.
	 */
	public void bind(Activity activity, PackedOrder order) {
		this.activity = activity;
		this.orderModel = order;
	}
}
