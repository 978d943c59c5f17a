/*
 * Keeps strings and Gson-serialized objects in an OkHttp DiskLruCache with a lifetime per entry,
 * and reads them back with an expiry flag. initCache must run first: until then httpCache is null,
 * so putString does nothing and getEntry returns null. Each key is passed through
 * KeyUtils.toCacheKey and its entry holds three values: the text, the lifetime in milliseconds and
 * the write time in milliseconds. getEntry returns the text even when the entry is expired,
 * leaving the caller to choose whether to use stale data.
 */
package com.dalvotia.data.cache;

import android.os.Environment;

import com.google.gson.Gson;
import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.update.DeviceInfo;
import com.dalvotia.app.utils.KeyUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 磁盘缓存
 *
 */
public class DiskCache {
    private static String tag = "DiskCacheHepler";
    /**
     * One Gson instance shared by every putObject call.
     */
    static Gson gson = new Gson();

    /**
     * 磁盘缓存实例
     */
    public static DiskLruCache httpCache; //未初始化时为空

    /**
     * 初始化
     */
    public static void initCache() {
        File _httpCacheDir;
        String _state = Environment.getExternalStorageState();
        // External cache is used when storage is mounted or not removable, otherwise the internal
        // cache directory.
        if (Environment.MEDIA_MOUNTED.equals(_state)
                || !Environment.isExternalStorageRemovable()) {
            _httpCacheDir = new File(DalvotiaApplication.context()
                    .getExternalCacheDir(), "okhttpCache");
        } else {
            _httpCacheDir = new File(DalvotiaApplication.context().getCacheDir(),
                    "okhttpCache");
        }

        // A plain file sitting at the cache path is deleted and replaced with a directory.
        if (!_httpCacheDir.isDirectory() && _httpCacheDir.exists()) {
            _httpCacheDir.delete();
            _httpCacheDir.mkdirs();
        }
        // The app version code is the DiskLruCache app version, so a new version clears old
        // entries; the 3 matches the three values per entry, and the size cap is 10 MiB (10485760
        // bytes).
        httpCache = DiskLruCache.create(
                FileSystem.SYSTEM, _httpCacheDir,
                DeviceInfo.getVersionCode(DalvotiaApplication.context()), 3,
                1024 * 1024 * 10);
    }

    /**
     * 存数据
     *
     * @param pKey  键值
     * @param pJson 值的Json
     * @param pTtl  过期时间 (单位:秒)
     */
    public static void putString(String pKey, String pJson, long pTtl) {
        try {
            if (httpCache != null) {
                // 0: 内容, 1: 有效期(毫秒), 2: 写入时间
                DiskLruCache.Editor editor = httpCache.edit(KeyUtils.toCacheKey(pKey));
                // edit returns null while another edit of the same key is open, and the write is
                // then dropped.
                if (editor == null) {
                    return;
                }
                BufferedSink sink = Okio.buffer(
                        editor.newSink(0));
                sink.writeString(pJson, Charset.defaultCharset());
                sink.close();
                sink = Okio.buffer(editor.newSink(1));
                // Seconds become milliseconds: 7200 is stored as 7200000, and -1 as -1000, which
                // still reads as never expiring.
                sink.writeLong(pTtl * 1000);
                sink.close();
                sink = Okio.buffer(editor.newSink(2));
                sink.writeLong(System.currentTimeMillis());
                sink.close();
                // The entry only becomes readable after commit, once all three values are written.
                editor.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存 Java Object 到本地缓存
     *
     * @param pKey    键值
     * @param pData   Java Obj
     * @param pExpire 过期时间 (单位:秒)
     */
    public static void putObject(String pKey, Object pData, long pExpire) {
        try {
            // Any serialization or write failure is caught and ignored, so the caller gets no
            // signal.
            String _json = gson.toJson(pData);
            putString(pKey, _json, pExpire);
        } catch (Exception e) {
        }
    }

    /**
     * 获取缓存
     *
     * @return 缓存条目, 没有缓存或读取失败时为空
     */
    public static CacheEntry getEntry(String pKey) {
        if (httpCache == null) {
            return null;
        }
        CacheEntry _entry = null;
        DiskLruCache.Snapshot cacheEntry = null;
        try {
            // A missing key yields a null snapshot and thus a null result, not an empty entry.
            cacheEntry = httpCache.get(KeyUtils.toCacheKey(pKey));
            if (cacheEntry == null)
                return null;

            _entry = new CacheEntry();
            long _now = System.currentTimeMillis();
            long _time;
            long _ttl;
            BufferedSource timeSource = Okio.buffer(cacheEntry.getSource(2));
            _time = timeSource.readLong();
            BufferedSource ttlSource = Okio.buffer(cacheEntry.getSource(1));
            _ttl = ttlSource.readLong();
            // Expired only when the lifetime is positive and the age is past it or not positive:
            // with a lifetime of 7200000, an age of 1000 is fresh, an age of 8000000 is expired,
            // and an age of 0 or less, as after the clock moves back, is expired.
            if (0 < _ttl && (_now - _time > _ttl || _now - _time <= 0)) {
                _entry.expired = true;
            } else {
                _entry.expired = false;
            }
            BufferedSource dataSource = Okio.buffer(cacheEntry.getSource(0));
            String _s = dataSource.readString(Charset.defaultCharset());
            timeSource.close();
            ttlSource.close();
            dataSource.close();
            cacheEntry.close();
            _entry.data = _s;
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure gives null, the same as a missing entry.
            return null;
        } finally {
            if (cacheEntry != null) {
                cacheEntry.close();
            }
        }

        return _entry;
    }

    public static void main(String[] args) {
    }

}
