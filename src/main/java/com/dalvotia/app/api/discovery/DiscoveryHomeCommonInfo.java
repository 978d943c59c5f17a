package com.dalvotia.app.api.discovery;

import java.util.List;

/**
 * One row of a discovery list: an article, or an inventory when type is "inventory".
 */
public class DiscoveryHomeCommonInfo {
    public String id;
    public String articleId;
    public String type;
    public String title;
    public String mainTitle;
    public String authorName;
    public String summary;
    public String desc;
    public String showTime;
    public int pageView;
    public String indexImage;
    public List<String> summaryList;
    public int goodsNum;
    public int videoFlag;
}
