/*
 * Drives the old home screen from two requests sent together in initViews. The getHomeInfo
 * callback fills the flash-sale strip through SeckillMounter and the events list through
 * EventAdapter. The getHomeConfig callback fills the floors through HomeFloorMounter. Each
 * callback clears and refills only its own container, so the two replies don't depend on each
 * other. Column taps come back through onColumnClick, which picks a product screen or a web page
 * from the column's type and link.
 */
package com.dalvotia.module.homenew.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.base.HTML5LinkActivity;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.module.home.adapter.EventAdapter;
import com.dalvotia.module.home.helper.SeckillMounter;
import com.dalvotia.module.home.model.HomeConfigModel;
import com.dalvotia.module.home.model.ModuleInfo;
import com.dalvotia.module.home.model.SeckillModel;
import com.dalvotia.module.home.service.HomeService;
import com.dalvotia.module.homenew.listener.IHomeHandleListener;
import com.dalvotia.module.homenew.model.HomeBase;
import com.dalvotia.module.homenew.model.HomeConfigType;
import com.dalvotia.module.homenew.model.HomeInfo;
import com.dalvotia.module.homenew.mounter.HomeFloorMounter;
import com.dalvotia.module.product.activity.ProductDetailActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The old home screen: the flash sale and events of the home info and the floors of the home
 * config; a tapped column opens its link, or the product its native link names (pid); a tapped
 * sale item opens its product, a tapped event its link.
 */
@EActivity(R.layout.activity_home_new)
public class HomeNewActivity extends DalvotiaActivity implements IHomeHandleListener {

    @ViewById(R.id.layout_home_floors)
    protected LinearLayout mFloorsLayout;

    @ViewById(R.id.layout_home_seckill)
    protected LinearLayout mSeckillLayout;

    @ViewById(R.id.listview_home_events)
    protected ListView mEventsLV;

    /**
     * Receives a HomeConfigModel and overrides only onSuccess, so other outcomes keep
     * SimpleServiceCallBack's handling.
     */
    private final SimpleServiceCallBack<HomeConfigModel> mInfoCallBack = new SimpleServiceCallBack<HomeConfigModel>() {
        @Override
        public void onSuccess(int token, HomeConfigModel info) {
            // products stays null when the reply carries no seckill data.
            final List<SeckillModel.SeckillProductModel> products = info.getSeckillData() == null ? null
                    : info.getSeckillData().getList();
            SeckillMounter mounter = new SeckillMounter(HomeNewActivity.this);
            mounter.setData(products);
            mounter.setItemClick(new SeckillMounter.ISeckillItemClick() {
                @Override
                public void itemClick(View view, int position) {
                    Bundle param = new Bundle();
                    // The position indexes the same products list given to the mounter, so item i
                    // opens product i.
                    param.putLong("product_id", products.get(position).getProduct_id());
                    ActivityUtils.startActivity(HomeNewActivity.this, ProductDetailActivity_.class, param);
                }
            });
            // Clearing first means a later reply replaces the strip instead of adding to it.
            mSeckillLayout.removeAllViews();
            for (View view : mounter.getViews()) {
                mSeckillLayout.addView(view);
            }
            // Without events, the list keeps whatever adapter it had.
            if (info.mEvents != null) {
                EventAdapter events = new EventAdapter(HomeNewActivity.this, info.mEvents);
                events.setClickListener(new EventAdapter.IEventClickListener() {
                    @Override
                    public void click(View view, ModuleInfo event) {
                        Bundle param = new Bundle();
                        param.putString("link_url", event.getLinkUrl());
                        param.putString("activity_title", event.getTitle());
                        ActivityUtils.startActivity(HomeNewActivity.this, HTML5LinkActivity.class, param);
                    }
                });
                mEventsLV.setAdapter(events);
            }
        }
    };

    /**
     * Receives a HomeInfo from the getHomeConfig request and only builds the floors.
     */
    private final SimpleServiceCallBack<HomeInfo> mHomeCallBack = new SimpleServiceCallBack<HomeInfo>() {
        @Override
        public void onSuccess(int token, HomeInfo info) {
            HomeFloorMounter mounter = new HomeFloorMounter(HomeNewActivity.this);
            // The views of the floors are added in the order getViews returns them, after the old
            // ones are cleared.
            mounter.setData(info.getFloor());
            mFloorsLayout.removeAllViews();
            for (View view : mounter.getViews()) {
                mFloorsLayout.addView(view);
            }
        }
    };

    /**
     * The value of a query parameter of a link, or null.
     */
    public static String queryVal(String url, String key) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getQueryParameter(key);
    }

    @AfterViews
    protected void initViews() {
        // Both requests go out at once, and their replies may arrive in either order since each
        // fills a different container.
        sendRequest(HomeService.getHomeInfo(mInfoCallBack), mInfoCallBack);
        sendRequest(HomeService.getHomeConfig(mHomeCallBack), mHomeCallBack);
    }

    @Override
    public void onColumnClick(HomeBase base) {
        Bundle param = new Bundle();
        // Only native-skip columns whose link carries a pid open a product; every other column,
        // including a native-skip one without a pid, opens the link in HTML5LinkActivity.
        if (base.getType() == HomeConfigType.NATIVE_APP_SKIP.getValue() && queryVal(base.getLinkUrl(), "pid") != null) {
            // The pid is read again and parsed as a long, so a pid such as "abc" throws
            // NumberFormatException.
            param.putLong("product_id", Long.parseLong(queryVal(base.getLinkUrl(), "pid")));
            ActivityUtils.startActivity(this, ProductDetailActivity_.class, param);
        } else {
            // The web screen gets the raw link and the column title under the same keys the event
            // clicks use.
            param.putString("link_url", base.getLinkUrl());
            param.putString("activity_title", base.getTitle());
            ActivityUtils.startActivity(this, HTML5LinkActivity.class, param);
        }
    }
}
