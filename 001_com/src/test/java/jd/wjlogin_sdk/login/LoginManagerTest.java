package jd.wjlogin_sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;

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
import stubserver.StubData;
import stubserver.StubServer;

/**
 * The login SDK's calls as LoginHelper and the login screens make them, against the stand-in sign-in service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginManagerTest {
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
    public void logInRefreshLogOut() {
        LoginManager sdk = sdk();
        sdk.loginWithPassword("13800000000", "abc12345", null, true, auth());
        assertEquals("done", await());
        assertEquals("lin_yue", sdk.getPin());
        assertFalse(sdk.isA2Expired() || sdk.isA2NeedRefresh());
        sdk.refreshUserSig(sms());
        assertEquals("done", await());
        sdk.logout(sms());
        assertEquals("done", await());
        assertFalse(sdk.hasPin());
        sdk.verifyUserSig(sms());
        assertEquals("登录已过期，请重新登录", await());
    }

    @Test
    public void wrongPasswordGivesTheServiceMessage() {
        LoginManager sdk = sdk();
        sdk.loginWithPassword("13800000000", "abc1234", null, true, auth());
        assertEquals("账户名与密码不匹配，请重新输入", await());
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        LoginManager sdk = sdk();
        sdk.sendPasswordResetRequest(new Attachment(), "13800000000", false, check());
        assertEquals("22", await());
        sdk.sendPasswordResetRequest(new Attachment(), "13922223333", false, check());
        assertEquals("done", await());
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
        assertEquals("120", await());
        sdk.sendDeviceAuth("13922223333", "x", sms());
        assertEquals("短信验证码错误或已过期", await());
        String code = "";
        for (JsonObject sms : StubData.state("wlogin:sms")) {
            if (sms.get("phone").getAsString().equals("13922223333")) {
                code = sms.get("code").getAsString();
            }
        }
        sdk.sendDeviceAuth("13922223333", code, sms());
        assertEquals("done", await());
        sdk.sendLoginWithUsername("13922223333", "pw123456", sms());
        assertEquals("done", await());
        sdk.loginWithPassword("13922223333", "pw123456", null, true, auth());
        assertEquals("done", await());
        assertTrue(sdk.hasA2());
        assertEquals("u13922223333", sdk.getPin());
    }

    private String await() {
        for (int i = 0; i < 500 && result.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        String text = result.toString();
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

    private LoginCallback check() {
        return new LoginCallback() {
            public void onStart() {
                result.append("done");
            }

            public void onSuccess(ResponseHeader header, Attachment attachment) {
                result.append(header.getType());
            }

            public void onError(String error) {
                result.append(error);
            }
        };
    }
}
