/*
 * Read-only holders: every getter returns its field as it stands, and data stays null until
 * something fills it.
 */
package com.jd.kepler.nativelib.module.product.entity;

import java.util.List;

/**
 * Recommended products (diviner answer).
 */
public class KeplerPdyoulikeEntity {
	List<KeplerYouLikeItem> data;

	public List<KeplerYouLikeItem> getData() {
		return data;
	}

	public static class KeplerYouLikeItem {
		String sku;
		String img;
		/**
		 * t, jp and mp are returned unchanged as strings, with no parsing here.
		 */
		String t;
		String jp;
		String mp;
		String tag;

		public String getSku() {
			return sku;
		}

		public String getImg() {
			return img;
		}

		public String getT() {
			return t;
		}

		public String getJp() {
			return jp;
		}

		public String getMp() {
			return mp;
		}

		public String getTag() {
			return tag;
		}
	}
}
