/*
 * Shows the promotional packs passed in through the launching Intent, one PDProductPacksItemView
 * per entry stacked in a LinearLayout, and lets the user add a pack to the cart. onCreate reads
 * the extras first, then finds the views, then builds the pack views, so packs, popEnabled and
 * areaId must be set before any item view is created. The activity registers itself as every
 * item's refresh and add-to-cart listener. selectedView is state shared across those callbacks and
 * records which item was refreshed last. Add-to-cart requests come from the item views, get a
 * response callback attached here and are started on the asynchronous HTTP pool.
 */
package com.jd.kepler.nativelib.module.product.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.module.product.cart.ShoppingCart;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCartEntity;
import com.jd.kepler.nativelib.module.product.entity.PdPromotionPackEntry;
import com.jd.kepler.nativelib.module.product.ui.view.PDProductPacksItemView;

import java.util.ArrayList;
import java.util.List;

public class ProductPacksListActivity extends BaseKeplerActivity implements PDProductPacksItemView.OnAdd2CarListener,PDProductPacksItemView.OnRefreshViewListener{

    private TextView titleView;
    private LinearLayout packContainer;

    //用于判断是否是从购物车跳转过来的
    private boolean fromCart = false;
    /**
     * Only filled from the Intent when fromCart is true; otherwise it keeps the empty-string
     * default.
     */
    private String managerKey = "";

    private ArrayList<PdPromotionPackEntry> packs;
    private boolean popEnabled=false;
    private PDProductPacksItemView selectedView;
    /**
     * Passed unchanged to every item's bind call; stays null when the extra is absent.
     */
    private String areaId=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_packs_list_activity1);
        // Must run before addPackViews, which reads packs, popEnabled and areaId.
        readIntentExtras();
        initViews();
        addPackViews();
    }
    
    /**
     * 读取Intent中的套装数据
     */
    private void readIntentExtras(){
        Intent intent = getIntent();
        if (intent != null){
            // Both flags default to false when the extra is absent.
            popEnabled = intent.getBooleanExtra("pop",false);
            fromCart = intent.getBooleanExtra("fromCar",false);
            if(fromCart){
                managerKey = intent.getStringExtra("managerKey");
            }
            packs = intent.getParcelableArrayListExtra("packinfo");
            areaId = intent.getStringExtra("areaId");
        }else{
            finish();
        }
    }

    private void initViews() {
        titleView = (TextView)findViewById(R.id.titleText);
        titleView.setText("优惠套装");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The container that addPackViews appends to, so it has to be looked up before any pack
        // view is added.
        packContainer = (LinearLayout)findViewById(R.id.pd_packlist_container);
    }

    private void addPackViews() {
        List<PdPromotionPackEntry> listPack = packs;

        int count = listPack.size();

        // Null entries are skipped, so the container can hold fewer views than count, while titles
        // still follow the list index.
        for (int i = 0; i < count; i++) {
            PDProductPacksItemView packView = createPackView(listPack, i,areaId);
            if (packView != null) {
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each item gets a 10 dp gap below it, converted to pixels for the current screen
                // density.
                params.bottomMargin=DisplayUtils.dipToPx(10.0F);
                packContainer.addView(packView,params);
            }
        }
    }
    
    private PDProductPacksItemView createPackView(List<PdPromotionPackEntry> packs, int index,String areaId) {
        PdPromotionPackEntry pack = packs.get(index);
        if(pack != null){
            PDProductPacksItemView packView = new PDProductPacksItemView(this);
            // Titles are numbered from one: index 0 gets suffix 1, index 2 gets suffix 3.
            packView.setTopPackTitle("优惠套装" +(index+1));
            packView.setBaseUrl(null,popEnabled);
            packView.setOnRefreshViewListener(this);
            packView.setOnAdd2CarListener(this);
            packView.bind(pack,areaId);
            // The first pack becomes the initial selection and gets collapse() at creation; later
            // packs keep their default state.
            if(index==0){
                selectedView=packView;
                packView.collapse();
            }
            return packView;
        }
        return null;
    }

    @Override
    public void onRefreshView(final PDProductPacksItemView packItemView) {
        // If a different item than the current selection is refreshed, the tapped item gets
        // collapse() and the previous selection gets expand(). Tapping the selected item again, or
        // a refresh when nothing is selected, only toggles that item. In every case the tapped
        // item becomes the new selection.
        if(selectedView!=null && selectedView!=packItemView){
            packItemView.collapse();
            selectedView.expand();
        }else{
            packItemView.toggleExpand();
        }
        selectedView=packItemView;
    }
    
    
    @Override
    public void onAdd2Car(HttpGroup.RequestParams params) {
        // The callback is attached before the request is started at the end of this method, so it
        // is in place for every response event.
        params.addCallback(new HttpGroup.AllCallbacks() {
            
            @Override
            public void onError(HttpGroup.HttpError error) {
                Log.e("请求错误", "" + error.getMessage());
                // The toast is queued through post rather than shown directly from the callback.
                post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(ProductPacksListActivity.this, R.string.product_has_add3car_message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            
            @Override
            public void onEnd(HttpGroup.HttpResponse response) {
                final KeplerPdCartEntity cartEntity = (KeplerPdCartEntity)response.getData();
                // A response without data, or without a cart part, ends silently, with no message
                // and no saved count.
                if (cartEntity == null)
                    return;
                if (cartEntity.cart == null)
                    return;
                post(new Runnable() {
                    
                    @Override
                    public void run() {
                        new ShoppingCart();
                        // mainSkuCount is a string parsed to an int, so "3" saves a count of 3.
                        // The response's error id is then handed to showAddToCartMessage.
                        ShoppingCart.saveCartCount(getApplicationContext(), Integer.parseInt(cartEntity.cart.mainSkuCount));
                        ShoppingCart.showAddToCartMessage(ProductPacksListActivity.this, cartEntity.errId);
                    }
                });
                    
                
            }
            
            @Override
            public void onStart() {
                
            }
            
            @Override
            public void onProgress(int progress, int total) {
                
                
            }
        });
        getHttpGroupaAsynPool().startRequest(params);
    }
}
