package com.dalvotia.viewlib.wheel;

/**
 * Items are plain Strings; getMaximumLength returns -1 when empty and sizes the wheel width.
 */
public interface WheelAdapter {
	/**
	 * Gets count of items
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);
	
	/**
	 * Gets maximum item length. It is used to determine the width of wheel view
	 * @return the maximum item length or -1 if no items
	 */
	public int getMaximumLength();
}
