package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view whose text is set as mixed text (plain or styled). */
public class MTextView extends TextView {

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMText(CharSequence text) {
        setText(text);
    }
}
