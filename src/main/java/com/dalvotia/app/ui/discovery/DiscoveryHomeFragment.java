/*
 * Hosts the Discovery channel's home screen: a toolbar-based fragment that inflates its own layout
 * and hands the base class a centered-title toolbar found in that layout, titled with the
 * discovery tab string.
 */
package com.dalvotia.app.ui.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.ui.BaseToolbarFragment;
import com.dalvotia.app.widgets.CenterTitleToolbar;

/**
 * 发现频道主页
 */
public class DiscoveryHomeFragment extends BaseToolbarFragment {
    /**
     * Returned by getToolbar; it stays null until onViewCreated looks it up in the inflated
     * layout.
     */
    CenterTitleToolbar toolbar;
    @Override
    protected CenterTitleToolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_main_tab_discovery;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
       toolbar=(CenterTitleToolbar) view.findViewById(R.id.base_toolbar);

    }
}
