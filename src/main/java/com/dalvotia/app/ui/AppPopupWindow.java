package com.dalvotia.app.ui;

import android.widget.PopupWindow;

/**
 * PopupWindow定制
 */
public class AppPopupWindow extends PopupWindow {
}
