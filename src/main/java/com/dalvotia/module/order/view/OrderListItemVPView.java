/*
 * RelativeLayout that names listitem_order_vp_entry as its layout through @EViewGroup and adds no
 * fields or behavior of its own.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalvotia.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.listitem_order_vp_entry)
public class OrderListItemVPView extends RelativeLayout {

    public OrderListItemVPView(Context context) {
        super(context);
    }

    public OrderListItemVPView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
