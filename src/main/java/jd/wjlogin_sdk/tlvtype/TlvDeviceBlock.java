package jd.wjlogin_sdk.tlvtype;

/**
 * A number from the server, with a url and type.
 */
public class TlvDeviceBlock extends TlvRecord {
    public TlvDeviceBlock(String url, String mimeType, int code) {
        super(url, mimeType, code);
    }
}
