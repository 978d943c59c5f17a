/*
 * Hosts the account fragment in the common root layout and makes it reload its data in three
 * cases: when the screen resumes, when a result with code 256 returns, or when the receiver below
 * fires. The fragment is built once, after the views are bound, and added into R.id.content under
 * its class name. Every refresh path checks it for null because it does not exist before that
 * point.
 */
package com.dalvotia.module.account.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.account.fragment.AccountFragment;
import com.dalvotia.module.account.fragment.AccountFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_common_root)
public class AccountActivity extends DalvotiaActivity {

    private AccountFragment mAccountFragment;
    /**
     * On any broadcast it is given, this asks the fragment to reload, and it does nothing if the
     * fragment has not been created yet.
     */
    private BroadcastReceiver mAccountRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAccountFragment != null) {
                mAccountFragment.loadRefreshData();
            }
        }

    };

    @AfterViews
    protected void initViews() {
        // This guard keeps a second call from building and adding another fragment on top of the
        // first.
        if (mAccountFragment == null) {
            mAccountFragment = AccountFragment_.builder().build();
            DalvotiaFragmentController.initFragment(getSupportFragmentManager(), mAccountFragment,
                    AccountFragment.class.getName(), R.id.content);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mAccountFragment != null) {
            mAccountFragment.loadRefreshData();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256: result code asking for the account data to be refreshed
        if (resultCode == 256) {
            // The result is ignored while no fragment exists, the same as in the other refresh
            // paths.
            if (mAccountFragment != null) {
                mAccountFragment.loadRefreshData();
            }
        }
    }

}
