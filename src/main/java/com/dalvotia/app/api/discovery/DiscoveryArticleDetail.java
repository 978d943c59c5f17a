/*
 * Model of an article detail reply. Content holds display fields, like and comment counts, body
 * blocks, recommended skus and similar articles.
 */
package com.dalvotia.app.api.discovery;

import java.util.List;

/**
 * Answer of getJdDiscoveryArticleDetail; subCode other than 0 means the article is gone.
 */
public class DiscoveryArticleDetail {
    public int subCode;
    public Content data;

    public static class Content {
        public String id;
        public String title;
        public String imghost;
        public String indexImage;
        public String shareImage;
        public String authorPic;
        public String authorName;
        public int hasLiked;
        public int likeNum;
        public int commentNum;
        /**
         * The blocks are kept in reply order.
         */
        public List<ContentDes> description;
        public List<SkuDes> recommendSkus;
        public List<similarItem> similarArticle;
    }

    /**
     * A block of the article: type 1 text, 2 image, 3 product, 5 sku, 6 three skus, 7 video.
     */
    public static class ContentDes {
        /**
         * The type is a String holding the numeric codes listed above.
         */
        public String type;
        /**
         * content is left as Object, so a reader must cast it according to type.
         */
        public Object content;
    }

    public static class SkuDes {
        public String img;
        public String price;
        public String skuId;
    }

    public static class similarItem {
        public String articleId;
        public String showTime;
        public String title;
        public String summary;
        public String authorName;
        public String indexImage;
        public int pageView;
    }
}
