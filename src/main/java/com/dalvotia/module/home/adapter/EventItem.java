/*
 * Renders one row of two event cards, each with a caption, the picture and prices of the event's
 * first product, and a click that reports the card. bind always fills the left card and fills the
 * right card only when a second event is given; bindPrice and clearProduct decide which price
 * views show. Each card's view is tagged with its event, and viewClick reads that tag back for the
 * listener. The views are injected from view_event_item by annotations, so bind works only after
 * they are set.
 */
package com.dalvotia.module.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.module.home.model.EventModel;
import com.dalvotia.module.home.model.ModuleInfo;
import com.dalvotia.module.product.model.ProductInfoModel;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_event_item)
public class EventItem extends LinearLayout {
    // 点击事件通过构造参数注入

    @ViewById(R.id.event_item_left)
    protected LinearLayout eventView_left;
    @ViewById(R.id.event_item_caption_left)
    protected TextView caption_left;

    @ViewById(R.id.event_item_currentPrice_left)
    protected TextView currentPrice_left;

    @ViewById(R.id.event_item_currentPrice_rmb_left)
    protected TextView currentPrice_rmb_left;

    @ViewById(R.id.event_item_orignalPrice_left)
    protected TextView orignalPrice_left;

    @ViewById(R.id.event_item_orignalPrice_rmb_left)
    protected TextView orignalPrice_rmb_left;

    @ViewById(R.id.event_item_image_left)
    protected ImageView imageView_left;

    @ViewById(R.id.event_item_right)
    protected LinearLayout eventView_right;
    @ViewById(R.id.event_item_currentPrice_right)
    protected TextView currentPrice_right;

    @ViewById(R.id.event_item_currentPrice_rmb_right)
    protected TextView currentPrice_rmb_right;

    @ViewById(R.id.event_item_orignalPrice_right)
    protected TextView orignalPrice_right;

    @ViewById(R.id.event_item_orignalPrice_rmb_right)
    protected TextView orignalPrice_rmb_right;

    @ViewById(R.id.event_item_caption_right)
    protected TextView caption_right;

    @ViewById(R.id.event_item_image_right)
    protected ImageView imageView_right;

    /**
     * Set once in the constructor and may be null, in which case clicks do nothing.
     */
    private EventAdapter.IEventClickListener clickListener;

    public EventItem(Context context, EventAdapter.IEventClickListener listener) {
        super(context);
        this.clickListener = listener;
    }

    /**
     * leftEvent must be non-null; rightEvent may be null for the last row of an odd-length list.
     */
    public void bind(EventModel leftEvent, EventModel rightEvent) {
        caption_left.setText(leftEvent.getTitle());

        ProductInfoModel leftProductInfoModel = null;
        // Only the first product item supplies the image and prices. With no items, the image is
        // cleared and the price views are hidden.
        if(leftEvent.getProductItems()!=null && leftEvent.getProductItems().size()>0){
            leftProductInfoModel = leftEvent.getProductItems().get(0);
        }
        if(leftProductInfoModel!=null){
            DalvotiaBitmapHelper.showImage(imageView_left, leftProductInfoModel.getPicUrl());
            bindPrice(currentPrice_left,currentPrice_rmb_left,orignalPrice_left,orignalPrice_rmb_left,leftProductInfoModel);
        }else{
            clearProduct(imageView_left,currentPrice_left,currentPrice_rmb_left,orignalPrice_left,orignalPrice_rmb_left);
        }

        eventView_left.setTag(leftEvent);

        if (rightEvent == null) {
            // Hiding is enough here because the right card's views are all refilled whenever it is
            // shown again.
            eventView_right.setVisibility(GONE);
        } else {
            // Made visible again because a recycled row may have hidden it for an earlier odd last
            // row.
            eventView_right.setVisibility(VISIBLE);
            caption_right.setText(rightEvent.getTitle());
            ProductInfoModel rightProductInfoModel = null;
            if(rightEvent.getProductItems()!=null && rightEvent.getProductItems().size()>0){
                rightProductInfoModel = rightEvent.getProductItems().get(0);
            }
            if(rightProductInfoModel!=null) {
                bindPrice(currentPrice_right,currentPrice_rmb_right,orignalPrice_right,orignalPrice_rmb_right,rightProductInfoModel);
                DalvotiaBitmapHelper.showImage(imageView_right, rightProductInfoModel.getPicUrl());
            } else {
                clearProduct(imageView_right,currentPrice_right,currentPrice_rmb_right,orignalPrice_right,orignalPrice_rmb_right);
            }

            eventView_right.setTag(rightEvent);
        }
    }


    /**
     * INVISIBLE keeps the price views' layout space; bindPrice makes them visible again when the
     * view is reused.
     */
    private void clearProduct(ImageView imageView,TextView... priceViews){
        imageView.setImageDrawable(null);
        for (TextView priceView : priceViews) {
            priceView.setVisibility(INVISIBLE);
        }
    }

    /**
     * mMsg is read as the current price and mInfo as the original price. Both must parse as
     * numbers, because Double.valueOf throws NumberFormatException otherwise, and a null current
     * price already fails at indexOf.
     */
    private void bindPrice(TextView currentPriceTextView,TextView currentRmb,TextView originalTextView,TextView originalRmb,ProductInfoModel productInfoModel){
        String currentPriceStr = productInfoModel.mMsg;
        String originalPriceStr = productInfoModel.mInfo;
        // Reset to visible because clearProduct may have hidden these views on a recycled row.
        currentRmb.setVisibility(VISIBLE);
        currentPriceTextView.setVisibility(VISIBLE);

        //价格字符串较长且含小数点时，只显示整数部分
        int index = currentPriceStr.indexOf(".");
        // For "12345.67" the dot is at 5 and the length is 8, so "12345" is shown; "99.90" has
        // length 5 and stays whole; a leading dot at index 0 is never cut.
        if(index>0&&currentPriceStr.length()>5){
            currentPriceTextView.setText(currentPriceStr.subSequence(0,index));
        }else{
            currentPriceTextView.setText(currentPriceStr);
        }

        final Double currentPrice = Double.valueOf(currentPriceStr);
        final Double originalPrice = Double.valueOf(originalPriceStr);

        // Only a real discount shows the original price: 80 against 100 shows "100" struck
        // through, while 100 against 100 hides both original-price views.
        if (currentPrice >= originalPrice) {
            originalTextView.setVisibility(INVISIBLE);
            originalRmb.setVisibility(INVISIBLE);
        } else {
            originalRmb.setVisibility(VISIBLE);
            originalTextView.setVisibility(VISIBLE);
            originalTextView.setText(originalPriceStr);
            // setFlags replaces the paint's whole flag set with just the strike-through flag.
            originalTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalRmb.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Both card roots route here, and the tag set on the card in bind is handed to the listener
     * together with the clicked view.
     */
    @Click({R.id.event_item_left, R.id.event_item_right})
    protected void viewClick(View view) {
        switch (view.getId()) {
            case R.id.event_item_left:
            case R.id.event_item_right:
                if (clickListener != null) {
                    clickListener.click(view, (ModuleInfo) view.getTag());
                }
                break;
        }
    }
}
