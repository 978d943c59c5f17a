/*
 * Base dialog with the JD_Dialog_Common theme that the back key cannot cancel. It offers setters
 * over public view fields that whoever builds the layout assigns, and each setter does nothing
 * while its view is null. adjustListHeight caps a ListView's height at a dimension resource for
 * subclasses such as JDCheckDialog.
 */
package com.jd.kepler.nativelib.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;

public class JDDialog extends Dialog {

    public TextView titleView;
    public TextView subtitleView;
    public TextView messageView;
    public LinearLayout buttonBar;
    public Button positiveButton;
    public Button negativeButton;// 取消按钮
    public EditText editText;// 输入区域

    /** 取消按钮单击事件 */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JDDialog.this.cancel();
        }
    };

    public JDDialog(Context context) {
        super(context, R.style.JD_Dialog_Common);
        this.setCancelable(false);
    }

    public void setMessage(CharSequence value) {
        if (this.messageView != null) {
            // Null or empty text hides the message view with GONE, so it takes no space.
            if (!TextUtils.isEmpty(value)) {
                this.messageView.setVisibility(View.VISIBLE);
                this.messageView.setText(value);
            } else {
                this.messageView.setVisibility(View.GONE);
            }
        }
    }

    public void setMessageGravity(int value) {
        if (this.messageView != null) {
            this.messageView.setGravity(value);

        }
    }

    public void setEditText(String value) {
        // A null value leaves the current text untouched.
        if (this.editText != null && value != null) {
            this.editText.setText(value);
        }
    }

    public void setCancelOnClick(View view) {
        if (view != null) {
            view.setOnClickListener(this.cancelListener);

        }
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        if (this.positiveButton != null) {
            this.positiveButton.setOnClickListener(listener);
        }
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        if (this.negativeButton != null) {
            this.negativeButton.setOnClickListener(listener);
        }
    }

    /** The left button: the negative one, or the only button of a one-button dialog. */
    public void setLeftButtonListener(View.OnClickListener listener) {
        if (this.negativeButton != null) {
            setNegativeClickListener(listener);
        } else {
            setPositiveClickListener(listener);
        }
    }

    /** The right button: the positive one. */
    public void setRightButtonListener(View.OnClickListener listener) {
        setPositiveClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener, boolean clickable) {
        // setClickable must come after setOnClickListener, because setting a listener makes the
        // view clickable again and would undo a false flag.
        if (this.negativeButton != null) {
            this.negativeButton.setOnClickListener(listener);
            this.negativeButton.setClickable(clickable);
        }
    }

    /**
     * Inflates every row with no recycled view, measures it unconstrained, and adds one divider
     * height between each pair of rows. Example: 6 rows of 120 px with 2 px dividers give 720 + 10
     * = 730, and with a 600 px cap the list is set to 600. A list under the cap keeps its layout
     * params. An empty adapter gives a negative total, which never exceeds the cap.
     */
    protected void adjustListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, listView);
                item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += item.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();

            int totalHeightFinal = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
            int maxListHeight = (int) getContext().getResources().getDimension(R.dimen.base_ui_jd_dialog_content_maxheight);

            if (totalHeightFinal > maxListHeight) {
                params.height = maxListHeight;
                listView.setLayoutParams(params);
                listView.requestLayout();
            }

        }
    }

}
