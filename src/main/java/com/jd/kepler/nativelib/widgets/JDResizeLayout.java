/*
 * LinearLayout that reports the soft keyboard showing and hiding to an InputSoftListener by
 * watching changes in its own height. Each change is judged in a task posted to run after the
 * current layout pass.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听软键盘弹出与收起的布局
 */
public class JDResizeLayout extends LinearLayout {
    private InputSoftListener inputSoftListener;
    /**
     * The height before the first counted shrink, used as the full-height reference; it stays 0
     * until then.
     */
    private int maxBottom = 0;
    private Handler handler = new Handler();

    public JDResizeLayout(Context context) {
        super(context);
    }

    public JDResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInputSoftListener(InputSoftListener listener) {
        this.inputSoftListener = listener;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                // A shrink of more than 80 px counts as shown if it is the first one or if it
                // starts within 10 px of maxBottom. Example: 1800 to 1000 with maxBottom 0 sets
                // maxBottom to 1800 and reports shown.
                if ((oldh - h > 80) && ((maxBottom == 0) || ((maxBottom > 0) && (Math.abs(oldh - maxBottom) < 10)))) { // 80为强制更改的触发条件
                    if (maxBottom < oldh) {
                        maxBottom = oldh;
                    }
                    if (inputSoftListener != null) {
                        inputSoftListener.onSoftInputShown();
                    }
                } else if (((h - oldh) > 80) && (Math.abs(h - maxBottom) < 10)) { // 80为强制更改的触发条件
                    if (inputSoftListener != null) {
                        inputSoftListener.onSoftInputHidden();
                    }
                }
            }

        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
