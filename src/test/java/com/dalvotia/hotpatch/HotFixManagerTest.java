package com.dalvotia.hotpatch;

import static com.dalvotia.app.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import stubserver.StubServer;

/** The hot-patch check as the main screen starts it: the server's patch is downloaded and kept for Tinker. */
@RunWith(RobolectricTestRunner.class)
public class HotFixManagerTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void aFailedCheckLetsTheNextOneFetchThePatch() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("jd_tinker", 0);
        HotFixManager.getInstance().checkUpdate("UNKNOWN_APP_KEY");
        Thread.sleep(500);
        HotFixManager.getInstance().checkUpdate("YOUR_KEPLER_APP_KEY");
        waitFor(() -> !prefs.getString(HotFixManager.KEY_PATCH_PATH, "").isEmpty());
        File patch = new File(prefs.getString(HotFixManager.KEY_PATCH_PATH, ""));
        assertTrue(patch.length() > 0);
        assertEquals(3, prefs.getInt(HotFixManager.KEY_HOTFIX_VERSION, 0));
        assertEquals(prefs.getString(HotFixManager.KEY_MD5, ""), prefs.getString(patch.getPath(), "-"));
    }

    /** A patch already fetched is not fetched again, until the server has withdrawn it (the push's check) and offers it again. */
    @Test
    public void aFetchedPatchIsFetchedAgainOnlyAfterItWasWithdrawn() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("jd_tinker", 0);
        check("YOUR_KEPLER_APP_KEY");
        String path = prefs.getString(HotFixManager.KEY_PATCH_PATH, "");
        assertTrue(new File(path).exists());
        // a patch fetched again is kept under a new name: the time, to the second
        Thread.sleep(1100);
        check("YOUR_KEPLER_APP_KEY");
        assertEquals(path, prefs.getString(HotFixManager.KEY_PATCH_PATH, ""));
        check("YOUR_PATCH_APP_KEY");
        assertFalse(new File(path).exists());
        check("YOUR_KEPLER_APP_KEY");
        assertTrue(new File(prefs.getString(HotFixManager.KEY_PATCH_PATH, "")).exists());
    }

    /** Runs a check to its end. */
    private static void check(String appKey) throws Exception {
        Field processing = HotFixManager.class.getDeclaredField("processing");
        processing.setAccessible(true);
        waitFor(() -> !processing.getBoolean(HotFixManager.getInstance()));
        HotFixManager.getInstance().checkUpdate(appKey);
        waitFor(() -> !processing.getBoolean(HotFixManager.getInstance()));
    }
}
