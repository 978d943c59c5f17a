/*
 * Drives an Android screen that either creates a new delivery address or edits or deletes an
 * existing one, chosen by whether an AddressModel arrives in the fragment's bundle. When editing,
 * initViews fills the inputs and requests area info; its callback turns that into province, city,
 * zone and optional town models and shows them. Area picking goes out through the host activity
 * and comes back via iAddressPickCallBack. Saving runs validityCheck, builds mAddressModel, skips
 * the request when checkHaveModified finds no change, and otherwise submits. Success handlers
 * notify the host activity, adjust the cached order address, and leave the screen.
 */
package com.dalvotia.module.address.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.helper.address.ShippingAreaHelper;
import com.dalvotia.commonmodule.model.address.AddressInfoModel;
import com.dalvotia.commonmodule.model.address.AddressModel;
import com.dalvotia.commonmodule.model.address.AreaPackageModel;
import com.dalvotia.commonmodule.model.address.ProvinceModel;
import com.dalvotia.commonmodule.model.address.TownModel;
import com.dalvotia.commonmodule.service.address.AddressService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.bean.address.AddressDeleteBean;
import com.dalvotia.commonmodule.service.bean.address.AddressEditBean;
import com.dalvotia.commonmodule.service.bean.address.AddressInfoBean;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.address.activity.AddressActivity_;
import com.dalvotia.module.address.listener.IAddressHandleListener;
import com.dalvotia.module.address.listener.IAddressPickCallBack;
import com.dalvotia.module.address.listener.IAddressToPickListener;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.app.dialog.CommonDialog;
import com.dalvotia.app.dialog.DialogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_address_edit)
public class AddressEditFragment extends DalvotiaFragment {

    @ViewById(R.id.layout_root)
    protected View rootLayout;

    @ViewById(R.id.edittext_address_edit_uname)
    protected EditText mUnameET;

    @ViewById(R.id.edittext_address_edit_contact)
    protected EditText mContactET;

    @ViewById(R.id.layout_address_edit_address_pick)
    protected LinearLayout mAddressPickLayout;

    @ViewById(R.id.textview_address_edit_address_pick)
    protected TextView mAddressPickTV;

    @ViewById(R.id.edittext_address_edit_detail)
    protected EditText mDetailET;

    @ViewById(R.id.textview_address_edit_save)
    protected TextView mSaveTV;

    @ViewById(R.id.textview_address_edit_delete)
    protected TextView mDeleteTV;

    /**
     * Null means add mode; this drives the page title, delete button visibility, toast wording,
     * analytics page name and checkHaveModified.
     */
    private AddressModel mInitAddressModel;

    private AddressInfoModel mAddressInfoModel;

    /**
     * Set by validityCheck from the trimmed name input and read by addressSubmit, so validityCheck
     * must run first.
     */
    private String mUname;

    /**
     * mPhone and mMobile are filled by the contact checks: a landline sets only mPhone, a mobile
     * number only mMobile, and a failed check blanks both.
     */
    private String mPhone;

    private String mMobile;

    private ProvinceModel mProvinceModel;

    private ProvinceModel.CityModel mCityModel;

    private ProvinceModel.CityModel.ZoneModel mZoneModel;

    private TownModel mTownModel;

    private String mAddressPick;

    private String mAddressDetail;

    /**
     * Created on the first save and reused by later saves, so a workplace set by an earlier save
     * is kept.
     */
    private AddressModel mAddressModel;

    /**
     * Runs the format check only when the field loses focus and is not empty; whitespace-only text
     * passes the emptiness test, trims to "" and is reported as a format error.
     */
    private View.OnFocusChangeListener mPhoneOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                String contact = mContactET.getText().toString();
                if (!TextUtils.isEmpty(contact)) {
                    contactValidityCheck(mContactET.getText().toString().trim());
                }
            }
        }
    };

    @AfterViews
    protected void initViews() {
        Log.d("AddressEditFragment", "@AfterViews initViews");
        Log.d("AddressEditFragment", "this=" + this);
        // nav bar
        loadNavBar(rootLayout, R.id.layout_navbar);
        // mGetBundle comes from the base fragment; without it the screen stays in add mode.
        if (mGetBundle != null) {
            mInitAddressModel = (AddressModel) mGetBundle.get(AddressModel.class.getSimpleName());
        }
        if (mInitAddressModel == null) {
            mUnameET.setText("");
            mContactET.setText("");
            mAddressPickTV.setText("");
            mDetailET.setText("");
            mDeleteTV.setVisibility(View.GONE);
            setNavBarText(R.string.title_fragment_address_edit_new);
        } else {
            mUnameET.setText(TextUtils.isEmpty(mInitAddressModel.getName()) ? "" : mInitAddressModel.getName());
            // A stored mobile number wins over a landline; the phone is shown only when the mobile
            // is empty.
            mContactET.setText(TextUtils.isEmpty(mInitAddressModel.getMobile()) ? (TextUtils.isEmpty(mInitAddressModel.getPhone()) ? ""
                    : mInitAddressModel.getPhone())
                    : mInitAddressModel.getMobile());
            // The area text is not set here; it appears only after the async area-info callback
            // runs renderAddress.
            getAddressInfo(mInitAddressModel.getDistrict());
            mDetailET.setText(TextUtils.isEmpty(mInitAddressModel.getAddress()) ? "" : mInitAddressModel.getAddress());
            mDeleteTV.setVisibility(View.VISIBLE);
            setNavBarText(R.string.title_fragment_address_edit_modify);
        }
        // 手机号/固话 失去焦点检测
        mContactET.setOnFocusChangeListener(mPhoneOnFocusChangeListener);
        // Sends the same page-view record in both branches, differing only in whether the edit or
        // the add page name is used.
        if (mInitAddressModel != null) {
            JDReportHelper.sendJDReport(getActivity(), getResources().getString(R.string.page_AddressEditFragment_edit));
            JDMAPV jdmapv = new JDMAPV();
            jdmapv.lastPage = "";
            jdmapv.loadTime = "0";
            jdmapv.referParam = "";
            jdmapv.curPage = getResources().getString(R.string.page_AddressEditFragment_edit);
            jdmapv.interfParam = "";
            jdmapv.skuId = "";
            jdmapv.ordId = "";
            jdmapv.shopId = "";
            JDMAHelper.sendPagePv(jdmapv, null);
        } else {
            JDReportHelper.sendJDReport(getActivity(), getResources().getString(R.string.page_AddressEditFragment_add));
            JDMAPV jdmapv = new JDMAPV();
            jdmapv.lastPage = "";
            jdmapv.loadTime = "0";
            jdmapv.referParam = "";
            jdmapv.curPage = getResources().getString(R.string.page_AddressEditFragment_add);
            jdmapv.interfParam = "";
            jdmapv.skuId = "";
            jdmapv.ordId = "";
            jdmapv.shopId = "";
            JDMAHelper.sendPagePv(jdmapv, null);
        }
    }

    /**
     * Handles the area lookup for an existing address; every path except full success closes the
     * screen, since the address can't be edited without a resolved area.
     */
    private IServiceCallBack<AddressInfoModel> mAddressInfoIServiceCallBack = new IServiceCallBack<AddressInfoModel>() {

        @Override
        public void onStart(int token) {
            showLoadingLayer(rootLayout);
        }

        public void onSuccess(int serviceToken, AddressInfoModel result) {
            closeLoadingLayer();
            if (result == null) {
                ToastUtils.show(getActivity(), R.string.address_edit_address_init_errro, 1000);
                processBack();
            } else {
                mAddressInfoModel = result;

                // Resolves the zone id from the returned province, city and district sys numbers
                // plus the stored district id; AreaPackageModel then expands that id into its
                // three area levels.
                int zoneIdTemp = ShippingAreaHelper.getInstance().getZoneIdByGbId(mAddressInfoModel.getProvinceSysNo(),
                        mAddressInfoModel.getCitySysNo(), mAddressInfoModel.getDistrictSysNo(),
                        mInitAddressModel.getDistrict());
                AreaPackageModel areaPackageModel = new AreaPackageModel(zoneIdTemp);
                mProvinceModel = areaPackageModel.getProvinceModel();
                mCityModel = areaPackageModel.getCityModel();
                mZoneModel = areaPackageModel.getZoneModel();
                // If any of the three levels can't be resolved, the user sees the init error and
                // the screen closes instead of showing a partial area.
                if (mProvinceModel == null || mCityModel == null || mZoneModel == null) {
                    ToastUtils.show(getActivity(), R.string.address_edit_address_init_errro, 1000);
                    processBack();
                    return;
                }

                if (!mAddressInfoModel.IsExistTowns()) {
                    mTownModel = null;
                } else {
                    // find town model by townId
                    int townIdTemp = mInitAddressModel.getDistrict();
                    TownModel townModelTemp = new TownModel();
                    townModelTemp.setTownNo(townIdTemp);
                    for (int i = 0; i < mAddressInfoModel.getTowns().size(); i++) {
                        if (mAddressInfoModel.getTowns().get(i).getTownNo() == townIdTemp) {
                            townModelTemp.setTownName(mAddressInfoModel.getTowns().get(i).getTownName());
                            break;
                        }
                    }
                    mTownModel = townModelTemp;
                }

                // show the picked area
                renderAddress();
            }
        };

        public void onFail(int serviceToken, ErrorMsg errorMsg) {
            closeLoadingLayer();
            if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                ToastUtils.show(getActivity(), errorMsg.getErrorMsg(), 1000);
            } else {
                ToastUtils.show(getActivity(), R.string.address_edit_address_init_errro, 1000);
            }
            processBack();
        };

        public void onCancel(int serviceToken) {
            closeLoadingLayer();
            processBack();
        };
    };

    /**
     * Both ids are sent as strings; the callback is passed to the service and also to sendRequest.
     */
    private void getAddressInfo(int district) {
        AddressInfoBean addressInfoBean = new AddressInfoBean();
        addressInfoBean.setUid(String.valueOf(LoginUtils.getLoginUid()));
        addressInfoBean.setDistrict(String.valueOf(district));
        sendRequest(AddressService.getInstance().getAddressInfo(addressInfoBean, mAddressInfoIServiceCallBack),
                mAddressInfoIServiceCallBack);
    }

    /**
     * Handles the save request; failure keeps the screen open with the inputs intact so the user
     * can retry, while cancel leaves the screen.
     */
    private IServiceCallBack<JSONObject> addressSubmitIServiceCallBack = new IServiceCallBack<JSONObject>() {

        @Override
        public void onStart(int token) {
            showProgressLayer();
        }

        public void onSuccess(int serviceToken, JSONObject result) {
            closeProgressLayer();

            // The cache update runs only when the host activity also implements
            // IAddressHandleListener.
            if (((AddressActivity_) getActivity()) instanceof IAddressHandleListener) {
                ((AddressActivity_) getActivity()).onAddressSave();

                // update default address info
                updateDefaultAddressInfo();
            }
            // tip
            if (mInitAddressModel == null) {
                ToastUtils.show(getActivity(), "地址添加成功~", 1000);
            } else {
                ToastUtils.show(getActivity(), "地址编辑成功~", 1000);
            }
            processBack();
        };

        public void onFail(int serviceToken, ErrorMsg errorMsg) {
            closeProgressLayer();
            if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                ToastUtils.show(getActivity(), errorMsg.getErrorMsg(), 1000);
            } else {
                if (mInitAddressModel == null) {
                    ToastUtils.show(getActivity(), "地址添加失败了~", 1000);
                } else {
                    ToastUtils.show(getActivity(), "地址编辑失败了~", 1000);
                }
            }
        };

        public void onCancel(int serviceToken) {
            closeProgressLayer();
            processBack();
        };
    };

    /**
     * Handles the delete request; the cached default address is cleared before the host is told,
     * so the host sees the cleaned cache.
     */
    private IServiceCallBack<JSONObject> addressDeleteIServiceCallBack = new IServiceCallBack<JSONObject>() {

        @Override
        public void onStart(int token) {
            showProgressLayer();
        }

        public void onSuccess(int serviceToken, JSONObject result) {
            closeProgressLayer();

            clearDefaultAddressInfo(mInitAddressModel);

            if (((AddressActivity_) getActivity()) instanceof IAddressHandleListener) {
                ((AddressActivity_) getActivity()).onAddressDelete();
            }

            processBack();
        };

        public void onFail(int serviceToken, ErrorMsg errorMsg) {
            closeProgressLayer();
            if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                ToastUtils.show(getActivity(), errorMsg.getErrorMsg(), 1000);
            } else {
                ToastUtils.show(getActivity(), R.string.address_edit_address_delete_faile, 1000);
            }
        };

        public void onCancel(int serviceToken) {
            closeProgressLayer();
            processBack();
        };
    };

    /**
     * Dispatches the three clickable views: the area row starts picking, the save button submits,
     * the delete button asks for confirmation.
     */
    @Click({ R.id.layout_address_edit_address_pick, R.id.textview_address_edit_save, R.id.textview_address_edit_delete })
    protected void viewClick(View view) {
        switch (view.getId()) {
        case R.id.layout_address_edit_address_pick:
            // Only the area levels already chosen are put in the bundle, so a partial choice
            // passes just its known ids; nothing happens unless the host activity implements
            // IAddressToPickListener.
            Bundle bundle = new Bundle();
            if (mProvinceModel != null) {
                bundle.putSerializable(IntentTags.provinceId.toString(), mProvinceModel.getProvinceId());
            }
            if (mCityModel != null) {
                bundle.putSerializable(IntentTags.cityId.toString(), mCityModel.getCityId());
            }
            if (mZoneModel != null) {
                bundle.putSerializable(IntentTags.zoneId.toString(), mZoneModel.getZoneId());
            }
            if (mTownModel != null) {
                bundle.putSerializable(IntentTags.townId.toString(), mTownModel.getTownNo());
            }
            if (getActivity() instanceof IAddressToPickListener) {
                ((IAddressToPickListener) getActivity()).onAddressPick(bundle);
            }
            break;
        case R.id.textview_address_edit_save:
            addressSubmit();
            break;
        case R.id.textview_address_edit_delete:
            addressDelete();
            break;
        default:
            break;
        }
    }

    /**
     * Delete needs an existing address; in add mode it shows the delete-failed toast and closes
     * the screen.
     */
    private void addressDelete() {
        if (mInitAddressModel != null) {
            DialogUtils.showDialog(getActivity(), R.string.caption_hint, R.string.address_edit_address_delete_tip,
                    R.string.btn_delete, R.string.btn_cancel, new CommonDialog.OnButtonClickListener() {

                        @Override
                        public void onButtonClick(int nButtonId) {
                            // -1: positive (delete) button
                            if (-1 == nButtonId) {
                                AddressDeleteBean addressDeleteBean = new AddressDeleteBean();
                                addressDeleteBean.setUid(String.valueOf(LoginUtils.getLoginUid()));
                                // The address id is turned into a string by concatenation to fit
                                // the bean's string field.
                                addressDeleteBean.setAid("" + mInitAddressModel.getAid());
                                sendRequest(AddressService.getInstance().addressDelete(addressDeleteBean,
                                        addressDeleteIServiceCallBack), addressDeleteIServiceCallBack);
                            }
                        }
                    });
        } else {
            ToastUtils.show(getActivity(), R.string.address_edit_address_delete_faile, 1000);
            processBack();
        }
    }

    /**
     * Builds the request from fields set by validityCheck and the area models, so it returns
     * without effect when any check fails.
     */
    private void addressSubmit() {
        if (validityCheck()) {
            // init address model param
            if (mAddressModel == null) {
                mAddressModel = new AddressModel();
            }
            if (mInitAddressModel != null) {
                // modify address - aid / mobile / phone
                mAddressModel.setAid(mInitAddressModel.getAid());
                mAddressModel.setMobile(mInitAddressModel.getMobile());
                mAddressModel.setPhone(mInitAddressModel.getPhone());
            }
            // in case use modify phone/mobile
            mAddressModel.setName(mUname);
            mAddressModel.setPhone(mPhone);
            mAddressModel.setMobile(mMobile);
            // The area models are read directly here; the only earlier guard is that the area text
            // shown is not empty.
            mAddressModel.setGbAreaId(mZoneModel.getGbId());
            // District is the town number when a town is picked, otherwise the zone id; the full
            // area string joins names with no separator, e.g. province + city + zone + detail.
            if (mTownModel == null) {
                mAddressModel.setFullArea(mProvinceModel.getProvinceName() + mCityModel.getCityName()
                        + mZoneModel.getZoneName() + mAddressDetail);
                mAddressModel.setDistrict(mZoneModel.getZoneId());
            } else {
                mAddressModel.setFullArea(mProvinceModel.getProvinceName() + mCityModel.getCityName()
                        + mZoneModel.getZoneName() + mTownModel.getTownName() + mAddressDetail);
                mAddressModel.setDistrict(mTownModel.getTownNo());
            }
            mAddressModel.setAddress(mAddressDetail);
            // Zipcode is always sent empty.
            mAddressModel.setZipcode("");
            // first 4 chars for name - workplace
            if (TextUtils.isEmpty(mAddressModel.getWorkplace())
                    || TextUtils.isEmpty(mAddressModel.getWorkplace().trim())) {
                // Workplace defaults to the first four characters of the name, or the whole name
                // if shorter: a six-letter name gives four letters, "Li" gives "Li".
                mAddressModel.setWorkplace(mAddressModel.getName().substring(0,
                        Math.min(4, mAddressModel.getName().length())));
            }
            // check whether have modified address info
            if (!checkHaveModified()) {
                // nothing changed, just go back
                ToastUtils.show(getActivity(), R.string.address_edit_address_save_tip, 1000);
                processBack();
            } else {
                // submit
                AddressEditBean addressEditBean = new AddressEditBean();
                addressEditBean.setUid(String.valueOf(LoginUtils.getLoginUid()));
                addressEditBean.setWorkplace(mAddressModel.getWorkplace());
                addressEditBean.setDistrict(String.valueOf(mAddressModel.getDistrict()));
                addressEditBean.setAddress(mAddressModel.getAddress());
                addressEditBean.setZipcode(mAddressModel.getZipcode());
                addressEditBean.setName(mAddressModel.getName());
                addressEditBean.setMobile(mAddressModel.getMobile());
                addressEditBean.setPhone(mAddressModel.getPhone());
                // An aid of 0 means a new address, so no aid is sent and the service creates one
                // rather than modifying.
                if (mAddressModel.getAid() != 0) {
                    addressEditBean.setAid(String.valueOf(mAddressModel.getAid()));
                }
                sendRequest(AddressService.getInstance().addressNewOrModify(addressEditBean,
                        addressSubmitIServiceCallBack), addressSubmitIServiceCallBack);
            }
        }
    }

    /**
     * Checks name, contact, area text and detail in that order; the first failure shows its own
     * toast and returns false, and the fields read before it stay set.
     */
    private boolean validityCheck() {
        mUname = mUnameET.getText().toString().trim();
        if (TextUtils.isEmpty(mUname)) {
            ToastUtils.show(getActivity(), R.string.address_edit_uname_null, 1000);
            return false;
        }
        String contact = mContactET.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            ToastUtils.show(getActivity(), R.string.address_edit_phone_null, 1000);
            return false;
        }
        // A mobile number is "1" followed by exactly ten digits, eleven in all, e.g. 13800138000;
        // the anchors make find() match the whole string.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(contact);
        if (!matcher.find()) {
            // 010-88888888
            pattern = Pattern.compile("^\\d+-\\d+$");
            matcher = pattern.matcher(contact);
            if (!matcher.find()) {
                ToastUtils.show(getActivity(), R.string.address_edit_phone_format_error, 1000);
                mPhone = "";
                mMobile = "";
                return false;
            } else {
                // tel
                mPhone = contact;
                mMobile = "";
            }
        } else {
            // mobile
            mPhone = "";
            mMobile = contact;
        }

        // Only the shown text is checked, not the area models behind it.
        mAddressPick = mAddressPickTV.getText().toString().trim();
        if (TextUtils.isEmpty(mAddressPick)) {
            ToastUtils.show(getActivity(), R.string.address_edit_address_pick_null, 1000);
            return false;
        }

        mAddressDetail = mDetailET.getText().toString().trim();
        if (TextUtils.isEmpty(mAddressDetail)) {
            ToastUtils.show(getActivity(), R.string.address_edit_detail_null, 1000);
            return false;
        }

        return true;
    }

    /**
     * Repeats the contact rule in validityCheck, including its side effects on mPhone and mMobile,
     * so the two must be kept the same; the focus listener ignores the return value.
     */
    private boolean contactValidityCheck(String contact) {
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(contact);
        if (!matcher.find()) {
            // 010-88888888
            pattern = Pattern.compile("^\\d+-\\d+$");
            matcher = pattern.matcher(contact);
            if (!matcher.find()) {
                ToastUtils.show(getActivity(), R.string.address_edit_phone_format_error, 1000);
                mPhone = "";
                mMobile = "";
                return false;
            } else {
                // tel
                mPhone = contact;
                mMobile = "";
            }
        } else {
            // mobile
            mPhone = "";
            mMobile = contact;
        }
        return true;
    }

    /**
     * Public so the host can deliver a pick result; all four levels are replaced together and
     * townModel may be null when the zone has no towns.
     */
    public IAddressPickCallBack iAddressPickCallBack = new IAddressPickCallBack() {

        @Override
        public void onAddressPick(ProvinceModel provinceModel, ProvinceModel.CityModel cityModel,
                ProvinceModel.CityModel.ZoneModel zoneModel, TownModel townModel) {
            mProvinceModel = provinceModel;
            mCityModel = cityModel;
            mZoneModel = zoneModel;
            mTownModel = townModel;
            renderAddress();
        }
    };

    /**
     * Joins the level names with no separator; each null level adds an empty string, so a partial
     * pick still shows the levels it has.
     */
    private void renderAddress() {
        mAddressPickTV.setText(new StringBuilder().append(mProvinceModel != null ? mProvinceModel.getProvinceName() : "").append(mCityModel != null ? mCityModel.getCityName() : "")
                .append(mZoneModel != null ? mZoneModel.getZoneName() : "").append(mTownModel != null ? mTownModel.getTownName() : "").toString());
    }

    /**
     * A new address always counts as modified. An edit counts only if name, district, address,
     * zipcode, mobile or phone differ; workplace is not compared. Since zipcode is always "" here,
     * an existing null or non-empty zipcode makes every save count as a change.
     */
    private boolean checkHaveModified() {
        if (mInitAddressModel == null || !TextUtils.equals(mAddressModel.getName(), mInitAddressModel.getName())
                || mAddressModel.getDistrict() != mInitAddressModel.getDistrict()
                || !(TextUtils.equals(mAddressModel.getAddress(), mInitAddressModel.getAddress()))
                || !TextUtils.equals(mAddressModel.getZipcode(), mInitAddressModel.getZipcode())
                || !TextUtils.equals(mAddressModel.getMobile(), mInitAddressModel.getMobile())
                || !TextUtils.equals(mAddressModel.getPhone(), mInitAddressModel.getPhone())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps the cached order selection in step: when the saved address is the one cached for
     * orders and its district changed, the cached district is replaced, e.g. cached ids 12 and 500
     * with a save of aid 12 at district 501 store 501.
     */
    private void updateDefaultAddressInfo() {
        DalvotiaPageCache cache = new DalvotiaPageCache();
        String strSavedAddressId = cache.get("cache_order_address_id");
        String strSavedDistrictId = cache.get("cache_order_district_id");
        // Both cache entries must be present before they are parsed as integers.
        if (mAddressModel != null && !TextUtils.isEmpty(strSavedAddressId) && !TextUtils.isEmpty(strSavedDistrictId)) {
            int nSavedAddressId = Integer.parseInt(strSavedAddressId);
            int nSavedDistrictId = Integer.parseInt(strSavedDistrictId);
            // New addresses have aid 0 and never match, so only edits of the cached address update
            // it.
            if (mAddressModel.getAid() != 0 && nSavedAddressId == mAddressModel.getAid()
                    && nSavedDistrictId != mAddressModel.getDistrict()) {
                cache.set("cache_order_district_id", String.valueOf(mAddressModel.getDistrict()), 0L);
            }
        }
    }

    /**
     * When the deleted address is the one cached for orders, both cached ids are reset to "0"; any
     * other deletion leaves the cache as it is.
     */
    private void clearDefaultAddressInfo(AddressModel addressModel) {
        if (addressModel != null) {
            DalvotiaPageCache cache = new DalvotiaPageCache();
            String strSavedAddressId = cache.get("cache_order_address_id");
            if (!TextUtils.isEmpty(strSavedAddressId)) {
                int nSavedAddressId = Integer.parseInt(strSavedAddressId);
                if (nSavedAddressId == addressModel.getAid()) {
                    cache.set("cache_order_address_id", "0", 0L);
                    cache.set("cache_order_district_id", "0", 0L);
                }
            }
        }
    }
}
