/*
 * Resets the SDK's static init state by reflection and then runs KeplerApi.init as the host would,
 * so each test that calls start gets a newly initialised SDK. The initialised flag records whether
 * the init listener reported success; start clears it before calling init.
 */
package com.jd.kepler.nativelib;

import android.app.Application;

import com.jd.kepler.nativelib.auth.Listener.AsyncInitListener;
import com.jd.kepler.nativelib.auth.login.AuthRequest;
import com.jd.kepler.nativelib.auth.login.KeplerApiManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Starts the SDK as the host does (DalvotiaApplication.initKeplerSdk), as in a new process for each test. */
final class KeplerTests {

    static boolean initialised;

    static Application start() throws Exception {
        set(KeplerApiManager.class, null, "sdkInitialized", false);
        for (String field : new String[]{"mAppKey", "mKeySecret", "mRedirect_Url"}) {
            set(AuthRequest.class, AuthRequest.getInstance(), field, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        initialised = false;
        // appAuth names the host's package and its authorization activity, which AuthTest expects
        // the sign-in to start.
        KeplerApi.init(new KeplerApiConfig.Builder(app, "YOUR_KEPLER_APP_KEY", "YOUR_KEPLER_APP_SECRET").listener(new AsyncInitListener() {
            @Override
            public void onSuccess() {
                initialised = true;
            }

            @Override
            public void onFailure() {
            }
        }).hotfixEnable(false).appAuth(app.getPackageName(), "com.dalvotia.app.login.AppAuthorizationActivity").build());
        return app;
    }

    /**
     * getDeclaredField finds only fields declared on type itself, not inherited ones;
     * setAccessible opens private fields for the set.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
