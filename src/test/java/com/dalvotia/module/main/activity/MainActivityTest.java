/*
 * Uses a plain Application and a bare Activity to call MainActivity.startActivity in both its
 * forms. Called with the my-tab id and a uri, it starts com.dalvotia.app.MainActivity with tabId 4
 * and the uri in strUri; called with true as its last argument, it finishes the calling screen.
 */
package com.dalvotia.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalvotia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The old screens' tab requests open the new app's main activity on the matching tab, or close the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    @Test
    public void tabRequestsOpenTheMainTabsOrExit() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.startActivity(screen, R.id.radio_my, false, "key", "wap2app:1", null);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.dalvotia.app.MainActivity", started.getComponent().getClassName());
        // R.id.radio_my arrives as tab number 4 rather than as a view id.
        assertEquals(4, started.getIntExtra("tabId", -1));
        assertEquals("wap2app:1", started.getStringExtra("strUri"));

        MainActivity.startActivity(screen, R.id.radio_home, true);
        // No intent is read here; the test checks only that the calling activity is finishing.
        assertTrue(screen.isFinishing());
    }
}
