/*
 * Keeps the chosen province, city, district and town IDs, plus third-level address name and ID
 * strings, in one private preferences file that is opened on first use. Each setter commits
 * synchronously. Each getter returns null when nothing is stored, except the address names getter,
 * which returns an empty string.
 */
package com.jd.kepler.nativelib.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.jd.kepler.nativelib.common.base.ApplicationProxy;

public class AddressStore {
	public static SharedPreferences prefs;

	public static void setGlobalProvinceId(String provinceId) {
		getPrefs().edit().putString("globalProvinceID", provinceId).commit();
	}

	public static void setGlobalTownId(String townId) {
		getPrefs().edit().putString("globalTownID", townId).commit();
	}

	public static String getGlobalProvinceId() {
		return getPrefs().getString("globalProvinceID", null);
	}

	public static void setThirdAddressNames(String addressNames) {
		getPrefs().edit().putString("globalThirdAddressNames", addressNames)
				.commit();
	}

	public static String getThirdAddressNames() {
		return getPrefs().getString("globalThirdAddressNames", "");
	}

	public static void setThirdAddressIds(String addressIds) {
		getPrefs().edit().putString("globalThirdAddressIds", addressIds)
				.commit();
	}

	public static String getThirdAddressIds() {
		return getPrefs().getString("globalThirdAddressIds", null);
	}

	public static void setGlobalCityId(String cityId) {
		getPrefs().edit().putString("globalCityID", cityId).commit();
	}

	public static String getGlobalCityId() {
		return getPrefs().getString("globalCityID", null);
	}

	public static void setGlobalDistrictId(String districtId) {
		getPrefs().edit().putString("globalDistrictID", districtId).commit();
	}

	public static String getGlobalDistrictId() {
		return getPrefs().getString("globalDistrictID", null);
	}

	/**
	 * Synchronized so concurrent first calls open only one instance; ApplicationProxy must already
	 * hold the application, and later calls return the cached object.
	 */
	public synchronized static SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = ApplicationProxy.getApplication().getSharedPreferences(
					"kepler_share_data", Context.MODE_PRIVATE);
		}
		return prefs;
	}
}
