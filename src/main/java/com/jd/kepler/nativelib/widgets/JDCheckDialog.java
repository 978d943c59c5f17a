/*
 * Shows a list of strings in a dialog with a checkbox on each row, and records the checked rows in
 * selectedItems, keyed by row position with the row text as the value. initList binds the list.
 * Without a caller adapter it installs CheckAdapter and seeds row 0 as selected. The adapter's
 * click handlers then edit that shared map and redraw the rows from it. setSelectedItems replaces
 * the map and scrolls to its lowest position, and getSingleResult reads one value back in single
 * mode.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A dialog listing strings with a checkbox per row. When multiMode is false, checking a row
 * clears the others; in both modes unchecking the last checked row keeps it checked, so at least
 * one item stays selected.
 */
public class JDCheckDialog extends JDDialog {
    /**
     * Null until initList finds R.id.jd_dialog_list as a ListView; setSelectedItems only scrolls
     * once this is set.
     */
    public ListView listView;
    /** 为 true 时可同时选中多项；为 false 时只保留一个选中项 */
    public boolean multiMode = false;
    /**
     * The key is the row position and the value is the row text; getView checks each row's box by
     * whether its position has an entry here.
     */
    public HashMap<Integer, Object> selectedItems = new HashMap<Integer, Object>();

    public JDCheckDialog(Context context) {
        super(context);
    }

    /**
     * Keeps the caller's map itself, so later row clicks change it in place. It scrolls only when
     * initList has already bound the list; called earlier, it just swaps the map.
     */
    public void setSelectedItems(HashMap<Integer, Object> items) {
        this.selectedItems = items;
        if (this.listView != null && items.size() > 0) {
            Integer[] keys = new Integer[items.size()];
            items.keySet().toArray(keys);
            this.listView.setSelection(this.findMinValue(keys));
        }
    }

    /**
     * Throws when multiMode is true, since several rows may then be checked. Returns "" when
     * nothing is selected, otherwise the first value the map yields.
     */
    public Object getSingleResult() throws UnsupportedOperationException {
        if (this.multiMode) {
            throw new UnsupportedOperationException("this result only retun with single mode");
        } else {
            if (this.selectedItems.size() < 1) {
                return "";
            } else {
                // Takes the first value in HashMap iteration order; with a single entry, which is
                // what single-mode clicks leave, that value is the selected text.
                return this.selectedItems.values().toArray()[0];
            }
        }
    }

    public void initList(Context context, BaseAdapter adapter, ArrayList<String> datas) {
        View listView = this.findViewById(R.id.jd_dialog_list);
        if (listView != null && listView instanceof ListView) {
            this.listView = (ListView) listView;
            // Only the built-in adapter gets the seeding below; a caller-supplied adapter is bound
            // as it is and does not use this class's check logic.
            if (adapter == null) {
                adapter = new CheckAdapter(context, datas);
                if (this.selectedItems.size() < 1) {
                    // Seeds row 0 when nothing was preselected; datas must hold at least one item
                    // here, because get(0) throws on an empty list.
                    this.selectedItems.put(0, datas.get(0));
                }
            }

            this.listView.setAdapter(adapter);
            // Must run after setAdapter, because adjustListHeight reads the adapter back from the
            // list to measure every row.
            this.adjustListHeight(this.listView);

        }
    }

    /**
     * Linear scan for the smallest key. The array must be non-empty, since arr[0] is read first.
     * Keys {4, 1, 7} give 1.
     */
    private int findMinValue(Integer[] arr) {
        int min = arr[0];
        for (int i = 1; i < arr.length; i++) {
            if (min >= arr[i]) {
                min = arr[i];
            }
        }
        return min;
    }

    private class CheckAdapter extends BaseAdapter {
        private ArrayList<String> items;
        private Context context;

        public CheckAdapter(Context context, ArrayList<String> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(final int position) {
            // Positions outside 0..size-1 yield an empty string instead of throwing.
            if (position >= 0 && position <= this.items.size() - 1) {
                return this.items.get(position);
            } else {
                return "";
            }
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final String text = (String) this.getItem(position);
            // Reuses a recycled row only if it carries a holder; a view without a tag is inflated
            // fresh.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.jd_common_dialog_style_4_item, null);
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.jd_common_dialog_style_4_item_check);
                TextView label = (TextView) convertView.findViewById(R.id.jd_common_dialog_style_4_item_text);
                holder = new ViewHolder();
                holder.checkBox = checkBox;
                holder.label = label;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Listeners are set on every bind, not just on inflation, so a recycled row captures
            // its current position and text.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CompoundButton has already toggled the box when onClick runs, so isChecked
                    // is the new state.
                    if (holder.checkBox.isChecked()) {
                        // In single mode, clearing the map and then redrawing unchecks the other
                        // rows; the redraw binds on a later layout pass, after the put below.
                        // Example: with map {2}, tapping row 5 clears the map and leaves {5}, and
                        // row 2 redraws unchecked.
                        if (!multiMode && JDCheckDialog.this.selectedItems.size() > 0) {
                            JDCheckDialog.this.selectedItems.clear();
                            CheckAdapter.this.notifyDataSetChanged();
                        }
                        JDCheckDialog.this.selectedItems.put(position, text);
                    } else {
                        JDCheckDialog.this.selectedItems.remove(position);
                        // Unchecking the only selected row puts it back and redraws, which turns
                        // its box checked again.
                        if (JDCheckDialog.this.selectedItems.size() < 1) {
                            JDCheckDialog.this.selectedItems.put(position, text);
                            CheckAdapter.this.notifyDataSetChanged();
                        }
                    }
                }

            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Makes a tap anywhere on the row toggle the checkbox and run its handler.
                    holder.checkBox.performClick();
                }

            });

            // Both branches end the same way: the box is checked exactly when this position has an
            // entry in the map.
            if (!multiMode) {
                if (JDCheckDialog.this.selectedItems.size() > 0) {
                    if (JDCheckDialog.this.selectedItems.get(position) != null) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                if (JDCheckDialog.this.selectedItems.get(position) != null) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }

            holder.label.setText(text);
            return convertView;

        }

        private class ViewHolder {
            public CheckBox checkBox;
            public TextView label;

        }

    }

}
