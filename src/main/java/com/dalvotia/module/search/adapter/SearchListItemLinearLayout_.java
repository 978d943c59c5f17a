/*
 * Builds a SearchListItemLinearLayout with its layout inflated and its views attached. The
 * constructor registers this object as a listener on its own notifier. The first onFinishInflate
 * inflates item_search_list and fires that notifier, and onViewChanged then fills the view fields.
 * build runs that whole sequence, so the parent's bind can be called on what it returns.
 */
package com.dalvotia.module.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchListItemLinearLayout_ extends SearchListItemLinearLayout implements HasViews, OnViewChangedListener {

    /**
     * Keeps item_search_list from being inflated twice when onFinishInflate is called both by
     * build and by the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchListItemLinearLayout_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly. Creating the view with only the constructor leaves every
     * view field null until inflation happens.
     */
    public static SearchListItemLinearLayout build(Context context) {
        SearchListItemLinearLayout_ instance = new SearchListItemLinearLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_search_list, this);
            // Calls onViewChanged on this view, its only registered listener, so the fields are
            // set right after inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Briefly makes this view's notifier the static current one so the registration goes to it
        // alone, then puts the previous notifier back so other views being built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up the newly inflated children. The ids must match those in item_search_list, or
        // the fields end up null.
        promo_word = ((TextView) hasViews.internalFindViewById(R.id.list_textview_promo));
        show_price = ((TextView) hasViews.internalFindViewById(R.id.list_textview_show_price));
        stockStatus = ((ImageView) hasViews.internalFindViewById(R.id.stockStatus));
        name = ((TextView) hasViews.internalFindViewById(R.id.list_textview_name));
        discuss = ((TextView) hasViews.internalFindViewById(R.id.list_textview_discuss));
        image = ((ImageView) hasViews.internalFindViewById(R.id.list_image_pic));
    }
}
