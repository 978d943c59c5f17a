/*
 * Generic host that shows one fragment under the back-enabled toolbar, with the fragment class,
 * its arguments and a title resource passed as Intent extras built by createIntent.
 */
package com.dalvotia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.dalvotia.R;

public class SingleFragmentActivity extends BaseToolbarActivity {
    final static String FRAGMENT_CLASS_NAME_KEY = "fragment_class_name";
    final static String FRAGMENT_ARGS_KEY = "fragment_args";
    final static String ACT_NAME_KEY = "act_name";

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        // On recreation the fragment manager restores the fragment added earlier, so a new one is
        // instantiated and added only on first creation.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            if (toolbar != null) {
                // Replaces the fixed title from getTitleResId with the resource id passed as
                // ACT_NAME_KEY.
                toolbar.setTitle(bundle.getInt(ACT_NAME_KEY));
            }
            Fragment fragment = Fragment.instantiate(this, bundle.getString(FRAGMENT_CLASS_NAME_KEY),
                    bundle.getBundle(FRAGMENT_ARGS_KEY));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_layout, fragment)
                    .commit();
        }
    }

    @Override
    protected boolean isBackNavigationEnabled() {
        return true;
    }


    @Override
    protected int getTitleResId() {
        return R.string.app_home_more_hot_title;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_single_fragment;
    }

    /**
     * Stores the fragment by class name so Fragment.instantiate can rebuild it reflectively; when
     * args is null no FRAGMENT_ARGS_KEY extra is written and the fragment is created without
     * arguments.
     */
    public static Intent createIntent(@NonNull Context context, int actNameId,
                                      @NonNull Class<? extends Fragment> fragment,
                                      @Nullable Bundle args) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra(FRAGMENT_CLASS_NAME_KEY, fragment.getName());
        intent.putExtra(ACT_NAME_KEY, actNameId);
        if (args != null) {
            intent.putExtra(FRAGMENT_ARGS_KEY, args);
        }
        return intent;
    }
}
