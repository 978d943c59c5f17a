/*
 * Immutable token-session value built by TlvBundle: getSmsInfo fills all six values from the SMS
 * TLV's fields in order, while getTokenInfo sets only the token.
 */
package jd.wjlogin_sdk.tlvtype;

/**
 * A token session.
 */
public class TlvSmsInfo {
    private final String token;
    /**
     * Parsed from field 1 with Integer.parseInt, so it stays within int range; an empty or absent
     * field gives 0.
     */
    private final long expireTime;
    private final String refreshToken;
    private final String scope;
    private final String openId;
    private final String type;

    public TlvSmsInfo(String token, long expireTime, String refreshToken, String scope, String openId, String type) {
        this.token = token;
        this.expireTime = expireTime;
        this.refreshToken = refreshToken;
        this.scope = scope;
        this.openId = openId;
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public String getOpenId() {
        return openId;
    }

    public String getType() {
        return type;
    }
}
