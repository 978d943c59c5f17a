/*
 * Keeps one in-memory copy of the full province, city and zone address tree and looks up zone ids
 * in it. getFullDistrictInBackground loads the tree only when the shared model is null or has no
 * provinces. It starts a network request whose callback falls back to the page cache, and then to
 * a bundled raw JSON resource, when the response is empty, fails or is cancelled. The network and
 * raw-file paths write the JSON and its MD5 to the page cache whenever the stored MD5 is missing
 * or different, and that entry is what the cache path reads later. The getZoneIdByGbId overloads
 * search the loaded tree with nested linear scans.
 */
package com.dalvotia.commonmodule.helper.address;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.dalvotia.commonmodule.R;
import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;
import com.dalvotia.commonmodule.enums.LogTag;
import com.dalvotia.commonmodule.model.address.FullDistrictModel;
import com.dalvotia.commonmodule.model.address.ProvinceModel;
import com.dalvotia.commonmodule.parser.address.FullDistrictParser;
import com.dalvotia.commonmodule.service.address.AddressService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 完整的地址数据获取
 */
public class ShippingAreaHelper {
    /**
     * Created on the first getInstance call; getInstance is synchronized, so two threads cannot
     * each create their own instance.
     */
    private static ShippingAreaHelper mInstance = null;

    /**
     * Obtained lazily by readFromNet on first use and reused for later requests.
     */
    private AddressService mAddressService;
    /**
     * Holds the request built by the most recent readFromNet; each call overwrites it.
     */
    private RequestInfo mAddressRequestInfo;
    /**
     * Static and volatile, so the tree is shared by every instance and a newly assigned reference
     * is visible to other threads. A null model or one with no provinces counts as not loaded.
     */
    private volatile static FullDistrictModel mFullDistrictModel = null;
    /**
     * Used only by readFromRawFile; readFromCache parses through FullDistrictModel.parse instead.
     */
    private FullDistrictParser mFullDistrictParser = new FullDistrictParser();

    /**
     * Handles the full-district request; every outcome except a non-empty success falls through to
     * readFromCache.
     */
    private IServiceCallBack<FullDistrictModel> mFullDistrictModelIServiceCallBack = new IServiceCallBack<FullDistrictModel>() {
        @Override
        public void onStart(int serviceToken) {
            Log.v(LogTag.AddressHelper.toString(), "readFromNet onStart");
        }

        @Override
        public void onSuccess(int serviceToken, FullDistrictModel fullDistrictModel) {
            Log.v(LogTag.AddressHelper.toString(), "readFromNet mFullDistrictModel=" + fullDistrictModel);
            Log.v(LogTag.AddressHelper.toString(), "readFromNet CACHE_FULL_DISTRICT=" + (fullDistrictModel == null ? null : fullDistrictModel.getData()));
            Log.v(LogTag.AddressHelper.toString(), "readFromNet end");
            // An empty or province-less response is treated like a failure, so a usable tree is
            // still sought in the cache and then the raw file.
            if (fullDistrictModel == null || fullDistrictModel.getProvinceModels() == null || fullDistrictModel.getProvinceModels().size() == 0) {
                readFromCache();
            } else {
                mFullDistrictModel = fullDistrictModel;
                DalvotiaPageCache mDalvotiaPageCache = new DalvotiaPageCache();
                String md5Old = mDalvotiaPageCache.get("full_district_addresses_md5");
                //新旧MD5不同时进行更新
                if(md5Old == null || (!md5Old.equals(mFullDistrictModel.getMD5Value()))){
                    mDalvotiaPageCache.set("full_district_addresses", fullDistrictModel.getData(), 0);
                    mDalvotiaPageCache.set("full_district_addresses_md5", mFullDistrictModel.getMD5Value(), 0);
                }
            }
        }

        @Override
        public void onFail(int serviceToken, ErrorMsg errorMsg) {
            Log.v(LogTag.AddressHelper.toString(), "readFromNet onFail");
            readFromCache();
        }

        @Override
        public void onCancel(int serviceToken) {
            Log.v(LogTag.AddressHelper.toString(), "readFromNet onCancel");
            readFromCache();
        }
    };

    private ShippingAreaHelper() {
    }

    public synchronized static ShippingAreaHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ShippingAreaHelper();
        }
        return mInstance;
    }

    /**
     * 获取内存中保存的地址数据
     */
    public FullDistrictModel getAddress(){
        // Triggers no load, so this is null until a load path or setFullDistrict has filled the
        // model.
        Log.v(LogTag.AddressHelper.toString(), "getAddress mFullDistrictModel=" + mFullDistrictModel);
        return mFullDistrictModel;
    }

    /**
     * 获取地址数据
     */
    public FullDistrictModel getFullDistrictInBackground() {
        Log.v(LogTag.AddressHelper.toString(), "getFullDistrictInBackground start");
        // The value returned is whatever the field holds once readFromNet returns, so it reflects
        // the network result only if the callback has run by then.
        if (mFullDistrictModel == null || mFullDistrictModel.getProvinceModels() == null || mFullDistrictModel.getProvinceModels().size() == 0) {
            readFromNet();
        }
        Log.v(LogTag.AddressHelper.toString(), "getFullDistrictInBackground end");
        return mFullDistrictModel;
    }

    /**
     * 保存地址数据
     */
    public void setFullDistrict(FullDistrictModel fullDistrictModel){
        // Rejecting null or province-less models means a loaded tree is never replaced by an empty
        // one; nothing is written to the page cache here.
        if(fullDistrictModel == null || fullDistrictModel.getProvinceModels() == null || fullDistrictModel.getProvinceModels().size() == 0){
            return;
        }
        mFullDistrictModel = fullDistrictModel;
    }

    /**
     * Scans every zone of every city of every province and returns the zone id of the first zone
     * whose GB id matches, or -1 when none does or no tree is loaded; e.g. a zone with GB id 42
     * and zone id 7 makes getZoneIdByGbId(42) return 7.
     */
    public int getZoneIdByGbId(int zoneGbId) {
        int result = -1;
        if (mFullDistrictModel != null) {
            ArrayList<ProvinceModel> provinceModels = mFullDistrictModel.getProvinceModels();
            for (int i = 0; i < provinceModels.size(); i++) {
                ProvinceModel provinceModelTemp = provinceModels.get(i);
                ArrayList<ProvinceModel.CityModel> cityModels = provinceModelTemp.getCityModels();
                for (int j = 0; j < cityModels.size(); j++) {
                    ProvinceModel.CityModel cityModelTemp = cityModels.get(j);
                    ArrayList<ProvinceModel.CityModel.ZoneModel> zoneModels = cityModelTemp.getZoneModels();
                    for (int k = 0; k < zoneModels.size(); k++) {
                        ProvinceModel.CityModel.ZoneModel zoneModelTemp = zoneModels.get(k);
                        if (zoneModelTemp.getGbId() == zoneGbId) {
                            result = zoneModelTemp.getZoneId();
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }

    /*
    * 通过地区Id获得ZoneId，找不到时返回-1
    */
    public int getZoneIdByGbId(int provinceId, int cityId, int zoneGbId, int districtId) {
        // districtId is returned unchanged only when a city in the matching province has GB area
        // id zoneGbId. That check runs before the cityId filter, so any city of that province can
        // match. Every other miss returns -1, not districtId.
        int result = districtId;
        // Example with provinceId 1, cityId 10, zoneGbId 500 and districtId 99: if province 1
        // lists city 11 with GB area id 500 before city 10, the result is 99; otherwise a zone of
        // city 10 with GB id 500 and zone id 7 gives 7.
        if (mFullDistrictModel != null) {
            ArrayList<ProvinceModel> provinceModels = mFullDistrictModel.getProvinceModels();
            for (int i = 0; i < provinceModels.size(); i++) {
                ProvinceModel provinceModelTemp = provinceModels.get(i);
                if(provinceModelTemp.getProvinceId() != provinceId){
                    continue;
                }
                ArrayList<ProvinceModel.CityModel> cityModels = provinceModelTemp.getCityModels();
                for (int j = 0; j < cityModels.size(); j++) {
                    ProvinceModel.CityModel cityModelTemp = cityModels.get(j);
                    //城市本身的国标ID匹配时直接返回传入的districtId
                    if(cityModelTemp.getGbAreaId() == zoneGbId){
                        return result;
                    }
                    if(cityModelTemp.getCityId() != cityId){
                        continue;
                    }
                    ArrayList<ProvinceModel.CityModel.ZoneModel> zoneModels = cityModelTemp.getZoneModels();
                    for (int k = 0; k < zoneModels.size(); k++) {
                        ProvinceModel.CityModel.ZoneModel zoneModelTemp = zoneModels.get(k);
                        if (zoneModelTemp.getGbId() == zoneGbId) {
                            result = zoneModelTemp.getZoneId();
                            return result;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Clearing the shared model makes the next getFullDistrictInBackground call see it as empty
     * and load again.
     */
    private void clean() {
        if (mFullDistrictModel != null) {
            mFullDistrictModel = null;
        }
        mFullDistrictParser = null;
    }

    private void readFromCache() {
        Log.v(LogTag.AddressHelper.toString(), "readFromCache start");
        DalvotiaPageCache mDalvotiaPageCache = new DalvotiaPageCache();
        String cachedJson = mDalvotiaPageCache.get("full_district_addresses");
        // A missing or empty cache entry leaves the model as it was; a parse error sets it to null
        // so the raw-file fallback below runs.
        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                // The model is assigned before parsing, so other readers can see it while it is
                // still being filled.
                mFullDistrictModel = new FullDistrictModel();
                JSONObject obj = new JSONObject(cachedJson);
                mFullDistrictModel.parse(obj);
            } catch (Exception e) {
                Log.e(LogTag.AddressHelper.toString(), e.getMessage());
                mFullDistrictModel = null;
            }
        }
        Log.v(LogTag.AddressHelper.toString(), "readFromCache mFullDistrictModel=" + mFullDistrictModel);
        Log.v(LogTag.AddressHelper.toString(), "readFromCache CACHE_FULL_DISTRICT=" + cachedJson);
        Log.v(LogTag.AddressHelper.toString(), "readFromCache end");
        // Same emptiness test as elsewhere; the raw resource is the last fallback.
        if (mFullDistrictModel == null || mFullDistrictModel.getProvinceModels() == null || mFullDistrictModel.getProvinceModels().size() == 0) {
            readFromRawFile();
        }
    }

    private void readFromNet() {
        Log.v(LogTag.AddressHelper.toString(), "readFromNet start");
        if (mAddressService == null) {
            mAddressService = AddressService.getInstance();
        }
        // The same callback is given when building the request and when starting it; its methods
        // drive the fallback chain.
        mAddressRequestInfo = mAddressService.getFullDistrict(mFullDistrictModelIServiceCallBack);
        NetRequestUtils.startRequest(mAddressRequestInfo, mFullDistrictModelIServiceCallBack);
    }

    private void readFromRawFile() {
        Log.v(LogTag.AddressHelper.toString(), "readFromRawFile start");
        // DalvotiaServiceConfig.mContext must be set before this point.
        Resources res = DalvotiaServiceConfig.mContext.getResources();
        // The whole resource is read into one array sized by available() and decoded with the
        // platform default charset.
        InputStream is = res.openRawResource(R.raw.fulldistrict);
        try {
            byte[] data = new byte[is.available()];
            is.read(data);
            String json = new String(data);
            if (!TextUtils.isEmpty(json)) {
                JSONObject jo = new JSONObject(json);
                // The raw file goes through the shared parser, not FullDistrictModel.parse as in
                // readFromCache.
                mFullDistrictModel = mFullDistrictParser.parse(jo);
                DalvotiaPageCache mDalvotiaPageCache = new DalvotiaPageCache();
                String md5Old = mDalvotiaPageCache.get("full_district_addresses_md5");
                //新旧MD5不同时进行更新
                if(md5Old == null || (!md5Old.equals(mFullDistrictModel.getMD5Value()))){
                    mDalvotiaPageCache.set("full_district_addresses", mFullDistrictModel.getData(), 0);
                    mDalvotiaPageCache.set("full_district_addresses_md5", mFullDistrictModel.getMD5Value(), 0);
                }
            }
        } catch (Exception e) {
            // Any read or parse failure leaves the model null, and nothing falls back further from
            // here.
            Log.e(LogTag.AddressHelper.toString(), e.getMessage());
            mFullDistrictModel = null;
        } finally {
            // Runs whether or not parsing succeeded, so the resource stream is closed on every
            // path.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.v(LogTag.AddressHelper.toString(), "readFromRawFile mFullDistrictModel=" + mFullDistrictModel);
        Log.v(LogTag.AddressHelper.toString(), "readFromRawFile CACHE_FULL_DISTRICT=" + (mFullDistrictModel == null ? null : mFullDistrictModel.getData()));
        Log.v(LogTag.AddressHelper.toString(), "readFromRawFile end");
    }
}
