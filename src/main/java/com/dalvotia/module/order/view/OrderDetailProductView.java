/*
 * Renders one ordered product as a row of the order detail screen: its picture, name, price,
 * quantity, an evaluate link and any attached gifts. renderViews fills the bound child views from
 * an OrderProductModel and builds one gift row per gift. It then stores the model as the view's
 * tag, so both click paths can read it later. Tapping the evaluate link hands the tagged product
 * to the hosting activity, and tapping elsewhere on the row opens the product detail screen. The
 * child fields are filled only by the binding subclass, so renderViews must run after inflation.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.util.CommPicUrlUtil;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.order.activity.OrderDetailActivity;
import com.dalvotia.module.order.listener.IOrderHandleListener;
import com.dalvotia.module.order.model.OrderGiftModel;
import com.dalvotia.module.order.model.OrderProductModel;
import com.dalvotia.module.product.activity.ProductDetailActivity_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(value = R.layout.listitem_orderdetail_order_product)
public class OrderDetailProductView extends LinearLayout implements android.view.View.OnClickListener {

    @ViewById(value = R.id.imageview_orderdetail_product)
    ImageView mProductIV;
    @ViewById(value = R.id.textview_orderdetail_product_name)
    TextView mProductNameTV;
    @ViewById(value = R.id.textview_orderdetail_product_evaluate)
    TextView mProductEvaluateTV;
    @ViewById(value = R.id.textview_orderdetail_pruduct_count)
    TextView mProductCountTV;
    @ViewById(value = R.id.textview_orderdetail_pruduct_price)
    TextView mProductPriceTV;
    @ViewById(value = R.id.layout_orderdetail_product_gift)
    LinearLayout mProductGiftLayout;
    @ViewById(value = R.id.layout_orderdetail_product_gifts)
    LinearLayout mProductGiftsLayout;

    public OrderDetailProductView(Context context) {
        super(context);
    }

    public OrderDetailProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews() {

    }

    /**
     * Price and count come from string templates whose "{0}" placeholder is replaced; for example,
     * a buy count of 3 puts "3" where "{0}" stood. The price is formatted by ToolUtil.toPrice with
     * 2 passed as the second argument.
     */
    public void renderViews(OrderProductModel pro) {
        DalvotiaBitmapHelper.showImage(mProductIV, CommPicUrlUtil.getAdapterPicUrl(pro.getProductCharId(), 80));
        mProductNameTV.setText(pro.getNameNoHTML());
        mProductPriceTV.setText(getResources().getString(R.string.order_list_paycash).replace("{0}", ToolUtil.toPrice(pro.getShowPrice(), 2)));
        mProductCountTV.setText(getResources().getString(R.string.order_list_ordernum).replace("{0}", "" + pro.getBuyCount()));
        // The link shows only when evaluation is allowed and not yet done; INVISIBLE rather than
        // GONE keeps its space, so the row layout does not shift.
        mProductEvaluateTV.setVisibility((pro.isCanEvaluate() && !pro.isEvaluated()) ? VISIBLE : INVISIBLE);
        loadProductGift(pro);
        // The tag is the row's only link back to its product: viewClick and onClick both read it,
        // so it must be set before either can fire.
        OrderDetailProductView.this.setTag(pro);
        OrderDetailProductView.this.setOnClickListener(this);
    }


    /**
     * The gift block shows only when the gift count is positive and the gift list has items; in
     * every other case, including a null or empty list, it is hidden with GONE.
     */
    private void loadProductGift(OrderProductModel pro) {
        if (pro.getGiftCount() > 0 && !ListUtils.isEmpty(pro.getOrderGiftModels())) {
            mProductGiftLayout.setVisibility(VISIBLE);
            // Old gift rows are cleared first, so rendering the same row again does not stack
            // duplicate gifts.
            mProductGiftsLayout.removeAllViews();
            for (OrderGiftModel gif : pro.getOrderGiftModels()) {
                OrderDetailProductGiftView orderDetailProductGiftView = OrderDetailProductGiftView_.build(getContext());
                orderDetailProductGiftView.renderViews(gif);
                mProductGiftsLayout.addView(orderDetailProductGiftView);
            }
        } else {
            mProductGiftLayout.setVisibility(GONE);
        }
    }

    @Click(value = {
            R.id.textview_orderdetail_product_evaluate
    })
    protected void viewClick(View v) {
        // Evaluate link: the product is read back from the tag, a short toast reports a missing
        // tag, and otherwise the product goes to the activity's onOrderToEvaluate.
        switch (v.getId()) {
            case R.id.textview_orderdetail_product_evaluate:
                if ((OrderDetailActivity)getContext() instanceof IOrderHandleListener) {
                    OrderProductModel pro = (OrderProductModel)getTag();
                    if (pro == null) {
                        ToastUtils.show((OrderDetailActivity)getContext(), getResources().getString(R.string.order_evaluate_error), 1000);
                        return;
                    }
                    ((OrderDetailActivity)getContext()).onOrderToEvaluate(pro);
                }
                break;
        }
    }

    /**
     * Row tap: passes the tagged product's id under the key "product_id" to the product detail
     * screen. It then sets the order tracking report's level-two page name to this screen's page
     * string and clears its page parameter.
     */
    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        b.putLong("product_id", ((OrderProductModel)getTag()).getProductId());
        ActivityUtils.startActivity((OrderDetailActivity)getContext(), ProductDetailActivity_.class, b);
        JDReportHelper.getOrderTrackReport().setLv2_page_name_temp(getContext().getResources().getString(R.string.page_OrderDetailActivity));
        JDReportHelper.getOrderTrackReport().setLv2_page_param_temp(null);
    }
}
