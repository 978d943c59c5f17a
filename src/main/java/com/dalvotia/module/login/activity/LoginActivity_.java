/*
 * Turns the login screen into a working activity by finding its views and wiring their clicks
 * after the layout is set. onCreate routes listener registration to this instance's notifier while
 * the parent's onCreate runs, then sets the layout. Each setContentView variant fires that
 * notifier, which calls back into onViewChanged. There the view fields are assigned by id, click
 * handlers are attached that all forward to viewClick, and initViews runs last.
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
public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate, this activity included; notifyViewChanged
     * calls each of them with this activity as the view source.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the library's static current notifier and returns the old one, so
        // the registration below and any made inside super.onCreate land on this instance's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so registrations made after this point are not added to
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so the parent's onCreate sees every view field still null.
        setContentView(R.layout.activity_login_home);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change rebinds the view fields and reattaches the click listeners, so
        // calling setContentView twice runs onViewChanged and initViews twice.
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
        // The cast is unchecked, so a view whose type does not match the field surfaces as a
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the current layout leaves its field null rather than failing here.
        this.mNameET = hasViews.internalFindViewById(R.id.edittext_uname);
        this.mClearNameIB = hasViews.internalFindViewById(R.id.imagebtn_clear_uname);
        this.mPwdET = hasViews.internalFindViewById(R.id.edittext_pwd);
        this.mClearPwdIB = hasViews.internalFindViewById(R.id.imagebtn_clear_pwd);
        this.mCodeLayout = hasViews.internalFindViewById(R.id.layout_code);
        this.mCodeET = hasViews.internalFindViewById(R.id.edittext_code);
        this.mCodeIV = hasViews.internalFindViewById(R.id.imageview_code);
        this.mCodeRefreshLayout = hasViews.internalFindViewById(R.id.layout_code_refresh);
        this.mCodeRefreshIB = hasViews.internalFindViewById(R.id.imageview_code_refresh);
        this.mLoginTV = hasViews.internalFindViewById(R.id.textview_login);
        this.mRulesAgreeCB = hasViews.internalFindViewById(R.id.checkbox_rules_agree);
        this.mRulesTV = hasViews.internalFindViewById(R.id.textview_rules);
        this.mLoginWechatIB = hasViews.internalFindViewById(R.id.imagebtn_login_wechat);
        this.mLoginQQIB = hasViews.internalFindViewById(R.id.imagebtn_login_qq);
        this.mLoginAliIB = hasViews.internalFindViewById(R.id.imagebtn_login_ali);
        {
            // Skips the listener when the layout lacks this view, so a layout without it does not
            // throw.
            View view = hasViews.internalFindViewById(R.id.imagebtn_clear_uname);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.viewClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.imagebtn_clear_pwd);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.viewClick(view);
                    }
                });
            }
        }
        {
            // The click target is the layout_code_refresh container, not the
            // imageview_code_refresh button, so viewClick receives the container and must match on
            // its id.
            View view = hasViews.internalFindViewById(R.id.layout_code_refresh);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.viewClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.textview_login);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // All eight handlers call the same viewClick with the clicked view, so
                        // telling the actions apart depends on that view's id.
                        LoginActivity_.this.viewClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.textview_rules);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.viewClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.imagebtn_login_wechat);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.viewClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.imagebtn_login_qq);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.viewClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.imagebtn_login_ali);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.viewClick(view);
                    }
                });
            }
        }
        // Called only after every field and listener is set, so initViews can use all the bound
        // views.
        initViews();
    }

}
