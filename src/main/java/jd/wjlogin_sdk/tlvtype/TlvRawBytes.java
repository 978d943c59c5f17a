package jd.wjlogin_sdk.tlvtype;

/**
 * Raw bytes of a reply.
 */
public class TlvRawBytes {
    private final byte[] value;

    public TlvRawBytes(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }
}
