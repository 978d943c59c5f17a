/*
 * Renders one saved address row with name, phone and full area text, optionally highlighted when
 * it is the picked address. Each render stores the model as the edit button's tag, and viewClick
 * reads that tag back to hand the address to the hosting AddressActivity for editing. The views
 * are bound by the AddressListItemView_ subclass before any render method can use them.
 */
package com.dalvotia.module.address.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.commonmodule.model.address.AddressModel;
import com.dalvotia.module.address.activity.AddressActivity;
import com.dalvotia.module.address.listener.IAddressHandleListener;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 收货地址列表单项view
 */
@EViewGroup(R.layout.listitem_address)
public class AddressListItemView extends LinearLayout {


    @ViewById(R.id.textview_address_uname)
    TextView mAddressUnameTV;
    @ViewById(R.id.textview_address_phone)
    TextView mAddressPhoneTV;
    @ViewById(R.id.textview_address_detail)
    TextView mAddressDetailTV;
    @ViewById(R.id.imageview_address_edit)
    RelativeLayout mAddressEditLayout;


    public AddressListItemView(Context context) {
        super(context);
    }

    public AddressListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Blanks all three text fields, leaving text colors and the edit tag as they were.
     */
    public void initViews() {
        mAddressUnameTV.setText("");
        mAddressPhoneTV.setText("");
        mAddressDetailTV.setText("");

    }

    /**
     * Leaves text colors as previously set, unlike the overload that takes isPicked.
     */
    public void renderViews(AddressModel addressModel) {
        mAddressUnameTV.setText(addressModel.getName());// 姓名
        // The mobile number is used unless it is empty; then the landline is used, and a null
        // landline shows as an empty string.
        String phone = TextUtils.isEmpty(addressModel.getMobile())? addressModel.getPhone() : addressModel.getMobile();
        mAddressPhoneTV.setText(phone==null?"":phone);
        mAddressDetailTV.setText(addressModel.getFullArea());
        // The tag is the only link from the edit button back to this row's address.
        mAddressEditLayout.setTag(addressModel);
    }

    /**
     * 渲染界面，选中的地址高亮显示
     * @param addressModel
     * @param isPicked     用户是否pick
     */
    public void renderViews(AddressModel addressModel, boolean isPicked) {
        mAddressUnameTV.setText(addressModel.getName());// 姓名
        String phone = TextUtils.isEmpty(addressModel.getMobile())? addressModel.getPhone() : addressModel.getMobile();
        mAddressPhoneTV.setText(phone==null?"":phone);
        mAddressDetailTV.setText(addressModel.getFullArea());
        // Picked rows are all orange; otherwise name and phone are black and the area text is
        // gray, so each call sets all three colors.
        if (isPicked) {
            mAddressUnameTV.setTextColor(getResources().getColor(R.color.text_orange));
            mAddressPhoneTV.setTextColor(getResources().getColor(R.color.text_orange));
            mAddressDetailTV.setTextColor(getResources().getColor(R.color.text_orange));
        } else {
            mAddressUnameTV.setTextColor(getResources().getColor(R.color.text_black));
            mAddressPhoneTV.setTextColor(getResources().getColor(R.color.text_black));
            mAddressDetailTV.setTextColor(getResources().getColor(R.color.text_gray));
        }
        mAddressEditLayout.setTag(addressModel);
    }

    @Click({ R.id.imageview_address_edit})
    protected void viewClick(View sourceView) {
        switch (sourceView.getId()) {
            case R.id.imageview_address_edit:
                Bundle bundle = new Bundle();
                // Uses the same key, AddressModel's simple class name, as the fragment's row-tap
                // edit bundle.
                bundle.putSerializable(AddressModel.class.getSimpleName(),
                        (AddressModel)sourceView.getTag());
                if ((AddressActivity)getContext() instanceof IAddressHandleListener) {
                    ((AddressActivity)getContext()).onAddressEdit(bundle);
                }
                break;
            default:
                break;
        }
    }
}
