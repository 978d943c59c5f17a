/*
 * Clearable text field that, on paste, rewrites the clipboard text through
 * InputValidator.formatPhoneNumber before the default paste reads it. Other menu actions pass
 * straight through to the superclass.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.jd.kepler.nativelib.module.trade.util.InputValidator;
import com.jd.kepler.nativelib.module.trade.view.JDClearEditText;

/**
 * 粘贴时先处理剪贴板内容的手机号输入框
 */
public class JDPhoneNumberEditText extends JDClearEditText {

    public JDPhoneNumberEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.paste:
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence text = "";
                if (clipboard != null) {
                    text = clipboard.getText();
                }
                if (!TextUtils.isEmpty(text)) {
                    String newStr = "" + text;
                    newStr = InputValidator.formatPhoneNumber(newStr);
                    // Writes the formatted text back to the system clipboard, so it stays there
                    // after the paste; the case then falls through to the shared super call, which
                    // performs the paste.
                    clipboard.setText(newStr);
                }
        }
        return super.onTextContextMenuItem(id);
    }

}
