/*
 * Keeps a context and the AssetManager obtained from it once, at construction.
 */
package com.jd.kepler.nativelib.auth.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;

public class AssetCopyer {
    private final Context context;
    private final AssetManager assetManager;
    public AssetCopyer(Context context) {
        this.context = context;
        this.assetManager = context.getAssets();
    }
}
