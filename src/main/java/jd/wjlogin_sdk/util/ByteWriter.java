/*
 * Collects shorts into a byte array, high byte first.
 */
package jd.wjlogin_sdk.util;

import java.io.ByteArrayOutputStream;

/**
 * Writes shorts big-endian.
 */
public class ByteWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void write(short value) {
        // Each write keeps only the low eight bits, so (short) -2 gives FF FE.
        out.write(value >> 8);
        out.write(value);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
