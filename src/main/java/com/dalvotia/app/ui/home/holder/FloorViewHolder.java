/*
 * Shared binding for home "floor" rows: a title bar above a fixed number of product columns. The
 * constructor stores the column containers in columnViews under keys 0 to n-1, then finds the
 * title-bar views. bindFloor colours the head line by adapter position and shows or hides the
 * "more" controls. It then walks the columns, repointing the shared productImage and productTitle
 * fields at each one before calling the subclass's bindItem, so bindItem must use those fields
 * only during that call. Each column then gets its live-status views and a click handler.
 */
package com.dalvotia.app.ui.home.holder;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.analytics.PvCodes;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.home.Floor;
import com.dalvotia.app.widgets.JdDraweeView;

import java.util.List;

/**
 * @des native实现的分楼层
 */

public abstract class FloorViewHolder extends BaseViewHolder<Floor> {

    /**
     * Strip whose background alternates between red and blue according to the parity of the
     * adapter position.
     */
    protected View headLine;
    //标题
    protected AppCompatTextView floorTitle;
    //更多按钮
    protected AppCompatImageView moreButton;
    /**
     * Second tap target for "more"; it is shown, hidden and wired together with moreButton.
     */
    protected View moreTitleView;

    //商品图片
    protected JdDraweeView productImage;
    //商品标题
    protected AppCompatTextView productTitle;

    /**
     * Column containers keyed 0 to columnCount-1. Its size() also picks the analytics code when a
     * column is clicked.
     */
    private SparseArray<View> columnViews;

    @Override
    public void bindData(Floor data) {
        bindFloor(data);
    }

    public FloorViewHolder(ViewGroup parent, @LayoutRes int layoutId, int columnCount) {
        super(parent, layoutId);
        //分栏
        columnViews = new SparseArray<>(columnCount);
        // The thresholds are cumulative: a count of 4 registers keys 0 to 3, and 7 registers keys
        // 0 to 6. A count such as 5 registers only keys 0 to 3, and a count below 2 registers
        // none.
        if (columnCount >= 2) {
            // If the layout lacks one of these ids, null is stored under that key; bindFloor skips
            // null columns.
            columnViews.put(0, findView(R.id.layout_floor_column_loc1));
            columnViews.put(1, findView(R.id.layout_floor_column_loc2));
        }
        if (columnCount >= 3) {
            columnViews.put(2, findView(R.id.layout_floor_column_loc3));
        }
        if (columnCount >= 4) {
            columnViews.put(3, findView(R.id.layout_floor_column_loc4));
        }
        if (columnCount >= 7) {
            columnViews.put(4, findView(R.id.layout_floor_column_loc5));
            columnViews.put(5, findView(R.id.layout_floor_column_loc6));
            columnViews.put(6, findView(R.id.layout_floor_column_loc7));
        }
        //更多
        moreButton = (AppCompatImageView) findView(R.id.home_main_item_more_btn);
        moreTitleView = findView(R.id.home_main_item_more_title);
        //标题
        floorTitle = findView(R.id.home_main_item_title);
        headLine = findView(R.id.head_line);

    }

    /**
     * 填充数据
     *
     * @param floor
     */
    public void bindFloor(final Floor floor) {
        // A null floor changes nothing, so every view keeps whatever it last showed.
        if (floor != null) {
            floorTitle.setText(floor.getTitle());
            // Even positions get red and odd positions blue; for example, position 4 gives red and
            // position 5 gives blue. When the position is unknown, getAdapterPosition() returns
            // -1, and -1 % 2 is -1, so blue is used.
            boolean homeIndexType = (getAdapterPosition() % 2 == 0);
            if (homeIndexType) {//红色标题栏
                headLine.setBackgroundResource(R.color.home_header_red_line);
            } else {//蓝色标题栏
                headLine.setBackgroundResource(R.color.home_header_blue_line);
            }
            final List<Floor.Item> items = floor.getBody();
            if (items != null && items.size() < columnViews.size()) {
            }
            // Only 0 hides "more"; any other value shows both controls. Clearing the listeners
            // when hiding keeps a recycled holder from carrying the previous floor's target.
            if (floor.getMoreVisual() == 0) {
                moreButton.setVisibility(View.GONE);
                moreTitleView.setVisibility(View.GONE);
                moreButton.setOnClickListener(null);
                moreTitleView.setOnClickListener(null);
            } else {
                moreButton.setVisibility(View.VISIBLE);
                moreTitleView.setVisibility(View.VISIBLE);
                // Both listeners capture this floor and route with its jump key and param; the
                // next bind replaces them.
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpRouter.dispatchJump(getContext(), floor.getJumpKey(), floor.getJumpParam());
                    }
                });
                moreTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpRouter.dispatchJump(getContext(), floor.getJumpKey(), floor.getJumpParam());
                    }
                });
            }
            // valueAt walks keys in ascending order, so index equals the column key and the
            // matching position in the body list.
            for (int index = 0; index < columnViews.size(); index++) {
                final View column = columnViews.valueAt(index);
                if (column != null) {
                    // Overwriting the shared fields here makes the bindItem call below draw into
                    // this column.
                    productImage = (JdDraweeView) column.findViewById(R.id.home_column_product_img);
                    productTitle = (AppCompatTextView) column.findViewById(R.id.home_column_product_tv);
                    final TextView statusView = (TextView) column.findViewById(R.id.home_column_status);
                    final View livingAnimation = column.findViewById(R.id.living_animation);
                    final View livingStatic = column.findViewById(R.id.living_static);
                    Floor.Item item = null;
                    // Columns beyond the end of the body list, or every column when the list is
                    // null, get a null item.
                    if (items != null && index < items.size()) {
                        item = items.get(index); //index从0开始，所以size=items.size()时，没有item
                    }
                    // bindItem runs before the null check, so subclasses must accept null; that
                    // call blanks a column left over from an earlier bind.
                    bindItem(item);
                    if (item == null) {
                        setVisible(statusView, View.GONE);
                        setAnimVisible(livingAnimation, View.GONE);
                        setVisible(livingStatic, View.GONE);
                        column.setOnClickListener(null);
                    } else {
                        final String jumpKey = item.getJumpKey();
                        final String jumpParam = item.getJumpParam();
                        // The status views change only for items whose jump key is "live". Status
                        // 0 shows the advance-notice badge, 3 shows the recorder badge, 1 shows
                        // the animation and the static indicator, and any other status hides all
                        // three. Items with other keys hide all three too.
                        if ("live".equals(jumpKey)) {
                            if (item.getStatus() == 0) {
                                setVisible(statusView, View.VISIBLE);
                                setAnimVisible(livingAnimation, View.GONE);
                                setVisible(livingStatic, View.GONE);
                                statusView.setText(R.string.live_advance_notice);
                                statusView.setBackgroundResource(R.drawable.bg_live_advance_notice_all);
                            } else if (3 == item.getStatus()) {
                                setVisible(statusView, View.VISIBLE);
                                setAnimVisible(livingAnimation, View.GONE);
                                setVisible(livingStatic, View.GONE);
                                statusView.setText(R.string.live_recorder);
                                statusView.setBackgroundResource(R.drawable.bg_live_recorder_all);
                            } else if (1 == item.getStatus()) {
                                setVisible(statusView, View.GONE);
                                setAnimVisible(livingAnimation, View.VISIBLE);
                                setVisible(livingStatic, View.VISIBLE);
                            } else {
                                setVisible(statusView, View.GONE);
                                setAnimVisible(livingAnimation, View.GONE);
                                setVisible(livingStatic, View.GONE);
                            }
                        } else {
                            setVisible(statusView, View.GONE);
                            setAnimVisible(livingAnimation, View.GONE);
                            setVisible(livingStatic, View.GONE);
                        }
                        // A fresh listener on each bind captures this item's jump key and param.
                        column.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Two-, three- and four-column floors each report their own code.
                                // A seven-column floor reports nothing and only jumps.
                                if (columnViews.size() == 2) {
                                    StatHelper.trackEvent(getContext(), PvCodes.fenlan2Pv, "");
                                } else if (columnViews.size() == 3) {
                                    StatHelper.trackEvent(getContext(), PvCodes.fenlan3Pv, "");
                                } else if (columnViews.size() == 4) {
                                    StatHelper.trackEvent(getContext(), PvCodes.fenlan4Pv, "");
                                }
                                JumpRouter.dispatchJump(getContext(), jumpKey, jumpParam);
                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * Calls setVisibility only when the state differs; the requested value is applied as given.
     */
    private void setVisible(View view, int visible) {
        if (visible != view.getVisibility()) {
            view.setVisibility(visible);
        }
    }

    /**
     * Pairs visibility with the background AnimationDrawable: it starts the animation when the
     * view becomes visible and stops it before hiding. A request that matches the current state
     * does nothing, and only VISIBLE and GONE are acted on. The background must be an
     * AnimationDrawable, or the cast fails.
     */
    private void setAnimVisible(View view, int visible) {
        if (visible == View.VISIBLE && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            AnimationDrawable frameAnim = (AnimationDrawable) view.getBackground();
            frameAnim.start();
        } else if (visible == View.GONE && View.GONE != view.getVisibility()) {
            AnimationDrawable frameAnim = (AnimationDrawable) view.getBackground();
            frameAnim.stop();
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 更新每一栏的商品视图
     *
     * @param item
     */
    protected abstract void bindItem(Floor.Item item);

}
