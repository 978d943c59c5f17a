/*
 * Downloads a JDFileRequest to local storage on one background thread, so queued downloads run one
 * after another. down gets a live response, either through the OkHttp3Stack or through an
 * HttpURLConnection that follows redirects by hand, retrying failed HTTPS attempts, and passes the
 * body stream to saveFile. saveFile asks JDFileService for the target file and copies the stream
 * with one of two readAsFile variants: a RandomAccessFile seeked to the resume offset for range
 * downloads, or a fresh FileOutputStream otherwise. The listener gets onStart, then onProgress,
 * then onEnd, onPause or onError, and the request's stop flag is polled between chunks.
 */
package com.jd.framework.network.filedown;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.jd.framework.network.JDResponse;
import com.jd.framework.network.error.JDError;
import com.jd.framework.network.error.JDHttpsError;
import com.jd.framework.network.file.JDFileGuider;
import com.jd.framework.network.file.JDFileResponseListener;
import com.jd.framework.network.file.JDStopController;
import com.jd.framework.network.request.JDFileRequest;
import com.jd.framework.network.toolbox.JDVolley;
import com.android.volley.VolleyLog;
import com.jd.volley.toolbox.OkHttp3Stack;
import com.jd.volley.utils.UrlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

public class JDFileDownloader {
    /**
     * Volatile so the double-checked lock in getInstance never publishes a partly built instance.
     */
    private static volatile JDFileDownloader instance;
    /**
     * Each read pulls at most 16 KB; in the full-download path every chunk read is one progress
     * callback.
     */
    private static final int BUFFER_SIZE = 16 * 1024;
    private static final int THREAD_NUM = 1;
    private static final String CHARSET = "UTF-8";
    /**
     * A single thread means downloads submitted through down run in submission order, never at the
     * same time.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(THREAD_NUM);
    private static final String TAG = JDFileDownloader.class.getSimpleName();
    private static final int MAX_REDIRECT_COUNT = 5;
    /**
     * Created only when JDVolley.isUseOkHttp was true at singleton construction; otherwise it
     * stays null.
     */
    private OkHttp3Stack okHttpStack;


    private JDFileDownloader() {
        if (JDVolley.isUseOkHttp) {
            okHttpStack = new OkHttp3Stack();
        }
    }

    public static JDFileDownloader getInstance() {
        if (instance == null) {
            synchronized (JDFileDownloader.class) {
                if (instance == null) {
                    instance = new JDFileDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Queues the download and returns at once; isUseOkHttp picks the transport for this call only,
     * and all listener callbacks arrive on the executor thread.
     */
    public void down(final JDFileRequest fileRequest, final Context context, final boolean isUseOkHttp) {
        Runnable work = new Runnable() {
            @Override
            public void run() {
                // Lowest priority lets the long copy loop yield CPU to other threads.
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                final boolean bkt = fileRequest.isBreakpointTransmission();
                final JDFileResponseListener<File> responseListener = fileRequest.getResponseListener();
                responseListener.onStart();
                long contentLen;
                InputStream inputStream = null;
                HttpURLConnection conn = null;
                Response response = null;
                // See if we can retry this error.
                int maxRetries = Math.min(2, fileRequest.getMaxNumRetries());
                // Attempts are maxRetries + 1, capped at three: a request allowing 5 retries gets
                // 3 attempts, one allowing 0 gets 1. A successful attempt breaks out at once.
                for (int i = 0; i < maxRetries + 1; i++) {
                    try {
                        if (VolleyLog.DEBUG) Log.d(TAG, "retry:" + i + ",RequestUrl:" + fileRequest.getUrl());
                        if (isUseOkHttp) {
                            response = getResponseByOkHttp(fileRequest, okHttpStack);
                            break;
                        } else {
                            conn = getUrlConnection(fileRequest);
                            break;
                        }
                    } catch (Exception e) {
                        if (VolleyLog.DEBUG) e.printStackTrace();
                        // HTTPS failures are reported as JDHttpsError and the loop goes on to the
                        // next attempt; for any other URL the first failure is reported and the
                        // task ends.
                        if (UrlUtil.isHttps(fileRequest.getUrl())) {//  Httperror retry
                            if (VolleyLog.DEBUG) Log.e(TAG, "errorInfo:" + e.toString());
                            responseListener.onError(new JDHttpsError(e));
                        } else {
                            // A JDError thrown by getUrlConnection, for a bad status or too many
                            // redirects, is passed on unchanged; other exceptions are wrapped.
                            if (e instanceof JDError) {
                                responseListener.onError((JDError) e);
                            } else {
                                responseListener.onError(new JDError(e));
                            }
                            return;
                        }
                    }
                }
                // every attempt failed and was already reported
                if (isUseOkHttp ? response == null : conn == null) {
                    return;
                }
                try {
                    // Status, body and length all come from the transport that produced the
                    // response; the length is -1 when the server sends none.
                    final int statusCode = isUseOkHttp ? response.code() : conn.getResponseCode();
                    if (isUseOkHttp) {
                        inputStream = response.body().byteStream();
                        contentLen = response.body().contentLength();
                    } else {
                        inputStream = conn.getInputStream();
                        contentLen = conn.getContentLength();
                    }
                    try {
                        // A 200 reply to a range request carries the whole file, so it is saved from the start.
                        saveFile(fileRequest, context, bkt && statusCode != HttpURLConnection.HTTP_OK,
                                responseListener, contentLen, inputStream);
                        if (VolleyLog.DEBUG) Log.d(TAG, "downsuccess:" + fileRequest.getUrl());
                    } finally {
                        // Closing in finally releases the body even when saveFile throws; only the
                        // HttpURLConnection path also disconnects.
                        inputStream.close();
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                } catch (IOException e) {
                    if (VolleyLog.DEBUG) e.printStackTrace();
                    // Status, read and write failures after the connection was made are all
                    // reported as a plain JDError.
                    responseListener.onError(new JDError(e));
                }
            }
        };
        executorService.execute(work);
    }

    /**
     * Opens and connects a GET using the request's timeout for both connect and read. Redirects
     * are turned off so getUrlConnection can count them and rewrite the request URL. A resume asks
     * for the bytes from the saved offset on; offset 2048 sends Range: bytes=2048-.
     */
    private HttpURLConnection createConnection(JDFileRequest fileRequest, boolean bkt) throws Exception {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) (new URL(fileRequest.getUrl()).openConnection());
            conn.setConnectTimeout(fileRequest.getTimeoutMs());
            conn.setReadTimeout(fileRequest.getTimeoutMs());
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setInstanceFollowRedirects(false);
            if (bkt) {
                conn.setRequestProperty("Range",
                        "bytes=" + fileRequest.getStartPosBreakpointTransmission() + "-");
                conn.setRequestProperty("Accept-Encoding", "");
            } else {
                // identity asks for an uncompressed body, so the reported content length matches
                // the bytes written.
                conn.setRequestProperty("Accept-Encoding", "identity");
            }
            conn.setRequestMethod("GET");
            conn.connect();
        } catch (Exception e) {
            if (VolleyLog.DEBUG) e.printStackTrace();
            // Logged only when VolleyLog.DEBUG is set, then rethrown so the retry loop in down
            // decides what happens.
            throw e;
        }
        return conn;
    }

    /**
     * setAvailableSize records the content length before JDFileService adjusts the save
     * parameters, and the size the guider then holds is passed to progress as the total.
     */
    private void saveFile(JDFileRequest fileRequest, Context context, boolean bkt, JDFileResponseListener<File> responseListener, long contentLen, InputStream inputStream) throws IOException {
        JDFileGuider savePath = fileRequest.getSavePath();
        savePath.setAvailableSize(contentLen);
        JDFileService.resetSaveFileParam(fileRequest, context,
                savePath, savePath.isImmutable(),
                savePath.getSpace());
        File file = JDFileService.getFileSavePath(savePath, context);
        // A null file is reported as a storage-space error, and nothing is read from the stream.
        if (file == null) {
            responseListener.onError(new JDError("Not enough storage space！"));
            if (VolleyLog.DEBUG) Log.d(TAG, "requestID:" + fileRequest.getSequence() + "," + "下载失败，存储空间不足！");
        } else {
            // The resume path writes into the existing file at the offset and keeps the bytes
            // already there; a stop leaves the partial file in place.
            if (bkt) {
                readAsFile(inputStream, file,
                        fileRequest.getStartPosBreakpointTransmission(),
                        responseListener,
                        savePath.getAvailableSize(),
                        fileRequest);
            } else {
                // FileOutputStream truncates any existing file, so a full download starts from an
                // empty file.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    readAsFile(inputStream, fileOutputStream,
                            responseListener,
                            savePath.getAvailableSize(),
                            fileRequest);
                } finally {
                    fileOutputStream.close();
                }
                // A stopped full download deletes its partial file; only the resume path keeps
                // partial data.
                if (fileRequest.isStop()) file.delete();
            }
            // The stop flag picks the final callback: a finished copy gets onEnd with the File, a
            // stopped one gets onPause.
            if (!fileRequest.isStop()) {
                JDResponse<File> fileJDResponse = new JDResponse<>();
                fileJDResponse.setData(file);
                responseListener.onEnd(fileJDResponse);
            } else {
                responseListener.onPause();
            }
        }
    }

    /**
     * Progress counts from the resume offset so it covers the whole file: starting at 1,000,000
     * bytes, the first 16,384-byte chunk reports 1,016,384. Reports come at most once per 500 ms,
     * and time starts at 0 so the first chunk always reports.
     */
    private void readAsFile(InputStream inputStream, File file, long startPosBreakpointTransmission, JDFileResponseListener<File> responseListener, long totalSize, JDStopController stopController) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            int count;
            int cacheLen = (int) startPosBreakpointTransmission;
            long time = 0;
            long now;
            raf.seek(startPosBreakpointTransmission);
            byte[] cache = new byte[BUFFER_SIZE];
            while ((count = inputStream.read(cache)) != -1) {
                // The stop flag is checked after each read, so the chunk read when a stop arrives
                // is dropped, not written.
                if (stopController.isStop()) break;
                raf.write(cache, 0, count);
                cacheLen += count;
                if (responseListener != null) {
                    now = System.currentTimeMillis();
                    if (now - time > 500) {
                        responseListener.onProgress(Long.valueOf(totalSize).intValue(),
                                cacheLen);
                        time = now;
                    }
                }
            }
        } finally {
            raf.close();
        }
    }

    /**
     * Full-download copy with the same stop check. Progress starts at 0 and is reported after
     * every chunk with no throttling, so a 1 MB body read 16 KB at a time gives at least 64
     * callbacks.
     */
    private void readAsFile(InputStream inputStream, FileOutputStream fos,
                            JDFileResponseListener<File> responseListener,
                            long totalSize, JDStopController stopController) throws IOException {
        int cacheLen = 0;
        int count;
        byte[] cache = new byte[BUFFER_SIZE];
        while ((count = inputStream.read(cache)) != -1) {
            if (stopController.isStop()) break;
            fos.write(cache, 0, count);
            cacheLen += count;
            if (responseListener != null) {
                responseListener.onProgress(Long.valueOf(totalSize).intValue(),
                        cacheLen);
            }
        }
    }

    /**
     * Builds the same headers createConnection sets, including the Range for resumes, and hands
     * them with the request to okHttpStack, which must be non-null here.
     */
    private Response getResponseByOkHttp(JDFileRequest fileRequest, OkHttp3Stack okHttpStack) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Charset", CHARSET);
        headers.put("Connection", "Keep-Alive");
        if (fileRequest.isBreakpointTransmission()) {
            headers.put("Range",
                    "bytes=" + fileRequest.getStartPosBreakpointTransmission() + "-");
            headers.put("Accept-Encoding", "");
        } else {
            headers.put("Accept-Encoding", "identity");
        }
        return okHttpStack.performFileRequest(fileRequest, headers);
    }

    /**
     * Connects, follows 3xx replies by hand, then accepts only 200 or 206. Any other outcome
     * disconnects and throws a JDError carrying the redirect or status message.
     */
    private HttpURLConnection getUrlConnection(JDFileRequest fileRequest) throws Exception {
        HttpURLConnection conn = createConnection(fileRequest,
                fileRequest.isBreakpointTransmission());
        int redirectCount = 0;
        if (VolleyLog.DEBUG) Log.d(TAG, "ResponseCode:" + conn.getResponseCode());
        // Stops on the first non-3xx code or after five hops; once five hops are done the call
        // fails even if the last target answered 200.
        while ((conn.getResponseCode() / 100) == 3 && redirectCount < MAX_REDIRECT_COUNT) {
            String redirectUrl = conn.getHeaderField("Location");
            if (VolleyLog.DEBUG) Log.d(TAG, "redirectUrl:" + redirectUrl);
            URL baseUrl = conn.getURL();
            conn.disconnect();
            // throws if the redirect target is not a valid URL
            URL redirectTarget = new URL(baseUrl, redirectUrl);
            // The request's URL is rewritten, so later retries and the HTTPS check in down use the
            // redirect target.
            fileRequest.setUrl(redirectTarget.toString());
            conn = createConnection(fileRequest,
                    fileRequest.isBreakpointTransmission());
            redirectCount++;
        }
        if (redirectCount < MAX_REDIRECT_COUNT
                && (conn.getResponseCode() == HttpURLConnection.HTTP_OK
                || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)) {// 200:正常 206：断点续传
            return conn;
        } else {
            if (VolleyLog.DEBUG)
                Log.d(TAG, "requestID:" + fileRequest.getSequence() + "," +
                        "下载失败，ResponseCode:" + conn.getResponseCode());
            JDError error = redirectCount >= MAX_REDIRECT_COUNT
                    ? new JDError("Too many redirects!")
                    : new JDError("error ResponseCode：" + conn.getResponseCode());
            conn.disconnect();
            throw error;
        }
    }
}
