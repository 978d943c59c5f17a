/*
 * Overlays the live-room player with three states drawn from one inflated layout: a loading
 * spinner with a tip, a failure message with an action button, and a preview card for a broadcast
 * that has not started. The show methods set the visibility of these groups directly, and each one
 * touches only some of the others. showFailure hides the preview card, showNotice clears the
 * failure state, and showLoading hides the failure views but leaves the card alone. hideLoading
 * touches only the loading views, so callers choose the order of calls that gives the state they
 * want.
 */
package com.dalvotia.app.ui.live.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvotia.R;
import com.dalvotia.app.api.model.JDLiveDetailData;
import com.jd.kepler.nativelib.widgets.JDProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LiveroomForegroudView extends RelativeLayout {

    JDProgressBar progressBar;
    TextView tipsText;
    TextView failureText;
    AppCompatButton failureButton;

    View noticeView;
    View noticeShareButton;
    View noticeCloseButton;

    SimpleDraweeView authorImage;
    TextView authorName;
    TextView liveTitle;
    TextView startTime;
    View remindButton;

    public LiveroomForegroudView(Context context) {
        super(context);
        initViews(context);
    }

    public LiveroomForegroudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LiveroomForegroudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_liveroom_foregroud, this, true);

        progressBar = (JDProgressBar) view.findViewById(R.id.liveroom_center_progressbar);
        tipsText = (TextView) view.findViewById(R.id.liveroom_center_tips_tv);

        failureText = (TextView) view.findViewById(R.id.liveroom_center_failure_tv);
        failureButton = (AppCompatButton) view.findViewById(R.id.liveroom_center_failure_btn);

        noticeView = view.findViewById(R.id.live_room_foreground_notice_advance);
        noticeShareButton = view.findViewById(R.id.live_room_foreground_notice_advance_share);
        noticeCloseButton = view.findViewById(R.id.live_room_foreground_notice_advance_close);

        authorImage = (SimpleDraweeView) view.findViewById(R.id.live_room_author_img);
        authorName = (TextView) view.findViewById(R.id.live_room_author_name);
        startTime = (TextView) view.findViewById(R.id.live_room_start_time);
        liveTitle = (TextView) view.findViewById(R.id.live_room_live_title);
        remindButton = view.findViewById(R.id.live_room_remind_btn);
    }

    /**
     * 展示loading
     *
     * @param message 提示信息
     */
    public void showLoading(String message) {
        // The failure views are hidden, but the preview card is not, so a visible notice stays
        // visible while loading.
        progressBar.setVisibility(VISIBLE);
        tipsText.setText(message);
        tipsText.setVisibility(VISIBLE);
        failureText.setVisibility(GONE);
        failureButton.setVisibility(GONE);
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        // The failure views are left as they are; only the spinner and the tip change.
        progressBar.setVisibility(GONE);
        tipsText.setText("");
        tipsText.setVisibility(GONE);
    }

    /**
     * 展示失败提示
     *
     * @param tipMessage    提示信息
     * @param buttonMessage 按钮文本
     * @param listener      按钮回调
     */
    public void showFailure(String tipMessage, String buttonMessage, OnClickListener listener) {
        // The preview card is hidden so the failure message replaces it; the loading views are not
        // touched, so a spinner that is showing stays until hideLoading is called.
        noticeView.setVisibility(GONE);
        failureText.setVisibility(VISIBLE);
        failureButton.setVisibility(VISIBLE);
        failureText.setText(tipMessage);
        failureButton.setText(buttonMessage);
        // Replaces any earlier button listener; hideFailure later resets it to null.
        failureButton.setOnClickListener(listener);
    }

    /**
     * 设置预告信息
     *
     * @param data     预告信息数据
     * @param listener 回调对象
     */
    public void showNotice(JDLiveDetailData.Data data, OnClickListener listener) {
        // Clears the text, visibility and button listener of any earlier failure so the card does
        // not appear next to an old failure message.
        hideFailure();

        noticeView.setVisibility(VISIBLE);
        authorImage.setImageURI(data.getUserPic());
        authorName.setText(data.getUserName());
        liveTitle.setText(data.getTitle());

        // Uses the default locale and time zone; the pattern puts the Chinese year, month and day
        // markers before hour:minute, and the suffix turns it into a start-time phrase.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        // getPublishTime is passed to Date(long), so it is read as milliseconds since the epoch.
        String time = mSimpleDateFormat.format(new Date(data.getPublishTime()));
        startTime.setText(time + "开始直播");

        // The remind button shows the cancel image when an alert is already set, and the remind
        // image otherwise.
        if(data.isSetAlert()) {
            remindButton.setBackgroundResource(R.drawable.live_list_cancel_remind);
        } else {
            remindButton.setBackgroundResource(R.drawable.live_list_remind);
        }

        // One listener serves the remind, share and close buttons, so it must tell them apart by
        // the clicked view, for example by its id.
        remindButton.setOnClickListener(listener);
        noticeShareButton.setOnClickListener(listener);
        noticeCloseButton.setOnClickListener(listener);
    }

    //隐藏失败提示
    private void hideFailure() {
        failureText.setVisibility(GONE);
        failureButton.setVisibility(GONE);
        failureText.setText("");
        failureButton.setText("");
        failureButton.setOnClickListener(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only the loading and failure views are released; the preview card views stay referenced,
        // so the loading and failure methods rely on the view still being attached.
        progressBar = null;
        tipsText = null;
        failureText = null;
        failureButton = null;
    }

}
