/*
 * Builds list rows for the gift entries of an order cart, picking a row layout from the runtime
 * type of each model in the supplied list. Product gifts show an image loaded from a URL built
 * from the product's char id. Coupon gifts show the coupon amount as text. getView inflates a
 * fresh row on every call and does not reuse convertView.
 */
package com.dalvotia.module.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.commonmodule.util.CommPicUrlUtil;
import com.dalvotia.module.product.model.ProductCouponGiftModel;
import com.dalvotia.module.shoppingcart.model.ShoppingCartGiftModel;

import java.util.ArrayList;

public class OrderCartProductGiftAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Mixed list of gift models, held by reference, so getCount and getItem read whatever the
	 * caller's list holds at the time of the call.
	 */
	private ArrayList<CommonBaseModel> mProductGiftModels;
	public OrderCartProductGiftAdapter(Context context, ArrayList<CommonBaseModel> pModels){
		this.mContext = context;
		this.mProductGiftModels = pModels;
	}
	@Override
	public int getCount() {
		return this.mProductGiftModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mProductGiftModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null unless the model matches one of the two branches below.
		View v = null;
		CommonBaseModel model = (CommonBaseModel) getItem(position);
		/*
		 * 商品赠送
		 */
		if(model instanceof ShoppingCartGiftModel){
			v = LayoutInflater.from(mContext).inflate(R.layout.item_ordercart_gift, null);
			ShoppingCartGiftModel productGiftModel = (ShoppingCartGiftModel) model;
			ImageView mImg = (ImageView) v.findViewById(R.id.item_detail_gift_image);
			// The char id and the fixed value 60 go to CommPicUrlUtil, and the resulting URL is
			// handed to the bitmap helper to load into the image view.
			String url = CommPicUrlUtil.getAdapterPicUrl(productGiftModel.getProductCharId(), 60);
			DalvotiaBitmapHelper.showImage(mImg, url);
		}
		/*
		 * 充值卡赠送
		 */
		else if(model instanceof ProductCouponGiftModel.CouponGiftModel){
			v = LayoutInflater.from(mContext).inflate(R.layout.item_ordercart_coupon_gift, null);
			ProductCouponGiftModel.CouponGiftModel couponModel = (ProductCouponGiftModel.CouponGiftModel) model;
			TextView picAmt = (TextView) v.findViewById(R.id.order_detail_coupon_gift_pic_amt);
			// The coupon amount is divided by 100 before being turned into text for the amount
			// field.
			picAmt.setText(String.valueOf(couponModel.getCouponAmt()/100));
		}
		return v;
	}

}
