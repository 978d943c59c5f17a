/*
 * Reads the promotion rules straight from the held product model on every call, so the rows follow
 * that model's current list. Each row is prule_item_info, with the rule's name in prule_text.
 */
package com.dalvotia.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.module.product.model.ItemProductModel;

/** Lists a product's promotion rules by name. */
public class RulesAdapter extends BaseAdapter {

    private Context mContext;
    private ItemProductModel mItemProductModel;

    public RulesAdapter(Context context, ItemProductModel itemProductModel) {
        mContext = context;
        // The model must be non-null; only its rule list may be null, which gives zero rows.
        mItemProductModel = itemProductModel;
    }

    @Override
    public int getCount() {
        return mItemProductModel.getPromoRuleModelList() == null ? 0 : mItemProductModel.getPromoRuleModelList().size();
    }

    @Override
    public Object getItem(int position) {
        return mItemProductModel.getPromoRuleModelList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the root's layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.prule_item_info, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.prule_text);
        text.setText(mItemProductModel.getPromoRuleModelList().get(position).getName());
        return convertView;
    }
}
