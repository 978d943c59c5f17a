package jd.wjlogin_sdk.model;

/**
 * A reply's status: its type (the status byte), the message to show and an optional code.
 */
public class ResponseHeader {
    private byte type;
    private String message;
    private int code;

    public byte getType() { return type; }
    public void setType(byte type) { this.type = type; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
}
