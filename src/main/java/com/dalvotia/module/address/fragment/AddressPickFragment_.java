/*
 * Hooks AddressPickFragment into AndroidAnnotations binding. During onCreate the fragment is
 * registered with its own notifier. onCreateView supplies the superclass's view or inflates
 * fragment_address_pick into contentView_. After onViewCreated fires the notifier, onViewChanged
 * binds the title, back icon, list, detail text and root layout, routes clicks on the back icon to
 * hideAddressPicker, and finally calls initViews.
 */
package com.dalvotia.module.address.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete fragment to instantiate. It inflates the layout, binds the annotated fields and clicks once the view exists, then calls the @AfterViews methods.
 */
public final class AddressPickFragment_
    extends AddressPickFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds whatever onCreateView returned. It is the search root for all view lookups.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While super.onCreate runs, registrations go to this fragment's notifier. The earlier
        // notifier is reinstated afterwards so nothing else is added here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // null until onCreateView has produced the content view
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the default layout only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_address_pick, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated means both contentView_ and the superclass's own view
        // setup are done before fields are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Missing ids leave the matching field null, which initViews would then receive as is.
        this.mTitleTV = hasViews.internalFindViewById(R.id.title_tv);
        this.mNavBackIV = hasViews.internalFindViewById(R.id.title_left_iv);
        this.mAddressLV = hasViews.internalFindViewById(R.id.listview_address_pick);
        this.mAddressDetailTV = hasViews.internalFindViewById(R.id.textview_address_pick);
        this.rootLayout = hasViews.internalFindViewById(R.id.layout_root);
        {
            // Same id as mNavBackIV, looked up again to attach its listener. The null check means
            // a layout without it simply gets no back action.
            View view = hasViews.internalFindViewById(R.id.title_left_iv);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The back icon closes the picker through hideAddressPicker instead of any
                        // navigation call made here.
                        AddressPickFragment_.this.hideAddressPicker();
                    }
                });
            }
        }
        // Called only after all five fields and the listener are in place.
        initViews();
    }

    public static class FragmentBuilder_ {

        /**
         * One argument Bundle per builder, reused by each call to build.
         */
        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public AddressPickFragment build() {
            AddressPickFragment_ fragment_ = new AddressPickFragment_();
            // The new fragment receives the arguments before it is handed back, while it is still
            // unattached.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
