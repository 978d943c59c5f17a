/*
 * Offers two setters for a view's empty view, one named internal.
 */
package com.dalvotia.viewlib.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);
	
	public void setEmptyView(View emptyView);
}
