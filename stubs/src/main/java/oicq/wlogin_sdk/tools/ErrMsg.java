package oicq.wlogin_sdk.tools;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the wtlogin SDK's error message (oicq.wlogin_sdk, QQ sign-in).
 */
public class ErrMsg implements Parcelable {
    private final String message;

    public ErrMsg(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(message);
    }

    public static final Creator<ErrMsg> CREATOR = new Creator<ErrMsg>() {
        @Override
        public ErrMsg createFromParcel(Parcel in) {
            return new ErrMsg(in.readString());
        }

        @Override
        public ErrMsg[] newArray(int size) {
            return new ErrMsg[size];
        }
    };
}
