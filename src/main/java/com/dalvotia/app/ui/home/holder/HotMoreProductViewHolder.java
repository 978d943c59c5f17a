/*
 * Full-width cell for one SaleItem in the complete hot-sale list. The constructor finds the image,
 * title, price, original-price and remark views once, and bindSaleItem fills them on each bind.
 * The image URL gets an "http:" prefix unless it already starts with "http". The original price is
 * struck through. A tap opens the item by SKU id and then reports hotPv.
 */
package com.dalvotia.app.ui.home.holder;

import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.analytics.PvCodes;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.home.SaleItem;
import com.dalvotia.app.widgets.JdDraweeView;

/**
 * @des 首页热销商品全部展示时的item
 */

public class HotMoreProductViewHolder extends BaseViewHolder<SaleItem> {
    public JdDraweeView productImage;//商品图片
    public AppCompatTextView productTitle;//商品标题
    public AppCompatTextView priceView;//商品现在的价格
    public AppCompatTextView originalPriceView;//商品原来的价格
    public AppCompatTextView remarkView;//商品的推荐语
    public HotMoreProductViewHolder(ViewGroup parent) {
        super(parent, R.layout.listitem_home_hot_more_product_column);
        productImage = findView(R.id.home_column_product_img);
        productTitle = findView(R.id.home_column_product_tv);
        priceView = findView(R.id.home_column_product_price);
        originalPriceView = findView(R.id.home_column_product_oprice);
        remarkView = findView(R.id.home_column_product_remark);
    }

    @Override
    public void bindData(SaleItem saleItem) {
        bindSaleItem(saleItem);
    }

    public void bindSaleItem(final SaleItem saleItem) {
        productImage.setImageURI(saleItem.getImageUrl().startsWith("http") ? saleItem.getImageUrl() : "http:" + saleItem.getImageUrl());
        productTitle.setText(saleItem.getTitle());
        priceView.setText(saleItem.getPriceShowText());
        // setFlags replaces the paint's whole flag set instead of adding to it, so only these two
        // flags remain.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间添加横线并设置抗锯齿
        originalPriceView.setText(saleItem.getOPriceShowText());
        // The listener covers the whole row and captures this saleItem; each rebind replaces it.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpRouter.openItemById(getContext(), saleItem.getSkuId());
                StatHelper.trackEvent(getContext(), PvCodes.hotPv, "");
            }
        });
        // 设置推荐语是否可见
        if (!TextUtils.isEmpty(saleItem.getRemark())) {
            // Both branches set visibility, so a recycled holder never keeps the previous item's
            // remark. A null remark counts as empty.
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(saleItem.getRemark());
        } else
            remarkView.setVisibility(View.GONE);
    }
}
