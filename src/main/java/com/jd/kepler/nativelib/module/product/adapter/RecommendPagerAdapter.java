/*
 * Pages a recommendation list into a ViewPager, six items per page, building each page with a
 * RecommendHolder. setData must run first: it computes the page count, resets the page cache and
 * leaves one page visible until showAllPages exposes them all. Because getItemPosition always
 * answers POSITION_NONE, each notifyDataSetChanged makes the pager re-instantiate its pages, which
 * are served from the position-keyed cache.
 */
package com.jd.kepler.nativelib.module.product.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.kepler.nativelib.module.product.entity.KeplerPdyoulikeEntity.KeplerYouLikeItem;
import com.jd.kepler.nativelib.module.product.ui.view.RecommendHolder;

import java.util.List;

/**
 * 你可能还喜欢
 */
public class RecommendPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater = null;

    private SparseArray<View> viewCache;
    private List<KeplerYouLikeItem> items;
    private int itemCount;
    private int pageCount;

    private boolean isTitleShown;
    private int titleMode;

    /**
     * Number of pages reported to the pager; starts at 1 so only the first page shows until
     * showAllPages.
     */
    int visiblePageCount = 1;

    public RecommendPagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<KeplerYouLikeItem> items, boolean isTitleShown, int titleMode) {
        this.items = items;
        this.itemCount = items.size();
        // Ceiling division by six: 14 items give 14 / 6 + 1 = 3 pages, while 12 items give exactly
        // 2.
        this.pageCount = (items.size() % 6 == 0) ? (items.size() / 6) : (items.size() / 6 + 1);
        // An empty list forces zero visible pages, so instantiateItem is never asked for a page.
        if (pageCount < 1) visiblePageCount = 0;
        else if (visiblePageCount < 1) visiblePageCount = 1;
        this.isTitleShown = isTitleShown;
        this.titleMode = titleMode;

        // A fresh cache means pages built for older data are not reused.
        viewCache = new SparseArray<>(pageCount);
    }

    public void showAllPages() {
        this.visiblePageCount = pageCount;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return visiblePageCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public float getPageWidth(int position) {
        return 1f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position % pageCount;
        int startIndex = index * 6;
        // The last page is clipped to itemCount: with 14 items, page 2 takes indexes 12 to 14
        // exclusive, two items.
        int endIndex = (index + 1) * 6 >= itemCount ? itemCount : (index + 1) * 6;
        List<KeplerYouLikeItem> entry = items.subList(startIndex, endIndex);

        // A cached view keeps the items it was built with; destroyItem only detaches it, so
        // revisiting a page re-adds the same view.
        View view = viewCache.get(position);
        if (null == view) {
            RecommendHolder holder = new RecommendHolder(context, inflater);
            holder.setItems(entry);
            holder.updateItems(isTitleShown, titleMode);
            container.addView(holder.getView(), 0);
            viewCache.put(position, holder.getView());
            view = holder.getView();
        } else {
            container.addView(view, 0);//把view添加到容器
        }

        return view;
    }
}
