/*
 * Shows a paged list of post-sale requests that can be pulled down to reload and pulled up to load
 * more. initViews sets up the adapter and calls loadRefreshData, which resets to page 1 and marks
 * the list for clearing; loadScrollData then requests the page for mPageNo through
 * PostSaleService. On success the callback copies the page into mPostSaleListCache and signals
 * refreshHandler, which merges it into the shown list and updates the empty view and pull mode.
 * mIsPullRefresh decides whether each callback ends the pull indicator or closes the loading
 * layer. Row clicks go to the host activity when it implements IPostSaleHandleListener.
 */
package com.dalvotia.module.servicecenter.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.model.postsale.PostSaleListModel;
import com.dalvotia.commonmodule.model.postsale.PostSaleRequestModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.postsale.PostSaleService;
import com.dalvotia.module.servicecenter.adapter.PostScaleListAdapter;
import com.dalvotia.module.servicecenter.listener.IPostSaleHandleListener;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_post_sale_list)
public class PostSaleListFragment extends DalvotiaFragment {

    @ViewById(R.id.layout_root)
    protected View rootLayout;

    @ViewById(R.id.listview_post_scale_list)
    protected PullToRefreshListView mPostSaleLV;

    @ViewById(R.id.textview_post_scale_empty)
    protected TextView mPostSaleEmptyTV;

    private PostScaleListAdapter mPostSaleListAdapter;

    /**
     * Backing list shared with the adapter by reference; it is only changed in place and then
     * followed by notifyDataSetChanged, so reassigning the field would detach it from the adapter.
     */
    private List<PostSaleRequestModel> mPostSaleList = new ArrayList<PostSaleRequestModel>();
    /**
     * Holds only the most recent page's entries, refilled on each successful response before
     * refreshHandler appends them.
     */
    private List<PostSaleRequestModel> mPostSaleListCache = new ArrayList<PostSaleRequestModel>();
    /**
     * Set by loadRefreshData so the next refreshHandler pass clears old rows before adding page 1;
     * without it a reload would append page 1 after the existing rows.
     */
    private boolean refreshFlag = false;
    /**
     * True while a request was started by a pull gesture; onStart then skips the loading layer,
     * and the result callbacks end the pull indicator instead.
     */
    private boolean mIsPullRefresh = false;
    /**
     * 1-based page number sent with each request.
     */
    private int mPageNo;

    /**
     * Latest response; its total drives the page count checks.
     */
    private PostSaleListModel mPostSaleListModel;

    /**
     * Kept so the retry dialog can resend the same request.
     */
    private RequestInfo mRequestInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @AfterViews
    protected void initViews() {
        loadNavBar(rootLayout, R.id.layout_navbar);

        mPostSaleListAdapter = new PostScaleListAdapter(getActivity(), mPostSaleList);
        mPostSaleLV.setAdapter(mPostSaleListAdapter);
        mPostSaleLV.setPullToRefreshEnabled(true);
        // BOTH enables pull-down reload and pull-up paging; refreshHandler narrows this after the
        // last page.
        mPostSaleLV.setMode(PullToRefreshBase.Mode.BOTH);
        mPostSaleLV.setOnRefreshListener(this.mPostSaleListOnRefreshListener);
        mPostSaleLV.getRefreshableView().setOnItemClickListener(mPostSaleOnItemClick);

        // 初始化1次
        setEmptyViewVisible(false);
        // First load runs with mIsPullRefresh false, so the loading layer covers the screen.
        this.loadRefreshData();
    }

    @Click(R.id.layout_navbar_btn_left)
    protected void viewClick(){
    }

    private void setEmptyViewVisible(boolean isEmpty){
        if(isEmpty){
            mPostSaleEmptyTV.setVisibility(View.VISIBLE);
        }else{
            mPostSaleEmptyTV.setVisibility(View.GONE);
        }
    }

    public void loadRefreshData() {
        refreshFlag = true;
        mPageNo = 1;
        loadScrollData();
    }

    private void loadScrollData()
    {
        // Builds the request for the current mPageNo, so callers set the page number before
        // calling.
        mRequestInfo = PostSaleService.getInstance().getProductChangeHistoryList(mPageNo, mPostSaleListIServiceCallBack);
        sendRequest(mRequestInfo, mPostSaleListIServiceCallBack);
    }

    private IServiceCallBack<PostSaleListModel> mPostSaleListIServiceCallBack = new IServiceCallBack<PostSaleListModel>()
    {
        @Override
        public void onStart(int token)
        {
            if (!mIsPullRefresh)
            {
                showLoadingLayer(rootLayout);
            }
        }

        @Override
        public void onSuccess(int serviceToken, PostSaleListModel result)
        {
            if (mIsPullRefresh)
            {
                mPostSaleLV.onRefreshComplete();
                mIsPullRefresh = false;
            } else
            {
                closeLoadingLayer();
            }
            if (result != null)
            {
                mPostSaleListModel = result;
                mPostSaleListCache.clear();
                // With a null entry list the cache is emptied but no message is sent, so the shown
                // rows and empty view stay as they were.
                if(result.getEntry() != null){
                    mPostSaleListCache.addAll(result.getEntry());
                    refreshHandler.sendEmptyMessage(0);
                }
            } else
            {
                ToastUtils.show(getActivity(), "系统繁忙，请稍候再试~", 1000);
            }
        }

        @Override
        public void onFail(int serviceToken, ErrorMsg errorMsg)
        {
            if (mIsPullRefresh)
            {
                mPostSaleLV.onRefreshComplete();
                mIsPullRefresh = false;
            } else
            {
                closeLoadingLayer();
            }

            if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg()))
            {
                ToastUtils.show(getActivity(), errorMsg.getErrorMsg());
                // Rolls the page back after a failed load so the next pull-up asks for the same
                // page again: failing on page 3 leaves mPageNo at 2. Page 1 is never lowered.
                if (mPageNo > 1)
                {
                    mPageNo -= 1;
                }
            } else
            {
                // No readable error message: the retry dialog can resend mRequestInfo with this
                // same callback.
                showRetryDialog(mRequestInfo, mPostSaleListIServiceCallBack);
            }
        }

        @Override
        public void onCancel(int serviceToken)
        {
            if (mIsPullRefresh)
            {
                mPostSaleLV.onRefreshComplete();
                mIsPullRefresh = false;
            } else
            {
                closeLoadingLayer();
            }
            processBack();
        }
    };

    private AdapterView.OnItemClickListener mPostSaleOnItemClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Shifts the row position down by one to index mPostSaleList, so row 1 maps to entry
            // 0.
            PostSaleRequestModel postSaleRequestModel = mPostSaleList.get(position - 1);
            // The click is dropped when the host activity does not implement the listener.
            if(getActivity() instanceof IPostSaleHandleListener){
                ((IPostSaleHandleListener) getActivity())
                        .onItemClick(postSaleRequestModel.getApplyId());
            }

        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener mPostSaleListOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener()
    {
        @Override
        public void onLastItemVisible()
        {
            mPostSaleListOnRefreshListener.onPullUpToRefresh(mPostSaleLV);
        }
    };

    private PullToRefreshBase.OnRefreshListener2 mPostSaleListOnRefreshListener = new PullToRefreshBase.OnRefreshListener2()
    {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView)
        {
            // Restores pull-up, which refreshHandler may have turned off after the last page.
            mPostSaleLV.setMode(PullToRefreshBase.Mode.BOTH);
            mIsPullRefresh = true;
            loadRefreshData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView)
        {
            // Page count is total divided by 5, rounded up. A total of 12 gives 3 pages, so
            // pulling up does nothing once mPageNo reaches 3.
            if (mPostSaleListModel != null && mPageNo < (int) Math.ceil(mPostSaleListModel.getTotal() / 5.0))
            {
                mIsPullRefresh = true;
                mPageNo += 1;
                loadScrollData();
            } else
            {
                // Ends the pull indicator at once when no further page exists or no response has
                // arrived yet, so it does not keep spinning.
                mPostSaleLV.onRefreshComplete();
            }

        }
    };

    private Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(refreshFlag){
                mPostSaleList.clear();
                refreshFlag = false;
            }

            // Appends the latest page: with a total of 12, page 2 adds 5 rows after the 5 from
            // page 1.
            mPostSaleList.addAll(mPostSaleListCache);
            mPostSaleListAdapter.notifyDataSetChanged();
            // 判断加载空背景是否显示
            if (ListUtils.isEmpty(mPostSaleList))
            {
                setEmptyViewVisible(true);
            } else
            {
                setEmptyViewVisible(false);
            }
            // Turns off pull-up once the last page is shown: total 12 gives 3 pages, so page 3
            // switches to PULL_FROM_START. A total of 0 gives 0 pages, so page 1 already disables
            // it.
            if (mPostSaleListModel != null && mPageNo >= (int) Math.ceil(mPostSaleListModel.getTotal() / 5.0))
            {
                mPostSaleLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    };

}
