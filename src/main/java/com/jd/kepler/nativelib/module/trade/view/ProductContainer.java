/*
 * Shows product thumbnails in a fixed set of slots. bindProducts inflates visibleItems slot views
 * once, hides the slots beyond the list, and fills the rest in order with the main image and a
 * stock marker. The slot at position visibleItems is drawn as a "more" image instead of a product,
 * and with more products than slots binding stops there. A null or empty list hides the whole
 * container.
 */
package com.jd.kepler.nativelib.module.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.module.trade.entity.VenderCartItem;

import java.util.ArrayList;

public class ProductContainer extends LinearLayout {

    private static final String TAG = ProductContainer.class.getSimpleName();
    private Context context;
    private ArrayList<VenderCartItem.Product> products;

    private int visibleItems;

    /**
     * Slot count given to visibleItems by the attrs constructor.
     */
    private final int itemCount = 4;
    /**
     * Once true, the slots are reused on every later bind, so layout changes made to the "more"
     * slot carry over.
     */
    private boolean inflated = false;

    public ProductContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        visibleItems = itemCount;
    }

    public ProductContainer(Context context) {
        super(context);
        this.context = context;
    }

    private void inflateItemViews() {
        if (inflated) {
            return;
        }
        inflated = true;
        // Clears any views added from the layout before the slots are added.
        removeAllViews();
        for (int i = 0; i < visibleItems; i++) {
            RelativeLayout productLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fill_order_product_container, null);
            // Slots stay hidden until a product is bound to them.
            productLayout.setVisibility(GONE);
            this.addView(productLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void bindProducts(ArrayList<VenderCartItem.Product> items) {
        products = items;
        if (products != null && products.size() > 0) {
            inflateItemViews();
            this.setVisibility(VISIBLE);
            //隐藏多余的View
            if (products.size() < visibleItems) {
                for (int i = products.size(); i < visibleItems; i++) {
                    RelativeLayout view = (RelativeLayout) getChildAt(i);
                    view.setVisibility(GONE);
                }
            }
            int productCount = products != null ? products.size() : 0;
            int index = 0;
            for (int i = 0; i < productCount; i ++) {
                VenderCartItem.Product product = null;
                try{
                    product = products.get(i);
                }catch (Exception e){
                    e.printStackTrace();

                }
                // A null product ends the bind. Later slots keep whatever they showed before.
                if(product == null){
                    return;
                }
                // With more products than slots, the lookup past the last slot returns null and
                // the bind ends. For example, 6 products fill slots 0 to 3 and stop at i = 4.
                RelativeLayout productLayout = (RelativeLayout) getChildAt(index);
                if(productLayout == null){
                    return;
                }
                ImageView imageView = (ImageView) productLayout.findViewById(R.id.product_list_item_left_image);
                RelativeLayout stockMask = (RelativeLayout) productLayout.findViewById(R.id.product_list_item_left_no_stock);
                TextView otherStateView = (TextView) productLayout.findViewById(R.id.product_list_item_left_other_stock);

                //默认隐藏售磬layout
                stockMask.setVisibility(GONE);
                otherStateView.setVisibility(GONE);

                index ++;
                // index is increased before this check, so with 4 slots the match happens at i =
                // 3. The fourth product is then never shown, and its slot shows the "more" image.
                if (index==visibleItems) {//显示更多
                    RelativeLayout.LayoutParams moreProductLp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    moreProductLp.addRule(RelativeLayout.CENTER_VERTICAL);
                    imageView.setLayoutParams(moreProductLp);
                    int leftMargin = DisplayUtils.dipToPx(20.0F);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = leftMargin;
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    imageView.setImageResource(R.drawable.fill_order_product_list_more);
                    imageView.setBackgroundResource(R.color.transparent);
                    imageView.setAdjustViewBounds(true);
                    stockMask.setVisibility(View.GONE);
                    // The slot gets a left margin of 20 dp and is centered vertically.
                    productLayout.setLayoutParams(lp);
                } else {
                    //加载图片
                    ImageLoaderWrapper.getInstance().display(imageView, "http://img.cdn.example/n2/" + product.getMainSku().getImage());
                    //设置库存相关的额外信息
                    int stockState = product.getStockstate();
                    // State 34 shows the stock mask. States 36, 39 and 40 show the text label
                    // instead, and any other state shows neither.
                    if (stockState == 34) {//售磬
                        stockMask.setVisibility(View.VISIBLE);
                    } else if (stockState == 36 || stockState == 39 || stockState == 40) {
                        stockMask.setVisibility(View.GONE);
                        otherStateView.setVisibility(View.VISIBLE);
                        otherStateView.setBackgroundResource(R.drawable.cart_remain_view_bg);
                        // 36 gets one label, and 39 and 40 share the other.
                        if (stockState == 36) {//36==预定
                            otherStateView.setText("预定");
                        } else {
                            otherStateView.setText("可配货");
                        }
                        otherStateView.setTextColor(getResources().getColor(R.color.pd_black_45));
                    }
                }
                productLayout.setVisibility(VISIBLE);
            }
        } else {
            this.setVisibility(GONE);
        }

    }
}
