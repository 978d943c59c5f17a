/*
 * Provides a Toast whose view is inflated from one of two custom layouts, and routes text and icon
 * changes into that view. Style 1 gives a centered message with an icon slot, and style 2 a bottom
 * message. The int constructor also uses the bottom layout but adds a vertical offset.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.kepler.nativelib.R;

public class CustomToast extends Toast {

    private int style;

    /**图标*/
    public ImageView imageView;

    /**显示提示内容*/
    public TextView textView;

    public CustomToast(Context context, byte style) {
        super(context);
        this.style = style;

        // Any other style inflates nothing, so textView and imageView stay null and setText and
        // setIconType do nothing.
        switch (this.style) {
            case 1:
                initCenterStyle(context);
                break;
            case 2:
                initBottomStyle(context);
                break;
            default:
                break;
        }
    }

    public CustomToast(Context context, int topMargin) {
        super(context);
        initBottomStyleWithGravity(context, topMargin);
    }

    private void initBottomStyle(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.jd_common_toast_style_bottom, null);
        setView(rootView);
        textView = (TextView) rootView.findViewById(R.id.jd_toast_txt);
    }

    private void initBottomStyleWithGravity(Context context,int topMargin) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.jd_common_toast_style_bottom, null);
        setView(rootView);
        textView = (TextView) rootView.findViewById(R.id.jd_toast_txt);
        // With BOTTOM gravity the offset is counted up from the bottom edge, so topMargin 100
        // shows the toast 100 pixels above it.
        setGravity(Gravity.BOTTOM,0,topMargin);
    }

    private void initCenterStyle(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.jd_common_toast_style_center, null);
        setView(rootView);
        textView = (TextView) rootView.findViewById(R.id.jd_toast_txt);
        imageView = (ImageView) rootView.findViewById(R.id.jd_toast_image);
        setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Replaces Toast's own setText so the text lands in the inflated TextView.
     */
    public void setText(CharSequence s) {
        if (this.textView != null) {
            this.textView.setText(s);
        }
    }

    /**
     * Only the center style finds imageView, so icons appear only there. Types 1 and 2 pick the
     * two icon drawables, and other values leave the icon as it was.
     */
    public void setIconType(byte type) {
        if (imageView != null) {
            switch (type) {
                case 1:
                    imageView.setBackgroundResource(R.drawable.jd_toast_exclamation);
                    break;
                case 2:
                    imageView.setBackgroundResource(R.drawable.jd_toast_tick);
                    break;
                default:
                    break;
            }
        }
    }
}
