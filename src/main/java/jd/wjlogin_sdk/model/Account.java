package jd.wjlogin_sdk.model;

/**
 * An account name and password that the server offers back.
 */
public class Account {
    private String username;
    private String password;

    public void setUsername(String username) { this.username = username; }
    public void setPassword(String password) { this.password = password; }
}
