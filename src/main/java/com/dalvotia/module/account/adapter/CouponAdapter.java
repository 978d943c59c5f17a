/*
 * Binds a list of coupon models to list rows and reuses each row's child views through a holder
 * stored in the row's tag. Each row shows the amount with a small currency sign and large bold
 * digits, the coupon text, the validity range, and a corner marker that appears only for coupons
 * flagged isUseNow. Row colours cycle through red, yellow and blue by position, so the same coupon
 * can change colour when the list order changes.
 */
package com.dalvotia.module.account.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.model.coupon.CouponModel;

import java.util.ArrayList;

/**
 * [我的优惠劵]页面 用于显现我的优惠券的信息
 * 
 * 
 */
public class CouponAdapter extends BaseAdapter {
    private static class ItemHolder {
        TextView couponCode;// 优惠券的金额值
        TextView couponName;// 优惠券名称
        TextView couponDate;// 优惠券有效期
        View    couponStatus;//优惠券状态是否为"立刻使用".未使用的状态在页面右上角有标示
        RelativeLayout couponRelative;//优惠券内容部分
        RelativeLayout couponContainer;//优惠券整体布局
    }

    private LayoutInflater  mInflater;

    private Context mContext;
    /**
     * This is the caller's list, kept by reference. It may be null, and then getCount reports no
     * rows.
     */
    ArrayList<CouponModel> dataSource;

    public CouponAdapter(Context context, ArrayList<CouponModel> models) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        dataSource = models;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow a coupon when the data changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public int getCount() {
        return (dataSource != null) ? dataSource.size() : 0;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(16)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, so the list does not apply the layout params
            // of the layout's root.
            convertView = mInflater.inflate(R.layout.listitem_coupon, null);
            holder = new ItemHolder();
            holder.couponCode = (TextView) convertView.findViewById(R.id.textview_coupon_code);
            holder.couponName = (TextView) convertView.findViewById(R.id.textview_coupon_name);
            holder.couponDate = (TextView) convertView.findViewById(R.id.textview_coupon_date);
            holder.couponRelative = (RelativeLayout) convertView.findViewById(R.id.coupon_relative);
            holder.couponContainer= (RelativeLayout) convertView.findViewById(R.id.coupon_container);
            holder.couponStatus=convertView.findViewById(R.id.coupon_status);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        final CouponModel model = (CouponModel) getItem(position);
        String money = mContext.getString(R.string.rmb) + ToolUtil.toPrice(model.coupon_amt);
        SpannableString sp = new SpannableString(money);
        // AbsoluteSizeSpan sizes are in pixels. Character 0, the currency sign, gets 36px and
        // every later character gets 60px in bold. For a six-character string, index 0 is small
        // and indices 1 to 5 are large. This relies on the rmb string being one character long.
        sp.setSpan(new AbsoluteSizeSpan(36),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//改变前后趣面的大小
        sp.setSpan(new AbsoluteSizeSpan(60), 1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 1, money.length(),  
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       
        holder.couponCode.setText(sp);
        holder.couponName.setText(model.content);
        // The text reads as the validity label, then the start time, then " 至 ", then the end
        // time, all joined as strings.
        holder.couponDate.setText(mContext.getString(R.string.coupon_validity) + model.valid_time_from + " 至 "
                + model.valid_time_to);
        
         // Visibility is set in both branches because a recycled row may still show the marker of
         // the coupon it held before.
         if(model.isUseNow){
        	 holder.couponStatus.setVisibility(View.VISIBLE);
        	
        }else{
        	holder.couponStatus.setVisibility(View.GONE);
        }
         
        // Position 0 is red, 1 is yellow, 2 is blue and 3 is red again. Both the content colour
        // and the border are set on every bind, so a recycled row never keeps the colours of its
        // earlier position.
        if (position%3==0){
        	holder.couponRelative.setBackgroundColor(mContext.getResources().getColor(R.color.coupon_backgroud_red));
        	holder.couponContainer.setBackgroundResource(R.drawable.coupon_item_border_red);
      
        }else if (position%3==1){
        	holder.couponRelative.setBackgroundColor(mContext.getResources().getColor(R.color.coupon_backgroud_yellow));
        	holder.couponContainer.setBackgroundResource(R.drawable.coupon_item_border_yellow);
        }else if (position%3==2){
        	holder.couponRelative.setBackgroundColor(mContext.getResources().getColor(R.color.coupon_backgroud_blue));
        	holder.couponContainer.setBackgroundResource(R.drawable.coupon_item_border_blue);
        }

        return convertView;
    }

}
