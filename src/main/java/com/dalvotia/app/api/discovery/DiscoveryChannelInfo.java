package com.dalvotia.app.api.discovery;

import java.io.Serializable;

/**
 * One discovery channel (a tab of the discovery list).
 */
public class DiscoveryChannelInfo implements Serializable {
    public int id;
    public String name;
}
