/*
 * A seven-column floor, which registers column keys 0 to 6 in FloorViewHolder. Each column's image
 * gets aspect ratio 1.33 and a prefixed URL. A null item, for example a column beyond the body
 * list, gets an empty image and title.
 */
package com.dalvotia.app.ui.home.holder;

import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.api.home.Floor;

public class Floor7ViewHolder extends FloorViewHolder {
    public Floor7ViewHolder(ViewGroup parent) {
        super(parent, R.layout.listitem_home_7_floor, 7);
    }


    @Override
    protected void bindItem(Floor.Item item) {
        productImage.setAspectRatio(1.33f);
        productImage.setImageURI(item == null ? "" : (item.getImageUrl().startsWith("http") ? item.getImageUrl() : "http:" + item.getImageUrl()));
        productTitle.setText(item == null ? "" : item.getTitle());
    }
}
