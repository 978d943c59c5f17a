/*
 * Caches the child views of one shopping cart row so that code in this package can fill them
 * without searching the row again. The constructor receives the inflated row view and assigns each
 * field by id lookup. After that the holder only carries references and has no behavior of its
 * own. Fields are grouped by section: product details, selection, promotion and yb, quantity
 * editing, jbean and panic. Each section has a layout field next to the views inside it.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.widgets.CustomTextViewNoEnter;

/**
 * 购物车单个商品条目的视图
 */
public class CartItemViewHolder {

  /**
   * Fields are package-private so code in this package reads them directly.
   */
  CustomTextViewNoEnter name;
  TextView nameNewIcon;
  TextView price;
  TextView colorProperty;
  TextView sizeProperty;
  TextView stockTip;
  LinearLayout propertyLayout;
  LinearLayout internationalLayout;
  TextView priceDropTips;
  ImageView internationalImage;
  ImageView mobileSpecialImage;
  ImageView shopLeagueImage;
  ImageView productImage;
  CheckBox checkBox;
  RelativeLayout selectLayout;
  LinearLayout mustGiftLayout;

  TextView promotion;
  LinearLayout promotionLayout;
  TextView ybButton;
  LinearLayout ybLayout;
  RelativeLayout detailLayout;

  // 商品数量编辑
  TextView etNum;
  TextView numTip;
  TextView numTipNew;
  ImageButton numReduceButton;
  ImageButton numAddButton;
  LinearLayout numEditLayout;
  /**
   * Typed as View, so callers can change visibility or background, but need a cast for anything
   * specific to a view type.
   */
  View divider;
  View ybDivider;
  View promotionDivider;
  
  // 京豆
  RelativeLayout jbeanLayout;
  TextView jbeanTitle;
  TextView jbeanAttend;
  // 秒杀
  ImageView panicIcon;
  TextView panicTitle;
  ImageView panicTime;
	RelativeLayout panicLayout;
  
  /**
   * Each child is looked up once per row view. An id missing from the layout leaves its field
   * null. A view of another type throws ClassCastException here.
   */
  public CartItemViewHolder(View view) {
    // The layout must declare CustomTextViewNoEnter, or a subclass, for this id.
    name = (CustomTextViewNoEnter) view.findViewById(R.id.cart_single_product_name);
    nameNewIcon = (TextView) view.findViewById(R.id.cart_single_product_name_new_icon);
    price = (TextView) view.findViewById(R.id.cart_single_product_price);
    colorProperty = (TextView) view.findViewById(R.id.cart_single_product_color_property);
    sizeProperty = (TextView) view.findViewById(R.id.cart_single_product_size_property);
    propertyLayout = (LinearLayout) view.findViewById(R.id.cart_single_product_property_layout);
    stockTip = (TextView) view.findViewById(R.id.cart_single_product_stock_tip);
    internationalLayout = (LinearLayout) view.findViewById(R.id.international_and_mobile_layout);
    priceDropTips = (TextView) view.findViewById(R.id.price_drop_tips);
    internationalImage = (ImageView) view.findViewById(R.id.international_goods_image);
    mobileSpecialImage = (ImageView) view.findViewById(R.id.mobile_special_image);
    shopLeagueImage = (ImageView) view.findViewById(R.id.shop_leagure_image);
    productImage = (ImageView) view.findViewById(R.id.cart_single_product_image);
    // Requires a CheckBox or subclass under this id; another CompoundButton, such as a Switch,
    // would fail the cast.
    checkBox = (CheckBox) view.findViewById(R.id.cart_single_product_cb);
    selectLayout = (RelativeLayout) view.findViewById(R.id.cart_single_product_select);
    ybButton = (TextView) view.findViewById(R.id.cart_single_product_yb_but);
    promotion = (TextView) view.findViewById(R.id.cart_single_product_promotion);
    promotionLayout = (LinearLayout) view.findViewById(R.id.cart_single_product_promotion_wrap);
    ybLayout = (LinearLayout) view.findViewById(R.id.cart_single_product_yb_layout);
    mustGiftLayout = (LinearLayout) view.findViewById(R.id.cart_single_must_gift_layout);
    detailLayout = (RelativeLayout) view.findViewById(R.id.cart_single_product_detail_layout);
    jbeanLayout = (RelativeLayout) view.findViewById(R.id.cart_single_product_jbean_layout);
    jbeanTitle = (TextView) view.findViewById(R.id.cart_jbean_title);
    jbeanAttend = (TextView) view.findViewById(R.id.cart_jbean_attend);
    // A TextView cast also accepts an EditText or other TextView subclass, so the layout may make
    // this count either editable or display-only.
    etNum = (TextView) view.findViewById(R.id.cart_single_product_et_num);
    numTip = (TextView) view.findViewById(R.id.cart_single_product_num_tip);
    numTipNew = (TextView) view.findViewById(R.id.cart_single_product_num_tip_new);
    numEditLayout = (LinearLayout) view.findViewById(R.id.cart_single_product_num_edit);
    // Cast to ImageButton, so a plain ImageView or Button under this id or the next one would
    // throw ClassCastException.
    numAddButton = (ImageButton) view.findViewById(R.id.cart_single_product_num_add);
    numReduceButton = (ImageButton) view.findViewById(R.id.cart_single_product_num_reduce);
    // Kept as a plain View, so any view type under this id is accepted.
    divider = view.findViewById(R.id.cart_single_item_divider_short);
    // Each findViewById searches the whole row on its own, so looking up panicLayout before the
    // other panic views, or reordering any of these lines, gives the same result.
    panicLayout = (RelativeLayout) view.findViewById(R.id.cart_panic_layout);
    panicIcon = (ImageView) view.findViewById(R.id.cart_panic_icon);
    // Cast to ImageView, so the layout must use an image view for this id rather than a text view.
    panicTime = (ImageView) view.findViewById(R.id.cart_panic_time);
    panicTitle = (TextView) view.findViewById(R.id.cart_panic_title);
  }

}
