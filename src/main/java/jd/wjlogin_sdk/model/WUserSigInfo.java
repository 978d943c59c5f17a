/*
 * Serializable record of one sign-in; the A2 create time is kept as epoch milliseconds rather than
 * as a Date, with 0 meaning unset.
 */
package jd.wjlogin_sdk.model;

import java.io.Serializable;
import java.util.Date;

/**
 * The stored sign-in: account, password (kept only when asked), pin (hex), the A2 ticket and its times in seconds.
 */
public class WUserSigInfo implements Serializable {
    private String account;
    private String pwd;
    private String pin;
    private String a2;
    private int a2RefreshTime;
    private int a2TimeOut;
    /**
     * 0 means no date, so a Date at the epoch itself would read back as null.
     */
    private long a2CreateTime;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public String getPin() { return pin; }
    public void setPin(String pin) { this.pin = pin; }
    public String getA2() { return a2; }
    public void setA2(String a2) { this.a2 = a2; }
    public int getA2RefreshTime() { return a2RefreshTime; }
    public void setA2RefreshTime(int a2RefreshTime) { this.a2RefreshTime = a2RefreshTime; }
    public int getA2TimeOut() { return a2TimeOut; }
    public void setA2TimeOut(int a2TimeOut) { this.a2TimeOut = a2TimeOut; }
    /**
     * Each call builds a new Date, so changing the returned one leaves the stored time unchanged.
     */
    public Date getA2CreateDate() { return a2CreateTime == 0 ? null : new Date(a2CreateTime); }
    /**
     * Passing null clears the time back to 0.
     */
    public void setA2CreateDate(Date date) { a2CreateTime = date == null ? 0 : date.getTime(); }
}
