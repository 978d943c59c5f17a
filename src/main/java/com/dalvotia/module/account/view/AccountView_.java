/*
 * Companion of AccountView. Each constructor registers this view with its own notifier. The first
 * onFinishInflate inflates view_account into this view and notifies, which runs onViewChanged.
 * onViewChanged assigns thirteen text and image view fields and attaches click listeners to twelve
 * views, all forwarding to viewClick. build serves views made in code by calling onFinishInflate
 * itself.
 */
package com.dalvotia.module.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Companion class that inflates the layout and assigns the annotated fields of AccountView. It is created through build.
 */
public final class AccountView_
    extends AccountView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate; later calls skip inflation and binding and only reach the
     * superclass, so the layout is never inflated twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AccountView_(Context context) {
        // init_ runs only after the superclass constructor has returned, so the superclass never
        // sees this view's notifier as current.
        super(context);
        init_();
    }

    public AccountView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code gets no onFinishInflate from the framework, so build calls it to
     * inflate and bind before returning.
     */
    public static AccountView build(Context context) {
        AccountView_ instance = new AccountView_(context);
        // Without this call the instance would have no children and every bound field would stay
        // unset.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this view as parent makes the layout's views children of this view,
            // which is where internalFindViewById searches.
            inflate(getContext(), R.layout.view_account, this);
            // Notifying right after inflation binds the fields before super.onFinishInflate, so
            // the superclass's handling already sees them set.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Reached on every call, after the binding on the first call only.
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is current just long enough for the registration on the next line;
        // the previous notifier is restored before the constructor returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view and its descendants; the cast is unchecked, so a wrong expected type
        // throws ClassCastException at the caller.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before any listener is set; an id missing from view_account leaves
        // its field null.
        this.mAccountTitleMoreIV = hasViews.internalFindViewById(R.id.title_right_iv);
        this.mAccountTypeTV = hasViews.internalFindViewById(R.id.textview_account_type);
        this.mAccountLevelTV = hasViews.internalFindViewById(R.id.textview_account_level);
        this.mAccountPointTV = hasViews.internalFindViewById(R.id.textview_account_point);
        this.mAccountCashTV = hasViews.internalFindViewById(R.id.textview_account_cash);
        this.mAcountCouponTV = hasViews.internalFindViewById(R.id.textview_account_coupon);
        this.mAcountFavorTV = hasViews.internalFindViewById(R.id.textview_account_favor);
        this.mOrderWaitPayTV = hasViews.internalFindViewById(R.id.textview_order_wait_pay);
        this.mOrderWaitDeliverTV = hasViews.internalFindViewById(R.id.textview_order_wait_deliver);
        this.mOrderWaitReceiveTV = hasViews.internalFindViewById(R.id.textview_order_wait_receive);
        this.mOrderWaitEvaluateTV = hasViews.internalFindViewById(R.id.textview_order_wait_evaluate);
        this.mOrderWaitEvaluateRemindTV = hasViews.internalFindViewById(R.id.textview_order_wait_evaluate_remind);
        this.mAccountAvaterIV = hasViews.internalFindViewById(R.id.imageview_account_avatar);
        {
            // The same id as mAccountTitleMoreIV is looked up again to get a listener; this block,
            // like each one below, skips a view the layout lacks.
            View view = hasViews.internalFindViewById(R.id.title_right_iv);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // All twelve listeners call the same viewClick with the clicked view, so
                        // telling the sources apart falls to viewClick, for example by the view's
                        // id.
                        AccountView_.this.viewClick(view);
                    }
                });
            }
        }
        {
            // The order-status rows (pay, deliver, receive, evaluate) are clickable as whole
            // layouts, while their count text views are bound separately above.
            View view = hasViews.internalFindViewById(R.id.layout_order_wait_pay);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AccountView_.this.viewClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_order_wait_deliver);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AccountView_.this.viewClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_order_wait_receive);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AccountView_.this.viewClick(view);
                    }
                });
            }
        }
        {
            // The evaluate row's listener also covers the evaluate-remind text bound above,
            // because that text is looked up by its own id only.
            View view = hasViews.internalFindViewById(R.id.layout_order_wait_evaluate);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AccountView_.this.viewClick(view);
                    }
                });
            }
        }
        {
            // Points and cash are clickable as whole rows; their value text views are bound as
            // fields above.
            View view = hasViews.internalFindViewById(R.id.layout_account_point);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AccountView_.this.viewClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_account_cash);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AccountView_.this.viewClick(view);
                    }
                });
            }
        }
        {
            // The all-orders row gets a listener but no field, so no other code here can reach it.
            View view = hasViews.internalFindViewById(R.id.layout_order_all);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AccountView_.this.viewClick(view);
                    }
                });
            }
        }
        {
            // Favor and coupon rows forward clicks the same way; their count text views are the
            // mAcount fields above.
            View view = hasViews.internalFindViewById(R.id.layout_account_favor);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AccountView_.this.viewClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_account_coupon);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AccountView_.this.viewClick(view);
                    }
                });
            }
        }
        {
            // Shipping address and service center rows likewise get listeners only, no fields.
            View view = hasViews.internalFindViewById(R.id.layout_account_shipping_address);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AccountView_.this.viewClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_account_service_center);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same forwarding as every other block; with no id check here, a new
                        // clickable row needs only a block like this one.
                        AccountView_.this.viewClick(view);
                    }
                });
            }
        }
    }

}
