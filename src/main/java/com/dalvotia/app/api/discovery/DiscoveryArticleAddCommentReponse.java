package com.dalvotia.app.api.discovery;

/**
 * Answer of addComment: success when code and errType are both "0"; errType "10" asks for a captcha.
 */
public class DiscoveryArticleAddCommentReponse {
    public String code;
    public String errType;
    public String msg;
    public DiscoveryComment commentInfo;
}
