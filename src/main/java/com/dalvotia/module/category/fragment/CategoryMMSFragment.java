/*
 * Two-pane category browser. The left list holds the main categories, and the right scroll area
 * shows the selected main category's banner pager, second-level list and brand grid. initViews
 * binds every adapter to a member list and then requests the data. On success the main list is
 * filled and its first entry is rendered on the right. Tapping a main entry re-renders the right
 * pane from that entry. Banner auto-scroll runs only when there is more than one banner, and
 * onPause/onResume stop and restart it. After each render, a Handler message hides the progress
 * overlay about a second later. Brand taps are forwarded to the host activity when it implements
 * MMSCategoryHandleListener.
 */
package com.dalvotia.module.category.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.commonmodule.model.category.CategoryBanner;
import com.dalvotia.commonmodule.model.category.CategoryBrand;
import com.dalvotia.commonmodule.model.category.CategoryMMSResult;
import com.dalvotia.commonmodule.model.category.CategoryMainModel;
import com.dalvotia.commonmodule.model.category.CategorySub;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.category.CategoryService;
import com.dalvotia.module.category.adapter.BannerAdapter;
import com.dalvotia.module.category.adapter.BrandAdapter;
import com.dalvotia.module.category.adapter.CategoryMainAdapter;
import com.dalvotia.module.category.adapter.SubAdapter;
import com.dalvotia.module.category.listener.MMSCategoryHandleListener;
import com.dalvotia.module.search.activity.SearchActivity_;
import com.dalvotia.viewlib.autoscroll.AutoScrollViewPager;
import com.dalvotia.viewlib.inscroll.GridViewInScrollView;
import com.dalvotia.viewlib.inscroll.ListViewInScrollView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_category_mms)
public class CategoryMMSFragment extends DalvotiaFragment {

    @ViewById(R.id.layout_root)
    protected View mRootView;

    /**
     * 一级分类选择框
     */
    @ViewById(R.id.listview_categorymain)
    protected ListView mMainLV;
    /**
     * Bound to mCategoryMainList in initViews. renderView refills that list in place and then
     * notifies this adapter.
     */
    private CategoryMainAdapter mCategoryMainAdapter;
    private ArrayList<CategoryMainModel> mCategoryMainList = new ArrayList<CategoryMainModel>();

    /**
     * 二级分类
     */
    @ViewById(R.id.layout_progress)
    protected FrameLayout mSubProgressLayout;
    @ViewById(R.id.scrollview_categorysub)
    protected ScrollView mSubSV;

    /**
     * banner
     */
    @ViewById(R.id.layout_categorymain_banner)
    protected RelativeLayout mBannerLayout;
    @ViewById(R.id.autoscroll_banner)
    protected AutoScrollViewPager mBannerAutoScroll;
    private BannerAdapter mBannerAdapter;
    private ArrayList<CategoryBanner> mBannerList = new ArrayList<CategoryBanner>();
    /**
     * True only when the current main category has more than one banner. It gates every start and
     * stop of auto-scroll, including the lifecycle calls.
     */
    private boolean mBannerScrollable = false;

    /**
     * 第二层 listview
     */
    @ViewById(R.id.layout_categorysub)
    protected LinearLayout mSubLayout;
    @ViewById(R.id.listview_categorymain_sub)
    protected ListViewInScrollView mSubLV;
    private SubAdapter mSubAdapter;
    private ArrayList<CategorySub> mSubList = new ArrayList<CategorySub>();

    /**
     * 品牌 gridview
     */
    @ViewById(R.id.layout_categorymain_brand)
    protected LinearLayout mBrandLayout;
    @ViewById(R.id.gridview_categorymain_brand)
    protected GridViewInScrollView mBrandGV;
    private BrandAdapter mBrandAdapter;
    private ArrayList<CategoryBrand> mBrandList = new ArrayList<CategoryBrand>();

    /** 当前选中的主分类 */
    private CategoryMainModel mCurCategoryMain;
    /** 分类查询 请求信息 */
    private RequestInfo mCategoryRequestInfo;
    /** 分类查询结果 */
    private CategoryMMSResult mCategoryMMSResult;

    @Override
    public void onPause() {
        super.onPause();

        // Stops auto-scroll only when renderViewSub last enabled it, matching the start in
        // onResume.
        if (mBannerScrollable) {
            mBannerAutoScroll.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mBannerScrollable) {
            mBannerAutoScroll.startAutoScroll();
        }
    }

    @AfterViews
    protected void initViews() {
        this.loadNavBar(mRootView, R.id.categorymms_navbar, R.string.category);
        // The right nav-bar text opens the search screen.
        this.setNavBarRightText("搜索");
        this.setNavBarRightImgListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ActivityUtils.startActivity(getActivity(), SearchActivity_.class);
            }
        });

        mCategoryMainAdapter = new CategoryMainAdapter(getActivity(), mCategoryMainList);
        mMainLV.setAdapter(mCategoryMainAdapter);
        mMainLV.setOnItemClickListener(mCategoryMainItemClick);

        // Interval and page listener are set once here. The banner adapter itself is only set
        // later, in renderViewSub.
        mBannerAutoScroll.setInterval(1000);
        mBannerAutoScroll.setOnPageChangeListener(this.mBannerPageChangeListener);
        // Banners are not known yet, so onResume must not start scrolling before the first render.
        mBannerScrollable = false;

        mSubAdapter = new SubAdapter(getActivity(), mSubList);
        mSubLV.setAdapter(mSubAdapter);

        mBrandAdapter = new BrandAdapter(getActivity(), mBrandList);
        mBrandGV.setAdapter(mBrandAdapter);
        mBrandGV.setOnItemClickListener(mBrandItemClick);

        // The load starts last, after every adapter exists, because the success callback notifies
        // those adapters.
        this.loadRefreshData();
    }

    public void loadRefreshData() {

        // getMMSCategory may return null. In that case nothing is sent, no loading layer is shown
        // and the screen stays empty.
        mCategoryRequestInfo = CategoryService.getInstance().getMMSCategory(mCateMMSIServiceCallBack);
        if (mCategoryRequestInfo != null) {
            sendRequest(mCategoryRequestInfo, mCateMMSIServiceCallBack);
        }
    }

    /**
     * A field initializer, so it is already assigned during construction, before initViews calls
     * loadRefreshData.
     */
    private IServiceCallBack<CategoryMMSResult> mCateMMSIServiceCallBack = new IServiceCallBack<CategoryMMSResult>() {

        @Override
        public void onStart(int serviceToken) {

            showLoadingLayer(mRootView);
        }

        @Override
        public void onSuccess(int serviceToken, CategoryMMSResult result) {

            // The whole response is kept. Only its full category list drives the UI below.
            mCategoryMMSResult = result;
            renderView(result);
            closeLoadingLayer();
        }

        @Override
        public void onFail(int serviceToken, ErrorMsg errorMsg) {

            closeLoadingLayer();
            // The loading layer is closed before the retry dialog, which reuses the stored request
            // and this callback.
            showRetryDialog(mCategoryRequestInfo, mCateMMSIServiceCallBack);
        }

        @Override
        public void onCancel(int serviceToken) {

            // A cancelled request only removes the loading layer and leaves the previous content
            // as it was.
            closeLoadingLayer();
        }
    };

    private void renderView(CategoryMMSResult mmsResult) {

        // A null result leaves all lists untouched.
        if (mmsResult != null) {
            // Cleared first so a reload replaces the main list; only a non-empty response is
            // copied.
            mCategoryMainList.clear();
            ArrayList<CategoryMainModel> mainTemp = mmsResult.getFullCate();
            if (!ListUtils.isEmpty(mainTemp)) {
                mCategoryMainList.addAll(mainTemp);
            }

            mCategoryMainAdapter.notifyDataSetChanged();

            // The first main category is selected automatically. Its content fills the right pane
            // without a tap.
            if (!ListUtils.isEmpty(mCategoryMainList)) {
                mCurCategoryMain = mCategoryMainList.get(0);
                renderViewSub(mCurCategoryMain);
            }
        }
    }

    private void renderViewSub(CategoryMainModel categoryMainModel) {

        if (categoryMainModel != null) {
            // The overlay is shown on the next UI pass. Message 8, handled below, hides it 1000 ms
            // later. Each render queues its own hide, so a tap at 0 ms and another at 500 ms hide
            // the overlay at about 1000 ms.
            mSubProgressLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSubProgressLayout.setVisibility(View.VISIBLE);
                    mSubHandler.sendEmptyMessageDelayed(8,1000);
                }
            });

            // banner
            mBannerList.clear();
            ArrayList<CategoryBanner> bannerTemp = categoryMainModel.getBanner();
            if (!ListUtils.isEmpty(bannerTemp)) {
                mBannerList.addAll(bannerTemp);
            }
            // Auto-scroll stops before the adapter is swapped. Scrollability is then recomputed: 3
            // banners enable it, 1 banner is shown but stays still, and 0 banners hide the layout.
            mBannerAutoScroll.stopAutoScroll();
            mBannerScrollable = mBannerList.size() > 1;
            mBannerAutoScroll.setCanScroll(mBannerScrollable);
            if (!ListUtils.isEmpty(mBannerList)) {
                mBannerLayout.setVisibility(View.VISIBLE);
                // A new looping adapter is created on every render, and the pager is moved back to
                // page 0.
                mBannerAdapter = new BannerAdapter(getActivity(), mBannerList);
                mBannerAdapter.setInfiniteLoop(true);
                mBannerAutoScroll.setAdapter(mBannerAdapter);
                mBannerAutoScroll.setCurrentItem(0, true);
                if (mBannerScrollable) {
                    mBannerAutoScroll.startAutoScroll();
                }
            } else {
                mBannerLayout.setVisibility(View.GONE);
            }

            // sub
            mSubList.clear();
            // The sub list is always cleared and notified, so a category without second-level
            // entries shows an empty list.
            ArrayList<CategorySub> subTemp = categoryMainModel.getSecond();
            if (!ListUtils.isEmpty(subTemp)) {
                mSubList.addAll(subTemp);
            }
            mSubAdapter.notifyDataSetChanged();

            // brand
            mBrandList.clear();
            ArrayList<CategoryBrand> brandTemp = categoryMainModel.getBrand();
            if (!ListUtils.isEmpty(brandTemp)){
                mBrandList.addAll(brandTemp);
            }
            // With no brands the whole brand block is hidden. The adapter is only notified when
            // there are brands to show.
            if (!ListUtils.isEmpty(mBrandList)) {
                mBrandLayout.setVisibility(View.VISIBLE);
                mBrandAdapter.notifyDataSetChanged();
            } else {
                mBrandLayout.setVisibility(View.GONE);
            }

            // Posted so the jump to the top happens after the new content has been laid out.
            mSubSV.post(new Runnable() {
                @Override
                public void run() {
                    mSubSV.scrollTo(0, 0);
                }
            });
        }
    }

    private AdapterView.OnItemClickListener mCategoryMainItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            // The position indexes mCategoryMainList directly, the same list the adapter displays.
            mCurCategoryMain = mCategoryMainList.get(position);
            // Highlight and scroll are queued on the UI thread. renderViewSub below therefore runs
            // first, synchronously.
            mMainLV.post(new Runnable() {

                @Override
                public void run() {

                    mCategoryMainAdapter.setSelectIndex(position);
                    mCategoryMainAdapter.notifyDataSetChanged();
                    // An offset of 0 scrolls the tapped row to the top edge of the list.
                    mMainLV.smoothScrollToPositionFromTop(position,0);
                }
            });
            renderViewSub(mCurCategoryMain);
        }
    };

    private AdapterView.OnItemClickListener mBrandItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // If the host activity does not implement MMSCategoryHandleListener, the tap does
            // nothing.
            CategoryBrand brand = mBrandList.get(position);
            if (getActivity() instanceof MMSCategoryHandleListener) {
                ((MMSCategoryHandleListener) getActivity()).onSearch(brand);
            }
        }
    };

    /**
     * Registered on the banner pager, but all three callbacks are empty.
     */
    private ViewPager.OnPageChangeListener mBannerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment. Only message 8 is sent in this class.
     */
    private Handler mSubHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // What 0 shows the progress overlay, what 8 hides it, and any other value is ignored.
            switch (msg.what) {
                case 0:
                    mSubProgressLayout.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    mSubProgressLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
}
