/*
 * Public fields for one app's icon URL, label, description and WapUrl, with no behaviour.
 */
package com.dalvotia.module.appinfo.model;

public class AppInfo
{
    public String mIconUrl;
    public String mLabel;
    public String mDesc;
    public String mWapUrl;
}
