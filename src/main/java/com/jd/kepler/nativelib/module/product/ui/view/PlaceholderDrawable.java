/*
 * Draws a gray text label centered in its bounds, with a default bitmap just below it. The bitmap
 * comes from ApplicationProxy and is cached in static fields shared by every instance, so it is
 * loaded once for all placeholders.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jd.kepler.nativelib.common.base.ApplicationProxy;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;

public class PlaceholderDrawable extends Drawable {
    private final String text;
    protected Paint paint = new Paint();
    /**
     * Filled by the first constructor call that obtains a bitmap. While it stays null, each new
     * instance tries again.
     */
    private static Bitmap defaultBitmap = null;
    private static int defaultWidth;
    private static int defaultHeight;

    public PlaceholderDrawable(Context context, String text) {
        paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DisplayUtils.dipToPx(12f));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        this.text = text;
        if (defaultBitmap == null) {
            // A default drawable that is not a BitmapDrawable fails the cast. The exception is
            // caught and printed, and placeholders then draw text only.
            try {
                BitmapDrawable defaultDrawable = (BitmapDrawable) ApplicationProxy.getDefalutDrawble();
                if (defaultDrawable != null) {
                    defaultBitmap = defaultDrawable.getBitmap();
                    if (defaultBitmap != null) {
                        defaultWidth = defaultBitmap.getWidth();
                        defaultHeight = defaultBitmap.getHeight();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void draw(Canvas canvas) {
        Rect rect = this.getBounds();
        // x and y are the center of the bounds. For example, bounds 0..200 wide give x = 200 - 100
        // = 100. The text baseline sits at y, centered horizontally by the CENTER alignment.
        int x = rect.right - rect.width() / 2;
        int y = rect.bottom - rect.height() / 2;
        canvas.drawText(this.text, (float)x, (float)y, this.paint);
        if(defaultBitmap != null) {
            // The bitmap is centered on x and its center is placed 10dp below y, so it appears
            // under the label.
            canvas.drawBitmap(defaultBitmap, (float)(x - defaultWidth / 2), (float)(y - defaultHeight / 2 + DisplayUtils.dipToPx(10f)), this.paint);
        }

    }

    public int getOpacity() {
        return 0;
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter colorFilter) {
    }
}
