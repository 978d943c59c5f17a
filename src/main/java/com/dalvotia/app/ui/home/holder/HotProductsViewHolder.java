/*
 * Home row with a title bar above a horizontal RecyclerView of SaleItems. initRecycler runs once
 * from the constructor and sets a horizontal LinearLayoutManager, edge spacing and a FlowHelper.
 * The helper's two listeners share scrollOffset: the offset listener stores the latest percent,
 * and the scroll listener reads it to decide whether to open the full hot list. bindProducts puts
 * a new SaleItemAdapter in for each list, sets the fixed title, colours the head line by adapter
 * position and makes the "more" title open the full list.
 */
package com.dalvotia.app.ui.home.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.home.SaleItem;
import com.dalvotia.app.ui.home.decoration.EdgeSpacingDecoration;
import com.dalvotia.app.ui.home.adapter.SaleItemAdapter;
import com.dalvotia.app.widgets.flow.FlowHelper;
import com.dalvotia.app.widgets.flow.FlowHelperFactory;
import com.dalvotia.app.widgets.flow.OnFlowOffsetListener;
import com.dalvotia.app.widgets.flow.OnFlowScrollListener;

import java.util.List;

/**
 * @des 首页最底部热销商品，recyclerview 横向展示
 */

public class HotProductsViewHolder extends BaseViewHolder<List<SaleItem>> {
    /**
     * Created once in initRecycler for this holder's recyclerView.
     */
    FlowHelper scrollHelper;
    /**
     * Latest percent from the offset listener; onFlowScroll reads only whether it is negative.
     */
    float scrollOffset;

    public AppCompatImageView moreButton;
    public AppCompatTextView titleView;
    public AppCompatTextView moreTitleView;
    public RecyclerView recyclerView;
    protected View headLine;

    public HotProductsViewHolder(ViewGroup parent) {
        super(parent, R.layout.listitem_home_hot_floor);
        moreButton = findView(R.id.home_main_item_more_btn);
        titleView = findView(R.id.home_main_item_title);
        moreTitleView = findView(R.id.home_main_item_more_title);
        recyclerView = findView(R.id.home_main_item_recyclerview);
        headLine = findView(R.id.head_line);
        // Called after recyclerView has been looked up, because initRecycler configures that
        // field; the view argument supplies only the context.
        initRecycler(itemView);
    }

    /**
     * 初始化recyclerview
     *
     * @param view
     */
    public void initRecycler(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new EdgeSpacingDecoration());
        scrollHelper = FlowHelperFactory.create(recyclerView, FlowHelperFactory.ORIENTATION_HORIZONTAL);
        scrollHelper.setOnFlowScrollListener(new OnFlowScrollListener() {
            @Override
            public void onFlowScroll(FlowHelper scroller, int pixels, int toIndex) {
                // Opens the full list only when a scroll reaches index 3 while the last reported
                // percent is negative. For example, toIndex 3 with percent -0.2 opens it, and with
                // 0.2 it does not.
                if (toIndex == 3 && scrollOffset < 0) {
                    JumpRouter.openMoreHotList(getContext());
                }

            }
        });
        scrollHelper.setOnFlowOffsetListener(new OnFlowOffsetListener() {
            @Override
            public void onFlowOffset(FlowHelper scroller, int offset, float percent) {
                // Overwritten on every offset report, so the scroll listener sees only the most
                // recent value.
                scrollOffset = percent;
            }
        });
    }

    @Override
    public void bindData(List<SaleItem> datas) {
        bindProducts(datas);
    }

    public void bindProducts(final List<SaleItem> saleItems) {
        // A new SaleItemAdapter is made on every bind; false asks RecyclerView not to recycle all
        // the current item views before the swap.
        recyclerView.swapAdapter(new SaleItemAdapter(saleItems), false);

        titleView.setText(R.string.app_home_more_hot_title);
        // Same parity rule as the floor rows: even adapter positions get red and odd ones blue,
        // and an unknown position (-1) gives blue.
        boolean homeIndexType = (getAdapterPosition() % 2 == 0);
        if (homeIndexType) {//红色标题栏
            headLine.setBackgroundResource(R.color.home_header_red_line);
        } else {//蓝色标题栏
            headLine.setBackgroundResource(R.color.home_header_blue_line);
        }
        // The listener is reinstalled on each bind and does not depend on the bound list.
        moreTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpRouter.openMoreHotList(getContext());
            }
        });
    }

}
