package oicq.wlogin_sdk.request;

/**
 * Stand-in for the wtlogin SDK's ticket (oicq.wlogin_sdk, QQ sign-in): its signature bytes, empty here.
 */
public class Ticket {
    public byte[] _sig = new byte[0];
}
