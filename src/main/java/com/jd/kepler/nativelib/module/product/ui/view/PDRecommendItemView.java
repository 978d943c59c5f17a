/*
 * Renders one recommended product tile. onFinishInflate finds the image, title and price children
 * and registers the view as its own click listener. bind fills those children from a
 * KeplerYouLikeItem and stores the item as the view's tag. onClick reads that tag back to open the
 * item's product page, so a tile that was never bound ignores taps.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.helper.ProductNavigator;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdyoulikeEntity.KeplerYouLikeItem;
import com.jd.kepler.nativelib.module.product.ui.ProductDetailActivity;

public class PDRecommendItemView extends RelativeLayout implements View.OnClickListener {
    private ImageView imageView;
    private TextView titleView;
    private TextView priceView;
    private Context context;

    private static final String simpleClassName = ProductDetailActivity.class.getSimpleName();
    private static final String fullClassName = ProductDetailActivity.class.getName();


    public PDRecommendItemView(Context context) {
        super(context);
    }

    public PDRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.img_1);
        titleView = (TextView) findViewById(R.id.txt_1);
        priceView = (TextView) findViewById(R.id.txt_2);
        this.setOnClickListener(this);
    }

    /**
     * Can be called again with another item; the tag is replaced each time, so a tap opens the
     * item bound last.
     */
    public void bind(KeplerYouLikeItem item) {
        setTag(item);

        // The item's image path is appended to a fixed host prefix to form the URL handed to the
        // image loader.
        ImageLoaderWrapper.getInstance().display(imageView, "http://img.example/n2/" + item.getImg());
        titleView.setText(item.getT());
        String price = item.getJp();
        // With no price the text is cleared rather than left alone, so a view rebound from an item
        // that had a price does not keep showing it.
        if (!TextUtils.isEmpty(price)) {
            String jdPriceLabel = context.getString(R.string.product_jd_price_label);
            priceView.setText(jdPriceLabel + price);
        } else {
            priceView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        KeplerYouLikeItem entity = (KeplerYouLikeItem) v.getTag();
        if (entity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The SKU string is parsed as a long; Long.valueOf throws NumberFormatException if it is
        // not numeric.
        bundle.putLong("id", Long.valueOf(entity.getSku()));

        // The view's context must be a BaseKeplerActivity, otherwise this cast throws
        // ClassCastException.
        ProductNavigator.openProductWithBundle(((BaseKeplerActivity) context), bundle, null);
    }

}
