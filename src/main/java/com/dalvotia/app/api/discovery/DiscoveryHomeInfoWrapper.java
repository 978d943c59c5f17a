package com.dalvotia.app.api.discovery;

import com.dalvotia.app.api.model.base.JDBaseData;

import java.util.List;

/**
 * A page of a discovery list: paged by page and offSetInvt (home) or by the article times (channels).
 */
public class DiscoveryHomeInfoWrapper extends JDBaseData {
    public int totalPage;
    public String offSetInvt;
    public String topArticleTime;
    public String endArticleTime;
    public List<DiscoveryHomeCommonInfo> content;
}
