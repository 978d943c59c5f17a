/*
 * Holds the shipping district as seven preference values that are read and written together.
 * getFullDistrict rebuilds an item from them, with a default for each value that was never
 * written, and setFullDistrict writes all seven in one apply. The int and model overloads look the
 * district up through AreaPackageModel and save the names and ids found there. Every method
 * reaches the preferences through DalvotiaServiceConfig.mContext, which must be set first.
 */
package com.dalvotia.commonmodule.helper.address;

import android.content.SharedPreferences;

import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;
import com.dalvotia.commonmodule.model.address.AreaPackageModel;
import com.dalvotia.commonmodule.model.address.ProvinceModel;

/**
 * The district the user ships to, kept across runs; until one is picked, Beijing Chaoyang.
 */
public class FullDistrictHelper {
    private static final String PREFS_NAME = "dalvotia_full_district";

    /**
     * A plain value holder whose fields map one for one to the stored preference keys.
     */
    public static class FullDistrictItem {
        public int mProvinceId;
        public int mProvinceIPId;
        public String mProvinceName;
        public int mCityId;
        public String mCityName;
        public int mDistrictId;
        public String mDistrictName;

        public FullDistrictItem(int provinceId, int provinceIPId, String provinceName, int cityId, String cityName,
                                int districtId, String districtName) {
            mProvinceId = provinceId;
            mProvinceIPId = provinceIPId;
            mProvinceName = provinceName;
            mCityId = cityId;
            mCityName = cityName;
            mDistrictId = districtId;
            mDistrictName = districtName;
        }
    }

    public static FullDistrictItem getFullDistrict() {
        SharedPreferences prefs = DalvotiaServiceConfig.mContext.getSharedPreferences(PREFS_NAME, 0);
        // Each key falls back on its own default, so before any write this returns the province,
        // city and district defaults shown here.
        return new FullDistrictItem(prefs.getInt("provinceId", 1), prefs.getInt("provinceIPId", 1),
                prefs.getString("provinceName", "北京"), prefs.getInt("cityId", 72),
                prefs.getString("cityName", "北京市"), prefs.getInt("districtId", 2799),
                prefs.getString("districtName", "朝阳区"));
    }

    public static void setFullDistrict(FullDistrictItem item) {
        // One editor and one apply keep the seven values written as a set.
        DalvotiaServiceConfig.mContext.getSharedPreferences(PREFS_NAME, 0).edit()
                .putInt("provinceId", item.mProvinceId).putInt("provinceIPId", item.mProvinceIPId)
                .putString("provinceName", item.mProvinceName).putInt("cityId", item.mCityId)
                .putString("cityName", item.mCityName).putInt("districtId", item.mDistrictId)
                .putString("districtName", item.mDistrictName).apply();
    }

    /**
     * Ships to the district of that zone in the loaded regions; nothing changes when the zone is not among
     * them. The site is the province's dispatch site (DispatchFactory); the login's site stands for it.
     */
    public static void setFullDistrict(int provinceId, int cityId, int districtId, int siteId) {
        // Only the district id reaches the lookup; the province and city come from the model found
        // for it.
        setFullDistrict(new AreaPackageModel(districtId), siteId);
    }

    public static void setFullDistrict(AreaPackageModel area, int siteId) {
        // A district absent from the loaded regions leaves the saved district unchanged.
        if (area.getZoneModel() == null) {
            return;
        }
        ProvinceModel province = area.getProvinceModel();
        ProvinceModel.CityModel city = area.getCityModel();
        setFullDistrict(new FullDistrictItem(province.getProvinceId(), province.getProvinceIPId(),
                province.getProvinceName(), city.getCityId(), city.getCityName(), area.getZoneModel().getZoneId(),
                area.getZoneModel().getZoneName()));
    }

    /** The province's id in the home service's city lists. */
    public static int getProvinceIPId() {
        // Each call reads every stored value afresh, so it reflects the latest setFullDistrict.
        return getFullDistrict().mProvinceIPId;
    }

    public static int getDistrictId() {
        return getFullDistrict().mDistrictId;
    }
}
