package com.dalvotia.viewlib.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface. The adapter provides access to items in a wheel
 * view.
 */
public interface WheelViewAdapter {
	/**
	 * Gets count of items
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item text for specified item index.
	 * 
	 * @param index
	 *            the item index
	 * @param cachedView
	 *            the old view for reuse if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the wheel item text view
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Gets a empty item view for wheel, used for cyclic scrolling
	 * 
	 * @param convertView
	 *            the old view for reuse if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the empty item text or null
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the object to unregister.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
