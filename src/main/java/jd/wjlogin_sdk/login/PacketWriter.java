/*
 * Builds login requests for RequestPacket: createHeader makes the fixed header passed to
 * setHeader, and each write method turns typed values into one TLV whose fields are strings, so
 * numbers travel as decimal text. Each write call appends, so the order of calls is the order of
 * TLVs in the packet, and calling one twice writes its type twice.
 */
package jd.wjlogin_sdk.login;

import java.nio.ByteBuffer;

import jd.wjlogin_sdk.model.DeviceInfo;
import jd.wjlogin_sdk.model.Message2;
import jd.wjlogin_sdk.model.Property;
import jd.wjlogin_sdk.model.ServerInfo;
import jd.wjlogin_sdk.tlvtype.tlv_0x4;

/**
 * Writes a request's header (command, sub-command, app id, sequence) and its TLVs.
 */
public class PacketWriter {
    /**
     * Request TLV types, kept apart from the reply types in TlvBundle, which start at 0x81.
     */
    public static final int ACCOUNT = 0x01, APP_INFO = 0x02, ACCOUNT_ID = 0x03, GUID = 0x04, PIN = 0x05, A2 = 0x06,
            CREDENTIAL = 0x07, QR_KEY = 0x08, ATTACHMENT = 0x09, ACCOUNT_NAME = 0x0A, REPORT = 0x0B, TOKEN = 0x0C,
            QR_TYPE = 0x0D, APP_PARAM = 0x0E, ONLINE = 0x0F, MESSAGE = 0x10, PROPERTY = 0x11;

    public static byte[] createHeader(short cmd, short subCmd, ServerInfo appInfo, int sequence) {
        // ByteBuffer writes big-endian, so cmd 1, subCmd 2, app code 3 and sequence 4 give 00 01
        // 00 02 00 03 00 00 00 04, ten bytes in all.
        return ByteBuffer.allocate(10).putShort(cmd).putShort(subCmd).putShort(appInfo.getCode()).putInt(sequence)
                .array();
    }

    public static void writeAccount(RequestPacket packet, String username, String password) {
        packet.addTlv(ACCOUNT, username, password);
    }

    public static void writeAppInfo(RequestPacket packet, ServerInfo appInfo, DeviceInfo device) {
        // Ten fields in a fixed order that the server reads by position, so inserting or
        // reordering one shifts all that follow; null strings become empty fields in addTlv.
        packet.addTlv(APP_INFO, appInfo.getName(), appInfo.getUrl(), appInfo.getToken(), appInfo.getNickname(),
                appInfo.getAvatar(), appInfo.getRegion(), appInfo.getLocale(), String.valueOf(appInfo.getFlags()),
                String.valueOf(device.getChannel()), String.valueOf(device.getHeight()));
    }

    public static void writeGuid(RequestPacket packet, tlv_0x4 guid) {
        // With no GUID the TLV is still sent, as two empty fields.
        packet.addTlv(GUID, guid == null ? "" : guid.getStrHexVer(), guid == null ? "" : guid.getstrHexGuid());
    }

    public static void writeAccountId(RequestPacket packet, String accountId) {
        packet.addTlv(ACCOUNT_ID, accountId);
    }

    public static void writePin(RequestPacket packet, String pin) {
        packet.addTlv(PIN, pin);
    }

    public static void writeA2(RequestPacket packet, String a2) {
        packet.addTlv(A2, a2);
    }

    public static void writeCredential(RequestPacket packet, String credential) {
        packet.addTlv(CREDENTIAL, credential);
    }

    public static void writeQrKey(RequestPacket packet, String key) {
        packet.addTlv(QR_KEY, key);
    }

    public static void writeAttachment(RequestPacket packet, String mimeType, String url) {
        packet.addTlv(ATTACHMENT, mimeType, url);
    }

    public static void writeAccountName(RequestPacket packet, String account) {
        packet.addTlv(ACCOUNT_NAME, account);
    }

    public static void writeReport(RequestPacket packet, int elapsedMs, byte status) {
        // A byte prints signed, so a status of (byte) 0xFF is sent as "-1".
        packet.addTlv(REPORT, String.valueOf(elapsedMs), String.valueOf(status));
    }

    public static void writeToken(RequestPacket packet, String token) {
        packet.addTlv(TOKEN, token);
    }

    public static void writeQrType(RequestPacket packet, byte type, int identifier) {
        packet.addTlv(QR_TYPE, String.valueOf(type), String.valueOf(identifier));
    }

    public static void writeAppParam(RequestPacket packet, String param) {
        packet.addTlv(APP_PARAM, param);
    }

    public static void writeOnlineStatus(RequestPacket packet, byte status) {
        packet.addTlv(ONLINE, String.valueOf(status));
    }

    public static void writeMessage(RequestPacket packet, Message2 message) {
        // Fields are the type as signed decimal, the text, then the code; a null text gives an
        // empty field.
        packet.addTlv(MESSAGE, String.valueOf(message.getType()), message.getMessage(),
                String.valueOf(message.getCode()));
    }

    public static void writeProperty(RequestPacket packet, Property property) {
        // String.valueOf gives the text "null" for a null property rather than an empty field.
        packet.addTlv(PROPERTY, String.valueOf(property));
    }
}
