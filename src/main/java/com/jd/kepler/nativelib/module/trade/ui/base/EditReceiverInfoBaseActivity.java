/*
 * Base activity for a receiver-address form. Subclasses keep the address fields up to date, and
 * refreshSubmitState passes post a Runnable that calls the onFormChanged hook, then validateForm,
 * and enables the submit button only when every rule passes. Region choices come back through
 * onActivityResult: request 100 fills the region picker and the province, city and area ids; 101
 * sets the town; 102 fills the town picker and the same ids, then calls onAreaChanged or clears
 * the town. applyTownResult records townLoaded at once but also hands its picker updates to post.
 */
package com.jd.kepler.nativelib.module.trade.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.module.trade.entity.RecvAddress;
import com.jd.kepler.nativelib.module.trade.ui.callbacks.RegionListener;
import com.jd.kepler.nativelib.module.trade.util.InputValidator;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditReceiverInfoBaseActivity extends BaseKeplerActivity {
    private String className;
    protected RecvAddress.AddressItem addressItem;
    protected String receiverName;
    protected String provinceName;
    protected String cityName;
    protected String areaName;
    protected String townName;
    protected String detailAddress;
    protected String landmark;
    protected String zipCode;
    protected String mobile;
    protected String street;
    /**
     * Ids stay 0 until a region result sets them, and validateForm treats a province id of 0 or
     * below as no region.
     */
    protected int provinceId, cityId, areaId, townId;
    protected Button submitButton;
    /**
     * Set to true by the results of requests 100 and 102 only; nothing in this class resets it.
     */
    protected boolean regionChanged;
    /**
     * These hint fields are written only by validateForm, each time its matching rule fails.
     */
    protected String nameErrorHint;
    protected String regionErrorHint;
    protected String detailErrorHint;
    protected String mobileErrorHint;
    protected String streetErrorHint;
    protected RegionListener regionPicker;
    protected RelativeLayout streetLayout;
    protected RegionListener townPicker;
    protected String regionName;
    protected int pickerMode;
    /**
     * Holds the success flag of the latest applyTownResult call. It is set at once, before that
     * call's picker updates run.
     */
    protected boolean townLoaded = false;

    public EditReceiverInfoBaseActivity() {
        this.className = this.getClass().getSimpleName();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initListeners();
    }

    /**
     * Does nothing while submitButton is null. Otherwise the hook, the validation and the button
     * update all run inside the one posted Runnable.
     */
    protected void refreshSubmitState() {
        if (submitButton != null) {
            post(new Runnable() {
                public void run() {
                    onFormChanged();
                    if (validateForm()) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }

                }
            });
        }
    }

    /**
     * Runs just before validateForm on each refresh, so any values a subclass writes into the
     * fields here are the ones that get checked.
     */
    protected void onFormChanged() {

    }

    /**
     * Checks every rule without stopping at the first failure, so each failing field gets its hint
     * in one pass. The result is false if any rule fails.
     */
    protected boolean validateForm() {
        boolean ret = true;

        if (TextUtils.isEmpty(receiverName)) {
            ret = false;
            nameErrorHint = getString(R.string.fill_order_address_name_null_error_hint);
        }
        // The length is taken after trimming. For example, a 26-character name fails, while 25
        // characters with spaces around them passes.
        if (!TextUtils.isEmpty(receiverName) && receiverName.trim().length() > 25) {
            ret = false;
            nameErrorHint = getString(R.string.fill_order_address_name_length_error_hint);
        }
        if (!TextUtils.isEmpty(detailAddress) && detailAddress.trim().length() > 50) {
            ret = false;
            detailErrorHint = getString(R.string.fill_order_address_detail_error_hint);
        }

        // An empty or whitespace-only detail address fails but sets no hint.
        if (TextUtils.isEmpty(detailAddress) || TextUtils.isEmpty(detailAddress.trim())) {
            ret = false;
        }

        // Fewer than 11 characters after trimming fails before InputValidator is consulted. For
        // example, a 10-digit number gets the hint without any format check.
        if (TextUtils.isEmpty(mobile.trim()) || mobile.trim().length() < 11) {
            ret = false;
            mobileErrorHint = getString(R.string.fill_order_address_mobile_error_hint);
        } else {
            if (!InputValidator.isValidMobile(mobile.trim())) {
                ret = false;
                mobileErrorHint = getString(R.string.fill_order_address_mobile_error_hint);
            }
        }

        // Fails on a province id of 0 or below, on the id 84, or on an empty regionName.
        if (provinceId <= 0 || provinceId == 84||TextUtils.isEmpty(regionName)) {
            ret = false;
            regionErrorHint = getString(R.string.fill_order_address_region_error_hint);
        }

        // The street is required only while streetLayout is actually on screen (isShown), not
        // merely present.
        if (streetLayout != null &&
                streetLayout.isShown() &&
                TextUtils.isEmpty(street)) {
            ret = false;
            streetErrorHint = getString(R.string.fill_order_address_street_error_hint);
        }
        return ret;
    }

    /**
     * Turns both null and "" into "", and returns any other string unchanged.
     */
    protected String nullToEmpty(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        return src;
    }

    private void initListeners() {


    }

    /**
     * success is stored in townLoaded right away. The picker work runs in the posted Runnable,
     * using the final copies of both arguments.
     */
    private void applyTownResult(final boolean success, final JSONArray result) {
        townLoaded = success;
        post(new Runnable() {
            @Override
            public void run() {
                if (success && townPicker != null) {
                    // The picker is first reset with a null region and all flags true, so a null
                    // or empty result leaves it in that state.
                    townPicker.setRegionWithFlags(null, true, true, true);
                    try {
                        // Only the first element of the array is used. Its Name must be non-empty,
                        // or the picker gets "" with the flags still true.
                        if (result != null
                                && result.length() > 0) {
                            JSONObject townObject = result.getJSONObject(0);
                            if(townObject != null && !TextUtils.isEmpty(townObject.optString("Name"))){
                                townName = townObject.optString("Name");
                                // getInt throws when Id is missing or not a number. townName has
                                // already been assigned by then, and the catch sets the picker to
                                // "" with all flags false.
                                townId = townObject.getInt("Id");
                                townPicker.setRegionWithFlags(townName,true,true,true);

                            }else {
                                townPicker.setRegionWithFlags("",true,true,true);
                            }

                        }
                    } catch (Exception e) {
                        townPicker.setRegionWithFlags("",false,false,false);
                        e.printStackTrace();
                    }

                } else {
                    // Both a failed load and a missing townPicker end here, and only a present
                    // picker is cleared, with every flag false.
                    if (townPicker != null) {

                        townPicker.setRegionWithFlags("", false, false, false);

                    }
                }
            }
        });
    }

    /**
     * Empty here. It is called from the request 102 result with a delay of 0 whenever the chosen
     * area id is positive.
     */
    private void onAreaChanged(final int areaId, long delayTime) {

    }

    /**
     * Results with null data are ignored. Each handled request acts only when resultCode is 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 100:
                    if (resultCode == 1) {
                        String allSelectedRegion = data.getStringExtra("all_region");
                        if (!TextUtils.isEmpty(allSelectedRegion) && regionPicker != null) {
                            // The picker text changes only for a non-empty all_region and a
                            // non-null regionPicker, but the ids and names below are stored either
                            // way.
                            regionPicker.setRegion(allSelectedRegion);
                        }
                        // Missing extras become 0, which makes validateForm reject the province.
                        provinceId = data.getIntExtra("province_id", 0);
                        cityId = data.getIntExtra("city_id", 0);
                        areaId = data.getIntExtra("area_id", 0);
                        provinceName = data.getStringExtra("province_name");
                        cityName = data.getStringExtra("city_name");
                        areaName = data.getStringExtra("area_name");

                        regionChanged = true;
                        // The picker asks for a town where the county has towns: none hides the street row.
                        applyTownResult(data.getIntExtra("town_id", 0) > 0, null);
                    }
                    break;
                case 101:
                    if (resultCode == 1) {
                        String allSelectedRegion = data.getStringExtra("all_region");
                        // The town id and name are taken before the all_region check, so they are
                        // stored even when the picker text is left unchanged.
                        townId = data.getIntExtra("town_id", 0);
                        townName = data.getStringExtra("town_name");
                        if (!TextUtils.isEmpty(allSelectedRegion)) {
                            regionPicker.setRegionWithFlags(townName,true,true,true);
                            refreshSubmitState();
                        }

                        refreshSubmitState();
                    }
                    break;
                case 102:
                    //省市区选择完毕返回
                    if (resultCode == 1) {
                        String allSelectedRegion = data.getStringExtra("all_region");
                        //调用表单控件填充方法
                        if (townPicker != null && !TextUtils.isEmpty(allSelectedRegion)) {
                            townPicker.setRegion(allSelectedRegion);
                        }
                        //保存选中的省市区id
                        provinceId = data.getIntExtra("province_id", 0);
                        cityId = data.getIntExtra("city_id", 0);
                        areaId = data.getIntExtra("area_id", 0);
                        //保存选中的省市区名称
                        provinceName = data.getStringExtra("province_name");
                        cityName = data.getStringExtra("city_name");
                        areaName = data.getStringExtra("area_name");
                        regionChanged = true;

                        // A positive area id hands over to onAreaChanged. Otherwise
                        // applyTownResult(false, null) clears the town picker with all flags
                        // false.
                        if (areaId > 0) {
                        onAreaChanged(areaId, 0);
                        } else {
                            applyTownResult(false, null);
                        }

                    }
                    break;
            }
        }
    }
}
