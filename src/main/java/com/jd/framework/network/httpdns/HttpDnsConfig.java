package com.jd.framework.network.httpdns;

public class HttpDnsConfig {
    /** The httpdns service; DNSUtil.setDnsVip points it elsewhere. */
    public static String REQUEST_URL = "http://httpdns.m.retail.example/d";
}
