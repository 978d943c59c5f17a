/*
 * EditText that shows a clear icon at its right end while it has focus and holds text, and empties
 * itself when a tap is released over that icon. It registers itself as its own focus listener and
 * text watcher. An InputListener set through setListener receives the same events after the icon
 * has been updated.
 */
package com.jd.kepler.nativelib.module.trade.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.module.trade.ui.callbacks.InputListener;

public class JDClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearIcon;

    /**
     * Optional; every forward checks it for null first.
     */
    private InputListener listener;

    private boolean focused;

    public JDClearEditText(Context context) {
        this(context, null);
    }

    public JDClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);

    }

    /**
     * Both shorter constructors end here, the two-argument one with the platform editText style.
     */
    public JDClearEditText(Context context, AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }

    private void initClearIcon() {
        // A right-hand drawable set in the layout is used when present; otherwise the
        // delete_selector resource is used.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.delete_selector);
        }
        // setCompoundDrawables draws using the drawable's bounds, so they are set here to the
        // drawable's own size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Before any focus event, the icon shows whenever the field already holds text.
        if (!TextUtils.isEmpty(getText())) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        // This view is its own focus listener. Setting another focus listener later replaces it
        // and stops the icon from following focus.
        setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The right drawable is non-null only while the icon is visible, so releases on a
                // hidden icon do nothing.
                if (getCompoundDrawables()[2] != null) {
                    // The hit zone is the area between the text padding and the icon padding. For
                    // example, with a width of 300, a total right padding of 60 and a right
                    // padding of 10, a release at 240 < x < 290 clears the text.
                    boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < (getWidth() - getPaddingRight()));
                    if (touchable) {
                        this.setText("");
                    }
                }
                break;
        }
        // The event still goes to the normal EditText handling after any clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (listener != null) {
            listener.onFocusChange2(v, hasFocus);
        }
    }

    public void setClearIconVisible(boolean visible) {
        // The left, top and bottom drawables are kept, and only the right one is swapped.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]
        );
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changes made while unfocused, such as setText from code, leave the icon hidden.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
        if (listener != null) {
            listener.onTextChanged2(s, start, before, count);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null) {
            listener.afterTextChanged2(s);
        }
    }

    public void setListener(final InputListener listener) {
        this.listener = listener;
    }
}
