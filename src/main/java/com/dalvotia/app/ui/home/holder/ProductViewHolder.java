/*
 * Grid cell for one SaleItem on the home page. The constructor finds the image, title, price and
 * original-price views, and bindSaleItem fills them. It prefixes "http:" to image URLs that lack
 * it and strikes through the original price. Only the image is tappable; a tap opens the item by
 * SKU id and then reports homeHotPv.
 */
package com.dalvotia.app.ui.home.holder;

import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.analytics.PvCodes;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.home.SaleItem;
import com.dalvotia.app.widgets.JdDraweeView;

/**
 * @des 首页商品栏展示
 */

public class ProductViewHolder extends BaseViewHolder<SaleItem> {
    public JdDraweeView productImage;//商品图片
    public AppCompatTextView productTitle;//商品标题
    public AppCompatTextView priceView;//商品现在的价格
    public AppCompatTextView originalPriceView;//商品原来的价格
    public ProductViewHolder(ViewGroup parent) {
        super(parent, R.layout.listitem_home_product_column);
        productImage = findView(R.id.home_column_product_img);
        productTitle = findView(R.id.home_column_product_tv);
        priceView = findView(R.id.home_column_product_price);
        originalPriceView = findView(R.id.home_column_product_oprice);
    }

    @Override
    public void bindData(SaleItem saleItem) {
        bindSaleItem(saleItem);
    }

    public void bindSaleItem(final SaleItem saleItem) {
        // saleItem and its image URL must be non-null; URLs starting with "http", including
        // "https", are used as they are.
        productImage.setImageURI(saleItem.getImageUrl().startsWith("http") ? saleItem.getImageUrl() : "http:" + saleItem.getImageUrl());
        productTitle.setText(saleItem.getTitle());
        priceView.setText(saleItem.getPriceShowText());
        // setFlags replaces the paint's whole flag set, leaving only strike-through and
        // anti-aliasing on this view.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间添加横线并设置抗锯齿
        originalPriceView.setText(saleItem.getOPriceShowText());
        // The listener sits on the image rather than the whole row; it captures this saleItem and
        // is replaced on each bind.
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpRouter.openItemById(getContext(), saleItem.getSkuId());
                StatHelper.trackEvent(getContext(), PvCodes.homeHotPv, "");
            }
        });
    }
}
