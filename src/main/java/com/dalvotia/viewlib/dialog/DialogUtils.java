package com.dalvotia.viewlib.dialog;

/**
 * The old stack's name for the app's dialog helpers: every showDialog / showProgress form is
 * {@link com.dalvotia.app.dialog.DialogUtils}'s.
 */
public class DialogUtils extends com.dalvotia.app.dialog.DialogUtils {
}
