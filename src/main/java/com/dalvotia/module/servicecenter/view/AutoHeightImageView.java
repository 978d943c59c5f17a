/*
 * Overrides only measurement: the width comes from the parent's spec and the height is scaled from
 * the drawable's intrinsic size.
 */
package com.dalvotia.module.servicecenter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view whose height follows its width in the proportions of its picture. */
public class AutoHeightImageView extends ImageView {

    public AutoHeightImageView(Context context) {
        super(context);
    }

    public AutoHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // With no drawable or no positive intrinsic width, the normal measurement is used, which
        // also avoids dividing by zero.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer maths truncates; for example, width 600 and a 300x200 drawable give 600*200/300
        // = 400, and the spec's mode is not consulted.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
