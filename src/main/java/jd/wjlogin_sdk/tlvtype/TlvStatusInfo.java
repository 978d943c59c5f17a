package jd.wjlogin_sdk.tlvtype;

/**
 * A text value of a reply.
 */
public class TlvStatusInfo {
    private final String value;

    public TlvStatusInfo(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
