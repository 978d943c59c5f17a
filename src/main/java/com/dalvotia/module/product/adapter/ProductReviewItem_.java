/*
 * Builds a review row view. The constructor registers this object with its own
 * OnViewChangedNotifier. onFinishInflate then inflates the product_review_item layout into the
 * view once and fires that notifier. onViewChanged looks up the time, name, level, content,
 * picture grid and five star views, stores them in the inherited fields and calls init(). Callers
 * use build(), which runs onFinishInflate itself, so the fields are set before the view is
 * returned.
 */
package com.dalvotia.module.product.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductReviewItem_ extends ProductReviewItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice, since onFinishInflate can be reached both from
     * build() and from the framework.
     */
    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProductReviewItem_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    public static ProductReviewItem build(Context context)
    {
        ProductReviewItem_ productreviewitem_ = new ProductReviewItem_(context);
        productreviewitem_.onFinishInflate();
        return productreviewitem_;
    }

    private void init_()
    {
        // Swaps in this view's notifier so the static register call attaches this listener to it,
        // then restores the previous notifier so other views keep theirs.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.product_review_item, this);
            // Triggers onViewChanged, which fills the view fields; it has to run after inflate, or
            // the lookups would not find the layout's children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasviews)
    {
        time = (TextView)hasviews.internalFindViewById(R.id.item_tab_review_time);
        star4 = (ImageView)hasviews.internalFindViewById(R.id.item_tab_review_star_4);
        picGridView = (GridView)hasviews.internalFindViewById(R.id.item_tab_review_pic);
        userName = (TextView)hasviews.internalFindViewById(R.id.item_tab_review_name);
        content = (TextView)hasviews.internalFindViewById(R.id.item_tab_review_content);
        star3 = (ImageView)hasviews.internalFindViewById(R.id.item_tab_review_star_3);
        star5 = (ImageView)hasviews.internalFindViewById(R.id.item_tab_review_star_5);
        star2 = (ImageView)hasviews.internalFindViewById(R.id.item_tab_review_star_2);
        star1 = (ImageView)hasviews.internalFindViewById(R.id.item_tab_review_star_1);
        level = (TextView)hasviews.internalFindViewById(R.id.item_tab_review_level);
        // init() runs only after every field above is assigned, so it can rely on them.
        init();
    }
}
