package com.dalvotia.app.ui;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.DalvotiaApplication;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the new app's fragments: the app component, requests that end with the fragment, page
 * tracking for those that ask for it.
 */
public class BaseFragment extends Fragment {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public <C> C getComponent(Class<C> componentType) {
        return componentType.cast(DalvotiaApplication.getApplicationComponent());
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Runs the runnable on the main thread after the current work, not inline.
     */
    protected void postDelayed(Runnable runnable) {
        handler.post(runnable);
    }

    protected boolean needsPageTracking() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsPageTracking()) {
            StatHelper.trackPageStart(getActivity(), getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (needsPageTracking()) {
            StatHelper.trackPageEnd(getActivity(), getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
