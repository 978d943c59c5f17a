/*
 * Builds the vertical service section of the product page in code. initViews creates three
 * SendToItemView rows (delivery fee, service, tips) and a bottom divider. refreshAll updates the
 * rows from the inherited entity: the service row gets a horizontal strip of up to three service
 * icons, and the tip row lists return-policy lines. Tapping the icon strip opens a dialog listing
 * every icon. bindDeliveryInfo separately rewrites the service row's text from the address and
 * seller info. irLayout's Boolean tag is shared by the icon click handler and showAddressDialog.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.module.product.adapter.ServerIconAdapter;
import com.jd.kepler.nativelib.module.product.bridge.ProductEventDispatcher;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class PDServiceView extends PDBaseLinearView implements ProductEventDispatcher.ProductEventListener {
    private SendToItemView deliveryView;
    private SendToItemView serviceView;
    private SendToItemView tipView;

    /**
     * Row of service icons. Its Boolean tag is true when a tap may open the dialog.
     */
    private LinearLayout irLayout;
    private ImageView dividerView;

    private Dialog addressDialog;
    private LinearLayout policyLayout;

    public PDServiceView(Context context) {
        super(context);
    }

    public PDServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initViews() {
        setOrientation(VERTICAL);

        // All three rows share one params object and so get the same margins: 10 dip left, 15 dip
        // bottom, and the pd_space_width_10 dimension on the right.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) getResources().getDimension(R.dimen.pd_space_width_10);
        params.bottomMargin = DisplayUtils.dipToPx(15);
        params.leftMargin = DisplayUtils.dipToPx(10);
        deliveryView = new SendToItemView(context, getStringRes(R.string.pd_yunfei));
        addView(deliveryView, params);

        serviceView = new SendToItemView(context, getStringRes(R.string.pd_service));

        addView(serviceView, params);

        tipView = new SendToItemView(context, getStringRes(R.string.pd_tip));
        tipView.setVisibility(View.GONE);
        addView(tipView, params);

        // Added last, so the divider sits below the tip row.
        dividerView = getBottomDividerView();
    }

    private String getStringRes(int resId) {
        return getResources().getString(resId);
    }

    private ImageView getBottomDividerView() {
        ImageView dividerView = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerView.setBackgroundResource(R.drawable.pd_deliver_h);
        addView(dividerView, params);
        return dividerView;
    }

    @Override
    protected String getActionName() {
        return "pd_PDServiceView";
    }

    /**
     * refreshService and refreshTip read the inherited entity, so it must be set before this runs.
     */
    public void refreshAll() {
        refreshDelivery();
        refreshService();
        refreshTip();
    }

    private void refreshDelivery() {
        String yunfei = "";
        if (TextUtils.isEmpty(yunfei)) {
            deliveryView.setVisibility(View.GONE);
        } else {
            deliveryView.setContent(yunfei, false);
            deliveryView.setContentBottomMargin(0);
            deliveryView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshService() {
        List<KeplerPdInfoEntity.IrInfo> icon = entity.getStock().getIr();
        // Without icons the extra view is hidden and the content keeps no bottom margin; with
        // icons, a margin of 15 separates the text from the scrolling icon row.
        if (icon == null || icon.isEmpty()) {
            serviceView.setOtherViewVisibility(false);
            serviceView.setContentBottomMargin(0);
        } else {
            serviceView.setOtherViewVisibility(true);
            serviceView.setContentBottomMargin(15);
            serviceView.setServerOtherView(createIrScroll(icon));
        }
    }

    private View createIrScroll(List<KeplerPdInfoEntity.IrInfo> irIconList) {
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setScrollbarFadingEnabled(true);
        irLayout = new LinearLayout(context);
        irLayout.setTag(true);
        // Only the first three icons are added however long the list is; the dialog lists all of
        // them.
        for (int i = 0; i < irIconList.size() && i < 3; i++) {
            KeplerPdInfoEntity.IrInfo irInfo = irIconList.get(i);
            irLayout.addView(createIrItem(irInfo));
        }
        // The first tap flips the tag to false and opens the dialog; showAddressDialog sets it
        // back to true once the dialog is shown.
        irLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isClick = (Boolean) v.getTag();
                if (isClick) {
                    v.setTag(false);
                    showAddressDialog();
                }
            }
        });
        // The ask icon is appended after the service items, as the last child of the row.
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.pd_ask_icon);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        irLayout.addView(icon, params);

        scrollView.addView(irLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    /**
     * Each item is a 16 x 16 dip image, loaded from "https:" plus the icon's picture path,
     * followed by its text with a 5 dip left and a 12 dip right margin.
     */
    public View createIrItem(KeplerPdInfoEntity.IrInfo irInfo) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int margin = DisplayUtils.dipToPx(16);
        LayoutParams params = new LayoutParams(margin, margin);
        ImageView imageView = new ImageView(context);
        ImageLoaderWrapper.getInstance().display(imageView, "https:" + irInfo.getPicUrl());
        layout.addView(imageView, params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = DisplayUtils.dipToPx(5);
        params.rightMargin = DisplayUtils.dipToPx(12);
        TextView textView = new TextView(context);
        textView.setText(irInfo.getIconSrc());
        textView.setTextColor(Color.parseColor("#6679b3"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        layout.addView(textView, params);
        return layout;
    }

    /**
     * Picks one of five texts. An address shorter than ten characters gives the mall-shipped text;
     * it names the vender for after-sales service only when Po is the string "true". Otherwise, a
     * null self_dInfo gives the full mall text. Type 1 names the mall as shipper and the vender
     * for after-sales. Any other type names the vender as shipper and adds its Df location only
     * when that is non-empty. For example, address "abc" with Po "false" gets the mall text ending
     * in its own after-sales clause.
     */
    public void bindDeliveryInfo(String address, KeplerPdInfoEntity.Self_DInfo self_dInfo) {
        StringBuffer sb = new StringBuffer();
        if (address.length() < 10) {
            sb.append("由示例商城发货");
            if (self_dInfo != null && self_dInfo.getPo() != null && self_dInfo.getPo().equals("true")) {
                sb.append(", " + self_dInfo.getVender() + " 提供售后服务");
            } else {
                sb.append("并提供售后服务");
            }
            serviceView.setContent(sb.toString(), true);
        } else {
            if (self_dInfo != null) {
                if (self_dInfo.getType() == 1) {
                    sb.append("由示例商城发货" + ", " + self_dInfo.getVender()
                            + " 提供售后服务");
                } else {
                    sb.append("由 " + self_dInfo.getVender()
                            + (self_dInfo.getDf() == null || self_dInfo.getDf().length() <= 0 ? "" : " 从 " + self_dInfo.getDf()) + " 发货, 并提供售后服务");
                }
            } else {
                sb.append("本商品由示例商城发货并提供售后服务");
            }

            serviceView.setContent(sb.toString(), true);
        }
    }

    /**
     * hideContent runs first, so the tip row shows only the policy view built below, if any.
     */
    private void refreshTip() {
        tipView.hideContent();

        String tuihuos = entity.getItem().getSpAttr().getIs7ToReturn();
        List<String> tipsList = new ArrayList<>();
        // The 7-day no-reason return line is added only when is7ToReturn is exactly "1". Any other
        // value leaves the list empty and hides the row.
        if (!TextUtils.isEmpty(tuihuos) && tuihuos.equals("1")) {
            tipsList.add("支持7天无理由退换货");
        }

        if (!tipsList.isEmpty()) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setServerOtherView(createPolicyView(tipsList));
        } else {
            tipView.setVisibility(View.GONE);
        }
        tipsList.clear();
    }

    private View createPolicyView(List<String> policyList) {
        // policyLayout is created once and emptied on later calls, so refreshTip can run
        // repeatedly without piling up duplicate lines.
        if (policyLayout == null) {
            policyLayout = new LinearLayout(context);
            policyLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            policyLayout.removeAllViews();
        }

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtils.dipToPx(10);

        int size = policyList.size();
        for (int i = 0; i < size; i++) {
            String policyEntity = policyList.get(i);
            if (policyEntity != null) {
                LinearLayout layout = createPolicyItem(policyEntity);
                // The first line gets no top margin and later lines get 10 dip from the shared
                // params. Null entries are skipped, but the index still counts them, so if entry 0
                // is null the next line keeps its 10 dip margin.
                if (i == 0) {
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    policyLayout.addView(layout, layoutParams);
                } else {
                    policyLayout.addView(layout, params);
                }
            }
        }

        return policyLayout;
    }

    private LinearLayout createPolicyItem(String policyEntity) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setText(policyEntity);

        layout.addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        return layout;
    }

    /**
     * Builds a new dialog on each call that lists all service icons from the entity through
     * ServerIconAdapter. Back or a touch outside cancels it, and the OK text dismisses it.
     */
    protected void showAddressDialog() {
        addressDialog = new Dialog(context, R.style.CustomDialogStyle);

        addressDialog.setCancelable(true);
        View dialogView = InflaterUtil.inflateView(R.layout.product_detail_address_dialog, null);
        ListView listView = (ListView) dialogView.findViewById(R.id.listView_1);
        listView.setDividerHeight(0);
        View ok = dialogView.findViewById(R.id.l_layout_1);
        TextView okTextView = (TextView) ok.findViewById(R.id.txt_2);
        TextView titleTextView = (TextView) dialogView.findViewById(R.id.txt_1);
        titleTextView.setText(R.string.pd_service_tip);

        addressDialog.setContentView(dialogView);
        // Width is 87% of the screen, truncated to an int: a 1080 px screen gives 939 px. Height
        // wraps the content.
        addressDialog.getWindow().setLayout((int) (DisplayUtils.getScreenWidth() * 0.87), LayoutParams.WRAP_CONTENT);
        addressDialog.setCanceledOnTouchOutside(true);
        ServerIconAdapter adapter = new ServerIconAdapter(entity.getStock().getIr());
        listView.setAdapter(adapter);

        okTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDialog.dismiss();
            }
        });

        addressDialog.show();

        // Re-enables the icon row's tap once the dialog is on screen.
        irLayout.setTag(true);
    }

    @Override
    public void onEvent(String event, Bundle data) {
    }

    @Override
    public Object query(String what) {
        return null;
    }

    /**
     * Drops the child view references held by this section.
     */
    @Override
    public void markReleased() {
        deliveryView = null;
        serviceView = null;
        tipView = null;
        irLayout = null;
        policyLayout = null;
    }

}
