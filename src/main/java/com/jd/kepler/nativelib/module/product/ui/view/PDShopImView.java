/*
 * Shows the shop block on the product page. refreshShop reads the shop info and the vender and SKU
 * IDs from the inherited entity and toggles selfOperatedView. It hides the whole view when there
 * is no shop info, and otherwise hands the info to bindShop. bindShop sets the shop name, wires a
 * tap that opens the shop page through KeplerApiManager's web view service, and loads the logo.
 * initViews must have found the child views before refreshShop runs.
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
import com.jd.kepler.nativelib.auth.login.KeplerApiManager;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.module.product.bridge.ProductEventDispatcher;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;

public class PDShopImView extends PDBaseLinearView implements ProductEventDispatcher.ProductEventListener {

    private RelativeLayout shopInfoLayout;
    private ImageView shopIcon;
    private TextView shopNameView;
    private TextView selfOperatedView;

    public PDShopImView(Context context) {
        super(context);
    }

    public PDShopImView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initViews() {
        shopInfoLayout = (RelativeLayout) findViewById(R.id.pd_shop_info_layout);
        shopIcon = (ImageView) findViewById(R.id.pd_shop_icon);
        shopNameView = (TextView) findViewById(R.id.pd_shop_name);
        selfOperatedView = (TextView) findViewById(R.id.pd_shop_ziying);
    }

    @Override
    protected String getActionName() {
        return "pd_PDShopImView";
    }


    /**
     * Only shopInfoLayout is dropped here; the other child references stay set.
     */
    @Override
    public void markReleased() {
        super.markReleased();
        shopInfoLayout = null;
    }


    @Override
    public void onEvent(String event, Bundle data) {

    }


    public void refreshShop() {
        KeplerPdInfoEntity.ShopInfo shopInfo = entity.getItem().getShopInfo();
        String supplierType = entity.getItem().getVenderID();

        // The checks short-circuit in order, so parseInt only sees a non-empty, all-digit string.
        // The label shows when the vender ID is missing, not all digits, or below 1, or when the
        // SKU ID is shorter than 10 characters. For example, "0" shows it, while "1000" with a
        // 12-character SKU hides it.
        if(TextUtils.isEmpty(supplierType) || !TextUtils.isDigitsOnly(supplierType) || Integer.parseInt(supplierType) < 1 || entity.getItem().getSkuId().length() < 10){
            selfOperatedView.setVisibility(View.VISIBLE);
        } else {
            selfOperatedView.setVisibility(View.GONE);
        }
        if (shopInfo == null ) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            bindShop(shopInfo);
        }
    }

    private void bindShop(final KeplerPdInfoEntity.ShopInfo shopInfo) {
        final KeplerPdInfoEntity.ItemInfo item = entity.getItem();
        final String skuId = item.getSkuId();
        final String venderId = item.getVenderID();
        // An empty shop name hides only the name row; the logo is still loaded below.
        if (!TextUtils.isEmpty(shopInfo.getName())) {
            if (TextUtils.isEmpty(shopInfo.getName())) {
                shopInfoLayout.setVisibility(View.GONE);
            } else {
                shopNameView.setText(shopInfo.getName());
                shopInfoLayout.setVisibility(View.VISIBLE);
                shopInfoLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // SKU IDs shorter than 10 characters build the shop URL from the vender
                        // ID, and longer ones use the shop ID. The URL is wrapped in a JSON string
                        // with type 4. skuId and venderId are captured when bindShop runs.
                        if(skuId.length() < 10) {
                            KeplerApiManager.getWebViewService().openWebViewPage("{\"type\": \"4\",\"url\":\"http://shop.example/m/index-" + venderId + ".html\"}");
                        } else {
                            KeplerApiManager.getWebViewService().openWebViewPage("{\"type\": \"4\",\"url\":\"http://shop.example/m/index-" + shopInfo.getShopId() + ".html\"}");
                        }

                    }
                });
            }
        } else {
            shopInfoLayout.setVisibility(View.GONE);
        }
        loadLogo(shopInfo.getLogo());
    }


    /**
     * An empty logo hides the icon instead of leaving an earlier image in place.
     */
    private void loadLogo(String logo) {
        if (!TextUtils.isEmpty(logo)) {
            shopIcon.setVisibility(View.VISIBLE);
            ImageLoaderWrapper.getInstance().display(shopIcon, logo);
        } else {
            shopIcon.setVisibility(View.GONE);
        }
    }
}
