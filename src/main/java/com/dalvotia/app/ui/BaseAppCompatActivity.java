package com.dalvotia.app.ui;

import android.support.v7.app.AppCompatActivity;

import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.di.component.AppComponent;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the new app's activities: the app component, and requests that end with the activity.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public AppComponent getAppComponent() {
        return DalvotiaApplication.getApplicationComponent();
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
