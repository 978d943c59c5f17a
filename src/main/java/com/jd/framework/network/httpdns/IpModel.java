/*
 * Holds a host, an IP, a ttl kept as a string and an update time, all fixed at construction; with
 * only getters, changing a value means making a new model.
 */
package com.jd.framework.network.httpdns;

public class IpModel {
    private final String host;
    private final String ip;
    private final String ttl;
    private final long updateTime;

    public IpModel(String host, String ip, String ttl, long updateTime) {
        this.host = host;
        this.ip = ip;
        this.ttl = ttl;
        this.updateTime = updateTime;
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return ip;
    }

    public String getTtl() {
        return ttl;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
