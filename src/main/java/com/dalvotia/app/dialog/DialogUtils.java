/*
 * Static shortcuts that build, configure and immediately show dialogs. The many showDialog
 * overloads resolve resource ids to strings and all end in the String-based overload that
 * constructs a CommonDialog, stages its texts and calls show(). A negative button id of 0 or below
 * becomes an empty label, so the dialog shows only the positive button. showRadioDialog builds a
 * RadioDialog from a string array or a caller-supplied adapter. showProgress wraps an
 * indeterminate ProgressDialog.
 */
package com.dalvotia.app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

public class DialogUtils {

    /**
     * Shortcut for a cancelable spinner.
     */
    public static ProgressDialog showProgress(Context context, String title, String message) {
        return showProgress(context, title, message, true);
    }

    public static ProgressDialog showProgress(Context context, String title, String message, boolean cancelable) {
        return showProgress(context, title, message, ProgressDialog.STYLE_SPINNER, cancelable);
    }

    /**
     * An empty or null title or message is replaced by a built-in default text. The dialog is
     * shown before it is returned, so the caller holds it mainly to dismiss it later.
     */
    public static ProgressDialog showProgress(Context context, String title, String message, int style, boolean cancelable) {

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(style);
        progressDialog.setTitle(TextUtils.isEmpty(title) ? "提示" : title);
        progressDialog.setMessage(TextUtils.isEmpty(message) ? "加载中..." : message);
        progressDialog.setCancelable(cancelable);
        // Indeterminate mode is forced, so the style only chooses spinner or bar appearance, not
        // measured progress.
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Only the caption is a resource id here; the message is used as given.
     */
    public static CommonDialog showDialog(Context context, int captionResID, String message, int btnPositiveResId) {

        return showDialog(context, context.getString(captionResID), message, btnPositiveResId);
    }

    /**
     * No listener is attached, so button taps just close the dialog and Back keeps its default
     * handling.
     */
    public static CommonDialog showDialog(Context context, int captionResID, int messageResID, int btnPositiveResId) {

        return showDialog(context, captionResID, messageResID, btnPositiveResId, 0, null);
    }

    public static CommonDialog showDialog(Context context, String caption, String message, int btnPositiveResId, CommonDialog.OnButtonClickListener listener) {

        return showDialog(context, caption, message, btnPositiveResId, 0, listener);
    }

    public static CommonDialog showDialog(Context context, int captionResID, int messageResID, int btnPositiveResId, CommonDialog.OnButtonClickListener listener) {

        return showDialog(context, context.getString(captionResID), context.getString(messageResID), btnPositiveResId, 0, listener);
    }

    public static CommonDialog showDialog(Context context, int captionResID, int messageResID, int btnPositiveResId, int btnNegativeResId, CommonDialog.OnButtonClickListener listener) {

        return showDialog(context, context.getString(captionResID), context.getString(messageResID), btnPositiveResId, btnNegativeResId, listener);
    }

    public static CommonDialog showDialog(Context context, String caption, String message, int btnPositiveResId, int btnNegativeResId, CommonDialog.OnButtonClickListener listener) {

        // A negative id of 0 means "no negative button" and becomes an empty label. For example,
        // showDialog(ctx, "A", "B", okId, 0, l) shows only the positive button.
        return showDialog(context, caption, message, context.getString(btnPositiveResId), btnNegativeResId > 0 ? context.getString(btnNegativeResId) : "", listener);
    }

    /**
     * Texts are staged before show(), because CommonDialog copies them into its views only in
     * onCreate.
     */
    public static CommonDialog showDialog(Context context, String caption, String message, String btnPositive, String btnNegative, CommonDialog.OnButtonClickListener listener) {

        CommonDialog dialog = new CommonDialog(context, listener);
        dialog.setTexts(caption, message, btnPositive, btnNegative);
        dialog.show();
        return dialog;
    }

    public static CommonDialog showDialog(Context context, String caption, String message, int btnPositiveResId) {

        return showDialog(context, caption, message, btnPositiveResId, 0, null);
    }

    public static CommonDialog showDialog(Context context, String caption, String message, String btnPositive) {
        return showDialog(context, caption, message, btnPositive, "", null);
    }

    /**
     * A selected index of -1 matches no row, so no item starts highlighted.
     */
    public static RadioDialog showRadioDialog(Context context, String[] items, RadioDialog.OnItemSelectListener listener) {
        return showRadioDialog(context, null, items, -1, listener, true);
    }

    public static RadioDialog showRadioDialog(Context context, String[] items, int selectedIndex, RadioDialog.OnItemSelectListener listener) {
        return showRadioDialog(context, null, items, selectedIndex, listener, true);
    }

    public static RadioDialog showRadioDialog(Context context, String caption, String[] items, int selectedIndex, RadioDialog.OnItemSelectListener listener) {
        return showRadioDialog(context, caption, items, selectedIndex, listener, true);
    }

    public static RadioDialog showRadioDialog(Context context, String[] items, RadioDialog.OnItemSelectListener listener, boolean cancelable) {
        return showRadioDialog(context, null, items, -1, listener, cancelable);
    }

    /**
     * Returns null instead of a dialog when there is no context or no items, so callers must check
     * the result.
     */
    public static RadioDialog showRadioDialog(Context context, String caption, String[] items, int selectedIndex, RadioDialog.OnItemSelectListener listener, boolean cancelable) {
        if (context == null || items == null || items.length <= 0) {
            return null;
        }
        // No button listener is passed, so Back keeps its default handling and, if cancelable,
        // closes the dialog. A new default adapter is created to hold the items.
        RadioDialog dialog =
                new RadioDialog(context, null, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(cancelable);
        dialog.setCaption(caption);
        dialog.setOnItemSelectListener(listener);
        dialog.setItems(items, selectedIndex);
        dialog.show();
        return dialog;
    }

    /**
     * Uses the caller's adapter as is, with no items or selection set here and the default
     * cancelable setting. Returns null if the context or adapter is missing.
     */
    public static RadioDialog showRadioDialog(Context context, String caption, RadioDialog.RadioAdapter adapter, RadioDialog.OnItemSelectListener listener) {
        if (context == null || adapter == null) {
            return null;
        }
        RadioDialog dialog = new RadioDialog(context, null, adapter);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCaption(caption);
        dialog.setOnItemSelectListener(listener);
        dialog.show();
        return dialog;
    }
}
