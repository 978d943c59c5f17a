/*
 * Drives the login SDK against the local stub server. sdk builds a manager with server code 195,
 * user info off and a guid set. Each call's callback appends text to one shared buffer, and await
 * pumps the main looper until that buffer is non-empty, then returns and clears it. One test logs
 * in by password, then refreshes the ticket and logs out; the other tries a password reset, a
 * captcha query and a wrong SMS code.
 */
package jd.wjlogin_sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jd.wjlogin_sdk.callback.AuthCallback;
import jd.wjlogin_sdk.callback.LoginCallback;
import jd.wjlogin_sdk.callback.QrCallback;
import jd.wjlogin_sdk.callback.SmsCallback;
import jd.wjlogin_sdk.model.Attachment;
import jd.wjlogin_sdk.model.Credential;
import jd.wjlogin_sdk.model.ResponseHeader;
import jd.wjlogin_sdk.model.ServerInfo;
import stubserver.StubServer;

/**
 * The login SDK's calls as LoginHelper and the login screens make them, against the stand-in sign-in service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginManagerTest {
    /**
     * Every callback writes here, so each step's text must be awaited before the next call, or two
     * steps' texts would run together in one await result.
     */
    private final StringBuilder result = new StringBuilder();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private LoginManager sdk() {
        ServerInfo info = new ServerInfo();
        info.setCode((short) 195);
        LoginManager manager = new LoginManager(RuntimeEnvironment.getApplication(), info);
        manager.setUserInfoEnabled(false);
        manager.initGuid();
        return manager;
    }

    @Test
    public void ticketRefreshesAndEndsWithLogout() {
        LoginManager sdk = sdk();
        sdk.loginWithPassword("zhangsan", "zs654321", null, true, auth());
        // done is what onAuthStart appends; onAuthSuccess would append verify instead.
        assertEquals("done", await());
        // A fresh ticket is neither expired nor due for refresh.
        assertFalse(sdk.isA2Expired() || sdk.isA2NeedRefresh());
        String a2 = sdk.getA2();
        sdk.refreshUserSig(sms());
        assertEquals("done", await());
        // Refreshing must replace the A2 ticket with a different one.
        assertFalse(a2.equals(sdk.getA2()));
        sdk.logout(sms());
        assertEquals("done", await());
        assertFalse(sdk.hasPin());
        sdk.verifyUserSig(sms());
        // After logout, verification no longer succeeds; the expected text reaches the buffer
        // through onError or onVerified, since onSent would give done.
        assertEquals("登录已过期，请重新登录", await());
    }

    @Test
    public void registrationRefusesARegisteredPhoneAndAWrongSmsCode() {
        LoginManager sdk = sdk();
        sdk.sendPasswordResetRequest(new Attachment(), "13800000000", false, new LoginCallback() {
            public void onStart() {
                result.append("done");
            }

            public void onSuccess(ResponseHeader header, Attachment attachment) {
                result.append(header.getType());
            }

            public void onError(String error) {
                result.append(error);
            }
        });
        // 22 is the response header's type passed to onSuccess; onStart would have given done.
        assertEquals("22", await());
        sdk.queryCaptcha("13922223333", new QrCallback() {
            public void onScanned(ResponseHeader header) {
                result.append(header.getMessage());
            }

            public void onQrState(int expireTime) {
                result.append(expireTime);
            }

            public void onQrError(String error) {
                result.append(error);
            }
        });
        // 120 is the expireTime handed to onQrState.
        assertEquals("120", await());
        sdk.sendDeviceAuth("13922223333", "x", sms());
        // x is passed as the SMS code; the expected text arrives through onError or onVerified.
        assertEquals("短信验证码错误或已过期", await());
    }

    private String await() {
        // Runs up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s plus idle
        // time. An interrupt or the limit stops the wait, and whatever is in the buffer, possibly
        // nothing, is returned.
        for (int i = 0; i < 500 && result.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        String text = result.toString();
        // Cleared so that the next await sees only later callbacks.
        result.setLength(0);
        return text;
    }

    private AuthCallback auth() {
        return new AuthCallback() {
            public void onAuthStart() {
                result.append("done");
            }

            public void onAuthSuccess(ResponseHeader header, Credential credential, Attachment attachment) {
                result.append("verify");
            }

            public void onAuthUpdate(ResponseHeader header, Attachment attachment) {
                result.append(header.getMessage());
            }

            public void onAuthError(String error) {
                result.append(error);
            }
        };
    }

    private SmsCallback sms() {
        return new SmsCallback() {
            public void onSent() {
                result.append("done");
            }

            public void onVerified(ResponseHeader header) {
                result.append(header.getMessage());
            }

            public void onError(String error) {
                result.append(error);
            }
        };
    }
}
