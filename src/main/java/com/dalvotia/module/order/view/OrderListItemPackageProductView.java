/*
 * Shows one product thumbnail inside an order package row, loading the image from a URL built from
 * the product's id only when the ImageView is still empty.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.commonmodule.util.CommPicUrlUtil;
import com.dalvotia.module.order.model.OrderProductModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.listitem_order_package_product)
public class OrderListItemPackageProductView extends LinearLayout {
	@ViewById(R.id.imageview_order_package_product)
	ImageView mOrderPackageProductIV;

	public OrderListItemPackageProductView(Context context) {
		super(context);
	}

	public OrderListItemPackageProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Has no body; whatever setup it is meant for lives elsewhere.
	 */
	public void initViews() {
	}

	public void renderViews(OrderProductModel orderProductModel) {
		// An ImageView that already holds a drawable keeps it, so calling renderViews again with a
		// different product does not change the picture.
		if (mOrderPackageProductIV.getDrawable() == null) {
			DalvotiaBitmapHelper.showImage(mOrderPackageProductIV,
					CommPicUrlUtil.getAdapterPicUrl(
							orderProductModel.getProductCharId(), 95));
		}
	}
}
