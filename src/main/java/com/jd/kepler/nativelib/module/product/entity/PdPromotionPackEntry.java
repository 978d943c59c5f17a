/*
 * Carries a product pack across a Parcel: its id, main picture URL, three Discont values for
 * discount, list price and pack price, and the products in the pack. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, and the nested values go
 * through their own Parcelable code.
 */
package com.jd.kepler.nativelib.module.product.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A pack (suit) of products sold together, handed to the pack list in the intent.
 */
public class PdPromotionPackEntry implements Parcelable {
	public String packId;
	Discont discount;
	String mainSkuPicUrl;
	Discont packListPrice;
	Discont packPrice;
	ArrayList<PdPromotionPackProductEntry> productList;

	public Discont getDiscount() {
		return discount;
	}

	public String getMainSkuPicUrl() {
		return mainSkuPicUrl;
	}

	public Discont getPackListPrice() {
		return packListPrice;
	}

	public Discont getPackPrice() {
		return packPrice;
	}

	public ArrayList<PdPromotionPackProductEntry> getProductList() {
		return productList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packId);
		// writeParcelable also records the class name, so readParcelable needs a class loader that
		// can find Discont. A null value comes back as null.
		dest.writeParcelable(discount, flags);
		dest.writeString(mainSkuPicUrl);
		dest.writeParcelable(packListPrice, flags);
		dest.writeParcelable(packPrice, flags);
		dest.writeTypedList(productList);
	}

	public static final Creator<PdPromotionPackEntry> CREATOR = new Creator<PdPromotionPackEntry>() {
		@Override
		public PdPromotionPackEntry createFromParcel(Parcel source) {
			PdPromotionPackEntry entry = new PdPromotionPackEntry();
			entry.packId = source.readString();
			entry.discount = source.readParcelable(Discont.class.getClassLoader());
			entry.mainSkuPicUrl = source.readString();
			entry.packListPrice = source.readParcelable(Discont.class.getClassLoader());
			entry.packPrice = source.readParcelable(Discont.class.getClassLoader());
			// createTypedArrayList builds each element with the product entry's CREATOR. A null
			// list written by writeTypedList reads back as null.
			entry.productList = source.createTypedArrayList(PdPromotionPackProductEntry.CREATOR);
			return entry;
		}

		@Override
		public PdPromotionPackEntry[] newArray(int size) {
			return new PdPromotionPackEntry[size];
		}
	};
}
