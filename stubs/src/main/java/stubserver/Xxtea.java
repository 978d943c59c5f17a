package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * The site login's password protocol on the server side of the stand-in: XXTEA (corrected block TEA) with the
 * account's UTF-8 bytes as key (zero-padded or cut to 16 bytes), the plain length kept in the last word, the
 * cipher text in Base64.
 */
final class Xxtea {
    private static final int DELTA = 0x9E3779B9;

    private Xxtea() {
    }

    /** The password the app sent, or null when the text is no cipher of this key. */
    static String decryptPwd(String account, String cipher) {
        try {
            int[] v = words(Base64.getDecoder().decode(cipher));
            int[] k = words(Arrays.copyOf(account.getBytes(StandardCharsets.UTF_8), 16));
            int n = v.length - 1;
            if (n < 1) {
                return null;
            }
            int rounds = 6 + 52 / (n + 1);
            int sum = rounds * DELTA;
            int y = v[0];
            int z;
            while (sum != 0) {
                int e = (sum >>> 2) & 3;
                int p;
                for (p = n; p > 0; p--) {
                    z = v[p - 1];
                    y = v[p] -= mx(sum, y, z, p, e, k);
                }
                z = v[n];
                y = v[0] -= mx(sum, y, z, p, e, k);
                sum -= DELTA;
            }
            int length = v[n];
            if (length < 0 || length > n * 4) {
                return null;
            }
            byte[] plain = new byte[length];
            for (int i = 0; i < length; i++) {
                plain[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
            }
            return new String(plain, StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    /** Little-endian words of the bytes. */
    private static int[] words(byte[] bytes) {
        int[] v = new int[(bytes.length + 3) >>> 2];
        for (int i = 0; i < bytes.length; i++) {
            v[i >>> 2] |= (bytes[i] & 0xff) << ((i & 3) << 3);
        }
        return v;
    }
}
