/*
 * End cell of the horizontal hot-products list. Whatever is bound, a tap opens the full hot-sale
 * list through JumpRouter.openMoreHotList.
 */
package com.dalvotia.app.ui.home.holder;

import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.JumpRouter;

/**
 * @des 首页横向列表的footer，点击打开更多热销列表
 */

public class HorizontalFooterViewHolder extends BaseViewHolder{

    public HorizontalFooterViewHolder(ViewGroup parent) {
        super(parent, R.layout.listitem_home_footer_horizontal);
    }

    /**
     * The argument is ignored; binding only installs the click listener again.
     */
    @Override
    public void bindData(Object o) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpRouter.openMoreHotList(getContext());
            }
        });
    }
}
