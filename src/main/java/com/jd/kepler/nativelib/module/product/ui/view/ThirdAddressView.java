/*
 * Shows the delivery part of a product page: a top divider, a row with the delivery place and its
 * stock line, an optional weight row, and a bottom divider. initViews builds the fixed top part.
 * updateViews then refreshes the place, stock and weight from entity and AddressStore, adding the
 * weight row and bottom divider at the end. Tapping the place row sends a click event through the
 * ProductEventDispatcher for manageKey.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.helper.AddressStore;
import com.jd.kepler.nativelib.helper.HtmlStripper;
import com.jd.kepler.nativelib.module.product.bridge.ProductEventDispatcher;

public class ThirdAddressView extends PDBaseLinearView implements
        ProductEventDispatcher.ProductEventListener {
    /**
     * 寄送至、库存
     */
    private SendToItemView sendToView;
    private SendToItemView weightView;
    /**
     * 库存
     */
    private TextView stockView;
    /**
     * 寄送至分割线
     */
    private ImageView topDivider;
    /**
     * 底部分割线
     */
    private ImageView bottomDivider;
    /**
     * The same params object is also passed when weightView is added, so changing its margins
     * changes both rows.
     */
    LinearLayout.LayoutParams sendToParams;

    public ThirdAddressView(Context context) {
        super(context);
    }

    public ThirdAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        // Added first so the divider sits above the place row.
        getTopDividerView();

        sendToParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        sendToParams.rightMargin = (int) getResources().getDimension(
                R.dimen.pd_space_width_10);
        sendToParams.bottomMargin = DisplayUtils.dipToPx(15f);
        sendToParams.leftMargin = DisplayUtils.dipToPx(10f);

        // 寄送至
        sendToView = new SendToItemView(context, getStringRes(R.string.pd_send_to));
        addView(sendToView, sendToParams);
    }

    /**
     * 寄送至顶部的分割线
     */
    private void getTopDividerView() {
        topDivider = new ImageView(context);

        LinearLayout.LayoutParams topDividerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        topDividerParams.bottomMargin = DisplayUtils.dipToPx(15f);
        topDividerParams.leftMargin = DisplayUtils.dipToPx(10f);
        topDivider.setBackgroundResource(R.drawable.pd_deliver_h);
        addView(topDivider, topDividerParams);
    }

    /**
     * 底部的分割线
     */
    private void getBottomDividerView() {
        // The divider of the last refresh goes, so each refresh leaves one at the bottom.
        removeView(bottomDivider);
        // 分割线
        bottomDivider = new ImageView(context);
        LinearLayout.LayoutParams bottomDividerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        bottomDivider.setBackgroundResource(R.drawable.pd_deliver_h);
        addView(bottomDivider, bottomDividerParams);
    }

    private String getStringRes(int resId) {
        return getResources().getString(resId);
    }

    public void refresh() {
        refreshAll();
    }

    private void refreshAll() {
        updateViews();
    }

    @Override
    public void onEvent(String eventType, Bundle data) {

    }

    @Override
    public Object query(String api) {
        return null;
    }

    /**
     * updateWeight runs last because it appends the bottom divider, which must follow a newly
     * added weight row. entity must be set before this call, since getProvinceStock reads it with
     * no null check.
     */
    public void updateViews() {
        // 更新“寄送至”
        updateSendTo();
        // 更新 库存
        updateStock();
        // 更新 重量
        updateWeight();
    }

    private void updateWeight() {
        if (entity != null) {
            String weightNum = entity.getStock().getWeightValue();
            if (!TextUtils.isEmpty(weightNum)) {
                // The weight row is created once, on the first non-empty weight, and appended
                // after the existing children.
                if (weightView == null) {
                    weightView = new SendToItemView(context, getStringRes(R.string.pd_weight));
                    addView(weightView, sendToParams);
                }
                weightView.setContent(weightNum, false);
            } else if (weightView != null) {
                // An empty weight hides the row of an earlier sku.
                weightView.setContent(weightNum, false);
            }
        }
        // Runs even when entity is null, so a bottom divider is still placed at the end.
        getBottomDividerView();
    }

    private void updateSendTo() {
        // 没有地址时默认显示“北京”
        String thirdNames = AddressStore.getThirdAddressNames();
        thirdNames = TextUtils.isEmpty(thirdNames) ? "北京" : thirdNames;
        sendToView.setContent(thirdNames, false);

        // 显示icon
        sendToView.showIcon();
        sendToView.setContentBottomMargin(5);

        // Each refresh replaces the earlier listener. The listener reads entity at click time, so
        // a click before any entity is set sends nothing.
        sendToView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (entity != null) {
                    ProductEventDispatcher
                            .getInstance(manageKey)
                            .sendEvent(
                                    "pd_ProductDetailActivity",
                                    "pd_ProductDetailActivity_clicksendto");
                }
            }

        });
    }

    private void updateStock() {
        CharSequence strProvinceStock = getStockCharSeq();
        // With a stock line, the text goes into the row's extra area. Without one, that area is
        // hidden but not emptied, so a later stock line shows again in the same TextView.
        if (strProvinceStock != null) {
            sendToView.setOtherViewVisibility(true);
            if (stockView != null) {
                // Later refreshes reuse the TextView rather than adding another.
                stockView.setText(getStockCharSeq());
            } else {
                // 库存
                stockView = new TextView(context);
                stockView.setTextColor(getResources().getColor(
                        R.color.pd_gray));
                stockView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                stockView.setText(strProvinceStock);
                sendToView.setServerOtherView(stockView);
            }
        } else {
            sendToView.setOtherViewVisibility(false);
        }
    }

    private CharSequence getStockCharSeq() {
        String provinceStock = getProvinceStock();
        if (!TextUtils.isEmpty(provinceStock)) {
            // 突出显示第一个逗号之前的库存状态
            int separatorIndex = provinceStock.indexOf(",");
            int separatorIndexCN = provinceStock.indexOf("，");

            // The highlight ends at whichever comma comes first, ASCII or full-width. In "ab,c，d"
            // the ASCII comma at 2 wins over the full-width one at 4, so characters 0–1 are
            // colored and enlarged 1.1 times. With no comma, the whole text is highlighted.
            int index = 0;
            if (separatorIndex == -1 && separatorIndexCN == -1) {
                index = provinceStock.length();
            } else if (separatorIndex != -1 && separatorIndexCN == -1) {
                index = separatorIndex;
            } else if (separatorIndex == -1 && separatorIndexCN != -1) {
                index = separatorIndexCN;
            } else {
                index = separatorIndex > separatorIndexCN ? separatorIndexCN : separatorIndex;
            }
            SpannableString sp = new SpannableString(provinceStock);
            sp.setSpan(new ForegroundColorSpan(0xfff15353), 0,
                    index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sp.setSpan(new RelativeSizeSpan(1.1f), 0, index,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return sp;
        }
        return null;
    }

    private String getProvinceStock() {
        // Returns the stock state name, followed by a full-width comma and the promise text passed
        // through HtmlStripper.stripHtmlTags when pr exists and its result code is "1". Because
        // that appended part starts with the comma, the highlight covers just the state name. An
        // empty state name gives null, which hides the stock line.
        String provincePromise = entity.getStock().getStockStateName();
        if (!TextUtils.isEmpty(provincePromise)) {
            StringBuffer strBufProvinceStock = new StringBuffer(
                    provincePromise);
            if (entity.getStock().getPr() != null && entity.getStock().getPr().getResultCode().equals("1")) {
                strBufProvinceStock.append(
                        "，" + HtmlStripper
                                .stripHtmlTags(entity.getStock().getPr().getPromiseResult()));
            }
            return strBufProvinceStock.toString();
        }
        return null;
    }

    @Override
    public void markReleased() {
        sendToView = null;
        stockView = null;
        topDivider = null;
    }
}
