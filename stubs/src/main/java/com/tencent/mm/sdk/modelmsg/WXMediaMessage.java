package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the old WeChat SDK's message: a media object with title, description and thumbnail.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
