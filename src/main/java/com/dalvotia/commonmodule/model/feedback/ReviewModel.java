/*
 * Reads one review from a JSON object and stores the two image prefixes the caller passes in next
 * to the picture paths, so each path can later be joined to either prefix. Apart from picUrls,
 * every field is set on each parse.
 */
package com.dalvotia.commonmodule.model.feedback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** One product review; its pictures are paths under the reply's image prefixes. */
public class ReviewModel implements Serializable {
    private int star;
    private String content;
    private String userName;
    private int userLevel;
    private long createTime;
    private ArrayList<String> picUrls;
    private String imgPrefix;
    private String thumbnailImgPrefix;

    /**
     * The prefixes are stored exactly as passed, even when null, before any key is read. picUrls
     * is created only when "pic_urls" is an array. For example, an absent key leaves getPicUrls
     * returning null, while [] gives an empty list of size 0.
     */
    public void parse(JSONObject json, String imgPrefix, String thumbnailImgPrefix) {
        this.imgPrefix = imgPrefix;
        this.thumbnailImgPrefix = thumbnailImgPrefix;
        star = json.optInt("star");
        content = json.optString("content");
        userName = json.optString("user_name");
        userLevel = json.optInt("user_level");
        createTime = json.optLong("create_time");
        JSONArray pics = json.optJSONArray("pic_urls");
        if (pics != null) {
            picUrls = new ArrayList<String>();
            for (int i = 0; i < pics.length(); i++) {
                // optString turns each entry into text, so a non-string path entry is still kept
                // as a string.
                picUrls.add(pics.optString(i));
            }
        }
    }

    public int getStar() {
        return star;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ArrayList<String> getPicUrls() {
        return picUrls;
    }

    public String getImgPrefix() {
        return imgPrefix;
    }

    public String getThumbnailImgPrefix() {
        return thumbnailImgPrefix;
    }
}
