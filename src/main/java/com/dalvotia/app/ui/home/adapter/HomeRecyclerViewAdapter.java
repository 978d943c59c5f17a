/*
 * Lays out the home list as a fixed header section, then the discovery items held by the parent
 * HomeListAdapter, then a footer. Positions 0 and 1 hold the banner and the hot products, and each
 * becomes a 1-pixel spacer when its data is empty. Positions 2 up to getFloorSize() - 1 hold
 * floors chosen by template type, position getFloorSize() holds the floor title, and the footer
 * comes last. getItemViewType and onBindViewHolder shift positions so the parent sees its own
 * items starting at 0. Until bindHomeData supplies HomeData, the list reports no items.
 */
package com.dalvotia.app.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.discovery.DiscoveryHomeCommonInfo;
import com.dalvotia.app.api.home.Floor;
import com.dalvotia.app.api.home.HomeData;
import com.dalvotia.app.ui.discovery.adapter.HomeListAdapter;
import com.dalvotia.app.ui.home.holder.BannerViewHolder;
import com.dalvotia.app.ui.home.holder.Floor2ViewHolder;
import com.dalvotia.app.ui.home.holder.Floor3TallViewHolder;
import com.dalvotia.app.ui.home.holder.Floor3ViewHolder;
import com.dalvotia.app.ui.home.holder.Floor4ViewHolder;
import com.dalvotia.app.ui.home.holder.Floor7ViewHolder;
import com.dalvotia.app.ui.home.holder.FooterViewHolder;
import com.dalvotia.app.ui.home.holder.HotProductsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeRecyclerViewAdapter extends HomeListAdapter {

    /**
     * Types 10 to 19 share one view-type space with the parent's types passed through from
     * super.getItemViewType. onCreateViewHolder checks these first, so a parent type equal to one
     * of them would get the wrong holder.
     */
    private static final int VIEW_TYPE_SPACER = 10;
    private static final int VIEW_TYPE_BANNER = 11;
    private static final int VIEW_TYPE_PRODUCTS = 12;
    private static final int VIEW_TYPE_FLOOR_2 = 13;
    private static final int VIEW_TYPE_FLOOR_3 = 14;
    private static final int VIEW_TYPE_FLOOR_6 = 15;
    private static final int VIEW_TYPE_FLOOR_4 = 16;
    private static final int VIEW_TYPE_FLOOR_5 = 17;
    private static final int VIEW_TYPE_FLOOR_TITLE = 18;
    private static final int VIEW_TYPE_FOOTER = 19;


    /**
     * Null until bindHomeData. getItemCount returns 0 while it is null, so RecyclerView asks for
     * no view types or bindings that would dereference it.
     */
    HomeData homeData;

    public HomeRecyclerViewAdapter(Context context) {
        super(context, new ArrayList<DiscoveryHomeCommonInfo>());
    }

    /**
     * Stores the home data, passes the discovery items to the parent's setItems and redraws
     * everything, since the header size and every position may change.
     */
    public void bindHomeData(HomeData homeData, List<DiscoveryHomeCommonInfo> items) {
        this.homeData = homeData;
        setItems(items);
        notifyDataSetChanged();
    }

    /**
     * Decides what the footer is bound with: a non-null object when true, null when false (the
     * default). Setting it does not notify the adapter, so the change shows on the footer's next
     * bind.
     */
    private boolean hasMore;

    public void setHasMore(boolean flag){
        hasMore = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_PRODUCTS) {
            viewHolder = new HotProductsViewHolder(parent);
        } else if (viewType == VIEW_TYPE_BANNER) {
            // The banner form is decided when the holder is created. With a null or empty banner
            // list it becomes a full-width spacer 1 pixel high instead of a BannerViewHolder.
            if (homeData.getBanner() == null || homeData.getBanner().size() <= 0) {
                View spacerView = new View(parent.getContext());

                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                spacerView.setLayoutParams(lp);
                viewHolder = new SpacerViewHolder(spacerView);
            } else {
                viewHolder = new BannerViewHolder(parent);
            }
        } else if (viewType == VIEW_TYPE_FLOOR_2) {
            viewHolder = new Floor2ViewHolder(parent);
        } else if (viewType == VIEW_TYPE_FLOOR_3) {
            viewHolder = new Floor3ViewHolder(parent);
        } else if (viewType == VIEW_TYPE_FLOOR_6) {
            viewHolder = new Floor3TallViewHolder(parent);
        } else if (viewType == VIEW_TYPE_FLOOR_4) {
            viewHolder = new Floor4ViewHolder(parent);
        } else if (viewType == VIEW_TYPE_FLOOR_5) {
            viewHolder = new Floor7ViewHolder(parent);
        } else if (viewType == VIEW_TYPE_FLOOR_TITLE) {
            viewHolder = new FloorTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_floor_title, parent, false));
        } else if (viewType == VIEW_TYPE_SPACER) {
            View spacerView = new View(parent.getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            spacerView.setLayoutParams(lp);
            viewHolder = new SpacerViewHolder(spacerView);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            viewHolder = new FooterViewHolder(parent);
        } else {
            // Any type not handled above belongs to the parent's discovery items.
            viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Floor holders index this list by position - 2, because floors start after the banner and
        // products rows.
        List<Floor> floors = homeData.getFloorList();
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bindBanners(homeData.getBanner());
        } else if (holder instanceof HotProductsViewHolder) {
            ((HotProductsViewHolder) holder).bindProducts(homeData.getProductList());
        } else if (holder instanceof Floor2ViewHolder) {
            ((Floor2ViewHolder) holder).bindFloor(floors.get(position - 2));
        } else if (holder instanceof Floor3ViewHolder) {
            ((Floor3ViewHolder) holder).bindFloor(floors.get(position - 2));
        } else if (holder instanceof Floor3TallViewHolder) {
            ((Floor3TallViewHolder) holder).bindFloor(floors.get(position - 2));
        } else if (holder instanceof Floor4ViewHolder) {
            ((Floor4ViewHolder) holder).bindFloor(floors.get(position - 2));
        } else if (holder instanceof Floor7ViewHolder) {
            ((Floor7ViewHolder) holder).bindFloor(floors.get(position - 2));
        } else if (holder instanceof FloorTitleViewHolder) {
            ((FloorTitleViewHolder) holder).updateLineColor();
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bindData(hasMore ? new Object() : null);
        } else {
            // Any holder not matched above goes to the parent, with the position shifted back by
            // getFloorSize() + 1. With getFloorSize() of 5, position 6 becomes parent position 0.
            super.onBindViewHolder(holder, position - (homeData.getFloorSize() + 1));
        }
    }

    @Override
    public int getItemCount() {
        // With getFloorSize() of 5 and 3 parent items this gives 10: banner 0, products 1, floors
        // 2 to 4, title 5, parent items 6 to 8, footer 9.
        return (homeData != null ? (homeData.getFloorSize() + 2 + super.getItemCount()) : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_BANNER;
        } else if (position == 1) {
           if(homeData.getProductList() != null && homeData.getProductList().size() > 0){
               return VIEW_TYPE_PRODUCTS;
           }else{
               return VIEW_TYPE_SPACER;
           }
        } else if (position >= 2 && position < homeData.getFloorSize()) {
            // Template types 2 to 6 map to their own holders, and any other value falls back to a
            // spacer. onCreateViewHolder builds template 5 as Floor7ViewHolder and template 6 as
            // Floor3TallViewHolder.
            int type = homeData.getFloorList().get(position - 2).getTempletType();
            if (type == 2) {
                return VIEW_TYPE_FLOOR_2;
            } else if (type == 3) {
                return VIEW_TYPE_FLOOR_3;
            } else if (type == 4) {
                return VIEW_TYPE_FLOOR_4;
            } else if (type == 5) {
                return VIEW_TYPE_FLOOR_5;
            } else if (type == 6) {
                return VIEW_TYPE_FLOOR_6;
            }
            return VIEW_TYPE_SPACER;
        } else if (position == homeData.getFloorSize()) {
            return VIEW_TYPE_FLOOR_TITLE;
        } else if (position > homeData.getFloorSize() && position < getItemCount() - 1) {
            // Parent rows sit between the title and the footer, and the same shift as in
            // onBindViewHolder applies.
            return super.getItemViewType(position - (homeData.getFloorSize() + 1));
        } else if (position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }

        return VIEW_TYPE_SPACER;
    }

    public static class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View spacerView) {
            super(spacerView);
        }
    }

    /**
     * 楼层的标题项
     */
    public static class FloorTitleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Background, fixed title text and click handlers are set once at creation. Both the more
         * button and the more title jump to the "discover" destination.
         */
        public FloorTitleViewHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundResource(R.color.global_white);
            AppCompatImageView mMoreBtn = (AppCompatImageView) itemView.findViewById(R.id.home_main_item_more_btn);
            View mMoreTitle = itemView.findViewById(R.id.home_main_item_more_title);
            AppCompatTextView mTitle = (AppCompatTextView) itemView.findViewById(R.id.home_main_item_title);
            mTitle.setText(R.string.disheadertitle);
            mMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpRouter.dispatchJump(itemView.getContext(), "discover",null);
                }
            });
            mMoreTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpRouter.dispatchJump(itemView.getContext(), "discover",null);
                }
            });
        }

        /**
         * The line colour follows the parity of getAdapterPosition(): red when even, blue when odd.
         */
        public void updateLineColor() {
            View lineView = this.itemView.findViewById(R.id.head_line);
            boolean isRed = getAdapterPosition() % 2 == 0;
            if (isRed) {
                lineView.setBackgroundResource(R.color.home_header_red_line);
            } else {
                lineView.setBackgroundResource(R.color.home_header_blue_line);
            }
        }
    }
}
