/*
 * Lets the user pick a product quantity by typing or by tapping minus and plus, then reports the
 * number through CountListener. Typing and both buttons go through setCount, which clamps the
 * value to between 1 and maxCount, enables or disables the two buttons at those bounds and
 * rewrites the text. The TextWatcher clamps typed input again by calling setCount while it is
 * detached. show() creates the views and forces the soft keyboard open, and cancel() hides it
 * again. setMaxCount has to be called before show(), because maxCount starts at 0 and setCount
 * clamps every value to it.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.helper.ToastUtil;

/**
 * 编辑商品数量
 *
 */
public class EditProductCountDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {

    private ImageView reduceView, addView;
    private EditText countEdit;
    private Button cancelButton, okButton;
    private Context context;
    private int defaultCount;       //默认数量
    private int maxCount;           //最大数量
    /**
     * -1 turns the check in exceedsLimit off; any other value is a ceiling that exceedsLimit
     * enforces by rewriting the field.
     */
    private int limit = -1;
    private CountListener listener;
    private int type;// 2表示套装

    public EditProductCountDialog(Context context, int count, int type, CountListener listener) {
        super(context, R.style.JD_Dialog_Common);
        this.context = context;
        this.defaultCount = count;
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int screenWidth = DisplayUtils.getScreenWidth();
        // The content is 85% of the screen width, for example 918 px on a 1080 px screen, and its
        // height wraps the layout.
        setContentView(InflaterUtil.inflateView(R.layout.edit_product_count_layout, null),
                new ViewGroup.LayoutParams((int) (screenWidth * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        reduceView = (ImageView) findViewById(R.id.edit_product_num_reduce);
        addView = (ImageView) findViewById(R.id.edit_product_num_add);
        countEdit = (EditText) findViewById(R.id.edit_product__et_num);
        cancelButton = (Button) findViewById(R.id.edit_product_cancle);
        okButton = (Button) findViewById(R.id.edit_product_ok);

        // The watcher is attached before setCount, so the first setText already runs through it
        // and is clamped a second time.
        countEdit.addTextChangedListener(countWatcher);
        countEdit.setOnTouchListener(this);

        setCount(defaultCount);

        reduceView.setOnClickListener(this);
        addView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Selecting the whole number after setCount placed the cursor lets the first keystroke
        // replace it instead of appending.
        Selection.selectAll(countEdit.getText());
    }

    private TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Detached while it runs because setCount calls setText, which would otherwise
            // re-enter this method; each exit path attaches it again.
            countEdit.removeTextChangedListener(this);
            // An empty field is left empty so the user can clear it and retype; only the minus
            // button is disabled.
            if (!TextUtils.isEmpty(s.toString())) {
                try {
                    // Text too large for an int, such as 9999999999, lands in the catch and resets
                    // the field to defaultCount.
                    int count = Integer.parseInt(s.toString());
                    // When this returns true, exceedsLimit has already written limit into the
                    // field, so this path only shows the toast.
                    if (exceedsLimit(count)) {
                        ToastUtil.showLongToastAppContext(context, context.getString(R.string.cart_pack_not_exceed_main_product_num));
                        countEdit.addTextChangedListener(this);
                        return;
                    }

                    // With maxCount 5, typing 8 becomes 5 and a toast names 5; type 2 uses the
                    // pack wording and any other type the product wording. Typing 0 becomes 1 with
                    // no toast.
                    if (count > getMaxCount()) {
                        count = getMaxCount();
                        if (type == 2) {
                            ToastUtil.showShortToast(context, context.getString(R.string.cart_pack_num_less_than, getMaxCount()));
                        } else {
                            ToastUtil.showShortToast(context, context.getString(R.string.cart_product_num_less_than, getMaxCount()));
                        }
                    } else if (count < 1) {
                        count = 1;
                    }

                    setCount(count);
                } catch (NumberFormatException e) {
                    setCount(defaultCount);
                }
            } else {
                reduceView.setEnabled(false);
            }
            countEdit.addTextChangedListener(this);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_product_num_reduce) {
            stepCount(0);
        } else if (id == R.id.edit_product_num_add) {
            stepCount(1);
        } else if (id == R.id.edit_product_cancle) {
            cancel();
        } else if (id == R.id.edit_product_ok) {
            // OK parses the text again rather than relying on the watcher, because an empty field
            // can reach here; it throws, is reported through onInvalidInput, and leaves the dialog
            // open.
            int count;
            try {
                count = Integer.parseInt(countEdit.getText().toString());
            } catch (NumberFormatException e) {
                if (listener != null) {
                    listener.onInvalidInput();
                }
                return;
            }

            // Clamped to the same range as setCount before the listener gets the value and the
            // dialog closes.
            if (count > getMaxCount()) {
                count = getMaxCount();
            }
            if (count < 1) {
                count = 1;
            }

            listener.onCountConfirmed(count);
            cancel();
        }
    }

    @Override
    public void cancel() {
        if (countEdit != null) {
            // inputMethods is the manager fetched in showKeyboard; the keyboard opened by show()
            // is hidden using the field's window token.
            inputMethods.hideSoftInputFromWindow(countEdit.getWindowToken(), 0);
        }
        super.cancel();
    }

    /**
     * 加减商品数量
     *
     * @param method 0表示减少，1表示增加
     */
    private void stepCount(int method) {
        if (countEdit != null) {
            if (!TextUtils.isEmpty(countEdit.getText().toString())) {
                // Minus stops at 1 and plus stops at maxCount, so with maxCount 5 a 1 stays 1 on
                // minus and a 5 stays 5 on plus. An empty field becomes 1 whichever button was
                // tapped.
                int count = Integer.parseInt(countEdit.getText().toString());
                switch (method) {
                    case 0:
                        if (count > 1) {
                            count--;     //商品数量递减
                        }
                        break;
                    case 1:
                        if (count < getMaxCount()) {
                            count++;     //商品数量累加
                        }
                        break;
                }

                // If the stepped value is above limit, exceedsLimit has already reset the field to
                // limit, so setCount is skipped.
                if (exceedsLimit(count)) {
                    ToastUtil.showLongToastAppContext(context, context.getString(R.string.cart_pack_not_exceed_main_product_num, getMaxCount()));
                } else {
                    setCount(count);
                }
            } else {
                setCount(1);
            }
        }
    }

    /**
     * 超过主商品购买上限
     *
     * @param count
     * @return
     */
    private boolean exceedsLimit(int count) {
        // Returns whether count is above limit and, when it is, rewrites the field to limit.
        // setCount calls back into this method, but setCount(limit) tests limit > limit, which is
        // false, so the two calls stop there.
        if (limit == -1) {
            return false;
        }

        boolean exceeds = count > limit;
        if (exceeds) {
            setCount(limit);
        }
        return exceeds;
    }


    private void setCount(int num) {
        // Does nothing until onCreate has found the views, or while the field is hidden. The lower
        // bound is applied before the upper one: with maxCount 5, 0 shows 1 with minus disabled, 5
        // or 9 show 5 with plus disabled, and 3 enables both.
        if (countEdit != null) {
            if (countEdit.getVisibility() == View.VISIBLE) {
                if (num <= 1) {
                    num = 1;
                    reduceView.setEnabled(false);
                } else {
                    reduceView.setEnabled(true);
                }

                if (num >= getMaxCount() || exceedsLimit(num)) {
                    num = getMaxCount();
                    addView.setEnabled(false);
                } else {
                    addView.setEnabled(true);
                }

                // The cursor goes to the end of the new text so that further typing appends; any
                // failure is only logged.
                countEdit.setText(num + "");
                try {
                    countEdit.setSelection(countEdit.getText().toString().length());
                } catch (Exception e) {
                    DebugLog.logError("EditProductCountDialog", e.getMessage());
                }
            }
        }
    }


    /**************************** 显示/隐藏 数量输入框 与 键盘操作部分 Start *****************************/

    private InputMethodManager inputMethods;

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, so countEdit exists by the time
        // showKeyboard checks it.
        super.show();
        showKeyboard();
    }

    /**
     * 显示软键盘
     */
    private void showKeyboard() {
        if (countEdit != null) {
            // inputMethods is assigned only here, and cancel and onTouch use it afterwards.
            inputMethods = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethods.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every event stops the EditText from handling the touch itself, so a
        // tap cannot move the cursor; on release the keyboard is forced open and the cursor goes
        // to the end.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                inputMethods.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                if (v instanceof EditText) {
                    EditText et = (EditText) v;
                    try {
                        et.setSelection(et.getText().toString().length());
                    } catch (Exception e) {
                        DebugLog.logError("EditProductCountDialog", e.getMessage());
                    }
                }
                break;
        }
        return true;
    }
    /**************************** 显示/隐藏 数量输入框 与 键盘操作部分 End *****************************/


    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Must be set before show(); setCount bounds every count by this value.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /*************************** 数量变化监听 Start *****************************/
    public interface CountListener {

        /**
         * 输入非法内容时的回调
         */
        void onInvalidInput();

        /**
         * 选择了新的商品数量时的回调
         *
         * @param newCount
         */
        void onCountConfirmed(int newCount);
    }
    /*************************** 数量变化监听 End *****************************/


}
