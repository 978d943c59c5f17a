package com.dalvotia.app.api.discovery;

/**
 * Answer of iLikeIt: data.cnt is the new like count.
 */
public class DiscoveryArticlePostUpReponse {
    public int code;
    public Data data;

    public static class Data {
        public int cnt;
    }
}
