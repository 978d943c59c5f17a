/*
 * Reads the cart reply's data object into four lists and a flag. After the base fields are read,
 * each of the arrays items, suites, applyRules and buyMoreRules is walked in order. Every element
 * is parsed into a new model and appended to its list; an absent array leaves its list empty.
 */
package com.dalvotia.module.shoppingcart.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.module.product.model.PromoApplyRuleModel;
import com.dalvotia.module.product.model.PromoBuyMoreRuleModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cart: its single product lines (items), its suites (suites), the promotion rules it meets
 * (applyRules) and those a bigger buy would meet (buyMoreRules), and whether it ships in parts
 * (splitTips).
 */
public class ShoppingCartListModel extends CommonBaseModel {

	/**
	 * The lists start empty and parse only appends to them, so each parser call works on a fresh
	 * model.
	 */
	private ArrayList<ShoppingCartProductModel> products = new ArrayList<ShoppingCartProductModel>();
	private List<ShoppingCartSuiteModel> suiteInfo = new ArrayList<ShoppingCartSuiteModel>();
	private ArrayList<PromoApplyRuleModel> promoApplyRuleModels = new ArrayList<PromoApplyRuleModel>();
	private ArrayList<PromoBuyMoreRuleModel> promoBuyMoreRuleModels = new ArrayList<PromoBuyMoreRuleModel>();
	private boolean spliTips;

	@Override
	public void parse(JSONObject json) throws Exception {
		super.parse(json);
		JSONArray items = json.optJSONArray("items");
		// The null test sits in the loop condition, so a missing or non-array key skips the loop.
		// An element that is not an object makes getJSONObject throw, which ends parse with the
		// earlier lists already filled.
		for (int i = 0; items != null && i < items.length(); i++) {
			ShoppingCartProductModel product = new ShoppingCartProductModel();
			product.parse(items.getJSONObject(i));
			products.add(product);
		}
		JSONArray suites = json.optJSONArray("suites");
		for (int i = 0; suites != null && i < suites.length(); i++) {
			ShoppingCartSuiteModel suite = new ShoppingCartSuiteModel();
			suite.parse(suites.getJSONObject(i));
			suiteInfo.add(suite);
		}
		JSONArray applyRules = json.optJSONArray("applyRules");
		for (int i = 0; applyRules != null && i < applyRules.length(); i++) {
			PromoApplyRuleModel rule = new PromoApplyRuleModel();
			rule.parse(applyRules.getJSONObject(i));
			promoApplyRuleModels.add(rule);
		}
		JSONArray buyMoreRules = json.optJSONArray("buyMoreRules");
		for (int i = 0; buyMoreRules != null && i < buyMoreRules.length(); i++) {
			PromoBuyMoreRuleModel rule = new PromoBuyMoreRuleModel();
			rule.parse(buyMoreRules.getJSONObject(i));
			promoBuyMoreRuleModels.add(rule);
		}
		// An absent or non-boolean value gives false; it is stored in spliTips and read through
		// isSpliTips.
		spliTips = json.optBoolean("splitTips");
	}

	/**
	 * Returns the live list, so a caller that changes it changes the model.
	 */
	public ArrayList<ShoppingCartProductModel> getShoppingCartProductModelsByDealWithTicket() { return products; }
	public List<ShoppingCartSuiteModel> getSuiteInfo() { return suiteInfo; }
	public ArrayList<PromoApplyRuleModel> getPromoApplyRuleModels() { return promoApplyRuleModels; }
	public ArrayList<PromoBuyMoreRuleModel> getPromoBuyMoreRuleModels() { return promoBuyMoreRuleModels; }
	public boolean isSpliTips() { return spliTips; }
}
