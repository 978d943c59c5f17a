package com.dalvotia.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * XXTEA (corrected block TEA) for the old stack's site login: the password travels encrypted with the
 * account as key.
 */
public class XXTEA {
    private static final int DELTA = 0x9E3779B9;

    /**
     * The password (UTF-8, its byte length appended as a last word) encrypted under the account's first
     * 16 UTF-8 bytes (zero-padded), as Base64.
     */
    public static String EncryptPwd(String account, String pwd) {
        try {
            byte[] data = pwd.getBytes("UTF-8");
            int[] v = toInts(data, (data.length + 3) / 4 + 1);
            v[v.length - 1] = data.length;
            int[] k = toInts(account.getBytes("UTF-8"), 4);
            return Base64.encodeToString(toBytes(encrypt(v, k)), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length;
        int z = v[n - 1], y, sum = 0;
        for (int q = 6 + 52 / n; q > 0; q--) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            for (int p = 0; p < n; p++) {
                y = v[(p + 1) % n];
                z = v[p] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
            }
        }
        return v;
    }

    /** Little-endian words of the bytes, in an array of the given length (zero-filled, extra bytes dropped). */
    private static int[] toInts(byte[] bytes, int length) {
        int[] ints = new int[length];
        for (int i = 0; i < bytes.length && i < length * 4; i++) {
            ints[i >>> 2] |= (bytes[i] & 0xff) << ((i & 3) << 3);
        }
        return ints;
    }

    private static byte[] toBytes(int[] ints) {
        byte[] bytes = new byte[ints.length * 4];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (ints[i >>> 2] >>> ((i & 3) << 3));
        }
        return bytes;
    }
}
