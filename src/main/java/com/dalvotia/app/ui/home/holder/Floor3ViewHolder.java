/*
 * A three-column floor on the three-column layout. For each column FloorViewHolder hands over, it
 * sets the image to aspect ratio 1.33. The URL gets "http:" unless it already starts with "http",
 * and a null item blanks image and title.
 */
package com.dalvotia.app.ui.home.holder;

import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.api.home.Floor;

public class Floor3ViewHolder extends FloorViewHolder {
    public Floor3ViewHolder(ViewGroup parent) {
        super(parent, R.layout.listitem_home_3_floor, 3);
    }


    @Override
    protected void bindItem(Floor.Item item) {
        productImage.setAspectRatio(1.33f);
        productImage.setImageURI(item == null ? "" : (item.getImageUrl().startsWith("http") ? item.getImageUrl() : "http:" + item.getImageUrl()));
        productTitle.setText(item == null ? "" : item.getTitle());
    }
}
