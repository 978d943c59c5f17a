/*
 * A four-column floor. For each column it sets aspect ratio 1.33 on the column's image, adds an
 * "http:" prefix when the URL lacks one, and sets the title. A null item blanks both the image and
 * the title.
 */
package com.dalvotia.app.ui.home.holder;

import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.api.home.Floor;

public class Floor4ViewHolder extends FloorViewHolder {

    public Floor4ViewHolder(ViewGroup parent) {
        super(parent, R.layout.listitem_home_4_floor, 4);
    }

    @Override
    protected void bindItem(Floor.Item item) {
        productImage.setAspectRatio(1.33f);
        productImage.setImageURI(item == null ? "" : (item.getImageUrl().startsWith("http") ? item.getImageUrl() : "http:" + item.getImageUrl()));
        productTitle.setText(item == null ? "" : item.getTitle());
    }
}
