/*
 * Fills the product detail header from the bound entity: the product name, an optional
 * advertisement line, the price and, for cross-border goods, a tax line whose rate is shown in
 * red. initViews looks up the child views and wires the clicks. refresh(boolean) then redraws all
 * four parts from entity in a fixed order. Taps on the name or its layout send an event asking the
 * detail activity to open the info page. A long press on the name offers to copy it to the
 * clipboard, and the tips icon opens a dialog of tax rules. The price can also change later
 * through onEvent, and markReleased drops the view references.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.kepler.mta.KpMtaService;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.auth.login.KeplerApiManager;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.helper.HtmlStripper;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.module.product.bridge.ProductEventDispatcher;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;
import com.jd.kepler.nativelib.widgets.MTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener for the description, its layout and the tax tips icon, and
 * onClick tells them apart by view id.
 */
public class PDInformationView extends PDBaseLinearView implements View.OnClickListener {
    private TextView priceText;
    private TextView adTextView;
    private MTextView descriptionText;
    private RelativeLayout descLayout;
    private RelativeLayout priceLayout;
    private RelativeLayout globalLayout;
    private ImageView globalTipsIcon;
    private TextView globalContentText;

    public PDInformationView(Context context) {
        super(context);
    }

    public PDInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // descriptionText is an MTextView, so its text goes through setMText; it shows a query
        // placeholder string until refresh sets the product name.
        descriptionText = (MTextView) findViewById(R.id.detail_desc_description);
        descriptionText.setMText(context.getString(
                R.string.product_detail_title_query));
        descriptionText.setOnClickListener(this);
        // Returning true consumes the long press, so Android does not also deliver a click that
        // would open the info page.
        descriptionText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCopyPopup(descriptionText);
                return true;
            }
        });
        adTextView = (TextView) findViewById(R.id.detail_desc_ad);
        priceText = (TextView) findViewById(R.id.detail_price);

        //跨境商品
        globalContentText = (TextView) findViewById(R.id.detail_desc_global_content);
        descLayout = (RelativeLayout) findViewById(R.id.detail_desc_layout);
        descLayout.setOnClickListener(this);

        priceLayout = (RelativeLayout) findViewById(R.id.detail_desc_price_layout);
        globalLayout = (RelativeLayout) findViewById(R.id.detail_desc_global_layout);
        globalTipsIcon = (ImageView) findViewById(R.id.detail_desc_global_tips);
        globalTipsIcon.setOnClickListener(this);
    }

    @Override
    public void bindInfo(KeplerPdInfoEntity entity) {
        super.bindInfo(entity);
    }

    @Override
    protected String getActionName() {
        return "pd_PDInfomationView";
    }

    /**
     * The nulled views make later refresh or updatePrice calls throw a NullPointerException, so
     * this must come last in the view's life.
     */
    @Override
    public void markReleased() {
        super.markReleased();
        descriptionText = null;
        adTextView = null;
        priceText = null;
        globalContentText = null;
        descLayout = null;
        priceLayout = null;
        globalLayout = null;
    }

    /**
     * Each call re-reads entity, so bindInfo must have supplied it first; isEvent is only passed
     * on to updatePrice. Any exception from the tax step, such as a null spAttr, is swallowed so
     * the other three parts still show.
     */
    public void refresh(boolean isEvent) {
        setTitle(entity.getItem());
        bindAdvert(entity);
        updatePrice(isEvent);
        try {
            updateOverseaTax(true);
        } catch (Exception e) {

        }
    }

    /**
     * Shows the tax line only when the oversea purchase marker is "3" and both the tax info and
     * the marker are non-empty; any other non-empty marker hides it. If either value is empty, the
     * method returns without touching visibility, so the layout keeps whatever state it had.
     */
    private void updateOverseaTax(boolean show) {
        if (show) {
            String overseaPurchase = entity.getItem().getSpAttr().getIsOverseaPurchase();
            if (TextUtils.isEmpty(entity.getItem().getTaxInfo()) || TextUtils.isEmpty(overseaPurchase))
                return;
            // Tax info is used as a bare number and the percent sign is added here, so "9.1"
            // becomes "9.1%".
            String taxRate = entity.getItem().getTaxInfo() + "%";
            if (overseaPurchase.equals("3")) {//是跨境商品
                globalLayout.setVisibility(View.VISIBLE);
                // "A" sits right after the three-character prefix, so the red span runs from index
                // 3 to 3 + taxRate.length(). For "9.1%" that is 3 to 7.
                SpannableString str = new SpannableString("需缴纳A跨境电商综合税".replace("A", taxRate));
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#f15353")), 3, taxRate.length() + 3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                globalContentText.setText(str);
            } else {
                globalLayout.setVisibility(View.GONE);
            }
        } else {
            globalLayout.setVisibility(View.GONE);
        }
    }

    private void setTitle(KeplerPdInfoEntity.ItemInfo item) {
		descriptionText.setMText(item.getpName());
		descriptionText.invalidate();
    }

    private SpannableString createImageText(ImageSpan img, String text) {
        SpannableString descriptionStr = new SpannableString(text + "   ");
        descriptionStr.setSpan(img,
                descriptionStr.length() - 1,
                descriptionStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return descriptionStr;
    }

    /**
     * Hides the view when there is no ad, and otherwise displays the ad with its HTML tags
     * stripped. The click target comes from the raw string, not the stripped one: the regex lazily
     * captures the text after href=' up to a quote that is followed by at least one character
     * other than > and then a closing bracket. For <a href='x' target='_blank'> it yields x, and
     * with no match no click listener is set.
     */
    private void bindAdvert(KeplerPdInfoEntity entity) {
        String ad = entity.getAdvertCount().getAd();
        if (TextUtils.isEmpty(ad)) {
            adTextView.setVisibility(View.GONE);
        } else {
            // Logged on every call with a non-empty ad, so each refresh counts as one more
            // showing.
            KpMtaService.trackCustomEvent(getContext(), "Show_AdvertisementProductDetails", null);
            adTextView.setVisibility(View.VISIBLE);
            adTextView.setText(HtmlStripper.stripHtmlTags(ad));
            Pattern p = Pattern.compile("<a href='(.+?)'[^>]+>");
            Matcher m = p.matcher(ad);
            if (m.find()) {
                final String url = m.group(1);
                adTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KpMtaService.trackCustomEvent(getContext(), "MKProductDetail_Advertisement", null);
                        KeplerApiManager.getWebViewService().openWebViewPageByType4(url);
                    }
                });
            }
        }
    }

	/**
	 * isEvent is not read. Every call makes the price row visible and shows either the fixed
	 * no-price text or the yen sign, a space and the price string, e.g. "¥ 59.90".
	 */
	public void updatePrice(boolean isEvent) {
        priceLayout.setVisibility(View.VISIBLE);
        String p = entity.getPrice().getP();
        if (entity.getPrice().isUnpriced()) {
            priceText.setText("暂无定价");
        } else {
            priceText.setText("¥ " + p);
        }
	}

    //刷新价格
    void setPriceText(String price) {
        priceText.setText(price);
    }

    /**
     * 弹出“复制”框
     *
     * @param anchor
     */
    @SuppressLint("NewApi")
    private void showCopyPopup(View anchor) {
        // A fixed 105 by 54 dp box. It is not focusable, so the anchor keeps focus. Outside
        // touches dismiss it, which on older Android versions also needs the non-null background
        // drawable set below.
        View contentView = InflaterUtil.inflateView(R.layout.product_detail_popup_window, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, DisplayUtils.dipToPx(105),
                DisplayUtils.dipToPx(54));
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any failure, including a missing clipboard service, shows the unsupported-system
                // toast instead; the popup is dismissed either way.
                try {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, entity.getItem().getpName()));
                    Toast.makeText(context, "商品名称已经复制到剪切板", Toast.LENGTH_LONG).show();
                } catch (Throwable e) {
                    Toast.makeText(context, "您的操作系统版本太低，暂时不支持剪切板", Toast.LENGTH_LONG).show();
                }
                popupWindow.dismiss();
            }
        });
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Places the popup just above the anchor: y is the anchor's top on screen minus the popup
        // height. An anchor at y 400 with a 54 dp popup of 162 px (at 3x density) puts the popup
        // top at 238. x is half the anchor's layout-params width.
        popupWindow.showAtLocation(anchor, Gravity.TOP, anchor.getLayoutParams().width / 2, location[1] - popupWindow.getHeight());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.detail_desc_description || id == R.id.detail_desc_layout) {
            // Sent through the dispatcher keyed by manageKey; both the description text and its
            // layout lead to the same info-page request.
            ProductEventDispatcher.getInstance(manageKey).sendEventBool("pd_ProductDetailActivity", "pd_ProductDetailActivity_toInfoPage", true);
        } else if (id == R.id.detail_desc_global_tips) {
            showTaxRuleDialog();
        }
    }

    private void showTaxRuleDialog() {
        String[] ruleArray = getResources().getStringArray(R.array.global_tax_rule_array);
        // Nothing is shown when the rule array is empty.
        if (ruleArray.length <= 0)
            return;
        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialogStyle);
        dialog.setCancelable(true);
        View dialogView = InflaterUtil.inflateView(R.layout.product_detail_address_dialog, null);

        ListView listView = (ListView) dialogView.findViewById(R.id.listView_1);
        listView.setDividerHeight(0);
        // The confirm label lives inside l_layout_1, so it is looked up within that sub-layout.
        TextView sureText = (TextView) dialogView.findViewById(R.id.l_layout_1).findViewById(R.id.txt_2);

        TextView titleText = (TextView) dialogView.findViewById(R.id.txt_1);
        titleText.setText("税费详情");
        titleText.setTextColor(getResources().getColor(R.color.del_search_history_textcolor));
        sureText.setText(R.string.ok);

        dialog.setContentView(dialogView);
        // 87% of the screen width with a wrap-content height. For example, 1080 px gives 939
        // px.
        dialog.getWindow().setLayout((int) ((double) DisplayUtils.getScreenWidth() * 0.87D), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);

        // Each string in the rule array becomes one list row, in array order.
        listView.setAdapter(new ArrayAdapter<String>(getContext(),
                R.layout.product_detail_rule_dialog_item, ruleArray));
        //确认
        sureText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onEvent(String action, Bundle data) {
        if ("pd_PDInfomationView_refreshPrice".equals(action)) {
            if (data != null) {
                try {
                    Object value = data.get("key");
                    if (value != null) {
                        if (value instanceof Boolean) {
                            updatePrice(((Boolean) value));
                        } else if (value instanceof String) {
                            setPriceText(((String) value));
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if ("pd_PDInfomationView_refreshYuyueTime".equals(action)) {
        }
    }
}
