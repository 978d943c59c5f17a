package oicq.wlogin_sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the wtlogin SDK's signature holder (oicq.wlogin_sdk, QQ sign-in): the fast-login buffer.
 */
public class WUserSigInfo implements Parcelable {
    public byte[] _fastLoginBuf;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(_fastLoginBuf);
    }

    public static final Creator<WUserSigInfo> CREATOR = new Creator<WUserSigInfo>() {
        @Override
        public WUserSigInfo createFromParcel(Parcel in) {
            WUserSigInfo info = new WUserSigInfo();
            info._fastLoginBuf = in.createByteArray();
            return info;
        }

        @Override
        public WUserSigInfo[] newArray(int size) {
            return new WUserSigInfo[size];
        }
    };
}
