/*
 * Carries three discount values across Android Parcel boundaries. writeToParcel and readToParcel
 * handle amount, cent and centFactor in the same order. A new field must go at the same position
 * in both methods, or every later value is read into the wrong field. CREATOR rebuilds instances
 * through the Parcel constructor.
 */
package com.jd.kepler.nativelib.module.product.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 满减信息
 * 
 */
public class Discont implements Parcelable {
    public double amount;// 满足优惠的商品金额
    public double cent;// 优惠金额(百分比折扣如8折,需要换算成实际折扣金额)
    public double centFactor;// 折扣比例（百分比折扣如8折折扣比例为80）

    public Discont(Parcel in) {
        readToParcel(in);
    }

    public static final Parcelable.Creator<Discont> CREATOR = new Parcelable.Creator<Discont>() {
        public Discont createFromParcel(Parcel in) {
            return new Discont(in);
        }

        public Discont[] newArray(int size) {
            return new Discont[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(amount);
        parcel.writeDouble(cent);
        parcel.writeDouble(centFactor);
    }

    /**
     * Public, so it can also refill an existing object from a parcel that is positioned at these
     * three doubles.
     */
    public void readToParcel(Parcel source) {
        amount = source.readDouble();
        cent = source.readDouble();
        centFactor = source.readDouble();
    }

}
