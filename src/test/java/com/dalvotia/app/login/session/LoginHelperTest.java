/*
 * Runs a login, a login check, a logout and a second check in turn against the server. Each
 * callback writes its word into one buffer, which await polls and clears.
 */
package com.dalvotia.app.login.session;

import static org.junit.Assert.assertEquals;

import com.dalvotia.app.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jd.wjlogin_sdk.callback.AuthCallback;
import jd.wjlogin_sdk.callback.SmsCallback;
import jd.wjlogin_sdk.model.Attachment;
import jd.wjlogin_sdk.model.Credential;
import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * The login SDK as the app holds it — log in, check the login as the gated screens do, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest extends AppTest {
    /**
     * Shared by every callback; await empties it between steps.
     */
    private final StringBuilder result = new StringBuilder();

    @Test
    public void logInCheckLoginLogOut() throws Exception {
        // Only onAuthStart writes to the buffer, so await returns once that callback runs.
        LoginHelper.getLoginSdk().loginWithPassword("13800000000", "abc12345", null, true, new AuthCallback() {
            public void onAuthStart() {
                result.append("logged in");
            }

            public void onAuthSuccess(ResponseHeader header, Credential credential, Attachment attachment) {
            }

            public void onAuthUpdate(ResponseHeader header, Attachment attachment) {
            }

            public void onAuthError(String error) {
            }
        });
        assertEquals("logged in", await());
        assertEquals("lin_yue", LoginHelper.getLoginSdk().getPin());
        LoginHelper.checkLogin(check());
        assertEquals("ok", await());
        // Logout reports through onSent, the only method here that writes.
        LoginHelper.getLoginSdk().logout(new SmsCallback() {
            public void onSent() {
                result.append("logged out");
            }

            public void onVerified(ResponseHeader header) {
            }

            public void onError(String error) {
            }
        });
        assertEquals("logged out", await());
        LoginHelper.checkLogin(check());
        // After logout the check must fail with the message non user.
        assertEquals("non user", await());
    }

    /**
     * Polls until a callback has written, then returns the text and clears it; two writes before a
     * read would come back joined.
     */
    private String await() throws Exception {
        waitFor(() -> result.length() > 0);
        String text = result.toString();
        result.setLength(0);
        return text;
    }

    /**
     * Makes a new check callback for each call, and errors append their message as it is.
     */
    private LoginHelper.LoginCallback check() {
        return new LoginHelper.LoginCallback() {
            public void onSuccess() {
                result.append("ok");
            }

            public void onError(String msg) {
                result.append(msg);
            }
        };
    }
}
