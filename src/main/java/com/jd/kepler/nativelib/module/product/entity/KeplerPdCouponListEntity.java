/*
 * Holds a coupon-list response as plain data: result and errorCode report the outcome, and batches
 * carries one CouponItem per coupon batch. All fields are read and written through simple getters
 * and setters that store and return the references given. The list from getBatches is therefore
 * the stored list itself, or null if setBatches was never called.
 */
package com.jd.kepler.nativelib.module.product.entity;

import java.util.List;

public class KeplerPdCouponListEntity {
	int result;// 0为获取成功
	int errorCode;// errorCode:1-系统内部错误,2-入参errors,3-未登录(token失效),4-频繁操作
	/**
	 * Null until setBatches is called, so check for null before iterating.
	 */
	List<CouponItem> batches;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public List<CouponItem> getBatches() {
		return batches;
	}

	public void setBatches(List<CouponItem> batches) {
		this.batches = batches;
	}

	/**
	 * Static nested class, so items can be created without an outer KeplerPdCouponListEntity
	 * instance.
	 */
	public static class CouponItem {
		/**
		 * discount is a float while quota is an int; this class applies no unit or scale to
		 * either.
		 */
		float discount;
		int quota;
		int limitType;
		int area;
		int couponType;
		/**
		 * Both times are stored as longs with no conversion, and the getters return exactly what
		 * was set.
		 */
		long beginTime;
		long endTime;
		int userRiskLevel;
		int addDays;
		int couponKind;
		String name;
		String timeDesc;
		long batchId;// 优惠券批次
		/**
		 * Kept as a string that this class neither builds nor reads.
		 */
		String encryptedKey;
		String url;
		long roleId;
		String toUrl;
		int userClass;// 用户级别

		/**
		 * 券本地状态信息，用于本地标记
		 */
		boolean isApplicability = true;

		/**
		 * The flag starts as true, so every item counts as applicable until this is called with
		 * false; nothing else in the class changes it.
		 */
		public void setIsApplicability(boolean isApp) {
			isApplicability = isApp;
		}

		public boolean isApplicability() {
			return isApplicability;
		}

		public int getCouponType() {
			return couponType;
		}

		public void setCouponType(int couponType) {
			this.couponType = couponType;
		}

		public int getCouponKind() {
			return couponKind;
		}

		public void setCouponKind(int couponKind) {
			this.couponKind = couponKind;
		}

		public long getBatchId() {
			return batchId;
		}

		public void setBatchId(long batchId) {
			this.batchId = batchId;
		}

		public long getBeginTime() {
			return beginTime;
		}

		public void setBeginTime(long beginTime) {
			this.beginTime = beginTime;
		}

		public int getUserClass() {
			return userClass;
		}

		public void setUserClass(int userClass) {
			this.userClass = userClass;
		}

		public String getEncryptedKey() {
			return encryptedKey;
		}

		public void setEncryptedKey(String encryptedKey) {
			this.encryptedKey = encryptedKey;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getAddDays() {
			return addDays;
		}

		public void setAddDays(int addDays) {
			this.addDays = addDays;
		}

		public int getArea() {
			return area;
		}

		public void setArea(int area) {
			this.area = area;
		}

		public long getEndTime() {
			return endTime;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		public int getUserRiskLevel() {
			return userRiskLevel;
		}

		public void setUserRiskLevel(int userRiskLevel) {
			this.userRiskLevel = userRiskLevel;
		}

		public String getToUrl() {
			return toUrl;
		}

		public void setToUrl(String toUrl) {
			this.toUrl = toUrl;
		}

		public long getRoleId() {
			return roleId;
		}

		public void setRoleId(long roleId) {
			this.roleId = roleId;
		}

		public String getTimeDesc() {
			return timeDesc;
		}

		public void setTimeDesc(String timeDesc) {
			this.timeDesc = timeDesc;
		}

		public int getQuota() {
			return quota;
		}

		public void setQuota(int quota) {
			this.quota = quota;
		}

		public int getLimitType() {
			return limitType;
		}

		public void setLimitType(int limitType) {
			this.limitType = limitType;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public float getDiscount() {
			return discount;
		}

		public void setDiscount(float discount) {
			this.discount = discount;
		}

	}

}
