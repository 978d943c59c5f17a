/*
 * Binds one standalone sku row of the cart and handles its selection and quantity edits. reset()
 * caches the row's children in a CartItemViewHolder on the view's tag. It then rebinds divider,
 * promotions, stock state, image, gifts, services, checkbox and quantity controls from the sku.
 * Editing mode routes changes to cartStore, onCheckChanged, updateQuantity and updateCartSummary.
 * Normal mode routes them to CartHelper sync calls or submitQuantity, using callback type 1 for
 * selection and type 2 for typed counts. The quantity shown prefers cartStore's summary over the
 * sku, and its cap is remainNum when positive, else getMaxNum().
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.module.shoppingcart.CartHelper;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSku;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSkuSummary;
import com.jd.kepler.nativelib.module.shoppingcart.promotion.CartDataManager;

import java.util.ArrayList;

public class SkuItemView extends SkuView {
    private BaseKeplerActivity activity;
    private CartResponseSku sku;
    /**
     * Row view whose tag caches the CartItemViewHolder across resets.
     */
    private View skuView;

    public SkuItemView(BaseKeplerActivity activity, CartResponseSku sku, View skuView, CartDataManager cartDataManager) {
        super(activity, cartDataManager);
        this.activity = activity;
        this.sku = sku;
        this.skuView = skuView;
    }

    @Override
    protected int getMaxNum() {
        // Books return getLimitBookNum() and other items return getLimitNotBookNum(). bindQuantity
        // uses this as the quantity cap when remainNum is not positive.
        return this.sku.isBook() ? this.getLimitBookNum() : this.getLimitNotBookNum();
    }

    @Override
    public void reset() {
        super.reset();
        // getItemHeight() is passed as the image tag, which bindSkuView stores on productImage
        // before bindImage runs.
        this.bindSkuView(this.sku, this.skuView, this.getItemHeight());
    }

    private void bindSkuView(CartResponseSku cartSku, View view, int imageTag) {
        // A null sku binds nothing, leaving the row as it was last bound.
        if (cartSku != null) {
            CartItemViewHolder holder;
            if (view.getTag() == null) {
                holder = new CartItemViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (CartItemViewHolder) view.getTag();
            }

            this.bindDivider(holder);
            this.bindPanicPromotion(cartSku, holder);
            this.bindStockState(cartSku, holder.name, holder.price, holder.stockTip, holder.productImage);
            holder.productImage.setTag(imageTag);
            this.bindImage(cartSku, holder.productImage, true);
            // The null first argument to these bind helpers is the suit; a standalone sku row has
            // none.
            this.bindJBeanPromotion(null, cartSku, holder.jbeanLayout, holder.jbeanTitle, holder.jbeanAttend);
            this.bindYanbao(null, cartSku, holder.ybButton, holder.ybDivider);
            this.bindSelectState(holder);

            this.bindYbServices((CartResponseSuit) null, cartSku, (ViewGroup) holder.ybLayout); // 加入延保样式

            // The new-item icon next to the name is always hidden for this row.
            holder.nameNewIcon.setVisibility(View.GONE);
            holder.name.setText(cartSku.getName());
            holder.price.setText(cartSku.getPriceShow());
            this.bindActions(cartSku, holder.priceDropTips, holder.propertyLayout, holder.colorProperty, holder.sizeProperty, holder.internationalImage, holder.mobileSpecialImage, holder.shopLeagueImage);
            this.bindQuantity(view, holder);
            this.bindGifts(null, cartSku, holder.mustGiftLayout);


            final CartItemViewHolder boundHolder = holder;
            // Tapping the name acts as a tap on the product image, and a long press on it is
            // forwarded to detailLayout.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    boundHolder.productImage.performClick();
                }
            });
            boundHolder.name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boundHolder.detailLayout.performLongClick();
                    // Returning false reports the name's long press to the framework as unhandled.
                    return false;
                }
            });

            this.bindPromotionButton(null, cartSku, boundHolder.promotionLayout, boundHolder.promotion, boundHolder.promotionDivider);
            // This must follow bindYanbao and bindPromotionButton, which set the two visibilities
            // read here; the wrapper is hidden only when both are GONE.
            if (boundHolder.ybButton.getVisibility() == View.GONE && boundHolder.promotion.getVisibility() == View.GONE) {
                boundHolder.promotionLayout.setVisibility(View.GONE);
            } else {
                boundHolder.promotionLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    private void bindDivider(CartItemViewHolder holder) {
        if (this.isSelectable()) {
            // INVISIBLE rather than GONE keeps the divider's space in selectable mode.
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // The divider sits below the first block present: jbean with id > 0, then must gifts,
        // then yb skus, then the promotion wrap. It is the same verb each time, so a reused row's
        // earlier anchor is replaced.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
        // For example, a jbean promotion with id 0 and two must gifts anchors the divider below
        // the must-gift layout.
        if (this.sku.getJBeanPromotion() != null && this.sku.getJBeanPromotion().getId() > 0L) {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.cart_single_product_jbean_layout);
            layoutParams.topMargin = 0;
        } else if (this.sku.getMustGifts() != null && this.sku.getMustGifts().size() > 0) {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.cart_single_must_gift_layout);
            layoutParams.topMargin = 0;
        } else if (this.sku.getYbSkus() != null && this.sku.getYbSkus().size() > 0) {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.cart_single_product_yb_layout);
            layoutParams.topMargin = 0;
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.cart_single_product_promotion_wrap);
            layoutParams.topMargin = 0;
        }

    }

    private void bindSelectState(final CartItemViewHolder holder) {
        holder.checkBox.setVisibility(View.VISIBLE);
        if (this.isEditing()) {
            // Editing mode reads the check state from cartStore's pack selection for this skuId.
            if (this.cartStore.extractSkuFromPack(this.sku.getSkuId())) {
                holder.checkBox.setBackgroundResource(R.drawable.button_i_01);
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
                holder.checkBox.setBackgroundResource(R.drawable.button_i_02);
            }

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isRecentlyClicked()) {
                        CheckBox box = (CheckBox) view;
                        // Edit-mode changes go through onCheckChanged with no suit, and no sync
                        // call is made from here.
                        SkuItemView.this.onCheckChanged(box, null, SkuItemView.this.sku);
                    }
                }
            });
        } else {
            // Normal mode shows the sku's checked flag from the cart data.
            if (this.sku.isChecked()) {
                holder.checkBox.setBackgroundResource(R.drawable.button_i_01);
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.button_i_02);
            }

            holder.checkBox.setChecked(this.sku.isChecked());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps within the 900 interval are dropped. Otherwise checked calls
                    // syncSkuOrPack and unchecked calls syncSkuOrPackAlt, both with a type 1
                    // callback and no suit.
                    if (!isWithinInterval(900)) {
                        if (((CheckBox) view).isChecked()) {
                            CartHelper.syncSkuOrPack(SkuItemView.this.getCartManager(), SkuItemView.this.activity, SkuItemView.this.sku, null, SkuItemView.this.createCallback(1), SkuItemView.this.getContainer());
                        } else {
                            CartHelper.syncSkuOrPackAlt(SkuItemView.this.getCartManager(), SkuItemView.this.activity, SkuItemView.this.sku, null, SkuItemView.this.createCallback(1), SkuItemView.this.getContainer());
                        }

                    }
                }
            });
        }

        // The select area forwards taps to the checkbox, so it shares the mode-specific handler
        // above.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.checkBox.performClick();
            }
        });
    }

    @Override
    public RequestCallback createCallback(int type) {
        return new RequestCallback(type);
    }

    @Override
    void refresh() {
        // Refreshing re-adds this sku through addToCart with no suit and false.
        this.addToCart(this.sku, (CartResponseSuit) null, false);
    }

    private void bindQuantity(View view, CartItemViewHolder holder) {
        final TextView numText = holder.etNum;
        final TextView numTip = holder.numTip;
        TextView numTipNew = holder.numTipNew;
        final LinearLayout numEditLayout = holder.numEditLayout;
        final ImageButton addButton = holder.numAddButton;
        final ImageButton reduceButton = holder.numReduceButton;
        // A summary in cartStore for this skuId overrides the sku's own num.
        CartSkuSummary summary = this.cartStore.getSkuSummaries().get(this.sku.getSkuId());
        int num;
        if (summary != null) {
            num = summary.getNum();
        } else {
            num = this.sku.getNum();
        }

        // The cap is remainNum when positive, otherwise getMaxNum(). For example, remainNum 5
        // caps the quantity at 5.
        final int maxNum = this.sku.getRemainNumInt() > 0 ? this.sku.getRemainNumInt() : this.getMaxNum();
        // numTipNew is always hidden; numTip and numEditLayout swap visibility by stock state.
        numTipNew.setVisibility(View.GONE);
        if (CartHelper.isOutOfStock(this.sku)) {
            numEditLayout.setVisibility(View.GONE);
            numTip.setVisibility(View.VISIBLE);
            // Out-of-stock rows show the count as text after the string resource and cannot be
            // edited; for example, num 3 appends 3.
            numTip.setText(this.activity.getString(R.string.shopping_cart_product_num_x) + num);
        } else {
            numTip.setVisibility(View.GONE);
            numEditLayout.setVisibility(View.VISIBLE);
            this.bindQuantityControls(num, maxNum, numText, addButton, reduceButton);
        }

    }

    private void bindQuantityControls(final int num, final int maxNum, final TextView numText, final ImageButton addButton, final ImageButton reduceButton) {
        numText.setText(String.valueOf(num));
        // For example, num 5 with maxNum 5 disables add, and num 1 disables reduce; num 1 with a
        // cap of 1 disables both.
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

        // Add passes 100 and reduce passes 101, with type 1; editing mode calls updateQuantity and
        // normal mode calls submitQuantity.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRecentlyClicked()) {
                    if (SkuItemView.this.isEditing()) {
                        SkuItemView.this.updateQuantity(numText, addButton, reduceButton, maxNum, null, SkuItemView.this.sku, 1, 100);
                    } else {
                        SkuItemView.this.submitQuantity(numText, addButton, reduceButton, maxNum, null, SkuItemView.this.sku, 1, 100);
                    }
                }
            }
        });
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRecentlyClicked()) {
                    if (SkuItemView.this.isEditing()) {
                        SkuItemView.this.updateQuantity(numText, addButton, reduceButton, maxNum, null, SkuItemView.this.sku, 1, 101);
                    } else {
                        SkuItemView.this.submitQuantity(numText, addButton, reduceButton, maxNum, null, SkuItemView.this.sku, 1, 101);
                    }
                }
            }
        });
        EditProductCountDialog.CountListener countListener = new EditProductCountDialog.CountListener() {
            @Override
            public void onCountConfirmed(int count) {
                // Typed counts are held to at most maxNum and at least 1, with the cap checked
                // first. With maxNum 5, a typed 8 becomes 5 with add disabled, and 0 becomes 1
                // with reduce disabled. A cap of 1 or less disables both buttons.
                if (count >= maxNum) {
                    count = maxNum;
                    numText.setText(String.valueOf(maxNum));
                    if (maxNum <= 1) {
                        setButtonsEnabled(addButton, reduceButton, false, false);
                    } else {
                        setButtonsEnabled(addButton, reduceButton, false, true);
                    }
                } else if (count <= 1) {
                    count = 1;
                    numText.setText(String.valueOf(1));
                    setButtonsEnabled(addButton, reduceButton, true, false);
                } else {
                    numText.setText(String.valueOf(count));
                    setButtonsEnabled(addButton, reduceButton, true, true);
                }

                // Editing mode passes the clamped count to updateCartSummary. Normal mode sends a
                // one-item summary list through syncSkusThenPacks with a type 2 callback.
                if (SkuItemView.this.isEditing()) {
                    SkuItemView.this.updateCartSummary(null, SkuItemView.this.sku, 1, count);
                } else {
                    ArrayList<CartSkuSummary> summaries = new ArrayList<>();
                    CartSkuSummary summary = new CartSkuSummary(SkuItemView.this.sku.getSkuId(), Integer.valueOf(count));
                    summaries.add(summary);
                    CartHelper.syncSkusThenPacks(SkuItemView.this.getCartManager(), SkuItemView.this.activity, summaries, null, SkuItemView.this.createCallback(2), true, SkuItemView.this.getContainer());
                }

            }

            // Invalid input leaves the shown count and buttons unchanged.
            @Override
            public void onInvalidInput() {
            }
        };
        // The click listener is cleared so taps reach only the TapListener. That listener holds
        // num and maxNum from this bind, and the next reset installs a new one.
        numText.setOnClickListener(null);
        numText.setOnTouchListener(new TapListener(num, maxNum, this.sku.getSkuId(), 1, countListener));
    }
}
