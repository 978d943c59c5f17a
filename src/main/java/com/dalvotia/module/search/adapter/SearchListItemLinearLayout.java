/*
 * Fills one product row in the search results. It shows the name decoded from HTML, the price with
 * the currency string in front, the promotion text with a gift icon when the product is a gift, a
 * comment-count label, a stock overlay, and the product image. Every view is set on every call, so
 * a second bind fully replaces what an earlier bind showed.
 */
package com.dalvotia.module.search.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.model.SearchProductModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_search_list)
public class SearchListItemLinearLayout extends LinearLayout {
	
	@ViewById(R.id.list_textview_promo)//促销标题
	TextView promo_word;
	@ViewById(R.id.list_textview_show_price)//显示价格
	TextView show_price;
	@ViewById(R.id.stockStatus)//库存状态
	ImageView stockStatus;
	@ViewById(R.id.list_textview_name)//产品名
	TextView name;
	@ViewById(R.id.list_textview_discuss)//讨论数
	TextView discuss;
	@ViewById(R.id.list_image_pic)
	ImageView image;

    private Context mContext;

	public SearchListItemLinearLayout(Context context) {
		super(context);
        mContext = context;
	}
	
	public void bind(SearchProductModel model){
		name.setText(Html.fromHtml(model.getProductName()));
		show_price.setText(mContext.getString(R.string.rmb) + ToolUtil.toPrice(model.getShowPrice(),2));
		promo_word.setText(model.getPromotionWord());
		
		// A zero count shows the "暂无评论" label instead of "0人评论".
		if(model.getDiscussCount() == 0){
			discuss.setText("暂无评论");
		}else{
			discuss.setText(model.getDiscussCount()+"人评论");
		}

        // Stays null for a non-gift product, so the call below clears any icon left by an earlier
        // bind.
        Drawable check = null;
        if (true == model.getIsGift()) {
            check= mContext.getResources().getDrawable(R.drawable.i_list_activity_gift);
        }

        if (check != null) {
            // setCompoundDrawables uses the drawable's bounds as given, so the bounds must be set
            // or the icon will not be sized for display.
            check.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
        }

        promo_word.setCompoundDrawables(null, null, check, null);
		
		// Sold out wins over unreachable. A product with no stock shows only the soldout overlay,
		// even if its reachable value is non-zero. bringToFront keeps the overlay drawn above the
		// product image.
		if (model.getOnlineQuantity() <= 0) {
            this.stockStatus.setImageResource(R.drawable.soldout);
            this.stockStatus.setVisibility(View.VISIBLE);
            this.stockStatus.bringToFront();
		} else if (model.getReachable()!= 0) {
            this.stockStatus.setImageResource(R.drawable.noreachable);
            this.stockStatus.setVisibility(View.VISIBLE);
            this.stockStatus.bringToFront();
		} else{
            // Hides the overlay so one shown by an earlier bind does not stay visible.
            this.stockStatus.setVisibility(View.GONE);
        }
		
		DalvotiaBitmapHelper.showImage(image, model.getAdapterProductUrl(80), null);
	}
}
