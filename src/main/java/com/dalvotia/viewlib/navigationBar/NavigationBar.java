/*
 * Builds three TextViews in code, left to right: a back button, a title that takes the remaining
 * width, and a right action hidden until setRightText. Back taps go to the OnNavBackListener,
 * right taps to a plain OnClickListener, and the other setters change only the title or the right
 * view.
 */
package com.dalvotia.viewlib.navigationBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The old stack's title bar: a back button, the title and a right-hand action (text and/or picture).
 */
public class NavigationBar extends LinearLayout {

    /**
     * Callback for taps on the back button; with none set, a tap does nothing.
     */
    public interface OnNavBackListener {
        void onNavBackClick();
    }

    private final TextView mBack;
    private final TextView mTitle;
    private final TextView mRight;
    private OnNavBackListener mBackListener;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mBack = addText(context, "<", 0);
        // Only the title gets weight 1, so it fills the width left by the back and right views and
        // keeps them at the edges.
        mTitle = addText(context, "", 1);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mRight = addText(context, "", 0);
        mRight.setVisibility(GONE);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackListener != null) {
                    mBackListener.onNavBackClick();
                }
            }
        });
    }

    private TextView addText(Context context, String text, float weight) {
        TextView view = new TextView(context);
        view.setText(text);
        // Padding is 12 dp converted to pixels: at density 2.0 it is 24 px on each side, truncated
        // toward zero.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        // Weighted views get width 0 so the weight alone sizes them; unweighted ones wrap their
        // content.
        addView(view, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setText(int resId) {
        mTitle.setText(resId);
    }

    public void setText(String text) {
        mTitle.setText(text);
    }

    public void setRightText(String text) {
        setRightText(text, null);
    }

    /**
     * Any call makes the right view visible again, even after setRightVisibility hid it. A null
     * drawable removes the end picture.
     */
    public void setRightText(String text, Drawable drawable) {
        mRight.setText(text);
        mRight.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mRight.setVisibility(VISIBLE);
    }

    public void setRigthTextViewcolor(int color) {
        mRight.setTextColor(color);
    }

    public void setRightVisibility(int visibility) {
        mRight.setVisibility(visibility);
    }

    public void setOnNavBackListener(OnNavBackListener listener) {
        mBackListener = listener;
    }

    public void setOnDrawableRightClickListener(OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }

    public void setOnDrawableRightClickEnable(boolean enable) {
        // A disabled right view does not deliver taps to its click listener.
        mRight.setEnabled(enable);
    }
}
