/*
 * Builds the scrolling page for one discovery article as a RecyclerView adapter. Position 0 is a
 * header and positions 1 to n follow the n entries of article.data.description. After them come a
 * recommended-products row and a comment header, then up to three comments with an empty row or a
 * 'more' row, then similar articles and a bottom bar. getItemCount and getItemViewType derive this
 * layout from n and the comment count; onCreateViewHolder makes a holder per type, and
 * onBindViewHolder fills it by the holder's class. The constructor scans the description once for
 * image URLs and the first text, which openImage and getFirstText use later.
 */
package com.dalvotia.app.ui.discovery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.dalvotia.R;
import com.dalvotia.analytics.PvCodes;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.discovery.DiscoveryArticleDetail;
import com.dalvotia.app.api.discovery.DiscoveryComment;
import com.dalvotia.app.ui.discovery.FullScreenPlayerActivity;
import com.dalvotia.app.ui.discovery.comment.BottomViewHolder;
import com.dalvotia.app.ui.discovery.comment.CommentFooterViewHolder;
import com.dalvotia.app.ui.discovery.comment.CommentHeaderViewHolder;
import com.dalvotia.app.ui.discovery.comment.CommentViewHolder;
import com.dalvotia.app.ui.discovery.comment.EmptyCommentViewHolder;
import com.dalvotia.app.utils.ImageRatioUtils;
import com.dalvotia.app.utils.ScreenUtils;
import com.dalvotia.app.widgets.JdDraweeView;
import com.dalvotia.app.widgets.TypefaceUtils;
import com.dalvotia.app.widgets.video.TextureVideoView;
import com.jd.kepler.nativelib.KeplerApi;
import com.jd.kepler.nativelib.module.product.ui.ImageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * get the article content and show it
 */

public class ArticleDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source of every row: data.description gives rows 1 to n, and data.imghost is put in front of
     * every relative image path before it is shown.
     */
    DiscoveryArticleDetail article;
    private Context context;
    /**
     * Held by reference from the constructor, so changes made by addComment or by the caller
     * change getItemCount and the comment rows on the next layout; at most three are ever shown.
     */
    private List<DiscoveryComment> comments;
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; the
     * description types 1, 2, 3, 5, 6 and 7 carry the same numbers as the ContentDes.type strings
     * they stand for, and the page-level types use 20 and up so they never collide with those.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_PRODUCT = 3;
    private static final int TYPE_VIDEO = 7;
    private static final int TYPE_RECOMMEND_SKUS = 20;
    private static final int TYPE_SKU = 5;
    private static final int TYPE_SKU_GROUP = 6;


    private static final int TYPE_SIMILAR_ARTICLES = 21;

    /**
     * Fallback type: a description entry with an unlisted type string and a recommended-products
     * slot with no products both become this blank row, so the position count stays the same.
     */
    private static final int TYPE_SPACER = 30;

    /**
     * The comment block uses four types: a header that is always present, up to three comment
     * rows, and then either a 'more' row (more than three comments) or a single empty row (no
     * comments).
     */
    private static final int TYPE_COMMENT_HEADER = 22;
    private static final int TYPE_COMMENT = 23;
    private static final int TYPE_COMMENT_MORE = 24;
    private static final int TYPE_COMMENT_EMPTY = 25;

    private static final int TYPE_BOTTOM_BAR = 26;

    private LayoutInflater inflater;
    /**
     * Set only by collectContent and read through getFirstText.
     */
    private String firstText;
    private String showTime = "";
    /**
     * Filled once by collectContent and read only by openImage: its keys, in insertion order,
     * become the gallery list and its values give the starting index.
     */
    private Map<String, Integer> imageIndexes = new LinkedTreeMap<>();
    /**
     * Belongs to this adapter instance. It marks the single holder allowed to
     * play, and a tap on another holder stops it first.
     */
    private VideoViewHolder currentVideoHolder = null;

    /**
     * collectContent runs before context is stored, which works because it only reads article. It
     * walks article.data.description with no null checks, so the article, its data and its
     * description must all be non-null when the adapter is built.
     */
    public ArticleDetailAdapter(Context context, DiscoveryArticleDetail article,String showTime,List<DiscoveryComment> comments) {
        inflater = LayoutInflater.from(context);
        this.article = article;
        collectContent();
        this.context = context;
        this.showTime = showTime;
        this.comments = comments;
    }
    /**
     * Inserts at index 0, so the new comment becomes the first comment row and pushes the third
     * shown one out once more than three exist. No notify method is called here, so the caller
     * must tell RecyclerView about the change; the list must be non-null.
     */
    public void addComment(DiscoveryComment comment){
        comments.add(0, comment);
    }

    /**
     * Runs once, from the constructor; later changes to the description are not seen by
     * imageIndexes or firstText.
     */
    private void collectContent() {
        int i = 0;
        boolean gotFirstText = false;
        for (DiscoveryArticleDetail.ContentDes item : article.data.description) {
            // record image
            if (item.type.equals("2")) {
                // The key is the full URL, built the same way as in the image binding, so
                // openImage can find it. i counts distinct image URLs, giving each one its
                // zero-based order among them; a repeated URL keeps its first index.
                // LinkedTreeMap keeps insertion order, so keySet lists them in that same order.
                String imageKey = article.data.imghost + (String) item.content;
                if (!imageIndexes.containsKey(imageKey)) {
                    imageIndexes.put(imageKey, i);
                    i++;
                }
            }
            // Every text entry is written to firstText until a non-empty one has been seen, so
            // firstText ends as the first non-empty text. For texts "", "hello", "world" it is
            // "hello". If all text entries are empty it holds the last of them, and with no text
            // entries it stays null.
            if (item.type.equals("1") && !gotFirstText) {
                firstText = (String) item.content;
                if (TextUtils.isEmpty(firstText)) {
                    gotFirstText = false;
                }
                else {
                    gotFirstText = true;
                }
            }
        }
    }

    public String getFirstText() {
        return firstText;
    }

    /**
     * Makes one holder per type id from getItemViewType, inflating a layout for the article rows.
     * The four comment holders and the bottom-bar holder take the parent itself instead of a view
     * inflated here. A type not listed gives null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder vh = null;
        if (type == TYPE_HEADER) {
            View userView = inflater.inflate(R.layout.listitem_jddiscovery_article_detail_type0, viewGroup, false);
            vh = new HeaderViewHolder(userView);
        }
        else if (type == TYPE_TEXT) {
            View userView = inflater.inflate(R.layout.listitem_jddiscovery_article_detail_type1, viewGroup, false);
            vh = new TextViewHolder(userView);
        }
        else if (type == TYPE_IMAGE) {
            View userView = inflater.inflate(R.layout.listitem_jddiscovery_article_detail_type2, viewGroup, false);
            vh = new ImageViewHolder(userView);
        }
        else if (type == TYPE_PRODUCT) {
            View userView = inflater.inflate(R.layout.listitem_jddiscovery_article_detail_type3, viewGroup, false);
            vh = new ProductViewHolder(userView);
        }
        else if (type == TYPE_VIDEO) {
            View userView = inflater.inflate(R.layout.listitem_jddiscovery_article_detail_type7, viewGroup, false);
            vh = new VideoViewHolder(userView);
        }
        else if (type == TYPE_SKU) {
            View userView = inflater.inflate(R.layout.listitem_jddiscovery_article_detail_type5, viewGroup, false);
            vh = new SkuViewHolder(userView);
        }
        else if (type == TYPE_SKU_GROUP) {
            View userView = inflater.inflate(R.layout.listitem_jddiscovery_article_detail_type6, viewGroup, false);
            vh = new ThreeSkuViewHolder(userView);
        }
        else if (type == TYPE_RECOMMEND_SKUS) {
            View userView = inflater.inflate(R.layout.listitem_jddiscovery_article_detail_type_recommendsku, viewGroup, false);
            vh = new RecommendSkuViewHolder(userView);
            // The recommended-products and similar-articles holders are marked not recyclable, so
            // RecyclerView does not put them in its recycled pool to reuse at other positions.
            vh.setIsRecyclable(false);
        }
        else if (type == TYPE_SIMILAR_ARTICLES) {
            View userView = inflater.inflate(R.layout.listitem_jddiscovery_article_detail_type_similararticle, viewGroup, false);
            vh = new SimilarArticlesViewHolder(userView);
            vh.setIsRecyclable(false);
        }else if (type == TYPE_SPACER) {
            View view = new View(viewGroup.getContext());
            // A bare full-width view 10 pixels high; nothing is bound to it.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10);
            view.setLayoutParams(params);
            vh = new SpacerViewHolder(view);
        }else if (type == TYPE_COMMENT_HEADER) {
            vh = new CommentHeaderViewHolder(viewGroup);
        }else if (type == TYPE_COMMENT) {
            vh = new CommentViewHolder(viewGroup);
        }else if (type == TYPE_COMMENT_MORE) {
            vh = new CommentFooterViewHolder(viewGroup);
        }else if (type == TYPE_COMMENT_EMPTY) {
            vh = new EmptyCommentViewHolder(viewGroup);
        }else if (type == TYPE_BOTTOM_BAR) {
            vh = new BottomViewHolder(viewGroup);
        }

        // Only the type ids above produce a holder; any other value leaves vh null.
        return vh;
    }

    /**
     * Binds by checking the holder's class rather than the view type, so it depends on
     * onCreateViewHolder having made the matching class for each type. Comment rows show a bottom
     * divider only when at least three comments exist and the comment index is 0 or 1. So with
     * three or more comments the first two shown get a divider and the third does not, and with
     * one or two comments none do.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // i == 0 时为Header

        //1. header
        //2. article.data.description
        //3. recommended skus
        //4. comments header
        //5. comments list
        //6. similar articles
        //7. bottom bar

        DiscoveryArticleDetail.Content content = article.data;
        DiscoveryArticleDetail.ContentDes item =  null;
        // Only positions 1 to n (n = description size) map to a description entry, at index i - 1;
        // for the header and every later row item stays null. Comment rows use a separate offset:
        // the first comment sits at position n + 3, so a comment row at position i shows
        // comments.get(i - n - 3). For example, with n = 4, position 7 shows comment 0 and
        // position 9 shows comment 2.
        if (i - 1 >= 0 && i - 1 < content.description.size()) {
            DiscoveryArticleDetail.ContentDes  currentItem = content.description.get(i - 1);
            item = currentItem;
        }

        if (viewHolder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) viewHolder).titleView.setText(content.title);
            ((HeaderViewHolder) viewHolder).authorNameView.setText(content.authorName);
            // showTime is applied only when non-empty; otherwise the view keeps the visibility
            // given by the layout.
            if (!TextUtils.isEmpty(showTime)) {
                ((HeaderViewHolder) viewHolder).showTimeView.setText(showTime);
                ((HeaderViewHolder) viewHolder).showTimeView.setVisibility(View.VISIBLE);
            }
            ((HeaderViewHolder) viewHolder).authorAvatarView.setImageURI(content.imghost+content.authorPic);
            ((HeaderViewHolder) viewHolder).coverView.setImageURI(content.imghost+content.indexImage);
        }
        else if (viewHolder instanceof TextViewHolder) {
            if (item != null) {
                final String itemContent = (String)item.content;
                ((TextViewHolder) viewHolder).textView.setText(itemContent);
            }
        }
        else if (viewHolder instanceof ImageViewHolder) {
            if (item != null) {
                // The aspect ratio comes from the relative path through ImageRatioUtils and is set
                // before the image URL. The click URL is built as imghost plus content, the same
                // way as the key in collectContent, which openImage relies on to find its index.
                final String value = (String)item.content;
                float ratio = ImageRatioUtils.getAspectRatio(value);
                final String imageUrl = content.imghost + value;
                ((ImageViewHolder) viewHolder).imageView.setAspectRatio(ratio);
                ((ImageViewHolder) viewHolder).imageView.setImageURI(imageUrl);
                ((ImageViewHolder) viewHolder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImage(imageUrl);
                    }
                });
            }
        }
        else if (viewHolder instanceof ProductViewHolder) {
            if (item != null) {
                // Product entries hold a Gson-parsed map; title, price, skuId and img are each
                // read as a String.
                LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) item.content;
                String title = (String)map.get("title");
                String price = (String)map.get("price");
                final String skuId = (String)map.get("skuId");
                String img = (String)map.get("img");
                // The whole row is clickable and opens the product by its skuId through openSku.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSku(skuId);
                    }
                });
                ((ProductViewHolder) viewHolder).titleView.setText(title);
                // A price of "-1" shows the no-quote text; any other value follows the
                // reference-price prefix, so "99" is shown as 参考价格: ¥99.
                if (price.equals("-1")) {
                    ((ProductViewHolder) viewHolder).priceView.setText("暂无报价");
                }
                else {
                    ((ProductViewHolder) viewHolder).priceView.setText("参考价格: ¥"+price);
                }
                ((ProductViewHolder) viewHolder).coverView.setImageURI(content.imghost+img);
            }
        }
        else if (viewHolder instanceof SkuViewHolder) {
            if (item != null) {
                LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) item.content;
                String title = (String)map.get("title");
                String price = (String)map.get("price");
                final String skuId = (String)map.get("skuId");
                String img = (String)map.get("img");
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSku(skuId);
                    }
                });
                // Same "-1" rule as the product row, but with only the ¥ prefix and no title.
                if (price.equals("-1")) {
                    ((SkuViewHolder) viewHolder).priceView.setText("暂无报价");
                }
                else {
                    ((SkuViewHolder) viewHolder).priceView.setText("¥"+price);
                }
                // Unlike the product row, a single-sku row sizes its image from the path's aspect
                // ratio before loading it.
                float ratio = ImageRatioUtils.getAspectRatio(img);
                ((SkuViewHolder) viewHolder).imageView.setAspectRatio(ratio);
                ((SkuViewHolder) viewHolder).imageView.setImageURI(content.imghost+img);

            }
        }
        else if (viewHolder instanceof ThreeSkuViewHolder) {
            if (item != null) {
                // A group entry holds a list of maps. The row is shown only when the list has at
                // least three entries, and only entries 0, 1 and 2 are read, each wired to its own
                // image, click and price. With a null list or fewer than three entries the whole
                // row is set to GONE.
                ArrayList<LinkedTreeMap<String, Object>> skuList = (ArrayList<LinkedTreeMap<String, Object>>) item.content;
                if (skuList != null && skuList.size() >= 3) {
                    // Reset to VISIBLE on every successful bind because a reused holder may have
                    // been set to GONE by the branch below.
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    String title1 = (String)skuList.get(0).get("title");
                    String price1 = (String)skuList.get(0).get("price");
                    final String skuId1 =  (String)skuList.get(0).get("skuId");
                    String img1 = (String)skuList.get(0).get("img");

                    String title2 = (String)skuList.get(1).get("title");
                    String price2 = (String)skuList.get(1).get("price");
                    final String skuId2 = (String)skuList.get(1).get("skuId");
                    String img2 = (String)skuList.get(1).get("img");

                    String title3 = (String)skuList.get(2).get("title");
                    String price3 = (String)skuList.get(2).get("price");
                    final String skuId3 = (String)skuList.get(2).get("skuId");
                    String img3 = (String)skuList.get(2).get("img");


                    ((ThreeSkuViewHolder) viewHolder).imageView1.setImageURI(content.imghost+img1);
                    ((ThreeSkuViewHolder) viewHolder).imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSku(skuId1);
                        }
                    });

                    ((ThreeSkuViewHolder) viewHolder).imageView2.setImageURI(content.imghost + img2);
                    ((ThreeSkuViewHolder) viewHolder).imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSku(skuId2);
                        }
                    });
                    ((ThreeSkuViewHolder) viewHolder).imageView3.setImageURI(content.imghost + img3);
                    ((ThreeSkuViewHolder) viewHolder).imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSku(skuId3);
                        }
                    });
                    // Each of the three prices follows the same rule: "-1" shows the no-quote
                    // text, and any other value is shown after ¥.
                    if (price1.equals("-1")) {
                        ((ThreeSkuViewHolder) viewHolder).priceView1.setText("暂无报价");
                    }
                    else {
                        ((ThreeSkuViewHolder) viewHolder).priceView1.setText("¥"+price1);
                    }
                    if (price2.equals("-1")) {
                        ((ThreeSkuViewHolder) viewHolder).priceView2.setText("暂无报价");
                    }
                    else {
                        ((ThreeSkuViewHolder) viewHolder).priceView2.setText("¥" + price2);
                    }
                    if (price3.equals("-1")) {
                        ((ThreeSkuViewHolder) viewHolder).priceView3.setText("暂无报价");
                    }
                    else {
                        ((ThreeSkuViewHolder) viewHolder).priceView3.setText("¥" + price3);
                    }
                }
                else {
                    viewHolder.itemView.setVisibility(View.GONE);
                }
            }
        }
        else if (viewHolder instanceof VideoViewHolder) {
            // The row is sized to a 16:9 box from the screen width, computed as (width * 9) / 16
            // with integer division; a width of 1080 gives 9720 / 16 = 607.
            ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
            lp.height = ScreenUtils.getScreenWidth(context) * 9/16;
            viewHolder.itemView.setLayoutParams(lp);

            // The raw map and the full preview URL are stored on the holder because its onClick
            // reads the video fields from it and passes the preview URL to the fullscreen player.
            LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) item.content;
            String videoImg = (String)map.get("videoImg");

            ((VideoViewHolder) viewHolder).previewView.setImageURI(content.imghost + videoImg);
            ((VideoViewHolder) viewHolder).videoData = map;
            ((VideoViewHolder) viewHolder).videoImageUrl = content.imghost + videoImg;

        }
        else if (viewHolder instanceof RecommendSkuViewHolder) {
            // Shows up to six products in fixed slots: slot k is filled and made visible only when
            // count >= k, so entries past the sixth are ignored. getItemViewType picks this type
            // only when the list is non-null and non-empty. Each slot logs fxGuessULikePv on
            // click; the first slot logs before opening the product and the others after.
            final List<DiscoveryArticleDetail.SkuDes> skus = content.recommendSkus;
            int count = skus.size();
            if (count == 0 ) {
                ((RecommendSkuViewHolder) viewHolder).itemView.setVisibility(View.GONE);
            }

            // Slots past count are not touched here, so they keep the visibility set by their
            // layout.
            if (count >= 1) {
                ((RecommendSkuViewHolder) viewHolder).skuImage1.setImageURI(content.imghost +skus.get(0).img);
                ((RecommendSkuViewHolder) viewHolder).skuImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatHelper.trackEvent(context, PvCodes.fxGuessULikePv, "");
                        openSku(skus.get(0).skuId);
                    }
                });
                ((RecommendSkuViewHolder) viewHolder).skuImage1.setVisibility(View.VISIBLE);
                ((RecommendSkuViewHolder) viewHolder).skuPrice1.setVisibility(View.VISIBLE);
                ((RecommendSkuViewHolder) viewHolder).skuPrice1.setText("¥"+skus.get(0).price);
            }

            if (count >= 2) {
                ((RecommendSkuViewHolder) viewHolder).skuImage2.setImageURI(content.imghost + skus.get(1).img);
                ((RecommendSkuViewHolder) viewHolder).skuImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSku(skus.get(1).skuId);
                        StatHelper.trackEvent(context, PvCodes.fxGuessULikePv, "");
                    }
                });
                ((RecommendSkuViewHolder) viewHolder).skuImage2.setVisibility(View.VISIBLE);
                ((RecommendSkuViewHolder) viewHolder).skuPrice2.setVisibility(View.VISIBLE);
                ((RecommendSkuViewHolder) viewHolder).skuPrice2.setText("¥"+skus.get(1).price);
            }

            if (count >= 3) {
                ((RecommendSkuViewHolder) viewHolder).skuImage3.setImageURI(content.imghost + skus.get(2).img);
                ((RecommendSkuViewHolder) viewHolder).skuImage3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSku(skus.get(2).skuId);
                        StatHelper.trackEvent(context, PvCodes.fxGuessULikePv, "");
                    }
                });
                ((RecommendSkuViewHolder) viewHolder).skuImage3.setVisibility(View.VISIBLE);
                ((RecommendSkuViewHolder) viewHolder).skuPrice3.setVisibility(View.VISIBLE);
                ((RecommendSkuViewHolder) viewHolder).skuPrice3.setText("¥"+skus.get(2).price);
            }

            if (count >= 4) {
                ((RecommendSkuViewHolder) viewHolder).skuImage4.setImageURI(content.imghost + skus.get(3).img);
                ((RecommendSkuViewHolder) viewHolder).skuImage4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSku(skus.get(3).skuId);
                        StatHelper.trackEvent(context, PvCodes.fxGuessULikePv, "");
                    }
                });
                ((RecommendSkuViewHolder) viewHolder).skuImage4.setVisibility(View.VISIBLE);
                ((RecommendSkuViewHolder) viewHolder).skuPrice4.setVisibility(View.VISIBLE);
                ((RecommendSkuViewHolder) viewHolder).skuPrice4.setText("¥"+skus.get(3).price);
            }

            if (count >= 5) {
                ((RecommendSkuViewHolder) viewHolder).skuImage5.setImageURI(content.imghost + skus.get(4).img);
                ((RecommendSkuViewHolder) viewHolder).skuImage5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSku(skus.get(4).skuId);
                        StatHelper.trackEvent(context, PvCodes.fxGuessULikePv, "");
                    }
                });
                ((RecommendSkuViewHolder) viewHolder).skuImage5.setVisibility(View.VISIBLE);
                ((RecommendSkuViewHolder) viewHolder).skuPrice5.setVisibility(View.VISIBLE);
                ((RecommendSkuViewHolder) viewHolder).skuPrice5.setText("¥"+skus.get(4).price);
            }

            if (count >= 6) {
                ((RecommendSkuViewHolder) viewHolder).skuImage6.setImageURI(content.imghost + skus.get(5).img);
                ((RecommendSkuViewHolder) viewHolder).skuImage6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSku(skus.get(5).skuId);
                        StatHelper.trackEvent(context, PvCodes.fxGuessULikePv, "");
                    }
                });
                ((RecommendSkuViewHolder) viewHolder).skuImage6.setVisibility(View.VISIBLE);
                ((RecommendSkuViewHolder) viewHolder).skuPrice6.setVisibility(View.VISIBLE);
                ((RecommendSkuViewHolder) viewHolder).skuPrice6.setText("¥"+skus.get(5).price);
            }

        }
        else if (viewHolder instanceof SimilarArticlesViewHolder) {
            // Builds one view per similar article inside articleContainer, each followed by a
            // 12-pixel spacer in the global background color.
            final List<DiscoveryArticleDetail.similarItem> similarItemList = content.similarArticle;
            if ( similarItemList == null || similarItemList.size() == 0) {
                // With a null or empty list the row gets 0 by 0 layout params, which collapses it.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
                viewHolder.itemView.setLayoutParams(params);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 12);
            if (similarItemList != null) {
                // Each article is inflated from the discovery list-item layout and filled with
                // author, title, summary, time, page views and cover image.
                for(final DiscoveryArticleDetail.similarItem similarItem : similarItemList) {
                    View userView = inflater.inflate(R.layout.listitem_jddiscovery_main, ((SimilarArticlesViewHolder) viewHolder).articleContainer, false);
                    JdDraweeView mImage = (JdDraweeView) userView.findViewById(R.id.jddiscovery_item_cover);
                    TextView mTitle = (TextView) userView.findViewById(R.id.jddiscovery_item_title);
                    TextView mAuthor = (TextView) userView.findViewById(R.id.jddiscovery_item_author);
                    TextView mContent = (TextView) userView.findViewById(R.id.jddiscovery_item_content);
                    TextView mTime = (TextView) userView.findViewById(R.id.jddiscovery_item_time);
                    TextView mPageView = (TextView) userView.findViewById(R.id.jddiscovery_item_viewnum);
                    mAuthor.setText(similarItem.authorName);
                    mTitle.setText(similarItem.title);
                    mContent.setText(similarItem.summary);
                    mTime.setText(similarItem.showTime);
                    // Joining with "" gives setText a String whatever the type of pageView; an int
                    // argument to setText would be read as a resource id.
                    mPageView.setText("" + similarItem.pageView);
                    mImage.setImageURI(content.imghost+similarItem.indexImage);

                    userView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap logs fxMoreListPv and then opens that article through
                            // JumpRouter with its id and show time.
                            StatHelper.trackEvent(context, PvCodes.fxMoreListPv, "");
                            JumpRouter.openArticle(context, similarItem.articleId, similarItem.showTime);
                        }
                    });
                    ((SimilarArticlesViewHolder) viewHolder).articleContainer.addView(userView);
                    // The 12-pixel params object is shared by every spacer view in this loop.
                    View blank = new View(context);
                    blank.setBackgroundResource(R.color.global_background);
                    blank.setLayoutParams(params);
                    ((SimilarArticlesViewHolder)viewHolder).articleContainer.addView(blank);
                }
            }

        }
        else if (viewHolder instanceof CommentFooterViewHolder) {
            CommentFooterViewHolder commentFooterViewHolder = (CommentFooterViewHolder) viewHolder;
            commentFooterViewHolder.bindData(null);
            // The footer gets null data and the article id as an Integer, passed through
            // Integer.valueOf from content.id.
            commentFooterViewHolder.setArticleId(Integer.valueOf(content.id));
        }
        else if(viewHolder instanceof CommentViewHolder){
            // 评论列表从 description 之后第3个位置开始
            if (((i - 1) - article.data.description.size() - 2 <= 1) && comments.size() >= 3) {
                ((CommentViewHolder)viewHolder).setBottomLineVisible(true);
            }
            else {
                ((CommentViewHolder)viewHolder).setBottomLineVisible(false);
            }
            ((CommentViewHolder)viewHolder).bindData( comments.get((i - 1) - article.data.description.size() - 2));
        }
        else if(viewHolder instanceof CommentHeaderViewHolder){
                ((CommentHeaderViewHolder)viewHolder).setCount(article.data.commentNum);
        }
        else if(viewHolder instanceof EmptyCommentViewHolder){
            EmptyCommentViewHolder commentFooterViewHolder = (EmptyCommentViewHolder) viewHolder;
            commentFooterViewHolder.bindData(null);
        }
    }

    /**
     * Counts 1 header, n description rows, 1 recommended row and 1 comment header, then the
     * comment block, the similar-articles row and the bottom bar. With no comments or a null list
     * the block is one empty row, giving n + 6. With 1 to 3 comments the block has one row per
     * comment, giving n + 5 + c; for n = 4 and c = 2 that is 11. With more than 3 it is three
     * comments plus a 'more' row, giving n + 9. A missing article, data or description gives 0.
     */
    @Override
    public int getItemCount() {
        if (article == null || article.data == null || article.data.description == null) {
            return 0;
        }
        else if(null == comments || comments.size() == 0){
            return article.data.description.size() + 3 + 2 + 1;
        }else if(comments.size() <= 3){
            //如果评论数少于3，则计算总长度时，不把"查看更多"也计算入长度。
            return article.data.description.size() + 3 + 1 + comments.size() + 1;
        }
        else {
            /**
             * 评论条数>3：评论数量太多时，直接加三个评论和一个"加载更多"
             */
            return article.data.description.size() + 3 + 1 + 3 + 1 + 1;
        }
    }

    /**
     * Maps a position to a type id using the same layout as getItemCount, which it calls to place
     * the tail rows. Any case not matched below falls through to TYPE_SPACER at the end.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        else if (position <= article.data.description.size()){
            // position - 1 turns the position back into a description index, the same offset
            // onBindViewHolder uses.
            DiscoveryArticleDetail.ContentDes item = article.data.description.get(position - 1);
            if (item.type.equals("1")) {
                return TYPE_TEXT;
            }
            else if (item.type.equals("2")) {
                return TYPE_IMAGE;
            }
            else if (item.type.equals("3")) {
                return TYPE_PRODUCT;
            }
            else if (item.type.equals("5")) {
                return TYPE_SKU;
            }
            else if (item.type.equals("6")) {
                return TYPE_SKU_GROUP;
            }
            else if (item.type.equals("7")) {
                return TYPE_VIDEO;
            }
        }
        else if (position == (article.data.description.size() + 1)) {
            // The recommended row is used only when the list exists and is non-empty; otherwise
            // the slot becomes a spacer, so the positions after it do not shift.
            List<DiscoveryArticleDetail.SkuDes> skus = article.data.recommendSkus;
            if (null != skus && skus.size() > 0) {
                return TYPE_RECOMMEND_SKUS;
            }
        }
        else if(position ==(article.data.description.size() + 2)) {
            // Position n + 2 is always the comment header, whatever the comment count.
            return TYPE_COMMENT_HEADER;
        }else if(position >= (article.data.description.size() + 2) && position< getItemCount()-2){
            // The comment block runs from n + 3 up to getItemCount() - 3, since n + 2 was taken by
            // the branch above. With 0 comments its single slot is the empty row, and with 1 to 3
            // every slot is a comment. With more than 3 the last slot is the 'more' row: for n = 4
            // the count is 13, so comments sit at 7 to 9 and 'more' at 10.
            int size = null == comments ? 0 : comments.size();
            if(size == 0){
                //如果评论数为0，则显示空评论条目
                return TYPE_COMMENT_EMPTY;
            }else if(size > 3){

                /**
                 *评论数量多于3条时，只显示三个评论，最后一项为"查看更多"
                 */
                if(position == (getItemCount()-2-1)){
                    return TYPE_COMMENT_MORE;
                }

                return TYPE_COMMENT;
            }else {
                return TYPE_COMMENT;
            }

        }else if(position == getItemCount()-2){
            // The last two positions are placed relative to getItemCount, so they move when the
            // comment count changes.
            return TYPE_SIMILAR_ARTICLES;
        }else if(position == getItemCount()-1){
            return TYPE_BOTTOM_BAR;
        }
        return TYPE_SPACER;
    }

    /**
     * Builds a JSON string by concatenation, with type "1" and the id as the sku value, and passes
     * it to KeplerApi.process with the context. For example, id 123 gives {"type":
     * "1","sku":"123"}.
     */
    private void openSku(String skuId) {
        KeplerApi.process(context, "{\"type\": \"1\",\"sku\":\""+ skuId+"\"}");
    }

    /**
     * Opens the Kepler ImageActivity on all distinct image URLs of the article, in description
     * order, starting at the clicked one. The result of imageIndexes.get is unboxed to int, so the
     * URL must be a key. For images a, b, a, clicking the third one gives position 0 in the list
     * [a, b].
     */
    private void openImage(final String imageUrl) {
        ArrayList<String> imageUrls = new ArrayList<>();

        int position = imageIndexes.get(imageUrl);
        imageUrls.addAll(imageIndexes.keySet());
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("clickTimes", 1);
        bundle.putBoolean("isFromPD",true);
        bundle.putStringArrayList("image_show_list_url", imageUrls);
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtras(bundle);

        context.startActivity(intent);

    }

    /**
     * Starts FullScreenPlayerActivity with the video URL and the full preview URL under that
     * activity's own keys; the inline player in the row is left as it is.
     */
    private void openFullScreenVideo(String videoUrl, String previewUrl) {
        Intent intent = new Intent(context, FullScreenPlayerActivity.class);
        intent.putExtra(FullScreenPlayerActivity.VIDEO_URL_KEY, videoUrl);
        intent.putExtra(FullScreenPlayerActivity.PREVIEW_URL_KEY, previewUrl);
        context.startActivity(intent);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        JdDraweeView coverView;
        TextView titleView;
        TextView authorNameView;
        TextView showTimeView;
        JdDraweeView authorAvatarView;

        public HeaderViewHolder(View view) {
            super(view);
            coverView = (JdDraweeView) view.findViewById(R.id.jddiscovery_detail_item_head_index);
            authorNameView = (TextView) view.findViewById(R.id.jddiscovery_detail_item_head_authorname);
            authorAvatarView = (JdDraweeView) view.findViewById(R.id.jddiscovery_detail_item_head_authoravatar);
            titleView = (TextView) view.findViewById(R.id.jddiscovery_detail_item_head_title);
            showTimeView = (TextView) view.findViewById(R.id.jddiscovery_detail_item_head_showtime);

        }
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.jddiscovery_detail_item_tv);
            // The text row's font is set once, when the holder is created, rather than on every
            // bind.
            textView.setTypeface(TypefaceUtils.getTypeface(view.getContext()));
        }
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        JdDraweeView imageView;

        public ImageViewHolder(View view) {
            super(view);
            imageView = (JdDraweeView) view.findViewById(R.id.jddiscovery_detail_item_iv);
        }
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        JdDraweeView coverView;
        TextView titleView;
        TextView priceView;

        public ProductViewHolder(View view) {
            super(view);
            coverView = (JdDraweeView) view.findViewById(R.id.jddiscovery_detail_item_cover);
            titleView = (TextView)view.findViewById(R.id.jddiscovery_detail_item_title);
            priceView = (TextView)view.findViewById(R.id.jddiscovery_detail_item_price);
        }
    }

    public static class SkuViewHolder extends RecyclerView.ViewHolder {
        JdDraweeView imageView;
        TextView priceView;

        public SkuViewHolder(View view) {
            super(view);
            imageView = (JdDraweeView) view.findViewById(R.id.jddiscovery_detail_item_iv);
            priceView = (TextView)view.findViewById(R.id.jddiscovery_detail_item_price);
        }
    }

    /**
     * Slots 1, 2 and 3 map to the ids with no suffix, with 1 and with 2, in that order, and are
     * filled from list entries 0, 1 and 2.
     */
    public static class ThreeSkuViewHolder extends RecyclerView.ViewHolder {
        JdDraweeView imageView1;
        TextView priceView1;
        JdDraweeView imageView2;
        TextView priceView2;
        JdDraweeView imageView3;
        TextView priceView3;


        public ThreeSkuViewHolder(View view) {
            super(view);
            imageView1 = (JdDraweeView) view.findViewById(R.id.jddiscovery_detail_item_iv);
            priceView1 = (TextView)view.findViewById(R.id.jddiscovery_detail_item_price);
            imageView2 = (JdDraweeView)view.findViewById(R.id.jddiscovery_detail_item_iv1);
            priceView2 = (TextView)view.findViewById(R.id.jddiscovery_detail_item_price1);
            imageView3 = (JdDraweeView) view.findViewById(R.id.jddiscovery_detail_item_iv2);
            priceView3 = (TextView) view.findViewById(R.id.jddiscovery_detail_item_price2);

        }
    }

    /**
     * Not static, so its click handler can read and replace the adapter's currentVideoHolder and
     * call openFullScreenVideo. It handles taps on the video surface and on the fullscreen button.
     * It also receives the player's state callbacks, which switch the loading bar, play button,
     * seek bar and preview image.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, TextureVideoView.OnStateChangeListener {

        TextureVideoView videoView;
        JdDraweeView previewView;
        /**
         * Set by onBindViewHolder with the entry's video fields; onClick reads videoUrl from it.
         */
        public LinkedTreeMap<String, Object> videoData;
        public String videoImageUrl;
        ImageView playButton;
        ProgressBar loadingBar;
        AppCompatSeekBar seekBar;
        TextView fullscreenButton;

        public VideoViewHolder(View view) {
            super(view);
            videoView = (TextureVideoView)view.findViewById(R.id.jddiscovery_detail_item_video_textureview);
            videoView.setOnClickListener(this);
            videoView.setOnStateChangeListener(this);
            previewView = (JdDraweeView)view.findViewById(R.id.jddiscovery_detail_item_video_preview);
            playButton = (ImageView)view.findViewById(R.id.jddiscovery_detail_item_video_play);
            loadingBar = (ProgressBar)view.findViewById(R.id.jddiscovery_detail_item_video_waiting);
            seekBar = (AppCompatSeekBar) view.findViewById(R.id.jddiscovery_detail_item_video_progress_progressbar);
            // Dragging the seek bar is handled by the video view's own listener.
            seekBar.setOnSeekBarChangeListener(videoView.onSeekBarChangeListener);
            fullscreenButton = (TextView)view.findViewById(R.id.jddiscovery_detail_item_video_fullscreen);
            fullscreenButton.setOnClickListener(this);
        }

        /**
         * Nothing happens unless videoUrl is non-empty. A tap on the video acts according to the
         * player's current state, and a tap on the fullscreen button opens the fullscreen player.
         */
        @Override
        public void onClick(View v) {
            String videoUnique = (String)videoData.get("videoUnique");
            String videoImg = (String)videoData.get("videoImg");
            String videoUrl = (String)videoData.get("videoUrl");
            String videoId = (String)videoData.get("videoId");
            String videoType = (String)videoData.get("videoType");
            double videoDuration = (Double)videoData.get("videoDuration");

            if (!TextUtils.isEmpty(videoUrl)) {
                // A tap on the surface first takes ownership of currentVideoHolder. If another
                // holder owned it, that video is stopped and its loading bar hidden and play
                // button shown, so only one inline video plays at a time; tapping the current
                // owner again keeps ownership.
                if (v.getId() == R.id.jddiscovery_detail_item_video_textureview) {
                    // 同一时间只播放一个视频，切换时停止之前的视频
                    if (currentVideoHolder == null) {
                        currentVideoHolder = this;
                    } else {
                        if (!this.equals(currentVideoHolder)) {
                            currentVideoHolder.videoView.stop();
                            currentVideoHolder.loadingBar.setVisibility(View.GONE);
                            currentVideoHolder.playButton.setVisibility(View.VISIBLE);
                            currentVideoHolder = this;
                        }
                    }
                    // The current state decides the action: INIT or RELEASE starts playback from
                    // videoUrl and shows the loading bar, PAUSE resumes, PLAYING pauses and shows
                    // the play button, and PREPARING stops. Any other state is left alone.
                    if (videoView.getState() == TextureVideoView.MediaState.INIT ||
                            videoView.getState() == TextureVideoView.MediaState.RELEASE) {
                        videoView.play(videoUrl);
                        loadingBar.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.GONE);
                    } else if (videoView.getState() == TextureVideoView.MediaState.PAUSE) {
                        videoView.resume();
                        loadingBar.setVisibility(View.GONE);
                        playButton.setVisibility(View.GONE);

                    } else if (videoView.getState() == TextureVideoView.MediaState.PLAYING) {
                        videoView.pause();
                        loadingBar.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                    } else if (videoView.getState() == TextureVideoView.MediaState.PREPARING) {
                        videoView.stop();
                        loadingBar.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
                else if (v.getId() == R.id.jddiscovery_detail_item_video_fullscreen) {
                    // 全屏播放视频
                    openFullScreenVideo(videoUrl, videoImageUrl);
                }
            }
        }

        /**
         * When the texture surface is destroyed, playback is stopped and the row returns to its
         * idle look: play button and preview shown, and the seek bar emptied with max 1 and
         * progress 0.
         */
        @Override
        public void onSurfaceTextureDestroyed(SurfaceTexture surface) {

            videoView.stop();
            loadingBar.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            seekBar.setMax(1);
            seekBar.setProgress(0);
            previewView.setVisibility(View.VISIBLE);
        }

        /**
         * Buffering replaces the play button with the loading bar; when it ends, both are hidden
         * so only the video shows.
         */
        @Override
        public void onBufferingStart() {
            loadingBar.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        }

        @Override
        public void onBufferingEnd() {
            loadingBar.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }

        /**
         * The preview image is hidden on the first progress report, so the cover stays visible
         * until playback actually reports progress.
         */
        @Override
        public void onProgressChanged(int max, int progress) {
            previewView.setVisibility(View.GONE);
            seekBar.setMax(max);
            seekBar.setProgress(progress);
        }

        /**
         * At the end of playback the row goes back to its idle look, as it does when the surface
         * is destroyed, but without calling stop.
         */
        @Override
        public void onCompletion() {
            seekBar.setMax(1);
            seekBar.setProgress(0);
            loadingBar.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            previewView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPaused() {
            loadingBar.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSeekComplete() {

        }

        /**
         * Empties the seek bar and shows the preview image again.
         */
        @Override
        public void onStopped() {
            seekBar.setMax(1);
            seekBar.setProgress(0);
            playButton.setVisibility(View.GONE);
            previewView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReleased() {

        }
    }

    /**
     * Six fixed image and price slots, numbered 1 to 6, filled from recommendSkus entries 0 to 5.
     */
    public static class RecommendSkuViewHolder extends RecyclerView.ViewHolder {
         JdDraweeView skuImage1;
         JdDraweeView skuImage2;
         JdDraweeView skuImage3;
         JdDraweeView skuImage4;
         JdDraweeView skuImage5;
         JdDraweeView skuImage6;
         TextView skuPrice1;
         TextView skuPrice2;
         TextView skuPrice3;
         TextView skuPrice4;
         TextView skuPrice5;
         TextView skuPrice6;
        public RecommendSkuViewHolder(View view) {
            super(view);
            skuImage1 = (JdDraweeView) view.findViewById(R.id.jddiscovery_detail_item_rs_im1);
            skuImage2 = (JdDraweeView) view.findViewById(R.id.jddiscovery_detail_item_rs_im2);
            skuImage3 = (JdDraweeView) view.findViewById(R.id.jddiscovery_detail_item_rs_im3);
            skuImage4 = (JdDraweeView) view.findViewById(R.id.jddiscovery_detail_item_rs_im4);
            skuImage5 = (JdDraweeView) view.findViewById(R.id.jddiscovery_detail_item_rs_im5);
            skuImage6 = (JdDraweeView) view.findViewById(R.id.jddiscovery_detail_item_rs_im6);
            skuPrice1 = (TextView) view.findViewById(R.id.jddiscovery_detail_item_rs_tv1);
            skuPrice2 = (TextView) view.findViewById(R.id.jddiscovery_detail_item_rs_tv2);
            skuPrice3 = (TextView) view.findViewById(R.id.jddiscovery_detail_item_rs_tv3);
            skuPrice4 = (TextView) view.findViewById(R.id.jddiscovery_detail_item_rs_tv4);
            skuPrice5 = (TextView) view.findViewById(R.id.jddiscovery_detail_item_rs_tv5);
            skuPrice6 = (TextView) view.findViewById(R.id.jddiscovery_detail_item_rs_tv6);
        }
    }

    /**
     * The container is filled in onBindViewHolder with one inflated view per similar article plus
     * a spacer after each.
     */
    public static class SimilarArticlesViewHolder extends RecyclerView.ViewHolder {
        LinearLayout articleContainer;
        public SimilarArticlesViewHolder(View view) {
            super(view);
            articleContainer = (LinearLayout)view.findViewById(R.id.jddiscovery_detail_item_skucontainer);
        }
    }

    /**
     * Holds the bare spacer view, or the fallback row for unknown types; nothing is bound to it.
     */
    public static class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View view) {
            super(view);
        }
    }
}
