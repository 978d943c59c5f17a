/*
 * Shows one post-sale request as a list row and lets the user ask for it to be sped up.
 * renderViews fills the bound text views, the image and the urgent button from a
 * PostSaleRequestModel, and stores that model as the view's tag. The click handler reads the apply
 * id back from that tag, so a row must be rendered before its button is clicked. The level-up
 * request is built by PostSaleService and passed to the hosting PostSaleActivity. A single
 * callback shows the activity's progress layer when the request starts and closes it on success or
 * failure.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.commonmodule.model.postsale.PostSaleRequestModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.postsale.PostSaleService;
import com.dalvotia.commonmodule.util.CommPicUrlUtil;
import com.dalvotia.module.servicecenter.activity.PostSaleActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EViewGroup(R.layout.listitem_post_sale)
public class PostSaleListItemView extends LinearLayout {

    @ViewById(R.id.postsale_textview_total)
    TextView lastLog;

    @ViewById(R.id.apply_time)
    TextView applyTime;

    @ViewById(R.id.postsale_pic_1)
    ImageView itemPic;

    @ViewById(R.id.postsale_urgent_button)
    TextView urgentButton;

    @ViewById(R.id.postsale_textview_status)
    TextView applyStatus;

    /**
     * Bound to the postsale_tv_phone id, but renderViews fills it with the product count.
     */
    @ViewById(R.id.postsale_tv_phone)
    TextView itemCount;

    @ViewById(R.id.postsale_textview_order_id)
    TextView orderCharId;

    @ViewById(R.id.postsale_tv_title)
    TextView itemTitle;

    @ViewById(R.id.postsale_textview_time)
    TextView lastLogTime;

    public PostSaleListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostSaleListItemView(Context context) {
        super(context);
    }

    /**
     * Has no body; all filling happens in renderViews.
     */
    public void initViews() {

    }

    public void renderViews(PostSaleRequestModel postSaleModel) {
        // A null model returns early and leaves the texts, image and tag as they were.
        if (postSaleModel == null) return;
        // viewClick reads this tag back to get the apply id for the level-up request.
        this.setTag(postSaleModel);
        applyTime.setText("申请时间：" + postSaleModel.getApplyTime());
        orderCharId.setText("订单号: " + postSaleModel.getOrderCharId() + " 共1件");
        lastLog.setText(postSaleModel.getLogInfo().getContent());
        applyStatus.setText(postSaleModel.getApplyStatus());
        lastLogTime.setText("时间: " + postSaleModel.getLogInfo().getLogTime());
        itemTitle.setText(postSaleModel.getItem().getProductName());
        itemCount.setText("共" + postSaleModel.getItem().getProductNum() + "件");

        // Made visible again on every render before the image is requested for it.
        itemPic.setVisibility(View.VISIBLE);
        // The URL is built from the product char id, with 95 passed as the second argument.
        DalvotiaBitmapHelper.showImage(itemPic, CommPicUrlUtil.getAdapterPicUrl(postSaleModel.getItem().getProductCharId(), 95));
        // Only a canUrgent of exactly 1 shows the button. Any other value hides it with GONE,
        // which also frees the space it took in the row.
        if (postSaleModel.getCanUrgent() == 1) {
            urgentButton.setVisibility(View.VISIBLE);
        } else {
            urgentButton.setVisibility(View.GONE);
        }
    }

    @Click(R.id.postsale_urgent_button)
    protected void viewClick(View view) {
        // The switch has a single case, so any other view id falls through and does nothing.
        switch (view.getId()) {
            case R.id.postsale_urgent_button:
                // The tag must hold the model set by renderViews. The returned RequestInfo and the
                // same callback go to the activity, which requires this view's context to be a
                // PostSaleActivity.
                RequestInfo token = PostSaleService.getInstance().sendLevelUpRequest(((PostSaleRequestModel) getTag()).getApplyId(), mLevelUpIServiceCallBack);
                ((PostSaleActivity) getContext()).sendRequest(token, mLevelUpIServiceCallBack);
                break;
        }
    }

    //升级后处理回调
    private IServiceCallBack<JSONObject> mLevelUpIServiceCallBack = new IServiceCallBack<JSONObject>() {

        // Each callback casts getContext to PostSaleActivity. onStart opens the progress layer
        // that onSuccess and onFail close.
        @Override
        public void onStart(int token) {
            ((PostSaleActivity) getContext()).showProgressLayer();
        }

        @Override
        public void onSuccess(int token, JSONObject result) {
            ((PostSaleActivity) getContext()).closeProgressLayer();
        }

        // A cancel leaves the progress layer as it is.
        @Override
        public void onCancel(int token) {

        }

        @Override
        public void onFail(int token, ErrorMsg errorMsg) {
            ((PostSaleActivity) getContext()).closeProgressLayer();
        }
    };
}
