package com.dalvotia.jdreport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import com.weltetia.jdma.record.JDMaDbImpl;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubData;
import stubserver.StubServer;

/** The old analytics, as the application starts it: a page view goes through the record database to the report server. */
@RunWith(RobolectricTestRunner.class)
public class JDReportTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void pageViewReachesTheReportServer() throws Exception {
        List<JsonObject> reports = StubData.state("jdma:report");
        // The reports run once per process; earlier tests in this JVM started them under their own application,
        // whose receiver this test's application must know before the reports are stopped and started again.
        Field core = JDReportHelper.class.getDeclaredField("jdMaCore");
        core.setAccessible(true);
        if (core.get(null) != null) {
            Field demon = JDMaDbImpl.class.getDeclaredField("mStatisDemon");
            demon.setAccessible(true);
            BroadcastReceiver receiver = (BroadcastReceiver) demon.get(core.get(null));
            if (receiver != null) {
                RuntimeEnvironment.getApplication().registerReceiver(receiver, new IntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            }
        }
        JDReportHelper.unregisterJDReport(RuntimeEnvironment.getApplication());
        JDReportHelper.registerJDReport(RuntimeEnvironment.getApplication());
        // The receiver is registered once the strategy has come (on another thread), so page views go out
        // every second until two are recorded: the server's strategy sends once more than one record waits.
        // The report thread waits 10 s between passes; the record thread wakes it every second.
        for (int i = 0; i < 200 && !reports.toString().contains("HomeActivity"); i++) {
            if (i % 10 == 0) {
                JDReportHelper.sendJDReport(RuntimeEnvironment.getApplication(), "HomeActivity", "from=test");
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        assertTrue(reports.toString(), reports.toString().contains("HomeActivity"));
    }
}
