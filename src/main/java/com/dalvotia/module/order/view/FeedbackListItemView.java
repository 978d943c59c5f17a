/*
 * Binds one feedback record to a list row inflated from listitem_feedback. renderViews fills in
 * the order number, the feedback text, the attachment thumbnails, the apply time and type, and the
 * first reply. It toggles each section's visibility, so a reused row does not keep the previous
 * record's layout. The view fields are set only by the generated FeedbackListItemView_ after
 * inflation, so renderViews needs an instance from its build methods or from XML inflation.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.commonmodule.model.feedback.FeedbackItemModel;
import com.dalvotia.module.servicecenter.view.FeedbackImageView;
import com.dalvotia.module.servicecenter.view.FeedbackImageView_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates FeedbackListItemView_ from this annotation, and that subclass
 * inflates this layout into the view.
 */
@EViewGroup(R.layout.listitem_feedback)
public class FeedbackListItemView extends LinearLayout {

    @ViewById(R.id.timeTextContent)
    TextView timeTextContent;

    @ViewById(R.id.feedback_reply_container)
    LinearLayout replayContainer;

    @ViewById(R.id.feedbackOrderId)
    TextView feedbackOrderId;

    @ViewById(R.id.typeTextContent)
    TextView typeTextContent;

    @ViewById(R.id.feedback_pic_container)
    LinearLayout fbPicContainer;

    @ViewById(R.id.timeTextReplayContent)
    TextView timeTextReplayContent;

    @ViewById(R.id.feedbackReplayContent)
    TextView feedbackReplayContent;

    @ViewById(R.id.feedbackTextContent)
    TextView feedbackTextContent;

    @ViewById(R.id.typeImageNew)
    ImageView typeImageNew;


    public FeedbackListItemView(Context context) {
        super(context);
    }

    public FeedbackListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews() {

    }


    /**
     * A null model returns at once, leaving the tag and every child view as it was.
     */
    public void renderViews(FeedbackItemModel feedbackItemModel) {
        if (feedbackItemModel != null) {
            // The model is stored as the tag so code holding only the view can get the record back
            // through getTag.
            this.setTag(feedbackItemModel);
            // With no order number the text is also cleared, so a reused row shows no old number
            // even if it is made visible again.
            if (!TextUtils.isEmpty(feedbackItemModel.mOrderNo)) {
                feedbackOrderId.setText("订单号" + feedbackItemModel.mOrderNo + ":");
                feedbackOrderId.setVisibility(VISIBLE);
            } else {
                feedbackOrderId.setText("");
                feedbackOrderId.setVisibility(GONE);
            }
            feedbackTextContent.setText(feedbackItemModel.mContent);
            // 设置图片
            if (feedbackItemModel.mAttachments.size() > 0) {
                fbPicContainer.setVisibility(VISIBLE);

            } else {
                fbPicContainer.setVisibility(GONE);
            }
            // Clearing first matters because the same row can be rendered many times. Without it,
            // rendering a record with 2 attachments and then one with 3 would show 5 thumbnails.
            fbPicContainer.removeAllViews();
            if (!ListUtils.isEmpty(feedbackItemModel.mAttachments)) {
                for (String url : feedbackItemModel.mAttachments) {
                    // Each URL gets its own generated FeedbackImageView, so its injected child
                    // views are ready before renderViews is called on it.
                    FeedbackImageView feedbackImageView = FeedbackImageView_.build(getContext());
                    feedbackImageView.renderViews(url);
                    fbPicContainer.addView(feedbackImageView);
                }
            }
            timeTextContent.setText(feedbackItemModel.mApplyTime);
            typeTextContent.setText(feedbackItemModel.mApplyType);

            // 设置reply 回复信息
            if (feedbackItemModel.mReplayList.size() > 0) {
                replayContainer.setVisibility(VISIBLE);
                FeedbackItemModel.FeedbackReplyModel feedbackReplyModel = feedbackItemModel.mReplayList
                        .get(0);
                feedbackReplayContent.setText(feedbackReplyModel.mReplyContent);
                timeTextReplayContent.setText(feedbackReplyModel.mReplyTime);
                // check new icon
                if (!TextUtils.isEmpty(feedbackItemModel.mHasReplay)) {
                    typeImageNew.setVisibility(VISIBLE);
                } else {
                    typeImageNew.setVisibility(GONE);
                }
            } else {
                replayContainer.setVisibility(GONE);
            }
        }
    }

}
