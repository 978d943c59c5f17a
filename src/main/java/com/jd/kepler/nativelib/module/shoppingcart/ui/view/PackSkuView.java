/*
 * Binds one cart pack, a group of skus shown together, into an existing row view and wires up its
 * controls. reset() rebinds the whole row through bindPackView. That method caches child views in
 * a PackHolder tag and picks a title layout by sType: the default header for "4", the summary
 * title for other types. It then rebuilds the gift rows and calls bindSkuList for the sku rows.
 * Sku rows come from a pool owned by this instance and are bound either as fixed members of a type
 * "4" pack with one pack-level count editor, or as rows that can each be selected and counted.
 * Each user action first checks isEditing(): in edit mode it changes local state in the
 * superclass's cartStore, otherwise it sends a sync through ShoppingCartHelper with request code 1
 * for selection and gift changes or 2 for count changes.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui.view;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.auth.login.KeplerApiManager;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.module.shoppingcart.CartHelper;
import com.jd.kepler.nativelib.module.shoppingcart.ShoppingCartHelper;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartPackSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartPromotion;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseGift;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSku;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSkuSummary;
import com.jd.kepler.nativelib.module.shoppingcart.promotion.CartDataManager;
import com.jd.kepler.nativelib.widgets.DialogFactory;
import com.jd.kepler.nativelib.widgets.JDDialog;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Builds on SkuView, using its binding helpers for stock state, images, promotions and quantity
 * changes, and its cartStore field. One instance serves one pack row: the suit and row view are
 * fixed at construction, and the row pool belongs to this instance alone.
 */
public class PackSkuView extends SkuView {
    private BaseKeplerActivity activity;
    /**
     * The pack being shown. reset() and refresh() both read it, and nothing in this class
     * reassigns it after the constructor.
     */
    private CartResponseSuit suit;
    /**
     * Row view this instance binds into. After the first bind its tag holds the PackHolder, and
     * bindPackSummary posts a relayout of it after an edit-mode bind.
     */
    private View packView;
    // Pool of sku item views reused between binds
    private LinkedList<View> recycledViews = new LinkedList<View>();
    
    /**
     * The activity is kept in this class's own activity field for string, resource and colour
     * lookups, dialogs and sync calls made from click handlers.
     */
    public PackSkuView(BaseKeplerActivity activity, CartResponseSuit suit, View packView, CartDataManager cartStore) {
        // The superclass keeps cartStore, which this class reads for stored pack summaries, pack
        // selections and edit-mode sku selections.
        super(activity, cartStore);
        this.activity = activity;
        this.suit = suit;
        this.packView = packView;
    }

    @Override
    public void reset() {
        // The superclass reset runs first and the pack is rebound afterwards, so every reset
        // redraws the row from the stored suit.
        super.reset();
        bindPackView(this.suit, this.packView);
    }
    
    @Override
    protected RequestCallback createCallback(int requestCode) {
        return new RequestCallback(requestCode);
    }

    @Override
    protected int getMaxNum() {
        return 0;
    }

    @Override
    void refresh() {
        // Passes no sku, the whole suit and true to addToCart. The delete choice in the pack
        // header's long-press dialog makes the same call.
        addToCart(null, suit, true);
    }
    
    /**
     * Reuses or builds the PackHolder in the row's tag, so findViewById runs only on a row's first
     * bind. The row is then arranged by sType, the gift rows are rebuilt, the sku rows are bound,
     * and finally the short divider is set from isSelectable().
     */
    private void bindPackView(final CartResponseSuit suit, View rowView) {
        final String sType = suit.getsType();
        PackHolder holder = null;
        // A null tag marks a row that has never been bound. The holder is filled once and
        // attached, so later binds go straight to the else branch.
        if (rowView.getTag() == null) {
            holder = new PackHolder();
            holder.iconDrawable = (BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.cart_two_icon);
            holder.packDefaultLayout = rowView.findViewById(R.id.cart_product_pack_default_layout);
            holder.otherTitleLayout = rowView.findViewById(R.id.cart_product_pack_other_title_layout);
            holder.otherTitleAltLayout = rowView.findViewById(R.id.cart_pack_other_title_layout);
            holder.subtotalLayout = (RelativeLayout) rowView.findViewById(R.id.shopping_cart_subtotal);
            holder.giftLayout = (LinearLayout) rowView.findViewById(R.id.cart_product_zengpin_layout);
            holder.childProductsLayout = (LinearLayout) rowView.findViewById(R.id.cart_product_child_products_layout);
            holder.cutPriceTv = (TextView) rowView.findViewById(R.id.cart_product_other_cut_price_tv);
            holder.countPriceTv = (TextView) rowView.findViewById(R.id.cart_product_other_count_price_tv);
            holder.giftButton = (TextView) rowView.findViewById(R.id.cart_product_other_get_handle_but);
            holder.lineBtn = rowView.findViewById(R.id.line_btn);
            holder.commonIndexArrow = (ImageView) rowView.findViewById(R.id.cart_product_common_index_arrow);
            holder.defaultTitleTv = (TextView) rowView.findViewById(R.id.cart_pack_product_default_title);
            holder.packCheckBox = (CheckBox) rowView.findViewById(R.id.cart_pack_product_cb);
            holder.packSelectLayout = (RelativeLayout) rowView.findViewById(R.id.cart_pack_product_select);
            holder.defaultPackNumTips = (TextView) rowView.findViewById(R.id.cart_product_default_pack_num_tips);
            holder.numEditText = (TextView) rowView.findViewById(R.id.cart_single_product_et_num);
            holder.subtotalPriceTv = (TextView) rowView.findViewById(R.id.cart_product_common_subtal_price);
            holder.numAddBtn = (ImageButton) rowView.findViewById(R.id.cart_single_product_num_add);
            holder.numReduceBtn = (ImageButton) rowView.findViewById(R.id.cart_single_product_num_reduce);
            holder.numEditLayout = (LinearLayout) rowView.findViewById(R.id.cart_default_pack_product_num_edit);
            holder.otherTitleTv = (TextView) rowView.findViewById(R.id.cart_product_other_title);
            holder.activityIconTv = (TextView) rowView.findViewById(R.id.product_activity_icon);
            holder.indexArrow = (ImageView) rowView.findViewById(R.id.cart_product_index_arrow);
            holder.tipDetail = rowView.findViewById(R.id.tip_detail);
            holder.dividerShort = rowView.findViewById(R.id.cart_pack_item_divider_short);
            rowView.setTag(holder);
        } else {
            holder = (PackHolder) rowView.getTag();
        }
        final View defaultLayout = holder.packDefaultLayout;
        final View otherTitleLayout = holder.otherTitleLayout;
        LinearLayout giftLayout = holder.giftLayout;
        // These are the live LayoutParams of the sku container. Rules added to this object take
        // effect at the next layout pass without a setLayoutParams call.
        final RelativeLayout.LayoutParams styleLayout = (RelativeLayout.LayoutParams) holder.childProductsLayout.getLayoutParams();

        // Type "4" is the fixed pack. Its header with checkbox and count editor stays in place and
        // the summary title is hidden. bindPackTitle makes the default header visible.
        if ("4".equals(sType)) {
            otherTitleLayout.setVisibility(View.GONE);
            // RelativeLayout keeps one anchor per rule verb, so this replaces any BELOW anchor an
            // earlier bind left on a reused row.
            styleLayout.addRule(RelativeLayout.BELOW, R.id.cart_product_pack_default_layout);
            bindPackTitle(suit, holder);
            rowView.setPadding(0, 0, 0, 0);
            // Looked up straight from the row instead of the holder, and filled with the suit's
            // name on every bind.
            TextView packTitile = (TextView) rowView.findViewById(R.id.common_pack_title);
            packTitile.setText(suit.getName());
            
        } else {
            // Every other type anchors the sku list under the summary title and hides the default
            // header, in case the reused row still shows it from an earlier type "4" bind.
            styleLayout.addRule(RelativeLayout.BELOW, R.id.cart_product_pack_other_title_layout);
            defaultLayout.setVisibility(View.GONE);
            otherTitleLayout.setVisibility(View.VISIBLE);
            bindPackSummary(suit, otherTitleLayout, holder);
            rowView.setPadding(0, 0, 0, 0);
        }

        // Gift rows are not pooled. The container is emptied and each gift is inflated again
        // through addGiftView, in list order. A null or empty gift list hides the whole container.
        giftLayout.removeAllViews();
        if ((suit.getGifts() != null) && (suit.getGifts().size() > 0)) {
            giftLayout.setVisibility(View.VISIBLE);
            int giftCount = suit.getGifts().size();
            for (int j = 0; j < giftCount; j++)
                addGiftView(suit, (CartResponseGift) suit.getGifts().get(j), giftLayout, j);
        } else {
            giftLayout.setVisibility(View.GONE);
        }
        // Sku rows are bound after the header and gifts. For type "4" this call also sets up the
        // pack count editor held in this row's holder.
        bindSkuList(suit, rowView, defaultLayout, holder);
        // isSelectable() comes from the superclass. When it is true the short divider is
        // INVISIBLE, which hides it but keeps its space, unlike GONE.
        if(isSelectable()) {
            holder.dividerShort.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerShort.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebinds the pack's sku rows. getSkus() must not be null. For type "4" this also works out
     * two values used by the pack quantity editor. outOfStock becomes non-zero once any sku is out
     * of stock. minRemainNum is the smallest positive remaining count across the skus.
     */
    private void bindSkuList(CartResponseSuit suit, View rowView, View defaultLayout, PackHolder holder) {
        // The list has a lower-bounded type, so each element is cast to CartResponseSku when read.
        // Every element must be a CartResponseSku for the cast to succeed.
        ArrayList<? super CartSkuSummary> skuList = suit.getSkus();
        int skuCount = skuList.size();
        String sType = suit.getsType();
        int outOfStock = 0;
        int minRemainNum = 0;
        LinearLayout childProductsLayout = holder.childProductsLayout;
        // Existing rows go back into the pool before the container is cleared. Once
        // removeAllViews runs they have no parent, so obtainSkuView can hand them out again.
        int childCount = childProductsLayout.getChildCount();
        for (int n = 0; n < childCount; n++) {
            recycledViews.addLast(childProductsLayout.getChildAt(n));
        }
        childProductsLayout.removeAllViews();
        // Each pass takes a pooled or newly inflated row, binds it and appends it. The children
        // therefore end up in the same order as getSkus(), and an empty list leaves the container
        // empty.
        for (int index = 0; index < skuCount; index++) {
            final CartResponseSku sku = (CartResponseSku) skuList.get(index);
            View skuView = obtainSkuView(childProductsLayout);
            CartItemViewHolder skuHolder = getSkuHolder(skuView);
            if ("16".equals(sType) && (index == 0))
                skuView.setPadding(skuView.getPaddingLeft(), DisplayUtils.dpToPx(10.0F), skuView.getPaddingRight(), skuView.getPaddingBottom());
            else if (index == 0)
                skuView.setPadding(skuView.getPaddingLeft(), DisplayUtils.dpToPx(10.0F), skuView.getPaddingRight(), skuView.getPaddingBottom());
            else
                skuView.setPadding(skuView.getPaddingLeft(), DisplayUtils.dpToPx(10.0F), skuView.getPaddingRight(), skuView.getPaddingBottom());
            
            // A pack summary stored in cartStore under the suit id, if there is one, takes
            // precedence over the suit's own count. Only the type "4" branch below uses this
            // value, passing it on as the pack count.
            CartPackSummary global = cartStore.getPackSummaries().get(suit.getSuitId());
            int num;
            if (global != null) {
                num = global.getNum();
            } else {
                num = suit.getNum();
            }

            bindImage(sku, skuHolder.productImage, false);
            skuHolder.nameNewIcon.setVisibility(View.GONE);
            // A name click opens the sku dialog unless the recent-click guard trips or the view is
            // in edit mode. Setting a new listener replaces the one a pooled row kept from its
            // last bind.
            skuHolder.name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isRecentlyClicked() && !isEditing()) {
                        showCartDialog(sku, true);
                    }
                }
            });

            // nextOutOfStock and nextMinRemainNum carry outOfStock and minRemainNum through this
            // iteration and are written back at the end. For types other than "4" they pass
            // through unchanged.
            int nextOutOfStock = outOfStock;
            int nextMinRemainNum = minRemainNum;
            bindStockState(sku, skuHolder.name, skuHolder.price, skuHolder.stockTip, skuHolder.productImage);
            skuHolder.price.setText(sku.getPriceShow());
            // This is the same container params object that bindPackView changed. Each sku re-adds
            // the BELOW rule with the same anchor that bindPackView chose for this type.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) childProductsLayout.getLayoutParams();
            skuHolder.numTipNew.setVisibility(View.GONE);
            if ("4".equals(sType)) {
                // outOfStock only ever goes from 0 to 1, so one out-of-stock sku is enough to swap
                // the pack editor for the tip after the loop.
                if ((CartHelper.isOutOfStock(sku)) && (outOfStock == 0))
                    outOfStock = 1;
                nextOutOfStock = outOfStock;
                int remainNum = 0;
                remainNum = sku.getRemainNumInt();
                // Keeps the smallest positive remaining count, and zero or negative values are
                // ignored. For example, remaining counts 5, 0 and 3 give minRemainNum = 3. If no sku
                // has a positive count, minRemainNum stays 0.
                if ((remainNum > 0) && ((minRemainNum == 0) || (remainNum < minRemainNum)))
                    nextMinRemainNum = remainNum;
                else
                    nextMinRemainNum = minRemainNum;
                params.addRule(RelativeLayout.BELOW, R.id.cart_product_pack_default_layout);
                // Type "4" rows show a read-only count line built from the sku count and the pack
                // count resolved above.
                bindPackSkuNum(skuHolder, sku, holder, num);
            } else {
                // Removes any long-click listener the container may still hold.
                childProductsLayout.setOnLongClickListener(null);
                params.addRule(RelativeLayout.BELOW, R.id.cart_product_pack_other_title_layout);
                // Other types get a checkbox and, for skus in stock, their own count editor.
                bindSkuItem(suit, skuHolder, sku, skuView);
            }
            // Only the last row hides its divider, so a pack with a single sku shows no divider
            // between rows.
            if (index != (skuCount - 1)) {
                skuHolder.divider.setVisibility(View.VISIBLE);
            } else {
                skuHolder.divider.setVisibility(View.GONE);
            }
            // Each superclass helper below fills its own area of this row from the suit and the
            // sku. They run before the promotion-row visibility check that follows.
            bindPanicPromotion(sku, skuHolder);
            bindJBeanPromotion(suit, sku, skuHolder.jbeanLayout, skuHolder.jbeanTitle, skuHolder.jbeanAttend);
            bindGifts(suit, sku, skuHolder.mustGiftLayout);
            bindPromotionButton(suit, sku, skuHolder.promotionLayout, skuHolder.promotion, skuHolder.promotionDivider);
            bindYanbao(suit, sku, skuHolder.ybButton, skuHolder.ybDivider);
            // The promotion row is shown when either ybButton or the promotion view is not GONE.
            // Both views were set by the two calls just above, so this check must follow them.
            if (skuHolder.ybButton.getVisibility() != View.GONE || skuHolder.promotion.getVisibility() != View.GONE) {
                skuHolder.promotionLayout.setVisibility(View.VISIBLE);
            } else {
                skuHolder.promotionLayout.setVisibility(View.GONE);
            }
            // The yb container is emptied before bindYbServices fills it, because a pooled row may
            // still hold views from the sku it showed before.
            skuHolder.ybLayout.removeAllViews();
            bindYbServices(suit, sku, skuHolder.ybLayout);
            bindActions(sku, skuHolder.priceDropTips, skuHolder.propertyLayout, skuHolder.colorProperty, skuHolder.sizeProperty, skuHolder.internationalImage, skuHolder.mobileSpecialImage, skuHolder.shopLeagueImage);
            skuHolder.name.setText(sku.getName());
            // The row is added only after it is fully bound. A pooled row lost its parent to
            // removeAllViews, so adding it causes no parent conflict.
            childProductsLayout.addView(skuView);
            minRemainNum = nextMinRemainNum;
            outOfStock = nextOutOfStock;
        }
        
        // After the loop, type "4" shows either the out-of-stock tip or the count editor. The
        // editor is made INVISIBLE, so its space stays in the layout.
        if ("4".equals(sType)) {
            if (outOfStock != 0) {
                holder.defaultPackNumTips.setVisibility(View.VISIBLE);
                holder.numEditLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.defaultPackNumTips.setVisibility(View.GONE);
                holder.numEditLayout.setVisibility(View.VISIBLE);
            }
            // With no positive remaining count among the skus, the pack quantity cap falls back to
            // getLimitNotBookNum().
            if (minRemainNum <= 0) {
                minRemainNum = getLimitNotBookNum();
            }
            // The editor is bound in both cases, so its count text and listeners match the current
            // suit even while the tip covers it.
            bindPackNumEditor(suit, holder, minRemainNum);
        }
    }

    /**
     * Uses the same tag pattern as PackHolder: a pooled row keeps its CartItemViewHolder, and only
     * a newly inflated row gets a new one. Rows come only from obtainSkuView, and this method is
     * the only place that tags them.
     */
    private CartItemViewHolder getSkuHolder(View skuView) {
        CartItemViewHolder skuHolder = null;
        if (skuView.getTag() == null) {
            skuHolder = new CartItemViewHolder(skuView);
            skuView.setTag(skuHolder);
        } else {
            skuHolder = (CartItemViewHolder) skuView.getTag();
        }
        return skuHolder;
    }

    /**
     * Binds a row of a pack that is not type "4", where each sku can be selected and, when in
     * stock, counted. An out-of-stock sku gets a static count label instead of the editor.
     */
    private void bindSkuItem(CartResponseSuit suit, final CartItemViewHolder skuHolder, CartResponseSku sku, View skuView) {
        skuHolder.numTip.setVisibility(View.VISIBLE);
        skuHolder.nameNewIcon.setVisibility(View.GONE);
        // A long press on the name is passed on to detailLayout. Returning false leaves the event
        // unconsumed.
        skuHolder.name.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                skuHolder.detailLayout.performLongClick();
                return false;
            }
        });
        bindCheckBox(suit, sku, skuHolder.checkBox, skuHolder.selectLayout);
        if (CartHelper.isOutOfStock(sku)) {
            skuHolder.numEditLayout.setVisibility(View.GONE);
            skuHolder.numTip.setVisibility(View.VISIBLE);
            // The label is a string resource followed by the sku's raw count. For example, a count
            // of 2 makes the label end in "2".
            skuHolder.numTip.setText(this.activity.getString(R.string.shopping_cart_product_num_x) + sku.getNum());
        } else {
            skuHolder.numTip.setVisibility(View.GONE);
            skuHolder.numEditLayout.setVisibility(View.VISIBLE);
            bindNumEditor(suit, sku, skuView);
        }
    }

    /**
     * Binds a sku row inside a type "4" pack. Per-sku quantity and selection are not editable
     * here. The count tip shows the sku's count, a fixed label, then the pack count packNum; for
     * example, sku count 2 and pack count 3 end in "x3".
     */
    private void bindPackSkuNum(CartItemViewHolder skuHolder,
            CartResponseSku sku, final PackHolder packHolder, int packNum) {
        skuHolder.numEditLayout.setVisibility(View.GONE);
        skuHolder.numTip.setVisibility(View.VISIBLE);
        skuHolder.numTip.setText(sku.getNum() + "\u4ef6/\u5957x" + String.valueOf(packNum));
        // Clears the minimum height so this read-only row shrinks to its content.
        skuHolder.detailLayout.setMinimumHeight(0);
        // Long presses on the detail area and on the name both trigger the pack header's long
        // press. bindPackTitle already set that handler, because it runs before the skus are
        // bound, so every sku row opens the pack dialog.
        skuHolder.detailLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                packHolder.packDefaultLayout.performLongClick();
                return false;
            }
        });
        skuHolder.nameNewIcon.setVisibility(View.GONE);
        skuHolder.name.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                packHolder.packDefaultLayout.performLongClick();
                return false;
            }
        });
        // INVISIBLE hides the checkbox but keeps its space in the row layout.
        skuHolder.checkBox.setVisibility(View.INVISIBLE);
    }

    /**
     * The checkbox works in two modes. In edit mode it shows the boolean that
     * cartStore.addLooseSkuToPack returns for this sku, and clicks go to onCheckChanged locally.
     * Otherwise it mirrors sku.isChecked(), and a click sends a sync request for this one sku.
     */
    private void bindCheckBox(final CartResponseSuit suit, final CartResponseSku sku,
            final CheckBox checkBox, RelativeLayout selectLayout) {
        checkBox.setVisibility(View.VISIBLE);
        // A tap on the area around the checkbox is turned into a checkbox click, so it passes
        // through the same listener and guards.
        selectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });
        if (isEditing()) {
            if (cartStore.addLooseSkuToPack(suit, sku)) {
                // In this class button_i_01 is always the checked background and button_i_02 the
                // unchecked one, for both sku and pack checkboxes.
                checkBox.setBackgroundResource(R.drawable.button_i_01);
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
                checkBox.setBackgroundResource(R.drawable.button_i_02);
            }
            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isRecentlyClicked()) {
                        CheckBox clickedBox = (CheckBox) v;
                        onCheckChanged(clickedBox, suit, sku);
                    }
                }
            });
        } else {
            if (sku.isChecked()) {
                checkBox.setBackgroundResource(R.drawable.button_i_01);
            } else {
                checkBox.setBackgroundResource(R.drawable.button_i_02);
            }
            checkBox.setChecked(sku.isChecked());
            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicks that fall inside the interval tested by isWithinInterval(900) are
                    // ignored.
                    if (!isWithinInterval(900)) {
                        CheckBox clickedBox = (CheckBox) v;
                        // The request carries a new summary holding just this sku, plus the suit's
                        // id, count and type. CheckBox toggles itself before its click listener
                        // runs, so isChecked() gives the new state: checked goes to syncSkuOrPack
                        // and unchecked to syncSkuOrPackAlt.
                        CartPackSummary summary = new CartPackSummary(suit.getSuitId(), suit.getNum(), suit.getsType());
                        summary.addSku(sku);
                        if (clickedBox.isChecked()) {
                            ShoppingCartHelper.syncSkuOrPack(getCartManager(), activity, (CartSkuSummary) null, summary, createCallback(1), getContainer());
                        } else {
                            ShoppingCartHelper.syncSkuOrPackAlt(getCartManager(), activity, (CartSkuSummary) null, summary, createCallback(1), getContainer());
                        }
                    }
                }
            });
        }
    }

    /**
     * Takes a row from this PackSkuView's own pool. A pooled view that
     * is null or still attached to a parent is discarded and a fresh one is inflated, because a
     * view can have only one parent and addView would throw. Rows are inflated unattached so the
     * caller adds them.
     */
    private View obtainSkuView(ViewGroup parent) {
        View skuView = null;
        if (recycledViews.isEmpty()) {
            skuView = InflaterUtil.inflateViewWithAttach(R.layout.shopping_cart_single_product_item, parent, false);
        } else {
            // poll takes from the head of the list, so rows come back in the order bindSkuList
            // added them, before any new row is inflated.
            skuView = recycledViews.poll();
            if ((skuView == null) || (skuView.getParent() != null))
                skuView = InflaterUtil.inflateViewWithAttach(R.layout.shopping_cart_single_product_item, parent, false);
        }
        return skuView;
    }

    /**
     * Sets up the count editor of one sku row. The shown count comes from the matching sku entry
     * in the stored pack summary, or from the sku itself when there is no summary or no match.
     * Both buttons are then enabled or disabled from that count and maxNum, and bindNumButtons
     * wires them.
     */
    private void bindNumEditor(final CartResponseSuit suit, final CartResponseSku sku, View skuView) {
        final ImageButton addButton = (ImageButton) skuView.findViewById(R.id.cart_single_product_num_add);
        final ImageButton reduceButton = (ImageButton) skuView.findViewById(R.id.cart_single_product_num_reduce);
        // The add cap is the sku's remaining count when it is positive. Otherwise it is
        // getLimitBookNum() for books and getLimitNotBookNum() for other skus.
        final int maxNum = sku.getRemainNumInt() > 0 ? sku.getRemainNumInt() : (sku.isBook() ? this.getLimitBookNum() : this.getLimitNotBookNum());
        final TextView numText = (TextView) skuView.findViewById(R.id.cart_single_product_et_num);
        CartPackSummary packSumary = cartStore.getPackSummaries().get(suit.getSuitId());
        int num = 1;
        if (packSumary != null) {
            CartSkuSummary skuSummary = null;
            // Looks for an entry with this sku id and skips null entries. skuSummary is set back
            // to null on every miss, so after the loop it is non-null only when a match caused the
            // break.
            for (int i = 0, j = packSumary.getSkus().size(); i < j; i++) {
                skuSummary = (CartSkuSummary) packSumary.getSkus().get(i);
                if ((skuSummary != null) && (skuSummary.getSkuId().equals(sku.getSkuId()))) {
                    break;
                } else {
                    skuSummary = null;
                }
            }
            if (skuSummary != null) {
                num = skuSummary.getNum();
            } else {
                num = sku.getNum();
            }
        } else {
            num = sku.getNum();
        }
        numText.setText(String.valueOf(num));
        // A count at or above the cap disables add. For example, 3 remaining with a count of 3
        // turns add off, and a count of 1 turns reduce off, so with a cap of 1 both are disabled.
        if (num >= maxNum) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }

        if (num <= 1) {
            reduceButton.setEnabled(false);
        } else {
            reduceButton.setEnabled(true);
        }
        bindNumButtons(suit, sku, numText, addButton, reduceButton, maxNum);
    }

    /**
     * Wires add, reduce and tap-to-type for one sku row. The code 3 is passed together with a sku
     * here, while the pack editor passes 2 with no sku. 100 goes with add and 101 with reduce.
     * Edit mode goes through updateQuantity and other modes through submitQuantity.
     */
    private void bindNumButtons(final CartResponseSuit suit, final CartResponseSku sku,
            final TextView numText, final View addButton, final View reduceButton, final int maxNum) {
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRecentlyClicked()) {
                    if (isEditing()) {
                        updateQuantity(numText, addButton, reduceButton, maxNum, suit, sku, 3, 100);
                    } else {
                        submitQuantity(numText, addButton, reduceButton, maxNum, suit, sku, 3, 100);
                    }
                }
            }
        });
        reduceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRecentlyClicked()) {
                    if (isEditing()) {
                        updateQuantity(numText, addButton, reduceButton, maxNum, suit, sku, 3, 101);
                    } else {
                        submitQuantity(numText, addButton, reduceButton, maxNum, suit, sku, 3, 101);
                    }
                }
            }
        });
        // Receives a typed count from the count dialog. The clamped value is shown at once. In
        // edit mode it is then stored locally with code 3; otherwise it is sent as a count change
        // with request code 2.
        EditProductCountDialog.CountListener listener = new EditProductCountDialog.CountListener() {

            @Override
            public void onCountConfirmed(int num) {
                // Clamps a typed count to [1, maxNum], checking the cap first. With a cap of 5, 8
                // becomes 5 (add off, reduce on) and 0 becomes 1 (add on, reduce off). With a cap
                // of 1 or less, the count becomes the cap and both buttons are disabled.
                if (num >= maxNum) {
                    num = maxNum;
                    numText.setText(String.valueOf(num));
                    if (maxNum <= 1) {
                        setButtonsEnabled(addButton, reduceButton, false, false);
                    } else {
                        setButtonsEnabled(addButton, reduceButton, false, true);
                    }
                } else if (num <= 1) {
                    numText.setText(String.valueOf(1));
                    setButtonsEnabled(addButton, reduceButton, true, false);
                    num = 1;
                } else {
                    numText.setText(String.valueOf(num));
                    setButtonsEnabled(addButton, reduceButton, true, true);
                }
                if (isEditing()) {
                    updateCartSummary(suit, sku, 3, num);
                } else {
                    // The request puts the sku and its new count inside a pack summary that keeps
                    // the suit's own count and type, and sends it as a one-element list.
                    ArrayList<CartPackSummary> pickedPack = new ArrayList<CartPackSummary>();
                    CartPackSummary pack = new CartPackSummary(suit.getSuitId(), suit.getNum(), suit.getsType());
                    pack.addSku(new CartSkuSummary(sku.getSkuId(), num));
                    pickedPack.add(pack);
                    ShoppingCartHelper.syncSkusThenPacks(getCartManager(), activity, null, pickedPack, createCallback(2), true, getContainer());
                }
            }

            @Override
            public void onInvalidInput() {

            }
        };
        // Any click listener is removed, and touches go to a TapListener built from sku.getNum(),
        // the cap, the sku id, the code 3 and the listener above.
        numText.setOnClickListener(null);
        numText.setOnTouchListener(new TapListener(sku.getNum(), maxNum, sku.getSkuId(), 3, listener));
    }

    /**
     * Prepares the type "4" header. It hides the cut price and subtotal, shows the header, wires
     * its long-press dialog and checkbox and sets a fixed title.
     */
    private void bindPackTitle(final CartResponseSuit suit, final PackHolder packHolder) {
        packHolder.cutPriceTv.setVisibility(View.GONE);
        RelativeLayout.LayoutParams countPriceParams = (RelativeLayout.LayoutParams) packHolder.countPriceTv.getLayoutParams();
        // Centres the count price vertically in its RelativeLayout parent by changing the live
        // params in place.
        countPriceParams.addRule(RelativeLayout.CENTER_VERTICAL);
        packHolder.subtotalPriceTv.setText(suit.getPriceShow());
        packHolder.subtotalLayout.setVisibility(View.GONE);
        packHolder.packDefaultLayout.setVisibility(View.VISIBLE);
        // Outside edit mode a long press opens a dialog. The positive button only dismisses it.
        // The negative button calls addToCart(null, suit, true) and then dismisses. In edit
        // mode the long press is consumed and nothing is shown.
        packHolder.packDefaultLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                boolean consumed = true;

                if (!isEditing()) {
                    final JDDialog dialog = DialogFactory.getInstance().create(activity, "\u8d2d\u7269\u8f66\u64cd\u4f5c", "\u53d6\u6d88", "\u5220\u9664");
                    // A touch outside the dialog closes it, which has the same effect as the
                    // positive button.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setPositiveClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // This is the same addToCart call that refresh() makes.
                            addToCart(null, suit, true);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    consumed = false;
                }
                return consumed;
            }
        });

        // With neither a link URL nor a promotion id, the header's click listener is also removed.
        if (TextUtils.isEmpty(suit.getLinkUrl()) && TextUtils.isEmpty(suit.getPromotionId())) {
            packHolder.indexArrow.setVisibility(View.GONE);
            packHolder.packDefaultLayout.setOnClickListener(null);
        } else if (isEditing()) {
            packHolder.indexArrow.setVisibility(View.GONE);
        } else {
            packHolder.indexArrow.setVisibility(View.GONE);
        }

        bindPackCheck(suit, packHolder);

        packHolder.defaultTitleTv.setText("套装");
    }

    /**
     * Binds the pack-level checkbox for type "4". In edit mode it is checked when
     * cartStore.getPacksById() holds the suit id, and a click goes to onCheckChanged with no sku.
     * Otherwise it mirrors suit.isChecked(), and a click sends the suit itself through
     * syncSkuOrPack when checked or syncSkuOrPackAlt when unchecked.
     */
    private void bindPackCheck(final CartResponseSuit suit, final PackHolder packHolder) {
        if (isEditing()) {
            if (cartStore.getPacksById().containsKey(suit.getSuitId())) {
                packHolder.packCheckBox.setChecked(true);
                packHolder.packCheckBox.setBackgroundResource(R.drawable.button_i_01);
            } else {
                packHolder.packCheckBox.setChecked(false);
                packHolder.packCheckBox.setBackgroundResource(R.drawable.button_i_02);
            }

            packHolder.packCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isRecentlyClicked()) {
                        CheckBox checkBox = (CheckBox) v;
                        onCheckChanged(checkBox, suit, null);
                    }
                }
            });
        } else {
            if (suit.isChecked()) {
                packHolder.packCheckBox.setBackgroundResource(R.drawable.button_i_01);
            } else {
                packHolder.packCheckBox.setBackgroundResource(R.drawable.button_i_02);
            }
            packHolder.packCheckBox.setChecked(suit.isChecked());
            // Outside edit mode, a tap on the area around the checkbox becomes a checkbox click,
            // so it follows the same path through the interval check.
            packHolder.packSelectLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    packHolder.packCheckBox.performClick();
                }
            });
            packHolder.packCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isWithinInterval(900)) {
                        CheckBox checkBox = (CheckBox) v;
                        if (checkBox.isChecked()) {
                            ShoppingCartHelper.syncSkuOrPack(getCartManager(), activity, (CartSkuSummary) null, suit, createCallback(1), getContainer());
                        } else {
                            ShoppingCartHelper.syncSkuOrPackAlt(getCartManager(), activity, (CartSkuSummary) null, suit, createCallback(1), getContainer());
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills the summary title used by every type except "4". Link arrows are set first and
     * bindPackTag runs after, so its listener takes over the title click when a link is present.
     * In edit mode a relayout and redraw of packView are posted through the activity with a delay
     * argument of 100.
     */
    private void bindPackSummary(CartResponseSuit suit, View packTitleView, PackHolder packHolder) {
        final String sType = suit.getsType();

        bindPackLink(suit, packHolder);
        if (isEditing()) {
            packHolder.countPriceTv.setVisibility(View.GONE);
            packHolder.subtotalLayout.setVisibility(View.GONE);
            this.activity.post(new Runnable() {

                @Override
                public void run() {
                    packView.requestLayout();
                    packView.invalidate();
                }
            }, 100);
        } else {
            packHolder.countPriceTv.setVisibility(View.GONE);
            packHolder.subtotalLayout.setVisibility(View.GONE);
        }

        packHolder.cutPriceTv.setVisibility(View.GONE);

        bindPackTag(sType, suit, packHolder);

        packHolder.countPriceTv.setText(this.activity.getString(R.string.shopping_cart_product_subtotal) + suit.getPriceShow());
    }

    /**
     * The arrow and detail tip appear only outside edit mode and only when the suit has a link URL
     * or a promotion id. With neither, the title's click listener is removed.
     */
    private void bindPackLink(final CartResponseSuit suit, final PackHolder packHolder) {
        if (TextUtils.isEmpty(suit.getLinkUrl()) && TextUtils.isEmpty(suit.getPromotionId())) {
            packHolder.commonIndexArrow.setVisibility(View.GONE);
            packHolder.tipDetail.setVisibility(View.GONE);
            packHolder.otherTitleAltLayout.setOnClickListener(null);
        } else if (isEditing()) {
            packHolder.commonIndexArrow.setVisibility(View.GONE);
            packHolder.tipDetail.setVisibility(View.GONE);
        } else {
            packHolder.commonIndexArrow.setVisibility(View.VISIBLE);
            packHolder.tipDetail.setVisibility(View.VISIBLE);

            packHolder.otherTitleAltLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isRecentlyClicked() && !isEditing() && !TextUtils.isEmpty(suit.getPromotionId())) {
                        String packgeId = "";
                        String promotionId = "";
                        // Reads the first sku's selectable promotions and joins the titles of
                        // those with check type 1 into packgeId.
                        ArrayList<CartPromotion> canSelectPromotions = ((CartResponseSku) suit.getSkus().get(0)).getCanSelectPromotions();
                        for (CartPromotion promotion : canSelectPromotions) {
                            if (promotion.getCheckType() == 1) {
                                packgeId += promotion.getTitle();
                            }
                        }
                        if (suit.getSkus() != null && suit.getSkus().size() > 0 && suit.getSkus().get(0) != null) {
                            promotionId = ((CartResponseSku) suit.getSkus().get(0)).getSkuId();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets the label and title for types "16" and "11"; other types are left alone here. An empty
     * suit tip is replaced by a default string resource before use.
     */
    private void bindPackTag(String packType, final CartResponseSuit suit, PackHolder packHolder) {
        String suitTip = suit.getSuitTip();
        if(TextUtils.isEmpty(suitTip)) {
            suitTip = activity.getString(R.string.cart_pack_no_title_default_value);
        }
        // Type "16" also gets the gift button. A positive getAddMoney() picks the add-on label,
        // otherwise the gift label is used. The title is the tip in both cases.
        if ("16".equals(packType)) {
            bindGiftButton(suit, packHolder);
            if (!TextUtils.isEmpty(suit.mKeplerLink)) {
                // When mKeplerLink is set, a title tap opens it in a web view. This replaces any
                // listener bindPackLink set just before.
                packHolder.otherTitleAltLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeplerApiManager.getWebViewService().openWebViewPageByType4(suit.mKeplerLink);
                    }
                });
            }
            if (suit.getAddMoney() > 0.0) {
                packHolder.activityIconTv.setText(this.activity.getResources().getText(R.string.shopping_cart_product_with_addtional));
                packHolder.otherTitleTv.setText(suitTip);
            } else {
                packHolder.activityIconTv.setText(this.activity.getResources().getText(R.string.shopping_cart_product_up_gift));
                packHolder.otherTitleTv.setText(suitTip);
            }
        } else if ("11".equals(packType)) {
            // Type "11" hides the gift button and its separator and may show a return-price line.
            packHolder.giftButton.setVisibility(View.GONE);
            packHolder.lineBtn.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(suit.mKeplerLink)) {
                packHolder.otherTitleAltLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeplerApiManager.getWebViewService().openWebViewPageByType4(suit.mKeplerLink);
                    }
                });
            }

            // If converting getRePrice() throws, the error is logged and the cut price stays
            // hidden, because bindPackSummary hid it before this call. A value of 0 or below also
            // leaves it hidden.
            double value = 0;
            try {
                value = Double.valueOf(suit.getRePrice());
                if (value > 0) {
                    packHolder.cutPriceTv.setText(this.activity.getString(R.string.cart_return_price, value));
                    packHolder.cutPriceTv.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                DebugLog.logError("PackSkuView", ex.getMessage());
            }

            // Bit 0 of getSpecialId() picks the cross-shop full-reduction label. For example, 3
            // (binary 11) selects it, while 2 (binary 10) gets the other reduction label.
            if ((suit.getSpecialId() & 0x1) == 1) {
                packHolder.activityIconTv.setText(this.activity.getResources().getText(R.string.shopping_cart_cross_shop_full_reduction));
                packHolder.otherTitleTv.setText(suitTip);
            } else {
                packHolder.activityIconTv.setText(this.activity.getResources().getText(R.string.shopping_cart_product_up_reduce));
                packHolder.otherTitleTv.setText(suitTip);
            }
        }
    }
    
    /**
     * Caches a pack row's child views. It is filled on the first bindPackView and kept as the row
     * view's tag, so later binds skip the lookups.
     */
    static class PackHolder {
        View packDefaultLayout;
        View otherTitleLayout;
        View otherTitleAltLayout;
        LinearLayout giftLayout;
        LinearLayout childProductsLayout;
        RelativeLayout subtotalLayout;
        TextView cutPriceTv;
        TextView countPriceTv;
        TextView giftButton;
        View lineBtn;
        ImageView commonIndexArrow;
        TextView defaultTitleTv;
        CheckBox packCheckBox;
        RelativeLayout packSelectLayout;
        TextView defaultPackNumTips;
        TextView numEditText;
        TextView subtotalPriceTv;
        ImageButton numAddBtn;
        ImageButton numReduceBtn;
        LinearLayout numEditLayout;
        TextView otherTitleTv;
        TextView activityIconTv;
        BitmapDrawable iconDrawable;
        ImageView indexArrow;
        View tipDetail;
        View dividerShort;
    } 
    
    /**
     * Labels and wires the gift button of a type "16" pack. With selectable gifts the button opens
     * RaisingUpDialog, and in edit mode it is disabled and greyed. Without them it only shows a
     * label and stays disabled. The label depends on hasGifts, a positive getAddMoney() and
     * canSelectMZGift.
     */
    private void bindGiftButton(final CartResponseSuit suit, PackHolder packHolder) {
        if ((suit.getCanSelectGifts() != null) && (suit.getCanSelectGifts().size() > 0)) {
            if (suit.canSelectMZGift) {
                if (suit.getAddMoney() > 0.0) {
                    setGiftLabel(suit, packHolder.giftButton, this.activity.getString(R.string.shopping_cart_rechange_additional), this.activity.getString(R.string.shopping_cart_product_change_product));
                } else {
                    setGiftLabel(suit, packHolder.giftButton, this.activity.getString(R.string.shopping_cart_rechange_gift), this.activity.getString(R.string.cart_pack_get_gifts));
                }
            } else if (suit.getAddMoney() > 0.0) {
                packHolder.giftButton.setText(this.activity.getString(R.string.shopping_cart_check_additional));
            } else {
                packHolder.giftButton.setText(this.activity.getString(R.string.shopping_cart_check_gift));
            }
            // On confirm the button is enabled again and the selection is sent through
            // submitSelection. On dismiss it is enabled again and given its normal colour.
            final RaisingUpDialog.GiftSelectListener listener = new RaisingUpDialog.GiftSelectListener() {
                @Override
                public void onConfirmed(ArrayList<? super CartSkuSummary> parts, ArrayList<CartResponseGift> gifts) {
                    packHolder.giftButton.setEnabled(true);
                    submitSelection(suit, parts, gifts);
                }

                @Override
                public void onDismissed() {
                    packHolder.giftButton.setTextColor(activity.getResources().getColor(R.color.shopping_cart_change_product));
                    packHolder.giftButton.setEnabled(true);
                }
            };
            packHolder.giftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isRecentlyClicked()) {
                        // withAddMoney is 1 when getAddMoney() is positive and 0 otherwise; for
                        // example, 0.5 gives 1 and 0.0 gives 0.
                        int withAddMoney = suit.getAddMoney() > 0.0 ? 1 : 0;
                        RaisingUpDialog.showDialog(activity, suit, withAddMoney, listener);
                    }
                }
            });
            packHolder.giftButton.setVisibility(View.VISIBLE);
            packHolder.lineBtn.setVisibility(View.VISIBLE);
            if (isEditing()) {
                packHolder.giftButton.setEnabled(false);
                packHolder.giftButton.setTextColor(this.activity.getResources().getColor(R.color.shopping_cart_gift_btn_disable));
            } else {
                packHolder.giftButton.setEnabled(true);
                packHolder.giftButton.setTextColor(this.activity.getResources().getColor(R.color.shopping_cart_change_product));
            }
        } else {
            // With no selectable gifts the label still follows the chosen gifts and the add money,
            // but the button is disabled and greyed.
            if (suit.getAddMoney() > 0.0)
                setGiftLabel(suit, packHolder.giftButton, this.activity.getString(R.string.shopping_cart_rechange_additional), this.activity.getString(R.string.shopping_cart_product_change_product));
            else
                setGiftLabel(suit, packHolder.giftButton, this.activity.getString(R.string.shopping_cart_rechange_gift), this.activity.getString(R.string.cart_pack_get_gifts));
            packHolder.giftButton.setEnabled(false);
            packHolder.giftButton.setTextColor(this.activity.getResources().getColor(R.color.shopping_cart_gift_btn_disable));
            packHolder.giftButton.setVisibility(View.VISIBLE);
            packHolder.lineBtn.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Uses upValue when the suit already has gifts and downValue when its gift list is null or
     * empty.
     */
    private void setGiftLabel(CartResponseSuit suit, TextView giftButton, String upValue, String downValue) {
        if (hasGifts(suit)) {
            giftButton.setText(upValue);
        } else {
            giftButton.setText(downValue);
        }
    }
    
    private boolean hasGifts(CartResponseSuit suit) {
        return ((suit.getGifts() != null) && (suit.getGifts().size() > 0));
    }
    
    /**
     * Binds the pack-level count editor for type "4". The cap passed in is the smallest positive
     * remaining count among the skus, or getLimitNotBookNum() when none is positive.
     */
    private void bindPackNumEditor(final CartResponseSuit suit, final PackHolder packHolder, final int maxNum) {
        final TextView tipsView = packHolder.defaultPackNumTips;
        final TextView editText = packHolder.numEditText;
        final ImageButton addButton = packHolder.numAddBtn;
        final ImageButton reduceButton = packHolder.numReduceBtn;
        // The count comes from the summary stored in cartStore for the suit id when there is one,
        // otherwise from the suit. The tip and the editor both show it, and bindSkuList has
        // already decided which one is visible.
        CartPackSummary global = this.cartStore.getPackSummaries().get(suit.getSuitId());
        int num = 1;
        if (global != null) {
            num = global.getNum();
        } else {
            num = suit.getNum();
        }
        
        editText.setText(String.valueOf(num));
        tipsView.setText(this.activity.getString(R.string.shopping_cart_product_num_x) + String.valueOf(num));
        // Works like the sku listener but for the whole pack. In edit mode the count is stored
        // with code 2 and no sku; otherwise a pack summary with the suit id, new count and type is
        // sent with request code 2.
        EditProductCountDialog.CountListener listener =new EditProductCountDialog.CountListener() {

            @Override
            public void onCountConfirmed(int num) {
                // Same clamp as for single skus: the count is limited to [1, maxNum], and the cap
                // is checked first.
                if (num >= maxNum) {
                    num = maxNum;
                    editText.setText(String.valueOf(num));
                    if (maxNum <= 1) {
                        setButtonsEnabled(addButton, reduceButton, false, false);
                    }else {
                        setButtonsEnabled(addButton, reduceButton, false, true);
                    }
                } else if (num <= 1) {
                    editText.setText(String.valueOf(1));
                    setButtonsEnabled(addButton, reduceButton, true, false);
                    num = 1;
                } else {
                    editText.setText(String.valueOf(num));
                    setButtonsEnabled(addButton, reduceButton, true, true);
                }
                if (isEditing()) {
                    updateCartSummary(suit, null, 2, num);
                } else {
                    ArrayList<CartPackSummary> pickedPack = new ArrayList<CartPackSummary>();
                    pickedPack.add(new CartPackSummary(suit.getSuitId(), Integer.valueOf(num), suit.getsType()));
                    ShoppingCartHelper.syncSkusThenPacks(getCartManager(), activity, null, pickedPack, createCallback(2), true, getContainer());
                }
            }

            @Override
            public void onInvalidInput() {
            }
            
        };
        // For example, a cap of 3 with a count of 3 disables add and a count of 1 disables reduce.
        // With a cap of 1 and a count of 1 both buttons are disabled.
        if (num >= maxNum) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
        if (num <= 1) {
            reduceButton.setEnabled(false);
        } else {
            reduceButton.setEnabled(true);
        }
        // Add and reduce pass code 2 with no sku, so the change applies to the pack count; 100
        // means add and 101 means reduce.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecentlyClicked()) {
                    if (isEditing()) {
                        updateQuantity(editText, addButton, reduceButton, maxNum, suit, null, 2, 100);
                    } else {
                        submitQuantity(editText, addButton, reduceButton, maxNum, suit, null, 2, 100);
                    }
                }
            }
        });
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecentlyClicked()) {
                    if (isEditing()) {
                        updateQuantity(editText, addButton, reduceButton, maxNum, suit, null, 2, 101);
                    } else {
                        submitQuantity(editText, addButton, reduceButton, maxNum, suit, null, 2, 101);
                    }
                }
            }
        });
        editText.setOnClickListener(null);
        // TapListener gets the resolved pack count, the cap, the suit id and code 2.
        editText.setOnTouchListener(new TapListener(num, maxNum, suit.getSuitId(), 2, listener));
    }

    /**
     * Inflates a new single-product row for one gift and appends it. bindPackView's removeAllViews
     * removes it again on the next bind. The row is read-only: the count editor, checkbox,
     * properties, promotions and yb button are hidden, and the image is a 50 dp square.
     */
    private void addGiftView(CartResponseSuit suit, final CartResponseGift gift, LinearLayout giftLayout, int index) {
        View skuView = InflaterUtil.inflateViewWithAttach(R.layout.shopping_cart_single_product_item, giftLayout, false);
        skuView.setPadding(skuView.getPaddingLeft(), DisplayUtils.dpToPx(0.0F), skuView.getPaddingRight(), DisplayUtils.dpToPx(10.0F));
        final View detailLayout = skuView.findViewById(R.id.cart_single_product_detail_layout);
        // Sets WRAP_CONTENT on the existing params so the detail area fits the gift's content.
        detailLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView name = (TextView) skuView.findViewById(R.id.cart_single_product_name);
        TextView nameNewIcon = (TextView) skuView.findViewById(R.id.cart_single_product_name_new_icon);
        LinearLayout propertyLayout = (LinearLayout) skuView.findViewById(R.id.cart_single_product_property_layout);
        LinearLayout internationalMobileLayout = (LinearLayout) skuView.findViewById(R.id.international_and_mobile_layout);
        TextView price = (TextView) skuView.findViewById(R.id.cart_single_product_price);
        TextView imageIcon = (TextView) skuView.findViewById(R.id.cart_single_product_image_icon);
        TextView stockTip = (TextView) skuView.findViewById(R.id.cart_single_product_stock_tip);
        TextView numTip = (TextView) skuView.findViewById(R.id.cart_single_product_num_tip);
        TextView numTipNew = (TextView) skuView.findViewById(R.id.cart_single_product_num_tip_new);
        CheckBox checkBox = (CheckBox) skuView.findViewById(R.id.cart_single_product_cb);
        final View promotionWrap = skuView.findViewById(R.id.cart_single_product_promotion_wrap);
        final TextView giftTypeTip = (TextView) skuView.findViewById(R.id.tip_gift_type);

        View numEditLayout = skuView.findViewById(R.id.cart_single_product_num_edit);
        numEditLayout.setVisibility(View.GONE);
        imageIcon.setVisibility(View.GONE);
        ImageView productImage = (ImageView) skuView.findViewById(R.id.cart_single_product_image);
        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
        imageLayoutParams.height = (imageLayoutParams.width = DisplayUtils.dpToPx(50.0F));
        imageLayoutParams.bottomMargin = DisplayUtils.dpToPx(8.0F);

        bindImage(gift, productImage, false);

        giftTypeTip.setVisibility(View.VISIBLE);
        // A vertical type tip marks the row by whether the suit's add money is positive. Each
        // label is written one character per line.
        if (suit.getAddMoney() > 0.0) {
            int shopping_cart_product_with_addtional = R.string.shopping_cart_product_with_addtional;
            giftTypeTip.setText("已\n换\n购");
        } else {
            int shopping_cart_product_zeng_label = R.string.shopping_cart_product_zeng_label;
            giftTypeTip.setText("赠\n品");
        }

        nameNewIcon.setVisibility(View.GONE);
        name.setText(gift.getName());
        propertyLayout.setVisibility(View.GONE);
        internationalMobileLayout.setVisibility(View.GONE);
        price.setText(gift.getPriceShow());
        promotionWrap.setVisibility(View.GONE);
        numTip.setVisibility(View.GONE);
        numTipNew.setVisibility(View.VISIBLE);
        // The count is shown in numTipNew as a string resource followed by the gift's count;
        // numTip stays hidden.
        numTipNew.setText(this.activity.getString(R.string.shopping_cart_product_num_x) + gift.getNum());

        bindStockState(gift, name, price, stockTip, productImage);
        checkBox.setVisibility(View.INVISIBLE);

        skuView.findViewById(R.id.cart_single_product_yb_but).setVisibility(View.GONE);
        if (suit.getAddMoney() > 0.0) {
            imageIcon.setText(this.activity.getString(R.string.shopping_cart_product_change_logo));
        } else {
            imageIcon.setText(this.activity.getString(R.string.shopping_cart_product_zeng_logo));
        }

        // A name click opens the gift's dialog under the same guards as sku names. A long press is
        // passed on to the detail area and left unconsumed.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecentlyClicked() && !isEditing()) {
                    showCartDialog(gift, true);
                }
            }
        });

        name.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                detailLayout.performLongClick();
                return false;
            }
        });

        giftLayout.addView(skuView);
    }

    /**
     * Sends the result of the gift dialog with request code 1. A non-empty gift list takes
     * precedence and goes through syncPackGifts. Otherwise a non-empty parts list goes through
     * syncPackSkuGifts2. When both are null or empty nothing is sent. The summary uses the suit's
     * pack id, count and type.
     */
    private void submitSelection(final CartResponseSuit suit, ArrayList<? super CartSkuSummary> parts, ArrayList<CartResponseGift> gifts) {
        if ((gifts == null) || (gifts.size() == 0)) {
            if ((parts != null) && (parts.size() != 0)) {
                ShoppingCartHelper.syncPackSkuGifts2(getCartManager(), activity, parts, new CartPackSummary(suit.getPackId(), suit.getNum(), suit.getsType()), createCallback(1), getContainer());
            }
        } else {
            ShoppingCartHelper.syncPackGifts(getCartManager(), activity, gifts, new CartPackSummary(suit.getPackId(), suit.getNum(), suit.getsType()), createCallback(1), getContainer());
        }
    }
    
}
