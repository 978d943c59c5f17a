/*
 * Builds the style summary line and the row of selected-service labels on a product detail page.
 * bindProduct stores the loader's service list and draws the labels first, then rebuilds the text,
 * because the text only adds the pd_yanbao_select prompt while no service is selected. The text
 * joins the current SKU's color, size and spec with a style name and an item count, which are
 * queried from the ProductEventDispatcher for manageKey. The refreshNum event only rebuilds the
 * text, and refreshYanbao redraws the labels from the stored list before rebuilding it.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.module.product.bridge.PDDataLoader;
import com.jd.kepler.nativelib.module.product.bridge.ProductEventDispatcher;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdServiceEntity;

import java.util.List;

public class PDStyleInputView extends PDBaseRelativeView {
    private TextView styleText;
    private LinearLayout serviceLayout;

    /**
     * Holds the last non-null list given to setServerData, so a later call with null redraws the
     * same services from their current isSelected flags.
     */
    KeplerPdServiceEntity[] serviceList = null;
    /**
     * Starts at 1 and changes only when the dispatcher returns a positive Integer, so getCount
     * keeps the last positive count when a later query gives nothing or zero.
     */
    private int count = 1;
    /**
     * Set by setServerData once a label is added; while it is false and services exist,
     * getStyleText ends with the pd_yanbao_select prompt.
     */
    private boolean yanbaoSelected = false;

    public KeplerPdServiceEntity[] getServiceList() {
        return serviceList;
    }

    public PDStyleInputView(Context context) {
        super(context);
    }

    public PDStyleInputView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void initViews() {
        styleText = (TextView) findViewById(R.id.detail_style_content);
        serviceLayout = (LinearLayout) findViewById(R.id.detail_style_server_layout);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                productManager.sendEvent("pd_ProductDetailActivity", "pd_PDStyleInputView_clickStyle");
            }
        });
    }

    @Override
    protected String getActionName() {
        return "pd_PDStyleInputView";
    }

    @Override
    public void markReleased() {
        styleText = null;
        serviceLayout = null;
    }

    /**
     * setServerData runs before refreshStyleText, so the service prompt in the text uses the
     * services of this bind.
     */
    public void bindProduct(PDDataLoader dataLoader) {
        setServerData(dataLoader.getServiceList());
        refreshStyleText();
    }

    public void refreshStyleText() {
        String styleString = getStyleText();
        if (!TextUtils.isEmpty(styleString)) {
            styleText.setVisibility(VISIBLE);
            styleText.setText(styleString);
        } else {
            styleText.setVisibility(GONE);
        }
    }

    /**
     * Example: the matching entry has color "Red", size "XL" and no spec, the style name is "Set
     * A", the count is 2, and there are services but none selected; the result is "Red XL 、Set A
     * 2件  " followed by the prompt string.
     */
    private String getStyleText() {
        KeplerPdInfoEntity mEntity = entity;
        StringBuffer sb = new StringBuffer();
        String currentSkuId = String.valueOf(mEntity.getItem().getSkuId());
        List<KeplerPdInfoEntity.ColorSizeInfo> colorSizeInfos = mEntity.getItem().getColorSize();
        if(colorSizeInfos != null && colorSizeInfos.size() > 0) {
        	for (KeplerPdInfoEntity.ColorSizeInfo colorSizeInfo : colorSizeInfos) {
                // The SKU id is compared as a string, and every matching entry is appended; each
                // non-empty part carries its own trailing space.
                if (colorSizeInfo.getSkuId().equals(currentSkuId)) {
                    sb.append(TextUtils.isEmpty(colorSizeInfo.getColor()) ? "" : colorSizeInfo.getColor() + " ")
                            .append(TextUtils.isEmpty(colorSizeInfo.getSize()) ? "" : colorSizeInfo.getSize() + " ")
                            .append(TextUtils.isEmpty(colorSizeInfo.getSpec()) ? "" : colorSizeInfo.getSpec() + " ");
                }
            }
        }
        Object objStyleName = ProductEventDispatcher.getInstance(manageKey).queryEvent("pd_ProductDetailActivity", "pd_PDStyleInputView_styleName");
        if (objStyleName instanceof String) {
            String styleName = (String) objStyleName;
            if(!TextUtils.isEmpty(styleName)){
            	// The separator goes in only when the SKU parts produced text, so a lone style
            	// name has nothing in front of it.
            	if(sb.length() > 0){
            		sb.append("、");
            	}
            	sb.append(styleName);
            }
        }
        Object objCount = ProductEventDispatcher.getInstance(manageKey).queryEvent("pd_ProductDetailActivity", "pd_PDStyleInputView_refreshNum");
        if (objCount instanceof Integer) {
            int newCount = (Integer) objCount;
            if(newCount > 0) {
            	count = newCount;
            	sb.append(" " + count + "件");
            }
        }
        if(serviceList != null && serviceList.length != 0 && !yanbaoSelected) {
        	if(sb.length() > 0) {
        		sb.append("  ");
        	}
        	sb.append(context.getString(R.string.pd_yanbao_select));
        }
        return sb.toString();
    }

    public int getCount() {
        return count;
    }

    private void setServerData(KeplerPdServiceEntity[] serviceEntities) {
        // A null argument leaves the stored list in place; the refreshYanbao event relies on this
        // to redraw from the list it already holds.
        if (serviceEntities != null) {
            this.serviceList = serviceEntities;
        }
        // With no services the label row is hidden and the method returns before yanbaoSelected
        // and the labels are touched.
        if (serviceList == null || serviceList.length == 0) {
            serviceLayout.setVisibility(GONE);
            return;
        }
        yanbaoSelected = false;
        // Old labels are cleared first, so repeated calls do not stack duplicate labels.
        serviceLayout.removeAllViews();
        if (this.serviceList != null && this.serviceList.length != 0) {
            for (KeplerPdServiceEntity serviceEntity : this.serviceList) {
                for (KeplerPdServiceEntity.ServiceItemProduct serviceItem : serviceEntity.getProducts()) {
                    if (serviceItem.isSelected()) {
                        addServiceLabel(serviceItem);
                        yanbaoSelected = true;
                        // The break leaves only the inner loop, so each service entity adds at
                        // most one label, for its first selected item.
                        break;
                    }
                }
            }
        }
        serviceLayout.setVisibility(yanbaoSelected ? VISIBLE : GONE);
    }

    private void addServiceLabel(KeplerPdServiceEntity.ServiceItemProduct serviceItem) {
        if (null != serviceItem) {
            // Each label shows the item's sort name, two spaces, then the price after a yuan sign.
            TextView serverLabel = (TextView)InflaterUtil.inflateView(R.layout.product_detail_yanbao_style_label, null);
            if (null != serverLabel) {
            	serverLabel.setText(serviceItem.getSortName() + "  ¥" + serviceItem.getPrice());
                serviceLayout.addView(serverLabel);
            }
        }
    }

    @Override
    public void onEvent(String event, Bundle bundle) {
        if ("pd_PDStyleInputView_refreshNum".equals(event)) {
            refreshStyleText();
        } else if ("pd_PDStyleInputView_refreshYanbao".equals(event)) {
            setServerData(null);
            refreshStyleText();
        }
    }
}
