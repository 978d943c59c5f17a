/*
 * RelativeLayout version of the soft keyboard detection in JDResizeLayout, with the same
 * thresholds and the same maxBottom reference. Exceptions thrown by the listener are caught and
 * dropped so they do not escape the posted task.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出与收起的布局
 */
public class JDResizeRelativeLayout extends RelativeLayout {
    private InputSoftListener inputSoftListener;
    /**
     * The full height seen before the first counted shrink; later shrinks must start near it to
     * count.
     */
    private int maxBottom = 0;
    private Handler handler = new Handler();

    public JDResizeRelativeLayout(Context context) {
        super(context);
    }

    public JDResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInputSoftListener(InputSoftListener listener) {
        this.inputSoftListener = listener;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting defers the check until after the current layout pass, with h and oldh captured
        // as finals.
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                // Example: 1800 to 1000 with maxBottom 0 is a drop of 800, which exceeds 80, so
                // maxBottom becomes 1800 and shown is reported. A later drop from 1500 is ignored,
                // since 1500 is not within 10 px of 1800.
                if ((oldh - h > 80) && ((maxBottom == 0) || ((maxBottom > 0) && (Math.abs(oldh - maxBottom) < 10)))) { // 80为强制更改的触发条件
                    if (maxBottom < oldh) {
                        maxBottom = oldh;
                    }
                    if (inputSoftListener != null) {
                        try {
                            inputSoftListener.onSoftInputShown();
                        } catch (Exception e) {

                        }
                    }
                } else if (((h - oldh) > 80) && (Math.abs(h - maxBottom) < 10)) { // 80为强制更改的触发条件
                    if (inputSoftListener != null) {
                        try {
                            inputSoftListener.onSoftInputHidden();
                        } catch (Exception e) {

                        }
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
