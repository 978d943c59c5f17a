package jd.wjlogin_sdk.model;

import android.util.Base64;

/**
 * A verification code: url holds the server's code image (Base64 of a PNG), mimeType the code the user types.
 */
public class Attachment {
    private String url;
    private String mimeType;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }

    public byte[] getImage() {
        return url == null ? new byte[0] : Base64.decode(url, Base64.NO_WRAP);
    }
}
