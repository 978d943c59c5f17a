/*
 * Wraps reads and writes to the private auth_shared preferences file behind one shared instance.
 * Writers use apply, so a change is visible to later reads in the same process at once while the
 * disk write happens in the background. Readers return 0 or an empty string when a key is missing.
 */
package com.jd.kepler.nativelib.auth.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.kepler.nativelib.common.base.ApplicationProxy;

@SuppressLint("NewApi")
public class SharedPrefs
{
    private SharedPrefs()
    {
    }

    public static final SharedPrefs getInstance()
    {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialised only when getInstance first touches it, which creates the
     * instance lazily without explicit locking.
     */
    private static final class InstanceHolder
    {
        private static SharedPrefs instance = new SharedPrefs();
    }

    public void putString(Context context, String key, String value)
    {
        SharedPreferences shared = context.getSharedPreferences("auth_shared",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor  = shared.edit();
        editor.putString(key, value);
        editor.apply();
    }
    
    public void putLong(Context context, String key, long value)
    {
        SharedPreferences shared = context.getSharedPreferences("auth_shared",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor  = shared.edit();
        editor.putLong(key, value);
        editor.apply();
    }
    
    /**
     * A missing key reads as 0, so callers cannot tell an unset value from a stored zero.
     */
    public long getLong2(Context context, String key)
    {
        SharedPreferences shared = context.getSharedPreferences("auth_shared",
                Context.MODE_PRIVATE);
        return shared.getLong(key, 0l);
    }
    
    public void putInt(Context context, String key, int value)
    {
        SharedPreferences shared = context.getSharedPreferences("auth_shared",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor  = shared.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    
    /**
     * Returns an empty string, not null, for a missing key.
     */
    public String getString2(Context context, String key)
    {
        SharedPreferences shared = context.getSharedPreferences("auth_shared",
                Context.MODE_PRIVATE);
        
        return shared.getString(key, "");
    }

    /**
     * 判断是否原生登录
     * 
     * @return 是否原生登录
     */
    public boolean isNativeLoggedIn()
    {
        SharedPreferences shared = ApplicationProxy.getApplication().getSharedPreferences(
                "auth_shared", Context.MODE_PRIVATE);
        
        String userInfo = shared.getString("NATIVE_LOGIN_INFO", "");
        return !TextUtils.isEmpty(userInfo);
    }
}
