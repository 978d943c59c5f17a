/*
 * Draws a one-line countdown label in a resource color at 10 dip text size. Each draw builds the
 * text from the four time fields, resizes its own bounds to the measured text width and centres
 * the text vertically in those bounds. It draws nothing while days is 0 and all three strings are
 * empty.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;

public class CartCountDrawable extends Drawable {
	private long days = 0L;
	private String hours = "";
	private String minutes = "";
	private String seconds = "";
	private int textColor = Color.BLACK;
	private float textSize = DisplayUtils.dipToPx(14.0F);
	private Paint paint;
	
	public CartCountDrawable(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		textColor = context.getResources().getColor(R.color.cart_color_252525);
		textSize = DisplayUtils.dipToPx(10.0F);
	}

	@Override
	public void draw(Canvas canvas) {
		if (days == 0L && TextUtils.isEmpty(hours) &&
				TextUtils.isEmpty(minutes) && TextUtils.isEmpty(seconds)) {
			return;
		}
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		String text = buildCountText();
		int textWidth =(int) paint.measureText(text);
		Rect oldRect = getBounds();
		// The right edge is set to the measured width itself, not left plus width, so the bounds
		// match the text only when left is 0.
		Rect newRect = new Rect(oldRect.left, oldRect.top, textWidth, oldRect.bottom);
		setBounds(newRect);
		canvas.drawText(buildCountText(), DisplayUtils.dipToPx(2.0F), getTextBaseline(), paint);
	}
	
	private int getTextBaseline() {
		Rect oldRect = getBounds();
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		int textHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
		// Example: bounds 20 px tall and text 14 px tall give offset 3, so the text box starts 3 px
		// below the top of the bounds.
		int offset = (oldRect.bottom - oldRect.top - textHeight) / 2;
		// Subtracting the negative ascent turns the top of the text box into a baseline: top 0,
		// ascent -11 and descent 3 give offset 3 and baseline 14.
		return oldRect.top + offset - (int) fontMetrics.ascent;
	}
	
	private String buildCountText() {
		StringBuilder builder = new StringBuilder();
		// When days is above 0, seconds are dropped: days 2, hours "05" and minutes "30" give 2,
		// 05 and 30, each followed by its unit character.
		if (days > 0) {
			builder.append(days).append("天")
				.append(hours).append("时")
				.append(minutes).append("分");
		} else {
			builder.append(hours).append("时")
				.append(minutes).append("分")
				.append(seconds).append("秒");
		}
		return builder.toString();
	}

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
