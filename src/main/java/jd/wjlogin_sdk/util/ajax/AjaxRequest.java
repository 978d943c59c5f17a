/*
 * Collects its settings through setters, then send runs the exchange on a new thread with
 * 10-second connect and read timeouts. request hands the reply or the error to deliver, which
 * posts the listener call to the main looper. While retry is set, deliver hands a failure back
 * instead, and the thread sends once more with retry cleared. So at most two attempts are made and
 * at most one listener call is posted.
 */
package jd.wjlogin_sdk.util.ajax;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jd.wjlogin_sdk.util.ErrorUtil;

/**
 * One HTTP request of the login SDK, sent on a background thread; its listeners are told on the main thread.
 * Method 1 is POST (else GET); content type 2 is plain text (else a form). A request set to retry is sent once
 * more when it fails.
 */
public class AjaxRequest {
    private final int method;
    private final String url;
    /**
     * Zero unless set, which sends the form content type.
     */
    private int contentType;
    private boolean encrypted;
    private boolean retry;
    private String body;
    private SuccessListener successListener;
    private ErrorListener errorListener;

    public AjaxRequest(int method, String url, Context context) {
        this.method = method;
        this.url = url;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSuccessListener(SuccessListener listener) {
        successListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void send() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    // A thrown exception, such as a timeout or no network, becomes error -101 and
                    // takes the same deliver path.
                    error = request();
                } catch (Exception e) {
                    error = deliver(null, ErrorUtil.format(-101, "网络请求失败，请检查您的网络设置!"));
                }
                if (error != null) {
                    // Clearing retry first makes the second attempt's deliver post its error
                    // instead of returning it, so the recursion stops after one repeat.
                    retry = false;
                    run();
                }
            }
        }).start();
    }

    // Returns the error when the request is to be sent again, else null once a listener is told.
    private String request() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Content-Type", contentType == 2 ? "text/plain; charset=utf-8"
                : "application/x-www-form-urlencoded; charset=utf-8");
        if (encrypted) {
            connection.setRequestProperty("X-Encrypted", "1");
        }
        // Only POST writes a body, and a null body is sent as empty.
        if (method == 1) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write((body == null ? "" : body).getBytes("UTF-8"));
            out.close();
        }
        int status = connection.getResponseCode();
        // Any status but 200, other 2xx codes included, is an error carrying that status; with
        // retry set the request is sent again.
        if (status != 200) {
            connection.disconnect();
            return deliver(null, ErrorUtil.format(status, "网络请求失败，请检查您的网络设置!"));
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            // Copies the reply until read reports end of stream with -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
            connection.disconnect();
        }
        return deliver(bytes.toString("UTF-8"), null);
    }

    private String deliver(final String text, final String error) {
        // Only the first failure of a retrying request comes back here; a success is never
        // retried.
        if (error != null && retry) {
            return error;
        }
        // The listener fields are read when the posted task runs on the main thread; a missing
        // listener means nobody is told.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null && successListener != null) {
                    successListener.onSuccess(text);
                } else if (error != null && errorListener != null) {
                    errorListener.onError(error);
                }
            }
        });
        return null;
    }
}
