/*
 * Binds one user feedback record to a list row: the constructor inflates the row layout and looks
 * up its text views and containers, and bindFeedback, reached through bindData, fills them. The
 * type code becomes a fixed label, the comma-separated image string becomes a row of thumbnails,
 * and the reply section is shown only when a reply exists. Each bind clears the image row and sets
 * the reply visibility both ways, so a recycled holder carries nothing over from its previous
 * record.
 */
package com.dalvotia.app.ui.user.feedback;

import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalvotia.R;
import com.dalvotia.app.api.user.UserFeedback;
import com.dalvotia.app.ui.home.holder.BaseViewHolder;
import com.dalvotia.app.ui.imgselector.ImageLoaderImp;
import com.dalvotia.app.utils.DensityUtil;
import com.dalvotia.app.widgets.JdDraweeView;

public class FeedbackItemViewHolder extends BaseViewHolder {

    ImageLoaderImp imageLoader  = new ImageLoaderImp();

    /**
     * 类型
     */
    AppCompatTextView typeText;

    /**
     * 内容
     */
    AppCompatTextView contentText;

    /**
     * 回复内容
     */
    AppCompatTextView replyText;

    /**
     * 图片
     */
    LinearLayout picContainer;

    /**
     * 回复容器
     */
    LinearLayout replyContainer;

    @Override
    public void bindData(Object object) {
        // The cast assumes the adapter only passes UserFeedback objects to this holder; any other
        // object throws ClassCastException here.
        bindFeedback((UserFeedback) object);
    }

    public FeedbackItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.listitem_feedback);


        typeText = (AppCompatTextView) findView(R.id.feedback_item_type);
        contentText = (AppCompatTextView) findView(R.id.feedback_item_content);
        replyText = (AppCompatTextView) findView(R.id.feedback_item_reply);

        picContainer = (LinearLayout) findView(R.id.feedback_item_pic_container);
        replyContainer = (LinearLayout) findView(R.id.feedback_item_reply_lin);
    }

    public void bindFeedback(UserFeedback feedback) {
        //设置反馈类型
        String typeStr = "反馈类型：其他";
        // Codes other than "1", "2" and "3" keep the default label set just above.
        if (feedback.type.equals("1")) {
            typeStr = "反馈类型：功能建议";
        } else if (feedback.type.equals("2")) {
            typeStr = "反馈类型：程序异常";
        } else if (feedback.type.equals("3")) {
            typeStr = "反馈类型：内容建议";
        }
        typeText.setText(typeStr);

        //设置反馈内容
        contentText.setText(feedback.content);

        //设置图片
        renderImages(feedback.images);

        //设置回复内容
        if (TextUtils.isEmpty(feedback.replyContent)) {
            // Both branches set visibility because the holder is reused; without VISIBLE in the
            // else branch, a row once bound to a record with no reply would stay hidden.
            replyContainer.setVisibility(View.GONE);
        } else {
            replyText.setText(feedback.replyContent);
            replyContainer.setVisibility(View.VISIBLE);
        }
    }

    private void renderImages(String images) {
        // Clearing first drops thumbnails left from the earlier record bound to this holder; a
        // null or empty string then leaves the row empty.
        picContainer.removeAllViews();

        if (TextUtils.isEmpty(images)) {
            return;
        }

        String[] urls = images.split(",");
        // One params object is shared by every thumbnail: 54dp square with a 10dp right margin, so
        // "a.jpg,b.jpg" yields two thumbnails of that size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(54.0F), DensityUtil.dip2px(54.0F));
        params.rightMargin = DensityUtil.dip2px(10.0F);
        for (String url : urls) {
            JdDraweeView imageView = new JdDraweeView(getContext());
            imageView.setLayoutParams(params);
            imageLoader.displayResizeImageFromNet(getContext(), url, imageView, 54, 54);
            picContainer.addView(imageView);
        }
    }
}
