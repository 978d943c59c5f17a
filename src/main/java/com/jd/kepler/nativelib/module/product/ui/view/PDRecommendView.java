/*
 * Shows a paged recommendation strip on the product page. bindData takes the item list from the
 * entity and hides the whole view when that list is null or empty. Otherwise setupPager rebuilds
 * the title row and the page indicator bars, then installs a fresh RecommendPagerAdapter. Items
 * are grouped six per page; with six or fewer, the indicator is hidden and swiping is disabled.
 * The pager's callbacks then move the highlighted indicator bar and, on the first scroll, ask the
 * adapter to show all its pages.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.module.product.adapter.RecommendPagerAdapter;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdyoulikeEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdyoulikeEntity.KeplerYouLikeItem;
import com.jd.kepler.nativelib.widgets.JDViewPager;

import java.util.List;

public class PDRecommendView extends PDBaseLinearView implements ViewPager.OnPageChangeListener {

    private TextView loveTitle;

    private JDViewPager viewPager;
    private LinearLayout indicatorLayout;

    private LinearLayout titleLayout;

    private RecommendPagerAdapter pagerAdapter;

    /**
     * Replaced on each bindData. setupIndicator sizes the indicator from this field, not from
     * setupPager's argument, so it must be set before setupPager runs.
     */
    private List<KeplerYouLikeItem> items;
    /**
     * Number of six-item pages, computed only when there are more than six items; onPageSelected
     * uses it as a modulo.
     */
    private int pageCount;

    /**
     * bindData sets 1; setupPager passes it to the adapter both as an int and as the boolean mode
     * == 2.
     */
    private int mode = 0;
    /**
     * Lets onPageScrollStateChanged call showAllPages only on the first scroll state change.
     */
    private boolean firstScroll = true;

    public PDRecommendView(Context context) {
        super(context);
    }

    public PDRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initViews() {
        viewPager = (JDViewPager) findViewById(R.id.detail_recommend_viewpager);
        viewPager.setOnPageChangeListener(this);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        indicatorLayout = (LinearLayout) findViewById(R.id.detail_recommend_indicator);
        titleLayout = (LinearLayout) findViewById(R.id.detail_recommend_title_layout);
    }


    @Override
    public void markReleased() {
        super.markReleased();
        indicatorLayout = null;
        titleLayout = null;
    }

    public void bindData(KeplerPdyoulikeEntity entity) {
        // clear() empties the list object itself, which is the one the previous entity handed out,
        // before the field takes the new entity's list.
        if (items != null) {
            items.clear();
            items = null;
        }

        items = entity.getData();
        if(items != null && items.size() > 0) {
            setVisibility(View.VISIBLE);
        }else {
            setVisibility(View.GONE);
            return;
        }
        setupPager(items, 1);
    }

    /**
     * The adapter gets the list passed in here, while the title and indicator are built from the
     * items field.
     */
    public void setupPager(List<KeplerYouLikeItem> items, int mode) {
        this.mode = mode;

        setupTitle();
        setupIndicator();

        pagerAdapter = new RecommendPagerAdapter(context);
        pagerAdapter.setData(items, mode == 2, mode);
        viewPager.setAdapter(pagerAdapter);

        setMoreText(mode);
    }

    private void setMoreText(int mode) {
        switch (mode) {
            case 1:
                this.mode = 1;
                break;
            case 2:
                this.mode = 2;
                break;

            case 3:
                this.mode = 3;
                break;

        }
    }

    private void setupTitle() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        if (titleLayout != null) {
            titleLayout.removeAllViews();
        }
        // After removeAllViews the row holds only this title, so the single-child branch below
        // applies: left aligned, gray, and not clickable.
        loveTitle = createTitleView(R.string.pd_recommend_love);
        titleLayout.addView(loveTitle, params);
        TextView textView = (TextView) titleLayout.getChildAt(0);
        if (titleLayout.getChildCount() == 1) {
            textView.setGravity(Gravity.LEFT);
            textView.setTextColor(getResources().getColor(R.color.pd_gray));
            textView.setOnClickListener(null);
        } else {
            textView.setTextColor(getResources().getColor(R.color.pd_red));
        }
        // The white background replaces the vertical-line background set in createTitleView.
        textView.setBackgroundResource(R.color.white);
    }

    private TextView createTitleView(int resId) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setText(resId);
        textView.setTextColor(getResources().getColor(R.color.pd_gray));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.bg_pd_vertical_line);
        return textView;
    }

    private void setupIndicator() {

        if (indicatorLayout != null) {
            indicatorLayout.removeAllViews();
        }

        int itemCount = items.size();
        // Six items fit on one page, so there is nothing to page through: the indicator is hidden
        // and JDViewPager scrolling is turned off.
        if (itemCount <= 6) {
            indicatorLayout.setVisibility(View.GONE);
            viewPager.setCanScroll(false);
            return;
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
            viewPager.setCanScroll(true);
        }
        // Ceiling division by six. For 13 items, 13 / 6 = 2 plus one for the remainder gives 3
        // pages; 12 items gives exactly 2.
        pageCount = itemCount % 6 == 0 ? itemCount / 6 : itemCount / 6 + 1;

        int width = DisplayUtils.dipToPx(30);
        int height = DisplayUtils.dipToPx(2);

        int margin = DisplayUtils.dipToPx(1);

        for (int i = 0; i < pageCount; i++) {
            View indicatorView = new View(context);
            LinearLayout.LayoutParams params = null;
            // The first page starts selected as a 30 x 2 dip red bar. The others are 27 x 1 dip
            // gray bars, and each bar has 1 dip margins on both sides.
            if (i == 0) {
                indicatorView.setBackgroundColor(getResources().getColor(R.color.red));
                params = new LinearLayout.LayoutParams(width, height);
            } else {
                indicatorView.setBackgroundColor(getResources().getColor(R.color.gray));
                params = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(27), DisplayUtils.dipToPx(1));
            }
            params.leftMargin = params.rightMargin = margin;
            indicatorLayout.addView(indicatorView, params);


        }


    }


    /**
     * Fresh layout params are set on every bar, not just the old and new ones, so only the bar at
     * index page ends up red and wide.
     */
    private void selectIndicator(int page) {
        int childCount = indicatorLayout.getChildCount();

        int width = DisplayUtils.dipToPx(30);
        int height = DisplayUtils.dipToPx(2);

        int margin = DisplayUtils.dipToPx(1);
        for (int i = 0; i < childCount; i++) {
            LinearLayout.LayoutParams params = null;
            View indicatorView = indicatorLayout.getChildAt(i);
            if (i == page) {
                indicatorView.setBackgroundColor(getResources().getColor(R.color.red));
                params = new LinearLayout.LayoutParams(width, height);
            } else {
                indicatorView.setBackgroundColor(getResources().getColor(R.color.gray));
                params = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(27), DisplayUtils.dipToPx(1));
            }
            params.leftMargin = params.rightMargin = margin;
            indicatorView.setLayoutParams(params);
        }
    }

    boolean settling;

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {

        // Positions are reduced modulo pageCount so any position maps onto an indicator bar; for
        // example, position 4 with 3 pages selects bar 1.
        selectIndicator(position % pageCount);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

        if (firstScroll) {
            firstScroll = false;
            pagerAdapter.showAllPages();
        }
        // settling becomes true while the pager settles and false once a drag begins; idle leaves
        // it unchanged.
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                settling = false;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                settling = true;
                break;

        }
    }


}
