package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for xUtils 2's HTTP client (xUtils is not served): file downloads on a thread pool.
 */
public class HttpUtils {
    private static ExecutorService pool = Executors.newFixedThreadPool(3);
    private static int poolSize = 3;

    public HttpUtils configRequestThreadPoolSize(int size) {
        synchronized (HttpUtils.class) {
            if (size != poolSize) {
                poolSize = size;
                pool = Executors.newFixedThreadPool(size);
            }
        }
        return this;
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        return download(url, target, null, autoResume, autoRename, callback);
    }

    /**
     * With autoRename the file takes the last segment of the URL's path, in the target's folder.
     */
    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callback) {
        File file = new File(target);
        if (autoRename) {
            String path = android.net.Uri.parse(url).getLastPathSegment();
            if (path != null) {
                file = new File(file.getParentFile(), path);
            }
        }
        HttpHandler<File> handler = new HttpHandler<File>(url, file, autoResume, callback);
        pool.execute(handler);
        return handler;
    }
}
