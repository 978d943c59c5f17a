/*
 * Integer flag values; getSdkConfig passes FLAG_ENABLED to the login SDK configuration.
 */
package com.dalvotia.app.login.session;

public class LoginFlags {
    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_DISABLED = 0;
}
