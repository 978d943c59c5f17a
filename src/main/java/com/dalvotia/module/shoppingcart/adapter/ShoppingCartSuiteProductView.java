/*
 * Shows one product inside a suite: image, name and price from the suite entry, with the matching
 * cart product kept as the view's tag. A tap reads that tag and opens the product detail screen
 * for it.
 */
package com.dalvotia.module.shoppingcart.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.module.product.activity.ProductDetailActivity_;
import com.dalvotia.module.shoppingcart.activity.ShoppingCartActivity;
import com.dalvotia.module.shoppingcart.model.ShoppingCartProductModel;
import com.dalvotia.module.shoppingcart.model.ShoppingCartSuiteProductModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.listitem_shoppingcart_suite_product)
public class ShoppingCartSuiteProductView extends LinearLayout implements View.OnClickListener {

    @ViewById(R.id.cart_imageview)
    protected ImageView mThumbIV;
    @ViewById(R.id.cart_textview_name)
    protected TextView mNameTV;
    @ViewById(R.id.cart_textview_price)
    protected TextView mPriceTV;
    @ViewById(R.id.shopping_cart_gift)
    protected TextView mGiftTV;
    @ViewById(R.id.cart_textview_xico)
    protected TextView mXicoTV;

    public ShoppingCartSuiteProductView(Context context) {
        super(context);
    }

    /**
     * The image comes from the cart product model, while the name and price come from the suite
     * entry; productModel must be non-null because it is read straight away.
     */
    public void renderView(ShoppingCartSuiteProductModel suiteProductModel, ShoppingCartProductModel productModel) {
        this.setTag(productModel);

        String imageUrl;
        if (productModel.IsWangGou())
            imageUrl = productModel.getSCWanggouUrl(80);
        else
            imageUrl = productModel.getAdapterProductUrl(80);
        DalvotiaBitmapHelper.showImage(mThumbIV, imageUrl);
        mNameTV.setText(Html.fromHtml(suiteProductModel.getProduct_name()));

        mPriceTV.setText(getContext().getString(R.string.rmb)
                + ToolUtil.toPrice(suiteProductModel.getProduct_amount(), 2));
        // The click listener is set only when renderView runs, so a view that was never rendered
        // does nothing on tap.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the cart product set in renderView; with no tag no screen is opened.
        ShoppingCartProductModel product = (ShoppingCartProductModel)getTag();
        if(product!=null) {
            long prodId = product.getProductId();
            int channelId = product.getChannelId();
            final Bundle param = new Bundle();
            param.putLong("product_id", prodId);
            // The channel id is passed only when it is positive, so the detail screen gets just a
            // product id for channel 0 or below.
            if(channelId>0)
                param.putInt("channel_id", channelId);
            // The context is cast to ShoppingCartActivity, so this view must be built with that
            // activity as its context.
            ActivityUtils.startActivity((ShoppingCartActivity)getContext(), ProductDetailActivity_.class, param);
        }
    }
}
