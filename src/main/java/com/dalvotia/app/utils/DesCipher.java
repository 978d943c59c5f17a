/*
 * Encrypts and decrypts UTF-8 text with DES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 strings. The constructor turns the key string into a secret key once. Each encrypt or
 * decrypt call then builds a fresh Cipher with that key and the fixed IV field, so a string
 * encrypted here decrypts with another instance built from the same key string.
 */
package com.dalvotia.app.utils;

import android.util.Base64;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
    private byte[] keyBytes = null;
    private final byte[] ivBytes = { 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD,
                                     (byte) 0xEF
                                   };

    private AlgorithmParameterSpec ivSpec = null;
    private Key secretKey = null;

    public DesCipher(final String keyString) throws Exception {
        this.keyBytes = keyString.getBytes("UTF-8");
        // DESKeySpec reads only the first 8 bytes of the UTF-8 key and throws if there are fewer,
        // so a key string under 8 bytes fails construction.
        final DESKeySpec keySpec = new DESKeySpec(this.keyBytes);
        this.ivSpec = new IvParameterSpec(this.ivBytes);
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        this.secretKey = keyFactory.generateSecret(keySpec);
    }

    public synchronized String encrypt(final String plainText) throws Exception {
        final Cipher encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, this.secretKey, this.ivSpec);
        return encodeBase64(encryptCipher.doFinal(plainText.getBytes("UTF-8")));
    }

    public synchronized String decrypt(final String cipherText) throws Exception {
        final Cipher decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

        decryptCipher.init(Cipher.DECRYPT_MODE, this.secretKey, this.ivSpec);
        return new String(decryptCipher.doFinal(decodeBase64(cipherText)), "UTF-8");
    }

    /**
     * Base64 encode a byte array
     *
     * @param bytes the byte array to encode
     * @return the base64 encoded string
     */
    public static String encodeBase64(final byte[] bytes) {
        // Base64.DEFAULT wraps long output with line breaks and ends it with a newline;
        // decodeBase64 accepts that form.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Base64 decode a string
     *
     * @param s the string to decode
     *
     * @return the decoded byte array
     */
    public static byte[] decodeBase64(final String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }
}
