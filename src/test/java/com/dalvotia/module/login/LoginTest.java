/*
 * Drives the login screen as the account centre opens it for a signed-out user, while the stub
 * server stores the captcha it drew under a key built from the device uid. The helpers open the
 * screen, read the drawn codes, fill in account, password and code and press login, and search
 * dialogs for their fields and buttons. The tests cover a plain login, a login that goes on
 * through a bind-mobile dialog and an SMS-code dialog, and a wrong captcha followed by a wrong
 * password. They check the result code, the toast text and the signed-in uid.
 */
package com.dalvotia.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.common.util.StatisticsUtils;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.module.account.activity.AccountActivity_;
import com.dalvotia.module.login.activity.LoginActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import com.google.gson.JsonObject;
import stubserver.StubData;

/** The site login with account, password and the captcha the server drew for this device. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /** Opens the login as the account centre does for a signed-out user, and waits for the captcha. */
    private static LoginActivity_ openLogin() throws Exception {
        // Clearing the account first makes the account centre see a signed-out user, which is what
        // makes it start the login for a result.
        LoginUtils.clearAccount();
        AccountActivity_ account = Robolectric.buildActivity(AccountActivity_.class).setup().get();
        waitFor(() -> shadowOf(account).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(account).getNextStartedActivityForResult();
        // The login is built from the intent the account centre started, so it gets the same
        // extras.
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, started.intent).setup().get();
        // The login is returned only once a code has been stored for the device, so callers can
        // read codes(login).get(0) straight away.
        waitFor(() -> !codes(login).isEmpty());
        return login;
    }

    private static List<JsonObject> codes(LoginActivity_ login) {
        // The codes are kept per device, under the uid of the device the login runs on.
        return StubData.state("old:vcode:" + StatisticsUtils.getDeviceUid(login));
    }

    private static void logIn(LoginActivity_ login, String password, String code) {
        logIn(login, "zhangsan", password, code);
    }

    private static void logIn(LoginActivity_ login, String name, String password, String code) {
        ((EditText) login.findViewById(R.id.edittext_uname)).setText(name);
        ((EditText) login.findViewById(R.id.edittext_pwd)).setText(password);
        ((EditText) login.findViewById(R.id.edittext_code)).setText(code);
        // All three fields are filled before the click, so the login request reads them together.
        login.findViewById(R.id.textview_login).performClick();
    }

    @Test
    public void signedOutAccountCentreLogsInWithTheCaptcha() throws Exception {
        LoginActivity_ login = openLogin();
        show("login", login);
        logIn(login, "zs654321", codes(login).get(0).get("code").getAsString());
        waitFor(login::isFinishing);
        assertEquals(256, shadowOf(login).getResultCode());
        assertEquals(10001, LoginUtils.getLoginUid());
    }

    /** The first view of the type under the root whose text contains the given text ("" for any). */
    private static <T extends TextView> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && ((TextView) root).getText().toString().contains(text)) {
            return type.cast(root);
        }
        // The search is depth-first and checks the root before its children, returning the first
        // match in child order. Every string contains "", so passing "" matches the first view of
        // the type; a Button is found because it extends TextView.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown input dialog of the login, or null. */
    private static View input() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that has been dismissed counts as none.
        View decor = dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
        // Only a dialog that holds an EditText counts as an input dialog.
        return decor != null && find(decor, EditText.class, "") != null ? decor : null;
    }

    /** A user the server asks to bind a mobile (-1001) gets an SMS code for it, and the binding completes the login. */
    @Test
    public void loginThatNeedsAMobileBindsOneBySmsCode() throws Exception {
        LoginActivity_ login = openLogin();
        logIn(login, "lisi", "ls123456", codes(login).get(0).get("code").getAsString());
        waitFor(() -> input() != null);
        View ask = input();
        // The first EditText in the bind dialog takes the mobile, and its confirm button is found
        // by its label.
        find(ask, EditText.class, "").setText("13900000000");
        find(ask, Button.class, login.getString(R.string.login_bind_mobile_ok)).performClick();

        List<JsonObject> sent = StubData.state("old:sms:10002");
        // input() != ask waits for a second dialog rather than the mobile one, and the non-empty
        // list shows that the SMS code for user 10002 was sent.
        waitFor(() -> !sent.isEmpty() && input() != null && input() != ask);
        View sms = input();
        find(sms, EditText.class, "").setText(sent.get(0).get("code").getAsString());
        find(sms, Button.class, login.getString(R.string.login_home_bind_mobile_smscode_ok)).performClick();
        waitFor(login::isFinishing);
        assertEquals(256, shadowOf(login).getResultCode());
        assertEquals(10002, LoginUtils.getLoginUid());
    }

    /** A wrong code (-1006) shows the server's message and draws a new code; a wrong password keeps the screen. */
    @Test
    public void wrongCaptchaOrPasswordDoesNotLogIn() throws Exception {
        LoginActivity_ login = openLogin();
        String code = codes(login).get(0).get("code").getAsString();
        // The code sent is always wrong: "1111" when the drawn code is "0000", otherwise "0000".
        logIn(login, "zs654321", code.equals("0000") ? "1111" : "0000");
        waitFor(() -> ShadowToast.getLatestToast() != null && toast().contains("验证码错误"));
        // After the error a new code must be stored before the next attempt, and the code field is
        // emptied for it.
        waitFor(() -> !codes(login).isEmpty());
        assertEquals("", ((EditText) login.findViewById(R.id.edittext_code)).getText().toString());

        // The three-argument logIn keeps zhangsan, uses "wrong" as the password and sends the
        // fresh code, so only the password is wrong.
        logIn(login, "wrong", codes(login).get(0).get("code").getAsString());
        waitFor(() -> toast().contains("帐号或密码错误"));
        assertFalse(login.isFinishing());
        // A failed login leaves no one signed in, which reads as uid 0.
        assertEquals(0, LoginUtils.getLoginUid());
    }
}
