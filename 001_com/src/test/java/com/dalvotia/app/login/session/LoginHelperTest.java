package com.dalvotia.app.login.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jd.wjlogin_sdk.callback.AuthCallback;
import jd.wjlogin_sdk.callback.SmsCallback;
import jd.wjlogin_sdk.login.LoginManager;
import jd.wjlogin_sdk.model.Attachment;
import jd.wjlogin_sdk.model.Credential;
import jd.wjlogin_sdk.model.ResponseHeader;
import jd.wjlogin_sdk.model.ServerInfo;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class LoginHelperTest {
    private final StringBuilder result = new StringBuilder();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void logInCheckLoginLogOut() {
        ServerInfo info = new ServerInfo();
        info.setCode((short) 195);
        LoginManager sdk = new LoginManager(RuntimeEnvironment.getApplication(), info);
        sdk.initGuid();
        sdk.loginWithPassword("13800000000", "abc12345", null, true, auth());
        assertEquals("logged in", await());
        assertEquals("lin_yue", sdk.getPin());
        sdk.refreshUserSig(sms());
        assertEquals("sent", await());
        sdk.logout(sms());
        assertEquals("sent", await());
        assertEquals(false, sdk.hasPin());
        sdk.loginWithPassword("13800000000", "wrong", null, true, auth());
        assertEquals("账户名与密码不匹配，请重新输入", await());
    }

    private String await() {
        for (int i = 0; i < 500 && result.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { }
        }
        String text = result.toString();
        result.setLength(0);
        return text;
    }

    private AuthCallback auth() {
        return new AuthCallback() {
            public void onAuthStart() { result.append("logged in"); }
            public void onAuthSuccess(ResponseHeader h, Credential c, Attachment a) { result.append("verify"); }
            public void onAuthUpdate(ResponseHeader h, Attachment a) { result.append(h.getMessage()); }
            public void onAuthError(String s) { result.append(s); }
        };
    }

    private SmsCallback sms() {
        return new SmsCallback() {
            public void onSent() { result.append("sent"); }
            public void onVerified(ResponseHeader h) { result.append(h.getMessage()); }
            public void onError(String s) { result.append(s); }
        };
    }
}
