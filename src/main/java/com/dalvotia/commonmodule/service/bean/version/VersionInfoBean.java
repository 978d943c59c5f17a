package com.dalvotia.commonmodule.service.bean.version;

/** Request parameters; BeanToMap sends each getter under its field name. */
public class VersionInfoBean {
    private String channel;
    private String v;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
