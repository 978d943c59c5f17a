/*
 * Picks a FileStorage backend: InnerCache when ToolUtil.isSDExists() is false, otherwise SDCache.
 */
package com.dalvotia.commonmodule.db;

import android.content.Context;

import com.dalvotia.common.util.ToolUtil;

public class StorageFactory {
    public static FileStorage getFileStorage(Context context) {
        // A null context always yields SDCache, whatever isSDExists() returns.
        return context != null && !ToolUtil.isSDExists() ? new InnerCache(context) : new SDCache();
    }
}
