/*
 * Holds one request being built: PacketWriter appends TLVs through addTlv, setHeader stores the
 * header, and toBytes joins the two, so the header may be set before or after the TLVs.
 */
package jd.wjlogin_sdk.login;

import java.io.ByteArrayOutputStream;

/**
 * A request: its header, then TLVs (2-byte type, 2-byte length, value), each value made of fields (2-byte
 * length and the field's UTF-8 bytes).
 */
public class RequestPacket {
    /**
     * Empty until set, so toBytes on a packet with no header yields only the TLVs.
     */
    private byte[] header = new byte[0];
    private final ByteArrayOutputStream tlvs = new ByteArrayOutputStream();

    public void setHeader(byte[] header) {
        this.header = header;
    }

    void addTlv(int type, String... fields) {
        try {
            ByteArrayOutputStream value = new ByteArrayOutputStream();
            for (String field : fields) {
                // A null field becomes an empty one, written as the length 00 00 alone; the
                // checked encoding exception is wrapped below. For example, addTlv(5, "ab")
                // appends 00 05 00 04 00 02 61 62.
                byte[] bytes = (field == null ? "" : field).getBytes("UTF-8");
                writeShort(value, bytes.length);
                value.write(bytes, 0, bytes.length);
            }
            writeShort(tlvs, type);
            writeShort(tlvs, value.size());
            value.writeTo(tlvs);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        // Only the low 16 bits are written, high byte first, so a length above 65535 wraps.
        out.write(value >> 8);
        out.write(value);
    }

    public byte[] toBytes() {
        byte[] body = tlvs.toByteArray();
        byte[] bytes = new byte[header.length + body.length];
        System.arraycopy(header, 0, bytes, 0, header.length);
        System.arraycopy(body, 0, bytes, header.length, body.length);
        return bytes;
    }
}
