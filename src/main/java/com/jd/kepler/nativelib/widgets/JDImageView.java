/*
 * ImageView whose measured size follows the ratio attribute rather than the image: a wide ratio
 * derives the height from the width, and a narrow one derives the width from the height.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jd.kepler.nativelib.R;

/**
 * 根据长宽比例显示宽高的图片
 */
public class JDImageView extends ImageView {

    /** 长宽比例，大于1，根据宽显示高；小于1，根据高显示宽 */
    private float ratio;

    public JDImageView(Context context) {
        super(context);
    }

    public JDImageView(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray array = context.obtainStyledAttributes(attr, R.styleable.image);

        // 获取ratio属性值，如果未配置属性，则第2个参数为默认值
        this.ratio = array.getFloat(R.styleable.image_ratio, 1);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes of the specs are used; their modes are ignored.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (this.ratio >= 1) {
            // A width of 300 with ratio 1.5 gives a height of 200; the default ratio of 1 makes
            // the view square.
            int height = Math.round(widthSize / this.ratio);
            setMeasuredDimension(widthSize, height);
        } else {
            // A height of 400 with ratio 0.5 gives a width of 200.
            int width = Math.round(heightSize * this.ratio);
            setMeasuredDimension(width, heightSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Default handling still runs, but returning false leaves the gesture unclaimed, so the
        // rest of it is not delivered to this view.
        super.onTouchEvent(event);
        return false;
    }

}
