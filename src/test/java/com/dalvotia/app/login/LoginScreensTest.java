/*
 * Drives the sign-up and login screens with Robolectric, moving from screen to screen through the
 * intents each one starts. The SMS code is read from the server's recorded state. Results are
 * handed back to the calling screen by hand through its shadow.
 */
package com.dalvotia.app.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.app.MainActivity;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.ui.live.LiveRoomActivity;
import com.dalvotia.data.database.DalvotiaReminder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubData;

/**
 * Registration and the login page against the stand-in sign-in service: phone, SMS code and password register an
 * account; the login page refuses a wrong password with the service's message, then logs in and hands back
 * the reminder id; a reminder's live room opens once its login is done, and the user tab shows the user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends AppTest {

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        RegistActivity regist = Robolectric.setupActivity(RegistActivity.class);
        // The screen asks whether a picture code is needed; the stand-in needs none.
        waitFor(() -> regist.findViewById(R.id.regist_autoCodeLayout).getVisibility() == View.GONE);
        ((EditText) regist.findViewById(R.id.regist_editText1)).setText("13911112222");
        // Next asks for confirmation in a dialog fragment tagged common before the code screen is
        // started.
        regist.findViewById(R.id.btn_next).performClick();
        waitFor(() -> regist.getFragmentManager().findFragmentByTag("common") != null);
        DialogFragment dialog = (DialogFragment) regist.getFragmentManager().findFragmentByTag("common");
        dialog.getDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // nextStarted polls, because the start may come only after background work.
        Intent codeIntent = nextStarted(regist);
        assertEquals(InputMessageCodeActivity.class.getName(), codeIntent.getComponent().getClassName());

        Activity code = Robolectric.buildActivity(InputMessageCodeActivity.class, codeIntent).setup().get();
        String sent = "";
        // Takes the code of the last SMS recorded for this phone; with none the text stays empty
        // and a later step fails.
        for (JsonObject sms : StubData.state("wlogin:sms")) {
            sent = sms.get("phone").getAsString().equals("13911112222") ? sms.get("code").getAsString() : sent;
        }
        ((EditText) code.findViewById(R.id.input_code_edit)).setText(sent);
        code.findViewById(R.id.input_code_next).performClick();

        Activity password = Robolectric.buildActivity(SetPasswordActivity.class, nextStarted(code)).setup().get();
        ((EditText) password.findViewById(R.id.set_editText1)).setText("pw123456");
        password.findViewById(R.id.complete).performClick();
        Intent loginIntent = nextStarted(password);
        // The success toast must already be shown by the time the login screen is started.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // The reminder id 7 goes on the login intent, and the login screen must return it in its
        // result.
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent.putExtra("remindId", 7)).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("13911112222");
        ((EditText) login.findViewById(R.id.login_password)).setText("pw12345");
        // The first try uses a password one character short, which must be refused with the
        // expected toast.
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> "账户名与密码不匹配，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.login_password)).setText("pw123456");
        login.findViewById(R.id.login_button).performClick();
        // Finishing marks the successful login; the result must carry OK and the id passed in.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(7, shadowOf(login).getResultIntent().getIntExtra("remindId", 0));
        // The pin read from the SDK must be u followed by the phone number.
        assertEquals("u13911112222", LoginHelper.getLoginSdk().getPin());
    }

    @Test
    public void reminderOpensTheLiveRoomAfterLogin() throws Exception {
        // Clears the stored login, so that the reminder needs a sign-in.
        LoginHelper.getLoginSdk().clearPinAndA2();
        DalvotiaReminder reminder = new DalvotiaReminder();
        reminder.setReminderID(12L);
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("reminder", reminder)).setup().get();
        // Without a login the reminder first asks in the common dialog, and OK leads to the login
        // screen.
        waitFor(() -> main.getFragmentManager().findFragmentByTag("common") != null);
        ((DialogFragment) main.getFragmentManager().findFragmentByTag("common")).getDialog()
                .findViewById(R.id.dialog_btn_ok).performClick();
        Intent loginIntent = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_password)).setText("zs654321");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        // Robolectric doesn't pass results between activities built by hand, so the login's result
        // is handed to main directly.
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Intent room = nextStarted(main);
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The reminder id 12 becomes the room id that the live room is opened with.
        assertEquals(12, room.getIntExtra(LiveRoomActivity.ROOM_ID_EXTRA, 0));
        main.findViewById(R.id.main_tab_user_rt).performClick();
        // The user tab is built after the click, so the test polls for its name view.
        waitFor(() -> main.findViewById(R.id.user_name) != null);
        assertEquals("zhang_san", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
    }

    /**
     * Waits until the activity has started something, then returns that intent.
     */
    private static Intent nextStarted(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes what it returns, so once an intent is held the condition
        // stops reading; otherwise waitFor's final check would overwrite it with the next one,
        // usually null.
        waitFor(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
