/*
 * Shows one package line on the order confirmation screen. It is a UiBase built from
 * item_orderconfirm_product: onInit looks up its child views, and renderProductItem fills them
 * from an OrderQiangPackageInfo. The label for the not_support_seven and not_support_thirty flags
 * is hidden, grayed or highlighted from those two values, and DalvotiaBitmapHelper loads the
 * picture from the item's map log URL.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.module.order.model.OrderQiangConfirmModel;
import com.dalvotia.view.UiBase;

public class OrderConfirmProductItemView extends UiBase{
	
	private ImageView orderPic;
	private LinearLayout giftLayout;
	private TextView orderNameTextView;
	private TextView xicoTextView;
	private TextView orderPriceTextView;
	private TextView orderNumTextView;
	private View line;
	/**
	 * Kept so renderProductItem can read colors and strings; it is assigned only after the super
	 * constructor has returned.
	 */
	private Context context;
	public OrderConfirmProductItemView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.item_orderconfirm_product);
		this.context = context;
	}
	
	@Override
	protected void onInit(Context aContext) {
		// Binds each child view; renderProductItem dereferences these fields, so onInit must have
		// run before it is called.
		super.onInit(aContext);
		
		orderPic = (ImageView)findViewById(R.id.order_imageview_pic);
		giftLayout = (LinearLayout)findViewById(R.id.order_linear_gift);
		orderNameTextView = (TextView)findViewById(R.id.order_textview_name);
		xicoTextView = (TextView)findViewById(R.id.order_textview_xico);
		orderPriceTextView = (TextView)findViewById(R.id.order_textview_price);
		orderNumTextView = (TextView)findViewById(R.id.order_textview_num);
		line = findViewById(R.id.orderconfirm_product_line);
	}

	public void renderProductItem(OrderQiangConfirmModel.OrderQiangPackageInfo orderQiangItem) {
		// A null item leaves the row exactly as it was.
		if(orderQiangItem != null){
			orderNameTextView.setText(orderQiangItem.getName());
			// The label is hidden only when both flags are null. Otherwise it is orange with
			// item_xico_tips_7 if any non-null flag equals 0, and gray with item_xico_tips_7_no if
			// none does.
			if(orderQiangItem.getNot_support_seven() == null && orderQiangItem.getNot_support_thirty() == null){
				xicoTextView.setVisibility(View.GONE);
			}else{
				xicoTextView.setVisibility(View.VISIBLE);
				if(orderQiangItem.getNot_support_seven() != null && orderQiangItem.getNot_support_thirty() != null){
					if(orderQiangItem.getNot_support_seven().intValue() == 0 ||orderQiangItem.getNot_support_thirty().intValue() == 0) 
					{
						xicoTextView.setTextColor(context.getResources().getColor(R.color.text_xico_orange_color));
						xicoTextView.setText(context.getResources().getString(R.string.item_xico_tips_7));
					}else{
						xicoTextView.setTextColor(context.getResources().getColor(R.color.text_xico_gray_color));
						xicoTextView.setText(context.getResources().getString(R.string.item_xico_tips_7_no));
					}
				}else{
					// Exactly one flag is null here, so gray is the default and the flag that is
					// present overrides it when 0: seven=0, thirty=null gives orange, while
					// seven=1, thirty=null stays gray.
					xicoTextView.setTextColor(context.getResources().getColor(R.color.text_xico_gray_color));
					xicoTextView.setText(context.getResources().getString(R.string.item_xico_tips_7_no));
					if(orderQiangItem.getNot_support_seven() != null && orderQiangItem.getNot_support_seven().intValue() == 0){
						xicoTextView.setTextColor(context.getResources().getColor(R.color.text_xico_orange_color));
						xicoTextView.setText(context.getResources().getString(R.string.item_xico_tips_7));
					}
					
					if(orderQiangItem.getNot_support_thirty() != null && orderQiangItem.getNot_support_thirty().intValue() == 0){
						xicoTextView.setTextColor(context.getResources().getColor(R.color.text_xico_orange_color));
						xicoTextView.setText(context.getResources().getString(R.string.item_xico_tips_7));
					}
				}
				
			}
			orderPriceTextView.setText(context.getString(R.string.rmb)+orderQiangItem.getPrice());
			// The buy count sits between two fixed characters, so a count of 3 shows as 共3件.
			orderNumTextView.setText("共"+orderQiangItem.getBuy_count()+"件");
			// For this item type the gift row is always hidden and the divider always shown.
			giftLayout.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
			//图片
			DalvotiaBitmapHelper.showImage(orderPic, orderQiangItem.getMapLogUrl());
		}
	}

}
