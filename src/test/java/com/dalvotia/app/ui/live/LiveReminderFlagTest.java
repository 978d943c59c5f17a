/*
 * Checks that a room's reminder flag follows the reminder store. A fresh detail of room 302 has
 * status 0 and no alert set. After a reminder made from that detail is saved, a second fetch
 * reports the alert as set. The stored start must fall on a whole minute.
 */
package com.dalvotia.app.ui.live;

import static com.dalvotia.app.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.api.model.JDLiveDetailData;
import com.dalvotia.app.reminder.ReminderRepository;
import com.dalvotia.data.JdLiveApi;
import com.dalvotia.data.database.DalvotiaReminder;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A show's reminder is stored by its minute and a room's detail finds it by the same key. */
@RunWith(RobolectricTestRunner.class)
public class LiveReminderFlagTest {

    /**
     * Subscribes to the detail call for room 302 and polls until the answer arrives.
     */
    private static JDLiveDetailData.Data detail(JdLiveApi live) throws Exception {
        AtomicReference<JDLiveDetailData> answer = new AtomicReference<>();
        live.getLiveDetail(302, 0).subscribe(answer::set);
        waitFor(() -> answer.get() != null);
        return answer.get().getData();
    }

    @Test
    public void roomShowsTheReminderSetForItsShow() throws Exception {
        StubServer.start();
        ReminderRepository reminders = DalvotiaApplication.getApplicationComponent().getReminder();
        JdLiveApi live = DalvotiaApplication.getApplicationComponent().getDataStore();

        JDLiveDetailData.Data room = detail(live);
        assertEquals(0, room.getStatus().intValue());
        assertFalse(room.isSetAlert());

        DalvotiaReminder reminder = reminders.saveReminder(reminders.toReminder(room)).toBlocking().single();
        // A start with no remainder modulo 60000 ms lies exactly on a minute.
        assertEquals(0, reminder.getStartTimeMillis() % 60000);
        assertTrue(detail(live).isSetAlert());
    }
}
