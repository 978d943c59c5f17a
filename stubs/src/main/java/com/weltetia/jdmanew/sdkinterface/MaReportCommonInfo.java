// Stand-in for the jdmanew analytics SDK (not served): the values of one report.
package com.weltetia.jdmanew.sdkinterface;

import com.weltetia.jdmanew.JDMaUtils;

public class MaReportCommonInfo {
    public JDMaUtils.LogType bussinessType;
    public String pin;
    public String lon;
    public String lat;
    public String uidCat;
    public String curPage;
    public String lastPage;
    public String interfParam;
    public String referParam;
    public String loadTime;
    public String skuId;
    public String ordId;
    public String shopId;
    public String clickId;
    public String clickParam;
    public String targetPage;
}
