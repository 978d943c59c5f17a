/*
 * A drawee view that rewrites image URLs on one CDN host before they are loaded.
 */
package com.dalvotia.app.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class JdDraweeView extends SimpleDraweeView {


    public JdDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public JdDraweeView(Context context) {
        super(context);
    }

    public JdDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JdDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageURI(String uriString) {
        // Only non-empty URLs that contain the host marker and end in .jpg are changed, by
        // appending a fixed suffix. For example, a.img-cdn.example/p.jpg loads as
        // a.img-cdn.example/p.jpg!q70.webp, while all other URLs, including null, pass through
        // unchanged.
        if (!TextUtils.isEmpty(uriString) && uriString.contains(".img-cdn.example") && uriString.endsWith(".jpg")) {
            super.setImageURI(uriString + "!q70.webp");
        } else {
            super.setImageURI(uriString);
        }
    }
}
