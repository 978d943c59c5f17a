/*
 * Binds one shop header in the cart list: shop name, a logo chosen by vender type, freight text, a
 * selection checkbox, a shop arrow and coupon or piece-order buttons. reset() caches the header's
 * children in a ShopViewHolder on the container's tag, and bindHolder then binds them for one of
 * two modes. In editing mode the checkbox changes cartStore through cacheShop or removeShopItems
 * and reports to the listener. In normal mode it calls ShoppingCartHelper with a type 1 callback,
 * and the arrow and coupon areas are bound too. Each branch sets visibility and listeners
 * explicitly because a holder found on the tag is reused as it stands.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.auth.sdk.util.SharedPrefs;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.module.shoppingcart.ShoppingCartHelper;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseShop;
import com.jd.kepler.nativelib.module.shoppingcart.promotion.CartDataManager;

import org.json.JSONObject;

public class ShopView extends SkuView {
    private static final String TAG = ShopView.class.getSimpleName();

    private BaseKeplerActivity activity;
    private CartResponseShop shop;
    /**
     * Header row for this shop; its tag caches the ShopViewHolder between resets.
     */
    private View containerView;

    public ShopView(BaseKeplerActivity activity, CartResponseShop shop, View containerView, CartDataManager cartDataManager) {
        super(activity, cartDataManager);
        this.activity = activity;
        this.shop = shop;
        this.containerView = containerView;
    }

    @Override
    protected int getMaxNum() {
        // Shop headers return -1, while SkuItemView derives its cap from the sku's purchase
        // limits.
        return -1;
    }

    @Override
    public void reset() {
        super.reset();
        ShopView.ShopViewHolder holder;
        // Child views are looked up only on the first reset of a container; later resets reuse the
        // holder from the tag.
        if (this.containerView.getTag() == null) {
            holder = new ShopView.ShopViewHolder();
            holder.nameView = (TextView) this.containerView.findViewById(R.id.cart_shop_group_name);
            holder.checkBox = (CheckBox) this.containerView.findViewById(R.id.cart_shop_group_cb);
            holder.arrowView = (ImageView) this.containerView.findViewById(R.id.cart_shop_group_index_arrow);
            holder.logoView = (ImageView) this.containerView.findViewById(R.id.cart_shop_group_logo);
            holder.selectLayout = (RelativeLayout) this.containerView.findViewById(R.id.cart_shop_group_select);
            holder.couponView = (TextView) this.containerView.findViewById(R.id.cart_shop_group_take_coupon);
            holder.freightView = (TextView) this.containerView.findViewById(R.id.cart_shop_group_yunfei_tv);
            holder.pieceOrderView = (TextView) this.containerView.findViewById(R.id.cart_shop_group_piece_order);
            holder.redPointView = (ImageView) this.containerView.findViewById(R.id.cart_red_point);
            holder.spaceView = this.containerView.findViewById(R.id.cart_shop_group_space);
            this.containerView.setTag(holder);
        } else {
            holder = (ShopView.ShopViewHolder) this.containerView.getTag();
        }

        if (holder != null) {
            this.bindHolder(holder);
        }

    }

    private void bindHolder(ShopView.ShopViewHolder holder) {
        // In editing mode only the checkbox is bound, and the arrow, coupon and piece-order views
        // are hidden. In normal mode the arrow and coupon areas are bound as well.
        if (this.isEditing()) {
            this.bindCheckBox(holder);
        } else {
            this.bindNormalCheckBox(holder);
        }

        if (getItemWidth() == 0) {
            holder.spaceView.setVisibility(View.GONE);
        } else {
            holder.spaceView.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty treats a null carriage and an empty one alike, and either hides the
        // freight text.
        if (TextUtils.isEmpty(this.shop.getCarriage())) {
            holder.freightView.setVisibility(View.GONE);
        } else {
            holder.freightView.setVisibility(View.VISIBLE);
            holder.freightView.setText(this.shop.getCarriage());
        }

        String shopName = this.shop.getShopName();
        // A missing shop name falls back to a string resource only for vender types 99 and 3; type
        // 0 and all other types show an empty name.
        if (TextUtils.isEmpty(shopName)) {
            if (this.shop.getVenderType() == 0) {
                shopName = "";
            } else if (this.shop.getVenderType() == 99) {
                shopName = this.activity.getString(R.string.cart_shop_group_jd);
            } else if (this.shop.getVenderType() == 3) {
                shopName = this.activity.getString(R.string.cart_shop_global_group_jd);
            } else {
                shopName = "";
            }
        }

        holder.nameView.setText(shopName);
        // Made visible first because a reused holder may still be GONE from a shop of an unlisted
        // type. Types 0 and 3 get a 14 by 14 dp logo, types 99 and 2 get 18.5 by 14 dp, and any
        // other type hides it.
        holder.logoView.setVisibility(View.VISIBLE);
        if (this.shop.getVenderType() == 0) {
            holder.logoView.setImageResource(R.drawable.cart_shop_pop_icon);
            this.setViewSize(holder.logoView, DisplayUtils.dpToPx(14.0F), DisplayUtils.dpToPx(14.0F));
        } else if (this.shop.getVenderType() == 99) {
            holder.logoView.setImageResource(R.drawable.cart_shop_jd_icon);
            this.setViewSize(holder.logoView, DisplayUtils.dpToPx(18.5F), DisplayUtils.dpToPx(14.0F));
        } else if (this.shop.getVenderType() == 2) {
            holder.logoView.setImageResource(R.drawable.scross_shop_full_reduction);
            this.setViewSize(holder.logoView, DisplayUtils.dpToPx(18.5F), DisplayUtils.dpToPx(14.0F));
        } else if (this.shop.getVenderType() == 3) {
            holder.logoView.setImageResource(R.drawable.cart_shop_gloabal_jd_icon);
            this.setViewSize(holder.logoView, DisplayUtils.dpToPx(14.0F), DisplayUtils.dpToPx(14.0F));
        } else {
            holder.logoView.setVisibility(View.GONE);
        }

    }

    private void setViewSize(ImageView view, int width, int height) {
        // Writing the params back with setLayoutParams applies the new size; the view must already
        // have layout params or this throws.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    private void bindCheckBox(final ShopView.ShopViewHolder holder) {
        // The edit-mode check state comes from cartStore, not from shop.isChecked().
        if (this.cartStore.extractShopSkus(this.shop)) {
            holder.checkBox.setBackgroundResource(R.drawable.button_i_01);
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.button_i_02);
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRecentlyClicked()) {
                    // CompoundButton toggles its checked state before calling the click listener,
                    // so isChecked() here is the state after the tap.
                    if (((CheckBox) view).isChecked()) {
                        holder.checkBox.setBackgroundResource(R.drawable.button_i_01);
                        // Checking caches the whole shop in cartStore and unchecking removes its
                        // items. The listener then receives getItemWidth() through onCountChanged.
                        ShopView.this.cartStore.cacheShop(ShopView.this.shop);
                    } else {
                        holder.checkBox.setBackgroundResource(R.drawable.button_i_02);
                        ShopView.this.cartStore.removeShopItems(ShopView.this.shop);
                    }

                    if (ShopView.this.listener != null) {
                        ShopView.this.listener.onCountChanged(getItemWidth());
                    }

                }
            }
        });
        // Edit mode hides the coupon, piece-order, red point and arrow views and clears the arrow
        // listener, since a reused holder may still carry them from a normal-mode bind.
        holder.couponView.setVisibility(View.GONE);
        holder.pieceOrderView.setVisibility(View.GONE);
        holder.redPointView.setVisibility(View.GONE);
        holder.arrowView.setVisibility(View.GONE);
        holder.arrowView.setOnClickListener(null);
    }

    private void bindNormalCheckBox(final ShopView.ShopViewHolder holder) {
        // Normal mode reflects the shop's checked flag from the cart data.
        if (this.shop.isChecked()) {
            holder.checkBox.setBackgroundResource(R.drawable.button_i_01);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.button_i_02);
        }

        holder.checkBox.setChecked(this.shop.isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within the 900 interval checked by isWithinInterval are dropped. Otherwise
                // the new state picks syncShop when checked or syncShopAlt when unchecked, each
                // with a type 1 callback and the container.
                if (!isWithinInterval(900)) {
                    if (((CheckBox) view).isChecked()) {
                        ShoppingCartHelper.syncShop(ShopView.this.getCartManager(), ShopView.this.activity, ShopView.this.shop, ShopView.this.createCallback(1), ShopView.this.getContainer());
                    } else {
                        ShoppingCartHelper.syncShopAlt(ShopView.this.getCartManager(), ShopView.this.activity, ShopView.this.shop, ShopView.this.createCallback(1), ShopView.this.getContainer());
                    }

                }
            }
        });
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole select area forwards taps to the checkbox, so both paths share the
                // same handler.
                holder.checkBox.performClick();
            }
        });
        this.bindArrow(holder);
        this.bindCoupon(holder);
    }

    private void bindArrow(final ShopView.ShopViewHolder holder) {
        // The arrow appears only for vender types other than -1, 99 and 3 that also have positive
        // vender and shop ids. Every other case hides it and clears its listener.
        if (this.shop.getVenderType() != -1 && this.shop.getVenderType() != 99 && this.shop.getVenderType() != 3) {
            if (this.shop.getVenderId() > 0L && this.shop.getShopId() > 0L) {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the shop name behaves like tapping the arrow.
                        holder.arrowView.performClick();
                    }
                });
                holder.arrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isRecentlyClicked()) {
                            Bundle bundle = new Bundle();
                            JSONObject brandJson = new JSONObject();

                            // JSONObject.put can throw JSONException; such a failure is logged and
                            // brand.json is not put into the bundle.
                            try {
                                brandJson.put("venderId", ShopView.this.shop.getVenderId());
                                brandJson.put("shopId", ShopView.this.shop.getShopId());
                                brandJson.put("shopname", ShopView.this.shop.getVenderName());
                                bundle.putString("brand.json", brandJson.toString());
                            } catch (Exception e) {
                                DebugLog.logError(ShopView.TAG, " -->> " + e.getMessage());
                            }

                        }
                    }
                });
            } else {
                holder.arrowView.setVisibility(View.GONE);
                holder.arrowView.setOnClickListener(null);
            }
        } else {
            holder.arrowView.setVisibility(View.GONE);
            holder.arrowView.setOnClickListener(null);
        }

    }

    private void bindCoupon(final ShopView.ShopViewHolder holder) {
        // true while the shop's total is still below the free-freight threshold
        boolean belowFreeFreight = this.shop.getVendorPrice() - this.shop.getFreeFreight() < 0.0D;
        // For example, vendorPrice 80 and freeFreight 99 give -19, so belowFreeFreight is true;
        // equal values give 0 and false.
        int hasCoupon = this.shop.getHasCoupon();
        if (hasCoupon == 1 || belowFreeFreight) {
            // Vender type 99 below the threshold takes precedence over a coupon, so couponView
            // stays hidden even when hasCoupon is 1.
            if (this.shop.getVenderType() == 99 && belowFreeFreight) {
                holder.couponView.setVisibility(View.GONE);
                // The piece-order button and red point appear only when the shop has a checked
                // item.
                if (CartDataManager.hasCheckedItem(this.shop)) {
                    holder.redPointView.setVisibility(View.VISIBLE);
                    holder.pieceOrderView.setVisibility(View.VISIBLE);
                    holder.pieceOrderView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!isRecentlyClicked()) {
                                // A visibility of 0 is View.VISIBLE, so the first tap hides the
                                // red point before acting.
                                if (holder.redPointView.getVisibility() == 0) {
                                    holder.redPointView.setVisibility(View.GONE);
                                }

                                // A logged-in user opens the combine-order flow for this shop;
                                // otherwise only cartStore's sort index is set to 100.
                                if (SharedPrefs.getInstance().isNativeLoggedIn()) {
                                    CartDataManager.openCombineOrder(ShopView.this.activity, ShopView.this.shop);
                                } else {
                                    ShopView.this.cartStore.setSortIndex(100);
                                }

                            }
                        }
                    });
                } else {
                    holder.pieceOrderView.setVisibility(View.GONE);
                    holder.redPointView.setVisibility(View.GONE);
                }
            } else if (hasCoupon == 1) {
                holder.pieceOrderView.setVisibility(View.GONE);
                holder.redPointView.setVisibility(View.GONE);
                holder.couponView.setVisibility(View.VISIBLE);
                holder.couponView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isRecentlyClicked()) {
                        }
                    }
                });
            } else {
                // Reached when the shop is below the free-freight threshold, has no coupon and is
                // not vender type 99.
                holder.couponView.setVisibility(View.GONE);
                holder.pieceOrderView.setVisibility(View.GONE);
                holder.redPointView.setVisibility(View.GONE);
            }
        } else {
            holder.couponView.setVisibility(View.GONE);
            holder.pieceOrderView.setVisibility(View.GONE);
            holder.redPointView.setVisibility(View.GONE);
        }

    }

    @Override
    protected RequestCallback createCallback(int type) {
        // Each call returns a new RequestCallback for the given type.
        return new RequestCallback(type);
    }

    @Override
    void refresh() {
    }

    /**
     * Caches the header's child views so reset() does not call findViewById on every bind.
     */
    static class ShopViewHolder {
        TextView nameView;
        CheckBox checkBox;
        ImageView arrowView;
        ImageView logoView;
        RelativeLayout selectLayout;
        TextView couponView;
        TextView pieceOrderView;
        TextView freightView;
        ImageView redPointView;
        View spaceView;
    }
}
