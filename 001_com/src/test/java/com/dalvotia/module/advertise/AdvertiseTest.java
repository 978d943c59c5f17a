package com.dalvotia.module.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.module.advertise.activity.AdvertiseActivity_;
import com.dalvotia.module.advertise.entity.ItemAdvertiseEntity;
import com.dalvotia.module.advertise.helper.ActPreloadHepler;
import com.dalvotia.module.splash.activity.SplashActivity_;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** J27 then J25: the splash ads are fetched and cached, then shown full screen; skipping a first run opens the guide. */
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

        Intent launch = new Intent(Intent.ACTION_MAIN)
                .putExtra(ItemAdvertiseEntity.class.getSimpleName(), (Serializable) new ArrayList<>(acts));
        AdvertiseActivity_ ads = Robolectric.buildActivity(AdvertiseActivity_.class, launch).setup().get();
        show("ads", ads);
        assertEquals(2, ((ViewPager) ads.findViewById(R.id.viewpager_advertise)).getAdapter().getCount());

        ads.findViewById(R.id.textview_advertise_go).performClick();
        assertEquals(SplashActivity_.class.getName(), shadowOf(ads).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ads.isFinishing());
    }
}
