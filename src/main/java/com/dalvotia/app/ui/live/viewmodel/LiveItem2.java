/*
 * The common type for popup rows; isVisible decides whether buildItems adds a row.
 */
package com.dalvotia.app.ui.live.viewmodel;

public interface LiveItem2 {
    public boolean isVisible();
}
