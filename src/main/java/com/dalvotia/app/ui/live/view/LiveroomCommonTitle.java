/*
 * Builds the live-room title bar from an inflated layout and sends its close, share and
 * anchor-area taps to a LiveRoomListener supplied through setLiveRoomListener. updateLiveInfo
 * fills the room and anchor fields from the detail data and picks one of two header modes by
 * status. In the status-1 mode it also creates the grid adapter that setAudienceList later fills,
 * so setAudienceList depends on that call coming first. setAudienceNum sets the count label, and
 * detaching drops the listener and the title and anchor views.
 */
package com.dalvotia.app.ui.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.api.model.JDLiveDetailData;
import com.dalvotia.app.ui.live.adapter.ImageGridAdapter;
import com.dalvotia.app.utils.DensityUtil;
import com.dalvotia.app.widgets.JdDraweeView;

import java.util.List;

/**
 * 播放器内容视图中的标题栏
 */
public class LiveroomCommonTitle extends LinearLayout {

    JdDraweeView shareButton;
    JdDraweeView closeButton;

    TextView vodTitle;
    TextView roomName;
    JdDraweeView liveImage;

    JdDraweeView anchorCover;
    JdDraweeView extraImage;

    JdDraweeView anchorImage;
    TextView anchorName;
    TextView anchorLocation;

    View audienceLayout;
    TextView audienceNum;
    GridView audienceGridView;

    /**
     * Created only by updateLiveInfo when the status is 1; setAudienceList pushes avatar lists
     * into it.
     */
    ImageGridAdapter audienceAdapter;

    private LiveroomLivePanelView.LiveRoomListener liveRoomListener;

    /**
     * Size of the last audience list applied, used to skip resizing the grid when the count has
     * not changed; it stays 0 until the first non-empty list arrives.
     */
    private int audienceListSize = 0;

    public LiveroomCommonTitle(Context context) {
        super(context);
        initViews(context);
    }

    public LiveroomCommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LiveroomCommonTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Kept until detach; each click handler checks it for null, so taps before it is set or after
     * detach do nothing.
     */
    public void setLiveRoomListener(LiveroomLivePanelView.LiveRoomListener liveRoomListener) {
        this.liveRoomListener = liveRoomListener;
    }

    private void initViews(Context context) {
        // Inflated with attachToRoot true, so the returned view is this layout itself and the
        // lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_liveroom_common_title, this, true);

        //关闭、分享
        shareButton = (JdDraweeView) view.findViewById(R.id.leplayer_share_btn);
        closeButton = (JdDraweeView) view.findViewById(R.id.leplayer_close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(liveRoomListener != null)
                    liveRoomListener.onBackClicked();
            }
        });
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveRoomListener != null) {
                    // The share event is recorded only when a listener exists, so taps with no
                    // listener produce no statistic.
                    StatHelper.trackEvent(view.getContext(), "JDYX_APP_ZB_SHARE_PV", "");
                    liveRoomListener.onShareClicked();
                }
            }
        });
        // Taps on the anchor area ask the listener to refresh.
        view.findViewById(R.id.leplayer_anchor_layout_for_vod).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveRoomListener != null) {
                    liveRoomListener.onRefreshClicked();
                }
            }
        });

        //正在直播-标题区域
        vodTitle = (TextView) view.findViewById(R.id.leplayer_title_vod_txt);
        roomName = (TextView) view.findViewById(R.id.leplayer_title_room_name);
        liveImage = (JdDraweeView) view.findViewById(R.id.leplayer_title_live_img);

        //共用-主播区域
        anchorImage = (JdDraweeView) view.findViewById(R.id.leplayer_title_anchor_img);
        anchorName = (TextView) view.findViewById(R.id.leplayer_title_anchor_name);
        anchorLocation = (TextView) view.findViewById(R.id.leplayer_title_anchor_location);

        //参与人数
        audienceLayout = view.findViewById(R.id.leplayer_audience_layout);
        audienceNum = (TextView) view.findViewById(R.id.leplayer_audience_num);
        audienceGridView = (GridView) view.findViewById(R.id.leplayer_audience_gridview);
    }

    public void updateLiveInfo(JDLiveDetailData liveDetailData) {
        int liveStatus = liveDetailData.getData().getStatus();
        // A status other than 3 or 1 changes no visibility and creates no adapter, so the previous
        // call's state remains.
        if (liveStatus == 3) {
            vodTitle.setVisibility(VISIBLE);
            liveImage.setVisibility(GONE);

            audienceGridView.setVisibility(GONE);
        } else if (liveStatus == 1) {
            vodTitle.setVisibility(GONE);
            liveImage.setVisibility(VISIBLE);

            audienceGridView.setVisibility(VISIBLE);
            // Each call with status 1 replaces any earlier adapter with an empty one, so earlier
            // avatars disappear until setAudienceList runs again.
            audienceAdapter = new ImageGridAdapter(getContext(), null);
            audienceGridView.setAdapter(audienceAdapter);
        }

        roomName.setText(liveDetailData.getData().getTitle());
        anchorImage.setImageURI(liveDetailData.getData().getUserPic());
        anchorName.setText(liveDetailData.getData().getUserName());
        anchorLocation.setText(liveDetailData.getData().getLocation());
    }

    /**
     * 直播间观众列表设置
     *
     * @param audienceList 观众头像列表
     */
    public void setAudienceList(List<String> audienceList) {
        // A null or empty list returns early and leaves the previous avatars on screen.
        if (audienceList == null || audienceList.size() <= 0) {
            return;
        }

        if (audienceListSize != audienceList.size()) {
            int colNum;
            // Columns are capped at 4: for example, 2 avatars give 2 columns and 9 give 4.
            if (audienceList.size() > 4) {
                colNum = 4;
            } else {
                colNum = audienceList.size();
            }

            audienceGridView.setNumColumns(colNum);
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) audienceGridView.getLayoutParams();
            // Each column takes 26dp and 2dp is trimmed from the total, each term converted to
            // pixels separately; for example, 4 columns give 4*26 - 2 = 102dp.
            lp.width = (colNum * DensityUtil.dip2px(26.0F)) - DensityUtil.dip2px(2.0F);
            lp.rightMargin = DensityUtil.dip2px(7.0F);

            // Stored after resizing, so a later list of the same size skips the column and width
            // work.
            audienceListSize = audienceList.size();
        }

        // Runs for every non-empty list, even when the size has not changed, so new avatars are
        // always redrawn.
        audienceAdapter.setImages(audienceList);
        audienceAdapter.notifyDataSetChanged();
    }

    /**
     * 观众人数设置
     *
     * @param audienceNum 观众人数
     */
    public void setAudienceNum(String audienceNum) {
        // The count gets the 人 suffix; for example, "12" becomes "12人".
        this.audienceNum.setText(audienceNum + "人");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The audience views and the adapter are kept; only the listener and the title and anchor
        // views are released.
        liveRoomListener = null;
        shareButton = null;
        closeButton = null;
        vodTitle = null;
        roomName = null;
        liveImage = null;
        anchorImage = null;
        anchorName = null;
        anchorLocation = null;
    }
}
