/*
 * Turns scroll gestures on a view of known size into seek steps, volume changes and brightness
 * changes, and reports them through abstract callbacks. setWindowSize must be called with positive
 * values first; until then onScroll reports nothing. Each gesture begins in onDown, which clears
 * the locked mode and the last step. The first scroll that qualifies locks the gesture to
 * horizontal seeking (mode 2) or vertical adjustment (mode 1), so one drag cannot switch between
 * them.
 */
package com.dalvotia.app.ui.live.gesture;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract  class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener{
    /**
     * The last step sent to onSeek in the current gesture, so onSeek fires only when the step
     * changes.
     */
    private int lastStep = 0;
    /**
     * 0 until a direction is chosen, 1 for vertical volume or brightness, 2 for horizontal
     * seeking.
     */
    private int gestureMode = 0;
    private static int HORIZONTAL_THRESHOLD = 50;
    private static int VERTICAL_THRESHOLD = 50;
    /**
     * Pixels of horizontal travel per seek step.
     */
    private static int STEP_SIZE = 15;
    int windowWidth;
    int windowHeight;
    public void setWindowSize(int width, int height) {
        this.windowWidth = width;
        this.windowHeight = height;
        Log.e("setWindowWH", "w=" + width + "h=" + height);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Without a window size, the edge zones and the height divisor below have no meaning.
        if (windowWidth <=0 || windowHeight<=0) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        float oldX = e1.getX();
        float oldY = e1.getY();
        int newY = (int) e2.getY();
        int newX = (int) e2.getX();
        // Compares this event's scroll delta, not total travel: the move counts as horizontal when
        // |distanceX| is greater than |distanceY|. distanceY of 0 with a non-zero distanceX gives
        // Infinity, which counts as horizontal. Both deltas at 0 give NaN, which goes to the
        // vertical branch.
        if (Math.abs(distanceX / distanceY) > 1) {
            if (gestureMode == 1) return super.onScroll(e1, e2, distanceX, distanceY);
            gestureMode = 2;
            // The step is measured from where the gesture started. A 47-pixel drag right gives
            // 47/15 = 3; a 20-pixel drag left gives -1, because integer division truncates toward
            // zero.
            int step = (int) (newX - oldX) / STEP_SIZE;
            if (step != lastStep) {
                lastStep = step;
                onSeek(step);
            }
        } else {
            // Acts only after more than VERTICAL_THRESHOLD (50) pixels of vertical travel from the
            // start point.
            if (Math.abs(newY - oldY) > VERTICAL_THRESHOLD) {
                if (gestureMode == 2) return super.onScroll(e1, e2, distanceX, distanceY);
                gestureMode = 1;
                // The right fifth of the width controls volume, the left fifth controls
                // brightness, and the middle does nothing. The value passed is the upward drag as
                // a fraction of height: dragging up 200 pixels on an 800-pixel window gives 0.25.
                if (oldX > windowWidth*4/5.0) {
                    // right audio
                    onVolumeChange((oldY - newY)/windowHeight);
                } else if (oldX < windowWidth*1/5.0) {
                    // left brightness
                    onBrightnessChange((oldY - newY)/windowHeight);
                }
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
    @Override
    public boolean onDown(MotionEvent e) {
        // A new touch clears the mode and step, so the next drag chooses its direction again.
        lastStep = 0;
        gestureMode = 0;
        return super.onDown(e);
    }
    public abstract void onVolumeChange(float alpha);
    public abstract void onSeek(int step);
    public abstract void onBrightnessChange(float alpha);
}
