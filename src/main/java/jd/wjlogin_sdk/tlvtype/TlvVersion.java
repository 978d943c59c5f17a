package jd.wjlogin_sdk.tlvtype;

/**
 * The A2 ticket's refresh time and time-out, in seconds.
 */
public class TlvVersion {
    private final int refreshTime;
    private final int timeOut;

    public TlvVersion(int refreshTime, int timeOut) {
        this.refreshTime = refreshTime;
        this.timeOut = timeOut;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public int getTimeOut() {
        return timeOut;
    }
}
