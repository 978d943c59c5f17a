/*
 * Renders one choice in an address region pick list as text plus a check mark. The mark is shown,
 * and the text turned blue, only on the picked entry.
 */
package com.dalvotia.module.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 地址选择列表单项view
 */
@EViewGroup(R.layout.listitem_address_pick)
public class AddressPickItemView extends LinearLayout {


    @ViewById(R.id.textview_address_pick)
    TextView mAddressTV;
    @ViewById(R.id.imageview_address_picked)
    ImageView mAddressPickedIV;


    public AddressPickItemView(Context context) {
        super(context);
    }

    public AddressPickItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews() {
        mAddressTV.setText("");
        // INVISIBLE rather than GONE keeps the mark's space in the layout.
        mAddressPickedIV.setVisibility(View.INVISIBLE);
    }

    public void renderViews(String addressItem) {
        mAddressTV.setText(addressItem);
        // This overload hides the mark but leaves the text color as previously set.
        mAddressPickedIV.setVisibility(View.INVISIBLE);
    }

    /**
     * 渲染界面，选中项显示标记并高亮
     * @param isPicked     用户是否pick
     */
    public void renderViews(String addressItem, boolean isPicked) {
        mAddressTV.setText(addressItem);
        if (isPicked) {
            mAddressPickedIV.setVisibility(View.VISIBLE);
            mAddressTV.setTextColor(getResources().getColor(R.color.text_blue));
        } else {
            mAddressPickedIV.setVisibility(View.INVISIBLE);
            mAddressTV.setTextColor(getResources().getColor(R.color.text_black));
        }
    }

}
