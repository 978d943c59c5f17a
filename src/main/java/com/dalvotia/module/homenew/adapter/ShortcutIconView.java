/*
 * Item view for one shortcut: the item_shortcut layout supplies an image and a title, and bind
 * fills both from a HomeIcon.
 */
package com.dalvotia.module.homenew.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.module.homenew.model.HomeIcon;
import com.dalvotia.util.UiUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_shortcut)
public class ShortcutIconView extends RelativeLayout {

	@ViewById(R.id.shortcut_img)
	public ImageView imageView;

	@ViewById(R.id.shortcut_title)
	public TextView title;

	public ShortcutIconView(Context context) {
		super(context);
	}

	/**
	 * Needs imageView and title already bound from the layout, as they are for views created
	 * through ShortcutIconView_.build.
	 */
	public void bind(HomeIcon model) {
		UiUtils.loadImage_FirstLoadLocal(model.getPicUrl(), imageView);
		title.setText(model.getTitle());

	}

}
