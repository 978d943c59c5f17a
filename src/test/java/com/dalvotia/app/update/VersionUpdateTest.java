/*
 * One Robolectric test runs the update path end to end against the stub server, which is started
 * once for the class. It parses an update response with Gson, shows the update dialog, and clicks
 * its positive button. The service the click records is then built and started by hand. After that
 * the test polls the main looper until an install activity appears, and it checks that the
 * downloaded file it points to is a zip holding release.txt.
 */
package com.dalvotia.app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalvotia.R;
import com.dalvotia.app.api.user.JdAppUpdateInfo;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipFile;

import stubserver.StubServer;

/** "Upgrade" in the update dialog downloads the release from the server and opens its installer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionUpdateTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void upgradeDownloadsTheReleaseAndOpensItsInstaller() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The update info is parsed from JSON the same way a server reply would be; its url is the
        // stub server's download path for the release.
        JdAppUpdateInfo info = new Gson().fromJson("{\"status\":true,\"data\":{\"version\":\"125\",\"description\":\"d\","
                + "\"url\":\"http://app.shop.example/download/dalvotia-125.apk\"}}", JdAppUpdateInfo.class);
        AppUpdateDialog.show(activity, info);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();

        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and given a start command (flags 0, start id 1).
        Intent started = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(VersionUpdtateService.class, started).create().startCommand(0, 1);
        Intent install = null;
        // Polls for up to 200 × 50 ms = 10 s, idling the main looper each time so that work posted
        // by the download can run.
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The install intent must carry the APK MIME type, and its data path is the downloaded
        // file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file is opened as a zip to show that the full archive was written; release.txt is an
        // entry it must contain.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("release.txt") != null);
        }
    }
}
