/*
 * A three-column floor on the same layout as Floor3ViewHolder. It differs only in setting aspect
 * ratio 0.67 on each column's image. A null item blanks image and title; other URLs get "http:"
 * when they lack it.
 */
package com.dalvotia.app.ui.home.holder;

import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.api.home.Floor;

public class Floor3TallViewHolder extends FloorViewHolder {
    public Floor3TallViewHolder(ViewGroup parent) {
        super(parent, R.layout.listitem_home_3_floor, 3);
    }

    @Override
    protected void bindItem(Floor.Item item) {
        productImage.setAspectRatio(0.67f);
        productImage.setImageURI(item == null ? "" : (item.getImageUrl().startsWith("http") ? item.getImageUrl() : "http:" + item.getImageUrl()));
        productTitle.setText(item == null ? "" : item.getTitle());
    }
}
