/*
 * Holds the settings of a man-suit promotion as a flat set of string fields, each read and written
 * through its own getter and setter pair. The fields do not depend on each other, and no call
 * order is needed. The only logic is in getMinSkuNumDouble and getMaxSkuNumInPoolDouble, which
 * turn the two sku-count strings into Double values for arithmetic. ManZengSuit builds on this
 * class by adding gift data of its own.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import android.text.TextUtils;

/**
 * Base for the man-suit promotion types. Every field is a string that defaults to "0", so a getter
 * returns "0" rather than null until a setter runs. Setters store whatever they are given,
 * including null.
 */
public abstract class AbstractManSuit extends AbstractSuit {
	/**
	 * A fixed value, so instances serialized by this class still deserialize after fields are
	 * added. Changing it makes deserialization of older stored data fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Numeric values are kept as text, so callers compare them as strings or parse them
	 * themselves. Only the two sku counts get a parsing getter.
	 */
	private String needMoney = "0";
	private String isAchieved = "0";
	private String awardNum = "0";
	private String needNum = "0";
	private String fullBalance = "0";
	private String deliverNum = "0";
	private String moneyDeliverNum = "0";
	private String manSuitType ="0";
	private String hitLevel = "0";
	private String mfmzFullType = "0";

	private String rebate = "0";
	private String mzExtNeedMoney = "0";
	private String mzExtNeedNum = "0";
	private String needMoneyShow="0";
	private String reward = "0";
	private String freeShipping = "0";
	private String poolSkuUnique = "0";
	private String minSkuNum = "0";

	private String maxSkuNumInPool = "0";
	private String multiPromo = "0";
	private String manFanZeng = "0";
	/**
	 * Defaults to "0" like the other fields, not to an empty string, so a check for a missing link
	 * must allow for "0".
	 */
	private String actLinkUrl = "0";//促销连接地址
	private String mobileContractFlag = "0";
	/**
	 * The field keeps its capital N, while its accessors are getNeedCategoryNum and
	 * setNeedCategoryNum.
	 */
	private String NeedCategoryNum = "0";
	public String getNeedMoney() {
		return needMoney;
	}
	public void setNeedMoney(String needMoney) {
		this.needMoney = needMoney;
	}
	public String getIsAchieved() {
		return isAchieved;
	}
	public void setIsAchieved(String isAchieved) {
		this.isAchieved = isAchieved;
	}
	public String getAwardNum() {
		return awardNum;
	}
	public void setAwardNum(String awardNum) {
		this.awardNum = awardNum;
	}
	public String getNeedNum() {
		return needNum;
	}
	public void setNeedNum(String needNum) {
		this.needNum = needNum;
	}
	public String getFullBalance() {
		return fullBalance;
	}
	public void setFullBalance(String fullBalance) {
		this.fullBalance = fullBalance;
	}
	public String getDeliverNum() {
		return deliverNum;
	}
	public void setDeliverNum(String deliverNum) {
		this.deliverNum = deliverNum;
	}
	public String getMoneyDeliverNum() {
		return moneyDeliverNum;
	}
	public void setMoneyDeliverNum(String moneyDeliverNum) {
		this.moneyDeliverNum = moneyDeliverNum;
	}
	public String getManSuitType() {
		return manSuitType;
	}
	public void setManSuitType(String manSuitType) {
		this.manSuitType = manSuitType;
	}
	public String getMfmzFullType() {
		return this.mfmzFullType;
	}
	public String getHitLevel() {
		return hitLevel;
	}
	public void setHitLevel(String hitLevel) {
		this.hitLevel = hitLevel;
	}
	public void setMfmzFullType(String mfmzFullType) {
		this.mfmzFullType = mfmzFullType;
	}
	public String getRebate() {
		return rebate;
	}
	public void setRebate(String rebate) {
		this.rebate = rebate;
	}
	public String getMzExtNeedMoney() {
		return mzExtNeedMoney;
	}
	public void setMzExtNeedMoney(String mzExtNeedMoney) {
		this.mzExtNeedMoney = mzExtNeedMoney;
	}
	public String getMzExtNeedNum() {
		return mzExtNeedNum;
	}
	public void setMzExtNeedNum(String mzExtNeedNum) {
		this.mzExtNeedNum = mzExtNeedNum;
	}
	public String getNeedMoneyShow() {
		return needMoneyShow;
	}
	public void setNeedMoneyShow(String needMoneyShow) {
		this.needMoneyShow = needMoneyShow;
	}
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public String getFreeShipping() {
		return freeShipping;
	}
	public void setFreeShipping(String freeShipping) {
		this.freeShipping = freeShipping;
	}
	public String getPoolSkuUnique() {
		return poolSkuUnique;
	}
	public void setPoolSkuUnique(String poolSkuUnique) {
		this.poolSkuUnique = poolSkuUnique;
	}
	public String getMinSkuNum() {
		return minSkuNum;
	}
	/**
	 * Only plain digit strings are parsed. A sign, decimal point or null gives 0.0: "12" returns
	 * 12.0, "1.5" returns 0.0.
	 */
	public Double getMinSkuNumDouble() {
		// The isEmpty test must come first. TextUtils.isDigitsOnly dereferences its argument, so a
		// null would throw. It also treats "" as all digits, and Double.parseDouble("") throws
		// NumberFormatException, so an empty string is caught here and yields 0.0.
		if(!TextUtils.isEmpty(minSkuNum) && TextUtils.isDigitsOnly(minSkuNum)) {
			// A long digit string does not overflow: "99999999999999999999" parses to 1.0E20.
			return Double.parseDouble(minSkuNum);
		} else {
			// Returns a boxed 0.0, never null, so callers can unbox the result without a null
			// check.
			return Double.valueOf(0);
		}
	}
	public void setMinSkuNum(String minSkuNum) {
		this.minSkuNum = minSkuNum;
	}
	public String getMaxSkuNumInPool() {
		return maxSkuNumInPool;
	}
	/**
	 * Same rule as getMinSkuNumDouble: "8" returns 8.0, while "-1", "2.0" or null return 0.0.
	 */
	public Double getMaxSkuNumInPoolDouble() {
		// Same null and empty guard as in getMinSkuNumDouble. A default or unset value of "0"
		// parses to 0.0 through the normal branch, not the fallback.
		if(!TextUtils.isEmpty(maxSkuNumInPool) && TextUtils.isDigitsOnly(maxSkuNumInPool)) {
			return Double.parseDouble(maxSkuNumInPool);
		} else {
			return Double.valueOf(0);
		}
	}
	public void setMaxSkuNumInPool(String maxSkuNumInPool) {
		this.maxSkuNumInPool = maxSkuNumInPool;
	}
	public String getMultiPromo() {
		return multiPromo;
	}
	public void setMultiPromo(String multiPromo) {
		this.multiPromo = multiPromo;
	}
	public String getManFanZeng() {
		return manFanZeng;
	}
	public void setManFanZeng(String manFanZeng) {
		this.manFanZeng = manFanZeng;
	}
	public String getActLinkUrl() {
		return actLinkUrl;
	}
	public void setActLinkUrl(String actLinkUrl) {
		this.actLinkUrl = actLinkUrl;
	}

	public String getMobileContractFlag(){
		return mobileContractFlag;
	}

	public void setMobileContractFlag(String mobileContractFlag){
		this.mobileContractFlag = mobileContractFlag;
	}

	/**
	 * Returns "0" until setNeedCategoryNum runs, and null if null was passed to it.
	 */
	public String getNeedCategoryNum() {
		return NeedCategoryNum;
	}

	public void setNeedCategoryNum(String needCategoryNum) {
		// No "this." is needed here. The parameter differs from the field only by the case of its
		// first letter, and Java names are case-sensitive, so this line assigns the field.
		NeedCategoryNum = needCategoryNum;
	}

}
