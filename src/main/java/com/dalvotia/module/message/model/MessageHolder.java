/*
 * Groups public references to the icon, time tag, caption, text and container views of one message
 * item.
 */
package com.dalvotia.module.message.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MessageHolder {
    public ImageView mIcon;
    public TextView mTimetag;
    public TextView mCaption;
    public TextView mText;		
    public View mLayout;
}
