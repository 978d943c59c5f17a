package jd.wjlogin_sdk.tlvtype;

/**
 * A verification code from the server (url holds its image in Base64, mimeType the answer), or a url and a number.
 */
public class TlvRecord {
    private final String url;
    private final String mimeType;
    private final int code;

    public TlvRecord(String url, String mimeType, int code) {
        this.url = url;
        this.mimeType = mimeType;
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getCode() {
        return code;
    }
}
