// Stand-in for xUtils 2 (com.lidroid.xutils, not served): hands each picture to Universal Image Loader, which loads
// it from an http(s) URL or a file, scaled down to the configured size, keeps it in its memory and disk caches and
// shows it on the main thread, where the callback puts it into the view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows pictures through the process-wide Universal Image Loader, where xUtils uses its own loader
 * and caches. The constructor sets that loader up only if nothing has yet, and the config methods
 * fill the shared default display config. display turns a config and callback into loader options
 * whose displayer only records where the bitmap came from, so the view is filled by the callback's
 * onLoadCompleted.
 */
public class BitmapUtils {
    private final Context context;
    private final BitmapDisplayConfig config = new BitmapDisplayConfig();

    /** Sets the loader up as the application does when the SDK starts, where pictures are shown before that. */
    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
        if (!ImageLoader.getInstance().isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this.context)
                    .denyCacheImageMultipleSizesInMemory()
                    .defaultDisplayImageOptions(options)
                    .memoryCacheSize(2 * 1024 * 1024)
                    .diskCacheSize(50 * 1024 * 1024)
                    .threadPoolSize(3)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .writeDebugLogs()
                    .build());
        }
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        config.loadingDrawable = context.getResources().getDrawable(resId);
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        config.loadFailedDrawable = context.getResources().getDrawable(resId);
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config bitmapConfig) {
        config.bitmapConfig = bitmapConfig;
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(ImageSize size) {
        config.maxSize = size;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
        display(container, uri, displayConfig, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callback) {
        display(container, uri, null, callback);
    }

    /**
     * Shows the picture with displayConfig (the defaults if null), through callback (shown plainly if null): the
     * loader tells where it came from, then the callback gets it; a load that fails, or has no uri, gets the
     * default load-failed picture.
     */
    public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig,
                                         BitmapLoadCallBack<T> loadCallBack) {
        final BitmapDisplayConfig shown = displayConfig != null ? displayConfig : config;
        final BitmapLoadCallBack<T> callback = loadCallBack != null ? loadCallBack : new DefaultBitmapLoadCallBack<T>();
        final BitmapLoadFrom[] from = new BitmapLoadFrom[1];
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(shown.bitmapConfig)
                .showImageOnLoading(shown.loadingDrawable)
                .displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        from[0] = loadedFrom == LoadedFrom.NETWORK ? BitmapLoadFrom.URI
                                : loadedFrom == LoadedFrom.DISC_CACHE ? BitmapLoadFrom.DISK_CACHE
                                : BitmapLoadFrom.MEMORY_CACHE;
                    }
                })
                .build();
        ImageAware aware = container instanceof ImageView ? new ImageViewAware((ImageView) container)
                : new ViewAware(container) {
                    @Override
                    protected void setImageDrawableInto(Drawable drawable, View view) {
                        view.setBackgroundDrawable(drawable);
                    }

                    @Override
                    protected void setImageBitmapInto(Bitmap bitmap, View view) {
                        view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
                    }
                };
        // A plain path names a local file, as the app's picked pictures do.
        ImageLoader.getInstance().displayImage(uri != null && uri.startsWith("/") ? "file://" + uri : uri, aware, options,
                shown.maxSize, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                callback.onLoadStarted(container, uri, shown);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // In this stub the failure drawable always comes from the instance defaults, even
                // when display is given its own config; xUtils takes it from the config used for
                // that call.
                callback.onLoadFailed(container, uri, config.loadFailedDrawable);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap == null) {
                    callback.onLoadFailed(container, uri, config.loadFailedDrawable);
                } else {
                    callback.onLoadCompleted(container, uri, bitmap, shown, from[0]);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, null);
    }
}
