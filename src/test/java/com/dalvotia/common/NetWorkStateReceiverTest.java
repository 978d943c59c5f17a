/*
 * One test sets the active network through the shadow ConnectivityManager to a connected mobile
 * EDGE network. It then sends the connectivity broadcast and idles the main looper so the receiver
 * runs. Finally it checks that HttpConstants.NET_TIME_OUT is 20000 afterwards.
 */
package com.dalvotia.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dalvotia.common.constant.HttpConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The manifest's network receiver: a change of network sets the old stack's request time-out for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetWorkStateReceiverTest {

    @Test
    public void slowNetworkGetsTheLongerTimeout() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The subtype is NETWORK_TYPE_EDGE, which the receiver must treat as slow to pick the
        // longer time-out.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        // Robolectric delivers the broadcast to receivers declared in the manifest; idling the
        // main looper then runs onReceive.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // NET_TIME_OUT is a static field the receiver writes, in milliseconds.
        assertEquals(20000, HttpConstants.NET_TIME_OUT);
    }
}
