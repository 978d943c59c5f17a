/*
 * Shows a list of filter names, each row holding a label and a check box, with only the row at
 * selectedIndex checked. Rows come from the pop_sku_filter_item layout through the base adapter.
 * Entries must be Strings, since each is cast for the label.
 */
package com.jd.kepler.nativelib.module.shoppingcart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;

import java.util.List;

public class SkuFilterAdapter extends ItemListAdapter {

    private int selectedIndex;

    public SkuFilterAdapter(Context context, List list, int selectedIndex) {
        super(context, list, R.layout.pop_sku_filter_item);
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        TextView textView = (TextView) convertView.findViewById(R.id.filter_name);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.skus_check);
        textView.setText((String)getItem(position));

        // Both branches set the box because a recycled row keeps the check state of the row it
        // last showed.
        if (selectedIndex == position) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        return convertView;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Rows already on screen keep their old check until getView runs again, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }


}
