package jd.wjlogin_sdk.tlvtype;

/**
 * The account's pin, in hex.
 */
public class TlvPinInfo {
    private final String pin;

    public TlvPinInfo(String pin) {
        this.pin = pin;
    }

    public String getPin() {
        return pin;
    }
}
