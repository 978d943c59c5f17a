/*
 * Draws a text label over a background drawable that is stretched to the label's own bounds, with
 * the text size tied to the bounds' height. Alpha and the colour filter apply to the text paint
 * only, not to the background.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A small label: its text centred in white on the given background drawable, sized by its bounds.
 */
public class LabelDrawable extends Drawable {

    private final Drawable background;
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelDrawable(Context context, String text, int backgroundRes) {
        this.text = text;
        // The background is loaded once from the resource id and resized to the bounds at each
        // draw.
        this.background = context.getResources().getDrawable(backgroundRes);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        background.setBounds(bounds);
        background.draw(canvas);
        // The text height is 70% of the bounds: a label 20 px tall draws 14 px text.
        paint.setTextSize(bounds.height() * 0.7f);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so subtracting the mean of ascent and descent moves the baseline
        // down and centres the glyphs vertically on the bounds' centre.
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
