package com.dalvotia.viewlib.dialog;

import com.dalvotia.app.dialog.CommonDialog;

/**
 * The old stack's name for the app's dialog: the dialog itself is {@link CommonDialog}, and a click
 * listener of the old form is one of CommonDialog's, told which button was pressed.
 */
public final class AppDialog {

	private AppDialog() {
	}

	public interface OnClickListener extends CommonDialog.OnButtonClickListener {

		void onDialogClick(int nButtonId);

		@Override
		default void onButtonClick(int which) {
			onDialogClick(which);
		}
	}
}
