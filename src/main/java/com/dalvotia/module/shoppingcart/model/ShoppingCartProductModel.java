/*
 * Holds one product line, filled by parse, which sets every field from the key of the same name
 * using org.json defaults. Besides plain getters, it derives a tag-free name, a price text and
 * picture URLs. The URLs come from pic through WanggouProHelper or from productCharId through
 * CommPicUrlUtil.
 */
package com.dalvotia.module.shoppingcart.model;

import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.helper.WanggouProHelper;
import com.dalvotia.commonmodule.util.CommPicUrlUtil;
import com.dalvotia.module.product.model.ProductCouponGiftModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A product line of the cart or of an order's confirm page; keys are the field names.
 */
public class ShoppingCartProductModel implements Serializable {

	private long productId;
	private String productCharId;
	private int buyCount;
	private long mainProductId;
	private int numLimit;
	private int lowestNum;
	private String name;
	private double showPrice;
	private long item_total_cut;
	private long paceageId;
	private int channelId;
	private String showPriceStr;
	private int giftCount;
	private ProductCouponGiftModel couponGiftModel;
	/**
	 * Nullable so that an absent key (null) stays distinct from a present 0.
	 */
	private Integer isSevenReturn;
	private Integer isThirtyReturn;
	private boolean isWangGou;
	private String pic;

	public void parse(JSONObject json) {
		productId = json.optLong("productId");
		productCharId = json.optString("productCharId");
		buyCount = json.optInt("buyCount");
		mainProductId = json.optLong("mainProductId");
		numLimit = json.optInt("numLimit");
		lowestNum = json.optInt("lowestNum");
		name = json.optString("name");
		// A missing or non-numeric showPrice reads as 0.0.
		showPrice = json.optDouble("showPrice", 0);
		item_total_cut = json.optLong("item_total_cut");
		paceageId = json.optLong("paceageId");
		channelId = json.optInt("channelId");
		// the price is in fen, its text in yuan
		showPriceStr = json.optString("showPriceStr", ToolUtil.toPrice(showPrice));
		giftCount = json.optInt("giftCount");
		// Without a couponGifts array, couponGiftModel stays null.
		if (json.optJSONArray("couponGifts") != null) {
			couponGiftModel = new ProductCouponGiftModel();
			couponGiftModel.parse(json.optJSONArray("couponGifts"));
		}
		// Example: {"isSevenReturn":1} gives 1, {} gives null, and a non-numeric value gives 0
		// from optInt.
		isSevenReturn = json.has("isSevenReturn") ? json.optInt("isSevenReturn") : null;
		isThirtyReturn = json.has("isThirtyReturn") ? json.optInt("isThirtyReturn") : null;
		isWangGou = json.optBoolean("isWangGou");
		pic = json.optString("pic");
	}

	public long getProductId() { return productId; }
	public void setProductId(long productId) { this.productId = productId; }
	public String getProductCharId() { return productCharId; }
	public void setProductCharId(String productCharId) { this.productCharId = productCharId; }
	public int getBuyCount() { return buyCount; }
	public void setBuyCount(int buyCount) { this.buyCount = buyCount; }
	public long getMainProductId() { return mainProductId; }
	public int getNumLimit() { return numLimit; }
	public int getLowestNum() { return lowestNum; }
	public String getName() { return name; }
	/**
	 * Strips everything from a '<' to the next '>': "<b>Tea</b> 500g" becomes "Tea 500g", while a
	 * lone '<' with no closing '>' stays.
	 */
	public String getNameNoHTML() { return name == null ? null : name.replaceAll("<[^>]*>", ""); }
	public double getShowPrice() { return showPrice; }
	public long getItem_total_cut() { return item_total_cut; }
	public long getPaceageId() { return paceageId; }
	public int getChannelId() { return channelId; }
	public String getShowPriceStr() { return showPriceStr; }
	public int getGiftCount() { return giftCount; }
	public ProductCouponGiftModel getCouponGiftModel() { return couponGiftModel; }
	public Integer getIsSevenReturn() { return isSevenReturn; }
	public Integer getIsThirtyReturn() { return isThirtyReturn; }
	public boolean IsWangGou() { return isWangGou; }
	/** A wanggou line's picture, which its server hands whole. */
	public String getSCWanggouUrl(int size) { return WanggouProHelper.getAdapterPicUrl(pic, size); }
	/**
	 * Built from productCharId, whereas getSCWanggouUrl uses pic.
	 */
	public String getAdapterProductUrl(int size) { return CommPicUrlUtil.getAdapterPicUrl(productCharId, size); }
}
