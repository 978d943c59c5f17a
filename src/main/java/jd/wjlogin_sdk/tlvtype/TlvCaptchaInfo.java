package jd.wjlogin_sdk.tlvtype;

/**
 * A text value of a reply.
 */
public class TlvCaptchaInfo extends TlvStatusInfo {
    public TlvCaptchaInfo(String value) {
        super(value);
    }
}
