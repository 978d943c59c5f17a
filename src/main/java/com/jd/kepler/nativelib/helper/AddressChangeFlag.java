/*
 * Sets a persisted AddressChange flag to true, committing synchronously to the preferences that
 * AddressStore supplies.
 */
package com.jd.kepler.nativelib.helper;

import android.content.SharedPreferences;

public class AddressChangeFlag {
    private static SharedPreferences prefs = AddressStore.getPrefs();

    public static void markAddressChanged() {
        prefs.edit().putBoolean("AddressChange", true).commit();
    }
}
