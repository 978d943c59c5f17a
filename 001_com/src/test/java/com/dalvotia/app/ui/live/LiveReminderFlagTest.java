package com.dalvotia.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalvotia.app.api.JDService;
import com.dalvotia.app.api.model.JDLiveDetailData;
import com.dalvotia.app.reminder.ReminderRepository;
import com.dalvotia.data.database.DalvotiaDatabaseManager;
import com.dalvotia.data.database.DalvotiaReminder;
import com.dalvotia.data.remote.LiveRepository;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;

/** J21/J22: a show's reminder is stored by its minute and a room's detail finds it by the same key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveReminderFlagTest {

    private static JDLiveDetailData.Data detail(LiveRepository live) throws Exception {
        AtomicReference<JDLiveDetailData> answer = new AtomicReference<>();
        live.getLiveDetail(302, 0).subscribe(answer::set);
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer.get().getData();
    }

    @Test
    public void roomShowsTheReminderSetForItsShow() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        JDService service = new Retrofit.Builder().baseUrl("http://discovery-api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(JDService.class);
        ReminderRepository reminders = new ReminderRepository(DalvotiaDatabaseManager.getInstance(app), app);
        LiveRepository live = new LiveRepository(service, reminders, app);

        JDLiveDetailData.Data room = detail(live);
        assertEquals(0, room.getStatus().intValue());
        assertFalse(room.isSetAlert());

        DalvotiaReminder reminder = reminders.saveReminder(reminders.toReminder(room)).toBlocking().single();
        assertEquals(0, reminder.getStartTimeMillis() % 60000);
        assertTrue(detail(live).isSetAlert());
    }
}
