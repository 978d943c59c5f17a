package jd.wjlogin_sdk.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request bodies are AES/CBC encrypted with a fresh 16-byte key per request; the key goes first in the body, so
 * the server answers with the same key: request = Base64(key + cipher text), reply = Base64(cipher text).
 */
public class CryptoUtil {
    public static String generateKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return HexUtil.toHex(key);
    }

    public static String encrypt(byte[] data, String key) throws Exception {
        byte[] keyBytes = HexUtil.fromHex(key);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, keyBytes).doFinal(data);
        byte[] body = new byte[keyBytes.length + sealed.length];
        System.arraycopy(keyBytes, 0, body, 0, keyBytes.length);
        System.arraycopy(sealed, 0, body, keyBytes.length, sealed.length);
        return Base64.encodeToString(body, Base64.NO_WRAP);
    }

    public static byte[] decrypt(String text, String key) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, HexUtil.fromHex(key)).doFinal(Base64.decode(text, Base64.NO_WRAP));
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }
}
