package com.dalvotia.hotpatch;

import static com.dalvotia.app.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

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
}
