package com.dalvotia.module.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.module.advertise.activity.AdvertiseActivity_;
import com.dalvotia.module.advertise.entity.ItemAdvertiseEntity;
import com.dalvotia.module.advertise.helper.ActPreloadHepler;
import com.dalvotia.module.splash.activity.SplashActivity_;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.StubData;
import stubserver.StubServer;

/** The splash ads are fetched and cached, then shown full screen for a link the host delivers; skipping a first run opens the guide with the link. A failed picture ends the wait for the stored ads. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseTest extends AppTest {

    private static int storedAds() {
        try {
            return ListUtils.getSize(DbUtils.create(RuntimeEnvironment.getApplication()).findAll(Selector.from(ItemAdvertiseEntity.class)));
        } catch (DbException e) {
            return 0;
        }
    }

    @Test
    public void prefetchedAdsShowUntilSkippedThenTheGuide() throws Exception {
        // The xUtils stand-in keeps one database for the process; drop the one an earlier test's app opened.
        DbUtils.create(RuntimeEnvironment.getApplication()).close();
        ActPreloadHepler preload = ActPreloadHepler.getInstance();
        preload.getActsInBackground();
        // As the launcher would at the next start: ask for the ads once the prefetch has stored them.
        waitFor(() -> storedAds() == 2);
        waitFor(() -> preload.getScreenActs() != null && preload.getScreenActs().size() == 2);
        List<ItemAdvertiseEntity> acts = preload.getScreenActs();
        assertTrue(acts.get(0).getPic().endsWith(".png"));

        // As the host delivers a wap2app link (or the WeChat scheme, or a push message) to the old start screen.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("wap2app:100001"))
                .putExtra(ItemAdvertiseEntity.class.getSimpleName(), (Serializable) new ArrayList<>(acts));
        for (Intent sent : new Intent[]{launch, new Intent(Intent.ACTION_VIEW, Uri.parse("YOUR_WEIXIN_APP_ID://pay")), new Intent("com.dalvotia.push.message"),
                new Intent("com.dalvotia.push.message", Uri.parse("wap2app:100004"))}) {
            assertEquals(AdvertiseActivity_.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        }
        AdvertiseActivity_ ads = Robolectric.buildActivity(AdvertiseActivity_.class, launch).setup().get();
        show("ads", ads);
        assertEquals(2, ((ViewPager) ads.findViewById(R.id.viewpager_advertise)).getAdapter().getCount());

        ads.findViewById(R.id.textview_advertise_go).performClick();
        Intent splash = shadowOf(ads).getNextStartedActivity();
        assertEquals(SplashActivity_.class.getName(), splash.getComponent().getClassName());
        assertEquals("wap2app:100001", splash.getStringExtra("barcode"));
        assertTrue(ads.isFinishing());

        // New ads whose pictures fail to download end the wait: the stored ads are answered again.
        CountDownLatch asked = new CountDownLatch(2);
        JsonArray screens = StubData.list("old_screens");
        List<String> pics = new ArrayList<>();
        for (JsonElement screen : screens) {
            String pic = screen.getAsJsonObject().get("pic").getAsString();
            pics.add(pic);
            String gone = pic.replace("/screen/", "/screen/gone-");
            StubServer.route("*", URI.create(gone).getPath(), call -> {
                asked.countDown();
                throw new IOException("gone");
            });
            screen.getAsJsonObject().addProperty("pic", gone);
        }
        try {
            preload.getActsInBackground();
            waitFor(() -> asked.getCount() == 0);
            waitFor(() -> preload.getScreenActs() != null);
        } finally {
            for (int i = 0; i < pics.size(); i++) {
                screens.get(i).getAsJsonObject().addProperty("pic", pics.get(i));
            }
        }
    }
}
