package jd.wjlogin_sdk.tlvtype;

/**
 * The A2 ticket of a login.
 */
public class TlvSignatureBlock {
    private final String a2;

    public TlvSignatureBlock(String a2) {
        this.a2 = a2;
    }

    public String getA2() {
        return a2;
    }
}
