/*
 * Feeds a list widget with gift rows for a product detail tab, each row built from an item that is
 * either a product gift or a coupon gift. The list size chooses the layout family. Exactly one
 * item gets the detailed single-item layouts, which also show the name and count or the coupon
 * name. Two or more items get compact layouts that show only the picture or the coupon amount.
 * Items are read straight from the list passed to the constructor, so changes to that list show on
 * the next redraw.
 */
package com.dalvotia.module.product.adapter;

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
import com.dalvotia.module.product.model.ProductGiftModel;

import java.util.ArrayList;

public class ItemTabDetailGiftAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds a mix of gift models; getView tells them apart with instanceof, and an item of any
     * other type reaches the final null return.
     */
    private ArrayList<CommonBaseModel> mProductGiftModels;

    public ItemTabDetailGiftAdapter(Context context, ArrayList<CommonBaseModel> productGiftModels) {
        mProductGiftModels = productGiftModels;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout depends on the total count, not on the position. For example, a list of two
        // gifts renders both rows with the compact layouts, while a list of one uses the detailed
        // layout.
        if (getCount() == 1) {
            final CommonBaseModel model = (CommonBaseModel) getItem(position);
            if (model instanceof ProductGiftModel) {
                final ProductGiftModel giftModel = (ProductGiftModel) model;
                // Inflated with no parent on every call, so convertView is never reused and each
                // row is a fresh view.
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_tab_gift_one, null);

                ImageView picImageView = (ImageView) itemView.findViewById(R.id.item_detail_gift_image);
                String url = CommPicUrlUtil.getAdapterPicUrl(giftModel.getProductCharId(), 60);
                DalvotiaBitmapHelper.showImage(picImageView, url);

                TextView nameTextView = (TextView) itemView.findViewById(R.id.item_detail_gift_name);
                TextView numTextView = (TextView) itemView.findViewById(R.id.item_detail_gift_count);

                nameTextView.setText(giftModel.getName());
                // The count is formatted into the order_num string resource, so its wording comes
                // from that resource.
                numTextView.setText(mContext.getString(R.string.order_num, giftModel.getNum()));
                return itemView;
            }
            if (model instanceof ProductCouponGiftModel.CouponGiftModel) {
                final ProductCouponGiftModel.CouponGiftModel giftModel = (ProductCouponGiftModel.CouponGiftModel) model;
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_tab_coupon_gift_one, null);

                TextView pic_amt = (TextView) itemView.findViewById(R.id.item_detail_coupon_gift_pic_amt);
                TextView name = (TextView) itemView.findViewById(R.id.item_detail_coupon_gift_name);
                TextView amt = (TextView) itemView.findViewById(R.id.item_detail_coupon_gift_amt);

                // The coupon amount is divided by 100 before display; the same scaled value
                // appears here and, prefixed by the rmb string, in the amount label.
                pic_amt.setText(String.valueOf(giftModel.getCouponAmt() / 100));
                name.setText(giftModel.getCouponName());
                amt.setText(mContext.getString(R.string.rmb) + String.valueOf(giftModel.getCouponAmt() / 100));
                return itemView;
            }
        } else {
            final CommonBaseModel model = (CommonBaseModel) getItem(position);
            if (model instanceof ProductGiftModel) {
                final ProductGiftModel giftModel = (ProductGiftModel) model;
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_tab_gift, null);

                ImageView picImageView = (ImageView) itemView.findViewById(R.id.item_detail_gift_image);
                String url = CommPicUrlUtil.getAdapterPicUrl(giftModel.getProductCharId(), 60);
                DalvotiaBitmapHelper.showImage(picImageView, url);
                return itemView;
            }
            if (model instanceof ProductCouponGiftModel.CouponGiftModel) {
                final ProductCouponGiftModel.CouponGiftModel giftModel = (ProductCouponGiftModel.CouponGiftModel) model;
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_tab_coupon_gift, null);

                TextView pic_amt = (TextView) itemView.findViewById(R.id.item_detail_coupon_gift_pic_amt);

                pic_amt.setText(String.valueOf(giftModel.getCouponAmt() / 100));
                return itemView;
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Reads the backing list directly, so a position outside it throws
        // IndexOutOfBoundsException.
        return mProductGiftModels.get(position);
    }

    @Override
    public int getCount() {
        // This count also drives the single-versus-multiple layout choice in getView.
        return mProductGiftModels.size();
    }
}
