package jd.wjlogin_sdk.login;

import java.nio.ByteBuffer;

import jd.wjlogin_sdk.model.DeviceInfo;
import jd.wjlogin_sdk.tlvtype.TlvBundle;

/**
 * A reply: a status byte (0 is success), the 4-byte sequence of the request it answers, then TLVs.
 */
public class ResponsePacket {
    private final DeviceInfo header;
    private final TlvBundle bundle;

    public ResponsePacket(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        header = new DeviceInfo(buffer.get(), buffer.getInt());
        bundle = new TlvBundle(buffer);
    }

    public DeviceInfo getDeviceInfo() {
        return header;
    }

    public TlvBundle getTlvBundle() {
        return bundle;
    }
}
