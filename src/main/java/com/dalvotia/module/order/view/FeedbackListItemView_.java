/*
 * Generated subclass that inflates listitem_feedback and assigns the parent's @ViewById fields.
 * Each constructor registers the instance with its own notifier. onFinishInflate then inflates the
 * layout once and fires that notifier, which calls onViewChanged to look up every field. The build
 * methods call onFinishInflate themselves, because Android calls it only when the view comes from
 * XML.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.view.View;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackListItemView_
    extends FeedbackListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate is reached both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = (false);
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FeedbackListItemView_(Context context) {
        super(context);
        init_();
    }

    public FeedbackListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FeedbackListItemView build(Context context) {
        FeedbackListItemView_ instance = new FeedbackListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as the root attaches the layout's children directly to this
            // LinearLayout.
            inflate(getContext(), R.layout.listitem_feedback, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass callback runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // The process-wide current notifier is swapped in only for registration and then restored,
        // so this instance's listener goes to its own notifier without disturbing an enclosing
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FeedbackListItemView build(Context context, AttributeSet attrs) {
        FeedbackListItemView_ instance = new FeedbackListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a layout view of another type fails with ClassCastException at
        // the assignment in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If an id is missing from the layout, findViewById returns null and the field stays null.
        timeTextContent = ((TextView) hasViews.internalFindViewById(R.id.timeTextContent));
        replayContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.feedback_reply_container));
        feedbackOrderId = ((TextView) hasViews.internalFindViewById(R.id.feedbackOrderId));
        typeTextContent = ((TextView) hasViews.internalFindViewById(R.id.typeTextContent));
        fbPicContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.feedback_pic_container));
        timeTextReplayContent = ((TextView) hasViews.internalFindViewById(R.id.timeTextReplayContent));
        feedbackReplayContent = ((TextView) hasViews.internalFindViewById(R.id.feedbackReplayContent));
        feedbackTextContent = ((TextView) hasViews.internalFindViewById(R.id.feedbackTextContent));
        typeImageNew = ((ImageView) hasViews.internalFindViewById(R.id.typeImageNew));
    }

}
