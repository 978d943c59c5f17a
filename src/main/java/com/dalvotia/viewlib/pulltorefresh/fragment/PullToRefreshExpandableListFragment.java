/*
 * Specializes the generic pull-to-refresh list fragment for the expandable list view by overriding
 * its view-creation hook.
 */
package com.dalvotia.viewlib.pulltorefresh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.dalvotia.viewlib.pulltorefresh.PullToRefreshExpandableListView;

public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

	@Override
	protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
		// Built from getActivity(), so the fragment must be attached when this runs; the inflater
		// and saved state go unused.
		return new PullToRefreshExpandableListView(getActivity());
	}
}
