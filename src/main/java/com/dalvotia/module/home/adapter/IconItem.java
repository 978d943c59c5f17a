/*
 * Shows one shortcut: bind loads the model's picture URL into the image through
 * UiUtils.loadImage_FirstLoadLocal and sets the title text, using views injected from
 * item_shortcut by the annotations.
 */
package com.dalvotia.module.home.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.module.home.model.IconModel;
import com.dalvotia.util.UiUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_shortcut)
public class IconItem extends RelativeLayout {
    @ViewById(R.id.shortcut_img)
    public ImageView imageView;

    @ViewById(R.id.shortcut_title)
    public TextView title;

    public IconItem(Context context) {
        super(context);
    }

    public void bind(IconModel model) {
        UiUtils.loadImage_FirstLoadLocal(model.getPicUrl(), imageView);
        title.setText(model.getTitle());
    }
}
