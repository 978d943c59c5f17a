/*
 * Shows the shopping cart as an expandable list of shops and items, plus an empty-or-error screen
 * and recommendation panels, kept in step with cart requests made through CartHelper and
 * CartDataManager. Loads start in loadSortedCart or in row views; CartLoadCallback.onSuccess and
 * the row listener's onResponse filter shops by the chosen sort, update the badge, render through
 * renderCartResponse and start follow-up requests for shop names, stock state and extra item info.
 * Edit mode swaps the bottom bar for collect, delete and share actions on the selection held in
 * cartDataManager. Network callbacks change responses under cartLock and hand view work to the
 * activity through postUi.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.mta.KpMtaService;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.auth.sdk.util.SharedPrefs;
import com.jd.kepler.nativelib.common.NetworkErrorHandler;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.CollectionUtils;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.common.utils.NetworkUtils;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.helper.ToastUtil;
import com.jd.kepler.nativelib.module.product.cart.ShoppingCart;
import com.jd.kepler.nativelib.module.shoppingcart.AddressHelper;
import com.jd.kepler.nativelib.module.shoppingcart.CartHelper;
import com.jd.kepler.nativelib.module.shoppingcart.ShoppingCartHelper;
import com.jd.kepler.nativelib.module.shoppingcart.ShoppingStrings;
import com.jd.kepler.nativelib.module.shoppingcart.adapter.ShoppingCartExpandableAdapter;
import com.jd.kepler.nativelib.module.shoppingcart.adapter.SkuFilterAdapter;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartPackSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartPromotion;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartRequest;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponse;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseInfo;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseShop;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSku;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSkuSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.Recommend;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.yanbao.CartResonseNewYB;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.yanbao.CartResponseNewYBCategory;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.PlatformInfo;
import com.jd.kepler.nativelib.module.shoppingcart.promotion.CartDataManager;
import com.jd.kepler.nativelib.module.shoppingcart.promotion.CartManager;
import com.jd.kepler.nativelib.module.shoppingcart.ui.view.CountDownHelper;
import com.jd.kepler.nativelib.module.shoppingcart.ui.view.DoubleSettleAccountsDialog;
import com.jd.kepler.nativelib.module.shoppingcart.ui.view.ListForScrollView;
import com.jd.kepler.nativelib.module.shoppingcart.ui.view.PackSkuView;
import com.jd.kepler.nativelib.module.shoppingcart.ui.view.ShopView;
import com.jd.kepler.nativelib.module.shoppingcart.ui.view.SkuItemView;
import com.jd.kepler.nativelib.module.shoppingcart.ui.view.SkuView;
import com.dalvotia.viewlib.pulltorefresh.PullScrollView;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshScrollView;
import com.jd.kepler.nativelib.widgets.CrossFadeIcon;
import com.jd.kepler.nativelib.widgets.DialogFactory;
import com.jd.kepler.nativelib.widgets.JDDialog;
import com.jd.kepler.nativelib.widgets.JDListView;
import com.jd.kepler.nativelib.widgets.LastSectionExpandListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registered as the scroll listener of cartListView in onCreateView, so that list's scroll events
 * arrive in onScroll2 and onScrollStateChanged2.
 */
public class JDShoppingCartFragment extends Fragment
    implements LastSectionExpandListView.OnListScrollListener
{
    /**
     * Request callback used by full loads, select-all syncs, leaving edit mode and batch delete or
     * collect. onRefresh2 and onFailure fall back to onLoadFailed and onCartLoadError, and
     * onSuccess applies the response only when it belongs to the newest callback.
     */
    class CartLoadCallback
        implements ShoppingCartHelper.CartCallback
    {
        /**
         * Copy of lastRequestTime taken in the constructor, compared with the field again in
         * onSuccess to tell whether a newer callback has been built since.
         */
        private long requestStamp = -2L;
        /**
         * Kind of request: -1 for plain loads and selection syncs, 1 for the batch delete and 2
         * for the batch collect built in confirmBatchAction. Types 1 and 2 also drop the edit-mode
         * selection when their response lands.
         */
        int requestType = -1;

        public void onRefresh2()
        {
            onLoadFailed();
        }

        public void onFailure(String error)
        {
            onCartLoadError(error);
        }

        public void onSuccess(CartResponse cartResponse)
        {
            // Both flags are cleared before the attach and stamp checks, so even a detached or
            // outdated response lets the next loadCart call go through.
            isLoading = false;
            loadPending = false;
            if(!isAdded())
                return;
            // Posted ahead of the stamp check, so reportLaunchTime runs for outdated responses as
            // well.
            postUi(new Runnable() {

                public void run()
                {
                    reportLaunchTime();
                }
            });
            // Outdated responses stop here. Example: a load built at 1000 ms and a select-all sync
            // built at 1200 ms leave lastRequestTime at 1200, so the load's response, stamped
            // 1000, is dropped whenever it arrives.
            if(requestStamp - lastRequestTime != 0L)
                return;
            // The adapter hands this load time to every row view through setTimeOffset in
            // getChildView.
            if(cartAdapter != null)
                cartAdapter.setLastSelectedId(cartResponse.getDataLoadedTime());
            cartDataManager.clearSummaries();
            // Delete (1) and collect (2) acted on exactly the loose skus and packs selected in
            // edit mode, so that selection and the edit-mode select-all box are reset once their
            // response arrives.
            if(requestType == 2 || requestType == 1)
            {
                cartDataManager.clearLooseSkusAndPacks();
                postUi(new Runnable() {

                    public void run()
                    {
                        selectAllButtonEdit.setChecked(false);
                    }
                });
            }
            // cartInfo is replaced under the default sort and after a delete; under sort 1 or 2
            // other requests leave the earlier cartInfo in place, so loadSortedCart can still
            // split its shops into normal and self-operated groups.
            if(isDefaultSort())
                cartInfo = cartResponse.getInfo();
            if(requestType == 1)
                cartInfo = cartResponse.getInfo();
            // With sort 1 the response keeps the self-operated shops and with sort 2 the normal
            // shops; updateSelectShop then runs on the narrowed shop list.
            if(!isDefaultSort() && cartResponse.getInfo() != null)
            {
                if(1 == sortAdapter.getSelectedIndex())
                    cartResponse.getInfo().setCartResponseShops(new ArrayList<>(CartHelper.getSelfOperatedShops(cartResponse.getInfo())));
                else
                if(2 == sortAdapter.getSelectedIndex())
                    cartResponse.getInfo().setCartResponseShops(new ArrayList<>(CartHelper.getNormalShops(cartResponse.getInfo())));
                cartResponse.getInfo().updateSelectShop();
            }
            // The render runs before the follow-up requests, because each of them renders this
            // same response again once its own data has been merged in under cartLock.
            updateCartBadge(cartResponse);
            renderCartResponse(cartResponse);
            fetchShopNamesThenRefresh(cartResponse);
            loadCartExtras(cartResponse);
            // Extended-service info and recommendations are skipped in edit mode and for responses
            // marked as cache.
            if(!editMode && !cartResponse.isCache())
            {
                handleYanbaoInfo(cartResponse);
                loadRecommendForCart(cartResponse);
            }
        }

        /**
         * Building a callback writes lastRequestTime, so every createCallback call supersedes any
         * CartLoadCallback already in flight, even one whose request has not been sent yet. Only
         * the most recently built callback can pass the stamp check in onSuccess.
         */
        public CartLoadCallback(int type)
        {
            lastRequestTime = System.currentTimeMillis();
            requestStamp = lastRequestTime;
            requestType = type;
        }
    }


    private TextView rightTitleTv;
    private CrossFadeIcon editIcon;
    private CartDataManager cartDataManager;
    private RelativeLayout editToCollectLayout;
    private RelativeLayout editToDeleteLayout;
    private RelativeLayout editToShareLayout;
    private LinearLayout showViewLayout;
    private RelativeLayout editViewLayout;
    private CheckBox guessExpandCheck;
    private LinearLayout guessExpandIndexWrap;
    private RelativeLayout recommendLayout;
    private RelativeLayout recommendBottomGap;
    private RelativeLayout guessLikeTopLayout;
    private RelativeLayout recomandLayout;
    private RelativeLayout guessTitleLayout;
    private RelativeLayout guessLikeHorizontal;
    private LinearLayout guessLikeVertical;
    private ViewPager recommendViewPager;
    private LinearLayout recommendCursor;
    private RelativeLayout shopRecommendTopDivider;
    private LinearLayout emptyRecommendWrapUnused;
    private RelativeLayout emptyNoDataLayout;
    private PullScrollView emptyScrollView;
    private ViewPager emptyRecommendPager;
    private RelativeLayout emptyHorizontalLayout;
    private TextView emptyRecommendText;
    private TextView emptyBottomText;
    private TextView emptyStateText;
    private RelativeLayout emptyBottomLayout;
    private RelativeLayout emptyTopDivider;
    private LinearLayout emptyLoadingLayout;
    private LinearLayout emptyHCursor;
    private LinearLayout emptyNextPageLayout;
    private LinearLayout emptyRecWrap;
    private Button emptyLimitButton;
    private Button emptyCollectButton;
    private Button emptyLoginButton;
    /**
     * Set in onCreateView; reportLaunchTime measures elapsed time from here.
     */
    private long launchStartMillis;
    private JDListView guessListView;
    private TextView recommendVerticalText;
    private TextView recommendBottomText;
    private RelativeLayout recommendBottomLayout;
    private LinearLayout recommendLoadingLayout;
    private TextView extraMsgText;
    private TextView userAddressText;
    private ImageView scrollToTopButton;
    private LinearLayout noLoginLayout;
    private LinearLayout loginHeader;
    private Button noLoginButton;
    private View rootView;
    private RelativeLayout loadingLayout;
    private PullToRefreshScrollView emptyRefreshView;
    private ListForScrollView emptyListView;
    private LinearLayout emptyTopLayout;
    private LinearLayout emptyLoginLayout;
    private LinearLayout emptyLoadErrorLayout;
    /**
     * Set in onCreate; the debug log in renderCartResponse reports time elapsed since then.
     */
    long startTimeMillis;
    /**
     * Created in onCreate; guards the changes network callbacks make to a CartResponse, such as
     * stock state and shop names, and the merge into cartInfo.
     */
    private Lock cartLock;
    /**
     * Last unfiltered cart info, read by loadSortedCart to split shops and used as the merge
     * partner in the row listener's onResponse.
     */
    private CartResponseInfo cartInfo;
    private SkuFilterAdapter sortAdapter;
    private TextView sortText;
    private String[] sortOptions;
    private LastSectionExpandListView cartListView;
    private ExpandableListView expandableList;
    private ShoppingCartExpandableAdapter cartAdapter;
    private View selectAllLayout;
    private View selectAllLayoutEdit;
    private ImageButton selectAllButton;
    private CheckBox selectAllButtonEdit;
    private BaseKeplerActivity activity;
    /**
     * Group and child position found by scrollToSelectedSku, read later by the posted
     * setSelectedChild call.
     */
    int selectedShopIndex = 0;
    int selectedSkuIndex = 0;
    /**
     * Action codes matched by the switch in performBatchAction; the delete, collect and share
     * buttons pass 1, 2 and 3.
     */
    private final int actionDelete;
    private final int actionCollect;
    private final int actionShare;
    private View countPriceLayout;
    private TextView originalPriceText;
    private TextView countPriceText;
    private TextView settleButton;
    private TextView showAllSelectText;
    /**
     * Drives the select-all button image outside edit mode; allSelectedEdit drives the edit-mode
     * check box.
     */
    private boolean allSelected;
    private boolean allSelectedEdit;
    /**
     * Set by loadCart and cleared by the response, failure and view-destroy paths; while true,
     * further loadCart calls return at once.
     */
    private boolean isLoading;
    private boolean loadPending;
    private DecimalFormat priceFormat;
    /**
     * The dialog currently shown by this fragment, if any, stored from show listeners so onStop
     * and handleKeyEvent can close it.
     */
    private Dialog dialog;
    /**
     * Stamp of the newest CartLoadCallback; -1 until the first callback is built.
     */
    private long lastRequestTime;
    /**
     * True while the cart is in edit mode; passed to every row view through the adapter and read
     * by several response paths to pick edit-mode behaviour.
     */
    private boolean editMode;
    private boolean firstAttach;
    /**
     * Time of the last accepted click, shared by every button that calls isDoubleClick.
     */
    private long lastClickTime;
    private ArrayList<Recommend> recommendList;
    private ArrayList<Recommend> guessList;
    /**
     * Set by the empty-screen list's onScroll when its last item is visible; read when scrolling
     * stops to decide whether to load more recommendations.
     */
    private boolean atListBottom;
    /**
     * Recommendation paging: loadMoreRecommend requests page currentPage with pageSize items, and
     * scrolling asks for more while currentPage does not exceed maxPage.
     */
    private int currentPage;
    private final int pageSize;
    private int maxPage;
    private ArrayList<Recommend[]> recommendPages;
    /**
     * Vertical scroll offset of the empty screen, saved in onPause, restored during onResume and
     * reset to 0 when a non-empty cart renders.
     */
    private int scrollPosition;
    /**
     * Passed to the CartHelper and CartDataManager requests and to row views; onCartLoadError
     * swaps in a new instance.
     */
    private CartManager cartRequest;
    private int pendingLoadCount;
    private int scrollOffset;
    private boolean loadingMore;
    private View.OnClickListener checkoutClickListener;
    /**
     * Cache of shop names by vender id, read by buildVenderIds and passed to
     * CartHelper.updateShopNames together with the query reply.
     */
    private HashMap<Integer, String> venderNames;

    public JDShoppingCartFragment()
    {
        actionDelete = 1;
        actionCollect = 2;
        actionShare = 3;
        countPriceLayout = null;
        originalPriceText = null;
        countPriceText = null;
        settleButton = null;
        showAllSelectText = null;
        allSelected = false;
        allSelectedEdit = false;
        isLoading = false;
        loadPending = false;
        // Two fixed decimals, e.g. 7.5 formats as "7.50".
        priceFormat = new DecimalFormat("0.00");
        dialog = null;
        lastRequestTime = -1L;
        editMode = false;
        firstAttach = true;
        lastClickTime = 0L;
        recommendList = new ArrayList<>();
        guessList = new ArrayList<>();
        atListBottom = false;
        currentPage = 1;
        pageSize = 10;
        maxPage = 0;
        recommendPages = new ArrayList<>();
        scrollPosition = 0;
        cartRequest = new CartManager();
        pendingLoadCount = 0;
        scrollOffset = 0;
        loadingMore = false;
        // Checkout: a repeated tap is ignored, the tap is tracked, and with nothing checked a
        // toast is shown; otherwise the adapter's selection mode code goes to handleCheckoutCode.
        checkoutClickListener = new View.OnClickListener() {

            public void onClick(View view)
            {
                if(!isDoubleClick())
                {
                    KpMtaService.trackCustomEvent(activity, "MKShoppingCart_GotoBuy", null);
                    if(!cartAdapter.hasCheckedItem())
                    {
                        showToastRes(R.string.cart_not_select_product);
                    } else
                    {
                        int selectMode = cartAdapter.computeSelectionMode();
                        handleCheckoutCode(selectMode);
                    }
                }
            }
        };
        venderNames = new HashMap<>(10);
    }

    /**
     * Returns the view with the given id under root, or null when root is not a ViewGroup or holds
     * no such view. The result type is inferred from the assignment, so callers can assign without
     * a cast.
     */
    private static <T extends View> T findViewSafe(View root, int viewId)
    {
        return root instanceof ViewGroup ? ((ViewGroup)root).findViewById(viewId) : null;
    }

    /**
     * Wires the title edit toggle, batch buttons, recommendation toggles, select-all controls and
     * scroll-to-top. Called from onCreateView after the views it uses, including countPriceLayout
     * and emptyRefreshView, have been looked up.
     */
    private void bindCartListeners()
    {
        settleButton.setOnClickListener(checkoutClickListener);
        // Toggles edit mode. Leaving it re-enables sorting, restores the recommendation views,
        // recomputes the normal select-all state and sends any summaries held by cartDataManager;
        // entering it clears the selection, disables sorting and hides recommendations.
        View.OnClickListener editClickListener = new View.OnClickListener() {

            public void onClick(View view)
            {
                if(isDoubleClick())
                    return;
                if(editMode)
                {
                    sortText.setEnabled(true);
                    sortText.setTextColor(getResources().getColor(R.color.shopping_cart_change_product));
                    rightTitleTv.setText(R.string.shopping_cart_product_edit);
                    editIcon.setLowLayerIconResId(R.drawable.edit_cart);
                    editMode = false;
                    Object tag = recommendLayout.getTag();
                    // With no saved tag, VISIBLE is assumed. Only VISIBLE is restored as VISIBLE,
                    // and any other saved value becomes GONE.
                    int prevVisibility = tag == null ? View.VISIBLE : ((Integer)tag).intValue();
                    int visibility;
                    if(prevVisibility == View.VISIBLE)
                        visibility = View.VISIBLE;
                    else
                        visibility = View.GONE;
                    recommendLayout.setVisibility(visibility);
                    guessLikeTopLayout.setVisibility(visibility);
                    shopRecommendTopDivider.setVisibility(visibility);
                    editViewLayout.setVisibility(View.GONE);
                    showViewLayout.setVisibility(View.VISIBLE);
                    // The normal-mode select-all state is recomputed from the adapter's current
                    // data, since edit mode only kept allSelectedEdit up to date.
                    if(cartAdapter != null)
                    {
                        CartResponseInfo cartInfo = cartAdapter.getCartInfo();
                        if(cartInfo != null)
                            allSelected = allShopsChecked(cartInfo.getCartResponseShops());
                        else
                            allSelected = false;
                    }
                    if(allSelected)
                        selectAllButton.setBackgroundResource(R.drawable.button_i_01);
                    else
                        selectAllButton.setBackgroundResource(R.drawable.button_i_02);
                    // Sku and pack summaries gathered in cartDataManager are sent with
                    // syncSkusThenPacks and a fresh callback that redraws from the reply; with no
                    // summaries the list is just redrawn so row views drop their edit controls.
                    ArrayList skus = new ArrayList<>();
                    ArrayList packs = new ArrayList<>();
                    selectAllButtonEdit.setChecked(false);
                    cartDataManager.clearLooseSkusAndPacks();
                    for(String key : cartDataManager.getSkuSummaries().keySet())
                        skus.add(cartDataManager.getSkuSummaries().get(key));
                    for(String key : cartDataManager.getPackSummaries().keySet())
                        packs.add(cartDataManager.getPackSummaries().get(key));
                    if(skus.size() == 0 && packs.size() == 0)
                    {
                        if(cartAdapter != null)
                            refreshCartList(null, true, getString(R.string.cart_loading), 2);
                    } else
                    {
                        CartHelper.syncSkusThenPacks(cartRequest, activity, skus, packs, createCallback(-1), false, loadingLayout);
                    }
                } else
                {
                    sortText.setEnabled(false);
                    sortText.setTextColor(getResources().getColor(R.color.shopping_cart_gift_btn_disable));
                    selectAllButtonEdit.setChecked(false);
                    cartDataManager.clearLooseSkusAndPacks();
                    // Target and page indexes are reset to -1 on entering edit mode.
                    cartDataManager.setTargetIndex(-1);
                    cartDataManager.setPageIndex(-1);
                    // The current visibility is stored as an Integer tag, which the leaving branch
                    // reads back to restore the recommendation views.
                    recommendLayout.setTag(Integer.valueOf(recommendLayout.getVisibility()));
                    recommendLayout.setVisibility(View.GONE);
                    guessLikeTopLayout.setVisibility(View.GONE);
                    shopRecommendTopDivider.setVisibility(View.GONE);
                    rightTitleTv.setText(R.string.completed);
                    editIcon.setLowLayerIconResId(R.drawable.edit_cart_finish);
                    editMode = true;
                    showViewLayout.setVisibility(View.GONE);
                    editViewLayout.setVisibility(View.VISIBLE);
                    // A busy refresh redraws with the current data, so each row view is rebuilt
                    // with editMode now true.
                    refreshCartList(null, true, getString(R.string.cart_loading), 2);
                }
            }
        };
        rightTitleTv.setOnClickListener(editClickListener);
        editIcon.setOnClickListener(editClickListener);
        editToCollectLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                if(isDoubleClick())
                    return;
                else
                    performBatchAction(actionCollect);
            }
        });
        editToDeleteLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                if(isDoubleClick())
                    return;
                else
                    performBatchAction(actionDelete);
            }
        });
        editToShareLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                // Share is handled only for a natively logged-in user; for anyone else the tap
                // does nothing.
                if(!isDoubleClick() && SharedPrefs.getInstance().isNativeLoggedIn())
                    performBatchAction(actionShare);
            }
        });
        // Taps on the title row and on the wrapper are forwarded to the expand check box, whose
        // listener does the toggling.
        guessTitleLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                guessExpandCheck.performClick();
            }
        });
        guessExpandIndexWrap.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                guessExpandCheck.performClick();
            }
        });
        guessExpandCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The panel state is read from recomandLayout.isShown() rather than from
                // isChecked, so the toggle follows what is on screen. A tap within 800 ms of the
                // last accepted click, or while the wrapper is not visible, changes nothing.
                if(guessExpandIndexWrap.getVisibility() == View.VISIBLE && !isDoubleClick())
                {
                    if(recomandLayout == null || !recomandLayout.isShown())
                    {
                        expandRecommend();
                    } else
                    {
                        recomandLayout.setVisibility(View.GONE);
                        guessExpandCheck.setBackgroundResource(R.drawable.cart_recommond_down_selector);
                        // After collapsing, the root view is invalidated and laid out again 10 ms
                        // later so it picks up the smaller panel.
                        postUiDelayed(new Runnable() {

                            public void run()
                            {
                                if(rootView != null)
                                {
                                    rootView.invalidate();
                                    rootView.requestLayout();
                                }
                            }
                        }, 10);
                    }
                }
            }
        });
        // Select-all outside edit mode goes to the server: syncCartInfoAlt when every shop is
        // checked and syncCartInfo otherwise, both with the adapter's current info and a fresh
        // callback that redraws from the reply.
        selectAllButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                KpMtaService.trackCustomEvent(activity, "MKShoppingCart_SelectAll", null);
                if(cartAdapter != null)
                {
                    if(allSelected)
                        CartHelper.syncCartInfoAlt(cartRequest, cartAdapter.getCartInfo(), activity, createCallback(-1), loadingLayout);
                    else
                        CartHelper.syncCartInfo(cartRequest, cartAdapter.getCartInfo(), activity, createCallback(-1), loadingLayout);
                }
            }
        });
        // Edit-mode select-all stays local: checking caches every shop's items in cartDataManager,
        // unchecking resets its maps, and both just redraw the list without a request.
        selectAllButtonEdit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                boolean checked = ((CheckBox)v).isChecked();
                if(checked)
                {
                    if(cartAdapter != null && cartAdapter.getCartInfo() != null)
                    {
                        cartDataManager.cacheShops(cartAdapter.getCartInfo().getCartResponseShops());
                        refreshCartList(null, true, getString(R.string.cart_loading), 2);
                    }
                } else
                {
                    cartDataManager.resetCartMaps();
                    refreshCartList(null, true, getString(R.string.cart_loading), 2);
                }
            }
        });
        // Both layouts sit inside countPriceLayout and forward their taps to the matching
        // select-all button, widening the tap area.
        selectAllLayout = countPriceLayout.findViewById(R.id.cart_select_all_layout);
        selectAllLayoutEdit = countPriceLayout.findViewById(R.id.cart_select_all_layout_edit);
        selectAllLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                selectAllButton.performClick();
            }
        });
        selectAllLayoutEdit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                selectAllButtonEdit.performClick();
            }
        });
        // On the empty screen, 33 is View.FOCUS_UP, so fullScroll moves the scroll view to its
        // top; otherwise the cart list jumps to its first row.
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                if(emptyRefreshView.getVisibility() == View.VISIBLE)
                {
                    if(emptyListView != null)
                        emptyListView.setSelection(0);
                    if(emptyScrollView != null)
                        emptyScrollView.fullScroll(33);
                } else
                if(expandableList != null)
                    expandableList.setSelectionFromTop(0, 0);
            }
        });
    }

    /**
     * Wires the empty screen: pull-to-refresh reloads with the current sort, scrolling hands
     * control between the scroll view and its inner list, and reaching the list bottom asks for
     * the next recommendation page.
     */
    private void bindEmptyListeners()
    {
        emptyRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PullScrollView>() {

            public void onRefresh(PullToRefreshBase<PullScrollView> refreshView)
            {
                loadSortedCart(sortAdapter.getSelectedIndex());
            }
        });
        emptyScrollView.setOnMyScrollListener(new PullScrollView.OnMyScrollListener() {

            public void onScroll(int l, int t, int oldl, int oldt)
            {
                // setParentIdle turns true once the inner list is shown and scrolled past its
                // switch height; every branch sets the scroll-to-top button to GONE.
                if(emptyListView.isShown() && emptyListView.isPastSwitchHeight())
                {
                    emptyListView.setParentIdle(true);
                    if(emptyListView.isAtTop())
                        scrollToTopButton.setVisibility(View.GONE);
                    else
                        scrollToTopButton.setVisibility(View.GONE);
                } else
                {
                    emptyListView.setParentIdle(false);
                    scrollToTopButton.setVisibility(View.GONE);
                }
            }
        });
        // Both shortcut buttons start hidden.
        emptyLimitButton.setVisibility(View.GONE);
        emptyLimitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                CartDataManager.showToastMessage(activity);
            }
        });
        emptyCollectButton.setVisibility(View.GONE);
        emptyCollectButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
            }
        });
        emptyLoginButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
            }
        });
        emptyListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // scrollState 0 is SCROLL_STATE_IDLE: a page is requested when scrolling stops at
                // the bottom, currentPage is within maxPage and no load is marked. With the
                // starting values currentPage 1 and maxPage 0 this check fails.
                if(atListBottom && scrollState == 0 && currentPage <= maxPage && !loadingMore)
                {
                    loadingMore = true;
                    loadMoreRecommend();
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Example: first visible 12 plus 8 visible equals 20 items in total, so the bottom
                // is reached; first visible 11 with the same counts clears the flag.
                if(firstVisibleItem + visibleItemCount == totalItemCount)
                    atListBottom = true;
                else
                    atListBottom = false;
            }
        });
    }

    /**
     * Shows the recommendation panel, flips the arrow image to its up state and moves the cart
     * list, using cartListView's bottom edge as the selection position.
     */
    private void expandRecommend()
    {
        if(recomandLayout != null)
            recomandLayout.setVisibility(View.VISIBLE);
        guessExpandCheck.setBackgroundResource(R.drawable.cart_recommond_up_selecttor);
        Rect rect = new Rect();
        guessLikeTopLayout.getGlobalVisibleRect(rect);
        int height = rect.bottom - rect.top;
        expandableList.setSelection(cartListView.getBottom());
    }

    /**
     * Counts the edit-mode selection first; with nothing selected a toast is shown and no dialog
     * opens. Delete and collect ask for confirmation with the count in the message, while action 3
     * goes straight to clearCartSelection.
     */
    private void performBatchAction(int type)
    {
        int count = countSelectedItems();
        if(count == 0)
        {
            ToastUtil.showShortToastRes(getActivity(), R.string.shopping_cart_delete_zero_product);
            return;
        }
        switch(type)
        {
        case 1:
            confirmBatchAction(getString(R.string.product_delete_string, Integer.valueOf(count)), 1);
            break;
        case 2:
            confirmBatchAction(getString(R.string.product_collect_string, Integer.valueOf(count)), 2);
            break;
        case 3:
            clearCartSelection();
            break;
        default:
            break;
        }
    }

    /**
     * Each loose sku counts as one item; a pack whose sType is "4" counts as one, and any other
     * pack counts each sku it holds. Example: 2 loose skus, one "4" pack and one pack of 3 skus
     * give 2 + 1 + 3 = 6.
     */
    private int countSelectedItems()
    {
        int total = 0 + cartDataManager.getLooseSkus().size();
        for(Map.Entry<String, CartPackSummary> entry : cartDataManager.getPacksById().entrySet())
        {
            CartPackSummary pack = entry.getValue();
            total = "4".equals(pack.getsType()) ? total + 1 : pack.getSkus().size() + total;
        }

        return total;
    }

    /**
     * Confirmation dialog for delete (type 1) or collect (type 2). Confirming copies the selected
     * loose skus and packs into lists and sends them with a callback of the same type, which
     * resets the selection when the reply is applied.
     */
    private void confirmBatchAction(String message, final int type)
    {
        final JDDialog dialog = DialogFactory.getInstance().createConfirmDialog(activity, message, getString(R.string.cancel), getString(R.string.ok));
        dialog.setNegativeClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                if(2 == type)
                {
                }
                dialog.dismiss();
            }
        });
        dialog.setPositiveClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                // Each list stays null when its map is empty, so the request helpers receive null
                // rather than an empty list.
                ArrayList<CartPackSummary> packs = null;
                Collection<CartSkuSummary> skuValues = cartDataManager.getLooseSkus().values();
                Collection<CartPackSummary> packValues = cartDataManager.getPacksById().values();
                StringBuilder info = new StringBuilder();
                Iterator<CartSkuSummary> iterator;
                ArrayList<CartSkuSummary> skus;
                if(skuValues != null && skuValues.size() > 0 && (iterator = skuValues.iterator()) != null)
                {
                    skus = new ArrayList<>();
                    while(iterator.hasNext())
                    {
                        CartSkuSummary sku = iterator.next();
                        skus.add(sku);
                        // Collects the chosen sku ids comma-joined: skus 101 and 202 give
                        // "101,202,", and the delete branch drops the trailing comma to leave
                        // "101,202". Pack entries add ids only for elements that are
                        // CartSkuSummary.
                        info.append(sku.getSkuId() + ",");
                    }
                } else
                {
                    skus = null;
                }
                if(packValues != null && packValues.size() > 0)
                {
                    Iterator<CartPackSummary> packIterator = packValues.iterator();
                    if(packIterator != null)
                    {
                        packs = new ArrayList<>();
                        while(packIterator.hasNext())
                        {
                            CartPackSummary pack = packIterator.next();
                            packs.add(pack);
                            ArrayList<? super CartSkuSummary> packSkus = pack.getSkus();
                            int size = packSkus.size();
                            for(int i = 0; i < size; i++)
                            {
                                Object sku = packSkus.get(i);
                                if(sku instanceof CartSkuSummary)
                                    info.append(((CartSkuSummary)sku).getSkuId() + ",");
                            }
                        }
                    }
                }
                if(2 == type)
                    CartDataManager.collectFollowedItems(cartRequest, activity, skus, packs, createCallback(2), loadingLayout);
                else
                if(1 == type)
                {
                    if(!TextUtils.isEmpty(info))
                        info.deleteCharAt(info.length() - 1);
                    CartHelper.syncSkusAndPacks(cartRequest, activity, skus, packs, createCallback(1), loadingLayout);
                }
                dialog.dismiss();
            }
        });
        // Recording the dialog once it shows lets onStop and the back key close it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            public void onShow(DialogInterface dialog1)
            {
                JDShoppingCartFragment.this.dialog = dialog;
            }
        });
        // The dialog is shown only while the fragment is attached.
        if(isAdded())
            dialog.show();
    }

    /**
     * Maps the adapter's selection mode to a checkout path: 10 calls settleCart(true), 30 opens
     * the DoubleSettleAccountsDialog and records it once shown, and any other code calls
     * settleCart(false).
     */
    private void handleCheckoutCode(int rule)
    {
        if(rule == 10 || rule == 30)
        {
            if(rule == 10)
                settleCart(true);
            else
            if(rule == 30)
                DoubleSettleAccountsDialog.show(activity, cartAdapter, true, "", new DialogInterface.OnShowListener() {

                    public void onShow(DialogInterface dialog)
                    {
                        JDShoppingCartFragment.this.dialog = (Dialog)dialog;
                    }
                });
        } else
        {
            settleCart(false);
        }
    }

    /**
     * Checkout starts only when the adapter holds cart info; the flag is passed on to
     * CartHelper.showMergeCart.
     */
    private void settleCart(boolean isOverPromotion)
    {
        if(cartAdapter != null && cartAdapter.getCartInfo() != null)
            CartHelper.showMergeCart(isOverPromotion, activity);
    }

    /**
     * Info with shops switches to the cart list and fills totals, share and promotion rows; info
     * with no shops shows the empty screen; null info changes nothing. It can run on a network
     * callback, so view work is posted, while applyPendingPromotion and updateSelectState run on
     * the caller's thread.
     */
    private void renderCartResponse(final CartResponse cartResponse)
    {
        final CartResponseInfo info = cartResponse.getInfo();
        if(info != null && hasItems(info.getCartResponseShops()))
        {
            // Reset so the next empty screen starts scrolled to the top.
            scrollPosition = 0;
            scrollOffset = 0;
            postUi(new Runnable() {

                public void run()
                {
                    if(cartListView.getVisibility() == View.GONE)
                        cartListView.setVisibility(View.VISIBLE);
                    // Height and switch height 0 collapse the empty-screen list while the cart
                    // list is shown.
                    emptyListView.getLayoutParams().height = 0;
                    emptyListView.setSwitchHeight(0);
                    emptyRefreshView.setVisibility(View.GONE);
                    // parsePrice turns unparsable text into 0, so a bad reprice selects the
                    // single-price text below.
                    double price = parsePrice(info.getPrice());
                    double reprice = parsePrice(info.getRePrice());
                    int shopCount = info.getCheckedWareNum();
                    // Counts above 99 are capped for display: 120 shows as "99+", 7 as "7".
                    String shopCountString = shopCount > 99 ? "99+" : "" + shopCount;
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6F);
                    SpannableStringBuilder settlementInfo = new SpannableStringBuilder(getString(R.string.settle_accounts_value, shopCountString));
                    // Only the text from index 2 onward is scaled to 0.6, so the first two
                    // characters keep their full size.
                    settlementInfo.setSpan(sizeSpan, 2, settlementInfo.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    settleButton.setText(settlementInfo);
                    // Bit 0 of specialId decides the share action; INVISIBLE keeps its space in
                    // the edit bar. Example: specialId 9 has bit 0 set, so share shows.
                    if((info.getSpecialId() & 1) == 1)
                        editToShareLayout.setVisibility(View.VISIBLE);
                    else
                        editToShareLayout.setVisibility(View.INVISIBLE);
                    // With a promotion tip shown, the gap under the recommendations grows from 10
                    // to 20 pixels, since layout params are in pixels, leaving room for the tip.
                    if(hasPanicPromotion(info).booleanValue())
                    {
                        extraMsgText.setText(info.getPanicPromotion().getTip());
                        extraMsgText.setVisibility(View.VISIBLE);
                        recommendBottomGap.getLayoutParams().height = (int)(10.0F + 10.0F);
                    } else
                    {
                        recommendBottomGap.getLayoutParams().height = (int)10.0F;
                        extraMsgText.setVisibility(View.GONE);
                    }
                    // Without a positive reprice the single-value text is used; price 59.9 with
                    // reprice 10 fills the two-value text with "59.90" and "10.00".
                    if(reprice <= 0.0D)
                        originalPriceText.setText(getString(R.string.cart_count_price_reprice_2, formatPrice(Double.valueOf(price))));
                    else
                        originalPriceText.setText(getString(R.string.cart_count_price_reprice, formatPrice(Double.valueOf(price)), formatPrice(Double.valueOf(reprice))));
                    SpannableStringBuilder countPriceInfo = new SpannableStringBuilder(getString(R.string.cart_count_price, cartResponse.getInfo().getPriceShow()));
                    // The color span starts at index 3, so the first three characters keep the
                    // default color.
                    countPriceInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6f72")), 3, countPriceInfo.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    countPriceText.setText(countPriceInfo);
                    setViewsVisibility(View.VISIBLE, recommendLayout, recommendBottomGap);
                    // busy false installs the new info in the adapter and jumps to any pending
                    // sku; the groups are then expanded so every shop's items show.
                    refreshCartList(info, false, getString(R.string.cart_loading), 2);
                    expandAllGroups();
                    // Debug log of the time elapsed since onCreate.
                    DebugLog.logError("\u8D2D\u7269\u8F66", "\u6240\u6709\u540C\u6B65\u4FE1\u606F" + (System.currentTimeMillis() - startTimeMillis));
                }
            });
            // These run on the calling thread; only their view changes are posted.
            applyPendingPromotion(cartResponse);
            updateSelectState(cartResponse);
        } else
        if(info != null && !hasItems(info.getCartResponseShops()))
            showEmptyCart();
    }

    /**
     * Switches to the empty screen: ends refresh animations, hides the title edit controls, totals
     * bar, login and error rows, shows the no-data rows, then clears recommendPages and asks for a
     * recommendation page.
     */
    private void showEmptyCart()
    {
        postUi(new Runnable() {

            public void run()
            {
                emptyRefreshView.onRefreshComplete();
                cartListView.onRefreshComplete();
                emptyStateText.setText(getString(R.string.cart_empty_tip));
                rightTitleTv.setVisibility(View.GONE);
                editIcon.setVisibility(View.GONE);
                countPriceLayout.setVisibility(View.GONE);
                if(SharedPrefs.getInstance().isNativeLoggedIn())
                    emptyLoginLayout.setVisibility(View.GONE);
                else
                    emptyLoginLayout.setVisibility(View.GONE);
                cartListView.setVisibility(View.GONE);
                emptyLoadErrorLayout.setVisibility(View.GONE);
                emptyRecWrap.setVisibility(View.VISIBLE);
                emptyNextPageLayout.setVisibility(View.VISIBLE);
                emptyNoDataLayout.setVisibility(View.VISIBLE);
                emptyRefreshView.setVisibility(View.VISIBLE);
            }
        });
        if(recommendPages != null)
            recommendPages.clear();
        loadMoreRecommend();
    }

    /**
     * Skips responses with no sku ids. Otherwise asks for extra sku info; when the reply has a
     * JSON body, stock state is merged into the response under cartLock and the response is
     * rendered again if CartHelper.updateStockState reports a change. Request errors leave the
     * cart as drawn.
     */
    private void loadCartExtras(final CartResponse cartResponse)
    {
        if(cartResponse == null || cartResponse.getInfo() == null || CollectionUtils.isEmpty(cartResponse.getInfo().getAllSkuId()))
            return;
        NetworkErrorHandler errorHandler = new NetworkErrorHandler() {

            public void onEnd(HttpGroup.HttpResponse response)
            {
                if(response != null && response.getJsonProxy() != null)
                {
                    boolean callRenderCartReponse;
                    cartLock.lock();
                    try
                    {
                        callRenderCartReponse = CartHelper.updateStockState(response, cartResponse);
                    }
                    finally
                    {
                        cartLock.unlock();
                    }
                    if(callRenderCartReponse)
                        renderCartResponse(cartResponse);
                }
            }

            public void onError(HttpGroup.HttpError e)
            {
            }
        };
        CartHelper.requestSkuInfo(cartResponse, errorHandler, activity.getHttpGroupaAsynPool());
    }

    /**
     * Returns true only when the info has a panic promotion with a non-empty tip and some checked
     * sku carries the value-8 bit of specialId, checking loose skus and skus inside suits whose
     * sType is not "4".
     */
    public Boolean hasPanicPromotion(CartResponseInfo cartInfo)
    {
        if(cartInfo != null && cartInfo.getPanicPromotion() != null && !TextUtils.isEmpty(cartInfo.getPanicPromotion().getTip()))
        {
            for(CartResponseShop shop : cartInfo.getCartResponseShops())
            {
                if(shop == null)
                    continue;
                for(Object product : shop.getCartSummary())
                {
                    if(product == null)
                        continue;
                    if(product instanceof CartResponseSku)
                    {
                        CartResponseSku sku = (CartResponseSku)product;
                        // Example: specialId 9 (binary 1001) gives 9 & 8 = 8, so a checked sku
                        // with it returns true; specialId 5 gives 0 and is passed over.
                        if(sku != null && sku.isChecked() && (sku.getSpecialId() & 8) == 8)
                            return Boolean.valueOf(true);
                    } else
                    if(product instanceof CartResponseSuit)
                    {
                        CartResponseSuit suit = (CartResponseSuit)product;
                        if(TextUtils.equals(suit.getsType(), "4"))
                            continue;
                        int size = suit.getSkus() != null ? suit.getSkus().size() : 0;
                        for(int si = 0; si < size; si++)
                        {
                            CartResponseSku sku = (CartResponseSku)suit.getSkus().get(si);
                            if(sku != null && sku.isChecked() && (sku.getSpecialId() & 8) == 8)
                                return Boolean.valueOf(true);
                        }
                    }
                }
            }
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(false);
    }

    /**
     * Replays a promotion choice saved while logged out (see onPromotionSelected): once logged in,
     * a saved sku and promotion go to handlePromotion with the saved suit if any. The extras are
     * cleared whether or not they were replayed, and sortIndex 100 while logged in opens the
     * combine-order flow for the platform shop.
     */
    private void applyPendingPromotion(CartResponse cartResponse)
    {
        HashMap<String, Object> extras = cartDataManager.getExtras();
        if(extras != null && extras.size() > 0)
        {
            if(SharedPrefs.getInstance().isNativeLoggedIn())
            {
                CartPackSummary extraSuit = (CartPackSummary)extras.get("suit");
                CartSkuSummary extraSku = (CartSkuSummary)extras.get("sku");
                CartPromotion extraPromotion = (CartPromotion)extras.get("promotion");
                if(extraSuit == null)
                {
                    if(extraSku != null && extraPromotion != null)
                        handlePromotion(null, extraSku, extraPromotion);
                } else
                if(extraSku != null && extraPromotion != null)
                    handlePromotion(extraSuit, extraSku, extraPromotion);
            }
            cartDataManager.getExtras().clear();
        }
        if(cartDataManager.getSortIndex() == 100 && SharedPrefs.getInstance().isNativeLoggedIn())
        {
            CartResponseShop platformShop = CartDataManager.findPlatformShop(cartResponse.getInfo().getCartResponseShops());
            if(platformShop != null)
                CartDataManager.openCombineOrder(activity, platformShop);
        }
        // Reset after each render, so the combine-order flow opens once for each time sortIndex is
        // set to 100.
        cartDataManager.setSortIndex(-1);
    }

    /**
     * Computes the select-all state for the current mode on the calling thread, then posts the
     * matching control state, brings back the title edit controls that showEmptyCart hides, and
     * shows the totals bar.
     */
    private void updateSelectState(CartResponse cartResponse)
    {
        if(editMode)
            allSelectedEdit = cartDataManager.extractAllShops(cartResponse.getInfo().getCartResponseShops());
        else
            allSelected = allShopsChecked(cartResponse.getInfo().getCartResponseShops());
        postUi(new Runnable() {

            public void run()
            {
                if(editMode)
                {
                    if(allSelectedEdit)
                        selectAllButtonEdit.setChecked(true);
                    else
                        selectAllButtonEdit.setChecked(false);
                } else
                if(allSelected)
                    selectAllButton.setBackgroundResource(R.drawable.button_i_01);
                else
                    selectAllButton.setBackgroundResource(R.drawable.button_i_02);
                if(rightTitleTv.getVisibility() == View.GONE)
                {
                    rightTitleTv.setVisibility(View.VISIBLE);
                    editIcon.setVisibility(View.VISIBLE);
                }
                countPriceLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Cancels the tracked dialog and every countdown timer held by CountDownHelper when the
     * fragment stops.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if(dialog != null && dialog.isShowing())
        {
            dialog.cancel();
            dialog = null;
        }
        HashMap<String, CountDownTimer> timers = CountDownHelper.getTimers();
        if(timers != null)
        {
            for(Map.Entry<String, CountDownTimer> entry : timers.entrySet())
                entry.getValue().cancel();
        }
    }

    /**
     * Null or empty lists count as not all selected, and null entries are skipped. Examples:
     * [checked, null, checked] gives true, [checked, unchecked] gives false, and a list of only
     * nulls gives true.
     */
    private boolean allShopsChecked(ArrayList<CartResponseShop> shops)
    {
        if(shops == null || shops.size() == 0)
        {
            return false;
        } else
        {
            for(CartResponseShop shop : shops)
            {
                if(shop != null && !shop.isChecked())
                    return false;
            }

            return true;
        }
    }

    /**
     * busy true just redraws the adapter's current data; busy false first installs info and
     * afterwards jumps to the pending sku. Both end any pull-to-refresh animation. Synchronized on
     * the fragment, and exceptions are logged and swallowed, leaving the list as it was drawn.
     */
    protected synchronized void refreshCartList(CartResponseInfo info, boolean busy, String loadingText, int action)
    {
        try
        {
            if(cartAdapter != null)
            {
                if(!busy)
                    cartAdapter.setCartInfo(info);
                emptyRefreshView.onRefreshComplete();
                cartListView.onRefreshComplete();
                cartAdapter.notifyDataSetChanged();
                if(!busy)
                    scrollToSelectedSku(info);
            }
        }
        catch(Exception e)
        {
            DebugLog.logError("ShoppingCartNewActivity", e.getMessage());
        }
    }

    /**
     * Finds the sku whose id equals cartDataManager's cart key, as a loose child or inside a suit,
     * and posts a jump to it; for a sku inside a suit the suit's child index is used. Example: key
     * "202" in the suit at child 3 of shop 1 selects (1, 3). Once the guard passes the key is
     * cleared, so each key causes one jump.
     */
    private void scrollToSelectedSku(CartResponseInfo cartInfo)
    {
        if(TextUtils.isEmpty(cartDataManager.getCartKey()) || cartInfo == null || cartInfo.getCartResponseShops() == null)
            return;
        ArrayList<CartResponseShop> shops = cartInfo.getCartResponseShops();
        int shopCount = shops.size();
        boolean foundSelection = false;
        // The break is repeated at every loop level so the first match in shop and child order
        // wins.
        for(int i = 0; i < shopCount; i++)
        {
            ArrayList cartSummary = shops.get(i).getCartSummary();
            if(cartSummary == null)
                continue;
            int size = cartSummary.size();
            for(int j = 0; j < size; j++)
            {
                Object entry = cartSummary.get(j);
                if(entry == null)
                    continue;
                if(entry instanceof CartResponseSku)
                {
                    CartResponseSku sku = (CartResponseSku)entry;
                    if(sku.getSkuId().equals(cartDataManager.getCartKey()))
                    {
                        selectedShopIndex = i;
                        selectedSkuIndex = j;
                        foundSelection = true;
                        break;
                    }
                } else
                if(entry instanceof CartResponseSuit)
                {
                    ArrayList suitSkus = ((CartResponseSuit)entry).getSkus();
                    if(suitSkus == null)
                        continue;
                    int rSkuSize = suitSkus.size();
                    for(int k = 0; k < rSkuSize; k++)
                    {
                        Object rSkuObj = suitSkus.get(k);
                        if(rSkuObj instanceof CartResponseSku && ((CartResponseSku)rSkuObj).getSkuId().equals(cartDataManager.getCartKey()))
                        {
                            selectedShopIndex = i;
                            selectedSkuIndex = j;
                            foundSelection = true;
                            break;
                        }
                    }
                    if(foundSelection)
                        break;
                }
            }

            if(foundSelection)
                break;
        }

        if(foundSelection && expandableList != null)
            postUi(new Runnable() {

                public void run()
                {
                    expandableList.setSelectedChild(selectedShopIndex, selectedSkuIndex, true);
                }
            });
        cartDataManager.setCartKey("");
    }

    /**
     * Builds extended-service entries from the response's platform infos into cartDataManager's
     * yanbao map, then posts a redraw. Returns early when the cart has no skus, suits or gifts, or
     * the fragment is detached.
     */
    private synchronized void handleYanbaoInfo(CartResponse cartResponse)
    {
        if(cartResponse == null || cartResponse.getInfo() == null)
            return;
        if(!hasItems(cartResponse.getInfo().getSkus()) && !hasItems(cartResponse.getInfo().getSuits()) && !hasItems(cartResponse.getInfo().getGifts()) || !isAdded())
        {
            return;
        }
        List<PlatformInfo> platformInfos = cartResponse.getCartView().getPlatformInfos();
        if(!CollectionUtils.isEmpty(platformInfos))
        {
            for(PlatformInfo pf : platformInfos)
            {
                String key;
                // The key is the sku id alone, or the rSuitId followed directly by the sku id;
                // e.g. suit "S1" with sku "101" gives "S1101".
                if(TextUtils.isEmpty(pf.getrSuitId()))
                    key = pf.getSkuId();
                else
                    key = pf.getrSuitId() + pf.getSkuId();
                CartResonseNewYB cartResonseNewYB = cartDataManager.getYanbaoMap().get(key);
                if(cartResonseNewYB == null)
                {
                    cartResonseNewYB = new CartResonseNewYB(pf);
                    cartDataManager.getYanbaoMap().put(key, cartResonseNewYB);
                }
                // A category is added only when none with the same skuId, rSuitId and brandId
                // exists, compared null-safely, so repeated responses do not stack duplicates.
                boolean exists = false;
                Iterator<CartResponseNewYBCategory> categoryIterator = cartResonseNewYB.getCategories().iterator();
                while(categoryIterator.hasNext())
                {
                    CartResponseNewYBCategory c = categoryIterator.next();
                    if(ShoppingStrings.equalsNullSafe(c.getSkuId(), pf.getSkuId()) && ShoppingStrings.equalsNullSafe(c.getrSuitId(), pf.getrSuitId()) && ShoppingStrings.equalsNullSafe(c.getBrandId(), pf.getBrandId()))
                    {
                        exists = true;
                        break;
                    }
                }
                if(!exists)
                    cartResonseNewYB.getCategories().add(new CartResponseNewYBCategory(pf));
            }
        }
        // The redraw is posted even when there are no platform infos.
        postUi(new Runnable() {

            public void run()
            {
                refreshCartList(null, true, getString(R.string.cart_loading), 2);
            }
        });
    }

    /**
     * Null and empty lists both count as having no items.
     */
    private boolean hasItems(ArrayList items)
    {
        return items != null && items.size() > 0;
    }

    /**
     * Creates the list adapter and attaches it to expandableList. Child type 0 is a loose sku, 1 a
     * suit and 2 the shop's price row; each sku or suit row binds a fresh view helper to the
     * recycled view, feeds it edit mode, limits, shop, cart manager and load time, and calls reset
     * after every setter.
     */
    private void initAdapter()
    {
        // One listener shared by every row helper, so their events all reach the fragment through
        // createSkuListener.
        final SkuView.SkuViewListener skuListener = createSkuListener();
        cartAdapter = new ShoppingCartExpandableAdapter() {

            private DecimalFormat decimalFormat = new DecimalFormat("0.00");

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
            {
                CartResponseShop shop = getShop(groupPosition);
                switch(getChildType(groupPosition, childPosition))
                {
                case 0:
                {
                    // The base adapter builds a view for this child type only when no recycled
                    // view is offered.
                    if(convertView == null)
                        convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
                    CartResponseSku sku = (CartResponseSku)getChild(groupPosition, childPosition);
                    SkuItemView child = new SkuItemView(activity, sku, convertView, cartDataManager);
                    child.setItemSize(groupPosition, childPosition);
                    child.setListener(skuListener);
                    child.setEditing(editMode);
                    child.setLimitBookNum(getCartInfo().getLimitBookNum().intValue());
                    child.setLimitNotBookNum(getCartInfo().getLimitNotBookNum());
                    child.setContainer(loadingLayout);
                    child.setShop(shop);
                    child.setSelectable(isLastChild);
                    child.setFragment(JDShoppingCartFragment.this);
                    child.setCartManager(cartRequest);
                    child.setTimeOffset(getLastSelectedId());
                    child.reset();
                    break;
                }
                case 1:
                {
                    if(convertView == null)
                        convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
                    CartResponseSuit suit = (CartResponseSuit)getChild(groupPosition, childPosition);
                    PackSkuView packItem = new PackSkuView(activity, suit, convertView, cartDataManager);
                    packItem.setListener(skuListener);
                    packItem.setEditing(editMode);
                    packItem.setItemSize(groupPosition, childPosition);
                    packItem.setLimitBookNum(getCartInfo().getLimitBookNum().intValue());
                    packItem.setLimitNotBookNum(getCartInfo().getLimitNotBookNum());
                    packItem.setContainer(loadingLayout);
                    packItem.setShop(shop);
                    packItem.setSelectable(isLastChild);
                    packItem.setCartManager(cartRequest);
                    packItem.setFragment(JDShoppingCartFragment.this);
                    packItem.setTimeOffset(getLastSelectedId());
                    packItem.reset();
                    break;
                }
                case 2:
                {
                    if(convertView == null)
                        convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
                    TextView countPriceText = (TextView)JDShoppingCartFragment.findViewSafe(convertView, R.id.cart_product_other_count_price_tv);
                    TextView cutPriceText = (TextView)JDShoppingCartFragment.findViewSafe(convertView, R.id.cart_product_other_cut_price_tv);
                    // The label prefix is followed by the vendor price with two decimals, e.g. a
                    // vendor price of 88 gives "88.00".
                    String priceText = "\u5E94\u4ED8:\uFFE5".concat(decimalFormat.format(shop.getVendorPrice()));
                    SpannableString spannablePriceText = new SpannableString(priceText);
                    // The red color starts at index 3, after the first three characters of the
                    // label.
                    spannablePriceText.setSpan(new ForegroundColorSpan(Color.RED), 3, priceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    countPriceText.setText(spannablePriceText);
                    // Cashback shows only when positive; INVISIBLE keeps the row height unchanged.
                    if(shop.getKpVendorCashback() > 0.0D)
                    {
                        cutPriceText.setVisibility(View.VISIBLE);
                        cutPriceText.setText("\u4F18\u60E0:\uFFE5".concat(decimalFormat.format(shop.getKpVendorCashback())));
                    } else
                    {
                        cutPriceText.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                default:
                    break;
                }
                return convertView;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
            {
                if(convertView == null)
                    convertView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
                CartResponseShop shop = getShop(groupPosition);
                if(shop != null)
                {
                    ShopView view = new ShopView(activity, shop, convertView, cartDataManager);
                    view.setListener(skuListener);
                    view.setEditing(editMode);
                    // setItemSize gets -1 in place of a child position for the shop row.
                    view.setItemSize(groupPosition, -1);
                    view.setLimitBookNum(getCartInfo().getLimitBookNum().intValue());
                    view.setLimitNotBookNum(getCartInfo().getLimitNotBookNum());
                    view.setContainer(loadingLayout);
                    view.setShop(shop);
                    view.setCartManager(cartRequest);
                    view.setFragment(JDShoppingCartFragment.this);
                    view.reset();
                }
                return convertView;
            }
        };
        expandableList.setAdapter(cartAdapter);
    }

    private CartLoadCallback createCallback(int requestType)
    {
        return new CartLoadCallback(requestType);
    }

    /**
     * Listener shared by all row views. onCountChanged redraws and syncs the edit-mode check box;
     * onPromotionSelected handles the choice now or saves it for applyPendingPromotion; onResponse
     * renders replies to requests made by row views.
     */
    private SkuView.SkuViewListener createSkuListener()
    {
        return new SkuView.SkuViewListener() {

            public void onCountChanged(int status)
            {
                refreshCartList(null, true, getString(R.string.cart_loading), 2);
                // The edit check box is checked when cartDataManager reports every shop extracted
                // from the adapter's info, and unchecked otherwise.
                if(cartAdapter != null && cartAdapter.getCartInfo() != null && cartDataManager.extractAllShops(cartAdapter.getCartInfo().getCartResponseShops()))
                    selectAllButtonEdit.setChecked(true);
                else
                    selectAllButtonEdit.setChecked(false);
            }

            public void onError(String error)
            {
                onCartLoadError(error);
            }

            public void onDialogShown(Dialog dialog)
            {
                JDShoppingCartFragment.this.dialog = dialog;
            }

            public void onEditingChanged(boolean isEditing)
            {
                editMode = isEditing;
            }

            public void onPromotionSelected(CartPackSummary pack, CartSkuSummary sku, CartPromotion promotion)
            {
                if(SharedPrefs.getInstance().isNativeLoggedIn())
                {
                    handlePromotion(pack, sku, promotion);
                } else
                {
                    // Logged out, copies of the suit, sku and promotion are kept under "suit",
                    // "sku" and "promotion"; the copies carry ids, counts and sType.
                    if(pack != null)
                        cartDataManager.getExtras().put("suit", new CartPackSummary(pack.getPackId(), pack.getNum(), pack.getsType()));
                    cartDataManager.getExtras().put("sku", new CartSkuSummary(sku.getSkuId(), sku.getNum()));
                    cartDataManager.getExtras().put("promotion", promotion);
                }
            }

            public void onRefresh()
            {
                onLoadFailed();
            }

            // Unlike CartLoadCallback.onSuccess, there is no stamp check here, so each row-view
            // reply is rendered, and yanbao info is handled even in edit mode.
            public void onResponse(CartResponse cartResponse, int requestType)
            {
                isLoading = false;
                loadPending = false;
                if(!isAdded())
                    return;
                if(cartAdapter != null)
                    cartAdapter.setLastSelectedId(cartResponse.getDataLoadedTime());
                // For requestType 1 the response info and the previous cartInfo are merged under
                // cartLock before cartInfo is replaced below.
                if(1 == requestType && cartResponse.getInfo() != null)
                {
                    cartLock.lock();
                    try
                    {
                        CartHelper.mergeCart(cartResponse.getInfo(), cartInfo);
                    }
                    finally
                    {
                        cartLock.unlock();
                    }
                }
                // cartInfo takes a clone, and the sort filter below reads shops from cartInfo
                // while writing the narrowed list into the response's own info.
                if(cartResponse.getInfo() != null)
                    cartInfo = cartResponse.getInfo().clone();
                if(!isDefaultSort() && cartResponse.getInfo() != null)
                {
                    if(1 == sortAdapter.getSelectedIndex())
                        cartResponse.getInfo().setCartResponseShops(new ArrayList<>(CartHelper.getSelfOperatedShops(cartInfo)));
                    else
                    if(2 == sortAdapter.getSelectedIndex())
                        cartResponse.getInfo().setCartResponseShops(new ArrayList<>(CartHelper.getNormalShops(cartInfo)));
                    cartResponse.getInfo().updateSelectShop();
                }
                updateCartBadge(cartResponse);
                renderCartResponse(cartResponse);
                handleYanbaoInfo(cartResponse);
                fetchShopNamesThenRefresh(cartResponse);
                loadCartExtras(cartResponse);
                postUi(new Runnable() {

                    public void run()
                    {
                        reportLaunchTime();
                    }
                });
            }
        };
    }

    /**
     * Clears the load flags, gives later requests a new CartManager and, while attached, posts the
     * switch to the error screen, with a toast when the message is not empty.
     */
    private void onCartLoadError(final String errorString)
    {
        isLoading = false;
        loadPending = false;
        cartRequest = new CartManager();
        if(isAdded())
            postUi(new Runnable() {

                public void run()
                {
                    emptyRefreshView.onRefreshComplete();
                    cartListView.onRefreshComplete();
                    emptyListView.getLayoutParams().height = 0;
                    emptyListView.setSwitchHeight(0);
                    emptyLoginLayout.setVisibility(View.GONE);
                    cartListView.setVisibility(View.GONE);
                    emptyRecWrap.setVisibility(View.GONE);
                    countPriceLayout.setVisibility(View.GONE);
                    emptyTopDivider.setVisibility(View.GONE);
                    emptyNoDataLayout.setVisibility(View.GONE);
                    emptyRefreshView.setVisibility(View.VISIBLE);
                    emptyLoadErrorLayout.setVisibility(View.VISIBLE);
                    ImageView tipImage = (ImageView)emptyLoadErrorLayout.findViewById(R.id.jd_tip_image);
                    TextView tipText1 = (TextView)emptyLoadErrorLayout.findViewById(R.id.jd_tip_tv1);
                    TextView tipText2 = (TextView)emptyLoadErrorLayout.findViewById(R.id.jd_tip_tv2);
                    TextView tipText3 = (TextView)emptyLoadErrorLayout.findViewById(R.id.jd_tip_tv3);
                    // Top padding is 118 dp, converted to pixels for this screen by dipToPx.
                    emptyLoadErrorLayout.setPadding(0, DisplayUtils.dipToPx(118.0F), 0, DisplayUtils.dipToPx(0.0F));
                    tipImage.setImageDrawable(getResources().getDrawable(R.drawable.y_03));
                    tipText1.setText(getString(R.string.cart_error_fail));
                    tipText2.setText(getString(R.string.cart_error_fail_check));
                    tipText3.setText(getString(R.string.cart_error_fail_refresh));
                    if(!TextUtils.isEmpty(errorString))
                        showToast(errorString);
                }
            });
    }

    /**
     * Recomputes the select-all state from the adapter's data and restores whichever screen is
     * showing: on the cart list, the select-all control; on the empty screen, the empty tip and
     * no-data rows. With neither shown only the flags change.
     */
    private void onLoadFailed()
    {
        if(cartAdapter != null)
        {
            CartResponseInfo cartInfo = cartAdapter.getCartInfo();
            if(cartInfo != null)
            {
                if(editMode)
                    allSelectedEdit = cartDataManager.extractAllShops(cartInfo.getCartResponseShops());
                else
                    allSelected = allShopsChecked(cartInfo.getCartResponseShops());
            } else
            {
                allSelected = false;
                allSelectedEdit = false;
            }
        }
        isLoading = false;
        loadPending = false;
        postUi(new Runnable() {

            public void run()
            {
                if(cartListView.getVisibility() == View.VISIBLE)
                {
                    cartListView.onRefreshComplete();
                    emptyListView.getLayoutParams().height = 0;
                    emptyListView.setSwitchHeight(0);
                    emptyRefreshView.setVisibility(View.GONE);
                    if(editMode)
                    {
                        if(allSelectedEdit)
                            selectAllButtonEdit.setChecked(true);
                        else
                            selectAllButtonEdit.setChecked(false);
                    } else
                    if(allSelected)
                        selectAllButton.setBackgroundResource(R.drawable.button_i_01);
                    else
                        selectAllButton.setBackgroundResource(R.drawable.button_i_02);
                } else
                if(emptyRefreshView.getVisibility() == View.VISIBLE)
                {
                    emptyRefreshView.onRefreshComplete();
                    emptyStateText.setText(getString(R.string.cart_empty_tip));
                    emptyLoadErrorLayout.setVisibility(View.GONE);
                    if(SharedPrefs.getInstance().isNativeLoggedIn())
                        emptyLoginLayout.setVisibility(View.GONE);
                    else
                        emptyLoginLayout.setVisibility(View.GONE);
                    emptyNextPageLayout.setVisibility(View.VISIBLE);
                    emptyNoDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * buildVenderIds fills names already cached; any ids still unknown are queried, and the reply
     * updates names under cartLock before the response is rendered again. With nothing to query
     * the response is rendered at once.
     */
    private void fetchShopNamesThenRefresh(final CartResponse cartResponse)
    {
        String venderIds = buildVenderIds(cartResponse, venderNames);
        if(!TextUtils.isEmpty(venderIds))
        {
            HttpGroup.EndCallback handler = new HttpGroup.EndCallback() {

                public void onEnd(HttpGroup.HttpResponse response)
                {
                    // Unlocks the same lock instance it locked, even if the field were reassigned
                    // meanwhile.
                    Lock local = cartLock;
                    local.lock();
                    try
                    {
                        CartHelper.updateShopNames(response, cartResponse, venderNames);
                    }
                    finally
                    {
                        local.unlock();
                    }
                    renderCartResponse(cartResponse);
                }
            };
            CartHelper.queryCartWithPool(activity, venderIds, handler);
        } else
        {
            renderCartResponse(cartResponse);
        }
    }

    /**
     * Fills each shop's name from the cache and returns the uncached vender ids comma-joined, or
     * null when there are none; ids -1, 8888 and 8899 are never queried. Example: shops 5
     * (cached), 7 and 9 build ",7,9", returned as "7,9". Holding cartLock keeps these name writes
     * from overlapping other callbacks.
     */
    private String buildVenderIds(CartResponse response, Map<Integer, String> venderMap)
    {
        cartLock.lock();
        try
        {
            if(response != null && response.getInfo() != null && !CollectionUtils.isEmpty(response.getInfo().getCartResponseShops()))
            {
                StringBuilder venderIds = new StringBuilder();
                for(CartResponseShop shop : response.getInfo().getCartResponseShops())
                {
                    if(venderMap.containsKey(shop.getVenderId()) || shop.getVenderId() == -1 || shop.getVenderId() == 8888 || shop.getVenderId() == 8899)
                    {
                        if(venderMap.containsKey(shop.getVenderId()))
                            shop.setShopName(venderMap.get(shop.getVenderId()));
                    } else
                    {
                        venderIds.append(',');
                        venderIds.append(shop.getVenderId());
                    }
                }
                if(!TextUtils.isEmpty(venderIds))
                    return venderIds.substring(1);
            }
            return null;
        }
        finally
        {
            cartLock.unlock();
        }
    }

    /**
     * Measures the time since onCreateView and pairs it with the network type in a parameter map.
     */
    private void reportLaunchTime()
    {
        long launchTime = System.currentTimeMillis() - launchStartMillis;
        String netType = NetworkUtils.getNetworkType();
        HashMap<String, String> params = new HashMap<>();
        params.put("lauchTime", String.valueOf(launchTime));
        params.put("netType", netType);
    }

    /**
     * When not editing, restores the normal title and bars; then restores list scroll, reloads
     * with the current sort, hides the login header, refreshes the address and, 90 ms later,
     * restores the empty-screen scroll. Needs onCreateView to have run, since sortText and
     * sortAdapter are used without null checks.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(firstAttach)
        {
        }
        if(!editMode)
        {
            if(rightTitleTv != null && editIcon != null)
            {
                rightTitleTv.setText(R.string.shopping_cart_product_edit);
                editIcon.setLowLayerIconResId(R.drawable.edit_cart);
            }
            if(editViewLayout != null)
                editViewLayout.setVisibility(View.GONE);
            if(showViewLayout != null)
                showViewLayout.setVisibility(View.VISIBLE);
            sortText.setEnabled(true);
            sortText.setTextColor(getResources().getColor(R.color.shopping_cart_change_product));
        }
        if(cartListView != null && cartListView.getVisibility() == View.VISIBLE)
            cartListView.restoreScrollPosition();
        loadSortedCart(sortAdapter.getSelectedIndex());
        if(SharedPrefs.getInstance().isNativeLoggedIn())
            setLoginVisibility(View.GONE);
        else
            setLoginVisibility(View.GONE);
        userAddressText.setText(AddressHelper.getAddressText());
        postUiDelayed(new Runnable() {

            public void run()
            {
                if(emptyRefreshView.getVisibility() == View.VISIBLE)
                    emptyScrollView.scrollTo(0, scrollPosition);
            }
        }, 90);
    }

    /**
     * Drops the summaries, clears the editMode flag (onResume puts back the normal bars), and
     * saves the empty-screen scroll offset for onResume.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        cartDataManager.clearSummaries();
        editMode = false;
        if(emptyRefreshView.getVisibility() == View.VISIBLE)
            scrollPosition = emptyScrollView.getScrollY();
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // firstAttach is true only until the first attach.
        firstAttach = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sortOptions = getResources().getStringArray(R.array.shopping_cart_filter_pop);
        // cartLock must exist before any cart response is handled, so it is created here rather
        // than in onCreateView.
        cartLock = new ReentrantLock();
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Inflates the layout, looks up views, then runs setup in order: empty screen, its listeners,
     * login header, cart listeners, adapter. bindCartListeners reads views found earlier, and the
     * login header is added before setAdapter because ListView before Android 4.4 accepts headers
     * only then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.shopping_cart_layout, null);
        launchStartMillis = System.currentTimeMillis();
        activity = (BaseKeplerActivity)getActivity();
        // A new CartDataManager per view creation, so selections and summaries do not carry over
        // to a recreated view.
        cartDataManager = new CartDataManager();
        ((TextView)findViewSafe(rootView, R.id.titleText)).setText("\u8d2d\u7269\u8f66");
        ((FrameLayout)findViewSafe(rootView, R.id.title_back)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                activity.finish();
            }
        });
        findViewSafe(rootView, R.id.shopping_cart_filter).setVisibility(View.GONE);
        rightTitleTv = (TextView)findViewSafe(rootView, R.id.common_title_right_tv);
        editIcon = (CrossFadeIcon)findViewSafe(rootView, R.id.sdk_closed);
        showViewLayout = (LinearLayout)findViewSafe(rootView, R.id.shopping_cart_show_view);
        editViewLayout = (RelativeLayout)findViewSafe(rootView, R.id.shopping_cart_edit_view);
        editToCollectLayout = (RelativeLayout)findViewSafe(rootView, R.id.shopping_cart_edit_to_collect);
        editToDeleteLayout = (RelativeLayout)findViewSafe(rootView, R.id.shopping_cart_edit_to_delete);
        editToShareLayout = (RelativeLayout)findViewSafe(rootView, R.id.shopping_cart_edit_to_share);
        extraMsgText = (TextView)findViewSafe(rootView, R.id.cart_extra_msg_tv);
        userAddressText = (TextView)findViewSafe(rootView, R.id.user_address);
        findViewSafe(rootView, R.id.change_user_address).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                activity.startActivity(new Intent(activity, AddressChooseActivity.class));
            }
        });
        sortText = (TextView)findViewSafe(rootView, R.id.spinner_filter_pop);
        sortText.setText(sortOptions[0]);
        sortAdapter = new SkuFilterAdapter(activity, Arrays.asList(sortOptions), 0);
        // Sort picker: the dialog marks the first option as checked each time it opens; picking an
        // option updates the label and the adapter index, then reloads with that sort.
        sortText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setSingleChoiceItems(sortAdapter, 0, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int pos)
                    {
                        sortText.setText(sortOptions[pos]);
                        sortAdapter.setSelectedIndex(pos);
                        dialog.dismiss();
                        loadSortedCart(pos);
                    }
                });
                builder.create().show();
            }
        });
        scrollToTopButton = (ImageView)findViewSafe(rootView, R.id.cart_scroll_to_top);
        countPriceLayout = findViewSafe(rootView, R.id.shopping_cart_count_price_layout);
        originalPriceText = (TextView)findViewSafe(rootView, R.id.cart_original_return_price_tv);
        countPriceText = (TextView)findViewSafe(rootView, R.id.cart_count_price_tv);
        settleButton = (TextView)findViewSafe(rootView, R.id.cart_settle_accounts_but);
        showAllSelectText = (TextView)findViewSafe(rootView, R.id.shopping_cart_show_all_select);
        selectAllButton = (ImageButton)findViewSafe(rootView, R.id.cart_select_all_button);
        selectAllButtonEdit = (CheckBox)findViewSafe(rootView, R.id.cart_select_all_button_edit);
        View cartViewGap = findViewSafe(rootView, R.id.cart_view_gap);
        cartListView = (LastSectionExpandListView)findViewSafe(rootView, R.id.shopping_cart_list);
        cartListView.setListScroolLisner(this);
        expandableList = cartListView.getRefreshableView();
        expandableList.setDivider(null);
        expandableList.setHeaderDividersEnabled(false);
        expandableList.setGroupIndicator(null);
        // Shown by expandableList when the adapter has no groups, such as after a sort leaves no
        // shops.
        TextView emptyView = new TextView(getActivity());
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("\u6682\u65E0\u5339\u914D\u7684\u5546\u54C1\n\u6362\u5176\u4ED6\u7B5B\u9009\u7C7B\u578B\u8BD5\u8BD5\u5427~~");
        expandableList.setEmptyView(emptyView);
        loadingLayout = (RelativeLayout)findViewSafe(rootView, R.id.cart_loading_layout);
        // The recommendation block is inflated on its own, so its child views are looked up from
        // it rather than from rootView.
        recommendLayout = (RelativeLayout)InflaterUtil.inflateView(R.layout.cart_recommend_layout, null);
        recommendViewPager = (ViewPager)findViewSafe(recommendLayout, R.id.cart_recommend_viewpager);
        recommendCursor = (LinearLayout)findViewSafe(recommendLayout, R.id.cart_recommend_horizontal_cursor);
        recomandLayout = (RelativeLayout)findViewSafe(recommendLayout, R.id.cart_recomand_layout);
        guessTitleLayout = (RelativeLayout)findViewSafe(recommendLayout, R.id.cart_guess_title_layout);
        guessLikeTopLayout = (RelativeLayout)findViewSafe(recommendLayout, R.id.cart_guess_like_top_layout);
        guessExpandCheck = (CheckBox)findViewSafe(recommendLayout, R.id.cart_guess_expand_index);
        guessExpandIndexWrap = (LinearLayout)findViewSafe(recommendLayout, R.id.cart_guess_expand_index_wrap);
        recommendBottomGap = (RelativeLayout)findViewSafe(recommendLayout, R.id.cart_recommend_bottom_gap);
        guessLikeHorizontal = (RelativeLayout)findViewSafe(recommendLayout, R.id.cart_guess_like_horizontal);
        guessLikeVertical = (LinearLayout)findViewSafe(recommendLayout, R.id.cart_guess_like_vertical);
        shopRecommendTopDivider = (RelativeLayout)findViewSafe(recommendLayout, R.id.cart_shop_recommend_top_divider);
        guessListView = (JDListView)findViewSafe(recommendLayout, R.id.cart_list_grid);
        recommendVerticalText = (TextView)findViewSafe(recommendLayout, R.id.cart_recommend_vertical_text);
        guessLikeTopLayout.setVisibility(View.GONE);
        View footer = InflaterUtil.inflateView(R.layout.cart_vertical_recommend_layout, null);
        recommendBottomText = (TextView)findViewSafe(footer, R.id.cart_recommend_bottom_text);
        recommendBottomLayout = (RelativeLayout)findViewSafe(footer, R.id.cart_recommend_bottom_layout);
        recommendLoadingLayout = (LinearLayout)findViewSafe(footer, R.id.cart_v_rec_loading);
        // Footer holding the bottom text and loading row of the recommendation list.
        guessListView.addFooterView(footer);
        initEmptyView();
        bindEmptyListeners();
        if(guessExpandCheck != null)
        {
        }
        cartViewGap.setVisibility(View.VISIBLE);
        initLoginHeader();
        bindCartListeners();
        initAdapter();
        cartListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView)
            {
                loadSortedCart(sortAdapter.getSelectedIndex());
            }
        });
        return rootView;
    }

    private void initEmptyView()
    {
        emptyRefreshView = (PullToRefreshScrollView)findViewSafe(rootView, R.id.cart_empty_main_layout);
        emptyScrollView = emptyRefreshView.getRefreshableView();
        emptyListView = (ListForScrollView)findViewSafe(emptyRefreshView, R.id.cart_empty_list);
        emptyTopLayout = (LinearLayout)emptyRefreshView.findViewById(R.id.cart_test_top);
        emptyLoginLayout = (LinearLayout)emptyRefreshView.findViewById(R.id.cart_empty_login_layout);
        emptyLoadErrorLayout = (LinearLayout)emptyRefreshView.findViewById(R.id.cart_empty_load_error);
        emptyNoDataLayout = (RelativeLayout)emptyRefreshView.findViewById(R.id.cart_empty_no_data);
        emptyRecommendPager = (ViewPager)emptyRefreshView.findViewById(R.id.cart_empty_recommend_viewpager);
        emptyHorizontalLayout = (RelativeLayout)emptyRefreshView.findViewById(R.id.cart_empty_h_layout);
        emptyRecWrap = (LinearLayout)findViewSafe(emptyRefreshView, R.id.cart_empty_rec_wrap);
        emptyHCursor = (LinearLayout)findViewSafe(emptyRefreshView, R.id.cart_empty_h_cursor);
        emptyNextPageLayout = (LinearLayout)findViewSafe(emptyRefreshView, R.id.cart_go_next_page);
        emptyLimitButton = (Button)findViewSafe(emptyRefreshView, R.id.cart_to_limit);
        emptyCollectButton = (Button)findViewSafe(emptyRefreshView, R.id.cart_to_collect);
        emptyLoginButton = (Button)findViewSafe(emptyRefreshView, R.id.cart_no_login_but);
        emptyStateText = (TextView)findViewSafe(emptyRefreshView, R.id.cart_no_data_state);
        emptyTopDivider = (RelativeLayout)findViewSafe(emptyRefreshView, R.id.cart_empty_top_divider);
        emptyListView.setParentView(emptyScrollView);
        emptyListView.setDivider(null);
        emptyNoDataLayout.setVisibility(View.VISIBLE);
        View footer = InflaterUtil.inflateView(R.layout.cart_vertical_recommend_layout, null);
        View header = InflaterUtil.inflateView(R.layout.cart_vertical_recommend_top, null);
        emptyBottomText = (TextView)findViewSafe(footer, R.id.cart_recommend_bottom_text);
        emptyBottomLayout = (RelativeLayout)findViewSafe(footer, R.id.cart_recommend_bottom_layout);
        emptyLoadingLayout = (LinearLayout)findViewSafe(footer, R.id.cart_v_rec_loading);
        emptyRecommendText = (TextView)findViewSafe(header, R.id.cart_recommend_vertical_text);
        emptyListView.addFooterView(footer);
        emptyListView.addHeaderView(header);
        emptyListView.setParentView(emptyScrollView);
    }

    /**
     * Login header sits above the cart list's first row and starts hidden.
     */
    private void initLoginHeader()
    {
        loginHeader = (LinearLayout)InflaterUtil.inflateView(R.layout.cart_login_layout, null);
        noLoginLayout = (LinearLayout)loginHeader.findViewById(R.id.shopping_cart_no_login_layout);
        noLoginButton = (Button)loginHeader.findViewById(R.id.cart_no_login_but);
        loginHeader.setVisibility(View.GONE);
        expandableList.addHeaderView(loginHeader);
    }

    /**
     * Applies the visibility to the no-login row and the header together, passing header type 1.
     */
    public void setLoginVisibility(int visibily)
    {
        noLoginLayout.setVisibility(visibily);
        updateLoginHeader(visibily, 1);
    }

    /**
     * Every branch sets the header background to R.color.backColor; only the visibility varies.
     */
    public void updateLoginHeader(int visibily, int type)
    {
        if(View.GONE == visibily)
            loginHeader.setBackgroundColor(getResources().getColor(R.color.backColor));
        else
        if(type == 2)
            loginHeader.setBackgroundColor(getResources().getColor(R.color.backColor));
        else
            loginHeader.setBackgroundColor(getResources().getColor(R.color.backColor));
        loginHeader.setVisibility(visibily);
    }

    /**
     * Network callbacks hand view work to the activity through this and postUiDelayed.
     */
    public void postUi(Runnable runnable)
    {
        activity.post(runnable);
    }

    public void postUiDelayed(Runnable runnable, int delay)
    {
        activity.post(runnable, delay);
    }

    private void showToastRes(int resId)
    {
        showToast(getString(resId));
    }

    private void showToast(String message)
    {
        ToastUtil.showShortToast(getActivity(), message);
    }

    /**
     * Saves the response's item count through ShoppingCart.saveCartCount with the application
     * context.
     */
    private void updateCartBadge(CartResponse cartResponse)
    {
        if(cartResponse != null && cartResponse.getInfo() != null)
        {
            int skuNum = cartResponse.getInfo().getNum();
            ShoppingCart.saveCartCount(activity.getApplicationContext(), skuNum);
        }
    }

    /**
     * Requests page currentPage of recommendations with pageSize 10.
     */
    private void loadMoreRecommend()
    {
        CartDataManager.fetchCartResponse(activity.getHttpGroupaAsynPool(), pageSize, currentPage, null, new CartDataManager.CartListener() {
        });
    }

    /**
     * Without response info the recommendation views are hidden; otherwise recommendations are
     * requested for this response with -1 for page size and page.
     */
    private void loadRecommendForCart(CartResponse cartResponse)
    {
        if(cartResponse == null || cartResponse.getInfo() == null)
            setRecommendVisibility(View.GONE, recommendLayout, guessLikeTopLayout, recomandLayout);
        else
            CartDataManager.fetchCartResponse(activity.getHttpGroupaAsynPool(), -1, -1, cartResponse, new CartDataManager.CartListener() {
            });
    }

    private void setViewsVisibility(final int visible, final View... views)
    {
        postUi(new Runnable() {

            public void run()
            {
                if(views != null)
                {
                    for(View view : views)
                        view.setVisibility(visible);
                }
            }
        });
    }

    /**
     * In edit mode the first view is hidden and the others are left alone; otherwise the second
     * gets the given visibility and the third is set to 0 (View.VISIBLE) in every case.
     */
    private void setRecommendVisibility(final int visible, final View emptyView, final ViewGroup emptyList, final ViewGroup userList)
    {
        postUi(new Runnable() {

            public void run()
            {
                if(editMode)
                {
                    emptyView.setVisibility(View.GONE);
                } else
                {
                    emptyList.setVisibility(visible);
                    Integer userVisible = Boolean.valueOf(true).booleanValue() ? Integer.valueOf(0) : Integer.valueOf(8);
                    userList.setVisibility(userVisible);
                }
            }
        });
    }

    /**
     * "12.5" gives 12.5 and "abc" gives 0. A null string makes parseDouble throw
     * NullPointerException, which is not caught here.
     */
    private double parsePrice(String priceValue)
    {
        double price = 0.0D;
        try
        {
            price = Double.parseDouble(priceValue);
        }
        catch(NumberFormatException numberformatexception) { }
        return price;
    }

    /**
     * Two decimals, e.g. 3.456 gives "3.46"; on any format failure the value's toString is used
     * instead.
     */
    private String formatPrice(Object price)
    {
        String formattedPrice;
        try
        {
            formattedPrice = priceFormat.format(price);
        }
        catch(Exception e)
        {
            DebugLog.logError("ShoppingCartNewActivity", e.getMessage());
            formattedPrice = price.toString();
        }
        return formattedPrice;
    }

    /**
     * Starts a full cart load unless one is running or marked pending, in which case the pending
     * mark is cleared and nothing is sent. The request shows its loading state in loadingLayout
     * and answers through a fresh CartLoadCallback of type -1.
     */
    private synchronized void loadCart()
    {
        if(isLoading || loadPending)
        {
            loadPending = false;
            return;
        }
        isLoading = true;
        emptyStateText.setText(getString(R.string.cart_loading));
        emptyNextPageLayout.setVisibility(View.INVISIBLE);
        CartRequest request = new CartRequest();
        request.setEffect(true);
        request.setNotify(false);
        request.setLoadingViewRoot(loadingLayout);
        CartHelper.queryCart(cartRequest, activity.getHttpGroupaAsynPool(), activity, request, new ShoppingCartHelper.CartResponseHandler(createCallback(-1)));
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
        // Returning false leaves the back press to the activity after the dialog is closed.
        case KeyEvent.KEYCODE_BACK:
            // Back clears the editMode flag and closes the tracked dialog.
            editMode = false;
            if(dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                dialog = null;
            }
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Expands every group the adapter reports, so it must run after the adapter has the new info.
     */
    private void expandAllGroups()
    {
        if(expandableList != null)
        {
            int groupCount = expandableList.getExpandableListAdapter().getGroupCount();
            for(int i = 0; i < groupCount; i++)
                expandableList.expandGroup(i);

        }
    }

    /**
     * Resets the stored list scroll and the load flags so a recreated view can load again.
     */
    @Override
    public void onDestroyView()
    {
        if(cartListView != null)
        {
            cartListView.setScrollPos(0);
            cartListView.setScrollTop(0);
        }
        loadPending = false;
        isLoading = false;
        super.onDestroyView();
    }

    private void handlePromotion(CartPackSummary pack, CartSkuSummary sku, CartPromotion promotion)
    {
    }

    @Override
    public void onScrollStateChanged2(AbsListView view, int scrollState)
    {
    }

    /**
     * Shows scroll-to-top once the list has moved far enough, touching visibility only when it
     * differs. No items: hidden. Up to 6 items: shown when the first visible index reaches the
     * last, e.g. 6 items with first visible 5. More than 6: shown when the first visible index
     * passes 5, e.g. 6.
     */
    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if(cartListView.getVisibility() == View.GONE)
            return;
        if(totalItemCount == 0)
        {
            if(scrollToTopButton.getVisibility() == View.VISIBLE)
                scrollToTopButton.setVisibility(View.GONE);
        } else
        if(totalItemCount <= 6)
        {
            if(firstVisibleItem >= totalItemCount - 1)
            {
                if(scrollToTopButton.getVisibility() == View.GONE)
                    scrollToTopButton.setVisibility(View.VISIBLE);
            } else
            if(scrollToTopButton.getVisibility() == View.VISIBLE)
                scrollToTopButton.setVisibility(View.GONE);
        } else
        if(firstVisibleItem > 5)
        {
            if(scrollToTopButton.getVisibility() == View.GONE)
                scrollToTopButton.setVisibility(View.VISIBLE);
        } else
        if(scrollToTopButton.getVisibility() == View.VISIBLE)
            scrollToTopButton.setVisibility(View.GONE);
    }

    /**
     * Action 3 of performBatchAction ends here, calling cartDataManager.findFirstIconUrl.
     */
    private void clearCartSelection()
    {
        cartDataManager.findFirstIconUrl();
    }

    // Treats clicks within 800 ms of the previous one as repeated clicks.
    private boolean isDoubleClick()
    {
        // Example: a tap at 0 ms is accepted; one at 500 ms is rejected without moving
        // lastClickTime, so one at 900 ms is accepted. The time is shared, so a different button
        // tapped within 800 ms is ignored too.
        long currentTime = System.currentTimeMillis();
        if(currentTime - lastClickTime < 800L)
        {
            return true;
        } else
        {
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * Sort index 0 is the full, unfiltered cart.
     */
    private boolean isDefaultSort()
    {
        return sortAdapter.getSelectedIndex() == 0;
    }

    /**
     * Sort 0 runs a full load. Sorts 1 and 2 split the last cartInfo into normal and self-operated
     * shops and sync the group to show with a fresh callback that renders it; when that group is
     * empty no request is sent and refreshCartList gets null info with busy false. With both
     * groups present, the other group is synced first and the shown group from its success; a
     * failure there ends the chain.
     */
    private void loadSortedCart(int sortType)
    {
        if(sortType == 0)
        {
            loadCart();
        } else
        if(1 == sortType)
        {
            // The shop lists are built once here and captured by the success callback below, so
            // later changes to cartInfo do not affect this chain.
            final CartResponseInfo cartInfo = this.cartInfo;
            final List<CartResponseShop> normalShops = CartHelper.getNormalShops(cartInfo);
            final List<CartResponseShop> jdShops = CartHelper.getSelfOperatedShops(cartInfo);
            if(CollectionUtils.isEmpty(normalShops))
                CartHelper.syncShops(activity, jdShops, createCallback(-1), loadingLayout);
            else
            if(CollectionUtils.isEmpty(jdShops))
            {
                refreshCartList(null, false, getString(R.string.cart_loading), 2);
            } else
            {
                ShoppingCartHelper.CartCallback handler = new ShoppingCartHelper.CartCallback() {

                    public void onRefresh2()
                    {
                    }

                    public void onFailure(String error)
                    {
                    }

                    public void onSuccess(CartResponse cartResponse)
                    {
                        CartHelper.syncShops(activity, jdShops, createCallback(-1), loadingLayout);
                    }
                };
                CartHelper.syncShopsAlt(activity, normalShops, handler, loadingLayout);
            }
        } else
        if(2 == sortType)
        {
            final CartResponseInfo cartInfo = this.cartInfo;
            final List<CartResponseShop> normalShops = CartHelper.getNormalShops(cartInfo);
            final List<CartResponseShop> jdShops = CartHelper.getSelfOperatedShops(cartInfo);
            if(CollectionUtils.isEmpty(jdShops))
                CartHelper.syncShops(activity, normalShops, createCallback(-1), loadingLayout);
            else
            if(CollectionUtils.isEmpty(normalShops))
            {
                refreshCartList(null, false, getString(R.string.cart_loading), 2);
            } else
            {
                ShoppingCartHelper.CartCallback handler = new ShoppingCartHelper.CartCallback() {

                    public void onRefresh2()
                    {
                    }

                    public void onFailure(String error)
                    {
                    }

                    public void onSuccess(CartResponse cartResponse)
                    {
                        CartHelper.syncShops(activity, normalShops, createCallback(-1), loadingLayout);
                    }
                };
                CartHelper.syncShopsAlt(activity, jdShops, handler, loadingLayout);
            }
        }
    }
}
