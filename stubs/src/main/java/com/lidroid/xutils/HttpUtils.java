// Stand-in for xUtils 2 (com.lidroid.xutils, not served): downloads a URL to a file on a pool of threads (configRequestThreadPoolSize), resuming from the bytes
// already saved when asked, and tells the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.task.Priority;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private int threadPoolSize = 3;
    private ExecutorService executor;

    public HttpUtils configRequestThreadPoolSize(int size) {
        threadPoolSize = size;
        return this;
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return download(url, target, null, autoResume, autoRename, callBack);
    }

    public HttpHandler<File> download(final String url, final String target, final RequestParams params,
                                      final boolean autoResume, final boolean autoRename,
                                      final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        // The pool size is read only when the first download builds the pool, so a later
        // configRequestThreadPoolSize call changes nothing here; xUtils 2 resizes its shared pool.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadPoolSize);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Priority priority = params == null ? null : params.getPriority();
                Thread.currentThread().setPriority(priority == Priority.HIGH ? Thread.MAX_PRIORITY
                        : priority == Priority.LOW ? Thread.MIN_PRIORITY : Thread.NORM_PRIORITY);
                fetch(handler, url, target, autoResume, autoRename, callBack);
            }
        });
        return handler;
    }

    private void fetch(final HttpHandler<File> handler, String url, String target, boolean autoResume,
                       boolean autoRename, final RequestCallBack<File> callBack) {
        if (handler.isCancelled()) {
            cancelled(handler, callBack);
            return;
        }
        post(handler, HttpHandler.State.STARTED, new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            File file = new File(target);
            long start = autoResume && file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            boolean append = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            final long total = conn.getContentLength() + (append ? start : 0);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, append);
            byte[] buffer = new byte[8192];
            long current = append ? start : 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                if (handler.isCancelled()) {
                    out.close();
                    in.close();
                    cancelled(handler, callBack);
                    return;
                }
                out.write(buffer, 0, n);
                current += n;
                final long done = current;
                // Progress is posted after every read of up to 8192 bytes; xUtils 2's
                // RequestCallBack limits these updates to its rate, one second by default.
                post(handler, HttpHandler.State.LOADING, new Runnable() {
                    public void run() {
                        callBack.onLoading(total, done, false);
                    }
                });
            }
            out.close();
            in.close();
            String disposition = conn.getHeaderField("Content-Disposition");
            if (autoRename && disposition != null && disposition.contains("filename=")) {
                File renamed = new File(file.getParentFile(),
                        disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim());
                if (file.renameTo(renamed)) {
                    file = renamed;
                }
            }
            final ResponseInfo<File> info = new ResponseInfo<File>(file, code);
            post(handler, HttpHandler.State.SUCCESS, new Runnable() {
                public void run() {
                    callBack.onSuccess(info);
                }
            });
        } catch (final Exception e) {
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            post(handler, HttpHandler.State.FAILURE, new Runnable() {
                public void run() {
                    callBack.onFailure(error, String.valueOf(e.getMessage()));
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void cancelled(HttpHandler<File> handler, final RequestCallBack<File> callBack) {
        post(handler, HttpHandler.State.CANCELLED, new Runnable() {
            public void run() {
                callBack.onCancelled();
            }
        });
    }

    private static void post(final HttpHandler<File> handler, final HttpHandler.State state, final Runnable step) {
        MAIN.post(new Runnable() {
            public void run() {
                handler.setState(state);
                step.run();
            }
        });
    }
}
