package com.dalvotia.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalvotia.R;

/**
 * A view that maintains a specified height to width ratio.
 */
public class DynamicHeightImageView extends ImageView {
    /**
     * 0 or negative means no ratio, and normal measurement is used.
     */
    private double heightRatio;

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicHeightImageView);

        if (a.hasValue(0)) {
            heightRatio = a.getFloat(0, 1f);
        }
        a.recycle();
    }

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public void setHeightRatio(double ratio) {
        // Exact comparison skips a relayout when the ratio is unchanged.
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0.0) {
            // set the image views size according to the defined ratio.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is width times ratio, truncated; e.g. 300px at 0.75 gives 225px. The width
            // spec mode is ignored.
            int height = (int) (width * heightRatio);
            setMeasuredDimension(width, height);
        } else {
            // Ratio not set yet, so default to the set size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
