/*
 * Gives ProductDetailFragment its layout and view fields through a notifier owned by each
 * fragment. The flow runs from builder() to build(), which attaches an argument Bundle. onCreate
 * then registers this fragment with its own notifier, and onCreateView keeps the root view in
 * contentView_. onViewCreated fires the notifier, so onViewChanged resolves every field by id
 * against contentView_ and finally hands control to initViewData. Registration must happen in
 * onCreate, before onViewCreated, or the notification would reach no listener and no field would
 * be bound.
 */
package com.dalvotia.module.product.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.view.DalvotiaScrollView;
import com.dalvotia.viewlib.listview.HorizontalListView;
import com.dalvotia.viewlib.listview.LinearListView;
import com.dalvotia.viewlib.textview.CountDownTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the fields of ProductDetailFragment from its view and wires the back button. initViewData
 * runs once binding is done.
 */
public final class ProductDetailFragment_ extends ProductDetailFragment
    implements HasViews, OnViewChangedListener
{
    /**
     * Arguments collect in args_, which build hands to the new fragment through setArguments.
     */
    public static class FragmentBuilder_
    {
        /**
         * Created once in the private constructor, so every build call on one builder passes this
         * same Bundle instance to setArguments.
         */
        private Bundle args_;

        /**
         * Makes a fresh fragment on each call. The instance is the binding subclass even though
         * the declared return type is the parent, so the lifecycle overrides here still run.
         */
        public ProductDetailFragment build()
        {
            ProductDetailFragment_ productdetailfragment_ = new ProductDetailFragment_();
            productdetailfragment_.setArguments(args_);
            return productdetailfragment_;
        }

        /**
         * Private, so builder() is the only way to get one.
         */
        private FragmentBuilder_()
        {
            args_ = new Bundle();
        }

    }


    /**
     * Root of this fragment's layout. It is null until onCreateView runs and is replaced each time
     * onCreateView runs again, and it is the only view internalFindViewById searches.
     */
    private View contentView_;
    /**
     * One notifier per fragment instance. It holds the listeners registered during onCreate and is
     * fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Kept public and argument-free because the framework recreates fragments through this
     * constructor and restores them from the arguments Bundle.
     */
    public ProductDetailFragment_()
    {
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    /**
     * Has to run while onViewChangedNotifier_ is the current notifier, which onCreate arranges.
     * Registering here is what makes onViewChanged run when that notifier fires.
     */
    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Looks only inside the view made by onCreateView. Before that, or if that view is null, every
     * lookup gives null.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int i)
    {
        if(contentView_ == null)
            return null;
        else
            return (T) contentView_.findViewById(i);
    }

    /**
     * The framework calls onCreate before onCreateView, so the listener is in place before any
     * view exists.
     */
    public void onCreate(Bundle bundle)
    {
        // The notifier made current here is the one init_ registers into. The previous notifier is
        // restored after super.onCreate, so other components keep their own.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration happens before super.onCreate and the restore only after it, so anything
        // the parent registers during its own onCreate also lands in this fragment's notifier.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The parent's view wins; the product detail layout is inflated only when the parent
        // returns null.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        // attachToRoot is false because the framework adds the returned view to viewgroup itself.
        // Passing viewgroup still lets the root's layout params be resolved.
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.fragment_product_detail, viewgroup, false);
        return contentView_;
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Notifying after super means onViewChanged sees the finished view, and contentView_ is
        // already set, so findViewById resolves.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Runs once per notifyViewChanged. When the view is recreated through onCreateView and
     * onViewCreated again, every field is rebound to the new views and initViewData runs again.
     */
    public void onViewChanged(HasViews hasviews)
    {
        // A lookup gives null if the id is absent from the view. A view of another type throws
        // ClassCastException here.
        orderDetailIconShopping_qiang = (Button)hasviews.internalFindViewById(R.id.order_detail_button_qiang);
        // None of these lookups depends on another, so their order can change freely. Only
        // initViewData must stay after all of them.
        mGalleryPageText = (TextView)hasviews.internalFindViewById(R.id.text_img_num);
        mDetailContainer = (DalvotiaScrollView)hasviews.internalFindViewById(R.id.global_container);
        appointmentBtnButton = (Button)hasviews.internalFindViewById(R.id.order_detail_button_appointment);
        itemDetailTextviewMarketprice = (TextView)hasviews.internalFindViewById(R.id.item_detail_textview_marketprice);
        itemDetailLinearGift = (LinearLayout)hasviews.internalFindViewById(R.id.item_detail_linear_gift);
        mBuyCountReduce = (ImageButton)hasviews.internalFindViewById(R.id.item_detail_downBtn);
        itemLinearRules = (LinearLayout)hasviews.internalFindViewById(R.id.item_linear_rules);
        mShoppingcartNumTxt = (TextView)hasviews.internalFindViewById(R.id.shopping_cart_num);
        itemDetailTextviewStockValue = (TextView)hasviews.internalFindViewById(R.id.item_detail_textview_stock_value);
        itemTextviewPromoWord = (TextView)hasviews.internalFindViewById(R.id.item_textview_promo_word);
        mProductServiceTxt = (TextView)hasviews.internalFindViewById(R.id.text_service_lab);
        mOptionListView = (LinearListView)hasviews.internalFindViewById(R.id.lv_item_detail_option);
        countDownText = (CountDownTextView)hasviews.internalFindViewById(R.id.item_countDown);
        mItemAccessoryView = (HorizontalListView)hasviews.internalFindViewById(R.id.item_detail_accessory_listview);
        itemTextviewName = (TextView)hasviews.internalFindViewById(R.id.item_textview_name);
        itemDetailTextviewMarketpriceLayout = (LinearLayout)hasviews.internalFindViewById(R.id.item_detail_textview_marketprice_layout);
        itemDetailToastTv = (TextView)hasviews.internalFindViewById(R.id.item_detail_toast_tv);
        itemLinearPrice = (LinearLayout)hasviews.internalFindViewById(R.id.item_linear_price);
        // These fields get no cast because the generic return type is inferred from the field's
        // declared type. A view of the wrong type still fails with ClassCastException at the
        // assignment.
        mRootView = hasviews.internalFindViewById(R.id.root_layout);
        mProductParamBar = hasviews.internalFindViewById(R.id.btn_product_param);
        mProductCommendBar = hasviews.internalFindViewById(R.id.btn_product_commend);
        itemDetailLinearAccessory = (LinearLayout)hasviews.internalFindViewById(R.id.item_detail_linear_accessory);
        itemDetailTextviewShowprice = (TextView)hasviews.internalFindViewById(R.id.item_detail_textview_showprice);
        mAddToCartBtn = hasviews.internalFindViewById(R.id.shopping_cart);
        itemDetailLinearServices = (LinearLayout)hasviews.internalFindViewById(R.id.item_detail_linear_services);
        itemDetailImageStock = (ImageButton)hasviews.internalFindViewById(R.id.item_detail_image_stock);
        shoppingCartView = (RelativeLayout)hasviews.internalFindViewById(R.id.shopping_cart_view);
        addToShoppingCarText = (TextView)hasviews.internalFindViewById(R.id.add_to_shopping_car_text);
        mItemGiftView = (HorizontalListView)hasviews.internalFindViewById(R.id.item_detail_gift_listview);
        orderDetailButtonCollect = (TextView)hasviews.internalFindViewById(R.id.order_detail_button_collect);
        mBuyNumEditText = (EditText)hasviews.internalFindViewById(R.id.item_detail_edittext_buy_count);
        mStatisfyTxt = (TextView)hasviews.internalFindViewById(R.id.text_product_satisfyrate);
        mCartButton = hasviews.internalFindViewById(R.id.order_detail_button_cart);
        mProductIntroBar = hasviews.internalFindViewById(R.id.btn_product_intro);
        itemLinearRulesList = (LinearListView)hasviews.internalFindViewById(R.id.item_linear_rules_list);
        mBuyCountAdd = (ImageButton)hasviews.internalFindViewById(R.id.item_detail_upBtn);
        itemDetailTextviewMarketpriceLabel = (TextView)hasviews.internalFindViewById(R.id.item_detail_textview_marketprice_label);
        mBottomBar = hasviews.internalFindViewById(R.id.bar_product_bottom);
        itemDetailToastTitletv = (TextView)hasviews.internalFindViewById(R.id.item_detail_toast_titletv);
        mProductGallery = (ViewPager)hasviews.internalFindViewById(R.id.viewpager_product);
        // mBackWx holds the same view that gets the click handler below, since both use
        // btn_back_wx.
        mBackWx = (Button)hasviews.internalFindViewById(R.id.btn_back_wx);
        mRecommendBar = (LinearLayout)hasviews.internalFindViewById(R.id.recommend_container);
        mSevenDayTxt = (TextView)hasviews.internalFindViewById(R.id.text_sevenday_lab);
        itemDetailToastLl = (LinearLayout)hasviews.internalFindViewById(R.id.item_detail_toast_ll);
        // Same id as mShoppingcartNumTxt, so both fields refer to one view.
        shoppingCartNum = (TextView)hasviews.internalFindViewById(R.id.shopping_cart_num);
        itemDetailTextviewBuyLimit = (TextView)hasviews.internalFindViewById(R.id.item_detail_textview_buy_limit);
        mStockView = (TextView)hasviews.internalFindViewById(R.id.item_detail_textview_stock);
        orderDetailButtonAlert = (TextView)hasviews.internalFindViewById(R.id.order_detail_button_alert);
        // btn_back_wx is looked up again here, and the click handler is attached only if that view
        // exists.
        View view = hasviews.internalFindViewById(R.id.btn_back_wx);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                // The clicked view argument is not used, and each click simply calls backNow.
                public void onClick(View view1)
                {
                    backNow();
                }


            });
        // Runs last, after all fields are assigned.
        initViewData();
    }
}
