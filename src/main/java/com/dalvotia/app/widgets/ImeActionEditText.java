/*
 * Rewrites the editor info an input method receives so that the Enter key triggers an editor
 * action. It turns a send-type action into exactly IME_ACTION_SEND and removes the flag that
 * suppresses the Enter action.
 */
package com.dalvotia.app.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class ImeActionEditText extends AppCompatEditText {


    public ImeActionEditText(Context context) {
        super(context);
    }

    public ImeActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeActionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // The check tests one bit of the masked action value, so it passes for any action value
        // with that bit set; XOR with the masked value then clears the whole action field before
        // SEND is set.
        int imeOptions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((imeOptions & EditorInfo.IME_ACTION_SEND) != 0) {
            //去掉当前的动作
            outAttrs.imeOptions ^= imeOptions;
            // 变为IME_ACTION_SEND
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_SEND;
        }
        // Clearing this flag lets the input method show the action on the Enter key, which
        // multi-line text fields otherwise suppress by default.
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            //去掉IME_FLAG_NO_ENTER_ACTION
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return conn;
    }
}
