/*
 * Walks a first launch screen by screen with Robolectric, taking each next intent from the shadow
 * of the screen before and building that activity by hand. Background work is awaited by polling
 * the main looper through waitFor, and delayed tasks run when the looper's clock is advanced. The
 * later tests set the first-run flag false, or clear the key, to take the other branches.
 */
package com.dalvotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.api.push.PushData;
import com.dalvotia.app.config.AppConfig;
import com.dalvotia.app.ui.PortalActivity;
import com.dalvotia.app.ui.UserGuideActivity;
import com.dalvotia.app.ui.discovery.DiscoveryDetailActivity;
import com.dalvotia.app.ui.temai.TemaiFragment;
import com.dalvotia.app.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


/**
 * The README's start command: the app from its launcher with the stand-in server — splash and key, first-run
 * guide, main tabs with the update check, the home tab's banner, hot products, floors and discovery feed,
 * the flash-sale and user tabs — printing each screen's views and texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends AppTest {

    @Test
    public void launcherLeadsThroughTheGuideToTheMainTabs() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity portal = Robolectric.buildActivity(PortalActivity.class, launch).setup().get();
        show("splash", portal);
        // The key comes back from the server off the main thread, so the test polls for it before
        // moving on.
        waitFor(() -> AppConfig.discoveryPrivateKey != null);
        // Advancing the clock two seconds runs the splash's delayed tasks, which start the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(portal).getNextStartedActivity();
        assertEquals(UserGuideActivity.class.getName(), next.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(UserGuideActivity.class, next).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewpage_splash)).setCurrentItem(3);
        show("guide, last page", guide);
        // The home button is tapped on the guide's last page, which the pager was moved to.
        guide.findViewById(R.id.btn_tohome).performClick();

        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView home = main.findViewById(R.id.loadingrecyclerview_recyclerview);
        // More than five items shows that the home data has come back from the server.
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 5);
        // The latest dialog is expected to be the update prompt, and it is dismissed before the
        // tabs are used.
        Dialog update = ShadowDialog.getLatestDialog();
        show("update check", update.getWindow().getDecorView());
        assertTrue(texts(update.getWindow().getDecorView()).contains("New version"));
        update.dismiss();

        // With no real window the list has no size; measuring it at 1080 by 20000 pixels lays out
        // enough rows for the lower sections to have views that texts can read.
        home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 1080, 20000);
        show("home tab", main.getWindow().getDecorView());
        String shown = texts(home);
        for (String text : new String[]{"Hot sale", "自营 蓝牙耳机", "￥199.00", "精选好物", "Discovery", "一副耳机的通勤之旅"}) {
            assertTrue(text, shown.contains(text));
        }

        for (int tab : new int[]{R.id.main_tab_discovery_rt, R.id.main_tab_live_rt, R.id.main_tab_temai_rt, R.id.main_tab_user_rt}) {
            main.findViewById(tab).performClick();
            // Idling lets the click's posted work, such as fragment changes, finish before the
            // views are printed.
            shadowOf(Looper.getMainLooper()).idle();
            show(((TextView) main.findViewById(tab)).getText() + " tab", main.getWindow().getDecorView());
            // The flash-sale tab's fragment, found by its tag, must have made its jdView.
            if (tab == R.id.main_tab_temai_rt) {
                assertNotNull(((TemaiFragment) ((FragmentActivity) main).getSupportFragmentManager()
                        .findFragmentByTag(MainActivity.TAG_TEMAI)).jdView);
            }
        }
        // The user tab was clicked last, so its feedback entry must be in the view tree.
        assertNotNull(main.findViewById(R.id.user_feedback));
    }

    /** A later launch from a push notification goes straight to the main tabs, which open the pushed article. */
    @Test
    public void pushLaunchOpensTheArticleFromTheMainTabs() throws Exception {
        // Marks the first run as done, so the splash skips the guide.
        SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isfirst", false).commit();
        PushData.Item item = new PushData.Item();
        item.type = "discover";
        item.id = "a1";
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("item", item);
        Activity portal = Robolectric.buildActivity(PortalActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(portal).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main screen starts the article while it is being set up, so no wait is needed.
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscoveryDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a1", article.getStringExtra(DiscoveryDetailActivity.ARTICLE_ID_EXTRA));
    }

    /** Without the signing key the update check's token is refused: the key is fetched and the check sent again. */
    @Test
    public void updateCheckFetchesAMissingKeyFirst() throws Exception {
        // Clearing the key sends the main screen's update check down its key-fetching path.
        AppConfig.discoveryPrivateKey = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog appears only after the key fetch and the repeated check, so the test polls
        // for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("New version"));
    }
}
