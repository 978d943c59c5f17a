package com.dalvotia.app.widgets;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Where a live room's panels pop up: from the bottom in portrait, from the right in landscape.
 */
public class PopupDisplay {
    public static void showPortrait(PopupWindow popup, View parent) {
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public static void showLandscape(PopupWindow popup, View parent) {
        popup.showAtLocation(parent, Gravity.RIGHT, 0, 0);
    }
}
