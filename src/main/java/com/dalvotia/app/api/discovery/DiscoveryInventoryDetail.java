/*
 * Model of an inventory detail reply: header text and images, the inventory's skus, and
 * recommended inventories.
 */
package com.dalvotia.app.api.discovery;

import java.util.List;

/**
 * Answer of getJdDiscoveryInventoryDetail: an inventory ("清单") of skus.
 */
public class DiscoveryInventoryDetail {
    public Content data;

    public static class Content {
        public String id;
        public String mainTitle;
        public String desc;
        public String authorName;
        public String authorPic;
        public String imghost;
        public String inventoryImg;
        public String shareImage;
        public List<Sku> skus;
        public List<RecommendInventory> recommend;
    }

    public static class Sku {
        public String img;
        public String title;
        public String price;
        public String sku;
    }

    /**
     * A recommended entry has no image fields and no skus, only text, a view count and summary
     * lines.
     */
    public static class RecommendInventory {
        public String id;
        public String mainTitle;
        public String desc;
        public String authorName;
        public int pageView;
        public List<String> summaryList;
    }
}
