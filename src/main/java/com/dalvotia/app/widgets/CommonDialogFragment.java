/*
 * Shows a message with an OK button and an optional cancel button in a borderless, fixed-size
 * dialog. Callers set the message, button texts and listeners before showing it. onCreateView
 * binds the layout's views and copies those values in once, so later setter calls do not change a
 * dialog already on screen. Button taps are forwarded to the supplied listeners, and nothing in
 * this class dismisses the dialog.
 */
package com.dalvotia.app.widgets;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvotia.R;
import com.dalvotia.app.utils.ScreenUtils;

public class CommonDialogFragment extends DialogFragment {

    @BindView(R.id.dialog_msg)
    TextView msgTv;
    @BindView(R.id.dialog_btn_ok)
    TextView okBtn;

    @BindView(R.id.dialog_btn_cancel)
    TextView cancelBtn;

    /**
     * Each handler does nothing when no listener was set; the listener receives the button view as
     * its argument.
     */
    @OnClick(R.id.dialog_btn_cancel)
    void clickCancel() {
        if (cancelListener != null) {
            cancelListener.onClick(cancelBtn);
        }
    }

    @OnClick(R.id.dialog_btn_ok)
    void clickOk() {
        if (okListener != null) {
            okListener.onClick(okBtn);
        }
    }

    /**
     * Package-private like the bound views; held until updateViews copies them into the layout.
     */
    CharSequence messageText;
    CharSequence okText;
    CharSequence cancelText;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature is requested here, before the view is returned, because a window
        // feature must be requested before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.activity_login_common_dialog, container,
                false);
        ButterKnife.bind(this, view);
        updateViews();
        return view;
    }

    private void updateViews() {
        msgTv.setText(messageText);
        okBtn.setText(okText);
        // A null or empty cancel text hides the cancel button and gives OK the single-button
        // background; otherwise the cancel button keeps its layout visibility.
        if (TextUtils.isEmpty(cancelText)) {
            okBtn.setBackgroundResource(R.drawable.common_dialog_single_ok_btn_background);
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setText(cancelText);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            // Sized after super.onStart, when the dialog window exists: the width is the screen
            // width less 28dp and the height a fixed 182dp, both converted to pixels by
            // ScreenUtils. The transparent window background lets the layout's own background
            // show.
            int width = ScreenUtils.getScreenWidth(getActivity())
                    - (int) ScreenUtils.dpToPx(getActivity(), 28.0F);
            int height = (int) ScreenUtils.dpToPx(getActivity(), 182.0F);
            d.getWindow().setLayout(width, height);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public View.OnClickListener getOkListener() {
        return okListener;
    }

    /**
     * Both values are read only in onCreateView, so call this before the dialog is shown.
     */
    public void setOkButton(View.OnClickListener l, CharSequence okText) {
        okListener = l;
        this.okText = okText;
    }

    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelButton(View.OnClickListener l, CharSequence cancelText) {
        cancelListener = l;
        this.cancelText = cancelText;
    }

    public void setMessage(CharSequence message) {
        messageText = message;
    }
}
