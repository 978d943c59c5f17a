/*
 * Holds the icon ImageView and the label and description TextViews of one displayed app entry.
 */
package com.dalvotia.module.appinfo.model;

import android.widget.ImageView;
import android.widget.TextView;

public class AppInfoHolder {
    public ImageView mIcon;
    public TextView mLabel;
    public TextView mDesc;
}
