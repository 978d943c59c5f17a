/*
 * Checks that DesCipher, built from a key, decrypts its own output back to the same sign/data
 * JSON. It also checks that SignatureUtils.generateToken returns an empty string while
 * AppConfig.discoveryPrivateKey is null. Once the key is set, the token is the MD5 of the path
 * followed by the first eight hex characters of the key's MD5.
 */
package com.dalvotia.app.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalvotia.app.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home envelope's DES round trip, and the request token made from the discovery key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SigningTest {

    @Test
    public void envelopeRoundTripsAndTokenNeedsTheKey() throws Exception {
        DesCipher cipher = new DesCipher("YOUR_SECRET_KEY");
        String text = "{\"sign\":\"s\",\"data\":{\"uid\":\"u\"}}";
        assertEquals(text, cipher.decrypt(cipher.encrypt(text)));

        // The key is a static field set directly; it stays "k" after this test.
        AppConfig.discoveryPrivateKey = null;
        assertEquals("", SignatureUtils.generateToken("/version/getServerVersion"));
        AppConfig.discoveryPrivateKey = "k";
        // md5("k") = 8ce4b16b22b58894aa86c421e8759df3
        assertEquals(Md5Utils.md5("/version/getServerVersion8ce4b16b"),
                SignatureUtils.generateToken("/version/getServerVersion"));
    }
}
