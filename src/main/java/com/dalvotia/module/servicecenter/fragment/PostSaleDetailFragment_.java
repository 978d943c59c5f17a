/*
 * Subclass of PostSaleDetailFragment that binds its view fields and the urgent click by id.
 * onCreate registers this fragment with a notifier. onCreateView keeps the inflated root.
 * onViewCreated fires the notifier, whose onViewChanged looks up every field in that root, wires
 * the click and then calls initViews. Because of that order, initViews always sees bound fields.
 * Instances come from builder(), which attaches an argument bundle.
 */
package com.dalvotia.module.servicecenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.viewlib.listview.LinearListView;

import org.androidannotations.api.view.HasViews;

public final class PostSaleDetailFragment_
    extends PostSaleDetailFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private View contentView_;
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration in init_ land on it. The
        // previous notifier is restored after the parent's onCreate, so other components keep
        // theirs.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookups made before onCreateView has stored a root return null instead of throwing.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends android.view.View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    /**
     * Inflates the fragment layout itself when the parent returns no view. The root is kept either
     * way, because every later lookup searches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_post_sale_detail, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after the parent's onViewCreated has run, which triggers onViewChanged
        // and, through it, initViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static com.dalvotia.module.servicecenter.fragment.PostSaleDetailFragment_.FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * An id missing from the layout leaves its field null. The click listener is attached only
     * when the urgent view exists.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mProCountTV = (TextView) hasViews.internalFindViewById(R.id.textview_postsale_product_count);
        mPicsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_postsale_pics));
        mProImageTV = ((ImageView) hasViews.internalFindViewById(R.id.imageview_postsale_product));
        mHandleDetailAreaLV = ((LinearListView) hasViews.internalFindViewById(R.id.handle_detail_textarea));
        mHandleDetailMethodFormLV = ((LinearListView) hasViews.internalFindViewById(R.id.handle_detail_methodform));
        mOrderStatusTV = ((TextView) hasViews.internalFindViewById(R.id.textview_postsale_orderstatus));
        mHandleDetailTitleTV = ((TextView) hasViews.internalFindViewById(R.id.handle_detail_title));
        mRevAddrTV = ((TextView) hasViews.internalFindViewById(R.id.textview_postsale_revaddress));
        mProTitleTV = ((TextView) hasViews.internalFindViewById(R.id.textview_postsale_product_name));
        mHandleLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_postsale_handle));
        mHandleTypeTV = ((TextView) hasViews.internalFindViewById(R.id.textview_postsale_handle_type));
        mOrderIdTV = ((TextView) hasViews.internalFindViewById(R.id.textview_postsale_orderid));
        mHandleDetailMethodTV = ((TextView) hasViews.internalFindViewById(R.id.handle_detail_method));
        mHandleDetailMethodDetailTV = ((TextView) hasViews.internalFindViewById(R.id.handle_detail_method_detail));
        rootLayout = hasViews.internalFindViewById(R.id.layout_root);
        mHandlesLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_postsale_handles));
        mHandleDetailFormLV = ((LinearListView) hasViews.internalFindViewById(R.id.handle_detail_form));
        mUrgentTV = ((TextView) hasViews.internalFindViewById(R.id.textview_postsale_urgent));
        mApplyReasonTV = ((TextView) hasViews.internalFindViewById(R.id.textview_postsale_apply_reason));
        mLogisticsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_postsale_logistics));
        mLogisticLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_postsale_logistic));
        {
            View view = hasViews.internalFindViewById(R.id.textview_postsale_urgent);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PostSaleDetailFragment_.this.viewClick();
                    }

                }
                );
            }
        }
        // Called last, after every field and the click are set. initViews reads rootLayout and
        // starts the request whose callbacks fill these views.
        initViews();
    }

    /**
     * Holds the argument bundle for a new fragment; the constructor is private, so instances come
     * only from builder().
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Creates a new fragment and sets args_ as its arguments before returning it.
         */
        public PostSaleDetailFragment build() {
            PostSaleDetailFragment_ fragment_ = new PostSaleDetailFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
