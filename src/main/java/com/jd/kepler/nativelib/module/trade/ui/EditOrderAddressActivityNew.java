/*
 * Lets the user create or edit a receiver address and send it to the server. onCreate reads the
 * address item, global flag and page type from the launching intent, binds the views, fills the
 * form and wires the listeners; field edits keep the submit state refreshed. The region and street
 * rows open SelectAddressActivity for a result, and the returned ids land in the inherited id
 * fields. On submit, onFormChanged copies the widget text into inherited fields, validateForm
 * decides, and initListeners sends an AddressItem through AddressRequest; an errCode of "0"
 * finishes with result 1000 and the address id.
 */
package com.jd.kepler.nativelib.module.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.NetworkErrorHandler;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.helper.ToastUtil;
import com.jd.kepler.nativelib.module.trade.entity.RecvAddress;
import com.jd.kepler.nativelib.module.trade.order.AddressRequest;
import com.jd.kepler.nativelib.module.trade.ui.base.EditReceiverInfoBaseActivity;
import com.jd.kepler.nativelib.module.trade.ui.callbacks.InputListener;
import com.jd.kepler.nativelib.module.trade.ui.callbacks.RegionListener;
import com.jd.kepler.nativelib.module.trade.util.InputLengthChecker;
import com.jd.kepler.nativelib.module.trade.util.InputValidator;
import com.jd.kepler.nativelib.module.trade.view.JDClearEditText;
import com.jd.kepler.nativelib.widgets.InputSoftListener;
import com.jd.kepler.nativelib.widgets.JDResizeLayout;
import com.jd.kepler.nativelib.widgets.JDResizeRelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class EditOrderAddressActivityNew extends EditReceiverInfoBaseActivity {


    private JDClearEditText addrDetailEdit;

    private TextView streetView;
    private TextView titleView;
    private ImageView streetLineView;
    /**
     * Set and cleared by the jdresize_layout listener from initSoftInputListener; the back button
     * reads it to choose between hiding the keyboard and finishing.
     */
    private boolean softInputShown = false;

    /**
     * Request codes given to startActivityForResultNoException and matched again in
     * onActivityResult.
     */
    private static final int RESULT_SELECT_ADMINISTRATIVE_DIVISION = 100;
    private static final int RESULT_SELECT_STREET = 101;


    /**
     * Matched in onActivityResult, where RESULT_OK resubmits the current fields and sets result
     * 1000.
     */
    private static final int RESULT_EXIST_PROD_CHANGED = 103;

    private EditText nameEdit;
    private EditText mobileEdit;
    private TextView regionView;
    private CheckBox defaultCheckBox;
    private LinearLayout contactsLayout;

    private JDResizeRelativeLayout rootLayout;
    private RelativeLayout defaultLayout;


    /**
     * Copied from the passed item's adid and sent back as the item id on submit; also the fallback
     * id when the response carries no adid. Stays null when no item was passed.
     */
    private String addressId;
    /**
     * From the "PageType" extra, default 1. A value of 1 makes fillForm leave the form blank; 3
     * and 4 select other titles in bindViews.
     */
    private int pageType;
    private AddressRequest addressService;
    /**
     * From the "isGlobal" extra, default false; forwarded to AddressRequest and to every
     * SelectAddressActivity launch.
     */
    private boolean isGlobal;
    private String logTag = "EditOrderAddressActivity";


    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int viewId = v.getId();
            if (viewId != R.id.order_receiver_name_content && viewId != R.id.order_receiver_mobile_content
                    && viewId != R.id.order_receiver_region_content && viewId != R.id.customer_addr_content
                    && viewId == R.id.order_receiver_street_content) {
            }
        }
    };
    /**
     * Attached to the name and mobile fields. Returning false lets the edit text still handle the
     * touch normally.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int viewId = v.getId();
            if (viewId == R.id.order_receiver_mobile_content) {
                // Reads the inherited mobile field, which holds the value captured at the last
                // onFormChanged, not the live text; an empty value leaves the field untouched.
                if (!TextUtils.isEmpty(mobile)) {
                    // clear an invalid mobile number when the field is touched
                    if (!InputValidator.isValidMobile(mobile)) {
                        mobileEdit.setText("");
                    }
                }
            }

            return false;
        }
    };

    /**
     * Only regionView uses this watcher, so region text set by fillForm or by the picker callback
     * re-evaluates the submit button.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSubmitState();
        }
    };
    /**
     * Mirrors defaultCheckBox through its change listener and is sent as "1" or "0" on submit;
     * starts false.
     */
    private boolean isDefault;

    /**
     * Integer.valueOf parses each string id, so a null or non-numeric id throws
     * NumberFormatException here. Runs after bindViews; with no item passed, the ids keep whatever
     * values they already hold.
     */
    private void fillIdsFromAddress() {
        if (addressItem != null) {
            provinceId = Integer.valueOf(addressItem.getProvinceId());
            cityId = Integer.valueOf(addressItem.getCityId());
            areaId = Integer.valueOf(addressItem.getCountyId());
            townId = Integer.valueOf(addressItem.getTownId());
        }
    }

    /**
     * Looks up the widgets and attaches every click, focus, touch, text and keyboard listener;
     * reads pageType, so onCreate must set it first.
     */
    private void bindViews() {
        submitButton = (Button) findViewById(R.id.comfirm_addr);
        nameEdit = (EditText) findViewById(R.id.order_receiver_name_content);
        mobileEdit = (EditText) findViewById(R.id.order_receiver_mobile_content);
        titleView = (TextView) findViewById(R.id.titleText);
        streetLineView = (ImageView) findViewById(R.id.order_receiver_street_line);
        regionView = (TextView) findViewById(R.id.order_receiver_region_content);
        streetView = (TextView) findViewById(R.id.order_receiver_street_content);
        addrDetailEdit = (JDClearEditText) findViewById(R.id.customer_addr_content);

        streetLayout = (RelativeLayout) findViewById(R.id.order_receiver_street_layout);
        defaultLayout = (RelativeLayout) findViewById(R.id.order_receiver_default_layout);
        defaultCheckBox = (CheckBox) findViewById(R.id.checkbox_order_receiver_defalut);
        contactsLayout = (LinearLayout) findViewById(R.id.common_addr_contacts);


        // Opens the selector at province level; its result returns under
        // RESULT_SELECT_ADMINISTRATIVE_DIVISION.
        regionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditOrderAddressActivityNew.this, SelectAddressActivity.class);
                intent.putExtra("SelectAddressId", "ProvinceId");
                intent.putExtra("isGlobal", isGlobal);
                startActivityForResultNoException(intent, RESULT_SELECT_ADMINISTRATIVE_DIVISION);
            }
        });

        // Passes the current province, city and area ids so the selector can start at town level
        // for that area.
        streetView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditOrderAddressActivityNew.this, SelectAddressActivity.class);
                intent.putExtra("SelectAddressId", "TownsId");
                intent.putExtra("province_id", provinceId);
                intent.putExtra("city_id", cityId);
                intent.putExtra("area_id", areaId);
                intent.putExtra("isGlobal", isGlobal);
                startActivityForResultNoException(intent, RESULT_SELECT_STREET);
            }
        });


        nameEdit.setOnFocusChangeListener(focusChangeListener);
        mobileEdit.setOnFocusChangeListener(focusChangeListener);
        regionView.setOnFocusChangeListener(focusChangeListener);
        streetView.setOnFocusChangeListener(focusChangeListener);

        nameEdit.setOnTouchListener(touchListener);
        mobileEdit.setOnTouchListener(touchListener);
        regionView.addTextChangedListener(textWatcher);
        // The detail-field listener is attached after a 500 ms delay, so until then edits to that
        // field trigger neither the length toast nor refreshSubmitState.
        post(new Runnable() {

            @Override
            public void run() {
                addrDetailEdit.setListener(new InputListener() {

                    @Override
                    public void onTextChanged2(CharSequence s, int start, int before, int count) {
                        Editable editable = addrDetailEdit.getText();
                        // Fires when the text length is exactly 40, for example when typing
                        // reaches 40 characters; lengths above or below show nothing.
                        if (editable.length() == 40) {
                            ToastUtil.showShortToastNoOffset(EditOrderAddressActivityNew.this, "\u8be6\u7ec6\u5730\u5740\u6700\u591a40\u4e2a\u5b57");
                        } else if (TextUtils.isEmpty(editable.toString().trim())) {
                        }

                    }

                    @Override
                    public void onFocusChange2(View v, boolean hasFocus) {
                        // On gaining focus the cursor moves to the end of the text and
                        // common_addr_user_layout is hidden; onSoftInputHidden in
                        // inputSoftListener makes it visible again.
                        if (hasFocus) {
                            int length = addrDetailEdit.getText().length();
                            addrDetailEdit.setSelection(length);
                            findViewById(R.id.common_addr_user_layout).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged2(Editable s) {
                        refreshSubmitState();
                    }
                });

            }
        }, 500);

        // Page types 3 and 4 replace the title; any other type keeps the title from the layout.
        switch (pageType) {
            case 3:
                titleView.setText(R.string.edit_order_address_title_text_save_as);
                break;
            case 4:
                titleView.setText(R.string.receiver_prod_info);
                break;
            default:
                break;
        }
        //键盘监听
        initSoftInputListener();
        FrameLayout titleBackLayout = (FrameLayout) findViewById(R.id.title_back);
        titleBackLayout.setVisibility(View.VISIBLE);
        titleBackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the keyboard shown, a back tap only hides it; the next tap, with the
                // keyboard gone, finishes the activity.
                if (softInputShown) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                } else {
                    finish();
                }
            }
        });
        defaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDefault = isChecked;
            }
        });

        // The root layout reports keyboard changes to inputSoftListener, separately from the
        // jdresize_layout listener that tracks softInputShown.
        rootLayout = (JDResizeRelativeLayout) findViewById(R.id.modify_order_addr_all_layout);
        rootLayout.setInputSoftListener(inputSoftListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_order_addr_new);
        // Only this read is guarded; the following reads call getIntent without a null check.
        if (getIntent() != null) {
            isGlobal = getIntent().getBooleanExtra("isGlobal", false);
        }
        addressItem = (RecvAddress.AddressItem) getIntent().getSerializableExtra("UserAddress");
        if (addressItem != null)
            addressId = addressItem.getAdid();
        pageType = getIntent().getIntExtra("PageType", 1);

        // Created only once, and its global flag is then set to match the intent.
        if (addressService == null) {
            addressService = new AddressRequest(getApplicationContext(), getHttpGroupaAsynPool());
        }
        addressService.setGlobal(isGlobal);

        // Order matters: the widgets must be bound before fillForm and initAddressCallback write
        // to them, and refreshSubmitState runs after filling so the first state reflects the
        // prefilled text.
        bindViews();
        fillIdsFromAddress();
        fillForm();
        initAddressCallback();
        refreshSubmitState();
        initConfirmButton();
    }

    /**
     * Adds per-field watchers to name and mobile, then assigns one RegionListener object to both
     * inherited picker fields, townPicker and regionPicker.
     */
    private void initAddressCallback() {
        nameEdit.addTextChangedListener(new ReceiverFieldWatcher(R.id.order_receiver_name_content));
        mobileEdit.addTextChangedListener(new ReceiverFieldWatcher(R.id.order_receiver_mobile_content));
        townPicker = regionPicker = new RegionListener() { // bind region picker listener for
            // region widget

            @Override
            public void setRegion(String region) {
                // A null region or an unbound view leaves the text unchanged.
                if (region != null && regionView != null)
                    regionView.setText(region);
            }

            @Override
            public void setRegionWithFlags(String regionName, boolean streetVisible, boolean layoutVisible, boolean streetLineVisible) {
                if (regionName != null && streetView != null)
                    streetView.setText(regionName);

                if (streetVisible) {
                    if (streetView != null)
                        streetView.setVisibility(View.VISIBLE);
                } else {
                    if (streetView != null)
                        streetView.setVisibility(View.GONE);
                }

                if (layoutVisible) {
                    if (streetLayout != null)
                        streetLayout.setVisibility(View.VISIBLE);
                } else {
                    if (streetLayout != null)
                        streetLayout.setVisibility(View.GONE);
                }

                if (streetLineVisible) {
                    if (streetLineView != null)
                        streetLineView.setVisibility(View.VISIBLE);
                } else {
                    if (streetLineView != null)
                        streetLineView.setVisibility(View.GONE);
                }

            }
        };
    }

    /**
     * Attached to rootLayout. When the keyboard hides, the user layout is shown again through
     * post, and setAddrFocus(false) clears focus from the detail field.
     */
    InputSoftListener inputSoftListener = new InputSoftListener() {

        @Override
        public void onSoftInputShown() {
            setAddrFocus(true);
        }

        @Override
        public void onSoftInputHidden() {
            post(new Runnable() {

                @Override
                public void run() {
                    findViewById(R.id.common_addr_user_layout).setVisibility(View.VISIBLE);
                }
            });
            setAddrFocus(false);
        }
    };


    /**
     * Tracks keyboard visibility in softInputShown for the back button, using the jdresize_layout
     * view.
     */
    private void initSoftInputListener() {
        JDResizeLayout jdResizeLayout = (JDResizeLayout) findViewById(R.id.jdresize_layout);
        jdResizeLayout.setInputSoftListener(new InputSoftListener() {

            @Override
            public void onSoftInputShown() {
                softInputShown = true;
            }

            @Override
            public void onSoftInputHidden() {
                softInputShown = false;
            }
        });
    }

    private void fillForm() {
        // Page type 1 leaves every field empty.
        if (pageType == 1) {
            return;
        }
        if (addressItem != null) {
            nameEdit.setText(addressItem.getName());
            mobileEdit.setText(addressItem.getMobile());
            addrDetailEdit.setText(addressItem.getAddrdetail());
            // The region text is the full address with the detail part removed, e.g. full "A City
            // B Road 5" and detail "B Road 5" give "A City ". String.replace removes every
            // occurrence of the detail text.
            regionView.setText(addressItem.getAddrfull().replace(addressItem.getAddrdetail(), ""));
            // For an address that is already the default, the default row and its divider are
            // hidden. In the else branch the flag is not "1", so the box ends up unchecked. A null
            // flag throws here.
            if (addressItem.getIsDefault().equals("1")) {
                defaultLayout.setVisibility(View.GONE);
                findViewById(R.id.order_receiver_default_line).setVisibility(View.GONE);
            } else {
                defaultCheckBox.setChecked(addressItem.getIsDefault().equals("1"));
            }
        }
    }


    /**
     * Installs the submit handler on submitButton.
     */
    private void initConfirmButton() {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Disables the tapped view for 2000 ms so repeated taps in that window send
                // nothing.
                view.setEnabled(false);
                post(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 2000);
                // onFormChanged must run before validateForm, because it copies the current widget
                // text and clears the hint fields that validation and showValidationErrors read.
                onFormChanged();
                if (validateForm()) {
                    if (view == submitButton) {
                        submitForm();

                    }
                } else {
                    showValidationErrors();
                }

            }
        };
        submitButton.setOnClickListener(listener);

    }

    /**
     * Copies the widgets into the inherited fields, e.g. region "X", street "" and detail "Y" give
     * landmark "XY", which is later sent as the full address. All five hints and zipCode are reset
     * to "" so messages from an earlier attempt do not carry over.
     */
    @Override
    protected void onFormChanged() {
        receiverName = nameEdit.getText().toString();
        mobile = mobileEdit.getText().toString();
        regionName = regionView.getText().toString();
        street = streetView.getText().toString();
        detailAddress = addrDetailEdit.getText().toString();
        landmark = nullToEmpty(regionName) + nullToEmpty(street) + nullToEmpty(detailAddress);
        zipCode = "";
        regionErrorHint = "";
        nameErrorHint = "";
        mobileErrorHint = "";
        detailErrorHint = "";
        streetErrorHint = "";
    }

    /**
     * Joins the non-empty hints with newlines in the order region, name, mobile, detail, street,
     * and counts them. The joined text is toasted whenever the count is at least 1.
     */
    private void showValidationErrors() {
        zipCode = "";
        pickerMode = 0;

        if (!TextUtils.isEmpty(regionErrorHint)) {
            // The separator is skipped while zipCode is still empty, so two hints "a" and "b" give
            // "a\nb" with no leading newline.
            zipCode = zipCode + (TextUtils.isEmpty(zipCode) ? "" : "\n") + regionErrorHint;
            pickerMode++;
        }
        if (!TextUtils.isEmpty(nameErrorHint)) {
            zipCode = zipCode + (TextUtils.isEmpty(zipCode) ? "" : "\n") + nameErrorHint;
            pickerMode++;
        }
        if (!TextUtils.isEmpty(mobileErrorHint)) {
            zipCode = zipCode + (TextUtils.isEmpty(zipCode) ? "" : "\n") + mobileErrorHint;
            pickerMode++;
        }
        if (!TextUtils.isEmpty(detailErrorHint)) {
            zipCode = zipCode + (TextUtils.isEmpty(zipCode) ? "" : "\n") + detailErrorHint;
            pickerMode++;
        }
        if (!TextUtils.isEmpty(streetErrorHint)) {
            zipCode = zipCode + (TextUtils.isEmpty(zipCode) ? "" : "\n") + streetErrorHint;
            pickerMode++;
        }
        if (pickerMode >= 1) {
            ToastUtil.showShortToastNoOffset(this, zipCode);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves focus onto the order_receiver_name view, away from the edit fields; a missing view
        // is skipped.
        TextView tv = (TextView) findViewById(R.id.order_receiver_name);
        if (tv != null) {
            tv.setFocusable(true);
            tv.requestFocus();
            tv.setFocusableInTouchMode(true);
        }

    }

    /**
     * Submission is the request sent by initListeners.
     */
    private void submitForm() {
        initListeners();

    }


    /**
     * Builds a new AddressItem from the fields captured by onFormChanged and the current ids, then
     * sends it with addNonDefaultAddress; the outcome arrives in the handler's onError or onEnd.
     */
    public void initListeners() {

        final RecvAddress.AddressItem item = new RecvAddress.AddressItem();

        item.setName(receiverName);
        item.setIsDefault(isDefault ? "1" : "0");
        item.setAddrdetail(detailAddress);
        item.setAddrfull(landmark);
        item.setAdid(addressId);
        // Ids are written back as strings, e.g. a townId of 0 is sent as "0".
        item.setProvinceId(String.valueOf(provinceId));
        item.setCityId(String.valueOf(cityId));
        item.setCountyId(String.valueOf(areaId));
        item.setTownId(String.valueOf(townId));

        item.setMobile(mobile);

        addressService.addNonDefaultAddress(item, new NetworkErrorHandler() {

            @Override
            public void onError(HttpGroup.HttpError error) {
                // After the default error handling this only logs; the activity stays open for
                // another attempt.
                super.onError(error);
                DebugLog.logError("修改地址页", "修改或新建地址错误");

            }

            @Override
            public void onEnd(HttpGroup.HttpResponse response) {
                // A non-"0" errCode only logs, and an unparseable body only prints the stack
                // trace; in both cases the activity stays open.
                final String jsonBody = response.getString();
                try {
                    final JSONObject jsonObject = new JSONObject(jsonBody);
                    String errorcode = jsonObject.optString("errCode");
                    if (errorcode.equals("0")) { // 成功
                        String addressId = jsonObject.optString("adid");
                        // When the response has no adid, the id sent with the item is reported
                        // instead; this is null for a new address.
                        if (TextUtils.isEmpty(addressId)) {
                            addressId = item.getAdid();
                        }
                        getJDData().putExtra("addressId", addressId);
                        setJDResult(1000);
                        finish();
                    } else {
                        DebugLog.logError("修改地址页", "修改或新建地址错误 错误码是" + errorcode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * A null data intent returns early, so no result is read; the switch acts only on the two
     * request codes below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case RESULT_SELECT_ADMINISTRATIVE_DIVISION:
                // Result code 1 carries the chosen town; a missing town_id becomes 0.
                if (resultCode == 1) {
                    townId = data.getIntExtra("town_id", 0);
                    townName = data.getStringExtra("town_name");
                    refreshSubmitState();
                }
                break;
            // Resubmits using the fields from the last onFormChanged and sets result 1000 straight
            // away, without waiting for the response.
            case RESULT_EXIST_PROD_CHANGED:
                if (resultCode == Activity.RESULT_OK) {
                    initListeners();
                    setJDResult(1000);
                }
                break;
            default:
                break;
        }

    }

    private void onNameChanged(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
        }
    }

    /**
     * Only a false value acts, clearing focus from the detail field on a later pass of the message
     * queue; the call does nothing before the field is bound.
     */
    private void setAddrFocus(final boolean isFocus) {
        if (addrDetailEdit != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!isFocus) {
                        addrDetailEdit.clearFocus();
                    }
                }
            });
        }
    }


    /**
     * One watcher class serves both name and mobile, choosing its behavior from the view id given
     * to the constructor.
     */
    class ReceiverFieldWatcher implements TextWatcher {

        private int viewId;

        public ReceiverFieldWatcher(int viewId) { // viewId is R.id.*
            this.viewId = viewId;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (viewId == R.id.order_receiver_name_content) { // receiver name
                // changed
                onNameChanged(s);
                refreshSubmitState();
            } else if (viewId == R.id.order_receiver_mobile_content) { // receiver mobile changed
                refreshSubmitState();
                if (!TextUtils.isEmpty(s)) {
                    // Runs the length check on the mobile field for non-empty text only, passing 2
                    // as the last argument.
                    InputLengthChecker.checkInput(EditOrderAddressActivityNew.this, mobileEdit, s, 2);
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
