/*
 * Specializes the generic pull-to-refresh list fragment for the plain list view by overriding its
 * view-creation hook.
 */
package com.dalvotia.viewlib.pulltorefresh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;

public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView> {
	
	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
		// Needs an attached fragment for getActivity(); the inflater and saved state are ignored.
		return new PullToRefreshListView(getActivity());
	}
}
