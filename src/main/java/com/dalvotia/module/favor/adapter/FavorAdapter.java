/*
 * Backs a list of favourites with the caller's own list and builds each row anew in getView from a
 * FavorProductModel's name and price. setEditing toggles a flag that adds a delete button to each
 * row. That button's click hands the row's position back to FavorFragment.remove. The adapter
 * never changes the list itself; changes made by its owner show after notifyDataSetChanged.
 */
package com.dalvotia.module.favor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.module.favor.fragment.FavorFragment;
import com.dalvotia.module.favor.model.FavorProductModel;

import java.util.List;

/**
 * Rows of the favourites list: name and price; while editing, a delete button that asks the
 * fragment to remove the row.
 */
public class FavorAdapter extends BaseAdapter {

    private final FavorFragment mFragment;

    private final Context mContext;

    private final List<FavorProductModel> mModels;

    /**
     * While true, every row built gets a delete button.
     */
    private boolean mEditing;

    public FavorAdapter(FavorFragment fragment, Context context, List<FavorProductModel> models) {
        mFragment = fragment;
        mContext = context;
        mModels = models;
    }

    public boolean isEditing() {
        return mEditing;
    }

    /**
     * With notify false, the flag only affects rows built later, for example at the next refresh
     * of the list.
     */
    public void setEditing(boolean editing, boolean notify) {
        mEditing = editing;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when earlier rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new row and its views are built on every call.
        LinearLayout row = new LinearLayout(mContext);
        TextView name = new TextView(mContext);
        TextView price = new TextView(mContext);
        FavorProductModel model = mModels.get(position);
        name.setText(model.getName());
        price.setText(model.getPrice());
        // Zero width with weight 1 lets the name take whatever space the price leaves.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(price);
        if (mEditing) {
            Button delete = new Button(mContext);
            delete.setText(R.string.btn_delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is built and matches the list only until
                    // the list changes without a refresh.
                    mFragment.remove(position);
                }
            });
            row.addView(delete);
        }
        return row;
    }
}
