package com.dalvotia.app.api.live;

/**
 * 直播间留言消息
 */
public class LiveroomCommentMsg {
    /**
     * 留言内容
     */
    public String content;

    /**
     * 用户
     */
    public String user;

    /**
     * 是否是主播
     */
    public boolean isAnchor;

    /**
     * 类型
     */
    public int type;

    /**
     * 文本
     */
    public String text;
}
