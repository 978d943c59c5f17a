package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the old WeChat SDK's image object.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    private String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
