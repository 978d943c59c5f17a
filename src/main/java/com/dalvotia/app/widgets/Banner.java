/*
 * A frame layout that holds a ViewPager with a bottom-centred row of indicator dots over it.
 * setBannerItems copies the items into a shared list, refreshes the adapter, rebuilds one dot per
 * item and calls start(). The adapter builds a JdDraweeView for each page on demand, and the
 * page-change listener marks the matching dot selected. With auto on, autoTask moves ahead one
 * page every three seconds, wrapping to the first, and reposts itself until start() or detachment
 * removes it. setAuto and setIndicatorImg take effect at the next setBannerItems or start() call.
 */
package com.dalvotia.app.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per item, a row of indicator dots, and paging on a timer when auto.
 */
public class Banner extends FrameLayout {
    private static final long AUTO_INTERVAL_MS = 3000;

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public static class BannerItem {
        private String title;
        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    private final ViewPager pager;
    private final LinearLayout indicators;
    /**
     * The adapter and autoTask read this list; only setBannerItems changes it, and it then calls
     * notifyDataSetChanged.
     */
    private final List<BannerItem> items = new ArrayList<>();
    private OnBannerItemClickListener onItemClickListener;
    private boolean auto;
    private int indicatorImg;

    /**
     * Once posted, it reposts itself every interval even with one item or none; with fewer than
     * two it just skips the page change.
     */
    private final Runnable autoTask = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                // Wraps from the last page to the first: with 3 items, page 2 goes to (2 + 1) % 3
                // = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size());
            }
            postDelayed(this, AUTO_INTERVAL_MS);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // The pager is added first so that the dots, added after it, draw on top.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        addView(indicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                JdDraweeView image = new JdDraweeView(getContext());
                image.setImageURI(items.get(position).getImageUrl());
                image.setContentDescription(items.get(position).getTitle());
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after the pages exist
                        // still receives clicks.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a replaced item
                // list shows its new images.
                return POSITION_NONE;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dot i stands for page i, because setBannerItems adds one dot per item in order.
                for (int i = 0; i < indicators.getChildCount(); i++) {
                    indicators.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setIndicatorImg(int indicatorImg) {
        this.indicatorImg = indicatorImg;
    }

    public void setOnItemClickListener(OnBannerItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setBannerItems(List<BannerItem> bannerItems) {
        // Copies the caller's list; later changes to that list don't reach the banner until this
        // is called again.
        items.clear();
        items.addAll(bannerItems);
        pager.getAdapter().notifyDataSetChanged();
        indicators.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(indicatorImg);
            // The dot for the current page is marked here, because onPageSelected fires only when
            // the page changes.
            dot.setSelected(i == pager.getCurrentItem());
            indicators.addView(dot);
        }
        // Restarts the timer, so after a new item list the first automatic move waits a full
        // interval.
        start();
    }

    public void start() {
        // Removes any pending run first, so repeated calls never leave two timers posted.
        removeCallbacks(autoTask);
        if (auto) {
            postDelayed(autoTask, AUTO_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer once the view leaves the window; it runs again only through start() or
        // setBannerItems.
        removeCallbacks(autoTask);
        super.onDetachedFromWindow();
    }
}
