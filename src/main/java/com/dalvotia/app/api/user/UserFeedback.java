/*
 * Plain feedback entry with its reply; every field, including both times and images, is a String.
 */
package com.dalvotia.app.api.user;

public class UserFeedback {
    public String uid;
    public String rid;
    public String type;
    public String content;
    public String replyContent;
    public String replyName;
    public String replyTime;
    public String time;
    public String phone;
    public String images;
}
