package jd.wjlogin_sdk.tlvtype;

/**
 * A text value of a reply.
 */
public class TlvSecretBlock extends TlvStatusInfo {
    public TlvSecretBlock(String value) {
        super(value);
    }
}
