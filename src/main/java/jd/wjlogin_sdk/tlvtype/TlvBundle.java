/*
 * Parses the TLV part of a reply once, in the constructor, into a map from type to its list of raw
 * fields. Each getter then wraps the fields of one type into a small value object, reading text as
 * UTF-8 and numbers by parsing that text. Several getters share one value class: TlvStatusInfo
 * serves four types and TlvSmsInfo serves two.
 */
package jd.wjlogin_sdk.tlvtype;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The TLVs of a reply. Each TLV is a 2-byte type, a 2-byte length and a value made of fields, each a 2-byte
 * length and its bytes (text in UTF-8). The getters return null for a TLV the reply does not carry.
 */
public class TlvBundle {
    public static final int FOOTER = 0x81, AUTH = 0x82, RECORD = 0x83, DEVICE = 0x84, RAW = 0x85, CAPTCHA = 0x86,
            SIGNATURE = 0x87, VERSION = 0x88, SMS = 0x89, STATUS = 0x8A, SECRET = 0x8B, PIN = 0x8C, TOKEN = 0x8D,
            UPLOAD_FLAG = 0x8E, UPLOAD_CODE = 0x8F, CHECK = 0x90;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Keyed by type, so a type that appears twice keeps only its last TLV.
     */
    private final Map<Integer, List<byte[]>> tlvs = new HashMap<>();

    public TlvBundle(ByteBuffer buffer) {
        // Fewer than four bytes cannot hold a type and a length, so such a tail is skipped.
        while (buffer.remaining() >= 4) {
            int type = buffer.getShort() & 0xffff;
            int length = buffer.getShort() & 0xffff;
            // slice shares the bytes and starts at the value, so limit confines field parsing to
            // this TLV; a length beyond the bytes left makes limit throw.
            ByteBuffer value = buffer.slice();
            value.limit(length);
            // Moves past the whole value, whatever the inner loop consumes.
            buffer.position(buffer.position() + length);
            List<byte[]> fields = new ArrayList<>();
            // A single trailing byte is ignored; a field length longer than what remains makes get
            // throw.
            while (value.remaining() >= 2) {
                byte[] field = new byte[value.getShort() & 0xffff];
                value.get(field);
                fields.add(field);
            }
            tlvs.put(type, fields);
        }
    }

    private String text(int type, int index) {
        List<byte[]> fields = tlvs.get(type);
        // An index past the last field gives null; a FOOTER TLV with one field, for example,
        // yields a null default message.
        return fields.size() > index ? new String(fields.get(index), UTF8) : null;
    }

    private int number(int type, int index) {
        String text = text(type, index);
        // A missing or empty field reads as 0, and other non-numeric text makes parseInt throw
        // NumberFormatException; "300" gives 300.
        return text == null || text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    private boolean has(int type) {
        return tlvs.containsKey(type);
    }

    public TlvFooterBlock getFooterBlock() {
        return has(FOOTER) ? new TlvFooterBlock(text(FOOTER, 0), text(FOOTER, 1)) : null;
    }

    public TlvAuthBlock getAuthBlock() {
        return has(AUTH) ? new TlvAuthBlock(text(AUTH, 0)) : null;
    }

    public TlvRecord getRecord() {
        return has(RECORD) ? new TlvRecord(text(RECORD, 0), text(RECORD, 1), number(RECORD, 2)) : null;
    }

    public TlvDeviceBlock getDeviceBlock() {
        return has(DEVICE) ? new TlvDeviceBlock(text(DEVICE, 0), text(DEVICE, 1), number(DEVICE, 2)) : null;
    }

    public TlvRawBytes getRawBytes() {
        // The first field is handed over as raw bytes, not decoded as text.
        return has(RAW) ? new TlvRawBytes(tlvs.get(RAW).get(0)) : null;
    }

    public TlvCaptchaInfo getCaptchaInfo() {
        return has(CAPTCHA) ? new TlvCaptchaInfo(text(CAPTCHA, 0)) : null;
    }

    public TlvSignatureBlock getSignatureBlock() {
        return has(SIGNATURE) ? new TlvSignatureBlock(text(SIGNATURE, 0)) : null;
    }

    public TlvVersion getVersion() {
        return has(VERSION) ? new TlvVersion(number(VERSION, 0), number(VERSION, 1)) : null;
    }

    public TlvSmsInfo getSmsInfo() {
        return has(SMS) ? new TlvSmsInfo(text(SMS, 0), number(SMS, 1), text(SMS, 2), text(SMS, 3), text(SMS, 4),
                text(SMS, 5)) : null;
    }

    public TlvSmsInfo getTokenInfo() {
        // Only the first field is read; the other values are 0 or null.
        return has(TOKEN) ? new TlvSmsInfo(text(TOKEN, 0), 0, null, null, null, null) : null;
    }

    public TlvStatusInfo getStatusInfo() {
        return has(STATUS) ? new TlvStatusInfo(text(STATUS, 0)) : null;
    }

    public TlvSecretBlock getSecretBlock() {
        return has(SECRET) ? new TlvSecretBlock(text(SECRET, 0)) : null;
    }

    public TlvPinInfo getPinInfo() {
        return has(PIN) ? new TlvPinInfo(text(PIN, 0)) : null;
    }

    public TlvStatusInfo getUploadFlag() {
        return has(UPLOAD_FLAG) ? new TlvStatusInfo(text(UPLOAD_FLAG, 0)) : null;
    }

    public TlvStatusInfo getUploadCode() {
        return has(UPLOAD_CODE) ? new TlvStatusInfo(text(UPLOAD_CODE, 0)) : null;
    }

    public TlvStatusInfo getCheckInfo() {
        return has(CHECK) ? new TlvStatusInfo(text(CHECK, 0)) : null;
    }
}
