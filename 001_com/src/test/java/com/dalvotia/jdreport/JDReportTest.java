package com.dalvotia.jdreport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // The reports run once per process; earlier tests in this JVM started them under their own application.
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
