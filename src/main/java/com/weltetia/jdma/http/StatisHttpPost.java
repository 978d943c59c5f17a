/*
 * Sends one report body over HttpURLConnection. It is configured once through the constructor and
 * given a URL and body by the setters before send. send makes up to retries tries, and at least
 * one. A 200 answer is read whole into responseData, a 4xx answer stops at once, and any other
 * status or exception moves on to the next try. With post off, no body is written and the
 * connection uses its default method.
 */
package com.weltetia.jdma.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one report body and keeps the answer. send() gives 0 on an answer of 200, 1 when the server refuses the
 * data (4xx, so the batch is dropped) and 2 when no answer came after all tries.
 */
public class StatisHttpPost {
    private final int readTimeout;
    private final int connTimeout;
    private final int retries;
    private final String reqCharset;
    private final String respCharset;
    private final boolean post;
    private String strUrl;
    /**
     * Starts empty, so a POST without setStrData sends a zero-length body.
     */
    private String strData = "";
    private byte[] responseData;

    public StatisHttpPost(int readTimeout, int connTimeout, int retries, String reqCharset, String respCharset,
                          boolean post) {
        this.readTimeout = readTimeout;
        this.connTimeout = connTimeout;
        this.retries = retries;
        this.reqCharset = reqCharset;
        this.respCharset = respCharset;
        this.post = post;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }

    public void setStrData(String strData) {
        this.strData = strData;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    public int send() {
        // A retries value of 0 or less still makes one try, and 3 makes three.
        for (int i = 0; i < Math.max(1, retries); i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(strUrl).openConnection();
                conn.setConnectTimeout(connTimeout);
                conn.setReadTimeout(readTimeout);
                conn.setRequestProperty("Accept-Charset", respCharset);
                if (post) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // The body is declared as JSON in reqCharset, the same charset used to encode
                    // it just below.
                    conn.setRequestProperty("Content-Type", "application/json; charset=" + reqCharset);
                    OutputStream out = conn.getOutputStream();
                    out.write(strData.getBytes(reqCharset));
                    out.close();
                }
                int code = conn.getResponseCode();
                // Client errors are not retried, since the same data would be refused again.
                if (code >= 400 && code < 500) {
                    return 1;
                }
                // Other statuses, such as 204 or 5xx, fall through to the next try without reading
                // a body.
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    // responseData is set only on a 200, so a failed send leaves any earlier value
                    // in place.
                    responseData = bytes.toByteArray();
                    return 0;
                }
            } catch (Exception e) {
                // tried again below
            } finally {
                // Each try opens and disconnects its own connection.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Reached only when no try got a 200 or a 4xx.
        return 2;
    }
}
