/*
 * Wraps ProductReviewFragment with argument injection, view binding and a builder. It carries two
 * arguments, the product id as a long and a ReviewCountModel, which are copied into fields before
 * super.onCreate. onCreateView keeps the root, inflating fragment_product_review if the superclass
 * gives none. onViewCreated fires this fragment's notifier, whose callback binds the tab group,
 * its three radio buttons and the three review lists, then calls initViewData.
 */
package com.dalvotia.module.product.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.commonmodule.model.feedback.ReviewCountModel;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete fragment to instantiate, through builder() or new. It inflates the layout, binds the annotated
 * fields and clicks, then calls the @AfterViews methods.
 */
public final class ProductReviewFragment_
    extends ProductReviewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Null before onCreateView; view lookups return null in that state.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current just for super.onCreate, then puts back the one
        // that was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may create the root itself; fragment_product_review is used only as a
        // fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_product_review, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("mProductId")) {
                // The builder stores this with putLong, so it is read with getLong; an absent key
                // keeps the field's prior value.
                mProductId = args_.getLong("mProductId");
            }
            if (args_.containsKey("mReviewCountModel")) {
                // Must be a ReviewCountModel, as the builder only puts that type under this key.
                mReviewCountModel = (ReviewCountModel) args_.getSerializable("mReviewCountModel");
            }
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each of the eight views is assigned before initViewData, which runs last, after every
        // view field is set.
        mRootView = hasViews.internalFindViewById(R.id.root_layout);
        mRadioGroup = hasViews.internalFindViewById(R.id.item_review_tab);
        mGeneryRB = hasViews.internalFindViewById(R.id.item_review_tab_general);
        mUnsatisfyRB = hasViews.internalFindViewById(R.id.item_review_tab_unsatisfy);
        mSatisfyRB = hasViews.internalFindViewById(R.id.item_review_tab_satisfy);
        mSatisfyListView = hasViews.internalFindViewById(R.id.listview_item_review_satisfy);
        mGeneryListView = hasViews.internalFindViewById(R.id.listview_item_review_genery);
        mUnsatifyListView = hasViews.internalFindViewById(R.id.listview_item_review_unsatisfy);
        initViewData();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public FragmentBuilder_ mProductId(long mProductId) {
            args_.putLong("mProductId", mProductId);
            return this;
        }
        public FragmentBuilder_ mReviewCountModel(ReviewCountModel mReviewCountModel) {
            // The model travels as a Serializable in the arguments bundle.
            args_.putSerializable("mReviewCountModel", mReviewCountModel);
            return this;
        }
        public ProductReviewFragment build() {
            ProductReviewFragment_ fragment_ = new ProductReviewFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
