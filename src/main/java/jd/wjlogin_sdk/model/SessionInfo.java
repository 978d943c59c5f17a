/*
 * Plain holder of a token session; it carries the same six values as TlvSmsInfo plus extra, which
 * has no counterpart there.
 */
package jd.wjlogin_sdk.model;

/**
 * The token session handed out with a quick, token or bind login.
 */
public class SessionInfo {
    private String token;
    /**
     * Held as a long, while the matching TlvSmsInfo value is parsed as an int, so any value from a
     * reply fits here, and 0 stands where a reply had none.
     */
    private long expireTime;
    private String refreshToken;
    private String scope;
    private String openId;
    private String type;
    private String extra;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public long getExpireTime() { return expireTime; }
    public void setExpireTime(long expireTime) { this.expireTime = expireTime; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
    public String getScope() { return scope; }
    public void setScope(String scope) { this.scope = scope; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
}
