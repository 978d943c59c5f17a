/*
 * Builds the QQ login screen on top of LoginQQActivity, using the shared fragment_login layout.
 * onCreate lets the superclass run while this instance's notifier is current, restores the
 * previous one and then sets the layout. Every setContentView overload notifies after the platform
 * call, which leads to onViewChanged. That method fills the name and password inputs, the two
 * check boxes, the rules text, the login button and the root layout, and only then calls
 * initViews.
 */
package com.dalvotia.module.login.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete activity to register and start. It sets the layout, binds the annotated fields and clicks, then calls the @AfterViews methods.
 */
public final class LoginQQActivity_
    extends LoginQQActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier first means listeners added during super.onCreate attach to this
        // activity rather than to whichever screen was being created before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Same layout as the Yixun screen, so the ids bound below must exist in it for both.
        setContentView(R.layout.fragment_login);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notify only after the platform has installed the view, so the lookups below search the
        // new hierarchy.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled before initViews, which depends on them; a missing id leaves its field
        // null.
        this.mNameET = hasViews.internalFindViewById(R.id.edittext_uname);
        this.mPwdET = hasViews.internalFindViewById(R.id.edittext_pwd);
        this.mRememberPwdCB = hasViews.internalFindViewById(R.id.checkbox_remember_pwd);
        this.mRulesAgreeCB = hasViews.internalFindViewById(R.id.checkbox_rules_agree);
        this.mRulesTV = hasViews.internalFindViewById(R.id.textview_rules);
        this.mLoginBtn = hasViews.internalFindViewById(R.id.btn_login);
        this.rootLayout = hasViews.internalFindViewById(R.id.layout_root);
        // Called again each time a setContentView overload runs, not just once per activity.
        initViews();
    }

}
