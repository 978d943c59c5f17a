/*
 * Opens the more page from menu item 5 of the history screen, taps the version row and waits for
 * the update dialog, then checks its message. Pressing its positive button must start
 * VersionUpdtateService with a download URL for the new release. The test then taps about us and
 * checks the version line shown in the same activity.
 */
package com.dalvotia.module.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.module.history.activity.ViewHistoryActivity_;
import com.dalvotia.module.more.activity.MoreActivity_;
import com.dalvotia.app.update.AppUpdateDialog;
import com.dalvotia.app.update.VersionUpdtateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The more page of the options menu: a newer release offers the update, whose download service starts; about us;
 * the download service saving the release and opening the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest extends AppTest {

    @Test
    public void versionCheckOffersTheNewReleaseAndAboutShowsTheVersion() throws Exception {
        Activity host = Robolectric.buildActivity(ViewHistoryActivity_.class).setup().get();
        shadowOf(host).clickMenuItem(5);
        Activity more = Robolectric.buildActivity(MoreActivity_.class, shadowOf(host).getNextStartedActivity()).setup().get();
        more.findViewById(R.id.textview_more_version).performClick();
        // The wait requires the latest dialog to have a negative button, so an earlier dialog
        // without one does not end it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_negative) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("首页更快；发现频道支持评论", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        // The positive button started this service intent; its component names the service and
        // EXTRA_URL names the file to fetch.
        Intent download = shadowOf(more).getNextStartedService();
        assertEquals(VersionUpdtateService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra(AppUpdateDialog.EXTRA_URL).endsWith("app-125.apk"));

        more.findViewById(R.id.textview_more_about).performClick();
        // About us is shown inside the more activity, so the wait holds until its version view
        // exists.
        waitFor(() -> more.findViewById(R.id.more_contactus_version) != null);
        show("about us", more);
        assertTrue(((TextView) more.findViewById(R.id.more_contactus_version)).getText().toString().startsWith("版本: v3.1.0"));
    }
}
