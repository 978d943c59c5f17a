/*
 * A reusable confirmation dialog with a caption, a message and up to two buttons. Texts are staged
 * in lazily created ButtonInfo holders by the setTexts family, either before or after the window
 * exists. onCreate inflates the layout, binds each holder to its TextView and calls updateViews,
 * which copies the staged texts and sizes the window. onStart picks the message alignment from
 * that width. Button taps and the back key are reported through OnButtonClickListener with the
 * BUTTON_* codes.
 */
package com.dalvotia.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotia.R;

/**
 * Subclasses such as RadioDialog can swap the layout and override updateViews; onCreate here
 * always runs first.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    /**
     * Codes passed to OnButtonClickListener.onButtonClick to say which action happened.
     */
    public static final int BUTTON_POSITIVE = -1;
    public static final int BUTTON_NEGATIVE = -2;
    public static final int BUTTON_CANCEL = -3;
    protected OnButtonClickListener listener;
    /**
     * Each holder pairs a staged text with the view that shows it, so texts can be set before
     * onCreate has found the views.
     */
    protected ButtonInfo captionHolder;
    protected ButtonInfo messageHolder;
    protected ButtonInfo positiveHolder;
    protected ButtonInfo negativeHolder;
    protected ImageView titleBg;
    /**
     * Window width in pixels from the last updateViews; it stays 0 until then, or when no window
     * exists.
     */
    protected int dialogWidth;

    public CommonDialog(Context context, OnButtonClickListener listener) {
        super(context, R.style.Dialog);
        this.listener = listener;
    }

    public CommonDialog(Context context, OnButtonClickListener listener, int themeResId) {
        super(context, themeResId);
        this.listener = listener;
    }
    
    
    protected View separator;

    /**
     * With a listener, Back is reported as a negative click and the event is consumed, so the
     * default back handling (cancelling the dialog) does not run. Without a listener, Back behaves
     * normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listener != null && keyCode == KeyEvent.KEYCODE_BACK) {
            listener.onButtonClick(BUTTON_NEGATIVE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setTextsWithPositive(String caption, String message, int btnPositiveResId) {
        setTextsWithButtons(caption, message, btnPositiveResId, 0);
    }

    public void setTextsWithButtons(String caption, String message, int btnPositiveResId, int btnNegativeResId) {

        Context context = getContext();
        // A negative id of 0 or below yields an empty label, which onCreate treats as "no negative
        // button". For example, setTextsWithPositive passes 0, so only the positive button shows.
        setTexts(caption, message, context.getString(btnPositiveResId), btnNegativeResId > 0 ? context.getString(btnNegativeResId) : "");
    }

    /**
     * Only fills the holders. The views are updated in onCreate, or by a later updateViews call.
     */
    public void setTexts(String caption, String message, String btnPositive, String btnNegative) {

        (captionHolder = ensureHolder(captionHolder)).text = caption;
        (messageHolder = ensureHolder(messageHolder)).text = message;
        (positiveHolder = ensureHolder(positiveHolder)).text = btnPositive;
        (negativeHolder = ensureHolder(negativeHolder)).text = btnNegative;
    }

    public void setTextsFromRes(int captionResId, int messageResId, int btnPositiveResId, int btnNegativeResId) {

        Context context = getContext();

        this.setTextsWithButtons(context.getString(captionResId), context.getString(messageResId), btnPositiveResId, btnNegativeResId);
    }

    /**
     * setTexts must be called before show() for the texts to reach the views on first display,
     * because updateViews runs only here.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_common);

        (captionHolder = ensureHolder(captionHolder)).textView = (TextView) findViewById(R.id.dialog_caption);
        (messageHolder = ensureHolder(messageHolder)).textView = (TextView) findViewById(R.id.dialog_message);
        (positiveHolder = ensureHolder(positiveHolder)).textView = (TextView) findViewById(R.id.dialog_btn_positive);
        positiveHolder.textView.setOnClickListener(this);
        (negativeHolder = ensureHolder(negativeHolder)).textView = (TextView) findViewById(R.id.dialog_btn_negative);
        negativeHolder.textView.setOnClickListener(this);
        
        separator = findViewById(R.id.dialog_btn_separator);
        titleBg = (ImageView) findViewById(R.id.dialog_title_bg);
        // Whether the negative button and its separator show is decided only here, from the text
        // staged so far. A negative text set after creation does not change visibility.
        boolean flag = negativeHolder.text != null && negativeHolder.text.length() > 0;
        int visibility = flag ? View.VISIBLE : View.GONE;
        negativeHolder.textView.setVisibility(visibility);
        separator.setVisibility(visibility);

        updateViews();
    }

    /**
     * Runs after onCreate, so messageHolder.textView and dialogWidth are already set.
     */
    protected void onStart() {
        super.onStart();

        TextView messageView = messageHolder != null ? messageHolder.textView : null;
        if (messageView != null) {
            TextPaint paint = messageView.getPaint();
            // Measures the message as a single unwrapped line. For example, with dialogWidth 972
            // and a 500 px message, 952 > 500 gives centred text. An empty message measures 0.
            int msgWidth = messageHolder.text == null || messageHolder.text.length() <= 0 ? 0 : (int) paint.measureText(messageHolder.text);
            // Center a message that fits on one line, otherwise align it left
            messageView.setGravity(dialogWidth - 20 > msgWidth ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
        }
    }

    /**
     * The listener is called before the dialog dismisses itself. Either button closes the dialog
     * whether or not a listener exists.
     */
    public void onClick(View view) {
        if (listener != null) {
            if (view == positiveHolder.textView) {
                listener.onButtonClick(BUTTON_POSITIVE);
            } else if (view == negativeHolder.textView) {
                listener.onButtonClick(BUTTON_NEGATIVE);
            }
        }
        if (isShowing()) {
        	this.dismiss();
        }
    }

    /**
     * Expects every holder to have its textView, which onCreate guarantees.
     */
    protected void updateViews() {
        ButtonInfo[] btns = new ButtonInfo[]{
                captionHolder,
                messageHolder,
                positiveHolder,
                negativeHolder};

        for (int i = 0; i < btns.length; i++) {
            ButtonInfo info = btns[i];
            info.textView.setText(info.text);

        }

        // The window must be sized before the buttons, because button width is derived from this
        // value.
        dialogWidth = computeWidth();
        setButtonWidth(dialogWidth);
    }

    /**
     * Makes the window 90% of the display width and centres it horizontally. It returns 0 when the
     * dialog has no window yet. For example, a 1080 px wide display gives 972.
     */
    protected int computeWidth() {
        Window window = getWindow();
        if (window == null) {
            return 0;
        }

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.width = (int) (dm.widthPixels * 0.9);
        window.setAttributes(lp);
        return lp.width;
    }

    public ImageView getTitleBg() {
        return titleBg;
    }

    /**
     * Only usable after onCreate, since titleBg is looked up there.
     */
    public void setTitleImage(Bitmap bitmap) {
        titleBg.setImageBitmap(bitmap);
        titleBg.setVisibility(View.VISIBLE);
    }

    protected void setButtonWidth(int dialogWidth) {
        if (dialogWidth > 0) {
            // Each button gets two fifths of the dialog width; integer division truncates. For
            // example, 972 * 2 / 5 = 388. A width of 0 leaves the layout's own button widths in
            // place.
            int width = dialogWidth * 2 / 5;
            (positiveHolder = ensureHolder(positiveHolder)).textView.setWidth(width);
            (negativeHolder = ensureHolder(negativeHolder)).textView.setWidth(width);
        }
    }

    /**
     * Lazily creates a holder, so any setter or onCreate can run first without a null holder.
     */
    protected ButtonInfo ensureHolder(ButtonInfo buttonInfo) {
        return buttonInfo == null ? new ButtonInfo() : buttonInfo;
    }

    public interface OnButtonClickListener {

        void onButtonClick(int which);
    }

    class ButtonInfo {

        public TextView textView = null;
        public String text = null;

        public void setTextColor(int color) {
            if (this.textView != null) {
            	this.textView.setTextColor(color);
            }
        }
    }
}
