/*
 * Builds a password-entry dialog from string resources and wires its three click targets. Confirm
 * reads the typed text and, only when it is non-empty and a listener exists, encrypts it with
 * PasswordEncryptor and passes the result and the callback to the listener. It then clears the
 * field and dismisses. Cancel and a tap on the title both call onCancel, clear the field and
 * dismiss.
 */
package com.jd.kepler.nativelib.module.trade.ui.paypassword;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.PasswordEncryptor;
import com.jd.kepler.nativelib.module.trade.ui.NewFillOrderActivity;
import com.jd.kepler.nativelib.module.trade.ui.callbacks.DialogCallback;
import com.jd.kepler.nativelib.widgets.DialogFactory;
import com.jd.kepler.nativelib.widgets.JDDialog;

public class PayPasswordDialog {
    /**
     * Has no members; it only provides a DialogCallback instance to pass along.
     */
    public class DefaultPayPasswordCallback implements DialogCallback {

	}

    private BaseKeplerActivity activity;
    private DialogCallback callback;
    private JDDialog dialog;
    private NewFillOrderActivity.PasswordDialogCallback listener;
    private String message;


    public PayPasswordDialog(BaseKeplerActivity activity, String message, NewFillOrderActivity.PasswordDialogCallback listener) {
        this.activity = activity;
        this.message = message;
        this.listener = listener;
        // One callback object is made per PayPasswordDialog and reused for every confirm.
        this.callback = new DefaultPayPasswordCallback();
    }


    /**
     * Each call builds a new JDDialog and replaces the field. The click handlers read the field,
     * so they act on the most recently built dialog.
     */
    public Dialog createDialog() {
        String title = activity.getResources().getString(R.string.fill_order_security_payment_password_fill_in_title);
        // A null or empty message is replaced by the default text and stored back, so later calls
        // reuse that default.
        if (TextUtils.isEmpty(message)) {
            message = activity.getResources().getString(R.string.fill_order_security_payment_password_fill_in_content);
        }
        String editHint = activity.getResources().getString(R.string.pay_password_input);
        String hint = activity.getResources().getString(R.string.find_pay_password_prompt_title);
        String btnNegative = activity.getResources().getString(R.string.cancel);
        String btnPositive = activity.getResources().getString(R.string.ok);
        dialog = DialogFactory.getInstance().createPasswordDialog(activity.getThisActivity(), title, message, editHint, hint, btnNegative, btnPositive);
        // onCancel is called before the field is cleared and the dialog dismissed.
        dialog.setNegativeClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                if (dialog != null) {
                    dialog.setEditText("");
                    dialog.dismiss();
                }
            }
        });

        dialog.setPositiveClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(dialog != null) {
                    String password = "";
                    if(dialog.editText != null) {
                        Editable text = dialog.editText.getText();
                        if(text != null) {
                            password = text.toString();
                        }
                    }
                    // An empty password, or a missing listener, does nothing at all, and the
                    // dialog stays open with its text.
                    if(!TextUtils.isEmpty(password)) {
                        if (listener != null) {
                            // Only the encrypted form reaches the listener.
                            String newPwd = PasswordEncryptor.encrypt(password);
                            listener.onPasswordConfirmed(newPwd, callback);
                            dialog.setEditText("");
                            dialog.dismiss();
                        }
                    }
                }
                
            }
        });
        // The title tap handler is attached only when the dialog has a titleView. It acts like
        // cancel, but clears the field before calling onCancel.
        if(dialog.titleView != null) {
            dialog.titleView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(dialog != null) {
                        dialog.setEditText("");
                        if(listener != null) {
                            listener.onCancel();
                        }
                        dialog.dismiss();
                    }
                }
            });
        }
        return dialog;
    }
}
