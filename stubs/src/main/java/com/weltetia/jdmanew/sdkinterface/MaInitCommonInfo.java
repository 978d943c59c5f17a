// Stand-in for the jdmanew analytics SDK (not served): the app-wide values sent with each report.
package com.weltetia.jdmanew.sdkinterface;

import java.util.HashMap;

public class MaInitCommonInfo {
    public String uuid;
    public String siteId;
    public String osPlant;
    public String appVersion;
    public String appVersionC;
    public String appBuild;
    public String channelInfo;
    public String itemId;
    public HashMap<String, String> map;
}
