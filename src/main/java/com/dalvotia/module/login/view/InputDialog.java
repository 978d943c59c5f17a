/*
 * Offers a dialog built in code: a vertical layout with a message line, a text input and a row of
 * buttons. The Builder creates the dialog and all views when it is constructed. The setters fill
 * them in, and each button is appended to the row in the order its setter is called. creat()
 * installs the layout and returns the dialog. getText reads the input while the dialog is open. A
 * button with a timeout starts counting when it is added, not when the dialog is shown.
 */
package com.dalvotia.module.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message, one input line and up to three buttons. A button's listener
 * decides whether the dialog closes; a button given a timeout stays disabled that many seconds.
 */
public class InputDialog extends Dialog {

    public InputDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context mContext;

        /**
         * Horizontal row that receives buttons in call order, whatever their positive, negative or
         * neutral role.
         */
        private final LinearLayout mButtons;

        private final LinearLayout mRoot;

        private final TextView mMessageTV;

        private final EditText mInputET;

        private final InputDialog mDialog;

        /**
         * Views are added in a fixed order of message, input and then buttons, so that is the
         * order on screen.
         */
        public Builder(Context context) {
            mContext = context;
            mDialog = new InputDialog(context);
            mRoot = new LinearLayout(context);
            mRoot.setOrientation(LinearLayout.VERTICAL);
            mMessageTV = new TextView(context);
            mInputET = new EditText(context);
            mButtons = new LinearLayout(context);
            mRoot.addView(mMessageTV);
            mRoot.addView(mInputET);
            mRoot.addView(mButtons);
        }

        public Builder setTitle(int title) {
            return setTitle(mContext.getString(title));
        }

        public Builder setTitle(String title) {
            mDialog.setTitle(title);
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(mContext.getString(message));
        }

        public Builder setMessage(String message) {
            mMessageTV.setText(message);
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener, 0);
        }

        /**
         * Timeout is in seconds; 0 or less leaves the button enabled at once.
         */
        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener, int timeout) {
            addButton(text, listener, DialogInterface.BUTTON_POSITIVE, timeout);
            return this;
        }

        /**
         * Negative and neutral buttons never get a countdown.
         */
        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            addButton(text, listener, DialogInterface.BUTTON_NEGATIVE, 0);
            return this;
        }

        public Builder setNeutralButton(int text, DialogInterface.OnClickListener listener) {
            addButton(text, listener, DialogInterface.BUTTON_NEUTRAL, 0);
            return this;
        }

        /**
         * Surrounding whitespace is trimmed, so an input of only spaces returns an empty string.
         */
        public String getText() {
            return mInputET.getText().toString().trim();
        }

        /**
         * Each call sets the same root view on the same dialog instance, so calling it again
         * reuses rather than rebuilds the dialog.
         */
        public Dialog creat() {
            mDialog.setContentView(mRoot);
            return mDialog;
        }

        private void addButton(int text, final DialogInterface.OnClickListener listener, final int which, int timeout) {
            final Button button = new Button(mContext);
            final String label = mContext.getString(text);
            button.setText(label);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called directly, so it must not be null. The dialog stays
                    // open unless the listener dismisses it. which is the role constant given when
                    // the button was added.
                    listener.onClick(mDialog, which);
                }
            });
            // Zero width with weight 1 makes all buttons share the row width equally.
            mButtons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (timeout > 0) {
                button.setEnabled(false);
                // The 1000L keeps the millisecond total in long arithmetic, so large second counts
                // do not overflow int. The timer ticks once per second.
                new CountDownTimer(timeout * 1000L, 1000) {
                    @Override
                    public void onTick(long left) {
                        // left is in milliseconds and integer division drops the fraction, so 2500
                        // ms left shows as label(2).
                        button.setText(label + "(" + left / 1000 + ")");
                    }

                    @Override
                    public void onFinish() {
                        // Restores the plain label and enables the button once the time runs out.
                        button.setText(label);
                        button.setEnabled(true);
                    }
                }.start();
            }
        }
    }
}
