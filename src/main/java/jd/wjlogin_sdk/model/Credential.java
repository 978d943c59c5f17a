package jd.wjlogin_sdk.model;

/**
 * What a login needing more verification hands back: an account id (jump token) and a secret (the page url).
 */
public class Credential {
    private String accountId;
    private String secret;

    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getSecret() { return secret; }
    public void setSecret(String secret) { this.secret = secret; }
}
