/*
 * Adds argument injection, view lookup and a builder to ProductIntroFragment. onCreate copies the
 * mProductId argument into the field, then runs super.onCreate with this fragment's notifier
 * current. onCreateView keeps the root, inflating fragment_product_intro when the superclass
 * returns none. onViewCreated fires the notifier, whose callback binds mWebView and mRootView and
 * then calls initData.
 */
package com.dalvotia.module.product.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete fragment to instantiate, through builder() or new. It inflates the layout, binds the annotated
 * fields and clicks, then calls the @AfterViews methods.
 */
public final class ProductIntroFragment_
    extends ProductIntroFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The root view, null until onCreateView; view lookups return null while it is unset.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments go in before super.onCreate so the superclass already sees mProductId there.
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
        // A view returned by the superclass wins; the layout is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_product_intro, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after onCreateView has stored contentView_, so the lookups in onViewChanged
        // find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing key leaves mProductId at whatever value it already had.
            if (args_.containsKey("mProductId")) {
                mProductId = args_.getString("mProductId");
            }
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mWebView = hasViews.internalFindViewById(R.id.global_container);
        mRootView = hasViews.internalFindViewById(R.id.root_layout);
        initData();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public FragmentBuilder_ mProductId(String mProductId) {
            args_.putString("mProductId", mProductId);
            return this;
        }
        public ProductIntroFragment build() {
            ProductIntroFragment_ fragment_ = new ProductIntroFragment_();
            // The builder's bundle becomes the fragment's arguments, which are read back in
            // onCreate.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
