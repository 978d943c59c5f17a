/*
 * App identity that PacketWriter copies into every request: code fills the two-byte app slot of
 * the header, and the text fields plus flags become the APP_INFO TLV.
 */
package jd.wjlogin_sdk.model;

/**
 * The app's identity sent with every login request: app id, system, versions, screen, device id.
 */
public class ServerInfo {
    /**
     * Written into the header as a raw short, not as text.
     */
    private short code;
    /**
     * This and the next six text fields are sent as APP_INFO fields one to seven, in declaration
     * order; null ones go as empty fields.
     */
    private String name;
    private String url;
    private String token;
    private String nickname;
    private String avatar;
    private String region;
    private String locale;
    /**
     * Sent as decimal text after locale, the eighth APP_INFO field.
     */
    private int flags;

    public short getCode() { return code; }
    public void setCode(short code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }
    public int getFlags() { return flags; }
    public void setFlags(int flags) { this.flags = flags; }
}
