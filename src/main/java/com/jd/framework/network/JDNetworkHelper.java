package com.jd.framework.network;

/**
 * Holds the one request queue of the process, set up once at start.
 */
public class JDNetworkHelper {
    private static JDRequestQueue globalQueue;

    public static void setup(JDRequestQueue queue) {
        globalQueue = queue;
    }

    public static JDRequestQueue getGlobalJDRequestQueue() {
        return globalQueue;
    }
}
