/*
 * Builds the concrete row view: it inflates listitem_post_sale into itself, binds the parent's
 * fields and wires the urgent button's click to viewClick. Each constructor registers the object
 * with its own OnViewChangedNotifier. The first onFinishInflate inflates the layout and fires that
 * notifier, which calls onViewChanged to look up each view by id. The static build methods create
 * an instance and call onFinishInflate directly, so a row created in code is ready at once.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostSaleListItemView_ extends PostSaleListItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a second inflation when onFinishInflate is reached both from build and from a layout
     * inflater.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PostSaleListItemView_(Context context) {
        super(context);
        init_();
    }

    public PostSaleListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created with new never gets onFinishInflate from an inflater. Calling it here
     * inflates and binds the children before the caller uses the view.
     */
    public static PostSaleListItemView build(Context context) {
        PostSaleListItemView_ instance = new PostSaleListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_post_sale, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The super call runs on every pass, including the guarded repeat.
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener is static and acts on the current notifier. This object's
        // notifier is swapped in for that call and the previous one restored afterwards, so no
        // other view's notifier receives this listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PostSaleListItemView build(Context context, AttributeSet attrs) {
        PostSaleListItemView_ instance = new PostSaleListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this view's own hierarchy for the id.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lastLog = (TextView) hasViews.internalFindViewById(R.id.postsale_textview_total);
        applyTime = (TextView) hasViews.internalFindViewById(R.id.apply_time);
        itemPic = (ImageView) hasViews.internalFindViewById(R.id.postsale_pic_1);
        urgentButton = (TextView) hasViews.internalFindViewById(R.id.postsale_urgent_button);
        applyStatus = (TextView) hasViews.internalFindViewById(R.id.postsale_textview_status);
        itemCount = (TextView) hasViews.internalFindViewById(R.id.postsale_tv_phone);
        orderCharId = (TextView) hasViews.internalFindViewById(R.id.postsale_textview_order_id);
        itemTitle = (TextView) hasViews.internalFindViewById(R.id.postsale_tv_title);
        lastLogTime = (TextView) hasViews.internalFindViewById(R.id.postsale_textview_time);
        // The urgent button is looked up again as a plain View. If the layout lacks that id, the
        // null check skips the listener wiring.
        View view_urgent_button = hasViews.internalFindViewById(R.id.postsale_urgent_button);
        if (view_urgent_button != null) {
            view_urgent_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Routes the click to the parent's handler, which switches on the view id.
                    viewClick(view);
                }
            });
        }
    }
}
