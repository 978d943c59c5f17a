/*
 * Enforces length limits on an EditText: type 1 allows 20 characters and type 2 allows 11, each
 * with its own toast when exceeded. Any other type, a null text or a null activity does nothing.
 * When the text is over the limit, a task is posted through one lazily created static Handler, and
 * it replaces the field's text with the checked text minus its last character.
 */
package com.jd.kepler.nativelib.module.trade.util;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.helper.ToastUtil;

/**
 * InputLengthChecker
 */
public class InputLengthChecker
{

    private final static String TAG = InputLengthChecker.class.getSimpleName();

    private static Handler mainHandler;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread calls
     * checkInput.
     */
    private static Handler getMainHandler(){
        if(mainHandler == null){
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void checkInput(BaseKeplerActivity context, final EditText editText, final CharSequence s, int type){
        if(s != null && context != null) {
            switch (type) {

                case 1:
                    if(s.length() > 20) {
                        ToastUtil.showLongToastAppContext(context, context.getString(R.string.fill_order_edit_address_name_check));
                        truncateLastChar(editText, s);
                    }
                    break;

                case 2:
                    if(s.length() > 11) {
                        ToastUtil.showShortToastNoOffset(context, context.getString(R.string.fill_order_edit_address_mobile_check));
                        truncateLastChar(editText, s);
                    }
                    break;
            }
        }
    }

    private static void truncateLastChar(final EditText editText, final CharSequence s) {
        // Only one character is dropped per call, so text three over the limit needs repeated
        // calls to get back under it. The task uses the captured s, not the field's content when
        // it runs, so any edit made in between is overwritten.
        if (editText != null && s != null && s.length() >= 1) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    editText.setText(s.subSequence(0, s.length() - 1));
                    Editable editable = editText.getText();
                    Selection.setSelection(editable, editable.length());
                }
            });
        }
    }

}
