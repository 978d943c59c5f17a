package com.dalvotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A field that shows content set by the code; a tap on it goes to its click listener. */
public class TextField extends TextView {

	public TextField(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContent(String content) {
		setText(content);
	}
}
