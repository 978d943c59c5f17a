/*
 * EditText that changes paste from the text menu. Before the platform paste runs, it replaces the
 * clipboard text with InputValidator.sanitize of that text, so the sanitized form is what gets
 * pasted. The clipboard keeps the sanitized text afterwards.
 */
package com.jd.kepler.nativelib.module.trade.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jd.kepler.nativelib.module.trade.util.InputValidator;

public class JDCustomEditText extends EditText {
    public JDCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if(id == android.R.id.paste) {
            // Gets a handle to the clipboard service.
            ClipboardManager clipboard = (ClipboardManager)
                    getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence text = "";
            if(clipboard != null) {
                text = clipboard.getText();
            }
            // An empty clipboard or a missing service leaves the clipboard unchanged.
            if(!TextUtils.isEmpty(text)) {
                clipboard.setText(InputValidator.sanitize(text.toString()));
            }
        }
        // Every menu action, paste included, still goes through the platform handling.
        return super.onTextContextMenuItem(id);
    }
}
