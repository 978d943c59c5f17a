/*
 * Renders one row of the product-detail promotion block: either a single gift or promotion entry,
 * or a horizontal strip of pack previews. Only the one-argument constructor inflates the layout
 * and wires the listeners. A caller then calls bindData to store the wrapper and routing values,
 * and after that calls bindGift or bindPacks to fill the text views. bindGift parses gift JSON and
 * keeps the parsed array, discount text and gift name in fields that the click handlers read
 * later. Row clicks dispatch on view tags the caller sets: gift types go to onGiftClick, and the
 * pack type opens ProductPacksListActivity.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.kepler.mta.KpMtaService;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.auth.login.KeplerApiManager;
import com.jd.kepler.nativelib.auth.sdk.util.AuthConstants;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.helper.ProductNavigator;
import com.jd.kepler.nativelib.module.product.cart.PromotionLabels;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdPromotionInfoNewEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdPromotionInfoNewWrapper;
import com.jd.kepler.nativelib.module.product.entity.PdPromotionPackEntry;
import com.jd.kepler.nativelib.module.product.entity.PdPromotionPackProductEntry;
import com.jd.kepler.nativelib.module.product.ui.ProductPacksListActivity;
import com.jd.kepler.nativelib.widgets.HorizontalListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class PDPromotionItemView extends FrameLayout implements View.OnClickListener {

	/**
	 * Values copied in by bindData; openPacksList forwards popEnabled, fromCar, managerKey and
	 * areaId as intent extras, and bindPacks uses maxDiscount for its summary text.
	 */
	private Context context;
	private String sourceId;
	private boolean popEnabled;
	private String maxDiscount;
	private Boolean fromCar;
	private String managerKey;
	private String areaId;

	public ImageView getArrowImg() {
		return arrowImg;
	}

	private KeplerPdPromotionInfoNewWrapper wrapper;
	private View itemView;
	private View dividerView;
	public TextView imgText;
	public TextView descText;
	public TextView numText;
	private HorizontalListView expandList;
    private ImageView arrowImg;
    /**
     * Index into giftInfos for the gift this row shows; bindGift sets it, and -1 means the row
     * shows the text gift name instead of a parsed gift entry.
     */
    private int giftIndex = 0;
    /**
     * Raw gift map from bindGift; onClick checks it for key "15" and onGiftClick reads its "pid"
     * value, so it must be set before a gift-type row is tapped.
     */
    private HashMap<String, String> giftParams;
    private String label;

    /**
     * Rows built by PDPromotionView use this constructor, which is the only one that calls
     * initViews.
     */
    public PDPromotionItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PDPromotionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDPromotionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflating with this as the root attaches the layout directly to this FrameLayout; a tap on
     * any strip item records the event and opens the full pack list whatever the position.
     */
    private void initViews() {
        itemView = LayoutInflater.from(context).inflate(R.layout.product_pack_pro_item1, this);
        dividerView = itemView.findViewById(R.id.pd_promotion_expand_item_divider);
        imgText = (TextView) itemView.findViewById(R.id.pd_promotion_expand_item_img);
        descText = (TextView) itemView.findViewById(R.id.pd_promotion_expand_item_desc);
        numText = (TextView) itemView.findViewById(R.id.pd_promotion_expand_item_num);
        expandList = (HorizontalListView) itemView.findViewById(R.id.pd_promotion_expand_listview);
        expandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KpMtaService.trackCustomEvent(getContext(), "MKProductDetail_SuitProduct", null);
                openPacksList();
            }
        });
        arrowImg = (ImageView) itemView.findViewById(R.id.pd_promotion_expand_item_arrow_img);

        // onClick unboxes the pd_promotion_type_tag value, so callers must set that tag before the
        // row can be tapped.
        this.setOnClickListener(this);
    }

    /**
     * Must run before bindGift, which reads the first entry of the wrapper's promotion list; label
     * is cleared so a reused row starts without an old label.
     */
    public void bindData(KeplerPdPromotionInfoNewWrapper wrapper, String sourceId,
                         boolean popEnabled,String maxDiscount,boolean fromCar,String managerKey,String areaId) {
        this.wrapper = wrapper;
        label = null;
        this.sourceId = sourceId;
        this.popEnabled = popEnabled;
        this.fromCar = fromCar;
        this.maxDiscount =maxDiscount;
        this.managerKey = managerKey;
        this.areaId = areaId;
    }

    public void setDividerVisible(boolean visible){
        if(dividerView != null){
            dividerView.setVisibility(visible ? GONE : VISIBLE);
        }
    }

	/**
	 * Takes the combined text from PromotionLabels and splits it at the first "]": for "Gift]Pen"
	 * the badge gets "Gift" and the name "Pen". Returns the full text, which PDPromotionView uses
	 * as the row title, or null after hiding the row when the text is empty. Non-empty text is
	 * expected to contain "]".
	 */
	public String bindGift(HashMap<String, String> gift, int giftIndex, int type) {
        this.giftParams = gift;
		this.expandList.setVisibility(GONE);
        this.giftIndex = giftIndex;

		String str = PromotionLabels.getPromotionText(gift, giftIndex, wrapper.getPromotionInfoNewlist()[0].getJl(), wrapper.getPromotionInfoNewlist()[0].getHit());
		if (str.length() == 0) {
			this.setVisibility(GONE);
			return null;
		} else {
			discountText = str.substring(0, str.indexOf("]"));
			giftName = str.substring(str.indexOf("]") + 1);

            imgText.setText(discountText);
		}
		String num = null;
		// A parsed gift entry is shown when giftIndex is 0 or more: type 2 reads key "10", type 4
		// reads key "29", and the row shows that entry's name and "X" plus its count.
		if (giftIndex > -1) {
			String sp_key;
			if (type == 2) {
				sp_key = "10";
			} else if (type == 4) {
				sp_key = "29";
			} else {
				sp_key = "";
			}
			String discountJson = gift.get(sp_key);

			// The stored value may carry extra data after a "!@@!" separator; only the part before
			// it is JSON.
			if(discountJson.contains("!@@!")){
			    discountJson = discountJson.split("!@@!")[0];
            }

			Gson gson = new Gson();
			// Kept in a field so onGiftClick can open the product for the selected giftIndex.
			giftInfos = gson.fromJson(discountJson, KeplerPdPromotionInfoNewEntity.KeplerPdPromotionGiftInfo[].class);
			num = "" + giftInfos[giftIndex].getNum();
			descText.setText(giftInfos[giftIndex].getNm());
		} else {
			descText.setText(giftName);
		}
		numText.setVisibility(TextUtils.isEmpty(num) ? GONE : VISIBLE);
		numText.setText("X" + num);

		return str;
	}

	/**
	 * Hides the whole row when there are no packs; otherwise shows the strip and gives it a fresh
	 * adapter. The description is set only when maxDiscount is non-empty, for example "12.5" from
	 * PDPromotionView.
	 */
	public void bindPacks(List<PdPromotionPackEntry> packs) {
        if (packs == null || packs.isEmpty()) {
            this.setVisibility(GONE);
            return;
        } else {
            this.setVisibility(VISIBLE);
            expandList.setVisibility(VISIBLE);
            imgText.setText(R.string.pd_packs_title);
            numText.setVisibility(GONE);
            expandList.setAdapter(new PackListAdapter(context, packs));
            ((BaseAdapter) expandList.getAdapter()).notifyDataSetChanged();

        }

		int packSize = packs.size();
		if (!TextUtils.isEmpty(maxDiscount)) {
			CharSequence discount = buildMaxDiscountText(maxDiscount, packSize);
			descText.setText(discount);
		}
	}

	/**
	 * Builds "<label>  <amount>yuan-sign    <count text>" and colours only the amount. With
	 * maxDiscount "12.5", start is the prefix length and end is start + 4, so the span covers
	 * exactly "12.5". The colour is a fixed ARGB value and the span is SPAN_INCLUSIVE_EXCLUSIVE.
	 */
	private CharSequence buildMaxDiscountText(String maxDiscount, int count) {
		String prefix = context.getString(R.string.pd_max_discount) + "  ";
		String suffix = "    " + context.getString(R.string.pd_suit_count, count);

		String data = prefix + maxDiscount + "元" + suffix;

		SpannableStringBuilder builder = new SpannableStringBuilder(data);
		int start = prefix.length();
		int end = (prefix + maxDiscount).length();

		int color = 0xfff15353;
		builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Caption above one pack in the strip; getView passes a 1-based number.
	 */
	private static TextView createSuitLabel(Context context, int number) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		TextView textView = new TextView(context);
		textView.setText("套装" + number);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(context.getResources().getColor(R.color.pd_gray));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

		layoutParams.bottomMargin = DisplayUtils.dipToPx(3);
		textView.setLayoutParams(layoutParams);

		return textView;
	}

	/**
	 * Lays out the pack's product images left to right with an add icon between them: three
	 * products give image, +, image, +, image. Null entries add nothing. Each image URL is
	 * AuthConstants.imageHost14Url followed by the product's picture path.
	 */
	private static LinearLayout createProductRow(Context context, List<PdPromotionPackProductEntry> products, String mainImgUrl) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);

        if (!products.isEmpty()) {
            int productCount = products.size();
            // One dimension is used for both width and height, so every product image is square.
            int dimen = (int) context.getResources().getDimension(R.dimen.pd_suit_image_height);

            for (int i = 0; i < productCount; i++) {
                ImageView productImg = createProductImage(context);
                PdPromotionPackProductEntry product = products.get(i);
                if (product != null) {
                    ImageLoaderWrapper.getInstance().display(productImg, AuthConstants.imageHost14Url + product.getSkuPicUrl());
                    layout.addView(productImg, createLayoutParams(dimen, dimen));
                    if (i != productCount - 1) {
                        layout.addView(createAddIcon(context), createLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        }

		return layout;
	}

	private static ImageView createProductImage(Context context) {
		ImageView image = new ImageView(context);
		image.setBackgroundResource(R.drawable.app_f1f1f5_corners);
		int padding = DisplayUtils.dipToPx(1);
		image.setPadding(padding, padding, padding, padding);
		return image;
	}

	private static LinearLayout.LayoutParams createLayoutParams(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}

	private static ImageView createAddIcon(Context context) {
		ImageView image = new ImageView(context);
		image.setImageResource(R.drawable.pd_style_add);
		return image;
	}

    /**
     * Set by bindGift when giftIndex is 0 or more; left null for text-only and pack rows.
     */
    KeplerPdPromotionInfoNewEntity.KeplerPdPromotionGiftInfo[] giftInfos = null;
    /**
     * discountText and giftName come from the "]" split in bindGift; onGiftClick URL-encodes both
     * into the search link.
     */
    private String discountText = null;
    private String giftName = null;


    /**
     * The type tag holds the promotion type PDPromotionView assigned (2 or 4 for gifts, 3 for the
     * pack row). Only the gift cases read giftParams; the pack case opens the list and records its
     * event.
     */
    @Override
    public void onClick(View v) {
        switch ((Integer) v.getTag(R.id.pd_promotion_type_tag)) {
            case 1:
            case 2:
            case 4:
				if (giftParams.containsKey("15")) {
					KpMtaService.trackCustomEvent(getContext(), "MKProductDetail_AllGive", null);
				}
                onGiftClick(v);
                break;
            case 3://套装
                openPacksList();
                KpMtaService.trackCustomEvent(getContext(), "MKProductDetail_SuitProduct", null);
                break;
            default:
                break;
        }
    }

    /**
     * Switches on the plain view tag, which PDPromotionView sets from resolveType (1, 2 or 3);
     * type 1 does nothing. Type 2 opens a web search page. Type 3 opens the product for the
     * selected gift, which needs an Activity context and a sid that parses as a long.
     */
    private void onGiftClick(View v) {
        switch ((Integer) v.getTag()) {
            case 2:
                String url = "http://shop.example/search/searchpr?ptag=7001.1.7&promotion_aggregation=yes&activity_id=";
                // The activity id is the part of "pid" before the first "_": "123_10" gives "123".
                String id = giftParams.get("pid").split("_")[0];
                String pro_d = encodeUtf8(discountText);
                String pro_s = encodeUtf8(giftName);
                url += id + "&pro_d=" + pro_d + "&pro_s=" + pro_s;
                KeplerApiManager.getWebViewService().openWebViewPageByType4(url);
                break;
            case 3://商品
                ProductNavigator.openProduct((Activity) context, Long.parseLong(giftInfos[giftIndex].getSid()), null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the encoded text, or "" if the JVM rejects the charset name; UTF-8 support is
     * required by the Java platform.
     */
    private String encodeUtf8(String str) {
        String ret = "";
        try {
            ret = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Passes the whole suit list from the wrapper, not just the packs shown in the strip, together
     * with the routing flags from bindData.
     */
    private void openPacksList() {
        Intent intent = new Intent(context, ProductPacksListActivity.class);
        intent.putParcelableArrayListExtra("packinfo", wrapper.getSuit());
        intent.putExtra("pop", popEnabled);
		intent.putExtra("fromCar",fromCar);
		intent.putExtra("managerKey", managerKey);
		intent.putExtra("areaId", areaId);

        context.startActivity(intent);
    }


	/**
	 * Feeds the horizontal pack strip; getView builds a fresh column each call (label above a
	 * product row) and does not reuse convertView.
	 */
	private static class PackListAdapter extends BaseAdapter {

		List<PdPromotionPackEntry> entries;
		Context context;

		@Override
		public Object getItem(int position) {
			return getEntry(position);
		}

		public PackListAdapter(Context context, List<PdPromotionPackEntry> entries) {
			this.context = context;
			this.entries = entries;
		}

		@Override
		public int getCount() {
			return entries != null ? entries.size() : 0;
		}

		public PdPromotionPackEntry getEntry(int position) {
			// Returns null when the list is null or the position is at or past its end.
			return entries != null && position < entries.size() ? entries.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PdPromotionPackEntry entry = getEntry(position);

			LinearLayout layout = new LinearLayout(context);
			LinearLayout.LayoutParams wrapContentParams = createLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.VERTICAL);
			// position + 1 makes the first pack's label read 1.
			layout.addView(createSuitLabel(context, position + 1), wrapContentParams);
			layout.addView(createProductRow(context, entry.getProductList(), entry.getMainSkuPicUrl()), wrapContentParams);

			LinearLayout.LayoutParams params = createLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The right margin spaces neighbouring packs apart in the horizontal strip.
			params.rightMargin = DisplayUtils.dipToPx(10);
			layout.setLayoutParams(params);
			return layout;
		}
	}

}
