/*
 * A text view for prices that reads two boolean style attributes, isNum and isPanicTip, keeps the
 * text size the layout gave it and paints its text in the subtotal color.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;

/**
 * 价格TextView
 */
public class PriceTextView extends TextView {
    public static String TAG = PriceTextView.class.getSimpleName();
    
    private Paint textPaint = null;

    private DisplayMetrics displayMetrics = null;

    private boolean numeric = false;
    
    private boolean panicTip = false;
    
    private float originalTextSize;

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint();
        displayMetrics = context.getResources().getDisplayMetrics();
        // This is captured at construction, so it holds the size set by the layout attributes.
        originalTextSize = getTextSize();
        // Both attributes are read before recycle, because the TypedArray must not be used once it
        // has been returned to the pool.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.pricetext);
        numeric = typedArray.getBoolean(R.styleable.pricetext_isNum, false);
        panicTip = typedArray.getBoolean(R.styleable.pricetext_isPanicTip, false);
        typedArray.recycle();
        getPaint().setColor(context.getResources().getColor(R.color.shopping_cart_subtotal_text));
    }

}
