/*
 * Base fragment that manages screen state shared by its subclasses. It tracks whether it is
 * visible between onResume and onPause, and showProgressLayer only shows a dialog while it is
 * visible. It takes its input bundle from the arguments, falling back to the saved state. It binds
 * an optional NavigationBar whose back button leads through processBack to dismissSelf. It records
 * every request that was started so onDestroy can cancel them, and it switches loading and content
 * views in pairs keyed by an int flag.
 */
package com.dalvotia.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;

import com.dalvotia.R;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.dialog.CommonDialog;
import com.dalvotia.app.dialog.DialogUtils;
import com.dalvotia.viewlib.navigationBar.NavigationBar;

import java.util.ArrayList;

public class DalvotiaFragment extends Fragment {

	protected static final String LOG_TAG = DalvotiaActivity.class.getName();
	
	public static final int LOADING_SWITCHER_FLAG_DEFAULT = 0;
	
	/**
	 * True only between onResume and onPause; showProgressLayer checks it, so no progress dialog
	 * is created while the fragment is paused.
	 */
	private boolean beenSeen;
	
	private Dialog errorDialog;

	private Drawable mBG;
	
	/**
	 * Created on the first accepted request; holds each RequestInfo that NetRequestUtils reported
	 * as started, so cleanAllRequest can cancel them.
	 */
	private ArrayList<RequestInfo> mRequests;
	
	private ProgressDialog mProgressDialog;
	
	//--------------data----------------
	protected Bundle mGetBundle;
	
	protected NavigationBar mNavBar;
	
	/**
	 * Null until the first pair is registered, and set back to null in onDestroy; while it is
	 * null, showLoadingLayer can register the default views itself.
	 */
	private SparseArray<LoadingSwitcher> mLoadingSwitchers;
	
	private View mDefaultBodyContainer;
	
	private View mDefaultLoadingContainer;
	//---------------methods------------------
	
	public boolean isBeenSeen() {
		return beenSeen;
	}

	/**
	 * 根据fragment类名返回页面ID，不同的pageID，用于有页面区分的统计
	 * 有需求设置其他ID为pageID的，需覆盖这个入口
	 */
	public String getFragmentPageId(){
		// getCanonicalName returns null for anonymous or local classes, so such subclasses report
		// a null page id unless they override this.
		return getClass().getCanonicalName();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		mGetBundle = savedInstanceState;
		// Arguments replace the saved state when present; if both are absent, mGetBundle stays
		// null.
		if (getArguments() != null) {
			mGetBundle = getArguments();
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		beenSeen = true;
		
		StatHelper.pageResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		beenSeen = false;
		
		// The progress dialog is closed on every pause, so it never stays up after the fragment
		// leaves the screen.
		closeProgressLayer();
		
		StatHelper.pausePage(getActivity());
	}

	public void dismissSelf() {
		// With an empty back stack this fragment is treated as the activity's root, so the
		// activity handles back or finishes; otherwise only this fragment is removed.
		if (getFragmentManager().getBackStackEntryCount() == 0) {
			Activity activity = getActivity();
			if (activity instanceof DalvotiaActivity) {
				((DalvotiaActivity) activity).processBack();
			} else {
				activity.finish();
			}
		} else {
			DalvotiaFragmentController.removeFragment(getFragmentManager(), this);
		}
	}
/*------------------------------------------NavBar start-----------------------------------------------*/
	/**
	 * load悬浮式或者内置式导航条，悬浮式请确保导航条为appbody内部最后一个元素，内置式要放在要
	 * 加入的界面里面，并且id要保持一致
	 */
	protected void loadNavBar(View parentView,int nViewId) {
		// Passing 0 as the text id leaves the title untouched, because the three-argument version
		// only applies ids above 0.
		loadNavBar(parentView,nViewId, 0);
	}

	protected void loadNavBar(View parentView,int nViewId,int nTextId) {
		
		initNavBar(parentView, nViewId);
		
		if (mNavBar != null && nTextId > 0) {
			mNavBar.setText(nTextId);
		}

		
	}
	
	protected void loadNavBar(View parentView,int nViewId,String strText){
		initNavBar(parentView, nViewId);
		
		if (mNavBar != null) {
			mNavBar.setText(strText);
		}
		
	}

	private void initNavBar(View parentView, int nViewId) {
		// Only the first successful call binds the bar; later calls with another view or id keep
		// the bar found first.
		if (mNavBar == null) {
			if (nViewId > 0 && parentView != null) {
				mNavBar = (NavigationBar) parentView.findViewById(nViewId);
				mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
					
					@Override
					public void onNavBackClick() {
						// Back clicks go through processBack, so a subclass that overrides
						// processBack also changes what the back button does.
						processBack();
					}
				});
			}
		}
	}
	
	public void setNavBarBackListener(NavigationBar.OnNavBackListener navBarBackListener)
	{
		// Replaces the default back listener from initNavBar; this does nothing if loadNavBar has
		// not bound a bar yet.
		if (mNavBar != null) {
			mNavBar.setOnNavBackListener(navBarBackListener);
		}
	}
	public void setNavBarRightImgListener(View.OnClickListener clickListener)
	{
		if (mNavBar != null && clickListener != null) {
			mNavBar.setOnDrawableRightClickListener(clickListener);
		}
	}
	public void setNavBarRightImgEnable(boolean enable)
	{
		if (mNavBar != null) {
			mNavBar.setOnDrawableRightClickEnable(enable);
		}
	}
	public void setNavBarText(int nResId) {
		setNavBarText(getString(nResId));
	}

	public void setNavBarText(String strText) {
		if (mNavBar != null) {
			mNavBar.setText(strText);
		}
	}

	public void setNavBarRightVisibility(int pVisibility){
		if (mNavBar != null) {
			mNavBar.setRightVisibility(pVisibility);
		}
	}

	public void setNavBarRightText(int nResId) {
		setNavBarRightText(getString(nResId));
	}

	public void setNavBarRightText(String strText) {
		setNavBarRightText(strText,null);
	}

	public void setNavBarRightText(String strText, Drawable pDrawable) {
		if (mNavBar != null) {
			mNavBar.setRightText(strText,pDrawable);
		}
	}
/*------------------------------------------NavBar end-----------------------------------------------*/
	
/*------------------------------------------http request start-----------------------------------------------*/
	public void sendRequest(RequestInfo requestInfo,IServiceCallBack serviceCallBack){
		// A request is recorded only when startRequest returns true, so requests that did not
		// start are never cancelled later. Each retry adds the same RequestInfo again.
		if (NetRequestUtils.startRequest(requestInfo, serviceCallBack)) {
			if (mRequests == null) {
				mRequests = new ArrayList<RequestInfo>();
			}
			mRequests.add(requestInfo);
		}
	}
	
	public void showRetryDialog(final RequestInfo requestInfo,final IServiceCallBack iServiceCallBack)
	{
		 CommonDialog.OnButtonClickListener listener = new CommonDialog.OnButtonClickListener()
		{
			
			@Override
			public void onButtonClick(int nButtonId) {
				if (iServiceCallBack != null) {
					// Button id -1 is treated as retry and any other id as cancel. Retry calls
					// onStart itself before sending again through sendRequest.
					if (nButtonId == -1) {
						//重试
						iServiceCallBack.onStart(requestInfo.getRequestToken());
						sendRequest(requestInfo, iServiceCallBack);
					}else {
						//取消
						iServiceCallBack.onCancel(requestInfo.getRequestToken());
					}
				}
			}
		};
		DialogUtils.showDialog(getActivity(), R.string.dialog_alert, R.string.dialog_retry_content, R.string.dialog_retry, R.string.dialog_cancel, listener);
	}
	/*------------------------------------------http request end-----------------------------------------------*/
/*------------------------------------------progress and loading laye start-----------------------------------------------*/
	public void showProgressLayer(String title,String message)
	{	
		// Closing first keeps at most one dialog referenced. When the fragment is not visible, the
		// old dialog is still closed but no new one is shown.
		closeProgressLayer();
		
		if (isBeenSeen()) {
			mProgressDialog = DialogUtils.showProgress(getActivity(), title, message);
		}
	}
	
	public void showProgressLayer()
	{
		// Defaults to no title and a fixed "submitting, please wait" message.
		showProgressLayer(null, "正在提交, 请稍候...");
	}
	
	public void showProgressLayer(String message)
	{
		showProgressLayer(null, message);
	}
	
	
	/**
	 * Pairs a content view with the loading view that covers or replaces it.
	 */
	private class LoadingSwitcher{
		View contentContainer;
		View loadingContainer;
	}
	/**
	 * 
	 * @param flag 标记，针对假如有多个加载showLoadingLayer的情况
	 * @param container 需要展现正常内容的view
	 * @param loading loadingview
	 */
	public void setLoadingSwitcher(int flag,View container,View loading)
	{
		if (mLoadingSwitchers == null) {
			mLoadingSwitchers = new SparseArray<DalvotiaFragment.LoadingSwitcher>();
		}
		LoadingSwitcher loadingSwitcher = new LoadingSwitcher();
		loadingSwitcher.contentContainer = container;
		loadingSwitcher.loadingContainer = loading;
		// Registering the same flag again replaces the earlier pair.
		mLoadingSwitchers.put(flag, loadingSwitcher);
	}
	
	public void setDefaultBodyContainer(View view) {
		mDefaultBodyContainer = view;
	}
	
	public void setDefaultLoadingContainer(View view) {
		mDefaultLoadingContainer = view;
	}
	
/**
 * 
 * @param parentView 父view，父view里面必须包含默认的R.id.global_loading和R.id.global_container两个标记view，针对全局加载
 * @param flag 标记,针对性加载
 * @param hiddenContent 显示loading有时候需要将正常的内容隐藏，有时不需要
 */
	public void showLoadingLayer(View parentView,int flag, boolean hiddenContent) {
		// Default views are registered only while no pair exists at all, and under the given flag.
		// Example: after setLoadingSwitcher(1, a, b), calling showLoadingLayer(root) looks up flag
		// 0, finds nothing and changes no view.
		if (mLoadingSwitchers == null) {
			if (parentView != null) {
				// Views set through setDefaultBodyContainer and setDefaultLoadingContainer take
				// priority over the global_container and global_loading lookups.
				View container = mDefaultBodyContainer == null ? parentView.findViewById(R.id.global_container)
									: mDefaultBodyContainer;

				View loading = mDefaultLoadingContainer == null ? parentView.findViewById(R.id.global_loading) 
									: mDefaultLoadingContainer;
				setLoadingSwitcher(flag, container, loading);
			}
		}
		// Reached when parentView was null and nothing was registered before.
		if (mLoadingSwitchers == null) {
			return;
		}
		
		LoadingSwitcher switcher = mLoadingSwitchers.get(flag);
		if (switcher != null) {
			if (switcher.loadingContainer != null) {
				switcher.loadingContainer.setVisibility(View.VISIBLE);
				
				//LoadingView需要在最顶层
				switcher.loadingContainer.bringToFront();
			}
			if (switcher.contentContainer != null) {
				// With hiddenContent false, the content stays visible beneath the loading view.
				switcher.contentContainer.setVisibility(hiddenContent?View.GONE:View.VISIBLE);
			}
		}
		
		
	}
	
	
	public void showLoadingLayer(View parentView,int flag) {
		showLoadingLayer(parentView, flag, true);
	}
	
	public void showLoadingLayer(View parentView, boolean hiddenContent) {
		showLoadingLayer(parentView, LOADING_SWITCHER_FLAG_DEFAULT, hiddenContent);
	}
	
	public void showLoadingLayer(View parentView) {
		showLoadingLayer(parentView, LOADING_SWITCHER_FLAG_DEFAULT, true);
	}

	public void closeLoadingLayer(int flag,boolean hiddenContent) {
		if (mLoadingSwitchers != null) {
			// An unregistered flag falls back to flag 0. Example: with only flag 0 registered,
			// closeLoadingLayer(3) closes the flag 0 pair, whereas showLoadingLayer with flag 3
			// would change nothing.
			int flag_real = mLoadingSwitchers.indexOfKey(flag)>=0?flag:LOADING_SWITCHER_FLAG_DEFAULT;
			LoadingSwitcher switcher = mLoadingSwitchers.get(flag_real);
			if (switcher != null) {
				if (switcher.loadingContainer != null) {
					switcher.loadingContainer.setVisibility(View.GONE);
				}
				if (switcher.contentContainer != null) {
					// The overloads without hiddenContent pass false, so closing makes the content
					// visible again.
					switcher.contentContainer.setVisibility(hiddenContent?View.GONE:View.VISIBLE);
				}
			}
		}
	}
	
	public void closeLoadingLayer(int flag) {
		closeLoadingLayer(flag, false);
	}
	
	
	public void closeLoadingLayer(boolean hiddenContent) {
		closeLoadingLayer(LOADING_SWITCHER_FLAG_DEFAULT, hiddenContent);
	}


	public void closeLoadingLayer() {
		closeLoadingLayer(LOADING_SWITCHER_FLAG_DEFAULT, false);
	}
	
	public void closeProgressLayer() {
		if (mProgressDialog != null) {
			// cancel also runs any cancel listener set on the dialog; the field is cleared so
			// later calls skip it.
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}
/*------------------------------------------progress end-----------------------------------------------*/
	
	@Override
	public void onDestroy() {
		// Shutdown order: forget the view pairs, dismiss any dialog, and cancel outstanding
		// requests before the superclass is destroyed.
		mLoadingSwitchers = null;
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		this.cleanAllRequest();
		super.onDestroy();
	}

	
	

	
	public void cleanAllRequest() {
		if (mRequests != null) {
			for (RequestInfo requestInfo : mRequests) {
				NetRequestUtils.cancelRequest(requestInfo);
			}
			// Clearing the list after cancelling means a second call finds nothing to cancel.
			mRequests.clear();
		}
	}
	/**
	 * Hook used by the navigation bar's default back listener; subclasses can override it to
	 * intercept back before dismissSelf runs.
	 */
	public void processBack() {
		dismissSelf();
	}
}
