/*
 * Shows a list of row names in a focusable popup that spans the width and wraps its height.
 * Tapping a row passes the bean at that position in the given list, and the position itself, to
 * the listener, then dismisses the popup. The names come from each bean's getName in list order,
 * so a tapped position maps straight back to the same bean.
 */
package com.jd.kepler.nativelib.module.trade.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.kepler.nativelib.module.trade.entity.WheelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup listing the names of the rows (dates, times, pickup days); a tap hands the row and
 * its index to the listener and closes the popup.
 */
public class WheelPickerPopup extends PopupWindow {

    /**
     * Receives the chosen bean together with its index in the list the popup was built from.
     */
    public interface OnWheelSelectListener {
        void onWheelSelect(WheelBean bean, int index);
    }

    /**
     * Same as the titled constructor, with no title row.
     */
    public WheelPickerPopup(Activity activity, List<? extends WheelBean> beans, String tag, OnWheelSelectListener listener) {
        this(activity, beans, tag, null, listener);
    }

    public WheelPickerPopup(Activity activity, final List<? extends WheelBean> beans, String tag, String title,
                            final OnWheelSelectListener listener) {
        // The last argument makes the popup focusable, so it takes touches and back presses while
        // shown. Its width matches the parent and its height wraps the list.
        super(new LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout layout = (LinearLayout) getContentView();
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // A null title adds no title row, but an empty title still adds an empty padded row.
        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setPadding(24, 24, 24, 24);
            layout.addView(titleView);
        }
        // Names are copied in list order, so adapter position n is always beans.get(n).
        List<String> names = new ArrayList<String>();
        for (WheelBean bean : beans) {
            names.add(bean.getName());
        }
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener must not be null, since it is called before the popup closes.
                listener.onWheelSelect(beans.get(position), position);
                dismiss();
            }
        });
        layout.addView(listView);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
