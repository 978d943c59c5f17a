/*
 * Binds one shopping-cart product row: stock styling, cut-price text and the special icons beside
 * it, quantity buttons, gifts, promotions, the yanbao service entry, the panic countdown and the
 * selection checkbox. Abstract subclasses supply the layouts and call the protected bind methods,
 * passing the views for each row. They also implement refresh(), getMaxNum() and createCallback().
 * Local selection and quantity state is written into the shared CartDataManager. Changes that must
 * reach the server go through CartHelper or ShoppingCartHelper with a callback from
 * createCallback(2), and the results come back to the SkuViewListener. The container, shop,
 * listener and cart manager are set through setters after construction, so they must be set before
 * the row is bound.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui.view;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.NetworkErrorHandler;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.helper.ProductNavigator;
import com.jd.kepler.nativelib.helper.ToastUtil;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.module.Navigator;
import com.jd.kepler.nativelib.module.product.entity.SourceEntity;
import com.jd.kepler.nativelib.module.shoppingcart.ShoppingCartHelper;
import com.jd.kepler.nativelib.module.shoppingcart.CartHelper;
import com.jd.kepler.nativelib.module.shoppingcart.ShoppingStrings;
import com.jd.kepler.nativelib.module.shoppingcart.promotion.CartDataManager;
import com.jd.kepler.nativelib.module.shoppingcart.promotion.CartManager;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartPackGiftSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartPackSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartPanicPromotion;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartPromotion;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartRequest;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResonseYBSelected;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponse;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseGift;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseShop;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSku;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSkuGiftSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSkuSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.yanbao.CartResonseNewYB;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.yanbao.CartResponseNewYBDetail;
import com.jd.kepler.nativelib.module.shoppingcart.ui.ProductStylePopup;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 购物车商品行，商品样式继承此类
 * <ol>
 * <li>{@link SkuView#reset()}：子类按需重写</li>
 * <li>{@link SkuView#refresh()}：刷新购物车</li>
 * </ol>
 */
public abstract class SkuView {
    /**
     * These icon widths are static, so every row shares them. A layoutWidth of 0 means nothing has
     * been measured yet. The first bindActions call measures them after layout, and every later
     * row reuses the stored values without measuring again.
     */
    protected static int layoutWidth = 0;
    protected static int secondIconWidth = 0;
    protected static int firstIconWidth = 0;
    protected static int thirdIconWidth = 0;
    /**
     * The shared store where the selection handlers and quantity handlers put their sku and pack
     * summaries, keyed by sku id or suit id.
     */
    protected CartDataManager cartStore;
    private BaseKeplerActivity activity;
    protected ViewGroup container;
    protected SkuViewListener listener;
    protected CartResponseShop shop;
    private int itemWidth;
    private int itemHeight;
    /**
     * The editing flag is read only at bind time, so a row shows a new editing state only after it
     * is bound again. The selectable flag is only stored and returned here.
     */
    private boolean editing, selectable;
    protected Fragment fragment;
    private CartManager cartManager;
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    private int limitBookNum = 1000;
    private int limitNotBookNum = 200;
    /**
     * A TapListener treats a press shorter than this many milliseconds (2000) as a short tap.
     */
    private static final int HOLD_THRESHOLD = 2000;
    /**
     * The time of the last accepted tap, shared by every debounced handler in this row and by the
     * countdown finish callback. A tap in one place can therefore suppress another within the
     * interval.
     */
    protected long lastClickTime = 0;
    /**
     * cutPriceWidth holds the width of the cut-price label plus its padding, and 0 when that label
     * is hidden. availableWidth is what is left of the info row for the special icons. bindActions
     * recomputes both each time it runs.
     */
    protected int cutPriceWidth = 0;
    protected int availableWidth = 0;
    /**
     * Subtracted from the device clock when the remaining panic time is computed, so the countdown
     * follows the offset supplied through setTimeOffset.
     */
    private long timeOffset = 0;
    /**
     * Set to the creation time of the newest RequestCallback. It stays at -1 until the first
     * RequestCallback is constructed.
     */
    private long lastCallTime = -1;

    /**
     * Stores only the activity and the store. The container, shop, listener, cart manager and
     * fragment stay null until their setters run.
     */
    public SkuView(BaseKeplerActivity activity, CartDataManager cartStore) {
        this.activity = activity;
        this.cartStore = cartStore;
    }

    /**
     * Called to return a row to its base state. The base class keeps no per-row state that needs
     * clearing here.
     */
    public void reset() {
        // 空实现，子类按需重写
    }

    /**
     * 在购物车中添加商品或者套装
     */
    protected void addToCart(CartResponseSku item, CartResponseSuit container, boolean pack) {
        // For a pack, the suit's sku list is copied into one CartPackSummary carrying the suit's
        // own id, count and type. The elements must be CartResponseSku instances, or the cast
        // throws.
        if (pack) {
            ArrayList<? super CartSkuSummary> skus = container.getSkus();
            CartPackSummary summary = null;
            for (int i = 0; i < skus.size(); i++) {
                CartResponseSku skuItem = (CartResponseSku) skus.get(i);
                CartSkuSummary skusummary = new CartSkuSummary(skuItem.getSkuId(), skuItem.getNum());
                // A sku id that already exists in the summary is not added again. The first sku
                // creates the summary, so the pack count and type come from the suit and not from
                // any single sku.
                if (summary != null) {
                    if (summary.getSku(skusummary.getSkuId()) == null) {
                        summary.addSku(skusummary);
                    }
                } else {
                    summary = new CartPackSummary(container.getSuitId(), container.getNum(), container.getsType());
                    summary.addSku(skusummary);
                }
            }

            // If the suit has no skus, the loop never runs and summary is still null when it is
            // passed on.
            CartHelper.syncPack(getCartManager(), activity, summary, createCallback(2), getContainer());
        } else {
            CartHelper.syncSku(getCartManager(), activity, item, createCallback(2), getContainer());
        }
    }

    protected void showCartDialog(CartResponseSku item, boolean isPack) {
        // Does nothing while the row is in editing mode. Otherwise it first tells the listener
        // that editing is off, then opens the product page for result with request code 3000.
        if (!isEditing()) {

            SourceEntity source = null;
            // The source label records whether the tap came from a pack row or a single product.
            // bindImage passes true and the gift rows pass false.
            if (isPack) {
                source = new SourceEntity("shoppingCart_pack", null);
            } else {
                source = new SourceEntity("shoppingCart_product", null);
            }
            if (listener != null) {
                listener.onEditingChanged(false);
            }
            // The sku id must be a numeric string; Long.parseLong throws NumberFormatException on
            // anything else.
            ProductNavigator.openProductForResult(activity, Long.valueOf(Long.parseLong(item.getSkuId())), item.getName(), 3000, source);
        }
    }

    /**
     * 显示修改规格的popup窗口
     */
    protected void showSpecPopup(CartResponseSku item) {
        // The popup is anchored to the bottom of the activity's sub-root view. Its listener fires
        // once the user confirms a style, receiving the source and destination sku ids.
        ProductStylePopup popup = new ProductStylePopup(activity, item.getSkuId(), new ProductStylePopup.OnStyleConfirmListener() {

            @Override
            public void onStyleConfirmed(String srcSkuId, String dstSkuId) {
                // Only the source sku id is sent with the query. Whatever the request returns, the
                // row is rebuilt through refresh() when the handler's onEnd runs.
                ShoppingCartHelper.queryProductCart(activity, srcSkuId, new NetworkErrorHandler() {
                    @Override
                    public void onEnd(HttpGroup.HttpResponse response) {
                        refresh();
                    }
                });
            }
        });
        popup.showAtLocation(activity.getSubRootView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Implemented by each row style to rebind its views after a change.
     */
    abstract void refresh();

    public void setListener(SkuViewListener listener) {
        this.listener = listener;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public int getLimitBookNum() {
        return limitBookNum;
    }

    public void setLimitBookNum(int limitBookNum) {
        this.limitBookNum = limitBookNum;
    }

    public int getLimitNotBookNum() {
        return limitNotBookNum;
    }

    public void setLimitNotBookNum(int limitNotBookNum) {
        this.limitNotBookNum = limitNotBookNum;
    }

    /**
     * Every request started from this class asks for request code 2. The listener receives that
     * code with the response.
     */
    protected abstract RequestCallback createCallback(int requestCode);

    protected void bindActions(final CartResponseSku item, TextView cutPrice, LinearLayout infoLayout, TextView priceAndUnit, TextView productChoose, ImageView productGift, ImageView productFM, ImageView productFreebies) {

        // An empty or null cut-price text hides the label and sets its width to 0, so the icons
        // may use the whole info row.
        if (TextUtils.isEmpty(item.getCutPriceT())) {
            cutPrice.setVisibility(View.GONE);
            cutPriceWidth = 0;
        } else {
            cutPrice.setVisibility(View.VISIBLE);
            cutPrice.setText(item.getCutPriceT());
            // The width is the measured text plus 5dp of padding on each side. For example, with a
            // 60px text and dipToPx(5f) equal to 10, cutPriceWidth is 60 + 20 = 80.
            cutPriceWidth = (int) (cutPrice.getPaint().measureText(item.getCutPriceT()) + DisplayUtils.dipToPx(5f) * 2);
        }
        productChoose.setText("修改规格");
        // The spec-change row is only shown in editing mode. Its click handler is attached either
        // way and opens the spec popup for this item.
        if (isEditing()) {
            infoLayout.setVisibility(View.VISIBLE);
        } else {
            infoLayout.setVisibility(View.GONE);
        }
        infoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSpecPopup(item);
            }
        });
        //进行判定使右边三个图标正确显示
        if (layoutWidth == 0) {
            // Measured widths are 0 before layout, so the first bind posts the measurement to run
            // after the next layout pass. The posted code then stores the shared static widths and
            // places the icons for this row.
            cutPrice.post(new Runnable() {
                @Override
                public void run() {
                    layoutWidth = infoLayout.getMeasuredWidth();
                    secondIconWidth = productFM.getMeasuredWidth();
                    firstIconWidth = productGift.getMeasuredWidth();
                    thirdIconWidth = productFreebies.getMeasuredWidth();
                    if (cutPriceWidth == 0) {
                        availableWidth = layoutWidth;
                    } else {
                        // A 7.5dp gap separates the cut price from the icons. With layoutWidth
                        // 300, cutPriceWidth 80 and a 15px gap, the icons get 205px.
                        availableWidth = layoutWidth - cutPriceWidth - DisplayUtils.dipToPx(7.5f);
                    }
                    showSpecialIcons(item, productGift, productFM, productFreebies, availableWidth);
                }
            });
        } else {
            // Later binds use the stored static widths right away. The available width is computed
            // the same way as in the posted runnable.
            if (cutPriceWidth == 0) {
                availableWidth = layoutWidth;
            } else {
                availableWidth = layoutWidth - cutPriceWidth - DisplayUtils.dipToPx(7.5f);
            }
            showSpecialIcons(item, productGift, productFM, productFreebies, availableWidth);
        }
    }

    protected void showSpecialIcons(final CartResponseSku item, ImageView productGift, ImageView productFM, ImageView productFreebies, int availableWidth) {

        // 位 1：赠品，位 2：FM，位 4：附赠
        int specialIds = item.getSpecialId();
        // Bits 1, 2 and 4 of the special id are tested one at a time, so other bits do not change
        // the choice. For example, 9 (1 + 8) shows only the gift icon, and 3 (1 + 2) shows the
        // gift and FM icons.
        if ((specialIds & 1) == 1 && (specialIds & 2) == 0 && (specialIds & 4) == 0) {
            showGift(item, productGift, productFM, productFreebies, availableWidth);
        } else if ((specialIds & 1) == 0 && (specialIds & 2) == 2 && (specialIds & 4) == 0) {
            showFm(item, productGift, productFM, productFreebies, availableWidth);
        } else if ((specialIds & 1) == 0 && (specialIds & 2) == 0 && (specialIds & 4) == 4) {
            showFreebies(item, productGift, productFM, productFreebies, availableWidth);
        } else if ((specialIds & 1) == 1 && (specialIds & 2) == 2 && (specialIds & 4) == 0) {
            showGiftAndFm(item, productGift, productFM, productFreebies, availableWidth);
        } else if ((specialIds & 1) == 1 && (specialIds & 2) == 0 && (specialIds & 4) == 4) {
            showGiftAndFreebies(item, productGift, productFM, productFreebies, availableWidth);
        } else {
            // Any other combination hides all three icons while keeping their space: no bits set,
            // 2 + 4 together, or all three bits set.
            hideAllIcons(productGift, productFM, productFreebies);
        }
    }

    private void hideAllIcons(ImageView productGift, ImageView productFM, ImageView productFreebies) {
        productGift.setVisibility(View.INVISIBLE);
        productFM.setVisibility(View.INVISIBLE);
        productFreebies.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示GIFT的icon
     */
    private void showGift(CartResponseSku item, ImageView productGift, ImageView productFM, ImageView productFreebies, int availableWidth2) {

        productFM.setVisibility(View.GONE);
        productFreebies.setVisibility(View.GONE);
        // The single icon is shown only if it fits in the width left after the cut price.
        // Otherwise it is removed from the layout.
        if (availableWidth2 >= firstIconWidth) {
            productGift.setVisibility(View.VISIBLE);
            // Out-of-stock items get the icon at half opacity (alpha 128 of 255). In-stock items
            // get it fully opaque.
            if (CartHelper.isOutOfStock(item)) {
                productGift.setAlpha(128);
            } else {
                productGift.setAlpha(255);
            }
        } else {
            productGift.setVisibility(View.GONE);
        }
    }

    /**
     * 显示FM的icon
     */
    private void showFm(CartResponseSku item, ImageView productGift, ImageView productFM, ImageView productFreebies, int availableWidth2) {

        productGift.setVisibility(View.GONE);
        productFreebies.setVisibility(View.GONE);
        if (availableWidth2 >= secondIconWidth) {
            productFM.setVisibility(View.VISIBLE);
            if (CartHelper.isOutOfStock(item)) {
                productFM.setAlpha(128);
            } else {
                productFM.setAlpha(255);
            }
        } else {
            productFM.setVisibility(View.GONE);
        }
    }

    private void showFreebies(CartResponseSku item, ImageView productGift, ImageView productFM, ImageView productFreebies, int availableWidth2) {

        productGift.setVisibility(View.GONE);
        productFM.setVisibility(View.GONE);
        if (availableWidth2 >= thirdIconWidth) {
            productFreebies.setVisibility(View.VISIBLE);
            if (CartHelper.isOutOfStock(item)) {
                productFreebies.setAlpha(128);
            } else {
                productFreebies.setAlpha(255);
            }
        } else {
            productFreebies.setVisibility(View.GONE);
        }
    }

    private void showGiftAndFm(CartResponseSku item, ImageView productGift, ImageView productFM, ImageView productFreebies, int availableWidth2) {

        productFreebies.setVisibility(View.GONE);
        // Both icons are shown only when the gift width, the FM width and a 7.5dp gap all fit. For
        // example, with 40px icons and a 15px gap this needs 95px.
        if (availableWidth2 >= (firstIconWidth + secondIconWidth + DisplayUtils.dipToPx(7.5f))) {
            productGift.setVisibility(View.VISIBLE);
            productFM.setVisibility(View.VISIBLE);
            if (CartHelper.isOutOfStock(item)) {
                productGift.setAlpha(128);
                productFM.setAlpha(128);
            } else {
                productGift.setAlpha(255);
                productFM.setAlpha(255);
            }
        } else if (availableWidth2 >= firstIconWidth) {
            // When only one icon fits, the gift icon is kept and the FM icon is dropped.
            productGift.setVisibility(View.VISIBLE);
            productFM.setVisibility(View.GONE);
            if (CartHelper.isOutOfStock(item)) {
                productGift.setAlpha(128);
            } else {
                productGift.setAlpha(255);
            }
        } else {
            // When even the gift icon does not fit, both icons are made INVISIBLE rather than
            // GONE, so they still take up space.
            productGift.setVisibility(View.INVISIBLE);
            productFM.setVisibility(View.INVISIBLE);
        }
    }

    private void showGiftAndFreebies(CartResponseSku item, ImageView productGift, ImageView productFM, ImageView productFreebies, int availableWidth2) {

        productFM.setVisibility(View.GONE);
        // Same rule as showGiftAndFm: both icons if the gift width, the freebies width and a 7.5dp
        // gap fit, otherwise only the gift icon, otherwise both invisible.
        if (availableWidth2 >= (firstIconWidth + thirdIconWidth + DisplayUtils.dipToPx(7.5f))) {
            productGift.setVisibility(View.VISIBLE);
            productFreebies.setVisibility(View.VISIBLE);
            if (CartHelper.isOutOfStock(item)) {
                productGift.setAlpha(128);
                productFreebies.setAlpha(128);
            } else {
                productGift.setAlpha(255);
                productFreebies.setAlpha(255);
            }
        } else if (availableWidth2 >= firstIconWidth) {
            productGift.setVisibility(View.VISIBLE);
            productFreebies.setVisibility(View.GONE);
            if (CartHelper.isOutOfStock(item)) {
                productGift.setAlpha(128);
            } else {
                productGift.setAlpha(255);
            }
        } else {
            productGift.setVisibility(View.INVISIBLE);
            productFreebies.setVisibility(View.INVISIBLE);
        }
    }

    protected void bindTextView(TextView view, String status, int visibility, int imgbg) {
        // Text and background are only applied when the view is being shown. A hidden view keeps
        // whatever it showed before.
        if (visibility == View.VISIBLE) {
            view.setText(status);
            view.setBackgroundResource(imgbg);
        }
        view.setVisibility(visibility);
    }

    /**
     * 对商品库存状态模块的数字颜色等相应调整
     */
    protected void applyStockStyle(Stock stock, TextView state, TextView size, TextView price, ImageView icon) {

        // Every stock state sets all four views, because recycled rows could otherwise keep
        // colours from the previous item.
        switch (stock) {
            case NOSTOCK:
                // An out-of-stock row fades the product image to half opacity and greys the name
                // and price. The status text is white.
                icon.setAlpha(128);
                size.setTextColor(activity.getResources().getColor(R.color.shopping_cart_no_stock_product_name));
                price.setTextColor(activity.getResources().getColor(R.color.shopping_cart_no_stock_product_name));
                state.setTextColor(activity.getResources().getColor(R.color.white));
                break;

            case REMAIN:
                icon.setAlpha(255);
                state.setTextColor(activity.getResources().getColor(R.color.shopping_cart_remain_bg));
                size.setTextColor(activity.getResources().getColor(R.color.cart_color_252525));
                price.setTextColor(activity.getResources().getColor(R.color.pd_red));
                break;

            case HASSTOCK:
                icon.setAlpha(255);
                size.setTextColor(activity.getResources().getColor(R.color.cart_color_252525));
                price.setTextColor(activity.getResources().getColor(R.color.pd_red));
                state.setTextColor(activity.getResources().getColor(R.color.shopping_cart_remain_bg));
                break;

            case BOOK:
                icon.setAlpha(255);
                size.setTextColor(activity.getResources().getColor(R.color.cart_color_252525));
                price.setTextColor(activity.getResources().getColor(R.color.pd_red));
                state.setTextColor(activity.getResources().getColor(R.color.shopping_cart_remain_bg));

                break;
        }
    }

    protected void updateQuantity(TextView currentNumText, View addBtn, View minusBtn, int maxQuantity, CartResponseSuit suitContainer, CartResponseSku item, int type, int operationId) {
        // Changes only the on-screen count and the local summary in cartStore. Nothing is sent to
        // the server here, unlike submitQuantity.
        int currentNum = adjustQuantity(currentNumText, addBtn, minusBtn, maxQuantity, type, operationId);
        currentNumText.setText(String.valueOf(currentNum));
        updateCartSummary(suitContainer, item, type, currentNum);
    }

    private int adjustQuantity(TextView currentNumText, View addBtn, View minusBtn, int maxQuantity, int type, int operationId) {
        int currentNum = 0;
        // A count that cannot be parsed starts from 0.
        try {
            currentNum = Integer.parseInt(currentNumText.getText().toString());
        } catch (Exception e) {
        }
        // Operation 101 decrements, but never below 0. Operation 100 increments. Any other id
        // leaves the count as parsed, and it is still clamped below.
        switch (operationId) {
            case 101:
                if (currentNum > 0) {
                    currentNum--;
                }
                break;

            case 100:
                currentNum++;
                break;
        }
        // The result is clamped to the range 1 to maxQuantity, and the buttons are enabled to
        // match. For example, "5" with operation 100 and a max of 5 becomes 6, then 5, and the
        // plus button is disabled.
        if (currentNum >= maxQuantity) {
            currentNum = maxQuantity;
            // The toast with the limit is shown only when the clamp applies and the operation is
            // 101. Type 2 selects the pack wording.
            if (operationId == 101) {
                if (type == 2) {
                    ToastUtil.showShortToast(activity, activity.getString(R.string.cart_pack_num_less_than, maxQuantity));
                } else {

                    ToastUtil.showShortToast(activity, activity.getString(R.string.cart_product_num_less_than, maxQuantity));
                }
            }
            setButtonsEnabled(addBtn, minusBtn, false, true);
        } else if (currentNum <= 1) {
            // For example, "2" with operation 101 becomes 1 and the minus button is disabled. An
            // unparseable text with operation 100 also ends at 1. When maxQuantity is 1 or less,
            // the branch above wins instead.
            currentNum = 1;
            setButtonsEnabled(addBtn, minusBtn, true, false);
        } else {
            setButtonsEnabled(addBtn, minusBtn, true, true);
        }
        return currentNum;
    }

    protected void submitQuantity(TextView currentNumText, View addBtn, View minusBtn, int maxQuantity, final CartResponseSuit suitContainer, final CartResponseSku item, int type, int operationId) {

        // Computes the clamped count like updateQuantity but does not write it to the text view.
        // It sends the count to the cart manager, which reports back through createCallback(2).
        int currentNum = adjustQuantity(currentNumText, addBtn, minusBtn, maxQuantity, type, operationId);
        // 更新购物车
        if (suitContainer == null) {
            // 单品
            ArrayList<CartSkuSummary> skus = new ArrayList<CartSkuSummary>();
            // A loose item is sent as a one-element sku list with no pack list.
            CartSkuSummary skuSummary = new CartSkuSummary(item.getSkuId(), Integer.valueOf(currentNum));
            skus.add(skuSummary);
            CartHelper.syncSkusThenPacks(getCartManager(), activity, skus, null, createCallback(2), true, getContainer());
        } else {
            ArrayList<CartPackSummary> packs = new ArrayList<CartPackSummary>();
            CartPackSummary summary = null;
            // A suit with no item means the whole pack's count changed, so the new count goes on
            // the pack. With an item, the pack keeps its own count and carries just that sku with
            // the new count.
            if (item == null) {
                summary = new CartPackSummary(suitContainer.getSuitId(), Integer.valueOf(currentNum), suitContainer.getsType());
            } else {
                summary = new CartPackSummary(suitContainer.getSuitId(), suitContainer.getNum(), suitContainer.getsType());
                summary.addSku(new CartSkuSummary(item.getSkuId(), currentNum));
            }
            packs.add(summary);
            CartHelper.syncSkusThenPacks(getCartManager(), activity, null, packs, createCallback(2), true, getContainer());
        }
    }

    protected void setButtonsEnabled(View plusBtn, View minusBtn, boolean plus, boolean minus) {
        plusBtn.setEnabled(plus);
        minusBtn.setEnabled(minus);
    }

    /**
     * 显示赠品大类或套装类下的赠品
     *
     * @param gifts 赠品内容布局
     */
    protected void bindGifts(CartResponseSuit container, CartResponseSku item, LinearLayout gifts) {

        // The container is cleared first, so rebinding a recycled row does not stack gift views
        // from the last item.
        gifts.removeAllViews();
        if (item.getMustGifts() != null && item.getMustGifts().size() > 0) {
            RelativeLayout.LayoutParams giftsParams = (RelativeLayout.LayoutParams) gifts.getLayoutParams();
            giftsParams.topMargin = DisplayUtils.dipToPx(10f);
            int giftLenth = item.getMustGifts().size();
            for (int i = 0; i < giftLenth; i++) {
                final CartResponseGift gift = item.getMustGifts().get(i);
                View view = InflaterUtil.inflateView(R.layout.cart_must_gift_item_layout, null);
                bindGiftItem(container, item, gift, view);
                // Only the first gift row shows the header tip. Each row gets a 6dp bottom margin.
                if (i == 0) {
                    view.findViewById(R.id.tip_header).setVisibility(View.VISIBLE);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = DisplayUtils.dipToPx(6f);
                gifts.addView(view, params);
            }
        }

        // The bean gift reuses the must-gift layout, with only its name text set.
        if (item.getmJBeanGift() != null) {
            View giftView = InflaterUtil.inflateView(R.layout.cart_must_gift_item_layout, null);
            LinearLayout.LayoutParams jBeanParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView giftJbeanName = (TextView) giftView.findViewById(R.id.cart_must_gift_name);
            LinearLayout giftJbeanContent = (LinearLayout) giftView.findViewById(R.id.cart_yb_gift_content);
            giftJbeanName.setText("[赠京豆]赠" + item.getmJBeanGift().getScore() + "京豆");
            // The 5dp top margin separates it from the gift rows above and is applied only when
            // such rows exist.
            if (item.getMustGifts() != null && item.getMustGifts().size() > 0) {
                jBeanParams.topMargin = DisplayUtils.dipToPx(5f);
            }
            jBeanParams.bottomMargin = DisplayUtils.dipToPx(6f);
            gifts.addView(giftView, jBeanParams);
        }

        // The gifts block is shown only when at least one row was added, so an item with neither
        // kind of gift collapses it.
        if (gifts.getChildCount() > 0) {
            gifts.setVisibility(View.VISIBLE);
        } else {

            gifts.setVisibility(View.GONE);
        }
    }

    private void bindGiftItem(final CartResponseSuit container, final CartResponseSku item, final CartResponseGift gift, View giftView) {
        TextView giftName = (TextView) giftView.findViewById(R.id.cart_must_gift_name);
        TextView noStockTV = (TextView) giftView.findViewById(R.id.cart_must_gift_no_stock);
        TextView deleteGift = (TextView) giftView.findViewById(R.id.cart_must_gift_delete);
        TextView giftNum = (TextView) giftView.findViewById(R.id.cart_must_gift_num);
        LinearLayout giftContent = (LinearLayout) giftView.findViewById(R.id.cart_yb_gift_content);

        // 附件与普通赠品使用不同标签
        if (gift.getAwardType().intValue() == 1) {
            // Award type 1 uses the accessory tag; every other type uses the normal gift tag.
            giftName.setText(activity.getString(R.string.cart_must_gift_accessory_tag) + gift.getName());
        } else {
            giftName.setText(activity.getString(R.string.cart_must_gift_tag) + gift.getName());
        }
        // While editing, the click handlers are cleared so that recycled views do not keep old
        // listeners.
        if (!isEditing()) {
            giftName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gift is passed where a CartResponseSku is expected, so it opens the
                    // product page like a normal item, with the non-pack source label.
                    showCartDialog(gift, false);
                }
            });
            giftContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCartDialog(gift, false);
                }
            });
        } else {
            giftName.setOnClickListener(null);
            giftContent.setOnClickListener(null);
        }
        deleteGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting works through the suit gift sync with the row's cart manager, using the
                // same suit, item and gift as this row.
                ShoppingCartHelper.syncSuitGift(cartManager, activity, container, item, gift, createCallback(2), getContainer());
            }
        });

        giftNum.setText(activity.getString(R.string.shopping_cart_product_num_x) + gift.getNum());
        // A stock state equal to "无货" hides the quantity and shows the no-stock label instead.
        if (TextUtils.equals(gift.getStockState(), "无货")) {
            noStockTV.setVisibility(View.VISIBLE);
            giftNum.setVisibility(View.GONE);
        } else {
            noStockTV.setVisibility(View.GONE);
            giftNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 数量变化时更新本地缓存的购物车数量
     */
    protected void updateCartSummary(CartResponseSuit suit, CartResponseSku sku, int optype, int currentQNum) {
        // Optype 1 records a loose sku count, 2 records a whole pack count, and 3 records a sku
        // count inside a pack. A null sku skips types 1 and 3.
        boolean isCollection = sku == null;
        switch (optype) {
            case 1:
                if (!isCollection) {
                    CartSkuSummary summary = new CartSkuSummary(sku.getSkuId(), currentQNum);
                    // Replaces any earlier summary for this sku id, so only the latest count is
                    // kept.
                    cartStore.getSkuSummaries().put(sku.getSkuId(), summary);
                }
                break;
            case 2:
                // The pack summary is rebuilt from the suit with the new count, which drops any
                // sku entries stored earlier under that suit id.
                CartPackSummary csn = new CartPackSummary(suit.getSuitId(), Integer.valueOf(currentQNum), suit.getsType());
                cartStore.getPackSummaries().put(suit.getSuitId(), csn);
                break;
            case 3:
                if (!isCollection) {
                    // An existing pack entry has the sku's count changed in place, or gets the sku
                    // added. If there is no entry yet, a new one is built with the suit's own
                    // count and then stored.
                    CartPackSummary packQSN = cartStore.getPackSummaries().get(suit.getSuitId());
                    CartSkuSummary sQSN = new CartSkuSummary(sku.getSkuId(), currentQNum);
                    if (packQSN != null) {
                        CartSkuSummary skuqsn = packQSN.getSku(sku.getSkuId());
                        if (skuqsn != null) {
                            skuqsn.setNum(currentQNum);
                        } else {
                            packQSN.addSku(sQSN);
                        }
                    } else {
                        packQSN = new CartPackSummary(suit.getSuitId(), suit.getNum(), suit.getsType());
                        packQSN.addSku(sQSN);
                    }
                    cartStore.getPackSummaries().put(suit.getSuitId(), packQSN);
                }
                break;
        }
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * 展示商品服务
     */
    protected void bindYbServices(CartResponseSuit suit, CartResponseSku item, ViewGroup yanbao) {
        // A null service list hides the block. A non-null list rebuilds it from scratch, skipping
        // null entries and entries without a sku.
        ArrayList<CartResonseYBSelected> ybSkus = item.getYbSkus();
        if (ybSkus != null) {
            yanbao.setVisibility(View.VISIBLE);
            yanbao.removeAllViews();
            for (int i = 0; i < ybSkus.size(); i++) {
                final CartResonseYBSelected ybSelected = ybSkus.get(i);

                if (ybSelected != null && ybSelected.getYbSku() != null) {
                    View view = InflaterUtil.inflateView(R.layout.cart_must_gift_item_layout, null);
                    LinearLayout giftContent = (LinearLayout) view.findViewById(R.id.cart_yb_gift_content);
                    TextView giftName = (TextView) view.findViewById(R.id.cart_must_gift_name);
                    TextView giftNum = (TextView) view.findViewById(R.id.cart_must_gift_num);

                    giftName.setOnClickListener(null);
                    giftContent.setOnClickListener(null);

                    giftName.setText(activity.getString(R.string.cart_yan_bao) + ybSelected.getYbSku().getName());
                    // The row shows the service name with its tag and the formatted price in yuan,
                    // with a 6dp bottom margin.
                    giftNum.setText(ShoppingStrings.formatPriceWithYuan(ybSelected.getYbSku().getPrice()));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = DisplayUtils.dipToPx(6f);

                    bindYbClick(item, giftNum, findYbForSku(suit, item, null));

                    // Tapping the name or the price opens the service's own product page. The sku
                    // id must parse as a long.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.openProductForResult(activity, Long.parseLong(ybSelected.getYbSku().getSkuId()));
                        }
                    };
                    giftName.setOnClickListener(listener);
                    giftNum.setOnClickListener(listener);
                    yanbao.addView(view, params);
                }
            }
        } else {
            yanbao.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定促销入口
     */
    protected void bindPromotionButton(final CartResponseSuit suit, final CartResponseSku item, LinearLayout layout, final TextView button, View margin) {

        boolean visible = false;

        // The button shows only when the item has a selectable promotion other than types 1 and 4,
        // and the item is not out of stock.
        visible = hasSelectablePromotions(item);
        visible = visible && !CartHelper.isOutOfStock(item);
        if (visible) {
            button.setVisibility(View.VISIBLE);
            // Taps anywhere on the layout are forwarded to the button, so they share its debounce.
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    button.performClick();
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap within 800 ms of the last accepted tap is dropped. This keeps a double
                    // tap from opening two dialogs.
                    if (isRecentlyClicked()) {
                        return;
                    }

                    PromotionDialog.PromotionSelectListener promotionSelectListener = new PromotionDialog.PromotionSelectListener() {

                        @Override
                        public void onPromotionSelected(CartPromotion promotion) {

                            // Records which sku started the change in the store before the gift
                            // list is synced.
                            cartStore.setCartKey(item.getSkuId());

                            // Sends the item's current count together with the chosen promotion
                            // id.
                            CartSkuGiftSummary skuGiftSummary = new CartSkuGiftSummary(item.getSkuId(), item.getNum());
                            skuGiftSummary.setPromotionId(promotion.getId());

                            ArrayList<CartSkuGiftSummary> skuGifts = new ArrayList<CartSkuGiftSummary>();
                            skuGifts.add(skuGiftSummary);

                            // A loose item is sent in the sku gift list. An item in a suit is
                            // wrapped in a pack gift summary with the suit's pack id, count and
                            // type.
                            if (suit == null) {// 单品加载赠品
                                ShoppingCartHelper.syncGiftLists(cartManager, activity, skuGifts, null, createCallback(2), getContainer());
                            } else {
                                CartPackGiftSummary packGiftSummary = new CartPackGiftSummary(suit.getPackId(), suit.getNum(), skuGifts, suit.getsType());
                                ArrayList<CartPackGiftSummary> packGifts = new ArrayList<CartPackGiftSummary>();
                                packGifts.add(packGiftSummary);

                                ShoppingCartHelper.syncGiftLists(cartManager, activity, null, packGifts, createCallback(2), getContainer());
                            }
                        }
                    };

                    PromotionDialog window = new PromotionDialog(activity, item.getCanSelectPromotions(), promotionSelectListener);
                    window.show();
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定京豆促销
     */
    protected void bindJBeanPromotion(final CartResponseSuit suit, final CartResponseSku item, RelativeLayout optionLayout, TextView promotionIcons, TextView optionButton) {
        final CartPromotion jBeanPromotion = item.getJBeanPromotion();
        // A missing promotion or a non-positive id hides the option and skips all binding.
        if (jBeanPromotion == null || jBeanPromotion.getId() <= 0) {
            optionLayout.setVisibility(View.GONE);
            return;
        }
        optionLayout.setVisibility(View.VISIBLE);
        promotionIcons.setText(jBeanPromotion.getTitle());
        // 已参加
        if (jBeanPromotion.getCheckType() == 1) {
            // Check type 1 means the user has joined. Cancelling sends the item with a bean
            // promotion id of -1, through the same loose or pack path as bindPromotionButton.
            optionButton.setText(activity.getString(R.string.cart_jbean_promotion_cancel));
            optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isRecentlyClicked()) {
                        return;
                    }
                    CartSkuGiftSummary skuGiftSummary = new CartSkuGiftSummary(item.getSkuId(), item.getNum());
                    skuGiftSummary.setJBeanPromotionId(-1L);
                    ArrayList<CartSkuGiftSummary> skuGiftSummaries = new ArrayList<CartSkuGiftSummary>();
                    skuGiftSummaries.add(skuGiftSummary);
                    // 单品加载赠品
                    if (suit == null) {
                        ShoppingCartHelper.syncGiftLists(cartManager, activity, skuGiftSummaries, null, createCallback(2), getContainer());
                    } else {// 套装加载赠品
                        CartPackGiftSummary packGiftSummary = new CartPackGiftSummary(suit.getPackId(), suit.getNum(), skuGiftSummaries, suit.getsType());

                        ArrayList<CartPackGiftSummary> packGiftSummaries = new ArrayList<CartPackGiftSummary>();
                        packGiftSummaries.add(packGiftSummary);

                        ShoppingCartHelper.syncGiftLists(cartManager, activity, null, packGiftSummaries, createCallback(2), getContainer());
                    }
                }
            });
        } else {
            // 未参加
            optionButton.setText(activity.getString(R.string.cart_jbean_promotion_attend));
            optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isRecentlyClicked()) {
                        return;
                    }
                    // Joining is not sent from here; the listener gets the suit, the item and the
                    // promotion, and decides.
                    if (listener != null) {
                        listener.onPromotionSelected(suit, item, jBeanPromotion);
                    }
                }
            });
        }
    }

    /**
     * 绑定库存状态
     */
    protected void bindStockState(CartResponseSku item, TextView productName, TextView price, TextView stockState, ImageView productIcon) {

        // A non-empty remain-count text takes priority over the stock state string and uses the
        // remain style and background.
        if (!TextUtils.isEmpty(item.getRemainNum())) {
            applyStockStyle(Stock.REMAIN, stockState, productName, price, productIcon);
            bindTextView(stockState, item.getRemainNum(), View.VISIBLE, R.drawable.cart_remain_view_bg);
        } else {
            if (!TextUtils.isEmpty(item.getStockState())) {
                // The state strings "无货" and "预订" are compared exactly. Any other non-empty text
                // is treated like an empty one: in stock, with the label hidden.
                if (TextUtils.equals(item.getStockState(), "无货")) {// 无货
                    applyStockStyle(Stock.NOSTOCK, stockState, productName, price, productIcon);
                    bindTextView(stockState, item.getStockState(), View.VISIBLE, R.drawable.cart_no_stock_bg_shape);
                } else if (TextUtils.equals(item.getStockState(), "预订")) {
                    applyStockStyle(Stock.BOOK, stockState, productName, price, productIcon);
                    bindTextView(stockState, item.getStockState(), View.VISIBLE, R.drawable.cart_remain_view_bg);
                } else {
                    applyStockStyle(Stock.HASSTOCK, stockState, productName, price, productIcon);
                    bindTextView(stockState, "", View.GONE, R.drawable.cart_remain_view_bg);
                }
            } else {
                applyStockStyle(Stock.HASSTOCK, stockState, productName, price, productIcon);
                bindTextView(stockState, "", View.GONE, R.drawable.cart_remain_view_bg);
            }

        }
    }

    protected void bindYanbao(final CartResponseSuit suit, final CartResponseSku item, TextView yanbao, View yanbaoMargin) {

        // The entry needs a yanbao map, a non-null item and an item in stock before a map lookup
        // is tried, because findYbForSku reads the map without a null check.
        boolean visible = cartStore.getYanbaoMap() != null
                && item != null
                && !CartHelper.isOutOfStock(item);

        if (visible) {
            try {
                CartResonseNewYB cartResonseNewYB = findYbForSku(suit, item, null);

                // The entry is shown only when the lookup finds an entry with at least one
                // category.
                visible = cartResonseNewYB != null
                        && cartResonseNewYB.getCategories() != null
                        && cartResonseNewYB.getCategories().size() > 0;

                if (visible) {
                    boolean hasSelectedServices = false;

                    // The label switches to the change wording when the first selected service has
                    // a sku.
                    if (item.getYbSkus() != null
                            && item.getYbSkus().size() > 0
                            && item.getYbSkus().get(0) != null
                            && item.getYbSkus().get(0).getYbSku() != null) {
                        hasSelectedServices = true;
                    }
                    yanbao.setText(hasSelectedServices ? activity.getString(R.string.cart_change_yb_service) : activity.getString(R.string.cart_yb_service));
                    // The click handler is bound even when editing hides the view.
                    if (isEditing()) {
                        yanbao.setVisibility(View.GONE);
                    } else {
                        yanbao.setVisibility(View.VISIBLE);
                    }
                    // 显示延保
                    bindYbClick(item, yanbao, cartResonseNewYB);
                } else {
                    yanbao.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception in the lookup or binding is only logged, so the view keeps the
                // visibility it had before.
                DebugLog.logError("SkuView", e.getMessage());
            }
        } else {
            yanbao.setVisibility(View.GONE);
        }
    }

    /**
     * 从map 查找延保；套装中的商品以套装id加商品id为键
     */
    private CartResonseNewYB findYbForSku(CartResponseSuit suit, CartResponseSku item, CartResonseNewYB out) {


        // A loose item uses its sku id as the key. A suit with no id uses the sku id if that key
        // exists. Otherwise the key is the suit id followed by the sku id, so suit "S1" with sku
        // "100" looks up "S1100".
        if (suit == null) {
            return cartStore.getYanbaoMap().get(item.getSkuId());
        } else if (suit.getSuitId() == null && cartStore.getYanbaoMap().containsKey(item.getSkuId())) {

            return cartStore.getYanbaoMap().get(item.getSkuId());

        } else if (cartStore.getYanbaoMap().containsKey(suit.getSuitId() + item.getSkuId())) {

            return cartStore.getYanbaoMap().get(suit.getSuitId() + item.getSkuId());
        } else {
            // When no key matches, the caller's fallback is returned; every caller here passes
            // null.
            return out;
        }
    }

    /**
     * 点击后弹出延保选择
     */
    private void bindYbClick(final CartResponseSku item, View yanbao, final CartResonseNewYB newYB) {
        // Only confirmation matters; closing the dialog does nothing.
        final YanbaoDialog.Callback callback = new YanbaoDialog.Callback() {
            @Override
            public void onConfirm(ArrayList<CartResponseNewYBDetail> addCartYBDetails,
                                  ArrayList<CartResonseYBSelected> addCartYBskus,
                                  String shopId,
                                  String shopName,
                                  int suitCount) {
                onYbSelected(addCartYBDetails, addCartYBskus, shopId, shopName, suitCount);
            }

            @Override
            public void onDismissed() {

            }
        };
        yanbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only for a tap outside the 800 ms debounce window. The item and
                // its service entry are passed with mode 2.
                if (isRecentlyClicked()) {
                    return;
                }
                YanbaoDialog.showDialog(activity, item, newYB, 2, callback);
            }
        });
    }

    private void onYbSelected(ArrayList<CartResponseNewYBDetail> addCartYBDetails, ArrayList<CartResonseYBSelected> addCartYBskus, String shopId, String shopName, int suitCount) {
        // Detail selections take priority. The shop-level sku sync runs only when there are no
        // details and at least one selected sku. If both lists are empty, nothing is sent.
        if (addCartYBDetails != null && addCartYBDetails.size() > 0) {
            CartHelper.syncYanbaoDetails(getCartManager(), activity, addCartYBDetails, createCallback(2));
        } else if (addCartYBskus != null && addCartYBskus.size() > 0) {
            CartHelper.syncSkuCode(getCartManager(), activity, createCallback(2), shopId, shopName, suitCount);
        }
    }

    protected void bindImage(final CartResponseSku item, ImageView image, boolean isSing) {
        // Tapping the image opens the product page with the pack source label, unless the tap is
        // debounced or the row is in editing mode.
        ImageLoaderWrapper.getInstance().display(image, item.getImgUrl());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecentlyClicked()) {
                    return;
                }
                if (!isEditing()) {
                    showCartDialog(item, true);
                }
            }
        });
    }

    protected boolean hasSelectablePromotions(CartResponseSku item) {
        // A null list counts as no promotions. Types 1 and 4 are skipped, so types [1, 4] give
        // false and [1, 3] give true.
        if (item.getCanSelectPromotions() == null) {
            return false;
        }
        int count = 0;
        for (CartPromotion promotion : item.getCanSelectPromotions()) {
            if (promotion.getType() == 1 || promotion.getType() == 4) {
                continue;
            }
            count++;
        }
        return count > 0;
    }

    protected boolean isRecentlyClicked() {
        return isWithinInterval(800);
    }

    protected boolean isWithinInterval(int interval) {
        // Only an accepted tap moves lastClickTime. With an 800 ms interval, taps at 0, 500 and
        // 900 ms are accepted, rejected and accepted, because 900 is measured from 0.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < interval) {
            return true;
        }

        lastClickTime = currentTime;
        return false;
    }

    /**
     * 购物车中商品选择后触发此方法。
     * 通过设置 CartResponseSuit, CartResponseSku 来确定具体哪个类型的商品
     *
     * @param checkbox
     * @param suit     套装
     * @param item     商品
     */
    protected void onCheckChanged(CheckBox checkbox, CartResponseSuit suit, CartResponseSku item) {
        // A checked box adds a summary to the store. A loose item goes into the loose sku map; a
        // suit or a sku inside a suit goes into the packs map under the suit id.
        if (checkbox.isChecked()) {// 选中
            if (suit == null) {// 单件
                CartSkuSummary summary = new CartSkuSummary(item.getSkuId(), item.getNum());
                summary.setIconUrl(item.getImgUrl());
                cartStore.getLooseSkus().put(item.getSkuId(), summary);
            } else {
                // Checking the whole suit copies every sku with its count and image into a new
                // summary. This replaces any partial selection stored for that suit.
                if (item == null) {// 捆绑组件
                    CartPackSummary csn = new CartPackSummary(suit.getSuitId(), suit.getNum(), suit.getsType());
                    ArrayList<CartSkuSummary> csns = new ArrayList<CartSkuSummary>();
                    ArrayList<? super CartSkuSummary> skuList = suit.getSkus();
                    int sCount = skuList.size();
                    for (int i = 0; i < sCount; i++) {
                        CartResponseSku skuModel = (CartResponseSku) skuList.get(i);
                        CartSkuSummary skuSummary = new CartSkuSummary(skuModel.getSkuId(), skuModel.getNum());
                        skuSummary.setIconUrl(skuModel.getImgUrl());
                        csns.add(skuSummary);
                    }
                    csn.setSkus(csns);
                    cartStore.getPacksById().put(suit.getSuitId(), csn);
                } else {// 捆绑组件中的商品
                    // Checking one sku in a suit adds it to the suit's existing summary, or
                    // creates one with the suit's count and type.
                    CartPackSummary summary = cartStore.getPacksById().get(suit.getSuitId());
                    CartSkuSummary skuSummary = new CartSkuSummary(item.getSkuId(), item.getNum());
                    skuSummary.setIconUrl(item.getImgUrl());

                    if (summary != null) {// 已经建立SKULIST
                        summary.addSku(skuSummary);
                    } else {// 未建立SKULIST
                        summary = new CartPackSummary(suit.getSuitId(), suit.getNum(), suit.getsType());
                        summary.addSku(skuSummary);
                    }

                    cartStore.getPacksById().put(suit.getSuitId(), summary);
                }

            }
            checkbox.setBackgroundResource(R.drawable.button_i_01);
            // The listener hears about it only when extractShopSkus for this row's shop returns
            // true after a check. The item width is passed along.
            if (cartStore.extractShopSkus(getShop())) {
                if (listener != null) {
                    listener.onCountChanged(getItemWidth());
                }
            }
        } else {// 未选中
            if (suit == null) {// 单品
                // Unchecking removes the loose sku, the whole suit entry, or only the sku from its
                // suit's summary. A suit with no summary is left alone.
                cartStore.getLooseSkus().remove(item.getSkuId());
            } else {

                if (item == null) {// 捆绑组件
                    cartStore.getPacksById().remove(suit.getSuitId());
                } else {// 捆绑组件中的商品
                    CartPackSummary summary = cartStore.getPacksById().get(suit.getSuitId());
                    if (summary != null) {
                        summary.removeSku(item.getSkuId());
                    }
                }
            }
            checkbox.setBackgroundResource(R.drawable.button_i_02);
            // After an uncheck, the listener is notified only when extractShopSkus returns false.
            if (!cartStore.extractShopSkus(getShop())) { // 有一个未选中
                if (listener != null) {
                    listener.onCountChanged(getItemWidth());
                }
            }
        }

    }

    protected void bindPanicPromotion(CartResponseSku item, final CartItemViewHolder holder) {
        // Bit 8 of the special id marks a panic promotion. Without that bit, or without promotion
        // data, or with a time of 0, the panel is hidden.
        if (item.getSpecialId() == 0 || (item.getSpecialId() & 8) == 0) {

            holder.panicLayout.setVisibility(View.GONE);
            return;
        }
        // 获取秒杀信息
        final long step;
        CartPanicPromotion panicPromotion = item.getPanicPromotion();
        if (panicPromotion == null || panicPromotion.getTime() == 0) {
            holder.panicLayout.setVisibility(View.GONE);
            return;
        }
        // The sign of the time selects start or end. The absolute value in seconds becomes the
        // deadline in milliseconds, so times of 120 and -120 both give 120000.
        long deadline = Math.abs(panicPromotion.getTime() * 1000L);

        long currentTime = System.currentTimeMillis();
        long offset = getTimeOffset();
        // The time offset is subtracted from the device clock before the difference is taken. If
        // the deadline is 3600000 ms ahead of that adjusted time, the panel shows and ticks every
        // second.
        long remaining = deadline - (currentTime - offset);
        if (remaining > 0) {
            // 不足一天时按秒刷新
            step = remaining < 86400000L ? CountDownHelper.SECOND_MILLIS : CountDownHelper.MINUTE_MILLIS;
        } else {
            holder.panicLayout.setVisibility(View.GONE);
            return;
        }

        // 秒杀开始或结束时间
        holder.panicLayout.setVisibility(View.VISIBLE);
        // A positive time shows the to-end title; a negative time shows the to-start title.
        if (panicPromotion.getTime() > 0) {
            holder.panicTitle.setText(R.string.cart_panic_to_end);
        } else {
            holder.panicTitle.setText(R.string.cart_panic_to_start);
        }

        ImageLoaderWrapper.getInstance().display(holder.panicIcon, panicPromotion.getIcon());

        CartCountDrawable countDrawable;

        // A drawable already on the view is reused, so it must be a CartCountDrawable or the cast
        // fails.
        Drawable old = holder.panicTime.getDrawable();
        if (old != null) {
            countDrawable = (CartCountDrawable) old;
        } else {
            countDrawable = new CartCountDrawable(activity);
        }
        holder.panicTime.setImageDrawable(countDrawable);

        // The countdown is keyed by the sku id and started with the same deadline, offset and step
        // computed above.
        CountDownHelper.startCountDown(deadline, getTimeOffset(), step, item.getSkuId(), new CountDownHelper.FinishCallback() {
            @Override
            public void onCountDownFinished() {
                // The finish refresh goes through the same debounce as taps. A tap within 800 ms
                // before it skips the refresh, and an accepted refresh blocks taps for 800 ms.
                if (isRecentlyClicked()) {
                    return;
                }
                // The cart is queried again with effects on and notification off. The row's
                // container is used as the loading root, and the response comes back through
                // createCallback(2).
                CartRequest request = new CartRequest();
                request.setEffect(true);
                request.setNotify(false);
                request.setLoadingViewRoot(getContainer());
                CartHelper.queryCart(cartManager, activity.getHttpGroupaAsynPool(), activity, request, new ShoppingCartHelper.CartResponseHandler(createCallback(2)));
            }
        });
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setShop(CartResponseShop shop) {
        this.shop = shop;
    }

    public CartResponseShop getShop() {
        return this.shop;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setCartManager(CartManager manager) {
        this.cartManager = manager;
    }

    protected abstract int getMaxNum();

    public CartManager getCartManager() {
        return cartManager;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    /**
     * Chosen by bindStockState: NOSTOCK for "无货", REMAIN when a remain count is present, BOOK for
     * "预订", and HASSTOCK otherwise.
     */
    protected enum Stock {
        NOSTOCK, REMAIN, BOOK, HASSTOCK
    }

    /**
     * 购物车监听事件，监听商品的操作，点击事件。
     */
    public interface SkuViewListener {
        /**
         * Gets the row's item width after the selection changes.
         */
        public void onCountChanged(int width);

        /**
         * Gets each edit-count dialog just before it is shown.
         */
        public void onDialogShown(final Dialog dialog);

        /**
         * 商品操作
         */
        public void onPromotionSelected(CartPackSummary suit, CartSkuSummary sku, CartPromotion promotion);

        /**
         * Gets successful responses with the request code given to createCallback. For
         * RequestCallback, only the newest request reaches it.
         */
        public void onResponse(CartResponse response, int requestCode);

        public void onError(String message);

        public void onRefresh();

        /**
         * Called with false just before a product page opens from a row.
         */
        public void onEditingChanged(boolean isEditing);
    }

    /**
     * 网络访问需要监听的回调事件，包含：成功、失败、重新刷新
     */
    class RequestCallback implements ShoppingCartHelper.CartCallback {
        /**
         * Each instance belongs to one request. startTime is overwritten in the constructor, so
         * its initial value is never compared.
         */
        private int requestType;
        private long startTime = -2;

        public RequestCallback(int requestType) {
            // Constructing a callback marks it as the newest by setting the row's lastCallTime.
            // Callbacks must be created when their request starts, or the check in onSuccess
            // compares the wrong times.
            lastCallTime = System.currentTimeMillis();
            startTime = lastCallTime;
            this.requestType = requestType;
        }

        @Override
        public void onFailure(String message) {
            if (listener != null) {
                listener.onError(message);
            }
        }

        @Override
        public void onSuccess(CartResponse response) {
            // 只处理最近一次请求的结果
            if (startTime - lastCallTime == 0 && listener != null) {
                // A success is forwarded only when no newer callback was created afterwards. If A
                // is created at 100 and B at 250, A's response is dropped and B's is delivered.
                // Two callbacks created in the same millisecond both pass. Failures and refreshes
                // are not filtered this way.
                listener.onResponse(response, requestType);
            }
        }

        @Override
        public void onRefresh2() {
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }

    /**
     * Opens the count-editing dialog when a count text view is tapped for less than
     * HOLD_THRESHOLD. Longer presses do nothing.
     */
    class TapListener implements View.OnTouchListener {
        private int stockType;
        private long downTime;
        private EditProductCountDialog.CountListener listenerRef;
        private int position;
        private String title;
        private final int holdThreshold = HOLD_THRESHOLD;
        private int fromPage;

        public TapListener(int stockType, int position, String title, int fromPage, EditProductCountDialog.CountListener listenerRef) {
            this.stockType = stockType;
            this.listenerRef = listenerRef;
            this.position = position;
            this.title = title;
            this.fromPage = fromPage;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            if (v instanceof TextView) {
                // The down time is recorded but false is returned, so ACTION_UP reaches this
                // listener only if the view itself consumes the down event, for example by being
                // clickable.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    long upTime = System.currentTimeMillis();
                    // A release less than 2000 ms after the press counts as a tap. Releasing at
                    // 2000 ms or later opens nothing.
                    if (upTime - downTime < holdThreshold) {
                        // 短按，浮出输入框
                        handled = true;

                        EditProductCountDialog window = new EditProductCountDialog(activity, stockType, fromPage, listenerRef);

                        if (listener != null) {
                            // The listener sees the dialog before it is shown.
                            listener.onDialogShown(window);
                        }
                        // The position passed in the constructor becomes the dialog's maximum
                        // count.
                        window.setMaxCount(position);
                        // A failure to show the dialog is logged, and the touch is still reported
                        // as handled.
                        try {
                            window.show();
                        } catch (Exception e) {
                            DebugLog.logError("SkuView", e.getMessage());
                        }
                    }
                }
            }
            // True only for the release that opened the dialog. Other events go on to the view's
            // own handling.
            return handled;
        }
    }
}
