/*
 * Decrypts stored Base64 text with a key that init derives from the package name, so init must run
 * before decrypt.
 */
package jd.wjlogin_sdk.util;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads sign-in fields stored in the older format: Base64 of AES/ECB, keyed by the MD5 of the package name.
 */
public class LegacyCipher {
    private static byte[] key;

    public static void init(Context context) {
        try {
            // MD5 gives 16 bytes, so the cipher is AES-128; if hashing fails on the first init,
            // key stays null and every decrypt returns null.
            key = MessageDigest.getInstance("MD5").digest(context.getPackageName().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            // Bad Base64, a wrong key or bad padding all give null, just as null input does.
            return null;
        }
    }
}
