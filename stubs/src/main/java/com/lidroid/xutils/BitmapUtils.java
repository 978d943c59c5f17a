// Stand-in for xUtils 2 (com.lidroid.xutils, not served): loads pictures from http(s) URLs or files on a
// background thread, scaled down to the configured size, keeps them in memory and in the cache directory, and
// shows them in an ImageView (or as a view's background) on the main thread; loads wait while paused.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final Context context;
    private final BitmapDisplayConfig config = new BitmapDisplayConfig();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean paused;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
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

    public BitmapUtils configDefaultBitmapMaxSize(BitmapSize size) {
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

    /** Shows the picture with displayConfig (the defaults if null), through callback (shown plainly if null). */
    public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig,
                                         BitmapLoadCallBack<T> loadCallBack) {
        final BitmapDisplayConfig shown = displayConfig != null ? displayConfig : config;
        final BitmapLoadCallBack<T> callback = loadCallBack != null ? loadCallBack : new DefaultBitmapLoadCallBack<T>();
        Bitmap cached = uri == null ? null : MEMORY.get(uri);
        if (cached != null) {
            callback.onLoadCompleted(container, uri, cached, shown, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        if (shown.loadingDrawable != null) {
            DefaultBitmapLoadCallBack.setDrawable(container, shown.loadingDrawable);
        }
        callback.onLoadStarted(container, uri, shown);
        container.setTag(uri);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapLoadFrom[] from = new BitmapLoadFrom[1];
                final Bitmap bitmap = load(uri, from, shown);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri != null && !uri.equals(container.getTag())) {
                            return;
                        }
                        if (bitmap != null) {
                            MEMORY.put(uri, bitmap);
                            callback.onLoadCompleted(container, uri, bitmap, shown, from[0]);
                        } else {
                            callback.onLoadFailed(container, uri, config.loadFailedDrawable);
                        }
                    }
                });
            }
        });
    }

    public void pauseTasks() {
        synchronized (this) {
            paused = true;
        }
    }

    public void resumeTasks() {
        synchronized (this) {
            paused = false;
            notifyAll();
        }
    }

    private Bitmap load(String uri, BitmapLoadFrom[] from, BitmapDisplayConfig config) {
        synchronized (this) {
            while (paused) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
        if (uri == null || uri.length() == 0) {
            return null;
        }
        try {
            File file;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                file = new File(new File(context.getCacheDir(), "xbitmap"), Integer.toHexString(uri.hashCode()));
                from[0] = BitmapLoadFrom.DISK_CACHE;
                if (!file.exists()) {
                    from[0] = BitmapLoadFrom.URI;
                    download(uri, file);
                }
            } else {
                from[0] = BitmapLoadFrom.URI;
                file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
            }
            return decode(file, config);
        } catch (Exception e) {
            return null;
        }
    }

    private static void download(String uri, File file) throws Exception {
        file.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        try {
            if (conn.getResponseCode() != 200) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            File part = new File(file.getPath() + ".part");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            part.renameTo(file);
        } finally {
            conn.disconnect();
        }
    }

    private static Bitmap decode(File file, BitmapDisplayConfig config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        if (config.maxSize != null) {
            while (options.outWidth / (sample * 2) >= config.maxSize.getWidth()
                    || options.outHeight / (sample * 2) >= config.maxSize.getHeight()) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = config.bitmapConfig;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
