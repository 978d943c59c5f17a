package com.dalvotia.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvotia.R;

/**
 * Thumbs-up effect of a live room: each thumb floats up from the bottom and fades out.
 */
public class LiveroomThumbView extends FrameLayout {
    private static final int MAX_FLYING = 10;
    private static final long DURATION_MS = 1500;

    public LiveroomThumbView(Context context) {
        super(context);
    }

    public LiveroomThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showThumb() {
        final ImageView thumb = new ImageView(getContext());
        thumb.setImageResource(R.drawable.detail_bottom_panel_up_clicked);
        addView(thumb, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        thumb.animate().translationY(-getHeight()).alpha(0f).setDuration(DURATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(thumb);
            }
        });
    }

    /**
     * Shows a thumb unless too many are still in the air; tells whether it did.
     */
    public boolean tryShowThumb() {
        if (getChildCount() >= MAX_FLYING || getVisibility() != View.VISIBLE) {
            return false;
        }
        showThumb();
        return true;
    }
}
