/*
 * Holds the application context and its resources in static fields for global access, and wires up
 * shared services once the context is known. setupApplication must be called before the resource
 * helpers, because they read the cached Resources. Image loading is configured separately through
 * the wrapper singleton.
 */
package com.jd.kepler.nativelib.common.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.jd.framework.network.JDNetworkHelper;
import com.jd.framework.network.impl.JDNetworkDefault;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.imageloader.ImageLoadCallback;
import com.jd.kepler.nativelib.common.imageloader.ImageLoader;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;

public class ApplicationProxy {

    private static Context application;
    private static Resources appResources;

    public static Context getApplication() {
        return application;
    }

    public static void setupApplication(Context application) {
        ApplicationProxy.application = application;
        appResources = ApplicationProxy.application.getResources();
        initialize();
    }

    /**
     * Order: network setup, then screen density for DisplayUtils (a failure there is swallowed so
     * startup continues), then activity limits.
     */
    private static void initialize() {
        setupNetwork();
        try {
            DisplayUtils.setDensity(application.getResources().getDisplayMetrics().density);
        } catch (Throwable e) {
        }
        ActivityStack.initLimits();
    }

    private static void setupNetwork() {
        // The network stack is built from the application context of the passed context.
        JDNetworkHelper.setup(new JDNetworkDefault(application.getApplicationContext(), null, true, true));
    }

    public static void setupImageLoader(ImageLoader imageLoader) {
        ImageLoaderWrapper.getInstance().setImageLoader(imageLoader);
    }

    public static void setupImageLoaderListener(ImageLoadCallback imageLoadCallback) {
        ImageLoaderWrapper.getInstance().setCallback(imageLoadCallback);
    }

    /**
     * Null until setupApplication has run.
     */
    public static Resources resources() {
        return appResources;
    }

    public static Drawable drawable(int id) {
        return resources().getDrawable(id);
    }

    public static Integer integer(int id) {
        return resources().getInteger(id);
    }

    public static int color(int id) {
        return resources().getColor(id);
    }

    /**
     * Returns the logo drawable as the shared default image.
     */
    public static Drawable getDefalutDrawble() {
        return ApplicationProxy.drawable(R.drawable.image_logo);
    }

}
