/*
 * Shows home-page promo banners in the app's Banner widget. The constructor turns on auto-play,
 * sets the indicator image and starts the widget. Each bind converts HomeData.Banner entries into
 * Banner.BannerItem values (a title, plus an image URL given an "http:" prefix when needed) and
 * installs one click listener. A click reports homeBannerPv, then routes using the clicked
 * banner's jump key and param.
 */
package com.dalvotia.app.ui.home.holder;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.analytics.PvCodes;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.home.HomeData;
import com.dalvotia.app.widgets.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * @des native实现的优惠广告
 */

public class BannerViewHolder extends BaseViewHolder<List<HomeData.Banner>> {
    /**
     * Field initializers run after the BaseViewHolder constructor has inflated itemView, so this
     * lookup already sees the inflated layout.
     */
    public Banner bannerView = findView(R.id.listitem_home_floor_banner_column);

    public BannerViewHolder(ViewGroup parent) {
        super(parent, R.layout.listitem_home_banner_floor);
        bannerView.setAuto(true);
        bannerView.setIndicatorImg(R.drawable.home_banner_indicator);
        bannerView.start();
    }

    @Override
    public void bindData(List<HomeData.Banner> list) {
        bindBanners(list);
    }

    public void bindBanners(final List<HomeData.Banner> banners) {
        bannerView.setBannerItems(toBannerItems(banners));
        bannerView.setOnItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the same list that was converted to BannerItems, so slides
                // and clicks line up; the listener keeps the list from this bind.
                HomeData.Banner banner = banners.get(position);
                StatHelper.trackEvent(getContext(), PvCodes.homeBannerPv, "");
                JumpRouter.dispatchJump(getContext(), banner.getJumpKey(), banner.getJumpParam());
            }
        });
    }

    private List<Banner.BannerItem> toBannerItems(List<HomeData.Banner> banners) {
        List<Banner.BannerItem> bannerItems = new ArrayList<>(banners.size());
        for (HomeData.Banner item: banners) {
            Banner.BannerItem bannerItem = new Banner.BannerItem();
            bannerItem.setTitle(item.getTitle());
            bannerItem.setImageUrl(withHttpPrefix(item.getImageUrl()));
            bannerItems.add(bannerItem);
        }
        return bannerItems;
    }

    private String withHttpPrefix(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl) || imgUrl.startsWith("http")) return imgUrl;
        return "http:" + imgUrl;
    }
}
