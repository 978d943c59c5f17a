/*
 * Empty LinearLayout whose whole content comes from the listitem_seckill_more layout, inflated
 * through AndroidAnnotations' @EViewGroup.
 */
package com.dalvotia.module.home.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.dalvotia.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.listitem_seckill_more)
public class SeckillMoreView extends LinearLayout {

	public SeckillMoreView(Context context) {
		super(context);
	}

}
