/*
 * A LinearLayout built from the listitem_common_pic layout that shows one picture; renderViews
 * passes a URL to DalvotiaBitmapHelper to load into its ImageView.
 */
package com.dalvotia.module.servicecenter.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.listitem_common_pic)
public class CommonPicView extends LinearLayout {

	@ViewById(R.id.imageview_common)
	ImageView mPicIV;

	public CommonPicView(Context context) {
		super(context);
	}

	public CommonPicView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void initViews() {

	}

	/**
	 * Call only after the views are bound, since mPicIV is still null before that.
	 */
	public void renderViews(final String url) {
		DalvotiaBitmapHelper.showImage(mPicIV, url);
	}

}
