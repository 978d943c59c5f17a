/*
 * Receives the focus and text events that JDClearEditText forwards after it has updated its own
 * clear icon.
 */
package com.jd.kepler.nativelib.module.trade.ui.callbacks;

import android.text.Editable;
import android.view.View;

public interface InputListener {

    public void onFocusChange2(View view, boolean hasFocus);

    public void onTextChanged2(CharSequence s, int start, int before, int count);

    public void afterTextChanged2(Editable s);

}
