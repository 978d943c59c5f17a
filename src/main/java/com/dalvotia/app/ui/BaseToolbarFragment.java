package com.dalvotia.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalvotia.app.widgets.CenterTitleToolbar;

/**
 * Simple fragment usage.
 * Toolbar is optional. Simply return null
 */
public abstract class BaseToolbarFragment extends BaseFragment {
    /**
     * Runs after onViewCreated, so a subclass can assign its toolbar from its own view first; a
     * null toolbar skips the title.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        CenterTitleToolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitle(getTitleResId());
        }
    }

    /**
     * Provide for optional title update.
     *
     * @return can be null
     */
    protected abstract CenterTitleToolbar getToolbar();

    protected abstract int getTitleResId();


}
