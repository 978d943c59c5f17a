package jd.wjlogin_sdk.model;

/**
 * A message sent to the server; it carries the same fields as a reply header.
 */
public class Message2 extends ResponseHeader {
}
