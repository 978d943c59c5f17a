package jd.wjlogin_sdk.util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * The device GUID: the MD5, in hex, of the Android id and the package name.
 */
public class GuidUtil {
    private final String guid;

    public GuidUtil(Context context) throws Exception {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        guid = HexUtil.toHex(MessageDigest.getInstance("MD5").digest((id + context.getPackageName()).getBytes("UTF-8")));
    }

    @Override
    public String toString() {
        return guid;
    }
}
