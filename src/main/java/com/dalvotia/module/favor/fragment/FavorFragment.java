/*
 * Shows the signed-in user's favourited products in a list that loads more when pulled, fetching
 * pages through FavorService and deleting single entries. initView builds an empty list model at
 * current page -1 and binds the adapter to it. onResume starts the first fetch once, and each pull
 * from the footer fetches the next page; every success appends items and replaces the stored page
 * model. A navigation bar button toggles the adapter's edit mode, which turns off item clicks and
 * pulling. remove takes an adapter position and drops that entry locally only after the server
 * confirms. When nothing has loaded on the first page, an empty view with a button to the home tab
 * replaces the list.
 */
package com.dalvotia.module.favor.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.model.base.PageModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.favor.adapter.FavorAdapter;
import com.dalvotia.module.favor.bean.FavorBean;
import com.dalvotia.module.favor.model.FavorProductListModel;
import com.dalvotia.module.favor.model.FavorProductModel;
import com.dalvotia.module.favor.service.FavorService;
import com.dalvotia.module.main.activity.MainActivity;
import com.dalvotia.module.product.activity.ProductDetailActivity_;
import com.dalvotia.viewlib.navigationBar.NavigationBar;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_favor)
public class FavorFragment extends DalvotiaFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener,AbsListView.OnScrollListener {

    @ViewById(R.id.navbar_my_favor)
    NavigationBar mNavBar;

    @ViewById(R.id.pull_refresh_list_favor)
    PullToRefreshListView pullRefreshListFavor;

    @ViewById(R.id.button_favor_redirect)
    Button mButtonFavor;

    @ViewById(R.id.favor_relative_empty)
    View mRelativeEmptyFavor;

    private FavorAdapter favorAdapter;

    /**
     * initView passes this model's product list to the adapter, and later fetches append to that
     * same list and remove deletes from it rather than replacing it, followed by
     * notifyDataSetChanged.
     */
    private FavorProductListModel mFavorProductListModel;
    private View.OnClickListener mEditClickListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Holds the most recent request sent, list fetch or delete; the list fetch's failure handler
     * passes it to the retry dialog.
     */
    private RequestInfo favorRequest;
    /**
     * Set once scrolling stops on the last page; read when leaving edit mode to decide whether
     * pulling is turned back on.
     */
    private boolean isNomoreData;
    private boolean isFirstLoadRequested;
    private static final String TAG="FavorFragment";
    /**
     * Page number of the fetch in progress, set by initData; values below 1 mark the first fetch,
     * which alone shows and closes the full loading layer.
     */
    private int page=-1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends a page report and a page-view record naming this page, with the other page-view
        // fields empty and the load time set to 0.
        JDReportHelper.sendJDReport(getActivity(), getResources().getString(R.string.page_FavorFragment));
        JDMAPV jdmapv=new JDMAPV();
        jdmapv.lastPage="";
        jdmapv.loadTime="0";
        jdmapv.referParam="";
        jdmapv.curPage=getResources().getString(R.string.page_FavorFragment);
        jdmapv.interfParam="";
        jdmapv.skuId="";
        jdmapv.ordId="";
        jdmapv.shopId="";
        JDMAHelper.sendPagePv(jdmapv,null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData requests the page after the stored current page and appends it, so only the
        // first resume after the views are set up loads; later pages load by pulling.
        if (!isFirstLoadRequested) {
            isFirstLoadRequested = true;
            initData();
        }
    }

    @AfterViews
    protected void initView() {
        loadNavBar(getView(), R.id.navbar_my_favor, R.string.my_favor);
        initListener();
        mFavorProductListModel = new FavorProductListModel();
        mFavorProductListModel.setFavorProductModels(new ArrayList<FavorProductModel>());
        PageModel mPageModel = new PageModel();
        // Starting at -1 makes the first initData request page 0, which counts as the first page
        // wherever page or current page is compared with 1.
        mPageModel.setCurrentPage(-1);
        mFavorProductListModel.setPageModel(mPageModel);
        // Reset here so that the next onResume after the views are rebuilt loads the first page
        // again into the fresh model.
        isFirstLoadRequested = false;
        favorAdapter = new FavorAdapter(this, getActivity(), mFavorProductListModel.getFavorProductModels());
        // Only pulling up from the end is allowed, and onRefresh also checks for the footer, so
        // pulls can only load further pages.
        pullRefreshListFavor.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullRefreshListFavor.setAdapter(favorAdapter);
        setLoadingSwitcher(0, pullRefreshListFavor, getActivity().findViewById(R.id.favor_loading));

        BitmapUtils bitmapUtils = DalvotiaBitmapHelper.getBitmapUtils(getActivity());
        // Image loading pauses during flings but not during slow scrolls, and scroll events are
        // passed on to this fragment's onScrollStateChanged.
        pullRefreshListFavor.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true, this));
        pullRefreshListFavor.setOnRefreshListener(this);
        // Item clicks are wired only when the adapter is not in edit mode, and the right button
        // reads done or edit to match that state.
        if (favorAdapter.isEditing()) {
            pullRefreshListFavor.setOnItemClickListener(null);
        } else {
            pullRefreshListFavor.setOnItemClickListener(mOnItemClickListener);
        }
        boolean bEditing=favorAdapter.isEditing();
        String strText = getString(bEditing ? R.string.btn_done : R.string.btn_edit);
        mNavBar.setRightVisibility(View.VISIBLE);
        mNavBar.setRightText(strText);
        mNavBar.setRigthTextViewcolor(getResources().getColor(R.color.search_list_tab_s));
        mButtonFavor.setOnClickListener(this);
    }

    private void initListener() {
        mOnItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // the list has a header row, so item positions are shifted by one
                int index = position - 1;
                // Taps past the last loaded item are ignored; otherwise the tapped item's product
                // id is passed as product_id to the detail screen.
                if (index >= mFavorProductListModel.getFavorProductModels().size())
                    return;

                Bundle param = new Bundle();

                long pid = mFavorProductListModel.getFavorProductModels().get(index).getProductId();
                param.putLong("product_id", pid);
                ActivityUtils.startActivity(getActivity(), ProductDetailActivity_.class, param);
            }
        };

        mEditClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favorAdapter == null)
                    return;

                // Flips edit mode. While editing, item clicks and pulling are off; on leaving edit
                // mode, pulling comes back only if the last page has not been reached.
                favorAdapter.setEditing(!favorAdapter.isEditing(), true);
                updateRightText();
                if (favorAdapter.isEditing()) {
                    pullRefreshListFavor.setOnItemClickListener(null);
                    pullRefreshListFavor.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    pullRefreshListFavor.setOnItemClickListener(mOnItemClickListener);
                    pullRefreshListFavor.setMode(isNomoreData ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);

                }
            }
        };
    }

    /**
     * Shows the done or edit button only while the list has items and hides it when the list is
     * empty.
     */
    private void updateRightText() {
        if (!mFavorProductListModel.getFavorProductModels().isEmpty()) {
            boolean bEditing=favorAdapter.isEditing();
            String strText=getString(bEditing? R.string.btn_done : R.string.btn_edit);
            mNavBar.setRightVisibility(View.VISIBLE);
            mNavBar.setRightText(strText);
            mNavBar.setRigthTextViewcolor(getResources().getColor(R.color.search_list_tab_s));
        }else {
            mNavBar.setRightVisibility(View.GONE);
        }
    }

    private void initData() {

            // From the starting model this is -1 + 1 = 0; if the response then reports current
            // page 0, the next pull asks for page 1 and skips the loading layer.
            page = mFavorProductListModel.getPageModel().getCurrentPage() + 1;
            SimpleServiceCallBack<FavorProductListModel> sscb = new SimpleServiceCallBack<FavorProductListModel>() {
                @Override
                public void onStart(int token) {
                    super.onStart(token);
                    // Only the first fetch shows the full loading layer; later fetches show none.
                    if (page < 1) {
                        showLoadingLayer(getView());
                    }

                }

                @Override
                public void onSuccess(int serviceToken, FavorProductListModel models) {
                    // Items are appended, never replaced, and the page model is kept when the
                    // response has none, so the next fetch asks for the page after the one last
                    // reported.
                    if (!models.getFavorProductModels().isEmpty()) {
                        mFavorProductListModel.getFavorProductModels().addAll(models.getFavorProductModels());
                    }
                    if (models.getPageModel() != null) {
                        mFavorProductListModel.setPageModel(models.getPageModel());
                    }
                    render();
                    pullRefreshListFavor.onRefreshComplete();

                    // The edit button on the navigation bar only starts working after the first
                    // page has loaded successfully.
                    if (page<1) {
                        closeLoadingLayer();
                        mNavBar.setOnDrawableRightClickListener(mEditClickListener);

                    }

                }

                @Override
                public void onFail(int serviceToken, ErrorMsg errorMsg) {
                    super.onFail(serviceToken, errorMsg);
                    Log.d("main", errorMsg.getErrorMsg());
                    pullRefreshListFavor.onRefreshComplete();
                    // Offers to retry the stored request with this same callback, so a successful
                    // retry appends as usual.
                    showRetryDialog(favorRequest, this);
                    if (page < 1) {
                        closeLoadingLayer();
                    }


                }
            };

            // Requests the same page number stored in page above, with a 20 second timeout.
            favorRequest = FavorService.getList(mFavorProductListModel.getPageModel().getCurrentPage() + 1, sscb);
            favorRequest.setTimeOut(20 * 1000);
            sendRequest(favorRequest, sscb);
    }

    public void remove(final int position) {
        // A position equal to the adapter count lies past the last item and is ignored.
        if (position == favorAdapter.getCount()) {
            return;
        }


        showProgressLayer();

        // The item is read before sending so that its favor id and product id, together with the
        // login uid, go into the delete request.
        final FavorProductModel model = (FavorProductModel) favorAdapter.getItem(position);
        SimpleServiceCallBack<JSONObject> sscb = new SimpleServiceCallBack<JSONObject>() {
            @Override
            public void onStart(int token) {
                super.onStart(token);

            }

            @Override
            public void onSuccess(int serviceToken, JSONObject result) {
                // Removes by the position captured when remove was called, from the same list the
                // adapter shows, then refreshes the view.
                mFavorProductListModel.getFavorProductModels().remove(position);
                render();
                closeProgressLayer();
            }

            @Override
            public void onFail(int serviceToken, ErrorMsg errorMsg) {
                super.onFail(serviceToken, errorMsg);
                Log.d("main", errorMsg.getErrorMsg());
                closeProgressLayer();
                ToastUtils.show(getActivity(), R.string.message_delete_failed);

            }
        };
        FavorBean favorBean = new FavorBean();
        favorBean.setFavor_ids(model.getFavorId());
        favorBean.setProduct_ids(model.getProductId());
        favorBean.setUid(LoginUtils.getLoginUid());
        favorRequest = FavorService.remove(favorBean, sscb);
        sendRequest(favorRequest, sscb);


    }

    private void render() {
        if (mFavorProductListModel == null) {
            Log.d(TAG, " mFavorProductListModel is null");
            ToastUtils.show(getActivity(), R.string.params_empty, true);
        }
        if (favorAdapter == null) {
            Log.d(TAG, " favorAdapter is null");
        } else {
            // With nothing loaded and the page model still at a page below 1, the list is hidden
            // and the empty view is shown instead.
            if (this.mFavorProductListModel.getPageModel().getCurrentPage() < 1 && this.mFavorProductListModel.getFavorProductModels().size() == 0) {
                pullRefreshListFavor.setVisibility(View.GONE);
                mRelativeEmptyFavor.setVisibility(View.VISIBLE);

            }
            favorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // The empty-view button opens the main screen on its home tab.
        MainActivity.startActivity(getActivity(), R.id.radio_home);
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // When scrolling stops and the current page has reached the page count, pulling is
            // turned off and the flag is kept for the edit toggle; for example, current page 2
            // with page count 2 disables it.
            if (this.mFavorProductListModel.getPageModel().getCurrentPage() >= this.mFavorProductListModel.getPageModel().getPageCount()) {
                pullRefreshListFavor.setMode(PullToRefreshBase.Mode.DISABLED);
                isNomoreData = true;
            }
        }
    }


    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Only pulls shown from the footer load the next page.
        if (pullRefreshListFavor.isFooterShown()) {
            initData();
        }

    }
}
