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
 * Binds one cart pack (suit) row: a title area chosen by the pack's sType, its gift rows, one row
 * per sku in the pack and, for type "4", a pack-level quantity editor. It binds into the row view
 * given to the constructor.
 */
public class PackSkuView extends SkuView {
    private BaseKeplerActivity activity2;
    private CartResponseSuit suit;
    private View packView;
    // Pool of sku item views reused between binds
    private LinkedList<View> recycledViews = new LinkedList<View>();
    
    /**
     * The activity is kept as activity2 for string, resource and colour lookups, dialogs and sync
     * calls made from click handlers.
     */
    public PackSkuView(BaseKeplerActivity paramBaseKeplerActivity, CartResponseSuit paramCartResponseSuit, View paramView, CartDataManager paramCartDataManager) {
        super(paramBaseKeplerActivity, paramCartDataManager);
        this.activity2 = paramBaseKeplerActivity;
        this.suit = paramCartResponseSuit;
        this.packView = paramView;
    }

    /**
     * Base state is reset first, then the stored suit is rebound into the same row view, so every
     * visible part reflects the current edit mode and cart data.
     */
    @Override
    public void reset() {
        super.reset();
        bindPackView(this.suit, this.packView);
    }
    
    @Override
    protected RequestCallback createCallback(int paramInt) {
        return new RequestCallback(paramInt);
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    /**
     * Issues the same addToCart(null, suit, true) call that the pack delete dialog's negative
     * button makes.
     */
    @Override
    void refresh() {
        addToCart(null, suit, true);
    }
    
    /**
     * Entry point for binding a pack row. The row's tag must be either null or a PackHolder: the
     * first bind looks up all child views once and caches them in the tag, and later binds of the
     * same view reuse them.
     */
    private void bindPackView(final CartResponseSuit packSummary, View paramView) {
        final String sType = packSummary.getsType();
        PackHolder holder = null;
        if (paramView.getTag() == null) {
            holder = new PackHolder();
            holder.iconDrawable = (BitmapDrawable) this.activity2.getResources().getDrawable(R.drawable.cart_two_icon);
            holder.packDefaultLayout = paramView.findViewById(R.id.cart_product_pack_default_layout);
            holder.otherTitleLayout = paramView.findViewById(R.id.cart_product_pack_other_title_layout);
            holder.otherTitleAltLayout = paramView.findViewById(R.id.cart_pack_other_title_layout);
            holder.subtotalLayout = (RelativeLayout) paramView.findViewById(R.id.shopping_cart_subtotal);
            holder.giftLayout = (LinearLayout) paramView.findViewById(R.id.cart_product_zengpin_layout);
            holder.childProductsLayout = (LinearLayout) paramView.findViewById(R.id.cart_product_child_products_layout);
            holder.cutPriceTv = (TextView) paramView.findViewById(R.id.cart_product_other_cut_price_tv);
            holder.countPriceTv = (TextView) paramView.findViewById(R.id.cart_product_other_count_price_tv);
            holder.giftButton = (TextView) paramView.findViewById(R.id.cart_product_other_get_handle_but);
            holder.lineBtn = paramView.findViewById(R.id.line_btn);
            holder.commonIndexArrow = (ImageView) paramView.findViewById(R.id.cart_product_common_index_arrow);
            holder.defaultTitleTv = (TextView) paramView.findViewById(R.id.cart_pack_product_default_title);
            holder.packCheckBox = (CheckBox) paramView.findViewById(R.id.cart_pack_product_cb);
            holder.packSelectLayout = (RelativeLayout) paramView.findViewById(R.id.cart_pack_product_select);
            holder.defaultPackNumTips = (TextView) paramView.findViewById(R.id.cart_product_default_pack_num_tips);
            holder.numEditText = (TextView) paramView.findViewById(R.id.cart_single_product_et_num);
            holder.subtotalPriceTv = (TextView) paramView.findViewById(R.id.cart_product_common_subtal_price);
            holder.numAddBtn = (ImageButton) paramView.findViewById(R.id.cart_single_product_num_add);
            holder.numReduceBtn = (ImageButton) paramView.findViewById(R.id.cart_single_product_num_reduce);
            holder.numEditLayout = (LinearLayout) paramView.findViewById(R.id.cart_default_pack_product_num_edit);
            holder.otherTitleTv = (TextView) paramView.findViewById(R.id.cart_product_other_title);
            holder.activityIconTv = (TextView) paramView.findViewById(R.id.product_activity_icon);
            holder.indexArrow = (ImageView) paramView.findViewById(R.id.cart_product_index_arrow);
            holder.tipDetail = paramView.findViewById(R.id.tip_detail);
            holder.dividerShort = paramView.findViewById(R.id.cart_pack_item_divider_short);
            paramView.setTag(holder);
        } else {
            holder = (PackHolder) paramView.getTag();
        }
        final View defaultLayout = holder.packDefaultLayout;
        final View otherTitleLayout = holder.otherTitleLayout;
        LinearLayout giftLayout = holder.giftLayout;
        // The child sku list is anchored below whichever title area is shown. addRule(BELOW, id)
        // overwrites the previous BELOW anchor, so a recycled row that switches pack type is
        // re-anchored correctly.
        final RelativeLayout.LayoutParams styleLayout = (RelativeLayout.LayoutParams) holder.childProductsLayout.getLayoutParams();

        // Type "4" uses the default pack title with a pack-level quantity editor. Every other type
        // hides the default layout and uses the other title layout instead.
        if ("4".equals(sType)) {
            otherTitleLayout.setVisibility(View.GONE);
            styleLayout.addRule(RelativeLayout.BELOW, R.id.cart_product_pack_default_layout);
            bindPackTitle(packSummary, holder);
            paramView.setPadding(0, 0, 0, 0);
            TextView packTitile = (TextView) paramView.findViewById(R.id.common_pack_title);
            packTitile.setText(packSummary.getName());
            
        } else {
            styleLayout.addRule(RelativeLayout.BELOW, R.id.cart_product_pack_other_title_layout);
            defaultLayout.setVisibility(View.GONE);
            otherTitleLayout.setVisibility(View.VISIBLE);
            bindPackSummary(packSummary, otherTitleLayout, holder);
            paramView.setPadding(0, 0, 0, 0);
        }

        // Gift rows are rebuilt from scratch on every bind, so rows from an earlier bind never
        // accumulate. An empty or null gift list hides the whole area.
        giftLayout.removeAllViews();
        if ((packSummary.getGifts() != null) && (packSummary.getGifts().size() > 0)) {
            giftLayout.setVisibility(View.VISIBLE);
            int i = packSummary.getGifts().size();
            for (int j = 0; j < i; j++)
                addGiftView(packSummary, (CartResponseGift) packSummary.getGifts().get(j), giftLayout, j);
        } else {
            giftLayout.setVisibility(View.GONE);
        }
        bindSkuList(packSummary, paramView, defaultLayout, holder);
        // INVISIBLE rather than GONE keeps the divider's space, so row height stays the same
        // whether or not the divider is shown.
        if(isSelectable()) {
            holder.dividerShort.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerShort.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebinds the pack's sku rows. getSkus() must not be null. For type "4" this also works out
     * two values used by the pack quantity editor. j becomes non-zero once any sku is out of
     * stock. k is the smallest positive remaining count across the skus.
     */
    private void bindSkuList(CartResponseSuit paramCartResponseSuit, View paramView, View styleLayout, PackHolder holder) {
        ArrayList<? super CartSkuSummary> skuList = paramCartResponseSuit.getSkus();
        int i = skuList.size();
        String sType = paramCartResponseSuit.getsType();
        int j = 0;
        int k = 0;
        LinearLayout localLinearLayout = holder.childProductsLayout;
        // Existing rows go back into the pool before the container is cleared. Once
        // removeAllViews runs they have no parent, so obtainSkuView can hand them out again.
        int m = localLinearLayout.getChildCount();
        for (int n = 0; n < m; n++) {
            View localView2 = localLinearLayout.getChildAt(n);
            recycledViews.addLast(localView2);
        }
        localLinearLayout.removeAllViews();
        for (int index = 0; index < i; index++) {
            final CartResponseSku sku = (CartResponseSku) skuList.get(index);
            View localView2 = obtainSkuView(localLinearLayout);
            CartItemViewHolder localView3 = getSkuHolder(localView2);
            // Every sku row gets a 10dp top padding. It is set explicitly because recycled rows
            // keep padding from an earlier bind. Left, right and bottom padding are left as they
            // are.
            if ("16".equals(sType) && (index == 0))
                localView2.setPadding(localView2.getPaddingLeft(), DisplayUtils.dpToPx(10.0F), localView2.getPaddingRight(), localView2.getPaddingBottom());
            else if (index == 0)
                localView2.setPadding(localView2.getPaddingLeft(), DisplayUtils.dpToPx(10.0F), localView2.getPaddingRight(), localView2.getPaddingBottom());
            else
                localView2.setPadding(localView2.getPaddingLeft(), DisplayUtils.dpToPx(10.0F), localView2.getPaddingRight(), localView2.getPaddingBottom());
            
            // A pending edit for this suit id in the cart store overrides the server count, so the
            // displayed count matches what the user has changed.
            CartPackSummary global = cartStore.getPackSummaries().get(paramCartResponseSuit.getSuitId());
            int num;
            if (global != null) {
                num = global.getNum();
            } else {
                num = paramCartResponseSuit.getNum();
            }

            bindImage(sku, localView3.productImage, false);
            localView3.nameNewIcon.setVisibility(View.GONE);
            localView3.name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isRecentlyClicked() && !isEditing()) {
                        showCartDialog(sku, true);
                    }
                }
            });

            // val and v carry j and k through this iteration and are written back at the end. For
            // types other than "4" they pass through unchanged.
            int val = j;
            int v = k;
            bindStockState(sku, localView3.name, localView3.price, localView3.stockTip, localView3.productImage);
            localView3.price.setText(sku.getPriceShow());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localLinearLayout.getLayoutParams();
            localView3.numTipNew.setVisibility(View.GONE);
            if ("4".equals(sType)) {
                // The flag is sticky: once one sku is out of stock it stays 1 for the rest of the
                // loop.
                if ((CartHelper.isOutOfStock(sku)) && (j == 0))
                    j = 1;
                val = j;
                int remainNum = 0;
                remainNum = sku.getRemainNumInt();
                // Keeps the smallest positive remaining count, and zero or negative values are
                // ignored. For example, remaining counts 5, 0 and 3 give k = 3. If no sku has a
                // positive count, k stays 0.
                if ((remainNum > 0) && ((k == 0) || (remainNum < k)))
                    v = remainNum;
                else
                    v = k;
                params.addRule(RelativeLayout.BELOW, R.id.cart_product_pack_default_layout);
                bindPackSkuNum(localView3, sku, holder, num);
            } else {
                localLinearLayout.setOnLongClickListener(null);
                params.addRule(RelativeLayout.BELOW, R.id.cart_product_pack_other_title_layout);
                bindSkuItem(paramCartResponseSuit, localView3, sku, localView2);
            }
            // Only the last row hides its divider.
            if (index != (i - 1)) {
                localView3.divider.setVisibility(View.VISIBLE);
            } else {
                localView3.divider.setVisibility(View.GONE);
            }
            bindPanicPromotion(sku, localView3);
            bindJBeanPromotion(paramCartResponseSuit, sku, localView3.jbeanLayout, localView3.jbeanTitle, localView3.jbeanAttend);
            bindGifts(paramCartResponseSuit, sku, localView3.mustGiftLayout);
            bindPromotionButton(paramCartResponseSuit, sku, localView3.promotionLayout, localView3.promotion, localView3.promotionDivider);
            bindYanbao(paramCartResponseSuit, sku, localView3.ybButton, localView3.ybDivider);
            // Must run after bindYanbao and bindPromotionButton, because it reads the visibility
            // they set. The wrapper is shown if either child is shown.
            if (localView3.ybButton.getVisibility() != View.GONE || localView3.promotion.getVisibility() != View.GONE) {
                localView3.promotionLayout.setVisibility(View.VISIBLE);
            } else {
                localView3.promotionLayout.setVisibility(View.GONE);
            }
            // Recycled rows still hold service views from an earlier bind, so they are cleared
            // before new ones are added.
            localView3.ybLayout.removeAllViews();
            bindYbServices(paramCartResponseSuit, sku, localView3.ybLayout);
            bindActions(sku, localView3.priceDropTips, localView3.propertyLayout, localView3.colorProperty, localView3.sizeProperty, localView3.internationalImage, localView3.mobileSpecialImage, localView3.shopLeagueImage);
            localView3.name.setText(sku.getName());
            localLinearLayout.addView(localView2);
            k = v;
            j = val;
        }
        
        // For type "4", any out-of-stock sku replaces the pack editor with a fixed count tip.
        // INVISIBLE keeps the editor's space in the layout.
        if ("4".equals(sType)) {
            if (j != 0) {
                holder.defaultPackNumTips.setVisibility(View.VISIBLE);
                holder.numEditLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.defaultPackNumTips.setVisibility(View.GONE);
                holder.numEditLayout.setVisibility(View.VISIBLE);
            }
            // With no positive remaining count among the skus, the pack quantity cap falls back to
            // getLimitNotBookNum().
            if (k <= 0) {
                k = getLimitNotBookNum();
            }
            bindPackNumEditor(paramCartResponseSuit, holder, k);
        }
    }

    /**
     * Returns the row's cached CartItemViewHolder, creating and tagging it on first use. Pooled
     * rows keep their holder, so lookups happen once per inflated view.
     */
    private CartItemViewHolder getSkuHolder(View paramView) {
        CartItemViewHolder localCartItemViewHolder = null;
        if (paramView.getTag() == null) {
            localCartItemViewHolder = new CartItemViewHolder(paramView);
            paramView.setTag(localCartItemViewHolder);
        } else {
            localCartItemViewHolder = (CartItemViewHolder) paramView.getTag();
        }
        return localCartItemViewHolder;
    }

    /**
     * Binds a sku row for pack types other than "4". Each sku has its own checkbox and count. An
     * out-of-stock sku shows a read-only count instead of the editor.
     */
    private void bindSkuItem(CartResponseSuit paramPackSummary, final CartItemViewHolder paramCartItemViewHolder, CartResponseSku paramCartSkuSummary, View paramView) {
        paramCartItemViewHolder.numTip.setVisibility(View.VISIBLE);
        paramCartItemViewHolder.nameNewIcon.setVisibility(View.GONE);
        paramCartItemViewHolder.name.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                paramCartItemViewHolder.detailLayout.performLongClick();
                return false;
            }
        });
        bindCheckBox(paramPackSummary, paramCartSkuSummary, paramCartItemViewHolder.checkBox, paramCartItemViewHolder.selectLayout);
        if (CartHelper.isOutOfStock(paramCartSkuSummary)) {
            paramCartItemViewHolder.numEditLayout.setVisibility(View.GONE);
            paramCartItemViewHolder.numTip.setVisibility(View.VISIBLE);
            paramCartItemViewHolder.numTip.setText(this.activity2.getString(R.string.shopping_cart_product_num_x) + paramCartSkuSummary.getNum());
        } else {
            paramCartItemViewHolder.numTip.setVisibility(View.GONE);
            paramCartItemViewHolder.numEditLayout.setVisibility(View.VISIBLE);
            bindNumEditor(paramPackSummary, paramCartSkuSummary, paramView);
        }
    }

    /**
     * Binds a sku row inside a type "4" pack. Per-sku quantity and selection are not editable
     * here. The count tip shows the sku's count, a fixed label, then the pack count paramInt; for
     * example, sku count 2 and pack count 3 end in "x3".
     */
    private void bindPackSkuNum(CartItemViewHolder paramCartItemViewHolder,
            CartResponseSku sku, final PackHolder packHolder, int paramInt) {
        paramCartItemViewHolder.numEditLayout.setVisibility(View.GONE);
        paramCartItemViewHolder.numTip.setVisibility(View.VISIBLE);
        paramCartItemViewHolder.numTip.setText(sku.getNum() + "\u4ef6/\u5957x" + String.valueOf(paramInt));
        // Clears any minimum height so the row sizes to its content.
        paramCartItemViewHolder.detailLayout.setMinimumHeight(0);
        // Long presses on the row and on its name are forwarded to the pack's default layout, so
        // the pack-level dialog appears instead of a per-sku action.
        paramCartItemViewHolder.detailLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                packHolder.packDefaultLayout.performLongClick();
                return false;
            }
        });
        paramCartItemViewHolder.nameNewIcon.setVisibility(View.GONE);
        paramCartItemViewHolder.name.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                packHolder.packDefaultLayout.performLongClick();
                return false;
            }
        });
        // INVISIBLE keeps the checkbox space, so rows stay aligned with rows of other pack types.
        paramCartItemViewHolder.checkBox.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds a per-sku checkbox. In edit mode the checked state comes from the cart store's
     * selection. Otherwise it comes from the sku's own checked flag. The background toggles
     * between button_i_01 and button_i_02 in step with the checked state.
     */
    private void bindCheckBox(final CartResponseSuit paramPackSummary, final CartResponseSku paramCartSkuSummary,
            final CheckBox paramCheckBox, RelativeLayout paramRelativeLayout) {
        paramCheckBox.setVisibility(View.VISIBLE);
        // Tapping the surrounding layout acts as a tap on the checkbox.
        paramRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paramCheckBox.performClick();
            }
        });
        if (isEditing()) {
            if (cartStore.addLooseSkuToPack(paramPackSummary, paramCartSkuSummary)) {
                paramCheckBox.setBackgroundResource(R.drawable.button_i_01);
                paramCheckBox.setChecked(true);
            } else {
                paramCheckBox.setChecked(false);
                paramCheckBox.setBackgroundResource(R.drawable.button_i_02);
            }
            paramCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isRecentlyClicked()) {
                        CheckBox localCheckBox = (CheckBox) v;
                        onCheckChanged(localCheckBox, paramPackSummary, paramCartSkuSummary);
                    }
                }
            });
        } else {
            if (paramCartSkuSummary.isChecked()) {
                paramCheckBox.setBackgroundResource(R.drawable.button_i_01);
            } else {
                paramCheckBox.setBackgroundResource(R.drawable.button_i_02);
            }
            paramCheckBox.setChecked(paramCartSkuSummary.isChecked());
            paramCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // CompoundButton toggles its state before calling the click listener, so
                    // isChecked() below is the new state. A tap is dropped while
                    // isWithinInterval(900) holds.
                    if (!isWithinInterval(900)) {
                        CheckBox localCheckBox = (CheckBox) v;
                        // The request carries a pack holding only this sku, so only this sku's
                        // checked state is synced.
                        CartPackSummary summary = new CartPackSummary(paramPackSummary.getSuitId(), paramPackSummary.getNum(), paramPackSummary.getsType());
                        summary.addSku(paramCartSkuSummary);
                        if (localCheckBox.isChecked()) {
                            ShoppingCartHelper.syncSkuOrPack(getCartManager(), activity2, (CartSkuSummary) null, summary, createCallback(1), getContainer());
                        } else {
                            ShoppingCartHelper.syncSkuOrPackAlt(getCartManager(), activity2, (CartSkuSummary) null, summary, createCallback(1), getContainer());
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
    private View obtainSkuView(ViewGroup paramViewGroup) {
        View localView = null;
        if (recycledViews.isEmpty()) {
            localView = InflaterUtil.inflateViewWithAttach(R.layout.shopping_cart_single_product_item, paramViewGroup, false);
        } else {
            localView = recycledViews.poll();
            if ((localView == null) || (localView.getParent() != null))
                localView = InflaterUtil.inflateViewWithAttach(R.layout.shopping_cart_single_product_item, paramViewGroup, false);
        }
        return localView;
    }

    private void bindNumEditor(final CartResponseSuit paramPackSummary, final CartResponseSku sku, View paramView) {
        final ImageButton addButton = (ImageButton) paramView.findViewById(R.id.cart_single_product_num_add);
        final ImageButton reduceButton = (ImageButton) paramView.findViewById(R.id.cart_single_product_num_reduce);
        // The add cap is the sku's remaining count when it is positive. Otherwise it is
        // getLimitBookNum() for books and getLimitNotBookNum() for other skus.
        final int timeout = sku.getRemainNumInt() > 0 ? sku.getRemainNumInt() : (sku.isBook() ? this.getLimitBookNum() : this.getLimitNotBookNum());
        final TextView numText = (TextView) paramView.findViewById(R.id.cart_single_product_et_num);
        CartPackSummary packSumary = cartStore.getPackSummaries().get(paramPackSummary.getSuitId());
        int num = 1;
        if (packSumary != null) {
            CartSkuSummary skuSummary = null;
            // skuSummary is reset to null on every mismatch, so after the loop it is non-null only
            // if an edited entry for this sku id was found. Null entries are skipped.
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
        // The buttons reflect the bounds [1, cap]. For example, with a cap of 5 and a count of 5,
        // add is disabled and reduce is enabled. With a count of 1, reduce is disabled.
        if (num >= timeout) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }

        if (num <= 1) {
            reduceButton.setEnabled(false);
        } else {
            reduceButton.setEnabled(true);
        }
        bindNumButtons(paramPackSummary, sku, numText, addButton, reduceButton, timeout);
    }

    /**
     * Wires add (100) and reduce (101) plus typed entry for one sku's count. In edit mode changes
     * go through updateQuantity. Otherwise they are submitted through submitQuantity.
     */
    private void bindNumButtons(final CartResponseSuit paramPackSummary, final CartResponseSku paramCartSkuSummary,
            final TextView paramTextView, final View paramView2, final View paramView3, final int timeout) {
        paramView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRecentlyClicked()) {
                    if (isEditing()) {
                        updateQuantity(paramTextView, paramView2, paramView3, timeout, paramPackSummary, paramCartSkuSummary, 3, 100);
                    } else {
                        submitQuantity(paramTextView, paramView2, paramView3, timeout, paramPackSummary, paramCartSkuSummary, 3, 100);
                    }
                }
            }
        });
        paramView3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRecentlyClicked()) {
                    if (isEditing()) {
                        updateQuantity(paramTextView, paramView2, paramView3, timeout, paramPackSummary, paramCartSkuSummary, 3, 101);
                    } else {
                        submitQuantity(paramTextView, paramView2, paramView3, timeout, paramPackSummary, paramCartSkuSummary, 3, 101);
                    }
                }
            }
        });
        EditProductCountDialog.CountListener listener = new EditProductCountDialog.CountListener() {

            @Override
            public void onCountConfirmed(int num) {
                // Clamps a typed count to [1, timeout], checking the cap first. With a cap of 5, 8
                // becomes 5 (add off, reduce on) and 0 becomes 1 (add on, reduce off). With a cap
                // of 1 or less, the count becomes the cap and both buttons are disabled.
                if (num >= timeout) {
                    num = timeout;
                    paramTextView.setText(String.valueOf(num));
                    if (timeout <= 1) {
                        setButtonsEnabled(paramView2, paramView3, false, false);
                    } else {
                        setButtonsEnabled(paramView2, paramView3, false, true);
                    }
                } else if (num <= 1) {
                    paramTextView.setText(String.valueOf(1));
                    setButtonsEnabled(paramView2, paramView3, true, false);
                    num = 1;
                } else {
                    paramTextView.setText(String.valueOf(num));
                    setButtonsEnabled(paramView2, paramView3, true, true);
                }
                // In edit mode only the local cart summary changes. Otherwise a pack holding just
                // this sku at the new count is synced.
                if (isEditing()) {
                    updateCartSummary(paramPackSummary, paramCartSkuSummary, 3, num);
                } else {
                    ArrayList<CartPackSummary> pickedPack = new ArrayList<CartPackSummary>();
                    CartPackSummary pack = new CartPackSummary(paramPackSummary.getSuitId(), paramPackSummary.getNum(), paramPackSummary.getsType());
                    pack.addSku(new CartSkuSummary(paramCartSkuSummary.getSkuId(), num));
                    pickedPack.add(pack);
                    ShoppingCartHelper.syncSkusThenPacks(getCartManager(), activity2, null, pickedPack, createCallback(2), true, getContainer());
                }
            }

            @Override
            public void onInvalidInput() {

            }
        };
        // The count text responds through TapListener. Clearing the click listener removes one
        // left by an earlier bind of a recycled row.
        paramTextView.setOnClickListener(null);
        paramTextView.setOnTouchListener(new TapListener(paramCartSkuSummary.getNum(), timeout, paramCartSkuSummary.getSkuId(), 3, listener));
    }

    /**
     * Binds the default title used by type "4" packs. The subtotal text is set even though its
     * layout is hidden.
     */
    private void bindPackTitle(final CartResponseSuit packSummary, final PackHolder paramCartPackViewHolder) {
        paramCartPackViewHolder.cutPriceTv.setVisibility(View.GONE);
        RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) paramCartPackViewHolder.countPriceTv.getLayoutParams();
        localLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        paramCartPackViewHolder.subtotalPriceTv.setText(packSummary.getPriceShow());
        paramCartPackViewHolder.subtotalLayout.setVisibility(View.GONE);
        paramCartPackViewHolder.packDefaultLayout.setVisibility(View.VISIBLE);
        // Outside edit mode a long press opens a dialog. The positive button only dismisses it.
        // The negative button calls addToCart(null, packSummary, true) and then dismisses. In edit
        // mode the long press is consumed and nothing is shown.
        paramCartPackViewHolder.packDefaultLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                boolean b = true;

                if (!isEditing()) {
                    final JDDialog dialog = DialogFactory.getInstance().create(activity2, "\u8d2d\u7269\u8f66\u64cd\u4f5c", "\u53d6\u6d88", "\u5220\u9664");
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setPositiveClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            addToCart(null, packSummary, true);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    b = false;
                }
                return b;
            }
        });

        // The arrow stays hidden for this pack type in every case. The click listener is cleared
        // only when the pack has neither a link URL nor a promotion id.
        if (TextUtils.isEmpty(packSummary.getLinkUrl()) && TextUtils.isEmpty(packSummary.getPromotionId())) {
            paramCartPackViewHolder.indexArrow.setVisibility(View.GONE);
            paramCartPackViewHolder.packDefaultLayout.setOnClickListener(null);
        } else if (isEditing()) {
            paramCartPackViewHolder.indexArrow.setVisibility(View.GONE);
        } else {
            paramCartPackViewHolder.indexArrow.setVisibility(View.GONE);
        }

        bindPackCheck(packSummary, paramCartPackViewHolder);

        paramCartPackViewHolder.defaultTitleTv.setText("套装");
    }

    /**
     * Binds the pack-level checkbox. In edit mode it is checked when the cart store's packs-by-id
     * map holds this suit id. Otherwise it follows the pack's own checked flag.
     */
    private void bindPackCheck(final CartResponseSuit packSummary, final PackHolder packHolder) {
        if (isEditing()) {
            if (cartStore.getPacksById().containsKey(packSummary.getSuitId())) {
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
                        onCheckChanged(checkBox, packSummary, null);
                    }
                }
            });
        } else {
            if (packSummary.isChecked()) {
                packHolder.packCheckBox.setBackgroundResource(R.drawable.button_i_01);
            } else {
                packHolder.packCheckBox.setBackgroundResource(R.drawable.button_i_02);
            }
            packHolder.packCheckBox.setChecked(packSummary.isChecked());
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
                        CheckBox localCheckBox = (CheckBox) v;
                        // isChecked() is already the toggled state. The whole pack is synced, not
                        // a single sku.
                        if (localCheckBox.isChecked()) {
                            ShoppingCartHelper.syncSkuOrPack(getCartManager(), activity2, (CartSkuSummary) null, packSummary, createCallback(1), getContainer());
                        } else {
                            ShoppingCartHelper.syncSkuOrPackAlt(getCartManager(), activity2, (CartSkuSummary) null, packSummary, createCallback(1), getContainer());
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds the title area for pack types other than "4". The count price and subtotal are hidden
     * in both modes.
     */
    private void bindPackSummary(CartResponseSuit packSummary, View packTitleView, PackHolder packHolder) {
        final String sType = packSummary.getsType();

        // Must run before bindPackTag. A non-empty mKeplerLink makes bindPackTag set a new click
        // listener on the same layout, and that listener replaces the one set here.
        bindPackLink(packSummary, packHolder);
        if (isEditing()) {
            packHolder.countPriceTv.setVisibility(View.GONE);
            packHolder.subtotalLayout.setVisibility(View.GONE);
            // In edit mode a delayed relayout and redraw of the whole pack row is queued after the
            // visibility changes above.
            this.activity2.post(new Runnable() {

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

        // Hidden here so that bindPackTag can show it again for type "11" only when a positive
        // return price is present.
        packHolder.cutPriceTv.setVisibility(View.GONE);

        bindPackTag(sType, packSummary, packHolder);

        // The text is set even while hidden.
        packHolder.countPriceTv.setText(this.activity2.getString(R.string.shopping_cart_product_subtotal) + packSummary.getPriceShow());
    }

    /**
     * Shows the detail arrow and tip only outside edit mode, and only when the pack has a link URL
     * or a promotion id. Without either, the click listener is also cleared.
     */
    private void bindPackLink(final CartResponseSuit packSummary, final PackHolder packHolder) {
        if (TextUtils.isEmpty(packSummary.getLinkUrl()) && TextUtils.isEmpty(packSummary.getPromotionId())) {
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
                    if (!isRecentlyClicked() && !isEditing() && !TextUtils.isEmpty(packSummary.getPromotionId())) {
                        String packgeId = "";
                        String promotionId = "";
                        ArrayList<CartPromotion> canSelectPromotions = ((CartResponseSku) packSummary.getSkus().get(0)).getCanSelectPromotions();
                        for (CartPromotion promotion : canSelectPromotions) {
                            if (promotion.getCheckType() == 1) {
                                packgeId += promotion.getTitle();
                            }
                        }
                        if (packSummary.getSkus() != null && packSummary.getSkus().size() > 0 && packSummary.getSkus().get(0) != null) {
                            promotionId = ((CartResponseSku) packSummary.getSkus().get(0)).getSkuId();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets the activity label and title for types "16" and "11". An empty suit tip falls back to a
     * default string.
     */
    private void bindPackTag(String packType, final CartResponseSuit packSummary, PackHolder packHolder) {
        String suitTip = packSummary.getSuitTip();
        if(TextUtils.isEmpty(suitTip)) {
            suitTip = activity2.getString(R.string.cart_pack_no_title_default_value);
        }
        // For type "16" the label depends on whether the pack carries an added amount
        // (getAddMoney() > 0).
        if ("16".equals(packType)) {
            bindGiftButton(packSummary, packHolder);
            if (!TextUtils.isEmpty(packSummary.mKeplerLink)) {
                packHolder.otherTitleAltLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeplerApiManager.getWebViewService().openWebViewPageByType4(packSummary.mKeplerLink);
                    }
                });
            }
            if (packSummary.getAddMoney() > 0.0) {
                packHolder.activityIconTv.setText(this.activity2.getResources().getText(R.string.shopping_cart_product_with_addtional));
                packHolder.otherTitleTv.setText(suitTip);
            } else {
                packHolder.activityIconTv.setText(this.activity2.getResources().getText(R.string.shopping_cart_product_up_gift));
                packHolder.otherTitleTv.setText(suitTip);
            }
        } else if ("11".equals(packType)) {
            packHolder.giftButton.setVisibility(View.GONE);
            packHolder.lineBtn.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(packSummary.mKeplerLink)) {
                packHolder.otherTitleAltLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeplerApiManager.getWebViewService().openWebViewPageByType4(packSummary.mKeplerLink);
                    }
                });
            }

            // A missing or non-numeric return price throws here. The error is logged, and the cut
            // price stays hidden from bindPackSummary. For example, "12.5" is formatted into
            // cart_return_price and shown.
            double value = 0;
            try {
                value = Double.valueOf(packSummary.getRePrice());
                if (value > 0) {
                    packHolder.cutPriceTv.setText(this.activity2.getString(R.string.cart_return_price, value));
                    packHolder.cutPriceTv.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                DebugLog.logError("PackSkuView", ex.getMessage());
            }

            // Only bit 0 of the special id is tested. For example, 3 selects the cross-shop label
            // and 2 does not.
            if ((packSummary.getSpecialId() & 0x1) == 1) {
                packHolder.activityIconTv.setText(this.activity2.getResources().getText(R.string.shopping_cart_cross_shop_full_reduction));
                packHolder.otherTitleTv.setText(suitTip);
            } else {
                packHolder.activityIconTv.setText(this.activity2.getResources().getText(R.string.shopping_cart_product_up_reduce));
                packHolder.otherTitleTv.setText(suitTip);
            }
        }
    }
    
    /**
     * Child views of a pack row, looked up once and stored as the row's tag.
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
     * Binds the gift button for type "16" packs. With selectable gifts it opens the selection
     * dialog. Without any, it is still shown, but disabled and greyed.
     */
    private void bindGiftButton(final CartResponseSuit packSummary, PackHolder packHolder) {
        if ((packSummary.getCanSelectGifts() != null) && (packSummary.getCanSelectGifts().size() > 0)) {
            // When canSelectMZGift is set, the label also depends on whether gifts are already
            // chosen, via setGiftLabel. Otherwise a fixed check label is used.
            if (packSummary.canSelectMZGift) {
                if (packSummary.getAddMoney() > 0.0) {
                    setGiftLabel(packSummary, packHolder.giftButton, this.activity2.getString(R.string.shopping_cart_rechange_additional), this.activity2.getString(R.string.shopping_cart_product_change_product));
                } else {
                    setGiftLabel(packSummary, packHolder.giftButton, this.activity2.getString(R.string.shopping_cart_rechange_gift), this.activity2.getString(R.string.cart_pack_get_gifts));
                }
            } else if (packSummary.getAddMoney() > 0.0) {
                packHolder.giftButton.setText(this.activity2.getString(R.string.shopping_cart_check_additional));
            } else {
                packHolder.giftButton.setText(this.activity2.getString(R.string.shopping_cart_check_gift));
            }
            final PackHolder holder = packHolder;
            // Both callbacks re-enable the button. Only a confirmation submits the selected parts
            // and gifts.
            final RaisingUpDialog.GiftSelectListener listener = new RaisingUpDialog.GiftSelectListener() {
                @Override
                public void onConfirmed(ArrayList<? super CartSkuSummary> parts, ArrayList<CartResponseGift> gifts) {
                    holder.giftButton.setEnabled(true);
                    submitSelection(packSummary, parts, gifts);
                }

                @Override
                public void onDismissed() {
                    holder.giftButton.setTextColor(activity2.getResources().getColor(R.color.shopping_cart_change_product));
                    holder.giftButton.setEnabled(true);
                }
            };
            packHolder.giftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isRecentlyClicked()) {
                        // The dialog is told 1 when the pack carries an added amount and 0
                        // otherwise.
                        int withAddMoney = packSummary.getAddMoney() > 0.0 ? 1 : 0;
                        RaisingUpDialog.showDialog(activity2, packSummary, withAddMoney, listener);
                    }
                }
            });
            packHolder.giftButton.setVisibility(View.VISIBLE);
            packHolder.lineBtn.setVisibility(View.VISIBLE);
            // In edit mode the button is shown but disabled and greyed, so the selection dialog
            // cannot open.
            if (isEditing()) {
                packHolder.giftButton.setEnabled(false);
                packHolder.giftButton.setTextColor(this.activity2.getResources().getColor(R.color.shopping_cart_gift_btn_disable));
            } else {
                packHolder.giftButton.setEnabled(true);
                packHolder.giftButton.setTextColor(this.activity2.getResources().getColor(R.color.shopping_cart_change_product));
            }
        } else {
            if (packSummary.getAddMoney() > 0.0)
                setGiftLabel(packSummary, packHolder.giftButton, this.activity2.getString(R.string.shopping_cart_rechange_additional), this.activity2.getString(R.string.shopping_cart_product_change_product));
            else
                setGiftLabel(packSummary, packHolder.giftButton, this.activity2.getString(R.string.shopping_cart_rechange_gift), this.activity2.getString(R.string.cart_pack_get_gifts));
            packHolder.giftButton.setEnabled(false);
            packHolder.giftButton.setTextColor(this.activity2.getResources().getColor(R.color.shopping_cart_gift_btn_disable));
            packHolder.giftButton.setVisibility(View.VISIBLE);
            packHolder.lineBtn.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Uses upValue when the pack already has gifts, and downValue otherwise.
     */
    private void setGiftLabel(CartResponseSuit packSummary, TextView giftButton, String upValue, String downValue) {
        if (hasGifts(packSummary)) {
            giftButton.setText(upValue);
        } else {
            giftButton.setText(downValue);
        }
    }
    
    private boolean hasGifts(CartResponseSuit packSummary) {
        return ((packSummary.getGifts() != null) && (packSummary.getGifts().size() > 0));
    }
    
    /**
     * Binds the pack-level count editor for type "4". The cap passed in is the smallest positive
     * remaining count among the skus, or getLimitNotBookNum() when none is positive.
     */
    private void bindPackNumEditor(final CartResponseSuit packSummary, final PackHolder packHolder, final int timeout) {
        final TextView tipsView = packHolder.defaultPackNumTips;
        final TextView editText = packHolder.numEditText;
        final ImageButton addButton = packHolder.numAddBtn;
        final ImageButton reduceButton = packHolder.numReduceBtn;
        // A pending edit for this suit id overrides the server count.
        CartPackSummary global = this.cartStore.getPackSummaries().get(packSummary.getSuitId());
        int num = 1;
        if (global != null) {
            num = global.getNum();
        } else {
            num = packSummary.getNum();
        }
        
        editText.setText(String.valueOf(num));
        // This tip is what shows in place of the editor when a sku in the pack is out of stock.
        tipsView.setText(this.activity2.getString(R.string.shopping_cart_product_num_x) + String.valueOf(num));
        EditProductCountDialog.CountListener listener =new EditProductCountDialog.CountListener() {

            @Override
            public void onCountConfirmed(int num) {
                // Same clamp as for single skus: the count is limited to [1, timeout], and the cap
                // is checked first.
                if (num >= timeout) {
                    num = timeout;
                    editText.setText(String.valueOf(num));
                    if (timeout <= 1) {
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
                // In edit mode only the local summary changes. Otherwise the whole pack is synced
                // at the new count.
                if (isEditing()) {
                    updateCartSummary(packSummary, null, 2, num);
                } else {
                    ArrayList<CartPackSummary> pickedPack = new ArrayList<CartPackSummary>();
                    pickedPack.add(new CartPackSummary(packSummary.getSuitId(), Integer.valueOf(num), packSummary.getsType()));
                    ShoppingCartHelper.syncSkusThenPacks(getCartManager(), activity2, null, pickedPack, createCallback(2), true, getContainer());
                }
            }

            @Override
            public void onInvalidInput() {
            }
            
        };
        if (num >= timeout) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
        if (num <= 1) {
            reduceButton.setEnabled(false);
        } else {
            reduceButton.setEnabled(true);
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecentlyClicked()) {
                    if (isEditing()) {
                        updateQuantity(editText, addButton, reduceButton, timeout, packSummary, null, 2, 100);
                    } else {
                        submitQuantity(editText, addButton, reduceButton, timeout, packSummary, null, 2, 100);
                    }
                }
            }
        });
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecentlyClicked()) {
                    if (isEditing()) {
                        updateQuantity(editText, addButton, reduceButton, timeout, packSummary, null, 2, 101);
                    } else {
                        submitQuantity(editText, addButton, reduceButton, timeout, packSummary, null, 2, 101);
                    }
                }
            }
        });
        // Clears a click listener left by an earlier bind, so only TapListener handles taps on the
        // count.
        editText.setOnClickListener(null);
        editText.setOnTouchListener(new TapListener(num, timeout, packSummary.getSuitId(), 2, listener));
    }

    /**
     * Adds one read-only gift row. Gift rows are always freshly inflated rather than taken from
     * the sku pool, and bindPackView clears them before each rebuild.
     */
    private void addGiftView(CartResponseSuit packSummary, final CartResponseGift gift, LinearLayout giftLayout, int index) {
        View skuView = InflaterUtil.inflateViewWithAttach(R.layout.shopping_cart_single_product_item, giftLayout, false);
        skuView.setPadding(skuView.getPaddingLeft(), DisplayUtils.dpToPx(0.0F), skuView.getPaddingRight(), DisplayUtils.dpToPx(10.0F));
        final View detailLayout = skuView.findViewById(R.id.cart_single_product_detail_layout);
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
        // Gift images are 50dp square with an 8dp bottom margin.
        imageLayoutParams.height = (imageLayoutParams.width = DisplayUtils.dpToPx(50.0F));
        imageLayoutParams.bottomMargin = DisplayUtils.dpToPx(8.0F);

        bindImage(gift, productImage, false);

        giftTypeTip.setVisibility(View.VISIBLE);
        // Each character of the tag text is on its own line, so the tag reads top to bottom.
        if (packSummary.getAddMoney() > 0.0) {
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
        numTipNew.setText(this.activity2.getString(R.string.shopping_cart_product_num_x) + gift.getNum());

        bindStockState(gift, name, price, stockTip, productImage);
        // INVISIBLE keeps the checkbox space, so gift rows line up with sku rows.
        checkBox.setVisibility(View.INVISIBLE);

        skuView.findViewById(R.id.cart_single_product_yb_but).setVisibility(View.GONE);
        if (packSummary.getAddMoney() > 0.0) {
            imageIcon.setText(this.activity2.getString(R.string.shopping_cart_product_change_logo));
        } else {
            imageIcon.setText(this.activity2.getString(R.string.shopping_cart_product_zeng_logo));
        }

        // A tap on the name opens the cart dialog outside edit mode. A long press is forwarded to
        // the row's detail layout.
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
     * Submits the result of the gift dialog. When any gifts were chosen they are sent and parts
     * are ignored. Otherwise non-empty parts are sent. When both are empty or null, nothing is
     * sent.
     */
    private void submitSelection(final CartResponseSuit packSummary, ArrayList<? super CartSkuSummary> parts, ArrayList<CartResponseGift> gifts) {
        if ((gifts == null) || (gifts.size() == 0)) {
            if ((parts != null) && (parts.size() != 0)) {
                ShoppingCartHelper.syncPackSkuGifts2(getCartManager(), activity2, parts, new CartPackSummary(packSummary.getPackId(), packSummary.getNum(), packSummary.getsType()), createCallback(1), getContainer());
            }
        } else {
            ShoppingCartHelper.syncPackGifts(getCartManager(), activity2, gifts, new CartPackSummary(packSummary.getPackId(), packSummary.getNum(), packSummary.getsType()), createCallback(1), getContainer());
        }
    }
    
}
