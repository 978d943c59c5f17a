/*
 * Turns bytes into hex text and back, two digits per byte.
 */
package jd.wjlogin_sdk.util;

/**
 * Bytes to and from upper-case hex text.
 */
public class HexUtil {
    public static String toHex(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xff makes the signed byte 0 to 255, so -1 prints as FF.
            text.append(String.format("%02X", b & 0xff));
        }
        return text.toString();
    }

    public static byte[] fromHex(String text) {
        // An odd length drops the last digit.
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
