/*
 * Shows the detail of one post-sale application. The apply id from the fragment arguments drives a
 * detail request. Its result is kept in mDetailModel and spread over six refresh methods, each
 * filling one section of the layout. A failed or cancelled request, or a null result, calls
 * processBack to leave the screen. A second request, sent from the urgent text view, asks for the
 * application to be sped up; a flag set on its success blocks repeats for the life of this
 * instance. Tapping a thumbnail opens the large-image viewer at that picture's index.
 */
package com.dalvotia.module.servicecenter.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.model.postsale.PostSaleDetailModel;
import com.dalvotia.commonmodule.model.postsale.PostSaleItemModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.postsale.PostSaleService;
import com.dalvotia.commonmodule.util.CommPicUrlUtil;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.module.product.activity.ProductImageActivity_;
import com.dalvotia.module.servicecenter.activity.PostSaleActivity;
import com.dalvotia.module.servicecenter.adapter.PostSaleHandleDetailAdapter;
import com.dalvotia.module.servicecenter.adapter.PostSaleLogisticMounter;
import com.dalvotia.viewlib.listview.LinearListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_post_sale_detail)
public class PostSaleDetailFragment extends DalvotiaFragment {

	@ViewById(R.id.layout_root)
	protected View rootLayout;
	@ViewById(R.id.layout_postsale_pics)
	protected LinearLayout mPicsLayout;
	@ViewById(R.id.layout_postsale_handle)
	protected LinearLayout mHandleLayout;
	@ViewById(R.id.layout_postsale_handles)
	protected LinearLayout mHandlesLayout;
	@ViewById(R.id.layout_postsale_logistic)
	protected LinearLayout mLogisticLayout;
	@ViewById(R.id.layout_postsale_logistics)
	protected LinearLayout mLogisticsLayout;
	@ViewById(R.id.textview_postsale_orderid)
	protected TextView mOrderIdTV;
	@ViewById(R.id.textview_postsale_orderstatus)
	protected TextView mOrderStatusTV;
	@ViewById(R.id.textview_postsale_handle_type)
	protected TextView mHandleTypeTV;
	@ViewById(R.id.textview_postsale_apply_reason)
	protected TextView mApplyReasonTV;
	@ViewById(R.id.textview_postsale_product_name)
	protected TextView mProTitleTV;
	@ViewById(R.id.textview_postsale_product_count)
	protected TextView mProCountTV;
	@ViewById(R.id.textview_postsale_urgent)
	protected TextView mUrgentTV;
	@ViewById(R.id.imageview_postsale_product)
	protected ImageView mProImageTV;
	@ViewById(R.id.textview_postsale_revaddress)
	protected TextView mRevAddrTV;
	
	@ViewById(R.id.handle_detail_title)
	protected TextView mHandleDetailTitleTV;
	
	@ViewById(R.id.handle_detail_method)
	protected TextView mHandleDetailMethodTV;
	@ViewById(R.id.handle_detail_method_detail)
	protected TextView mHandleDetailMethodDetailTV;
	@ViewById(R.id.handle_detail_form)
	protected LinearListView mHandleDetailFormLV;
	@ViewById(R.id.handle_detail_textarea)
	protected LinearListView mHandleDetailAreaLV;
	@ViewById(R.id.handle_detail_methodform)
	protected LinearListView mHandleDetailMethodFormLV;
	
	/**
	 * Result of the last successful detail request. It stays null until then, and the thumbnail
	 * click listener reads it again later.
	 */
	private PostSaleDetailModel mDetailModel;
	
	/**
	 * Key of the application. initViews reads it from the arguments, and both the detail request
	 * and the urgent request send it.
	 */
	private int mApplyId;
	
	/**
	 * Set only after an urgent request succeeds, so after a failed or cancelled one the user can
	 * retry. It is a plain field, so a new fragment instance starts with it false again.
	 */
	private boolean mHasRequestedUrgent;
	
	private int[] mImageViewArray = {
		R.id.picImage1, R.id.picImage2, R.id.picImage3, R.id.picImage4, R.id.picImage5
	};
	
	/**
	 * Drives the detail request. A loading layer covers rootLayout while it runs. Success stores
	 * and renders the model. Failure or cancellation leaves the screen, because there is nothing
	 * to show.
	 */
	private IServiceCallBack<PostSaleDetailModel> mDetailIServiceCallBack = new IServiceCallBack<PostSaleDetailModel>() {
		
		@Override
		public void onSuccess(int serviceToken, PostSaleDetailModel result) {
			closeLoadingLayer();
			mDetailModel = result;
			renderView();
		}
		
		@Override
		public void onStart(int serviceToken) {
			showLoadingLayer(rootLayout);
		}
		
		@Override
		public void onFail(int serviceToken, ErrorMsg errorMsg) {
			processBack();
			closeLoadingLayer();
		}
		
		@Override
		public void onCancel(int serviceToken) {
			processBack();
			closeLoadingLayer();
		}
	};
	
	/**
	 * Drives the urgent request behind a progress layer. Only onSuccess sets mHasRequestedUrgent.
	 * Cancel closes the layer without a toast, and failure closes it with an error toast.
	 */
	private IServiceCallBack<JSONObject> mUrgentIServiceCallBack = new IServiceCallBack<JSONObject>() {
		
		@Override
		public void onSuccess(int serviceToken, JSONObject result) {
			closeProgressLayer();
			ToastUtils.show(getActivity(), "小易正快马加鞭为您处理", 1000);
			mHasRequestedUrgent = true;
		}
		
		@Override
		public void onStart(int serviceToken) {
			showProgressLayer("正在发送，请稍候...");
		}
		
		@Override
		public void onFail(int serviceToken, ErrorMsg errorMsg) {
			closeProgressLayer();
			ToastUtils.show(getActivity(), "请求未发送成功，请稍后再试试", 1000);
		}
		
		@Override
		public void onCancel(int serviceToken) {
			closeProgressLayer();
		}
	};
	
	/**
	 * Runs once the views are bound. The nav bar is loaded before the argument check. If there is
	 * no argument bundle there is no apply id to query, so the screen closes before any request.
	 */
	@AfterViews
	protected void initViews() {
		this.loadNavBar(rootLayout, R.id.layout_navbar);
		if (mGetBundle == null) {
			processBack();
			return;
		}
		// Bundle.getInt returns 0 for an absent key, so a bundle without the id still sends a
		// request for id 0.
		this.mApplyId = mGetBundle.getInt(IntentTags.applyID.toString());
		loadRefreshData();
	}
	
	/**
	 * The same callback object goes to the service call and to sendRequest, so the loading layer
	 * and rendering both come from mDetailModel's callback.
	 */
	private void loadRefreshData() {
		RequestInfo serviceToken = PostSaleService.getInstance().getProductChangeDetail(this.mApplyId,
				this.mDetailIServiceCallBack);
		this.sendRequest(serviceToken, mDetailIServiceCallBack);
	}
	
	/**
	 * Bound to clicks on the urgent text view. After one success the local flag answers with a
	 * toast and sends no new request.
	 */
	@Click(R.id.textview_postsale_urgent)
	protected void viewClick() {
		if (this.mHasRequestedUrgent) {
			ToastUtils.show(getActivity(), "您已经催过了，小易正快马加鞭为您处理", 1000);
			return;
		}
		RequestInfo serviceToken = PostSaleService.getInstance().sendLevelUpRequest(mApplyId,
				mUrgentIServiceCallBack);
		this.sendRequest(serviceToken, mUrgentIServiceCallBack);
	}
	
	/**
	 * A null result leaves the screen. Otherwise each section method reads only the model and
	 * writes only its own views, so the sections do not depend on one another.
	 */
	private void renderView() {
		if (mDetailModel == null) {
			processBack();
			return;
		}
		this.refreshProductInfoSection(mDetailModel);
		this.refreshHandlePreviewSection(mDetailModel);
		this.refreshImagesURLSection(mDetailModel);
		this.refreshHandleDetailSection(mDetailModel);
		this.refreshRevAddressSection(mDetailModel);
		this.refreshLogListSection(mDetailModel);
	}
	
	/**
	 * Fills the order and product header from the first item only. If there are no items, or the
	 * first item is null, the whole header keeps its laid-out content, order id and status
	 * included.
	 */
	private void refreshProductInfoSection(PostSaleDetailModel detailModel) {
		if (ListUtils.isEmpty(detailModel.getItem())) {
			return;
		}
		PostSaleItemModel itemModel = detailModel.getItem().get(0);
		if (itemModel == null) {
			return;
		}
		mOrderIdTV.setText("订单号：" + detailModel.getOrderCharId());
		mOrderStatusTV.setText(detailModel.getStatus());
		// The image URL is built from the product id, with 95 passed as the second argument.
		DalvotiaBitmapHelper.showImage(mProImageTV, CommPicUrlUtil.getAdapterPicUrl(itemModel.getProductCharId(), 95));
		mProTitleTV.setText(itemModel.getProductName());
		mProCountTV.setText("共" + itemModel.getProductNum() + "件");
	}
	
	private void refreshHandlePreviewSection(PostSaleDetailModel detailModel) {
		if (detailModel == null) {
			return;
		}
		mHandleTypeTV.setText(detailModel.getHandleType());
		mApplyReasonTV.setText(detailModel.getCustomerDesc());
	}
	
	/**
	 * Replaces the thumbnail row with one view per URL, capped at five. Each view's tag is its
	 * index, which the click listener uses as the starting picture. An empty or null list leaves
	 * the old row untouched. Example: seven URLs give thumbnails tagged 0 to 4, and the loop
	 * breaks after the fifth.
	 */
	private void refreshImagesURLSection(PostSaleDetailModel detailModel) {
		if (detailModel == null) {
			return;
		}
		List<String> imageURLs = detailModel.getImagesUrlList();
		if (!ListUtils.isEmpty(imageURLs)) {
			mPicsLayout.removeAllViews();
			int count = 0;
			// at most five pictures are shown
			int totalCount = 5;
			for (String imageURL : imageURLs) {
				CommonPicView picView = CommonPicView_.build(getActivity());
				picView.renderViews(imageURL);
				picView.setTag(count);
				picView.setOnClickListener(this.mPicViewClick);
				mPicsLayout.addView(picView);
				count++;
				if (count == totalCount) {
					break;
				}
			}
		}
	}
	
	/**
	 * Opens the large-image activity on the big-image list, starting at the tapped thumbnail's
	 * tag. That tag indexes the small-image list, so both lists must be in the same order. If the
	 * big-image list is empty, a toast is shown and nothing opens.
	 */
	private View.OnClickListener mPicViewClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mDetailModel != null) {
				Bundle param = new Bundle();
				List<String> remoteImgURLs = mDetailModel.getBigImagesUrlList();
				ArrayList<String> imgUrlList = (ArrayList<String>) remoteImgURLs;
				if (!ListUtils.isEmpty(imgUrlList)) {
					param.putStringArrayList("imgurl_list", imgUrlList);
				} else {
					ToastUtils.show(getActivity(), "该订单没有您要找的图片信息", 1000);
					return;
				}
				param.putInt("pic_index", (Integer)v.getTag());
				param.putInt("datasource_type", 1001);
				ActivityUtils.startActivity(getActivity(), ProductImageActivity_.class, param);
			}
		}
	};
	
	/**
	 * Shows only the first handle detail. Each of its three lists gets a fresh adapter with its
	 * own mode code. A list that is null or empty hides its view, so rows from an earlier render
	 * never stay visible.
	 */
	private void refreshHandleDetailSection(PostSaleDetailModel detailModel) {
		if (detailModel == null) {
			return;
		}
		List<PostSaleDetailModel.HandleDetail> handleDetailList = detailModel.getHandleDetail();
		if (ListUtils.isEmpty(handleDetailList)) {
			return;
		}
		PostSaleDetailModel.HandleDetail handleDetail = handleDetailList.get(0);
		if (handleDetail == null) {
			return;
		}
		mHandleDetailTitleTV.setText(handleDetail.getTitle());
		mHandleDetailMethodTV.setText(handleDetail.getMethod());
		mHandleDetailMethodDetailTV.setText(handleDetail.getMethodDetail());
		List<PostSaleDetailModel.TwoColObject> methodFormList = handleDetail.getMethodFormList();
		if (methodFormList != null && methodFormList.size() > 0) {
			PostSaleHandleDetailAdapter adapter = new PostSaleHandleDetailAdapter(getActivity(), 1002);
			adapter.setDataSource(methodFormList);
			mHandleDetailMethodFormLV.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			mHandleDetailMethodFormLV.setVisibility(View.VISIBLE);
		} else {
			mHandleDetailMethodFormLV.setVisibility(View.GONE);
		}
		
		List<String> textAreaList = handleDetail.getTextAreaList();
		if (textAreaList != null && textAreaList.size() > 0) {
			PostSaleHandleDetailAdapter adapter = new PostSaleHandleDetailAdapter(getActivity(), 1003);
			adapter.setDataSource(textAreaList);
			mHandleDetailAreaLV.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			mHandleDetailAreaLV.setVisibility(View.VISIBLE);
		} else {
			mHandleDetailAreaLV.setVisibility(View.GONE);
		}
		
		List<PostSaleDetailModel.TwoColObject> formList = handleDetail.getFormList();
		if (formList != null && formList.size() > 0) {
			PostSaleHandleDetailAdapter adapter = new PostSaleHandleDetailAdapter(getActivity(), 1001);
			adapter.setDataSource(formList);
			mHandleDetailFormLV.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			mHandleDetailFormLV.setVisibility(View.VISIBLE);
		} else {
			mHandleDetailFormLV.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The receive address is written as the model gives it, with no empty check.
	 */
	private void refreshRevAddressSection(PostSaleDetailModel detailModel) {
		if (detailModel == null) {
			return;
		}
		mRevAddrTV.setText(detailModel.getRevAddress());
	}
	
	/**
	 * This is the one section that hides its container when there is nothing to show. The mounter
	 * turns the log list into views. The inner layout is cleared before they are added, so a
	 * second render does not append duplicates.
	 */
	private void refreshLogListSection(PostSaleDetailModel detailModel) {
		if (detailModel == null || ListUtils.isEmpty(detailModel.getLogModelList())) {
			mLogisticLayout.setVisibility(View.GONE);
			return;
		}
		mLogisticLayout.setVisibility(View.VISIBLE);
		PostSaleLogisticMounter postSaleLogisticMounter = new PostSaleLogisticMounter((PostSaleActivity)getActivity(), detailModel.getLogModelList());
		List<View> views = postSaleLogisticMounter.getViews();
		mLogisticsLayout.removeAllViews();
		for (View view : views) {
			mLogisticsLayout.addView(view);
		}
	}
}
