/*
 * Creates dialogs from fixed layouts through one shared instance. Every public method goes through
 * build, which sets the layout, fills the title, message and button texts, and makes the negative
 * button cancel. Several methods are only other names: the three notice variants give the same
 * one-button dialog, and the four untitled two-button variants all call createTitledDialog with a
 * null title. The input and check dialogs then fill the parts only their layouts have, which needs
 * build to have set the content view first.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;

import java.util.ArrayList;

/**
 * Builds the common dialogs: one button (style 1), two buttons with an optional title (style 2), a list of checkable
 * rows (style 4) and an input (style 6). The negative button cancels; callers set the other listeners.
 */
public class DialogFactory {

    private static final DialogFactory instance = new DialogFactory();

    public static DialogFactory getInstance() {
        return instance;
    }

    /**
     * The single button is the positive one and cancels the dialog when clicked, so no listener is
     * needed to close it.
     */
    public JDDialog createNoticeDialog(Context context, String message, String button) {
        JDDialog dialog = build(new JDDialog(context), R.layout.jd_common_dialog_style_1, null, message, null, button);
        dialog.setCancelOnClick(dialog.positiveButton);
        return dialog;
    }

    public JDDialog createAlertDialog(Context context, String message, String button) {
        return createNoticeDialog(context, message, button);
    }

    public JDDialog createSingleButtonDialog(Context context, String message, String button) {
        return createNoticeDialog(context, message, button);
    }

    /**
     * A null or empty title hides the title view.
     */
    public JDDialog createTitledDialog(Context context, String title, String message, String negative, String positive) {
        return build(new JDDialog(context), R.layout.jd_common_dialog_style_2, title, message, negative, positive);
    }

    public JDDialog createTwoButtonDialog(Context context, String message, String negative, String positive) {
        return createTitledDialog(context, null, message, negative, positive);
    }

    public JDDialog createConfirmDialog(Context context, String message, String negative, String positive) {
        return createTitledDialog(context, null, message, negative, positive);
    }

    public JDDialog createJdDialog(Context context, String message, String negative, String positive) {
        return createTitledDialog(context, null, message, negative, positive);
    }

    public JDDialog create(Context context, String message, String negative, String positive) {
        return createTitledDialog(context, null, message, negative, positive);
    }

    /** An input dialog: the hint shows under the field. */
    public JDDialog createPasswordDialog(Context context, String title, String message, String editHint, String hint,
                                         String negative, String positive) {
        // The edit hint goes into the input field. The separate hint text fills the tip row, and
        // that row is hidden when the text is empty.
        JDDialog dialog = build(new JDDialog(context), R.layout.jd_common_dialog_style_6, title, message, negative, positive);
        dialog.editText.setHint(editHint);
        TextView tip = (TextView) dialog.findViewById(R.id.jd_dialog_tip_message);
        tip.setText(hint);
        dialog.findViewById(R.id.jd_dialog_tip_layout).setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        return dialog;
    }

    /**
     * The list is built from plain strings here, while the adapter variant below passes its
     * adapter with a null item list instead.
     */
    public JDCheckDialog createCheckDialog(Context context, String title, ArrayList<String> items, String negative, String positive) {
        JDCheckDialog dialog = build(new JDCheckDialog(context), R.layout.jd_common_dialog_style_4, title, null, negative, positive);
        dialog.initList(context, null, items);
        return dialog;
    }

    public JDCheckDialog createAdapterCheckDialog(Context context, String title, BaseAdapter adapter, String negative, String positive) {
        JDCheckDialog dialog = build(new JDCheckDialog(context), R.layout.jd_common_dialog_style_4, title, null, negative, positive);
        dialog.initList(context, adapter, null);
        return dialog;
    }

    /**
     * Views are looked up in the layout just set, so setContentView must come first. The title and
     * the negative button may be missing from a layout and are then left null and skipped. The
     * positive button is expected in every layout used here, because its text is set without a
     * check.
     */
    private <T extends JDDialog> T build(T dialog, int layout, String title, String message, String negative, String positive) {
        dialog.setContentView(layout);
        dialog.titleView = (TextView) dialog.findViewById(R.id.jd_dialog_title);
        if (dialog.titleView != null) {
            dialog.titleView.setText(title);
            dialog.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        dialog.messageView = (TextView) dialog.findViewById(R.id.jd_dialog_message);
        dialog.setMessage(message);
        // editText stays null for layouts without an input field, and only the input dialog uses
        // it.
        dialog.editText = (EditText) dialog.findViewById(R.id.jd_dialog_input_edit);
        dialog.positiveButton = (Button) dialog.findViewById(R.id.jd_dialog_pos_button);
        dialog.positiveButton.setText(positive);
        dialog.negativeButton = (Button) dialog.findViewById(R.id.jd_dialog_neg_button);
        if (dialog.negativeButton != null) {
            dialog.negativeButton.setText(negative);
            dialog.setCancelOnClick(dialog.negativeButton);
        }
        return dialog;
    }
}
