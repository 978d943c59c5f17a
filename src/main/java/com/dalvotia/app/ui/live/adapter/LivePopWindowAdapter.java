/*
 * Shows shops, products and activity banners together in one RecyclerView, choosing each row's
 * type from its item's runtime class. getItemViewType maps ShopViewModel and ActivityViewModel to
 * their own types and every other item to the product type. onCreateViewHolder builds the matching
 * holder. onBindViewHolder casts the item to the matching view model and passes the unwrapped
 * model to that holder. Clicks from all three holders go to the single OnProductActionListener
 * given to setPositionListener, and each click is dropped while that listener is null.
 */
package com.dalvotia.app.ui.live.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvotia.R;
import com.dalvotia.app.api.model.ActivityModel;
import com.dalvotia.app.api.model.ShopModel;
import com.dalvotia.app.api.model.SkuModel;
import com.dalvotia.app.ui.live.viewmodel.ActivityViewModel;
import com.dalvotia.app.ui.live.viewmodel.LiveItem2;
import com.dalvotia.app.ui.live.viewmodel.ShopViewModel;
import com.dalvotia.app.ui.live.viewmodel.SkuViewModel;
import com.dalvotia.app.ui.live.popup.ProductPopupWindow;
import com.dalvotia.app.utils.DensityUtil;
import com.dalvotia.app.utils.ScreenUtils;
import com.dalvotia.app.widgets.JdDraweeView;
import com.jd.andcomm.ui.recyclerview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 视频直播间PopupWindow-店铺/商品/活动Adapter.
 * (通过重写{@link #getItemViewType(int)}获取数据类型方法，来判断加载数据的布局和类型)
 */
public class LivePopWindowAdapter extends BaseRecyclerAdapter<LiveItem2, RecyclerView.ViewHolder> {
    /**
     * These three constants are only view-type keys compared within this adapter; they just need
     * distinct values.
     */
    private static final int TYPE_SHOP = 1001;    //店铺列表
    private static final int TYPE_PRODUCT = 1000; //商品列表
    private static final int TYPE_ACTIVITY = 1002;

    private LayoutInflater inflater;
    private ProductPopupWindow.OnProductActionListener listener;
    /**
     * Passed to each ActivityViewHolder when it is created.
     */
    boolean showActivityItems;

    public LivePopWindowAdapter(@NonNull List<LiveItem2> data, Context context, boolean showActivityItems) {
        super(data, context);
        inflater = LayoutInflater.from(context);
        this.showActivityItems = showActivityItems;
    }

    public void setPositionListener(ProductPopupWindow.OnProductActionListener listener) {
        this.listener = listener;
    }

    /**
     * 重写方法-获取当前数据类型 (通过数据类型动态加载布局 及 调用不同的加载数据方法)
     *
     * @param position 位置
     */
    @Override
    public int getItemViewType(int position) {
        // Anything that is neither a ShopViewModel nor an ActivityViewModel becomes a product row,
        // so onBindViewHolder will cast it to SkuViewModel.
        LiveItem2 liveItem = getItem(position);
        if (liveItem instanceof ShopViewModel)
            return TYPE_SHOP;
        else if (liveItem instanceof ActivityViewModel)
            return TYPE_ACTIVITY;

        return TYPE_PRODUCT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        //通过itemview type加载不同的布局
        if (TYPE_SHOP == viewType) {//店铺
            // attachToRoot is false so the layout params come from the parent while RecyclerView
            // adds the view itself.
            View v = inflater.inflate(R.layout.itemview_videolive_popwindow_shop, parent, false);
            viewHolder = new ShopViewHolder(v);
        } else if (TYPE_ACTIVITY == viewType) {
            // Activity rows have no XML layout; a bare LinearLayout is created here, and the
            // holder sizes and fills it in code.
            viewHolder = new ActivityViewHolder(new LinearLayout(this.context), showActivityItems);
        } else { //商品
            View v = inflater.inflate(R.layout.listitem_liveroom_popwindow_product_common, parent, false);
            viewHolder = new ProductViewHolder(v);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
        final LiveItem2 item = getItem(listPosition);
        // The type is recomputed from the same position, so each cast below matches the holder
        // created for that type.
        switch (getItemViewType(listPosition)) {
            case TYPE_PRODUCT:
                SkuModel sku = ((SkuViewModel) item).getSku();
                ((ProductViewHolder) holder).bindProduct(sku);
                break;

            case TYPE_SHOP:
                final ShopModel shopModel = ((ShopViewModel) item).getShop();
                ((ShopViewHolder) holder).bindShop(shopModel);
                break;
            case TYPE_ACTIVITY:
                ActivityModel activity = ((ActivityViewModel) item).getActivity();
                ((ActivityViewHolder) holder).bindActivity(activity);
                break;
            default:
        }
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        JdDraweeView image;
        TextView canSellLabel;
        TextView title;
        TextView priceNew;
        TextView priceOld;
        ImageView cartButton;

        /**
         * The whole row and the cart button share one onClick, which tells them apart by view id.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = (JdDraweeView) itemView.findViewById(R.id.iv_video_pw_pf_img);
            canSellLabel = (TextView) itemView.findViewById(R.id.tv_video_pw_pf_canSell);
            title = (TextView) itemView.findViewById(R.id.tv_video_pw_pf_title);
            priceNew = (TextView) itemView.findViewById(R.id.tv_video_pw_pf_price_new);
            priceOld = (TextView) itemView.findViewById(R.id.tv_video_pw_pf_price_old);

            cartButton = (ImageView) itemView.findViewById(R.id.iv_video_pw_pf_cart);
            cartButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The SkuModel comes from the title's tag set in bindProduct, so a click reports the
            // product most recently bound to this recycled holder.
            if (v.getId() == R.id.iv_video_pw_pf_cart) {
                if(listener != null) {
                    listener.onCartClick((SkuModel) title.getTag());
                }
            } else {
                if (listener != null) {
                    listener.onProductClick((SkuModel) title.getTag());
                }
            }
        }

        public void bindProduct(SkuModel sku) {
            image.setImageURI(sku.getImg());
            // The label shows only when getCanSell is exactly "0"; any other value hides it.
            // Visibility is set both ways because recycled holders keep the previous state.
            canSellLabel.setVisibility((sku.getCanSell().equals("0")) ? View.VISIBLE : View.GONE);
            // setFlags replaces every paint flag with strike-through plus anti-alias, so the
            // market price is drawn crossed out.
            priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            priceOld.setText("￥" + sku.getMarketPrice());
            // The match is on the exact string: "-1.00" shows a no-price placeholder, while "-1"
            // would still print as ￥-1.
            priceNew.setText(sku.getPrice().equals("-1.00") ? "暂无报价" : "￥"+sku.getPrice());
            title.setText(sku.getTitle());
            // Read back by onClick to tell the listener which product was tapped.
            title.setTag(sku);
        }
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView image;
        private TextView name, tag, desc;
        private ImageView followIcon;

        public ShopViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_video_pw_shop_img);
            name = (TextView) itemView.findViewById(R.id.tv_video_pw_shop_name);
            tag = (TextView) itemView.findViewById(R.id.tv_video_pw_shop_tag);
            desc = (TextView) itemView.findViewById(R.id.tv_video_pw_shop_desc);
            followIcon = (ImageView) itemView.findViewById(R.id.iv_video_pw_shop_follow);
            itemView.setOnClickListener(this);
        }

        public void bindShop(ShopModel shop) {
            image.setImageURI(shop.getImg());
            name.setText(shop.getName());
            // An empty or null tag hides the view. A non-empty one makes it visible again, since
            // the holder may have hidden it for an earlier shop.
            if (TextUtils.isEmpty(shop.getTag())) {
                tag.setVisibility(View.GONE);
            } else {
                tag.setVisibility(View.VISIBLE);
                tag.setSelected(true);
                tag.setText(shop.getTag());
            }

            // The follow icon is always hidden for shop rows in this adapter.
            followIcon.setVisibility(View.GONE);
            desc.setText(shop.getDesc());
            // Read back by onClick to report the shop bound to this holder.
            name.setTag(shop);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onShopClick((ShopModel) name.getTag());
            }
        }
    }

    public class ActivityViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        /**
         * Holds the smaller of screen width and height, so activity items are sized to the short
         * side. For example, 1080x1920 and 1920x1080 both give 1080.
         */
        private int itemWidth;

        public ActivityViewHolder(View itemView, boolean showActivityItems) {
            super(itemView);
            container = (LinearLayout) itemView;
            container.setOrientation(LinearLayout.HORIZONTAL);
            // Every activity row is 104dp tall and fills the parent width, with 10dp padding on
            // each side.
            container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(104)));
            container.setBackgroundColor(0xFFFFFFFF);
            container.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(10), DensityUtil.dip2px(10), DensityUtil.dip2px(10));

            // 取屏幕宽高中较小的一个
            itemWidth = ScreenUtils.getScreenWidth(context);
            int screenHeight = ScreenUtils.getScreenHeight(context);

            if (screenHeight < itemWidth)
                itemWidth = screenHeight;
        }

        public void bindActivity(ActivityModel activityModel) {
            if (container == null || activityModel == null) return;

            container.setVisibility(View.VISIBLE);
            // Old images are removed first because a recycled holder still holds the views from
            // its last bind.
            container.removeAllViews();

            int length = activityModel.getItems().size();
            // Subtracts both 10dp side paddings and one 1dp gap between neighbours, then splits
            // the rest evenly. Example at density 3 with itemWidth 1080 and three items: (1080 -
            // 60 - 2*3) / 3 = 338 px, with integer division. Length is the divisor, so the item
            // list must not be empty.
            int aimWidth = (itemWidth - 2 * DensityUtil.dip2px(10) - (length - 1) * DensityUtil.dip2px(1)) / length;

            for (int i = 0; i < length; i++) {
                final ActivityModel.ActivityItem activityItem = activityModel.getItems().get(i);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(aimWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                // 第一个左边元素没有外边距，其他元素的左边外边距为1
                if (i == 0) {
                    layoutParams.leftMargin = 0;
                } else {
                    layoutParams.leftMargin = DensityUtil.dip2px(1);
                }

                // A new image view is created for each item on every bind; none are reused.
                SimpleDraweeView itemImage = new SimpleDraweeView(itemView.getContext());
                itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
                itemImage.setImageURI(activityItem.getImg());
                itemImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so a listener set after
                        // binding still receives the click.
                        if (listener != null) {
                            listener.onActivityClick(activityItem);
                        }
                    }
                });
                container.addView(itemImage, layoutParams);
            }
        }
    }
}
