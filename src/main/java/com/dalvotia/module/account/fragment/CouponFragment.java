/*
 * Lists the user's coupons. When opened in select mode through its argument bundle, it also lets
 * the user pick or type a coupon code, which the server validates before it is returned. onCreate
 * reads the mode and the order details, and initView wires the list and buttons, then starts
 * getCouponList. On success, getCouponList refills the shared couponModels list and calls render,
 * which in select mode marks the current code and installs item clicks. A click either clears the
 * selection or calls checkCouponUseful; a successful check stores the code, reports it to the
 * CouponPickListener and closes the fragment.
 */
package com.dalvotia.module.account.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.model.coupon.CouponModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.coupon.CouponService;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.account.adapter.CouponAdapter;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.viewlib.navigationBar.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 我的优惠券
 */
@EFragment(R.layout.fragment_coupon)
public class CouponFragment extends DalvotiaFragment {
	public static final String TAG = "CouponFragment";
	@ViewById(R.id.navbar_coupon)
	public NavigationBar mNavBar;
	@ViewById(R.id.code_EditText)
	public EditText mInputCodeEdt;
	@ViewById(R.id.useBtn)
	public Button mUseCouponBtn;
	@ViewById(R.id.coupon_use_bar)
	public View mUseCouponBar;
	@ViewById(R.id.list_relative_empty_coupon)
	public View mEmptyCouponView;
	@ViewById(R.id.pull_refresh_list_coupon)
	public ListView pull_refresh_list_coupon;
	@ViewById(R.id.selecte_label)
	public TextView mCouponNumTxt;

	private CouponAdapter mCouponAdapter;

	private ArrayList<CouponModel> couponModels;

	private CouponService mCouponService;

	private boolean isSelectModel;

	private int mDistrict;
	private int mPayType;
	private String mItems;
	private boolean mIsOffLine;
	private String mValidCode;
	private CouponPickListener mCouponPickListener;
	private RequestInfo mGetCouponRequest;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mGetBundle != null){
			// Select mode defaults to false when the key is missing. The order fields are read
			// only in select mode, so otherwise district and pay type stay 0 and items stays null.
			isSelectModel = mGetBundle.getBoolean(IntentTags.isSelectCouponModel.toString(),false);
			if(isSelectModel){
				mValidCode = mGetBundle.getString(IntentTags.couponCode.toString());
				mDistrict = mGetBundle.getInt(IntentTags.district.toString(), 0);
				mPayType = mGetBundle.getInt(IntentTags.paytype.toString(), 0);
				mItems = mGetBundle.getString(IntentTags.items.toString());
				mIsOffLine = mGetBundle.getBoolean(IntentTags.isOffLine.toString(),false);
			}
		}

		JDReportHelper.sendJDReport(getActivity(),getResources().getString((R.string.page_CouponFragment)));
		JDMAPV pv = new JDMAPV();
		pv.lastPage = "";
		pv.loadTime = "0";
		pv.referParam = "";
		pv.curPage = getResources().getString(R.string.page_CouponFragment);
		pv.interfParam = "";
		pv.skuId = "";
		pv.ordId = "";
		pv.shopId = "";
		JDMAHelper.sendPagePv(pv, null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@AfterViews
	protected void initView() {
		// The code entry bar appears only in select mode.
		mUseCouponBar.setVisibility(isSelectModel ? View.VISIBLE : View.GONE);

		// The adapter holds this same list, so the load callback clears and refills it rather than
		// replacing it.
		couponModels = new ArrayList<CouponModel>();
		mCouponAdapter = new CouponAdapter(getActivity(),couponModels);

		loadNavBar(getView(), R.id.navbar_coupon, isSelectModel ? R.string.coupon_use_title : R.string.my_coupon);
		pull_refresh_list_coupon.setAdapter(mCouponAdapter);
		mCouponService = CouponService.getInstance();
		if(isSelectModel){
			// In select mode the back button reports the current choice through returnResult
			// instead of just closing.
			setNavBarBackListener(new NavigationBar.OnNavBackListener() {
				@Override
				public void onNavBackClick() {
					returnResult();
				}
			});
			mUseCouponBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Typed codes are trimmed; an empty code is rejected with a toast in
					// checkCouponUseful and sends nothing.
					checkCouponUseful(mInputCodeEdt.getEditableText().toString().trim());
				}
			});
		}
		getCouponList();
	}

	public void returnResult(){
		if(mCouponPickListener != null){
			// No coupon object is passed back here. The flag is true only while a code is still
			// selected, so it becomes false after the user taps the chosen coupon to deselect it.
			mCouponPickListener.couponPick(null,!TextUtils.isEmpty(mValidCode));
		}
		dismissSelf();
	}

	public void setCouponPickListener(CouponPickListener couponPickListener){
		mCouponPickListener = couponPickListener;
	}

	private void getCouponList() {
		SimpleServiceCallBack<ArrayList<CouponModel>> sscb = new SimpleServiceCallBack<ArrayList<CouponModel>>() {

			@Override
			public void onStart(int serviceToken) {
				showLoadingLayer(getView());
			}

			@Override
			public void onSuccess(int serviceToken,ArrayList<CouponModel> models) {
				couponModels.clear();
				couponModels.addAll(models);
				render();
				closeLoadingLayer();

			}

			@Override
			public void onFail(int serviceToken,ErrorMsg errorMsg) {
				// Failure offers a retry that resends the same stored request with this callback.
				showRetryDialog(mGetCouponRequest,this);
				closeLoadingLayer();
			}
		};
		// The request is kept in a field so the retry dialog can resend it.
		mGetCouponRequest = mCouponService.getUserCouponList( sscb);
		sendRequest(mGetCouponRequest,sscb);
	}

	private void render() {
		// With no coupons the list is hidden and the empty view shown; in select mode the count
		// label still reads 0.
		if (couponModels.isEmpty()) {
			pull_refresh_list_coupon.setVisibility(View.GONE);
			mEmptyCouponView.setVisibility(View.VISIBLE);
		}
		if(isSelectModel){
			mCouponNumTxt.setText(getString(R.string.my_coupon_num,couponModels.size()));
			if(!TextUtils.isEmpty(mValidCode)){
				// Marks at most one coupon as in use: the first one whose code equals the code
				// passed in.
				for(CouponModel model : couponModels){
					if(model.code.equals(mValidCode)){
						model.isUseNow = true;
						break;
					}
				}
			}
			// The listener is installed again on each render and reads couponModels at click time.
			pull_refresh_list_coupon
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							CouponModel selectedCoupon = couponModels
									.get(position);
							// Tapping the coupon that is already chosen clears it locally, with no
							// server call.
							if (!TextUtils.isEmpty(mValidCode)
									&& selectedCoupon.code
									.equals(mValidCode)) {
								selectedCoupon.isUseNow = false;
								mValidCode = "";
								mCouponAdapter.notifyDataSetChanged();
							} else {
								// Any other tap clears every mark and the stored code, then asks
								// the server to validate the tapped code. If that check fails, the
								// list redraws with nothing marked.
								for (CouponModel model : couponModels) {
									model.isUseNow = false;
								}
								mValidCode = "";
								checkCouponUseful(selectedCoupon.code);
							}
						}
					});
		}
		mCouponAdapter.notifyDataSetChanged();
	}

	private void checkCouponUseful(String mCode){
		if(TextUtils.isEmpty(mCode)){
			ToastUtils.show(getActivity(),R.string.coupon_code_empty);
		}else{
			IServiceCallBack<CouponModel> checkCallBack = new SimpleServiceCallBack<CouponModel>(){
				@Override
				public void onStart(int serviceToken) {
					showProgressLayer();
				}

				@Override
				public void onSuccess(int serviceToken,CouponModel result) {
					closeProgressLayer();
					// A null result closes the progress layer but keeps the fragment open and
					// leaves the stored code unchanged.
					if(result != null){
						mValidCode = result.code;
						if(mCouponPickListener != null){
							mCouponPickListener.couponPick(result,true);
						}
						dismissSelf();
					}
				}

				@Override
				public void onFail(int serviceToken,ErrorMsg errorMsg) {
					closeProgressLayer();
					mCouponAdapter.notifyDataSetChanged();
					ToastUtils.show(getActivity(),R.string.message_coupon_not_match);
				}

			};
			// The check sends the code together with the order's district, pay type, items and
			// offline flag from the bundle. If setting any parameter throws, a toast is shown and
			// no request is sent.
			HashMap<String, String> params = new HashMap<String, String>();
			try {
				mCouponService.setRequestParam(params, "couponcode", mCode);
				mCouponService.setRequestParam(params, "district", mDistrict);
				mCouponService.setRequestParam(params, "paytype", mPayType);
				mCouponService.setRequestParam(params, "items", mItems);
				mCouponService.setRequestParam(params, "isOffLine", mIsOffLine);
			} catch (Exception e) {
				ToastUtils.show(getActivity(), R.string.params_error);
				return;
			}
			RequestInfo couponInfo = CouponService.getInstance().checkCoupon(
					params, checkCallBack);
			sendRequest(couponInfo,checkCallBack);
		}
	}

	@Override
	public String getFragmentPageId() {
		return TAG;
	}

	/**
	 * Receives the picked coupon, or null from returnResult, plus whether a code is in use.
	 */
	public interface CouponPickListener{
		/**
		 *
		 * @param coupon 可为空
		 * @param isUseNow
         */
		void couponPick(CouponModel coupon,boolean isUseNow);
	}
}
