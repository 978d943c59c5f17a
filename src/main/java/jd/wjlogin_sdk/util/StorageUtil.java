/*
 * Keeps values in one private preferences file that init opens, and init must run before any save
 * or load, or the static field is null. Serializable objects go through Java serialization and
 * Base64, other values through Gson JSON, and each reader only understands what its own writer
 * stored.
 */
package jd.wjlogin_sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The SDK's store, in the preferences file "wjlogin_sdk": objects as Base64 of their serialized form, or as JSON.
 */
public class StorageUtil {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("wjlogin_sdk", Context.MODE_PRIVATE);
    }

    public static void saveObject(String key, Serializable value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(value);
        // Closing flushes the stream's buffer, so toByteArray then holds the whole object.
        out.close();
        // apply writes to disk in the background; a load right after still sees the value in
        // memory.
        preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }

    public static Object loadObject(String key) throws Exception {
        String text = preferences.getString(key, null);
        if (text == null) {
            return null;
        }
        return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).readObject();
    }

    public static void saveJson(String key, Object value) {
        preferences.edit().putString(key, new Gson().toJson(value)).apply();
    }

    public static Object loadJson(String key, Class<?> type) {
        return new Gson().fromJson(preferences.getString(key, null), type);
    }
}
