/*
 * The channel list is an ArrayList, the type JumpRouter.openChannelList puts into its intent.
 */
package com.dalvotia.app.api.discovery;

import java.util.ArrayList;

/**
 * Answer of getJdDiscoveryChannelList.
 */
public class DiscoveryChannelInfoWrapper {
    public ArrayList<DiscoveryChannelInfo> articleType;

    @Override
    public String toString() {
        return "DiscoveryChannelInfoWrapper{articleType=" + articleType + "}";
    }
}
