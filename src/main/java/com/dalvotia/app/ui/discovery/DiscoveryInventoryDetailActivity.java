/*
 * Loads one inventory by the id passed in the launching intent and fills a fixed layout with it: a
 * header with title, author and images, rows of two SKUs, and up to three recommended inventories.
 * initContent runs the steps in order: readIntent, initToolbar2, then loadDetail. loadDetail's
 * callback stores the response in detail and calls bindDetail. The share menu also reads detail,
 * so sharing only works after a load has succeeded. Tapping a SKU cover goes to openSkuDetail, and
 * tapping a recommendation opens that inventory by its id.
 */
package com.dalvotia.app.ui.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.discovery.DiscoveryInventoryDetail;
import com.dalvotia.app.ui.BaseSharableActivity;
import com.dalvotia.app.utils.ToastUtils;
import com.dalvotia.app.widgets.CenterTitleToolbar;
import com.dalvotia.app.widgets.JdDraweeView;
import com.dalvotia.data.DiscoveryApi;
import com.jd.kepler.nativelib.KeplerApi;

import java.util.List;

import rx.functions.Action1;

/**
 * 新分类清单详情
 */

public class DiscoveryInventoryDetailActivity  extends BaseSharableActivity {
    /**
     * Stays null when there is no intent or no extra; only readIntent assigns it.
     */
    private String inventoryId;
    /**
     * Intent extra key; the id is read with getStringExtra, so callers must put it as a String.
     */
    public static String INVENTORY_ID_KEY="inventory_id";
    /**
     * Anchor view passed to showSharePanel; looked up in initToolbar2.
     */
    View authorView;
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_jddiscovery_inventory_detail;
    }

    /**
     * Receives one inflated row per SKU pair; itemContainer below receives recommendation views
     * and their dividers.
     */
    LinearLayout skuContainer;
    LinearLayout itemContainer;

    TextView titleView;

    JdDraweeView headIndexImage;

    TextView authorNameView;

    JdDraweeView authorAvatar;

    /**
     * Created in initContent before any inflation in bindDetail needs it.
     */
    LayoutInflater inflater;
    DiscoveryApi repository;
    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        // Order matters: readIntent sets inventoryId before loadDetail reads it, and initToolbar2
        // finds the views bindDetail fills.
        repository= DalvotiaApplication.getApplicationComponent().getDataSource();
        inflater=LayoutInflater.from(this);
        readIntent();
        initToolbar2();
        loadDetail();
    }
    @Override
    protected boolean isBackNavigationEnabled() {
        return true;
    }

    @Override
    protected int getTitleResId() {
        return R.string.jddiscovery_inventory_title;
    }
    /**
     * Must run before bindDetail, since every view field that bindDetail writes to is assigned
     * here.
     */
    private void initToolbar2(){
        authorView=findContentViewById(R.id.jddiscovery_inventory_bottom_authorview);
        CenterTitleToolbar toolbar2=getToolbar();
        toolbar2.inflateMenu(R.menu.jdd_detail_topright);
        // The listener returns true for every menu item, so any item's click counts as handled,
        // not only share.
        toolbar2.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId()==R.id.jdd_detail_share){
                    // Share does nothing until the detail has loaded.
                    if(detail!=null) {
                        // The share link is built from the article id with articleType=inventory;
                        // image links are imghost plus the relative path.
                        String targetUrl = "http://faxianapi.jd.com/m/detail.html?articleId=" + detail.data.id+"&articleType=inventory";
                        // targetUrl is passed twice, and both image arguments get the imghost
                        // prefix.
                        showSharePanel(authorView, targetUrl, detail.data.imghost+detail.data.inventoryImg, targetUrl, detail.data.mainTitle, detail.data.desc,detail.data.imghost+detail.data.shareImage);
                    }
                }
                return true;
            }
        });
        skuContainer=(LinearLayout) findViewById(R.id.jddiscovery_inventory_container);
        itemContainer=(LinearLayout) findViewById(R.id.jddiscovery_inventory_item_container);
        titleView=(TextView) findViewById(R.id.jddiscovery_detail_item_head_title);
        headIndexImage=(JdDraweeView) findViewById(R.id.jddiscovery_detail_item_head_index);
        authorNameView=(TextView) findViewById(R.id.jddiscovery_detail_item_head_authorname);
        authorAvatar=(JdDraweeView) findViewById(R.id.jddiscovery_detail_item_head_authoravatar);
    }

    /**
     * Leaves inventoryId unchanged when the intent is null, so loadDetail's empty check then skips
     * the request.
     */
    private void readIntent() {
        Intent intent=getIntent();
        if(intent!=null){
            inventoryId=intent.getStringExtra(INVENTORY_ID_KEY);
        }
    }

    /**
     * Null until a load succeeds; it is read by both the share menu and bindDetail.
     */
    DiscoveryInventoryDetail detail;
    private void loadDetail(){
        // Without an inventory id nothing is requested and the page stays empty without a message.
        if(!TextUtils.isEmpty(inventoryId)){
            // Registered with addSubscription so the request's lifetime is managed by the
            // activity.
            addSubscription(
                    repository.getInventoryDetail(inventoryId)
                        .subscribe(new Action1<DiscoveryInventoryDetail>() {
                            @Override
                            public void call(DiscoveryInventoryDetail t) {
                                // The response is stored before binding; a null response still
                                // lands here and bindDetail then returns at once.
                                detail=t;
                                bindDetail();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure detail keeps its previous value, null on first load,
                                // so the share item stays inert.
                                ToastUtils.showToast(DiscoveryInventoryDetailActivity.this, "网络开了小差!");
                            }
                        }));
        }
    }
    /**
     * Only detail itself is null-checked; data, skus, recommend and each item's summaryList are
     * dereferenced directly and must be non-null. It only adds views to the containers and never
     * removes earlier ones.
     */
    private void bindDetail(){
        if(detail==null) return;
        titleView.setText(detail.data.mainTitle);
        authorNameView.setText(detail.data.authorName);
        headIndexImage.setImageURI(detail.data.imghost+detail.data.inventoryImg);
        authorAvatar.setImageURI(detail.data.imghost+detail.data.authorPic);
        // SKUs are laid out two per row in one inflated item view.
        List<DiscoveryInventoryDetail.Sku> skus=detail.data.skus;
        int skuCount=skus.size();
        if(skuCount>0){
            // Rows are skuCount / 2 rounded up, e.g. 5 SKUs give 3 rows, the last with one item.
            int loopCount=(skuCount%2==0?skuCount/2:skuCount/2+1);
            // With 5 SKUs, row i=2 takes index 4 as item1, and index 5 is not below 5, so item2 is
            // null.
            for(int i=0;i<loopCount;i++){
                final DiscoveryInventoryDetail.Sku item1 = skus.get(i*2);
                // The second slot is null when the row has only one SKU; its views are then left
                // unfilled.
                final DiscoveryInventoryDetail.Sku item2=skuCount>i*2+1?skus.get(i*2+1):null;
                // Inflated with a null parent, so the XML root's layout attributes are not applied
                // and addView gives the row the container's default params.
                View itemView=inflater.inflate(R.layout.listitem_jddiscovery_inventory_sku_item,null);
                JdDraweeView cover1=(JdDraweeView) itemView.findViewById(R.id.jddiscovery_inventory_item_sku_cover);
                JdDraweeView cover2=(JdDraweeView) itemView.findViewById(R.id.jddiscovery_inventory_item_sku_cover1);
                TextView title1=(TextView) itemView.findViewById(R.id.jddiscovery_inventory_item_sku_title);
                TextView title2=(TextView) itemView.findViewById(R.id.jddiscovery_inventory_item_sku_title1);
                TextView price1=(TextView) itemView.findViewById(R.id.jddiscovery_inventory_item_sku_price);
                TextView price2=(TextView) itemView.findViewById(R.id.jddiscovery_inventory_item_sku_price1);
                cover1.setImageURI(detail.data.imghost+item1.img);
                title1.setText(item1.title);
                // The price is shown as received, with only the currency sign prefixed; no number
                // formatting is done.
                price1.setText("¥"+item1.price);
                // Only the covers are clickable; the titles and prices of a row open nothing.
                cover1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSkuDetail(item1.sku);
                    }
                });
                if(item2!=null) {
                    cover2.setImageURI(detail.data.imghost + item2.img);
                    cover2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSkuDetail(item2.sku);
                        }
                    });
                    title2.setText(item2.title);
                    price2.setText("¥" + item2.price);
                }

                // Rows are inserted from index 1 onward, after the container's first child, in SKU
                // order.
                skuContainer.addView(itemView,i+1);
            }
        }
        // Size of the full recommendation list before it is capped to three.
        int recommendCount=detail.data.recommend.size();
        // At most 3 recommended inventories are shown.
        recommendCount=recommendCount>3?3:recommendCount;
        if(recommendCount>0){
            // Divider height is 12 pixels, not dp.
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,12);
            for(int i=0;i<recommendCount;i++){

                final DiscoveryInventoryDetail.RecommendInventory item=detail.data.recommend.get(i);
                // Inflated against itemContainer without attaching, so the root's layout params
                // from XML are kept when it is added below.
                View itemView=inflater.inflate(R.layout.listitem_jddiscovery_inventory_item, itemContainer, false);
                JdDraweeView cover1=(JdDraweeView) itemView.findViewById(R.id.jddiscovery_item_cover1);
                JdDraweeView cover2=(JdDraweeView) itemView.findViewById(R.id.jddiscovery_item_cover2);
                JdDraweeView cover3=(JdDraweeView) itemView.findViewById(R.id.jddiscovery_item_cover3);
                TextView title=(TextView) itemView.findViewById(R.id.jddiscovery_item_title);
                TextView content=(TextView) itemView.findViewById(R.id.jddiscovery_item_content);
                TextView author=(TextView) itemView.findViewById(R.id.jddiscovery_item_author);
                TextView viewNum=(TextView) itemView.findViewById(R.id.jddiscovery_item_viewnum);
                // Up to three summary images are shown; covers without an image are left unfilled.
                int summaryCount=item.summaryList.size();
                if(summaryCount>0) cover1.setImageURI(detail.data.imghost+item.summaryList.get(0));
                if(summaryCount>1) cover2.setImageURI(detail.data.imghost+item.summaryList.get(1));
                if(summaryCount>2) cover3.setImageURI(detail.data.imghost+item.summaryList.get(2));
                title.setText(item.mainTitle);
                content.setText(item.desc);
                author.setText(item.authorName);
                // String concatenation turns the numeric page-view count into text.
                viewNum.setText(""+item.pageView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped recommendation's id is passed to
                        // JumpRouter.openInventoryDetail with this activity as context.
                        JumpRouter.openInventoryDetail(DiscoveryInventoryDetailActivity.this, item.id);
                    }
                });
                itemContainer.addView(itemView);

                // A divider line follows every recommendation, including the last.
                View line=new View(this);
                // The divider color is parsed from a hex string each time a divider is created.
                line.setBackgroundColor(Color.parseColor("#EFEFF4"));
                // The single lp object created before the loop is set on every divider.
                line.setLayoutParams(lp);
                itemContainer.addView(line);
            }

        }

    }
    /**
     * Hands a SKU id to KeplerApi as a small JSON request; it is reached only from the cover click
     * listeners in bindDetail.
     */
    private void openSkuDetail(String skuId){


        // KeplerApi takes a JSON string; the SKU id is inserted as a string value.
        String param="{\"type\": \"1\",\"sku\":\""+skuId+"\"}";
        // For skuId 123 the call receives {"type": "1","sku":"123"} and this activity as context.
        KeplerApi.process(this,param);
    }
}
