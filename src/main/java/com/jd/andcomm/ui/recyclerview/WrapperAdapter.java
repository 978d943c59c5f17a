/*
 * Lets code reach the adapter inside a wrapper such as HeaderFooterAdapter.
 */
package com.jd.andcomm.ui.recyclerview;

import android.support.v7.widget.RecyclerView;

public interface WrapperAdapter {
    RecyclerView.Adapter getWrappedAdapter();
}
