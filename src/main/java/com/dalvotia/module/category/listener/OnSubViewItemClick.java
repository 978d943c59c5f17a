/*
 * Callback that receives a clicked sub view and its position.
 */
package com.dalvotia.module.category.listener;

import android.view.View;

public interface OnSubViewItemClick {
	public void onSubViewClick(View view,int position);
}
