package com.jd.kepler.nativelib;

import android.app.Application;
import android.content.Intent;

import com.jd.kepler.nativelib.auth.login.AuthSuccessActivity;
import com.jd.kepler.nativelib.common.utils.HttpGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void anAuthorizationCodeSignsInAndLogoutSignsOut() throws Exception {
        Application app = KeplerTests.start();
        Intent answer = new Intent(app, AuthSuccessActivity.class).putExtra("code", "c0de").putExtra("oautherror", 0);
        Robolectric.buildActivity(AuthSuccessActivity.class, answer).setup();
        for (int i = 0; i < 800 && !KeplerApi.isLogin(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(KeplerApi.getKeplerToken().startsWith("kt"));
        assertTrue(HttpGroup.hasToken());
        KeplerApi.exitLogin();
        assertFalse(KeplerApi.isLogin());
        assertFalse(HttpGroup.hasToken());
    }
}
