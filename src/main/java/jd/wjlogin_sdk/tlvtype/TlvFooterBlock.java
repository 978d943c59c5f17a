package jd.wjlogin_sdk.tlvtype;

/**
 * A refusal's messages: the one to show, else the default one.
 */
public class TlvFooterBlock {
    private final String displayMessage;
    private final String defaultMessage;

    public TlvFooterBlock(String displayMessage, String defaultMessage) {
        this.displayMessage = displayMessage;
        this.defaultMessage = defaultMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }
}
