/*
 * Caches the icon, name and tip views of one service label cell.
 */
package com.jd.kepler.nativelib.module.product.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class IconLabelHolder {

    ImageView iconView;
    TextView nameView;
    TextView tipView;

}
