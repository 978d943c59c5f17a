package com.dalvotia.module.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.module.advertise.activity.AdvertiseActivity_;
import com.dalvotia.module.advertise.entity.ItemAdvertiseEntity;
import com.dalvotia.module.advertise.helper.ActPreloadHepler;
import com.dalvotia.module.splash.activity.SplashActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** J27 then J25: the splash ads are fetched and cached, then shown full screen; skipping a first run opens the guide. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseTest extends AppTest {

    @Test
    public void prefetchedAdsShowUntilSkippedThenTheGuide() throws Exception {
        ActPreloadHepler preload = ActPreloadHepler.getInstance();
        preload.getActsInBackground();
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
