/*
 * Builds the promotion and gift block of the product detail page from a
 * KeplerPdPromotionInfoNewWrapper. bindData hides the view when the wrapper has neither a
 * promotion entry nor a suit list. Otherwise it computes the largest pack discount and builds one
 * PDPromotionItemView row per gift into expandLayout, plus a pack row when the promotion list is
 * non-empty. It collects the rows' distinct titles, then fills the collapsed summary and label
 * strip from them. The built flag limits buildRows to one run until setDataAndBind clears it, and
 * showLayout's plain Boolean tag records which state the next toggleExpand switches to.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.kepler.mta.KpMtaService;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdPromotionInfoNewEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdPromotionInfoNewWrapper;
import com.jd.kepler.nativelib.module.product.entity.PdPromotionPackEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品详情--活动/赠品容器
 */
public class PDPromotionView extends PDBaseRelativeView implements View.OnClickListener {

    private boolean popEnabled;
    /**
     * getMaxDiscount resets it to 0 and compares against this field, so later packs never
     * lower it, and only positive discounts change it.
     */
    private double maxDiscount;

	private KeplerPdPromotionInfoNewWrapper wrapper;

	/**
	 * showLayout is the tappable header and expandLayout holds the per-gift rows. activityLayout
	 * holds labels for titles after the first, and giftImg and giftText show the first title's
	 * badge and text.
	 */
	private RelativeLayout showLayout;
	private LinearLayout expandLayout;
	private LinearLayout activityLayout;
	private TextView giftImg,giftText;

	private ImageView arrowImg;
	/**
	 * Distinct row titles, recreated by each buildGiftRows run: index 0 drives the collapsed
	 * summary and the rest become labels in activityLayout.
	 */
	public ArrayList<String> titles = null;
	/**
	 * When true, buildRows returns at once, so toggleExpand does not rebuild rows that already
	 * exist.
	 */
	private boolean built = false;

    public PDPromotionView(Context context) {
        super(context);
    }

    public PDPromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The header's plain tag starts as false; getShowGiftData later overwrites it according to the
     * title count.
     */
    @Override
    protected void initViews() {
        showLayout = (RelativeLayout) findViewById(R.id.detail_promotion_show_layout);
        showLayout.setTag(false);
        showLayout.setOnClickListener(this);

        expandLayout = (LinearLayout) findViewById(R.id.detail_promotion_expand_layout);

        activityLayout = (LinearLayout) findViewById(R.id.detail_promotion_show_activity_layout);

        giftImg = (TextView) findViewById(R.id.detail_promotion_show_gift_img);
        giftText = (TextView) findViewById(R.id.detail_promotion_show_gift_text);
        arrowImg = (ImageView) findViewById(R.id.detail_promotion_show_arrow_img);
    }

    @Override
    public void markReleased() {
        super.markReleased();
        showLayout = null;
        expandLayout = null;
		activityLayout = null;
        giftImg = null;
		giftText = null;
        arrowImg = null;
    }

	public void setBuilt(boolean built){
		this.built = built;
	}

    /**
     * The view stays visible when the wrapper has a non-empty promotion list or a non-empty suit
     * list; with neither it is hidden and nothing is stored.
     */
    public void bindData(KeplerPdPromotionInfoNewWrapper wrapper) {
        if (wrapper == null) {
            this.setVisibility(GONE);
            return;
        }

		int showCount = 0;
		if (wrapper.getPromotionInfoNewlist() != null && wrapper.getPromotionInfoNewlist().length != 0) {
			// 活动促销
			showCount ++;
		}
		if (wrapper.getSuit() != null && wrapper.getSuit().size() != 0) {
			// 套装
			showCount ++;
		}
		if (showCount == 0) {
			this.setVisibility(GONE);
			return;
		}

        KpMtaService.trackCustomEvent(getContext(), "Show_PromotionProductDetails", null);
        this.setVisibility(VISIBLE);
        this.wrapper = wrapper;
        // Computed before buildRows because every row receives maxDiscount as a string.
        this.maxDiscount = getMaxDiscount();

        // Order matters: buildRows fills titles, which refreshGiftSummary and refreshExpandList
        // both read. If rows were already built, the titles from that earlier run are reused.
        buildRows();
		refreshGiftSummary();
		refreshExpandList();
    }

	private String giftTextValue;

	/**
	 * With no titles the whole view is hidden, which is what happens when only a suit list is
	 * present, since titles are collected only from the promotion list. Otherwise the badge shows
	 * the first title up to "]", and, when a first gift map exists, the text shows the part after
	 * it. For titles ["A]x","B]y"] the badge reads "A", the text reads "x", and toggleExpand then
	 * collapses to the summary.
	 */
	private void refreshGiftSummary(){
		if(titles.size() == 0){
			this.setVisibility(GONE);
		}else if(null != getShowGiftData()){
			if(null != this.giftImg){
				this.giftImg.setText(stripIndex(titles.get(0)));
			}

			giftTextValue = titles.get(0).substring(titles.get(0).indexOf("]")+1);
			if(null != this.giftText){
				this.giftText.setText(giftTextValue);
			}

			toggleExpand();
		}else{
			if(null != this.giftImg){
				this.giftImg.setText(stripIndex(titles.get(0)));
			}

			toggleExpand();
		}
	}

	/**
	 * Set by getShowGiftData when there is exactly one title; onClick ignores header taps while it
	 * is true.
	 */
	private boolean singleGift = false;

	/**
	 * Besides returning the first gift map, this sets the arrow, header tag and singleGift. One
	 * title hides the arrow and leaves the tag false, so the following toggleExpand opens the
	 * rows; more titles set the tag true, so it collapses to the summary. The first entry's gift
	 * list must be non-null here.
	 */
	private HashMap<String, String> getShowGiftData(){
		HashMap<String, String> ret = null;
		if (wrapper.getPromotionInfoNewlist() != null && wrapper.getPromotionInfoNewlist().length != 0) {
			List<HashMap<String, String>> list = wrapper.getPromotionInfoNewlist()[0].getPis();
			if(!list.isEmpty()){
				ret = list.get(0); //显示赠品的内容，只显示一条
			}

			if(this.titles.size() == 1){//去掉展开按钮
				this.arrowImg.setVisibility(GONE);
				// The first gift map is also stored on the header under pd_promotion_floor_tag.
				this.showLayout.setTag(R.id.pd_promotion_floor_tag,ret);
				this.showLayout.setTag(false);
				this.singleGift = true;
			}else{
				this.arrowImg.setVisibility(VISIBLE);
				this.arrowImg.setImageResource(R.drawable.pd_arrow_down);
				this.showLayout.setTag(true);
				this.singleGift = false;
			}
		}
		return ret;
	}

    /**
     * Clears old labels first so a repeated bind does not duplicate them.
     */
    private void refreshExpandList(){
		if(null != this.activityLayout){
			this.activityLayout.removeAllViews();
		}

		addTitleLabels();
    }

	/**
	 * Appends the pack title once, only when the wrapper has suits; it runs at the end of
	 * buildGiftRows, after all gift titles.
	 */
	private void addDiscountTag(){
		if(hasSuit() && ("优惠套装" != null) && !this.titles.contains("优惠套装")){
			this.titles.add("优惠套装");
		}
	}

	/**
	 * Starts at index 1 because the first title is already shown in the summary; each label gets
	 * equal top and right margins.
	 */
	private void addTitleLabels(){
		int start = 1;
		for(int i =start;i < titles.size();i ++){
			int right = (int) getResources().getDimension(R.dimen.pd_space_width_9);
			int top = right;
			int left = 0;
			int bottom = 0;

			TextView label = createLabel(stripIndex(titles.get(i)));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(left,top,right,bottom);
			this.activityLayout.addView(label,params);
		}
	}

	/**
	 * Keeps the text before the first "]" ("A]x" gives "A") and returns the title unchanged when
	 * it has none.
	 */
	private String stripIndex(String title){
		String ret = title;
		if(title.indexOf("]") != -1){
			ret = title.substring(0,title.indexOf("]"));
		}
		return ret;
	}

	private boolean hasSuit(){
		boolean ret = false;
		List<PdPromotionPackEntry> suits = this.wrapper.getSuit();
		if(null != suits && !suits.isEmpty()){
			ret = true;
		}
		return ret;
	}

	/**
	 * True when any gift map of the first promotion entry has key "10" or "29", the keys
	 * buildGiftRows parses into separate rows.
	 */
	private boolean hasGiftItems(){
		boolean ret = false;
		if (wrapper.getPromotionInfoNewlist() != null && wrapper.getPromotionInfoNewlist().length != 0) {
			KeplerPdPromotionInfoNewEntity promotionInfoNewEntity = wrapper.getPromotionInfoNewlist()[0];

			if (promotionInfoNewEntity != null && promotionInfoNewEntity.getPis() != null && promotionInfoNewEntity.getPis().size() != 0) {
				List<HashMap<String, String>> gifts = promotionInfoNewEntity.getPis();
				for(HashMap<String,String> gift : gifts){
					if(gift.containsKey("10") || gift.containsKey("29")){ //赠品
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * True when the first promotion entry has at least one gift map of any kind.
	 */
	private boolean hasGiftPackages(){
		boolean ret = false;
		if (wrapper.getPromotionInfoNewlist() != null && wrapper.getPromotionInfoNewlist().length != 0) {
			KeplerPdPromotionInfoNewEntity promotionInfoNewEntity = wrapper.getPromotionInfoNewlist()[0];

			if (promotionInfoNewEntity != null && promotionInfoNewEntity.getPis() != null && promotionInfoNewEntity.getPis().size() > 0) {
				ret = true;
			}
		}
		return ret;
	}

	private TextView createLabel(String text){
		TextView textView = new TextView(this.context);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		textView.setBackgroundResource(R.drawable.pd_label_bg);
		textView.setGravity(Gravity.CENTER);

		int padding = (int) this.context.getResources().getDimension(R.dimen.pd_padding_2);
		textView.setPadding(padding, 0, padding, 0);

		return textView;
	}

    /**
     * A true tag shows the summary, hides the rows, and sets the tag to false. A false tag hides
     * the summary, shows the rows (buildRows is a no-op once built), and sets the tag to true.
     */
    private void toggleExpand() {
        if ((Boolean) showLayout.getTag()) {
			this.activityLayout.setVisibility(VISIBLE);
			this.giftImg.setVisibility(VISIBLE);

            expandLayout.setVisibility(GONE);

			this.giftText.setText(giftTextValue);

            arrowImg.setImageResource(R.drawable.pd_arrow_down);
            showLayout.setTag(false);
        } else {
			this.activityLayout.setVisibility(GONE);
			this.giftImg.setVisibility(GONE);

            expandLayout.setVisibility(VISIBLE);
			this.buildRows();

			// In the expanded state the text becomes a tip chosen by whether parsed gift entries
			// exist.
			this.giftText.setText(hasGiftItems() ? R.string.pd_zengpin_choice_one : R.string.pd_no_zengpin_tip);

            arrowImg.setImageResource(R.drawable.pd_arrow_up);
            showLayout.setTag(true);
        }
    }

    /**
     * The event is recorded on every tap, even when a single gift keeps the block from toggling.
     */
    @Override
    public void onClick(View v) {
        KpMtaService.trackCustomEvent(getContext(), "MKProductDetail_Promotion", null);
		if(!this.singleGift){
			toggleExpand();
		}
    }

	/**
	 * Gift rows are added before the pack row, so the pack row is last in expandLayout.
	 */
	public void buildRows() {
		if(this.built){
			return;
		}
		this.built = true;
		expandLayout.removeAllViews();
		this.buildGiftRows();
		this.addPackRow();
	}

	/**
	 * Reads each gift map of the first promotion entry. A map with key "10" gives one type-2 row
	 * per parsed entry, for example three rows with giftIndex 0 to 2 for a three-element array.
	 * Key "29" does the same with type 4, and "10" is checked first. A map with neither gives one
	 * text-only row with giftIndex -1.
	 */
	private void buildGiftRows(){
		titles = new ArrayList<String>();

		if (wrapper.getPromotionInfoNewlist() != null && wrapper.getPromotionInfoNewlist().length != 0) {
			List<HashMap<String, String>> list = wrapper.getPromotionInfoNewlist()[0].getPis();
			if (null != list) {
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, String> gift = list.get(i);

					if (gift != null) {
						if (gift.containsKey("10")){ //赠品组合
							String discountJson = gift.get("10");

                            if(discountJson.contains("!@@!")){
                                discountJson = discountJson.split("!@@!")[0];
                            }

							Gson gson = new Gson();
							KeplerPdPromotionInfoNewEntity.KeplerPdPromotionGiftInfo[] giftInfos =
									gson.fromJson(discountJson, KeplerPdPromotionInfoNewEntity.KeplerPdPromotionGiftInfo[].class);

							for(int j = 0;j < giftInfos.length;j++){
								addGiftRow(i, gift, j,2);
							}
						}else if(gift.containsKey("29")){ //组合赠品
							String discountJson = gift.get("29");

                            if(discountJson.contains("!@@!")){
                                discountJson = discountJson.split("!@@!")[0];
                            }

							Gson gson = new Gson();
							KeplerPdPromotionInfoNewEntity.KeplerPdPromotionGiftInfo[] giftInfos =
									gson.fromJson(discountJson, KeplerPdPromotionInfoNewEntity.KeplerPdPromotionGiftInfo[].class);

							for(int j = 0;j < giftInfos.length;j++){
								addGiftRow(i, gift, j,4);
							}
						}else{
							addGiftRow(i, gift, -1, 2);
						}
					}
				}

				this.addDiscountTag();
			}
		}
	}

    /**
     * index is the gift map's position, so only rows from the first map pass true to
     * setDividerVisible. maxDiscount is passed as text, so 12.5 becomes "12.5" and 0 becomes
     * "0.0". Duplicate titles are dropped.
     */
    private void addGiftRow(int index,HashMap<String, String> gift,int giftIndex,int promotionType) {
        PDPromotionItemView itemView = new PDPromotionItemView(context);
        itemView.setDividerVisible(index == 0);
        itemView.bindData(wrapper, "", popEnabled, maxDiscount + "",false,"",entity.getAreaId());
        String title =  itemView.bindGift(gift,giftIndex,promotionType);

		if((null != title) && !titles.contains(title)){
		    titles.add(title);
		}

		itemView.setTag(R.id.pd_promotion_type_tag,promotionType);
        // The plain tag holds resolveType's result, which the row's onGiftClick switches on; the
        // type tag above drives the row's onClick.
        itemView.setTag(resolveType(itemView.getArrowImg(),gift));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        expandLayout.addView(itemView, layoutParams);
    }

    /**
     * 计算最大折扣价
     */
    private double getMaxDiscount() {
        // Each pack's discount amount goes through String.valueOf and Double.valueOf. Null packs
        // are skipped, and each non-null pack must return a non-null discount. Amounts 5, 12.5 and
        // 8 give 12.5; with no positive amount the result is 0.
        List<PdPromotionPackEntry> packs = wrapper.getSuit(); // 读取套装数据
        maxDiscount = 0;
        if(null == packs){
            return 0;
        }
        for (PdPromotionPackEntry pack : packs) {
            if(pack == null) {
                continue;
            }

            String discount = String.valueOf(pack.getDiscount().amount);
            double discountValue = Double.valueOf(discount);
            if (discountValue > maxDiscount) {
                maxDiscount = discountValue;
            }
        }
        return maxDiscount;
    }

    // 0=错误 1=活动促销 2=赠品 3=礼包
    private int resolveType(ImageView arrowView, HashMap<String, String> gift) {
        // Splits "pid" at "_" and needs at least two parts. A second part "4" gives 3, "10" with a
        // non-empty "adurl" gives 2, and anything else gives 1; for example "123_10" with an adurl
        // gives 2 and shows the arrow. Type 1 hides the row's arrow.
        int type = 0;
        String[] ids = gift.get("pid").split("_");
        if (ids != null && ids.length > 0) {
            if (ids[1].equals("4")) {
                type = 3;
            } else if (ids[1].equals("10") && !TextUtils.isEmpty(gift.get("adurl"))) {
                type = 2;
            } else {
                type = 1;
            }
        }
        switch (type){
            case 1:
                arrowView.setVisibility(GONE);
                break;
            case 2:
            case 3:
                arrowView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Added only when the promotion list is non-empty; bindPacks then hides the row itself if the
     * suit list is null or empty. Type tag 3 makes a tap open the pack list.
     */
    private void addPackRow() {
        if (wrapper.getPromotionInfoNewlist() != null && wrapper.getPromotionInfoNewlist().length != 0) {
            ArrayList<PdPromotionPackEntry> packs = wrapper.getSuit(); // 读取套装数据

            PDPromotionItemView itemView = new PDPromotionItemView(context);

            itemView.setTag(R.id.pd_promotion_type_tag,3);
            itemView.bindData(wrapper, wrapper.getPromotionInfoNewlist()[0].getId(), popEnabled, maxDiscount + "",false,"",entity.getAreaId());
            itemView.bindPacks(packs);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            expandLayout.addView(itemView, layoutParams);

            if(!hasGiftItems() && !hasGiftPackages()){
                itemView.setDividerVisible(true);
            }
        }
    }

    /**
     * Clears built so the next bindData rebuilds every row and title from the new wrapper.
     */
    public void setDataAndBind(KeplerPdPromotionInfoNewWrapper wrapper) {
        this.wrapper = wrapper;
		this.setBuilt(false);
        bindData(wrapper);
    }
}
