/*
 * Holds one pack product's sku id, name and picture URL, and moves them across a Parcel in a fixed
 * order: the long first, then the two strings.
 */
package com.jd.kepler.nativelib.module.product.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product of a pack.
 */
public class PdPromotionPackProductEntry implements Parcelable {
	long skuId;
	String skuName;
	String skuPicUrl;

	public long getSkuId() {
		return skuId;
	}

	public String getSkuName() {
		return skuName;
	}

	public String getSkuPicUrl() {
		return skuPicUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(skuId);
		dest.writeString(skuName);
		dest.writeString(skuPicUrl);
	}

	public static final Creator<PdPromotionPackProductEntry> CREATOR = new Creator<PdPromotionPackProductEntry>() {
		@Override
		public PdPromotionPackProductEntry createFromParcel(Parcel source) {
			PdPromotionPackProductEntry entry = new PdPromotionPackProductEntry();
			// The reads mirror writeToParcel one for one. Reordering or retyping either side
			// shifts every later read, so skuName would pick up the wrong bytes.
			entry.skuId = source.readLong();
			entry.skuName = source.readString();
			entry.skuPicUrl = source.readString();
			return entry;
		}

		@Override
		public PdPromotionPackProductEntry[] newArray(int size) {
			return new PdPromotionPackProductEntry[size];
		}
	};
}
