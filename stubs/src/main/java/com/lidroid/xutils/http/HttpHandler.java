package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2's request handle: downloads a URL into a file (resuming a partial file when
 * asked), reporting to its callback on the main thread; cancel() stops it.
 */
public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return FAILURE;
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<File> callback;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;

    public HttpHandler(String url, File target, boolean autoResume, RequestCallBack<File> callback) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.callback = callback;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        state = State.CANCELLED;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onCancelled();
            }
        });
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        state = State.STARTED;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        try {
            long done = autoResume && target.exists() ? target.length() : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, connection.getResponseMessage());
            }
            boolean append = done > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            final long total = done + connection.getContentLength();
            target.getParentFile().mkdirs();
            state = State.LOADING;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    final long current = done;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoading(total, current, false);
                        }
                    });
                }
            }
            if (cancelled) {
                return;
            }
            state = State.SUCCESS;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new ResponseInfo<File>(target));
                }
            });
        } catch (final HttpException e) {
            fail(e);
        } catch (final IOException e) {
            fail(new HttpException(e));
        }
    }

    private void fail(final HttpException e) {
        state = State.FAILURE;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e, e.getMessage());
            }
        });
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
