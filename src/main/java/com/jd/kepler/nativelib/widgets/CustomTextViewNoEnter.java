package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view that shows its text on one line: line breaks in it become spaces. */
public class CustomTextViewNoEnter extends TextView {

    public CustomTextViewNoEnter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text == null ? null : text.toString().replace('\n', ' ').replace('\r', ' '), type);
    }
}
