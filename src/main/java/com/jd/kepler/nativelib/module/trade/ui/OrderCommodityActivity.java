/*
 * Shows an order's products in a ListView, taking the product list and an item count from the
 * launching intent. onCreate reads both values. Each onResume binds the title bar and posts a
 * fresh adapter over the same list, so the rows are rebuilt whenever the screen returns to the
 * foreground. The inner adapter draws one row per product that has a main SKU, filling name, id,
 * quantity, discounted price, tax, extended-warranty lines, gift lines and a stock marker. It
 * recycles rows through a holder kept as the view tag, and the back key or title back button sets
 * result 107 before finishing.
 */
package com.jd.kepler.nativelib.module.trade.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.helper.IntentTitleBinder;
import com.jd.kepler.nativelib.module.trade.entity.VenderCartItem;
import com.jd.kepler.nativelib.widgets.LabelDrawable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品清单
 */
public class OrderCommodityActivity extends BaseKeplerActivity {

  /**
   * Set once in onCreate and not null after that; the adapter reads it directly, so its order is
   * the row order.
   */
  private ArrayList<VenderCartItem.Product> products;
  private BaseKeplerActivity activity;
  private ListView orderListView;
  private TextView titleRightText;
  /**
   * Item count from the intent; zero or less hides the count text in the title bar.
   */
  private int commodityNum = 0;

  private final String giftTagPrefix = "[赠品]";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fill_order_commodity);
    activity = this;
    // If the extra is absent, products is an empty list and the list shows no rows.
    products = (ArrayList<VenderCartItem.Product>) getIntent().getSerializableExtra("newCurrentOrder");
    if (products == null) {
      products = new ArrayList<VenderCartItem.Product>();
    }
    // Defaults to 0 when the extra is missing, which initViews treats as no count to show.
    commodityNum = getIntent().getIntExtra("order_commodity_num", 0);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Views and the adapter are bound here rather than in onCreate, so they are set up again each
    // time the activity comes back to the foreground.
    initViews();
  }

  /**
   * 返回键监听
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      // The back key goes through finishWithResult so it sets the same result as the title back
      // button; the event is still passed on to the superclass.
      case KeyEvent.KEYCODE_BACK:
        finishWithResult();
        break;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void finishWithResult() {
    // Both the back key and the title back button set 107 as the result before closing.
    setJDResult(107);
    finish();
  }

  /**
   * 设置字体颜色
   *
   * @param textView   textview
   * @param isVirtual  为 true 时使用灰色
   * @param resourceId 颜色值
   */
  private void applyTextColor(TextView textView, boolean isVirtual, int resourceId) {
    // Both calls in this file pass false, so the caller's colour is used; resourceId is an already
    // resolved colour value, not a resource id.
    if (isVirtual) {
      textView.setTextColor(getResources().getColor(R.color.fill_order_card_gray));
    } else {
      textView.setTextColor(resourceId);
    }
  }

  private SpannableStringBuilder buildLabeledName(String commodityName, String labelName) {
    LabelDrawable labelDrawable = new LabelDrawable(this, labelName, R.drawable.cart_two_icon);
    // Bounds are set before the drawable goes into the ImageSpan, which draws it at these bounds,
    // 37 by 15 dp.
    labelDrawable.setBounds(new Rect(0, 0, DisplayUtils.dpToPx(37f), DisplayUtils.dpToPx(15f)));
    ImageSpan imgspan = new ImageSpan(labelDrawable, ImageSpan.ALIGN_BASELINE);
    // The span covers only the first of the six leading spaces, which the drawable replaces, and
    // the other five keep the name clear of the label.
    SpannableStringBuilder builder = new SpannableStringBuilder("      " + commodityName);
    builder.setSpan(imgspan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    return builder;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK from a child activity closes this screen, and that path finishes without
    // setting result 107.
    switch (resultCode) {
      case RESULT_OK:
        finish();
        break;
      default:
        break;
    }
  }

  private void initViews() {
    IntentTitleBinder.setTitleOrDefault((TextView) findViewById(R.id.titleText), getIntent(), getString(R.string.product_inventory_title_string));
    FrameLayout titleLeft = (FrameLayout) findViewById(R.id.title_back);
    titleLeft.setVisibility(View.VISIBLE);
    titleLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishWithResult();
      }
    });
    orderListView = (ListView) findViewById(R.id.fill_order_commodity_list);
    titleRightText = (TextView) findViewById(R.id.common_title_right_tv);
    // For example, a count of 3 shows the formatted count string with 3, in 14sp text of the
    // virtual text colour on a transparent background.
    if (commodityNum > 0) {
      titleRightText.setVisibility(View.VISIBLE);
      titleRightText.setText(getString(R.string.fill_order_product_num, commodityNum));
      titleRightText.setTextSize(14);
      titleRightText.setTextColor(getResources().getColor(R.color.fill_order_virtual_text_color));
      titleRightText.setBackgroundResource(R.color.transparent);
    } else {
      titleRightText.setVisibility(View.GONE);
    }
    setupAdapter();
  }


  private void setupAdapter() {
    // Posted so the adapter is attached on a later pass of the message queue; clearing the adapter
    // first drops the old one before a new adapter over the same list takes its place.
    post(new Runnable() {
      @Override
      public void run() {
        // Locks on the products list itself, which only orders this swap against other code that
        // locks the same object.
        synchronized (products) {
          orderListView.setAdapter(null);
          CommodityAdapter commodityAdapter = new CommodityAdapter();
          orderListView.setAdapter(commodityAdapter);
        }

      }
    });
  }

  class CommodityAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // Counts every product, including those without a main SKU, which getView turns into empty
      // rows.
      return products.size();
    }

    @Override
    public Object getItem(int position) {
      return products.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Ids are positions, so they shift if the list order changes.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final VenderCartItem.Product product = (VenderCartItem.Product) getItem(position);
      VenderCartItem.Product.MainSku sku = product.getMainSku();
      List<VenderCartItem.Product.YanBao> ybList = product.getYbList();
      VenderCartItem.Product.Gift gifts = product.getGifts();
      ViewHolder viewHolder = null;
      // A product without a main SKU is not bound and gets an empty row, which has no holder to
      // be reused.
      if (sku != null) {
        // A null tag marks one of the empty placeholder rows, which cannot be reused, so a full
        // row is inflated instead.
        if (convertView == null || convertView.getTag() == null) {
          viewHolder = new ViewHolder();
          convertView = LayoutInflater.from(getThisActivity()).inflate(R.layout.fill_order_commodity_item, null);
          viewHolder.yanBaoLayout = (LinearLayout) convertView.findViewById(R.id.order_commodity_item_yblist_layout);
          viewHolder.giftLayout = (LinearLayout) convertView.findViewById(R.id.order_commodity_item_giftlist_layout);
          viewHolder.taxLayout = (LinearLayout) convertView.findViewById(R.id.order_commodity_item_tax_layout);
          viewHolder.leftImageView = convertView.findViewById(R.id.order_commodity_item_left_image);
          viewHolder.noStockView = convertView.findViewById(R.id.order_commodity_item_left_no_stock);
          viewHolder.nameText = (TextView) convertView.findViewById(R.id.order_commodity_item_name);
          viewHolder.priceText = (TextView) convertView.findViewById(R.id.order_commodity_item_jdprice);
          viewHolder.taxText = (TextView) convertView.findViewById(R.id.order_commodity_item_tax);
          viewHolder.otherStockText = (TextView) convertView.findViewById(R.id.order_commodity_item_left_other_stock);
          viewHolder.titleImageView = (ImageView) convertView.findViewById(R.id.order_commodity_item_left_title_image);
          viewHolder.numText = (TextView) convertView.findViewById(R.id.order_commodity_item_num);

          viewHolder.colorNameText = (TextView) convertView.findViewById(R.id.order_commodity_item_color_name);
          viewHolder.colorValueText = (TextView) convertView.findViewById(R.id.order_commodity_item_color_value);
          viewHolder.sizeNameText = (TextView) convertView.findViewById(R.id.order_commodity_item_size_name);
          viewHolder.sizeValueText = (TextView) convertView.findViewById(R.id.order_commodity_item_size_value);
          viewHolder.colorLayout = (LinearLayout) convertView.findViewById(R.id.order_commodity_item_color_layout);
          viewHolder.sizeLayout = (LinearLayout) convertView.findViewById(R.id.order_commodity_item_size_layout);

          convertView.setBackgroundColor(getResources().getColor(R.color.order_commodity_normal));
          convertView.setTag(viewHolder);
        } else {
          viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset on each bind because a recycled row may still show another product's state.
        viewHolder.titleImageView.setVisibility(View.GONE);
        applyTextColor(viewHolder.nameText, false, getResources().getColor(R.color.pd_black_25));
        applyTextColor(viewHolder.priceText, false, getResources().getColor(R.color.order_commodity_txt_price_red));
        // Name plus the spacing string; only the labelled name below uses it.
        String commodityName = sku.getName() + getString(R.string.fill_order_space);
        // Any exception in this block stops the remaining field updates for the row, while the
        // warranty, gift and stock sections below still run.
        try {
          viewHolder.colorLayout.setVisibility(View.VISIBLE);
          viewHolder.colorValueText.setVisibility(View.VISIBLE);
          viewHolder.colorNameText.setVisibility(View.VISIBLE);
          viewHolder.colorValueText.setText(sku.getId());//商品编号
          // Mode 1 with num "3" gives "不计重量 x3"; mode 2 puts the weight text before " x3"; any
          // other mode leaves an empty prefix, giving " x3". When num is empty the text is not
          // set, so a recycled row keeps its old quantity.
          if (!TextUtils.isEmpty(sku.getNum())) {
            int weightShowType = sku.getWeightShowType();
            String weightShow = "";
            if (weightShowType == 2) {//显示重量
              weightShow = sku.getWeightShow();
            } else if (weightShowType == 1) { //不计重量
              weightShow = "不计重量";
            }
            viewHolder.numText.setText(weightShow + " x" + sku.getNum());
          }
          if (!TextUtils.isEmpty(sku.getImage())) {
            // The SKU image path is appended to a fixed prefix; with no image path the view keeps
            // whatever it showed before.
            ImageLoaderWrapper.getInstance().display((ImageView) viewHolder.leftImageView, "http://img.shop.example/n2/" + sku.getImage());
          }
          DecimalFormat df = new DecimalFormat("#0.00");
          if (!TextUtils.isEmpty(sku.getPromotion().getPrice())) {
            viewHolder.priceText.setVisibility(View.VISIBLE);
            // Price and discount are strings in hundredths: price "12345" and discount "345" give
            // 123.45 - 3.45 = 120.00, shown as "¥120.00". A missing or non-numeric discount throws
            // here and ends the block.
            viewHolder.priceText.setText("¥" + df.format((Double.valueOf(sku.getPromotion().getPrice()) / 100f) - Double.valueOf(sku.getPromotion().getDiscount()) / 100f));
          } else {
            viewHolder.priceText.setVisibility(View.GONE);
          }

          String taxAmount = sku.getPromotion().getTaxAmount();
          // Tax is also in hundredths and shown only when positive: "500" gives "¥5.00", while "0"
          // hides the tax row.
          if (!TextUtils.isEmpty(taxAmount) && Double.valueOf(taxAmount) > 0) {
            viewHolder.taxLayout.setVisibility(View.VISIBLE);
            viewHolder.taxText.setText("¥" + df.format((Double.valueOf(taxAmount) / 100f)));
          } else {
            viewHolder.taxLayout.setVisibility(View.GONE);
          }
          // An empty name leaves the text view unchanged. Products flagged by isMz get the label
          // drawn before the name; the others show the bare name without the spacing suffix.
          if (!TextUtils.isEmpty(sku.getName())) {
            // 加价购商品带标签
            if (product.isMz()) {
              viewHolder.nameText.setText(buildLabeledName(commodityName, "加价购"));
            } else
              viewHolder.nameText.setText(sku.getName());
          }
        } catch (Exception e) {
        }

        // Cleared on every bind because rows are recycled; without this, lines from earlier
        // products would pile up in the row.
        viewHolder.yanBaoLayout.removeAllViews();// 清除延保
        if (ybList != null && ybList.size() > 0) {
          for (VenderCartItem.Product.YanBao ybBean : ybList) {
            View ybView = LayoutInflater.from(getThisActivity()).inflate(R.layout.order_commdity_yb_item_view, null);
            TextView nameView = (TextView) ybView.findViewById(R.id.order_commodity_item_yblist_item_name);
            TextView numView = (TextView) ybView.findViewById(R.id.order_commodity_item_yblist_item_num);
            // Each extended-warranty entry gets its own inflated line, showing the name with its
            // prefix and the quantity.
            nameView.setText("[商城服务] " + ybBean.getYbsku().getName());
            numView.setText("x" + ybBean.getYbsku().getNum());
            viewHolder.yanBaoLayout.addView(ybView);
          }
        }

        viewHolder.giftLayout.removeAllViews();// 清除赠品
        if (gifts != null && gifts.getSkus() != null && gifts.getSkus().size() > 0) {
          for (VenderCartItem.Product.MainSku giftSku : gifts.getSkus()) {
            // Gift lines reuse the warranty line layout and its view ids, differing only in the
            // name prefix.
            View giftView = LayoutInflater.from(getThisActivity()).inflate(R.layout.order_commdity_yb_item_view, null);
            TextView nameView = (TextView) giftView.findViewById(R.id.order_commodity_item_yblist_item_name);
            TextView numView = (TextView) giftView.findViewById(R.id.order_commodity_item_yblist_item_num);
            nameView.setText("[赠品] " + giftSku.getName());
            numView.setText("x" + giftSku.getNum());
            viewHolder.giftLayout.addView(giftView);
          }
        }

        // Every branch sets both stock views, so a recycled row never keeps the previous product's
        // marker; states 39 and 40 show the same text.
        int stockState = product.getStockstate();
        if (stockState == 34) {
          // 34：无货
          viewHolder.noStockView.setVisibility(View.VISIBLE);
          viewHolder.otherStockText.setVisibility(View.GONE);
        } else if (stockState == 36) {
          // 36：预定
          viewHolder.noStockView.setVisibility(View.GONE);
          viewHolder.otherStockText.setVisibility(View.VISIBLE);
          viewHolder.otherStockText.setText("预定");
        } else if (stockState == 39) {
          // 39：可配货
          viewHolder.noStockView.setVisibility(View.GONE);
          viewHolder.otherStockText.setVisibility(View.VISIBLE);
          viewHolder.otherStockText.setText("可配货");
        } else if (stockState == 40) {
          // 40：可配货
          viewHolder.noStockView.setVisibility(View.GONE);
          viewHolder.otherStockText.setVisibility(View.VISIBLE);
          viewHolder.otherStockText.setText("可配货");
        } else {
          viewHolder.noStockView.setVisibility(View.GONE);
          viewHolder.otherStockText.setVisibility(View.GONE);
        }
      }
      // Rows for products with no main SKU are fresh untagged Views, which the tag check above
      // refuses to reuse.
      return sku != null ? convertView : new View(getThisActivity());
    }

    /**
     * Holds the child views of one row, looked up once when the row is inflated and kept as its
     * tag so later binds skip findViewById.
     */
    class ViewHolder {
      LinearLayout yanBaoLayout;
      LinearLayout giftLayout;
      View leftImageView;
      View noStockView;
      TextView nameText;
      TextView priceText;
      TextView taxText;
      TextView otherStockText;
      ImageView titleImageView;
      TextView numText;
      TextView colorNameText;
      TextView colorValueText;
      TextView sizeNameText;
      TextView sizeValueText;
      LinearLayout colorLayout;
      LinearLayout sizeLayout;
      LinearLayout taxLayout;
    }
  }

}
