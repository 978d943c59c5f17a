package jd.wjlogin_sdk.tlvtype;

/**
 * A notice that replaces a refusal's message.
 */
public class TlvAuthBlock {
    private final String message;

    public TlvAuthBlock(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
