package com.jd.framework.network.toolbox;

public class JDVolley {
    /** File downloads go through OkHttp when set, else through HttpURLConnection. */
    public static boolean isUseOkHttp = false;
}
