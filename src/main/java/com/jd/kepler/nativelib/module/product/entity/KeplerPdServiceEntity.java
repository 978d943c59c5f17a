/*
 * Each group holds its service products. The fields are read through getters, and only a product's
 * selection and its public parentSortId and index can be set from outside.
 */
package com.jd.kepler.nativelib.module.product.entity;

import java.util.List;

/**
 * One extended-warranty group of a product (ybBySkuId answer) and its service products.
 */
public class KeplerPdServiceEntity {
	String productId;
	int sortId;
	String sortName;
	List<ServiceItemProduct> products;

	public String getProductId() {
		return productId;
	}

	public int getSortId() {
		return sortId;
	}

	public String getSortName() {
		return sortName;
	}

	public List<ServiceItemProduct> getProducts() {
		return products;
	}

	public static class ServiceItemProduct {
		/**
		 * Public and without a getter, unlike the fields below.
		 */
		public int parentSortId;
		public int index;
		String platformPid;
		String price;
		String sortName;
		/**
		 * False until setIsSelected changes it.
		 */
		boolean selected;

		public String getPlatformPid() {
			return platformPid;
		}

		public String getPrice() {
			return price;
		}

		public String getSortName() {
			return sortName;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setIsSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
