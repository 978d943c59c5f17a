package com.dalvotia.app.api.discovery;

/**
 * A comment on an article; offset is the cursor of the next page.
 */
public class DiscoveryComment {
    public String avatar;
    public String author;
    public String content;
    public String publishTime;
    public long offset;
}
