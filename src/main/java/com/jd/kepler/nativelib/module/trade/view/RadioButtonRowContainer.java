/*
 * Radio-style list built from a map. bindOptions inflates one row per entry in the map's iteration
 * order, labels each row with the entry's value and tags it with its position. A row click calls
 * setChecked, which moves the check. notifyCheckChanged then turns the checked position back into
 * its key (parsed as an int id) and its label, and reports the id with formType to the activity.
 * The same map is iterated by all three methods, so it must not change between a bind and later
 * clicks.
 */
package com.jd.kepler.nativelib.module.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.module.trade.ui.ReceiptInfoEditNewActivity;
import com.jd.kepler.nativelib.module.trade.util.TradeUtils;

import java.util.Iterator;
import java.util.Map;

public class RadioButtonRowContainer extends LinearLayout {

    private static final String TAG = RadioButtonRowContainer.class.getSimpleName();
    private Context context;

    /**
     * Position of the checked row in the map's iteration order. It is not the key.
     */
    private int checkedIndex;
    private int rowCount;

    private String checkedStr= "";
    private Map<String, Object> options;

    private ReceiptInfoEditNewActivity activity;
    private int formType;
    private RowCheckListener checkListener;

    /**
     * The key to preselect, compared as its decimal string.
     */
    private int selectedKey;
    /**
     * While true, setChecked does nothing. It becomes false at the end of the first inflateRows,
     * so the first bind checks no row, and later binds check the selectedKey row through
     * setChecked.
     */
    private boolean initialized = true;

    /**
     * The parsed key of the checked row. It is updated only by notifyCheckChanged.
     */
    private int checkedId;

    public RadioButtonRowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialized = true;
    }

    public RadioButtonRowContainer(Context context) {
        super(context);
        this.context = context;
        initialized = true;
    }

    /**
     * Rows are rebuilt on every bind. setChecked here uses the index of selectedKey in the
     * current options, or 0 if that key is absent.
     */
    private void inflateRows() {
        // A null or empty map leaves the old rows in place.
        if (options == null || options.size() == 0) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < rowCount; i++) {
            LinearLayout productLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.radio_button_row, null);
            productLayout.setVisibility(GONE);
            this.addView(productLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        checkedIndex = 0;
        int keyIndex = 0;
        for (String key : options.keySet()) {
            // The match is by string. For example, selectedKey 2 matches the key "2" but not "02".
            if (key.equals(String.valueOf(selectedKey))) {
                checkedIndex = keyIndex;
                break;
            }
            keyIndex++;
        }
        setChecked(checkedIndex);
        initialized = false;
    }

    /**
     * The activity must be given here before any click, since notifyCheckChanged calls it.
     */
    public void bindOptions(ReceiptInfoEditNewActivity receiptInfoActivity, int type, Map<String, Object> data, final int selectedKey,boolean hideExtraOptions) {
        options = data;
        activity = receiptInfoActivity;
        this.formType = type;

        if (options != null && options.size() > 0) {
            rowCount = options.size();
            this.selectedKey = selectedKey;
            inflateRows();
            this.setVisibility(VISIBLE);
            int index = 0;
            Iterator<Map.Entry<String, Object>> iterator = options.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                LinearLayout productLayout = (LinearLayout) getChildAt(index);
                if(productLayout == null){
                    return;
                }
                RadioButton radioButton = (RadioButton) productLayout.getChildAt(0);

                // Repeats the key match from inflateRows. Map keys are unique, so it gives the
                // same position.
                if(entry.getKey().equals(String.valueOf(selectedKey))){
                    checkedIndex = index;
                }
                TextView textView = (TextView) productLayout.getChildAt(1);
                // The value is cast to CharSequence for the label; a null value leaves the row
                // text unchanged.
                if (entry != null && entry.getValue() != null) {
                    textView.setText((CharSequence) entry.getValue());
                }
                productLayout.setTag(R.id.radio_item_row,index);
                productLayout.setOnClickListener(rowClickListener);

                productLayout.setVisibility(VISIBLE);
                index++;
            }
            // Rows are trimmed to five only when asked, with at least 5 rows and a nonzero
            // selectedKey.
            if(hideExtraOptions && rowCount >=5){
                if (selectedKey != 0){
                    hideExtraRows();
                }
            }
        } else {
            this.setVisibility(GONE);
        }

    }

    private OnClickListener rowClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position set in bindOptions.
            int index = (int) v.getTag(R.id.radio_item_row);
            setChecked(index);

        }
    };

    /**
     * Moves the check from checkedIndex to index, notifies the activity and calls the row
     * listener. When index equals checkedIndex and that button is already checked, it only
     * notifies the activity again.
     */
    private void setChecked(int index) {
        if (!initialized) {
            if (index == checkedIndex) {
                RadioButton radioButton = (RadioButton) ((LinearLayout) getChildAt(checkedIndex)).getChildAt(0);
                if (radioButton.isChecked()) {
                    notifyCheckChanged();
                    return;
                }
                ((RadioButton) ((LinearLayout) getChildAt(checkedIndex)).getChildAt(0)).setChecked(true);
            }
            ((RadioButton) ((LinearLayout) getChildAt(checkedIndex)).findViewById(R.id.receipt_radio_button)).setChecked(false);
            // The button is found by id here, while the earlier branch uses the row's first child.
            RadioButton cbCurrent = (RadioButton) ((LinearLayout) getChildAt(index)).findViewById(R.id.receipt_radio_button);
            cbCurrent.setChecked(true);
            checkedIndex = index;
            notifyCheckChanged();
            if (checkListener != null) {
                // The id argument is always 1.
                checkListener.onRowChecked(1, true, cbCurrent, index);
            }
        }

    }

    /**
     * Walks the keys up to checkedIndex. If no key is at that position, checkedId and checkedStr
     * keep their previous values.
     */
    private void notifyCheckChanged() {
        int index = 0;
        for (Object o : options.keySet()) {
            String key = o.toString();
            if (checkedIndex == index) {//选中
                checkedId = TradeUtils.parseIntOrDefault(key);//获得当前选中的checkedId
                checkedStr = (String)options.get(key);
                break;
            }
            index ++;
        }
        activity.onSectionVisibilityChanged(formType,checkedId);
    }

    public int getCurrentCheckedId() {
        return checkedId;
    }
    public String getCurrentCheckedStr(){return checkedStr;}

    /**
     * Hides every row from position 5 onward. For example, with 7 rows, rows 5 and 6 are hidden.
     */
    public void hideExtraRows(){
        int count = getChildCount();
        if(5 < count){
            for (int i = 5; i < count; i ++) {
                View view = getChildAt(i);
                if(view!=null){
                    view.setVisibility(GONE);
                }
            }
        }
    }

    public int getViewCount(){
        return getChildCount();
    }

    public void setReceiptInfoListener(RowCheckListener listener) {
        this.checkListener = listener;
    }

    public interface RowCheckListener {
        public void onRowChecked(int id, boolean isChecked, RadioButton radioButton, int position);
    }
}
