/*
 * Callback raised when a home-page column entry is clicked.
 */
package com.dalvotia.module.homenew.listener;

import com.dalvotia.module.homenew.model.HomeBase;

public interface IHomeHandleListener {

    //点击首页一屏
	void onColumnClick(HomeBase base);
}
