/*
 * Footer row of the home list. A non-null bound object shows a fixed prompt, and null shows empty
 * text. A tap logs the prompt, reports homeBtm2FxPv and opens main tab 1.
 */
package com.dalvotia.app.ui.home.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.analytics.PvCodes;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.JumpRouter;
import com.jd.andcomm.lifecycle.LoggerHolder;

/**
 * @des 首页listview footer
 */

public class FooterViewHolder extends BaseViewHolder {
    /**
     * Initialized after the base constructor has inflated the footer layout, so the lookup finds
     * the footer text view.
     */
    AppCompatTextView footerText = (AppCompatTextView) findView(R.id.home_column_footer_tv);

    public FooterViewHolder(ViewGroup parent) {
        super(parent, R.layout.listitem_home_footer_floor);
    }

    /**
     * Takes Object because the class extends BaseViewHolder as a raw type; each bind reinstalls
     * the click listener.
     */
    @Override
    public void bindData(Object o) {
        footerText.setText(o == null ? "" : "点击查看更多精彩内容");
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoggerHolder.getLogger().error("点击查看更多精彩内容");
                StatHelper.trackEvent(getContext(), PvCodes.homeBtm2FxPv, "");
                JumpRouter.openMainTab(getContext(), 1);
            }
        });
    }

}
