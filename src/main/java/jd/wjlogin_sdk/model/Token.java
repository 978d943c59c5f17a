package jd.wjlogin_sdk.model;

/**
 * A token value returned by a QR or secure login.
 */
public class Token {
    private String value;

    public void setValue(String value) { this.value = value; }
}
