/*
 * Keeps the device's last cached network position in two static fields shared by every caller.
 * initLocation overwrites them, cancelLocation sets them back to 0, and the getters return
 * whatever was stored last.
 */
package com.dalvotia.jdmanew;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known position, for page-view reports; 0 until one is known or without the location permission.
 */
public class LocationUtil {
    private static double lat;
    private static double lon;

    public static void initLocation(Context context) {
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without the permission the stored values stay as they were: 0, or an earlier
            // successful reading.
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider's cached fix is read and no new fix is requested, so a device
        // with no cached fix leaves the old values unchanged.
        Location location = manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
        }
    }

    public static void cancelLocation() {
        lat = 0;
        lon = 0;
    }

    public static double getLat() {
        return lat;
    }

    public static double getLon() {
        return lon;
    }
}
