/*
 * Parses one product object of the detail reply into fields, after the base class has read its
 * own. Scalar keys fall back to defaults when missing, and the review count stays null unless
 * present. Coupon gifts, gifts, accessories, options and promotion rules are parsed into
 * containers created with the object, which the getters hand out directly.
 */
package com.dalvotia.module.product.model;

import com.dalvotia.commonmodule.model.feedback.ReviewCountModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of the product page (data.normal of the detail reply); keys are the field names.
 */
public class ItemProductModel extends ProductModel implements Serializable {

	private String productCharId;
	private String name;
	private String promotionWord;
	private String displayPriceStr;
	private double dalvotiaPrice;
	private double marketPrice;
	private String mainPic;
	private int picNum;
	private int saleType;
	private int saleModelType;
	private String stock;
	private int lowestNum;
	private int numLimit;
	private String appointmentUrl;
	private boolean gjp;
	private boolean jgbh;
	private boolean tuanIng;
	private boolean esProduct;
	private boolean canUseCoupon;
	private boolean canUseVAT;
	private ReviewCountModel reviewCountModel;
	/**
	 * These containers exist from construction and parse only appends to the lists, so a second
	 * parse on the same object adds the entries again.
	 */
	private ProductCouponGiftModel couponGiftModel = new ProductCouponGiftModel();
	private ArrayList<ProductGiftModel> productGiftModels = new ArrayList<ProductGiftModel>();
	private ArrayList<ProductGiftModel> productAccessoryModels = new ArrayList<ProductGiftModel>();
	private ArrayList<ProductOptionModel> productOptionModelList = new ArrayList<ProductOptionModel>();
	private ArrayList<PromoRuleModel> promoRuleModelList = new ArrayList<PromoRuleModel>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		// The base class reads its keys from the same object first.
		super.parse(json);
		productCharId = json.optString("productCharId");
		name = json.optString("name");
		promotionWord = json.optString("promotionWord");
		displayPriceStr = json.optString("displayPriceStr");
		// The "price" key fills dalvotiaPrice; a missing or non-numeric value gives 0.
		dalvotiaPrice = json.optDouble("price", 0);
		marketPrice = json.optDouble("marketPrice", 0);
		mainPic = json.optString("mainPic");
		// optInt and optString give 0 and the empty string for a missing key.
		picNum = json.optInt("picNum");
		saleType = json.optInt("saleType");
		saleModelType = json.optInt("saleModelType");
		stock = json.optString("stock");
		lowestNum = json.optInt("lowestNum");
		// With no numLimit key, the limit is 999999 rather than 0.
		numLimit = json.optInt("numLimit", 999999);
		appointmentUrl = json.optString("appointmentUrl");
		gjp = json.optBoolean("gjp");
		jgbh = json.optBoolean("jgbh");
		tuanIng = json.optBoolean("tuanIng");
		esProduct = json.optBoolean("esProduct");
		// Coupons and VAT are allowed unless the reply says false.
		canUseCoupon = json.optBoolean("canUseCoupon", true);
		canUseVAT = json.optBoolean("canUseVAT", true);
		// reviewCountModel stays null when the key is missing or is not an object.
		if (json.optJSONObject("reviewCount") != null) {
			reviewCountModel = new ReviewCountModel();
			reviewCountModel.parse(json.optJSONObject("reviewCount"));
		}
		// couponGiftModel parses the whole couponGifts array itself, which may be null when the
		// key is absent.
		couponGiftModel.parse(json.optJSONArray("couponGifts"));
		gifts(json.optJSONArray("gifts"), productGiftModels);
		gifts(json.optJSONArray("accessories"), productAccessoryModels);
		JSONArray options = json.optJSONArray("options");
		// A missing array skips the loop. An element that is not an object makes getJSONObject
		// throw JSONException, ending parse with the lists partly filled.
		for (int i = 0; options != null && i < options.length(); i++) {
			ProductOptionModel option = new ProductOptionModel();
			option.parse(options.getJSONObject(i));
			productOptionModelList.add(option);
		}
		JSONArray rules = json.optJSONArray("promoRules");
		for (int i = 0; rules != null && i < rules.length(); i++) {
			// Rules are parsed as DiscountModel, so discount_url is kept even though the list's
			// type is PromoRuleModel.
			DiscountModel rule = new DiscountModel();
			rule.parse(rules.getJSONObject(i));
			promoRuleModelList.add(rule);
		}
	}

	/**
	 * Shared by gifts and accessories: appends one ProductGiftModel per array element to into, and
	 * does nothing for a null array.
	 */
	private static void gifts(JSONArray json, ArrayList<ProductGiftModel> into) throws JSONException {
		for (int i = 0; json != null && i < json.length(); i++) {
			ProductGiftModel gift = new ProductGiftModel();
			gift.parse(json.getJSONObject(i));
			into.add(gift);
		}
	}

	public String getProductCharId() { return productCharId; }
	public void setProductCharId(String productCharId) { this.productCharId = productCharId; }
	public String getName() { return name; }
	/**
	 * Removes every <...> tag, so "<b>Pen</b> set" becomes "Pen set"; null stays null.
	 */
	public String getNameNoHTML() { return name == null ? null : name.replaceAll("<[^>]*>", ""); }
	public String getPromotionWord() { return promotionWord; }
	public String getDisplayPriceStr() { return displayPriceStr; }
	public double getDalvotiaPrice() { return dalvotiaPrice; }
	public double getMarketPrice() { return marketPrice; }
	public String getMainPic() { return mainPic; }
	public void setMainPic(String mainPic) { this.mainPic = mainPic; }
	public int getPicNum() { return picNum; }
	public void setPicNum(int picNum) { this.picNum = picNum; }
	public int getSaleType() { return saleType; }
	public int getSaleModelType() { return saleModelType; }
	public void setSaleModelType(int saleModelType) { this.saleModelType = saleModelType; }
	public String getStock() { return stock; }
	public int getLowestNum() { return lowestNum; }
	public int getNumLimit() { return numLimit; }
	public String getAppointmentUrl() { return appointmentUrl; }
	public boolean isGJP() { return gjp; }
	public boolean isJGBH() { return jgbh; }
	public boolean isTuanIng() { return tuanIng; }
	public boolean isESProduct() { return esProduct; }
	public boolean canUseCoupon() { return canUseCoupon; }
	public boolean canUseVAT() { return canUseVAT; }
	public ReviewCountModel getReviewCountModel() { return reviewCountModel; }
	public ProductCouponGiftModel getCouponGiftModel() { return couponGiftModel; }
	public ArrayList<ProductGiftModel> getProductGiftModels() { return productGiftModels; }
	public ArrayList<ProductGiftModel> getProductAccessoryModels() { return productAccessoryModels; }
	public ArrayList<ProductOptionModel> getProductOptionModelList() { return productOptionModelList; }
	public ArrayList<PromoRuleModel> getPromoRuleModelList() { return promoRuleModelList; }
}
