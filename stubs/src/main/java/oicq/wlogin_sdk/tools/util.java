package oicq.wlogin_sdk.tools;

/**
 * Stand-in for the wtlogin SDK's byte helpers (oicq.wlogin_sdk): big-endian numbers read from a buffer.
 */
public class util {
    public static int buf_to_int32(byte[] buf, int pos) {
        return (buf[pos] & 0xff) << 24 | (buf[pos + 1] & 0xff) << 16 | (buf[pos + 2] & 0xff) << 8 | buf[pos + 3] & 0xff;
    }

    public static int buf_to_int8(byte[] buf, int pos) {
        return buf[pos] & 0xff;
    }
}
