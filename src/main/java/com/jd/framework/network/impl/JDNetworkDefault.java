/*
 * Runs the framework's requests on a started Volley queue with a disk cache. It wraps the network
 * layer so that each answer to a com.jd.volley.Request has its headers written to the shared
 * CookieMemory before Volley parses it. add calls onStart first, then either hands file requests
 * to JDFileDownloader or passes the request through readerCookie and queues it. Cancelling,
 * stopping and cookie access all use the one queue and the one CookieMemory made in the
 * constructor.
 */
package com.jd.framework.network.impl;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.jd.framework.network.JDCacheChecker;
import com.jd.framework.network.JDCookieChangeListener;
import com.jd.framework.network.JDRequestQueue;
import com.jd.framework.network.filedown.JDFileDownloader;
import com.jd.framework.network.request.JDFileRequest;
import com.jd.framework.network.request.JDRequest;
import com.jd.framework.network.toolbox.JDVolley;
import com.jd.volley.toolbox.CookieMemory;

import java.io.File;

/**
 * The framework's queue over Volley: one cookie kept for the queue (sent with requests that use cookies,
 * updated from their Set-Cookie answers); file requests go to JDFileDownloader.
 */
public class JDNetworkDefault implements JDRequestQueue {
    private final Context context;
    private final RequestQueue queue;
    private final CookieMemory cookieMemory = new CookieMemory();
    private JDCacheChecker cacheChecker;

    public JDNetworkDefault(Context context, JDCacheChecker cacheChecker, boolean useCache, boolean useOkHttp) {
        this.context = context;
        // A null checker is replaced with the default one.
        this.cacheChecker = cacheChecker != null ? cacheChecker : new JDCacheCheckerDefault();
        // This static flag is shared by every queue in the process; add passes it to the file
        // downloader.
        JDVolley.isUseOkHttp = useOkHttp;
        final BasicNetwork basic = new BasicNetwork(new HurlStack());
        Network network = new Network() {
            @Override
            public NetworkResponse performRequest(com.android.volley.Request<?> request) throws VolleyError {
                NetworkResponse response = basic.performRequest(request);
                // If performRequest throws, for example on an HTTP error, no headers reach the
                // cookie store.
                if (request instanceof com.jd.volley.Request) {
                    cookieMemory.writeCookie((com.jd.volley.Request<?>) request, response.headers);
                }
                return response;
            }
        };
        // With useCache false the cache may hold 0 bytes; otherwise it holds 5 * 1024 * 1024 =
        // 5,242,880 bytes under the app cache directory.
        queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "jdnetwork"),
                useCache ? 5 * 1024 * 1024 : 0), network);
        queue.start();
    }

    @Override
    public <T> JDRequest<T> add(JDRequest<T> request) {
        if (request.getResponseListener() != null) {
            request.getResponseListener().onStart();
        }
        // File requests return here, so they never reach readerCookie or the Volley queue.
        if (request instanceof JDFileRequest) {
            JDFileDownloader.getInstance().down((JDFileRequest) request, context, JDVolley.isUseOkHttp);
            return request;
        }
        cookieMemory.readerCookie(request);
        queue.add(request);
        return request;
    }

    @Override
    public void stop() {
        queue.stop();
    }

    @Override
    public void cancelByTag(String tag) {
        // Volley compares each request's getTag result with this tag by reference, and JDRequest
        // returns its own generated tag.
        queue.cancelAll(tag);
    }

    @Override
    public void cancelAll() {
        // A filter that accepts everything cancels every request in the Volley queue, and each
        // JDRequest then calls its listener's onCancel. File downloads never enter this queue, so
        // they are not reached.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.android.volley.Request<?> request) {
                return true;
            }
        });
    }

    @Override
    public void setCookieChangeListener(JDCookieChangeListener listener) {
        cookieMemory.setCookieChangeListener(listener);
    }

    @Override
    public void putQueueCookie(String cookie) {
        cookieMemory.setCookie(cookie);
    }

    @Override
    public String getQueueCookie() {
        return cookieMemory.getCookie();
    }

    @Override
    public void setCacheChecker(JDCacheChecker cacheChecker) {
        this.cacheChecker = cacheChecker;
    }
}
