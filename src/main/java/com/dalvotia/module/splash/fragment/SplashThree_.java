/*
 * Wraps the base splash fragment in the AndroidAnnotations lifecycle. onCreate registers this
 * fragment as a view-change listener, onCreateView produces and keeps the root view, and
 * onViewCreated announces that the views exist. internalFindViewById searches that kept root, and
 * the nested builder creates instances with an empty argument Bundle.
 */
package com.dalvotia.module.splash.fragment;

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
public final class SplashThree_
    extends SplashThree
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's own notifier the current one while the base
        // onCreate runs, so the listener registered next lands in it. The previous notifier is put
        // back afterwards so that other components being built keep theirs.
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
        // A root view from the base class takes precedence; only when it returns null is
        // ad3_splash inflated. attachToRoot is false because the fragment manager adds the
        // returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.ad3_splash, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, when contentView_ is already set, so listeners can
        // find child views through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public SplashThree build() {
            SplashThree_ fragment_ = new SplashThree_();
            // Arguments are set right after construction, before the fragment is added, which is
            // when setArguments is allowed.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
