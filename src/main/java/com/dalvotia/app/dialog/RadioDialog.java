/*
 * A single-choice list dialog built on CommonDialog. Items and the chosen index are held by
 * RadioAdapter, which draws each row with a tick and highlight colour for the selected position.
 * onCreate first runs the parent's full setup, then replaces the layout with a caption and a
 * ListView bound to the adapter. Tapping a row moves the selection, notifies OnItemSelectListener
 * and then dismisses the dialog. Captions and items may be set before show(); selectItem only
 * works once the list exists.
 */
package com.dalvotia.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotia.R;

import java.util.ArrayList;
import java.util.List;

public class RadioDialog extends CommonDialog implements AdapterView.OnItemClickListener {

    private OnItemSelectListener itemSelectListener;
    private RadioAdapter adapter;
    /**
     * Used in onCreate to scroll the list so this row is visible; the highlight itself comes from
     * the adapter.
     */
    private int selectedIndex;
    private ListView listView;

    /**
     * A null adapter is replaced by a default RadioAdapter, so adapter is never null after
     * construction.
     */
    public RadioDialog(Context context, OnButtonClickListener listener, RadioAdapter adapterPara) {
        super(context, listener);

        adapter = adapterPara == null ? new RadioAdapter(context) : adapterPara;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /**
     * Ignored before onCreate, because the count is then 0, and also for out-of-range positions.
     * For example, with 3 rows, positions 0 to 2 are accepted and 3 is dropped.
     */
    public void selectItem(int position) {
        int count = listView != null ? listView.getCount() : 0;
        if (position >= 0 && position < count) {
            adapter.setSelection(position);
            adapter.notifyDataSetChanged();
        }
    }

    public void setCaption(String caption) {
        (captionHolder = ensureHolder(captionHolder)).text = caption;
    }

    public void setCaptionRes(int captionResId) {
        this.setCaption(getContext().getString(captionResId));
    }

    /**
     * Replaces the adapter's rows. If the list is already showing, it redraws only after the
     * adapter is notified, which this method does not do.
     */
    public void setItems(List<String> items, int selectedIndex) {
        if (adapter != null) {
            adapter.setItems(items, selectedIndex);
            this.selectedIndex = selectedIndex;
        }
    }

    public void setItems(String[] values, int selectedIndex) {
        if (adapter != null) {
            adapter.setItems(values, selectedIndex);
            this.selectedIndex = selectedIndex;
        }
    }

    /**
     * super.onCreate inflates the common layout and calls this class's updateViews. The radio
     * layout then replaces that content, and the caption holder is rebound to the new caption
     * view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_radio);

        (captionHolder = ensureHolder(captionHolder)).textView = (TextView) findViewById(R.id.radio_dialog_caption);
        listView = (ListView) findViewById(R.id.radio_list);
        listView.setOnItemClickListener(this);
        if (adapter != null) {
            listView.setAdapter(adapter);
            // Scrolls to the stored index. A value of -1 is passed through unchanged.
            listView.setSelection(selectedIndex);
            updateViews();
        }
    }

    /**
     * Only the caption exists in the radio layout, so the message and button holders of the parent
     * are not touched here.
     */
    @Override
    protected void updateViews() {
        ButtonInfo[] btns = new ButtonInfo[]{
                captionHolder};

        for (int i = 0; i < btns.length; i++) {
            ButtonInfo info = btns[i];
            info.textView.setText(info.text);
        }

        // Sizes the window to 90% of the display width. The returned width is not stored, so
        // dialogWidth keeps the value from the parent's setup.
        super.computeWidth();
    }

    /**
     * itemSelectListener must have been set to a non-null listener before any row is tapped. The listener
     * runs before dismiss.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        adapter.setSelection(position);
        adapter.notifyDataSetChanged();

        itemSelectListener.onItemSelected(position);
        dismiss();
    }

    /**
     * Holds its own list of strings plus one selected position. A position matches at most one
     * row, so -1 highlights none.
     */
    public static class RadioAdapter extends BaseAdapter {

        protected Context context;
        /**
         * Starts at 0, so the first row is highlighted until setItems or setSelection changes it.
         */
        protected int selectedPosition;
        protected List<String> items;

        public RadioAdapter(Context context) {
            this.items = new ArrayList<String>();
            this.context = context;
            this.selectedPosition = 0;
        }

        /**
         * Copies the entries into the adapter's own list. A null list leaves it empty but still
         * records the selected index.
         */
        public void setItems(List<String> items, int selectedIndex) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            this.selectedPosition = selectedIndex;
        }

        public void setItems(String[] values, int selectedIndex) {
            this.items.clear();
            int count = values != null ? values.length : 0;
            for (int i = 0; i < count; i++) {
                this.items.add(values[i]);
            }
            this.selectedPosition = selectedIndex;
        }

        public void setSelection(int position) {
            this.selectedPosition = position;
        }

        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through a ViewHolder stored in the view's tag, avoiding repeated
         * lookups on scroll.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.radio_item, null);
                vh = new ViewHolder();
                vh.tickIcon = (ImageView) convertView.findViewById(R.id.radio_item_tick);
                vh.nameView = (TextView) convertView.findViewById(R.id.radio_item_name);
                vh.lineView=convertView.findViewById(R.id.radio_item_line);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            String name = items.get(position);
            vh.nameView.setText(name);
            // The selected row gets the checked colour and a visible tick. Every other row resets
            // both, which recycled views need.
            int textColorResId = selectedPosition == position ? R.color.filter_item_checked : R.color.global_text_color;
            vh.nameView.setTextColor(context.getResources().getColor(textColorResId));
            vh.tickIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
            // The last row hides its divider but keeps its space. For example, with 3 items only
            // position 2 is INVISIBLE.
            if(position == items.size()-1){
            	vh.lineView.setVisibility(View.INVISIBLE);
            }else{
            	vh.lineView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Caches one row's tick, label and divider views.
         */
        private class ViewHolder {

            ImageView tickIcon;
            TextView nameView;
            View lineView;
        }
    }

    public interface OnItemSelectListener {

        void onItemSelected(int position);
    }
}
