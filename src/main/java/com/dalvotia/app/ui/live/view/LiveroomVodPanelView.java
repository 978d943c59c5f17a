/*
 * Panel for replay playback that inflates a layout holding the media controller, a loading layout
 * and the common title bar. Back, refresh and share taps on the title are forwarded to a listener
 * set from outside, and thumbs-up is ignored. bindData passes the detail data on: title info, a
 * gesture area size chosen by the screen flag, the goods count and click handler, and the replay
 * duration. Detaching drops every reference.
 */
package com.dalvotia.app.ui.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvotia.R;
import com.dalvotia.app.api.model.JDLiveDetailData;
import com.dalvotia.app.utils.ScreenUtils;

public class LiveroomVodPanelView extends RelativeLayout {

    LiveroomMediaController mediaController;

    View loadingLayout;

    LiveroomCommonTitle commonTitle;

    private LiveroomLivePanelView.LiveRoomListener liveRoomListener;


    public LiveroomVodPanelView(Context context) {
        super(context);
        init(context);
    }

    public LiveroomVodPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveroomVodPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setLiveRoomListener(LiveroomLivePanelView.LiveRoomListener liveRoomListener) {
        this.liveRoomListener = liveRoomListener;
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popRootView = inflater.inflate(R.layout.view_liveroom_vod_panel, this, true);
        mediaController = (LiveroomMediaController) popRootView.findViewById(R.id.liveroom_vod_mediacontroller);
        loadingLayout = popRootView.findViewById(com.dalvotia.R.id.liveroom_vod_loading_layout);
        commonTitle = (LiveroomCommonTitle) popRootView.findViewById(com.dalvotia.R.id.liveroom_commontitle);
        // The forwarding listener reads liveRoomListener at tap time, so the outer listener can be
        // set or replaced after init; taps are dropped while it is null.
        commonTitle.setLiveRoomListener(new LiveroomLivePanelView.LiveRoomListener() {

            @Override
            public void onThumbupSent(int sendNum) {
            }

            @Override
            public void onBackClicked() {
                if (liveRoomListener != null) {
                    liveRoomListener.onBackClicked();
                }
            }

            @Override
            public void onRefreshClicked() {
                if (liveRoomListener != null) {
                    liveRoomListener.onRefreshClicked();
                }
            }

            @Override
            public void onShareClicked() {
                if (liveRoomListener != null) {
                    liveRoomListener.onShareClicked();
                }
            }
        });

    }

    public LiveroomMediaController getMediaController() {
        return mediaController;
    }


    public void bindData(JDLiveDetailData liveDetailData, OnClickListener onClickListener) {
        commonTitle.updateLiveInfo(liveDetailData);
        // "0" passes ScreenUtils' width then height; any other value swaps them, so the controller
        // gets the size in the other orientation.
        if (liveDetailData.getData().getScreen().equals("0")) {
            mediaController.dispatchGesture(ScreenUtils.getScreenWidth(getContext()),ScreenUtils.getScreenHeight(getContext()));
        } else {
            mediaController.dispatchGesture(ScreenUtils.getScreenHeight(getContext()),ScreenUtils.getScreenWidth(getContext()));
        }
        mediaController.setGoodsButton(liveDetailData.getData().getSkuNum(
        ), onClickListener);
        // Without playback data the duration is 0, so the seek bar max becomes 0; the value is
        // taken as seconds.
        mediaController.setPlayerDuration(liveDetailData.getData().getPlayBack() == null ? 0:liveDetailData.getData().getPlayBack().getVideoDuration());
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach, getMediaController returns null and bindData would dereference nulls.
        liveRoomListener = null;
        mediaController = null;
        loadingLayout = null;
        commonTitle = null;
    }
}
