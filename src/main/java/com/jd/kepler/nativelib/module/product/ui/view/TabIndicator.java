/*
 * Draws a filled bar for the selected tab. Its left edge is the left padding plus offsetX plus
 * startOffset, its width is indicatorWidth, and it spans the padded height. A Scroller with an
 * ease-out curve moves offsetX: each onDraw reads the next position and invalidates until the
 * scroll ends. Nothing is drawn while anchorView is null.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.jd.kepler.nativelib.R;

public class TabIndicator extends View {

    /**
     * Computes (t-1)^5 + 1, which runs from 0 to 1 and slows at the end. Example: t = 0.5 gives
     * 0.96875.
     */
    private static final Interpolator interpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 选中的TAB高度
     */
    private int indicatorHeight = 3;

    private int indicatorWidth = 90;

    View anchorView;

    private float offsetX;

    private float startOffset;

    private Scroller scroller;

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {//判断当前是否处于编辑模式
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tabIndicator);
        // Without the mwidth attribute the width becomes -1, replacing the field's starting value
        // of 90.
        indicatorWidth = a.getDimensionPixelSize(R.styleable.tabIndicator_mwidth, -1);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.tabIndicator_mheight, 3);
        paint.setColor(a.getColor(R.styleable.tabIndicator_selectColor, 0xff33b5e5));
        a.recycle();
        scroller = new Scroller(context, interpolator);
    }

    public TabIndicator(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (anchorView != null) {
            float left = getPaddingLeft() + offsetX;
            float width = indicatorWidth;
            left += startOffset;
            canvas.drawRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom(), paint);
            // Each frame draws at the old offset and then moves the offset to the Scroller's next
            // value, so the bar lags one frame behind the animation.
            if (!scroller.isFinished() && scroller.computeScrollOffset()) {
                offsetX = scroller.getCurrX();
                invalidate();
            } else {
                scroller.abortAnimation();
            }
        }
    }

}
