package jd.wjlogin_sdk.model;

/**
 * An opaque quick-login property; the app hands it on as it got it.
 */
public class Property {
}
