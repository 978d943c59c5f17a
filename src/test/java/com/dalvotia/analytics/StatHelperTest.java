/*
 * Checks that tracked events are counted in the preferences file that the stats setup uses.
 */
package com.dalvotia.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** MTA events of the new app's pages, with the settings the application makes at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatHelperTest {

    @Test
    public void eventsAreKeptInTheConfiguredStatsStore() {
        Application app = RuntimeEnvironment.getApplication();
        StatHelper.initStats(app, false);
        StatHelper.trackEvent(app, PvCodes.homeBannerPv, "banner 1");
        StatHelper.trackEvent(app, PvCodes.homeBannerPv, "banner 2");
        // Two events under one code with different labels add up to a count of 2, stored under the
        // code itself, so labels don't split the count.
        assertEquals(2, app.getSharedPreferences("new_mta_3.2.5", 0).getInt(PvCodes.homeBannerPv, 0));
    }
}
