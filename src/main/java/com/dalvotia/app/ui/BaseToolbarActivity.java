/*
 * Base activity that inflates a shared toolbar layout, configures the CenterTitleToolbar from two
 * abstract hooks, then inflates the subclass layout into the base_activity_content frame and
 * passes control to initContent. Every hook runs inside super.onCreate, so a subclass must not
 * depend on fields it assigns after calling super.onCreate.
 */
package com.dalvotia.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.dalvotia.R;
import com.dalvotia.app.widgets.CenterTitleToolbar;

/**
 * Activity with CenterTitleToolbar provided
 * <p>
 * the sub content layout is inflated into base_activity_content
 */
public abstract class BaseToolbarActivity extends BaseAppCompatActivity {
    protected CenterTitleToolbar toolbar;
    private View contentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_toolbar);

        //toolbar setup
        toolbar = (CenterTitleToolbar) findViewById(R.id.base_toolbar);
        initToolbar();

        //sub content layout
        FrameLayout containerLayout = (FrameLayout) findViewById(R.id.base_activity_content);
        // Inflating with the container but attachToRoot false gives the view layout params from
        // the FrameLayout; the explicit addView then attaches it once and keeps a reference for
        // findContentViewById.
        contentView = getLayoutInflater().inflate(getContentLayoutId(), containerLayout, false);
        containerLayout.addView(contentView);
        initContent(savedInstanceState);
    }

    private void initToolbar() {
        if (toolbar != null) {
            // A title resource of 0 hides the whole toolbar, but the navigation icon below is
            // still configured.
            if (getTitleResId() == 0) {
                toolbar.setVisibility(View.GONE);
            } else {
                toolbar.setTitle(getTitleResId());
            }
            if (isBackNavigationEnabled()) {
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            } else {
                toolbar.setNavigationIcon(null);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (toolbar != null) {
            // Clearing the listener drops the anonymous click handler that refers to this
            // activity; getToolbar returns null afterwards.
            toolbar.setNavigationOnClickListener(null);
            toolbar = null;
        }
    }

    /*
    * All sub class should init or update content below
    * */
    public abstract void initContent(@Nullable Bundle savedInstanceState);

    public abstract int getContentLayoutId();

    /**
     * Searches only the inflated sub content, not the toolbar, and works only after onCreate has
     * set contentView.
     */
    public View findContentViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * @return whether the back navigation button be enabled or not. For simple activity usage.
     */
    protected abstract boolean isBackNavigationEnabled();

    /**
     * @return return 0 to disable toolbar
     */
    protected abstract int getTitleResId();

    public CenterTitleToolbar getToolbar() {
        return toolbar;
    }
}
