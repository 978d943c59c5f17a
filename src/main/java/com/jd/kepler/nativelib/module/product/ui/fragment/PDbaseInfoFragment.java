/*
 * Hosts the main product-detail page: a scroll view holding promotion, service, address, shop,
 * coupon, comment, top-image, information, recommendation and style-input sub-views, all fed from
 * one product entity. bindPdInfo stores that entity and registers the fragment with the product
 * event dispatcher, and onCreateView then pushes the entity into most sub-views. Afterwards the
 * host drives updates in two ways. The refresh methods re-bind the current entity and redraw,
 * while the on*Update methods pull fresh data from a PDDataLoader. onDestroy marks several
 * sub-views as released.
 */
package com.jd.kepler.nativelib.module.product.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.module.product.bridge.PDDataLoader;
import com.jd.kepler.nativelib.module.product.bridge.ProductEventDispatcher;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCommentEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCouponListEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdyoulikeEntity;
import com.jd.kepler.nativelib.module.product.ui.view.PDCommentView;
import com.jd.kepler.nativelib.module.product.ui.view.PDCouponView;
import com.jd.kepler.nativelib.module.product.ui.view.PDInformationView;
import com.jd.kepler.nativelib.module.product.ui.view.PDPromotionView;
import com.jd.kepler.nativelib.module.product.ui.view.PDRecommendView;
import com.jd.kepler.nativelib.module.product.ui.view.PDServiceView;
import com.jd.kepler.nativelib.module.product.ui.view.PDShopImView;
import com.jd.kepler.nativelib.module.product.ui.view.PDStyleInputView;
import com.jd.kepler.nativelib.module.product.ui.view.PDTopImageView;
import com.jd.kepler.nativelib.module.product.ui.view.ThirdAddressView;
import com.jd.kepler.nativelib.widgets.JDScrollView;

public class PDbaseInfoFragment extends Fragment implements ProductEventDispatcher.ProductEventListener {
    private View rootView;
    private JDScrollView scrollView;
    /**
     * Shared snapshot handed to every sub-view; each refresh method re-binds it first, so a view
     * always redraws from the most recently applied entity.
     */
    private KeplerPdInfoEntity pdInfo;
    private KeplerPdInfoEntity.ItemInfo itemInfo; // 商品详情信息
    private String skuId;

    private PDPromotionView promotionView;
    private PDServiceView serviceView;
    private PDShopImView shopImView;

    private PDCouponView couponView;
    private PDCommentView commentView;
    private PDTopImageView topImageView;
    private PDInformationView informationView;
    private PDRecommendView recommendView;
    private ThirdAddressView addressView;
    private PDStyleInputView styleInputView;

    /**
     * Held here until onActivityCreated attaches it to the scroll view.
     */
    JDScrollView.OnScrollChangedListener scrollListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    boolean pendingRefresh = false;

    /**
     * Must run before onCreateView, because the views are bound from the pdInfo field at inflation
     * time; if nothing was bound, they receive null. The listener key is fixed, so calling this
     * again registers under the same key for the entity's manage key.
     */
    public void bindPdInfo(KeplerPdInfoEntity pdInfo) {
        this.pdInfo = pdInfo;
        ProductEventDispatcher.getInstance(pdInfo.mManageKey).addListener("pd_PDInfoFragment", this);
        applyPdInfo(pdInfo);
    }

    /**
     * Expects pdInfo.getItem() to be non-null, since the sku id is read from it straight away; it
     * only updates fields and does not redraw any view.
     */
    public void applyPdInfo(KeplerPdInfoEntity pdInfo) {
        this.pdInfo = pdInfo;
        itemInfo = pdInfo.getItem(); // 商品详情信息
        skuId = itemInfo.getSkuId();
    }

    /**
     * The scroll view exists only after onCreateView, so a call made before that is ignored.
     */
    public void scrollToTop() {
        if(scrollView != null)
            scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attachToRoot false gives the root correct layout params
        // without adding it, which the fragment manager does itself.
        rootView = inflater.inflate(R.layout.product_detail_main_page1, container,false);
        // The cast requires the layout's root element to be a JDScrollView.
        scrollView = (JDScrollView) rootView;
        // Unlike the others, the promotion view is not bound here; it first receives data in
        // onPromotionUpdate.
        promotionView = (PDPromotionView) rootView.
                findViewById(R.id.pd_promotion_layout);

        serviceView = (PDServiceView) rootView.findViewById(R.id.pd_service_layout);
        serviceView.bindInfo(pdInfo);
        addressView =  (ThirdAddressView) rootView.findViewById(R.id.pd_sendto_layout);
        addressView.bindInfo(pdInfo);
        shopImView = (PDShopImView) rootView.findViewById(R.id.pd_shopim_layout);
        shopImView.bindInfo(pdInfo);

        couponView = (PDCouponView) rootView.findViewById(R.id.detail_coupon_layout);
        couponView.bindInfo(pdInfo);

        commentView = (PDCommentView) rootView.findViewById(R.id.product_detail_comment_layout);
        commentView.bindInfo(pdInfo);

        topImageView = (PDTopImageView) rootView.findViewById(R.id.detail_topimg_layout);
        topImageView.bindInfo(pdInfo);

        informationView = (PDInformationView) rootView.findViewById(R.id.detail_infomation_layout);
        informationView.bindInfo(pdInfo);

        recommendView = (PDRecommendView) rootView.findViewById(R.id.product_detail_recommend_layout);
        recommendView.bindInfo(pdInfo);

        styleInputView = (PDStyleInputView) rootView.findViewById(R.id.pd_style_input_layout);
        styleInputView.bindInfo(pdInfo);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached only here, so setScrollListener has to be called before the
        // activity is created for it to take effect.
        scrollView.setOnJDScrollListener(scrollListener);
    }

    public void setScrollListener(JDScrollView.OnScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Re-binds the current entity before reloading images, so call applyPdInfo first when the
     * product changes.
     */
    public void refreshTopImage() {
        topImageView.bindInfo(pdInfo);
        topImageView.bindImages();
    }

    /**
     * Redraws the information block, then runs its price update together with the service and
     * address views, in each case assuming the data is present.
     */
    public void refreshLayouts() {
        updateInformation(true);
        refreshInformationAndServices(true);
    }

    public void refreshShop() {
        refreshShopImView();
    }

    /**
     * This and the other loader-driven callbacks dereference sub-views, so they require
     * onCreateView to have run.
     */
    public void onCouponUpdate(PDDataLoader loaderManager) {
        updateCoupons(loaderManager.getCouponList());

    }

    public void onRecommendUpdate(PDDataLoader loaderManager) {
        // Flags that recommendation data has arrived before handing it to the recommend view.
        pendingRefresh = true;
        updateRecommend(loaderManager.getYouLikeEntity());
    }

    public void onDetailUpdate(PDDataLoader loaderManager) {
        updateComments(loaderManager.getCommentEntity());
    }

    public void updateInformation(boolean containData) {
        informationView.bindInfo(pdInfo);
        informationView.refresh(containData);
    }

    /**
     * Only the price part of the information view is updated here, in contrast to
     * updateInformation, which calls refresh.
     */
    public void refreshInformationAndServices(boolean containData) {
        informationView.bindInfo(pdInfo);
        informationView.updatePrice(containData);
        refreshServiceViews();
    }

    private void refreshServiceViews() {
        serviceView.bindInfo(pdInfo);
        serviceView.refreshAll();
        addressView.bindInfo(pdInfo);
        addressView.refresh();
    }

    /**
     * The view is bound with the entity first and then given the loader's promotion wrapper, so
     * both sources are in place before it binds.
     */
    public void onPromotionUpdate(PDDataLoader loaderManager) {
        promotionView.bindInfo(pdInfo);
        promotionView.setDataAndBind(loaderManager.getPromotionWrapper());

    }

    public void onStyleInputUpdate(PDDataLoader loaderManager) {
        styleInputView.bindInfo(pdInfo);
        styleInputView.bindProduct(loaderManager);
    }

    public void onServiceUpdate(PDDataLoader loaderManager) {
        // Reads the sku id from the current entity rather than the cached skuId field.
        serviceView.bindDeliveryInfo(pdInfo.getItem().getSkuId(), loaderManager.getSelfDInfo());
    }

    private void updateCoupons(KeplerPdCouponListEntity entity) {
        couponView.loadCoupons(entity);
    }

    private void updateRecommend(KeplerPdyoulikeEntity entity) {
        recommendView.bindData(entity);
    }

    private void refreshShopImView() {
        shopImView.bindInfo(pdInfo);
        shopImView.refreshShop();
    }

    private void updateComments(KeplerPdCommentEntity entity) {
        commentView.bindEntity(entity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is null if onCreateView never ran; any coupon dialog still open is dismissed
        // when the page returns to the foreground.
        if (couponView != null) {
            couponView.dismissDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shopImView != null) {
            shopImView.markReleased();
        }
        if (couponView != null) {
            couponView.markReleased();
        }

        if (commentView != null) {
            commentView.markReleased();
        }

        if (topImageView != null) {
            topImageView.markReleased();
        }

        if (informationView != null) {
            informationView.markReleased();
        }

        if (recommendView != null) {
            recommendView.markReleased();
        }

        // This only clears the stored field; it does not call setOnJDScrollListener on the scroll
        // view.
        setScrollListener(null);
    }

    @Override
    public void onEvent(String event, Bundle bundle) {
        if ("pd_pdinfofragment_refresh_pull_detail".equals(event)) {
            if (bundle != null) {
                bundle.getBoolean("key", true);
            }
        }
    }

    @Override
    public Object query(String key) {
        return null;
    }

    /**
     * Returns null until onCreateView has run.
     */
    public PDStyleInputView getStyleInputView() {
        return styleInputView;
    }
}
