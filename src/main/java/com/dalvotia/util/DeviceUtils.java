/*
 * Starts an intent, such as a phone call, only after checking that some app can handle it and,
 * when the preference asks for it, after the user agrees in a dialog. It also hides the soft
 * keyboard for an input field. Both static methods do nothing when either argument is null.
 */
package com.dalvotia.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaPreference;
import com.dalvotia.app.utils.ToastUtils;
import com.dalvotia.app.dialog.CommonDialog;
import com.dalvotia.app.dialog.DialogUtils;

public class DeviceUtils {

	public static boolean checkAndCall(final Context aContext, final Intent aIntent) {
		boolean pResult = false;
		if(aContext != null && aIntent != null) {
			ResolveInfo pInfo = aContext.getPackageManager().resolveActivity(aIntent, 0);
			if(pInfo != null) {
				// While the preference asks for access, the intent starts only from the dialog's
				// positive button, which also stores 1 through setCallAccess; any other button
				// starts nothing.
				if(DalvotiaPreference.getInstance().needCallAccess()) {
					DialogUtils.showDialog(aContext, R.string.permission_title, R.string.permission_hint_call, R.string.permission_agree, R.string.permission_disagree, new CommonDialog.OnButtonClickListener() {
						
						@Override
						public void onButtonClick(int nButtonId) {
							if(nButtonId == DialogInterface.BUTTON_POSITIVE) {
								//记录用户选择直接拨打，下次不再弹窗
								DalvotiaPreference.getInstance().setCallAccess(1);
								aContext.startActivity(aIntent);
							}
						}
					});
				} else {
					aContext.startActivity(aIntent);
				}
			} else {
				ToastUtils.showStringResToast(aContext, R.string.phone_app_not_found);
			}
			// True only means both arguments were non-null: it is also returned after the
			// not-found toast or a declined dialog.
			pResult = true;
		}
		return pResult;
	}
	
	public static void hideSoftInput(final Context aContext, final EditText aEditText) {
		if(aContext != null && aEditText != null) {
			// The keyboard service comes from the application context, and the field's window
			// token tells it which window to hide the keyboard from.
			InputMethodManager pManager = (InputMethodManager) aContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			pManager.hideSoftInputFromWindow(aEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
