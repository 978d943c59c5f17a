/*
 * A two-column floor. FloorViewHolder calls bindItem once per column, with productImage and
 * productTitle pointing at that column. A null item blanks both; otherwise an "http:" prefix is
 * added when missing and the aspect ratio is set to 1.33.
 */
package com.dalvotia.app.ui.home.holder;

import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.api.home.Floor;

public class Floor2ViewHolder extends FloorViewHolder {
    public Floor2ViewHolder(ViewGroup parent) {
        super(parent, R.layout.listitem_home_2_floor, 2);
    }


    @Override
    protected void bindItem(Floor.Item item) {
        productImage.setAspectRatio(1.33f);
        productImage.setImageURI(item == null ? "" : (item.getImageUrl().startsWith("http") ? item.getImageUrl() : "http:" + item.getImageUrl()));
        productTitle.setText(item == null ? "" : item.getTitle());
    }
}
