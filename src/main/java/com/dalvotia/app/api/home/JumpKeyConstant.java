/*
 * Names string constants for jumpKey values, two of them labelled as article keys.
 */
package com.dalvotia.app.api.home;

public class JumpKeyConstant {
    public static final String KEY_ARTICLE_1 = "discover";
    public static final String KEY_ARTICLE_2 = "topic";
    public static final String KEY_WEB = "web";
    public static final String KEY_SKU = "item";
    public static final String KEY_MINE = "mine";
    public static final String KEY_LIVE = "live";
}
