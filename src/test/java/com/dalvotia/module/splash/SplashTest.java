package com.dalvotia.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.module.advertise.activity.AdvertiseActivity_;
import com.dalvotia.module.splash.activity.SplashActivity_;
import com.dalvotia.module.splash.entity.SplashEntity;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The last guide page's button records the guide as seen and opens the home tab; the launcher then skips
 * the guide, and hands a link on to the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTest {

    @Test
    public void lastGuidePageOpensHomeAndIsNotShownAgain() throws Exception {
        // The xUtils stand-in keeps one database for the process; drop the one an earlier test's app opened.
        DbUtils.create(RuntimeEnvironment.getApplication()).close();
        SplashActivity_ guide = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewpage_splash)).setCurrentItem(3);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.frame_btn).getVisibility());
        show("guide", guide);
        guide.findViewById(R.id.btn_tohome).performClick();
        assertEquals("com.dalvotia.app.MainActivity", shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(DbUtils.create(guide).findById(SplashEntity.class, 1));

        AdvertiseActivity_ launcher = Robolectric.buildActivity(AdvertiseActivity_.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals("com.dalvotia.app.MainActivity", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // A scanned wap2app link goes on to the home tab as a barcode.
        AdvertiseActivity_ link = Robolectric.buildActivity(AdvertiseActivity_.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wap2app:100001"))).setup().get();
        Intent home = shadowOf(link).getNextStartedActivity();
        assertEquals("barcode", home.getStringExtra("strKey"));
        assertEquals("wap2app:100001", home.getStringExtra("barcode"));
    }
}
