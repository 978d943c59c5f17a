/*
 * Zooms the shown image by pinch, between 1x and 4x, about the fingers' focal point, and keeps the
 * running factor in scale. At 1x the view returns to fit-centre instead of a matrix. Touches go to
 * the scale detector first, and ordinary click handling runs only while the image is at 1x and no
 * pinch is in progress.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view of the gallery that zooms with two fingers (between 1x and 4x); a tap still
 * clicks.
 */
public class CooTouchImageView extends ImageView {

    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public CooTouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new factor: at scale 2 with a gesture factor of 3, next is 4, not 6.
                float next = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                if (next == 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    setScaleType(ScaleType.MATRIX);
                    Matrix matrix = new Matrix(getImageMatrix());
                    // Scales by the ratio to the current factor so the matrix ends at next; going
                    // from 2 to 3 posts a scale of 1.5.
                    matrix.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(matrix);
                }
                scale = next;
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Consumes the event while pinching or zoomed, so taps reach the click handling only at
        // 1x.
        return scaleDetector.isInProgress() || scale > 1f || super.onTouchEvent(event);
    }
}
