/*
 * Shared HTTP plumbing for native requests: a static login cookie kept in step with the global
 * JDNetworkHelper queue and SharedPrefs, plus per-request option bags, errors, responses and
 * cancellable tasks. A caller builds a RequestState and gets a group from createGroup. It then
 * fills a RequestParams with URL, parameters, body and callbacks, and calls startRequest, which
 * hands the params to a RequestExecutor. Subclasses supply execute. The call* methods on
 * RequestParams invoke whatever callbacks were registered on that request. The task from
 * startRequest is kept so onDestroy can cancel it and drop the activity host. Cookie state is
 * static, so every group reads and writes the same value.
 */
package com.jd.kepler.nativelib.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jd.framework.network.JDNetworkHelper;
import com.jd.framework.network.request.JDFileRequest;
import com.jd.kepler.nativelib.auth.login.KeplerApiManager;
import com.jd.kepler.nativelib.auth.sdk.util.CookieUtil;
import com.jd.kepler.nativelib.auth.sdk.util.SharedPrefs;
import com.jd.kepler.nativelib.common.base.ActivityHost;
import com.jd.kepler.nativelib.common.base.DestroyListener;
import com.jd.kepler.nativelib.common.impl.RequestExecutor;
import com.jd.kepler.nativelib.helper.DebugLog;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base whose only concrete type created here is RequestExecutor, built both by
 * createGroup and by startRequest.
 */
public abstract class HttpGroup implements DestroyListener {
    protected static int maxRetries = 0;
    protected static int retryDelay = 0;

    /**
     * Static, so every group shares one login cookie; setCookie writes it together with the queue
     * cookie, while loadCookie leaves this field holding only the stored part and pushes the
     * merged value to the queue.
     */
    public static String cookie;
    protected static String lastError = null;

    protected static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Charset handed to URLParamMap when addParam builds a map for a request that is not
     * JSON-bodied.
     */
    private static String charset = "UTF-8";

    protected int defaultMode;
    protected int cacheMode;
    protected int requestCounter;
    protected RequestTask lastCall;
    protected String lastUrl;
    protected int sameUrlCount;
    /**
     * retryLimit and completedCount drive onAttemptDone; both start at 0, and completedCount is
     * only ever incremented in this class, never reset.
     */
    protected int retryLimit = 0;
    private int completedCount = 0;

    protected RequestState requestState;
    /**
     * Last task returned by startRequest; onDestroy cancels it, so only the most recent request is
     * cancelled on destroy.
     */
    protected RequestTask currentTask;
    private StartListener startListener;
    private FinishListener finishListener;

    /**
     * Both values are read once from the state: the request type is the default of requests that
     * set none. Later changes to the state do not reach this group, so configure the state
     * before constructing.
     */
    public HttpGroup(RequestState requestState) {
        this.requestState = requestState;
        this.cacheMode = requestState.getCacheMode();
        this.defaultMode = requestState.getRequestType();
    }

    /**
     * Always yields a RequestExecutor bound to the given state, so the constructor's one-time read
     * of cache mode and request type happens here.
     */
    public static HttpGroup createGroup(RequestState requestState) {
        return new RequestExecutor(requestState);
    }

    protected abstract void execute(RequestTask task);

    /**
     * Builds a fresh RequestExecutor on the same state for each call and copies the listeners set
     * at this moment into it. Listeners set afterwards do not reach requests already started. The
     * resulting task replaces currentTask.
     */
    public RequestTask startRequest(RequestParams params) {
        RequestExecutor requestExecutor = new RequestExecutor(requestState);
        requestExecutor.setFinishListener(finishListener);
        requestExecutor.setStartListener(startListener);
        currentTask = requestExecutor.startRequest(params);
        return currentTask;
    }

    protected void notifyStart() {
        if (startListener != null) {
            startListener.onStart();
        }
    }

    protected void notifyFinish() {
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    /**
     * Fires the finish listener only at the moment completedCount equals retryLimit, so it fires
     * at most once. With retryLimit left at 0, the first call already makes the count 1, and
     * finish is not reported.
     */
    protected void onAttemptDone() {
        completedCount++;
        if (completedCount == retryLimit) {
            notifyFinish();
        }
    }

    public void setStartListener(StartListener startListener) {
        this.startListener = startListener;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Returns url unchanged when params is null or empty; otherwise appends key=value pairs joined
     * by '&' in the map's iteration order, with no encoding done here and a null value written as
     * the text null.
     */
    public static String appendParams(String url, Map<String, String> params) {
        do {
            if (params != null) {
                Set<String> keys = params.keySet();
                if (keys == null || keys.isEmpty()) {
                    break;
                }

                StringBuilder sb = new StringBuilder(url);
                // With no '?' one is added: "a" plus {y=2} gives "a?y=2". With an existing query
                // "a?x=1", the result is "a?x=1&y=2".
                int queryMarkIndex = url.indexOf("?");
                if (queryMarkIndex == -1) {
                    sb.append("?");
                } else {

                    String query = url.substring(queryMarkIndex + 1);
                    // No separator after a bare '?' or a trailing '&': both "a?" and "a?x=1&" take
                    // the pairs directly.
                    if (!TextUtils.isEmpty(query) && !query.endsWith("&")) {
                        sb.append("&");
                    }
                }

                for (Iterator<String> itrKey = keys.iterator(); itrKey.hasNext(); ) {
                    String key = itrKey.next();
                    String value = params.get(key);
                    sb.append(key).append("=").append(value);
                    if (itrKey.hasNext()) {
                        sb.append("&");
                    }
                }

                return sb.toString();
            }

        } while (false);

        return url;
    }

    /**
     * Clears both the static field and the queue cookie through setCookie, then blanks the stored
     * NATIVE_LOGIN_INFO entry so a later loadCookie finds nothing to restore.
     */
    public static void clearCookie() {
        {
            setCookie(null);
            SharedPrefs.getInstance().putString(KeplerApiManager.getWebViewService().getApplicatonContext(), "NATIVE_LOGIN_INFO", "");
        }
    }

    /**
     * A plain substring test on the static field, so any cookie containing "token=" counts and a
     * null cookie counts as no token.
     */
    public static boolean hasToken() {
        return cookie == null ? false : cookie.contains("token=");
    }


    /**
     * Keeps the static field and the global queue cookie identical; passing null clears both.
     */
    public static void setCookie(String cookie) {
        HttpGroup.cookie = cookie;
        JDNetworkHelper.getGlobalJDRequestQueue().putQueueCookie(cookie);
    }

    /**
     * Restores the stored login cookie into the static field, then merges it with whatever the
     * queue already holds and writes the merged string back to the queue only.
     */
    public static void loadCookie(Context context) {
        cookie = SharedPrefs.getInstance().getString2(context, "NATIVE_LOGIN_INFO");
        String queueCookie = getCookie();
        HashMap<String, String> cookieMap = new HashMap<>();
        // Queue cookie is merged first and the stored one second, so for a name present in both,
        // the stored value is applied last.
        CookieUtil.mergeCookieString(cookieMap, queueCookie);
        CookieUtil.mergeCookieString(cookieMap, cookie);
        String mergedCookie = CookieUtil.joinCookies(cookieMap);
        JDNetworkHelper.getGlobalJDRequestQueue().putQueueCookie(mergedCookie);
    }

    public static String getCookie() {
        return JDNetworkHelper.getGlobalJDRequestQueue().getQueueCookie();
    }

    /**
     * Cancels only the latest task and nulls the state's host, so a running request no longer
     * holds the destroyed activity through this state.
     */
    @Override
    public void onDestroy() {
        if (currentTask != null) {
            currentTask.cancel();
        }
        if (requestState != null) {
            requestState.setHost(null);
        }
    }

    /**
     * Per-screen configuration shared by the group and the executors startRequest creates from it;
     * the host is cleared by onDestroy.
     */
    public static class RequestState {
        private ActivityHost host;
        private int cacheMode;
        private int requestType;
        private ViewGroup container;

        public ViewGroup getContainer() {
            return container;
        }

        public void setContainer(ViewGroup container) {
            this.container = container;
        }

        public ActivityHost getActivityHost() {
            return host;
        }

        public void setHost(ActivityHost host) {
            this.host = host;
        }

        public int getCacheMode() {
            return cacheMode;
        }

        public void setCacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
        }

        public int getRequestType() {
            return requestType;
        }

        /**
         * Sets the request type (500, 1000, 5000), which is also the default priority. Only request
         * types 1000 and 5000 are copied into the cache mode. Any other type leaves it at 0. Calling
         * setCacheMode first with a non-zero value keeps it from being derived.
         */
        public void setPriority(int requestType) {
            this.requestType = requestType;
            // Without an explicit cache mode, the request type decides it
            if (this.cacheMode == 0) {
                switch (requestType) {
                    case 1000:
                        setCacheMode(1000);
                        break;
                    case 5000:
                        setCacheMode(5000);
                        break;
                }
            }
        }
    }


    /**
     * Mutable option bag for one request: URL, parameters, JSON body, headers, cache settings and
     * one slot per callback kind. The executor reads it, and the call* methods fire its callbacks.
     */
    public static class RequestParams<T> implements RequestParamsMarker {


        private Context context;
        private Class<T> clazz;
        private boolean post;
        private int type;
        private int cacheMode;
        private int retryCount;
        private boolean jsonp;
        private boolean showProgress;
        private boolean async;
        private boolean cacheEnabled;
        private Map<String, String> params;
        /**
         * Defaults: network check, JSON parsing, caching and cache reads are on; the page index
         * starts at 1.
         */
        private boolean checkNetwork = true;
        private boolean jsonEnabled = true;
        private boolean forceRefresh = false;
        private boolean retryOnFail = false;
        private boolean shouldCache = true;
        private boolean secure = false;
        private boolean gzip = false;
        private boolean offline = false;
        private boolean useCookie = false;
        private long timestamp = -1;
        private boolean cacheRead = true;
        private int pageIndex = 1;
        private int cacheLevel = 0;
        private int priority = 0;
        private boolean dirty = false;

        private int connectTimeout;
        private int readTimeout;
        private String url;
        private String fullUrl;
        private boolean fromCache;
        private boolean silent;

        private boolean paused = false;
        private String bodyText;
        private boolean reported = false;
        private JSONObject jsonBody;
        private Map<String, String> headers;
        private boolean allowCache = true;

        private int sourceType;
        private String tag;
        private String cacheKey;
        private int dataType;

        private int maxCacheSize;
        private int cacheTtl;
        private int loadMode;

        private StartCallback startCallback;
        private StopCallback stopCallback;
        private EndCallback endCallback;
        private ErrorCallback errorCallback;
        private ReadyCallback readyCallback;
        private ProgressCallback progressCallback;
        private CompleteCallback completeCallback;
        private ViewGroup container;
        private int retryAfter = 0;
        private int requestId = -1;
        private Map<String, Object> extras;
        private boolean noCache = false;
        private FileConfig fileConfig;

        /**
         * Collections.emptyMap is immutable, so putting into getHeaders() throws
         * UnsupportedOperationException until setHeaders supplies a writable map.
         */
        public RequestParams() {
            headers = Collections.emptyMap();
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public void setResultClass(Class<T> clazz) {
            this.clazz = clazz;
        }

        public Class<T> getClazz() {
            return clazz;
        }

        public boolean isPost() {
            return post;
        }

        public void setPost(boolean post) {
            this.post = post;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCacheMode() {
            return cacheMode;
        }

        public void setCacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        /** The answer is JSONP (callback=android): the executor unwraps every string answer. */
        public void setJsonp(boolean jsonp) {
            this.jsonp = jsonp;
        }

        public boolean isShowProgress() {
            return showProgress;
        }

        public void setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
        }

        /** Not set by any caller: requests are never modal, ready, top-priority or auth-checked here. */
        public boolean isModal() {
            return false;
        }

        public boolean isReady() {
            return true;
        }

        public boolean isTopPriority() {
            return false;
        }

        public boolean isNeedAuthCheck() {
            return false;
        }

        public boolean isNeedBitmap() {
            return false;
        }

        public boolean isNeedSaveFile() {
            return false;
        }

        public boolean isBreakpointTransmission() {
            return false;
        }

        public long getStartPosition() {
            return 0;
        }



        public boolean isAsync() {
            return async;
        }

        public void setAsync(boolean async) {
            this.async = async;
        }

        public boolean isCacheEnabled() {
            return cacheEnabled;
        }

        public void setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
        }

        public boolean isAllowCache() {
            return allowCache;
        }

        /**
         * Removes "functionId" from the live map on every call, so the caller's map is changed;
         * getRawParams returns it untouched.
         */
        public Map<String, String> getParams() {
            if (params != null) {
                params.remove("functionId");
            }
            return params;
        }

        public void setRetryOnFail(boolean retryOnFail) {
            this.retryOnFail = retryOnFail;
        }

        public boolean isShouldCache() {
            return shouldCache;
        }

        public boolean isSecure() {
            return secure;
        }

        public int getTimeout() {
            return connectTimeout;
        }

        public int getReadTimeout() {
            return readTimeout;
        }

        public void setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
        }

        public void setTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFinalUrl() {
            return fullUrl;
        }

        public void setFullUrl(String fullUrl) {
            this.fullUrl = fullUrl;
        }

        public boolean isSilent() {
            return silent;
        }

        /**
         * Never returns null: an unset body reads as the empty string.
         */
        public String getBodyText() {
            return bodyText == null ? "" : bodyText;
        }

        public void setNoCache(boolean noCache) {
            this.noCache = noCache;
        }

        public boolean isNoCache() {
            return noCache;
        }

        public void setBodyText(String bodyText) {
            this.bodyText = bodyText;
        }

        /**
         * Created on first access so callers and buildCacheKey always get an object; an untouched
         * body is an empty JSON object.
         */
        public JSONObject getJsonBody() {
            if (jsonBody == null) {
                jsonBody = new JSONObject();
            }
            return jsonBody;
        }

        /**
         * JSONException from put is swallowed, so a rejected value is silently left out of the
         * body.
         */
        public void putJson(String key, Object value) {
            if (jsonBody == null) {
                jsonBody = new JSONObject();
            }

            try {
                jsonBody.put(key, value);
            } catch (JSONException e) {
            }
        }

        public Map<String, String> getRawParams() {
            return params;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        /**
         * The map kind is chosen on the first call only: a plain HashMap when the data type is 0
         * or 1000 and JSON parsing is on, else a URLParamMap with UTF-8. Set data type and parse
         * mode before the first addParam.
         */
        public void addParam(String name, String value) {

            if (params == null) {
                // Plain map for JSON-bodied requests, URL-encoding map otherwise
                if ((getDataType() == 1000 || getDataType() == 0)
                        && isJsonEnabled()) {
                    params = new HashMap<>();
                } else {
                    params = new URLParamMap(charset);
                }
            }
            params.put(name, value);
        }

        public int getLoadMode() {
            return loadMode;
        }

        public void setLoadMode(int loadMode) {
            this.loadMode = loadMode;
        }

        public StartCallback getStartListener() {
            return startCallback;
        }

        public StopCallback getStopListener() {
            return stopCallback;
        }

        public EndCallback getEndListener() {
            return endCallback;
        }

        public ErrorCallback getErrorListener() {
            return errorCallback;
        }

        public ReadyCallback getReadyCallback() {
            return readyCallback;
        }

        /**
         * One object may fill several slots at once, for example an AllCallbacks fills end, error,
         * progress and start. A later callback of the same kind replaces the earlier one.
         */
        public void addCallback(Listener callback) {

            if (callback instanceof ResultMarker) {
                // Any ResultMarker resets the page index from its default of 1 to 0.
                setPageIndex(0);
            }

            if (callback instanceof ErrorCallback) {
                this.errorCallback = (ErrorCallback) callback;
            }

            if (callback instanceof StartCallback) {
                this.startCallback = (StartCallback) callback;
            }

            if (callback instanceof StopCallback) {
                this.stopCallback = (StopCallback) callback;
            }

            if (callback instanceof ProgressCallback) {
                this.progressCallback = (ProgressCallback) callback;
            }

            if (callback instanceof EndCallback) {
                this.endCallback = (EndCallback) callback;
            }

            if (callback instanceof ReadyCallback) {
                this.readyCallback = (ReadyCallback) callback;
            }
            if (callback instanceof CompleteCallback) {
                this.completeCallback = (CompleteCallback) callback;
            }
        }

        /**
         * Calls the StartCallback slot (onStart). Each call* method is a no-op when its slot is
         * empty.
         */
        public void callStart() {
            if (startCallback != null) {
                startCallback.onStart();
            }
        }

        /**
         * Calls the StopCallback slot (onStop).
         */
        public void callStop() {
            if (stopCallback != null) {
                stopCallback.onStop();
            }
        }

        public void callEnd(HttpResponse response) {
            if (endCallback != null) {
                endCallback.onEnd(response);
            }
        }

        public void callError(HttpError error) {
            if (errorCallback != null) {
                errorCallback.onError(error);
            }
        }

        /**
         * Cancellation goes to the CompleteCallback slot's onCancel; nothing else in this class
         * fills that slot.
         */
        public void callCancel() {
            if (completeCallback != null) {
                completeCallback.onCancel();
            }
        }

        public void callProgress(int current, int total) {
            if (progressCallback != null) {
                progressCallback.onProgress(current, total);
            }
        }

        /**
         * Built once from the final URL and then reused, so later URL or body changes do not alter
         * it unless setCacheKey resets it. Returns null when no final URL is set or the URL has no
         * third '/'.
         */
        public String buildCacheKey() {
            if (cacheKey == null) {

                String url = getFinalUrl();
                if (url == null) {
                    return null;
                }

                // Skip past the scheme and host to the third '/'
                int index = 0;
                for (int i = 0; i < 3; i++) {
                    index = url.indexOf("/", index + 1);
                }
                if (index == -1) {
                    return null;
                }

                String keyUrl = getFinalUrl().substring(index);
                // Cuts from "&networkType=" to the end, so "/a?x=1&networkType=wifi&y=2" keys as
                // "/a?x=1". Everything after that parameter is dropped as well.
                int networkTypeIndex = keyUrl.indexOf("&networkType=");
                if (networkTypeIndex != -1) {
                    keyUrl = keyUrl.substring(0, networkTypeIndex);
                }

                // JSON requests add the body's text to the key, so the same path with different
                // bodies caches separately; the result goes through PasswordEncryptor.encrypt.
                if (isJsonEnabled()) {
                    cacheKey = PasswordEncryptor.encrypt(keyUrl + getJsonBody());
                } else {
                    cacheKey = PasswordEncryptor.encrypt(keyUrl);
                }

            }
            return cacheKey;
        }

        public void setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        public int getMaxCacheSize() {
            return maxCacheSize;
        }

        public void setMaxCacheSize(int maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
        }

        public boolean isJsonEnabled() {
            return jsonEnabled;
        }

        public void setParseJson(boolean jsonEnabled) {
            this.jsonEnabled = jsonEnabled;
        }

        public int getCacheTime() {
            return cacheTtl;
        }

        public void setCacheTtl(int cacheTtl) {
            this.cacheTtl = cacheTtl;
        }

        public void setForceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }

        public boolean isUseCookies() {
            return useCookie;
        }

        public void setUseCookies(boolean useCookie) {
            this.useCookie = useCookie;
        }

        public int getDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setCacheRead(boolean cacheRead) {
            this.cacheRead = cacheRead;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getCacheLevel() {
            return cacheLevel;
        }

        public ViewGroup getContainer() {
            return container;
        }

        public void setContainer(ViewGroup container) {
            this.container = container;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public boolean isFromCache() {
            return fromCache;
        }

        public boolean isReported() {
            return reported;
        }

        public void setId(int requestId) {
            this.requestId = requestId;
        }

        /**
         * Created on first access so callers can always put values into it.
         */
        public Map<String, Object> getResponseContext() {
            if (extras == null) {
                extras = new HashMap<>();
            }
            return extras;
        }

        public void setExtras(Map<String, Object> extras) {
            this.extras = extras;
        }

        public FileConfig getFileConfig() {
            return fileConfig;
        }

        public void setFileConfig(FileConfig fileConfig) {
            this.fileConfig = fileConfig;
        }
    }

    /**
     * Carries both transport and application failure details: an error kind from the constants
     * below, HTTP status, JSON code, retry count and the response, if one was set.
     */
    public static class HttpError extends Exception {
        private static final long serialVersionUID = 7786747359680769965L;
        public static final int EXCEPTION = 0;
        public static final int TIME_OUT = 1;
        public static final int RESPONSE_CODE = 2;
        public static final int JSON_CODE = 3;
        public static final int DATE_CODE = 4;
        public static final int NO_CACHE_ERROR = 10;

        public static final String EXCEPTION_MESSAGE_NO_CACHE = "no cache";
        public static final String EXCEPTION_MESSAGE_NO_READY = "no ready";
        public static final String EXCEPTION_MESSAGE_ATTESTATION_RSA = "attestation RSA";
        public static final String EXCEPTION_MESSAGE_ATTESTATION_WIFI = "attestation WIFI";

        public static final String VERIFY_STATUS_SUCCESS = "[0]";
        public static final String VERIFY_STATUS_OVERTIME = "[480]";
        public static final String VERIFY_STATUS_OVERCOUNT = "[481]";
        public static final String VERIFY_STATUS_UNKNOW = "[482]";

        public static final int NO_LOGIN_CODE = 33;

        public HttpError() {
        }

        /**
         * Stores the throwable in its own field, not as the Exception cause, so getCause stays
         * null and getMessage stays null until setMessage is called.
         */
        public HttpError(Throwable exception) {
            this.errorCode = EXCEPTION;
            this.exception = exception;
        }

        private int errorCode;
        private String message;
        private Throwable exception;
        private int responseCode;
        private int jsonCode;
        private String validDataErrorCode;
        private int times;
        private boolean noRetry;
        private HttpResponse httpResponse;

        public HttpResponse getHttpResponse() {
            return httpResponse;
        }

        public void setHttpResponse(HttpResponse httpResponse) {
            this.httpResponse = httpResponse;
        }

        public boolean isNoRetry() {
            return noRetry;
        }

        public void setNoRetry(boolean noRetry) {
            this.noRetry = noRetry;
        }

        public int getErrorCode() {
            return errorCode;
        }

        /**
         * Only EXCEPTION, TIME_OUT, RESPONSE_CODE and JSON_CODE have names; DATE_CODE,
         * NO_CACHE_ERROR and any other value print as "UNKNOWN".
         */
        public String getErrorCodeStr() {
            String result = "UNKNOWN";
            switch (errorCode) {
                case EXCEPTION:
                    result = "EXCEPTION";
                    break;
                case TIME_OUT:
                    result = "TIME_OUT";
                    break;
                case RESPONSE_CODE:
                    result = "RESPONSE_CODE";
                    break;
                case JSON_CODE:
                    result = "JSON_CODE";
                    break;
            }
            return result;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public int getJsonCode() {
            return jsonCode;
        }

        public void setJsonCode(int jsonCode) {
            this.jsonCode = jsonCode;
        }

        /**
         * Unset reads as the empty string rather than null.
         */
        public String getValidDataErrorCode() {
            return validDataErrorCode == null ? "" : validDataErrorCode;
        }

        public void setValidDataErrorCode(String validDataErrorCode) {
            this.validDataErrorCode = validDataErrorCode;
        }

        /**
         * Overrides Throwable's message with the field set by setMessage; the superclass message
         * is never set here.
         */
        @Override
        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Throwable getException() {
            return exception;
        }

        public void setException(Throwable exception) {
            this.exception = exception;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        @Override
        public String toString() {
            if (getException() != null) {
            }
            return "HttpError [errorCode=" + getErrorCodeStr() + ", exception=" + exception
                    + ", jsonCode=" + jsonCode + ", message=" + message + ", responseCode="
                    + responseCode + ", time=" + times + "]";
        }

    }

    public interface FinishListener {
        void onFinish();
    }

    public interface StartListener {
        void onStart();
    }

    /**
     * Inner class, not static, so each response needs an enclosing HttpGroup instance. It holds
     * whichever body form was produced: text, bytes, file, bitmap or parsed data.
     */
    public class HttpResponse {
        private File file;
        private long fileLength;
        private android.graphics.Bitmap bitmap;
        private boolean cache;
        private boolean success;
        private String message;
        private long timestamp;
        private Map<String, Object> extras;
        private String text;
        private byte[] bytes;
        private JSONObjectProxy jsonProxy;
        private Object data;
        public HttpResponse(Map<String, Object> extras) {
            this.extras = extras;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        private void clearBytes() {
            bytes = null;
        }
        public String getString() {
            return text;
        }

        public void setString(String text) {
            this.text = text;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        // Hands out the body bytes once and releases them
        public byte[] getInputData() {
            byte[] result = bytes;
            clearBytes();
            return result;
        }

        public void setInputData(byte[] bytes) {
            this.bytes = bytes;
        }

        public File getSaveFile() {
            return file;
        }

        public void setSaveFile(File file) {
            this.file = file;
        }

        public void setFileLength(long fileLength) {
            this.fileLength = fileLength;
        }

        public void setBitmap(android.graphics.Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public boolean isCache() {
            return cache;
        }

        public void setCache(boolean cache) {
            this.cache = cache;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Keeps the map passed to the constructor; when it was null, an empty map is created on
         * first access.
         */
        public Map<String, Object> getExtras() {
            if (extras == null) {
                extras = new HashMap<>();
            }
            return extras;
        }

        /**
         * Parses the text body on first call and caches the proxy. On a JSONException the error is
         * logged and null is returned, and the next call tries the parse again because nothing was
         * cached.
         */
        public JSONObjectProxy getJsonProxy() {
            if (jsonProxy == null) {
                try {
                    JSONObject json = new JSONObject(getString());
                    jsonProxy = new JSONObjectProxy(json);
                } catch (JSONException e) {
                    DebugLog.logError("", e.getMessage());
                }
            }
            return jsonProxy;
        }
    }

    /**
     * Handle to one started request. Cancelling it sets the flag, cancels queued requests with the
     * same tag and cancels the file request, if any.
     */
    public class RequestTask implements Cancelable {

        protected RequestParams params;
        private boolean cancelled;
        public HttpResponse response;
        private String tag;
        private JDFileRequest fileRequest;

        public RequestTask(RequestParams params) {
            this.params = params;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * The flag is set first, so isCancelled is already true while the queue and file request
         * are being cancelled. An empty tag skips the queue cancel, so only the flag and file
         * request take effect.
         */
        public void cancel() {
            cancelled = true;
            if (!TextUtils.isEmpty(tag)) {
                JDNetworkHelper.getGlobalJDRequestQueue().cancelByTag(tag);
            }
            if (fileRequest != null) {
                fileRequest.cancel();
            }
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setFileRequest(JDFileRequest fileRequest) {
            this.fileRequest = fileRequest;
        }


        public RequestParams getParams() {
            return params;
        }

        // Returns the cached file for this request, or null if none exists
        public File getCacheFile() {
            File file = null;

            String name = params.buildCacheKey();
            FileUtils.FileDirectory fd = null;
            // Data type 1000 files go under directory 5 or 2 by cacheEnabled, with ".json"; type
            // 5000 goes under directory 1 with ".image". Any other type gets no directory, and the
            // result is null.
            switch (params.getDataType()) {
                case 1000:
                    if (params.isCacheEnabled()) {
                        fd = FileUtils.getDirectory(5);
                    } else {
                        fd = FileUtils.getDirectory(2);
                    }
                    name += ".json";
                    break;
                case 5000:
                    fd = FileUtils.getDirectory(1);
                    name += ".image";
                    break;
            }
            if (fd != null) {
                fd.prepare();
                if (fd.getPath() != null) {
                    String path = fd.getPath() + File.separatorChar + name;
                    file = new File(path);
                    if (file.exists()) {
                        return file;
                    }
                }
                // Reached when the prepared directory has no path or the file does not exist; both
                // report null.
                file = null;
            }
            return file;
        }
    }

    public interface Cancelable {
        boolean isCancelled();
    }

    public interface RequestParamsMarker {
    }

    public interface Listener {
    }

    /**
     * One implementation fills the end, error, progress and start slots in a single addCallback
     * call.
     */
    public interface AllCallbacks extends EndCallback, ErrorCallback, ProgressCallback, StartCallback {
    }

    public interface ReadyCallbacks extends EndCallback, ErrorCallback, ReadyCallback {
    }

    /**
     * Marker that adds no methods; addCallback treats it like AllCallbacks but also resets the
     * page index to 0.
     */
    public interface ResultMarker extends AllCallbacks {
    }

    public interface StopCallback extends Listener {
        void onStop();
    }

    public interface StartCallback extends Listener {
        void onStart();
    }

    public interface ReadyCallback extends Listener {
        void onReady(RequestParamsMarker params);
    }

    public interface EndCallback extends Listener {
        void onEnd(HttpResponse response);
    }

    public interface ErrorCallback extends Listener {
        void onError(HttpError error);
    }

    public interface ProgressCallback extends Listener {
        void onProgress(int progress, int total);
    }

    /**
     * Its single method is the cancel notification, fired by callCancel.
     */
    public interface CompleteCallback extends Listener {
        void onCancel();
    }

    /**
     * AllCallbacks plus the cancel notification, so one addCallback call fills five slots.
     */
    public interface FullCallback extends AllCallbacks, CompleteCallback {
    }

}
