/*
 * Shows the picture of one order gift. renderViews builds an image URL from the gift's product
 * char id with CommPicUrlUtil, hands it to DalvotiaBitmapHelper for mGiftIV, and tags the view
 * with the model.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.commonmodule.util.CommPicUrlUtil;
import com.dalvotia.module.order.model.OrderGiftModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.listitem_orderdetail_product_gift)
public class OrderDetailProductGiftView extends LinearLayout implements View.OnClickListener {
	
	@ViewById(R.id.imageview_product_gift)
	ImageView mGiftIV;
	
	public OrderDetailProductGiftView(Context context)
	{
		super(context);
	}
	
	public OrderDetailProductGiftView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}

	public void initViews()
	{
	}
	
	public void renderViews(OrderGiftModel orderGiftModel)
	{
		
		DalvotiaBitmapHelper.showImage(mGiftIV, CommPicUrlUtil.getAdapterPicUrl(orderGiftModel.getProductCharId(),60));
        
		setTag(orderGiftModel);
	}
	
	@Override
	public void onClick(View arg0) {
		
	}
	
}
