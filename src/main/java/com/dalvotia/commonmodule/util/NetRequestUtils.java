/*
 * Builds request URLs from a JSON URL config and runs Volley requests through one shared queue.
 * createRequestUrlInfo looks up an entry by the request type's value, may swap the host's first
 * label for a prefix, then appends extra text, the common app parameters and, for GET only, the
 * caller's parameters, and pairs the URL with its method. startRequest needs initQueue to have
 * run, reports start and failure through the callback, and sets a retry policy before queuing.
 */
package com.dalvotia.commonmodule.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.NetWorkUtils;
import com.dalvotia.app.update.DeviceInfo;
import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;
import com.dalvotia.commonmodule.enums.RequestMethod;
import com.dalvotia.commonmodule.service.base.IRequestUrl;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.URLInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class NetRequestUtils {
    private static final String REQUEST_CHARSET = "gb2312";
    private static final String LOG_TAG = NetRequestUtils.class.getSimpleName();

    /**
     * Matches an http or https URL whose host, after any dotted subdomains, reaches shop, mall or
     * store followed by ".example".
     */
    public static final String DALVOTIA_PATTERN = "https?:\\/\\/([0-9a-zA-Z\\.]+\\.)?(shop|mall|store)\\.example";

    /**
     * Created once by initQueue from the first context passed in and shared by every request after
     * that.
     */
    private static RequestQueue mRequestQueue;

    public static void initQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * The shorter overloads all funnel into the four-argument version, passing null for whatever
     * they omit.
     */
    public static URLInfo createRequestUrlInfo(IRequestUrl urlType) {
        return createRequestUrlInfo(urlType, null);
    }

    public static URLInfo createRequestUrlInfo(IRequestUrl urlType, String appendInfo) {
        return createRequestUrlInfo(urlType, appendInfo, null, null);
    }

    public static URLInfo createRequestUrlInfo(IRequestUrl urlType, String appendInfo, Map<String, Object> params) {
        return createRequestUrlInfo(urlType, appendInfo, null, params);
    }

    public static URLInfo createRequestUrlInfo(IRequestUrl urlType, String appendInfo, String strHack) {
        return createRequestUrlInfo(urlType, appendInfo, strHack, null);
    }

    /**
     * Returns null when the type is null, the config or its entry is missing, the entry sets
     * "enable" to false, or its "url" or "method" is empty; an absent "enable" counts as true.
     */
    public static URLInfo createRequestUrlInfo(IRequestUrl urlType, String appendInfo, String strHack, Map<String, Object> params) {
        URLInfo urlInfo = null;
        if (urlType != null) {
            JSONObject urlConfig = DalvotiaServiceConfig.getUrlConfig();
            if (urlConfig != null) {
                JSONObject pObject = urlConfig.optJSONObject(urlType.getValue());
                if (pObject != null) {
                    boolean bEnable = pObject.optBoolean("enable", true);
                    if (bEnable) {
                        String strUrl = pObject.optString("url");
                        String strMethod = pObject.optString("method");
                        if (!TextUtils.isEmpty(strUrl) && !TextUtils.isEmpty(strMethod)) {
                            if (!TextUtils.isEmpty(strHack)) {
                                //保留原有协议，仅替换域名
                                int nStart = strUrl.indexOf("://") + "://".length();
                                int nOffset = strUrl.indexOf("/", nStart);
                                String strHost = strUrl.substring(0, nOffset).toLowerCase(Locale.getDefault());
                                String strScheme = strHost.substring(0, nStart);
                                String strHostName = strHost.substring(nStart);
                                // The two hosts listed keep their URL unchanged even when a prefix
                                // is given.
                                if (!strHostName.equals("st.storehub.example")
                                        && !strHostName.equals("pay.shopone.example")) {
                                    int nPos = strUrl.indexOf(".", nStart);
                                    String strModule = strUrl.substring(nStart, nPos);
                                    String strInfo = strUrl.substring(nOffset);
                                    strHost = strScheme + strHostName.replaceFirst(strModule, new StringBuilder().append(strHack).append(".m").toString());
                                    strUrl = new StringBuilder().append(strHost).append("/").append(strModule).append(strInfo).toString();
                                }
                            }
                            // appendInfo is added raw, ahead of any query string, so it can extend
                            // the path.
                            StringBuffer urlBuffer = new StringBuffer(strUrl);
                            if (!TextUtils.isEmpty(appendInfo)) {
                                urlBuffer.append(appendInfo);
                            }

                            // Every URL gets the common parameters; exAppTag is included only when
                            // a token is set, and appVersion is read using the service config's
                            // stored context.
                            HashMap<String, Object> commonParams = new HashMap<>();
                            String token = DalvotiaServiceConfig.getToken();
                            if (!TextUtils.isEmpty(token)) {
                                commonParams.put("exAppTag", token);
                            }
                            commonParams.put("appSource", "android");
                            commonParams.put("appVersion", DeviceInfo.getVersionCode(DalvotiaServiceConfig.mContext));
                            combineParamToUrl(urlBuffer, commonParams);

                            RequestMethod method = getMethod(strMethod);
                            // POST parameters are not put in the URL here; getMethod returns null
                            // for anything other than get or post, and that null is stored in the
                            // URLInfo as is.
                            if (method == RequestMethod.GET && params != null) {
                                combineParamToUrl(urlBuffer, params);
                            }
                            urlInfo = new URLInfo(urlBuffer.toString(), method);
                        }
                    }
                }
            }
        }
        return urlInfo;
    }

    public static boolean startRequest(RequestInfo requestInfo, final IServiceCallBack serviceCallBack) {
        boolean bSuc = false;
        if (requestInfo != null && requestInfo.getRequest() != null) {
            if (serviceCallBack != null) {
                // onStart fires before the connectivity check, so a callback can receive onStart
                // followed at once by onFail.
                serviceCallBack.onStart(requestInfo.getRequestToken());
            }
            // With no connection the request is never queued, the shared network error is
            // reported, and false is returned.
            if ("disconnect".equals(NetWorkUtils.getNetWorkType(DalvotiaServiceConfig.mContext))) {
                if (serviceCallBack != null) {
                    serviceCallBack.onFail(requestInfo.getRequestToken(), ErrorMsgUtil.getCommonNetErrorMsg());
                }
            } else {
                try {
                    Log.d("request start======>", "requestToken is==>" + requestInfo.getRequestToken());
                    // Volley's DefaultRetryPolicy with a backoff multiplier of 1 adds the current
                    // timeout to itself on each retry, so 10000 ms becomes 20000 ms, then 40000
                    // ms.
                    RetryPolicy retryPolicy = new DefaultRetryPolicy(requestInfo.getTimeOut(),requestInfo.getRetryTimes(),1f);
                    requestInfo.getRequest().setRetryPolicy(retryPolicy);
                    // If initQueue has not run, the queue is null and this add throws; the catch
                    // turns that into onFail with the network error.
                    mRequestQueue.add(requestInfo.getRequest());
                } catch (Exception e) {
                    if (serviceCallBack != null) {
                        serviceCallBack.onFail(requestInfo.getRequestToken(), ErrorMsgUtil.getCommonNetErrorMsg());
                    }
                }
                bSuc = true;
            }
        }
        return bSuc;
    }


    public static boolean startJsonRequest(URLInfo urlInfo) {
        boolean bRet = false;

        return bRet;
    }

    public static boolean cancelRequest(RequestInfo requestInfo) {
        boolean bSuc = false;
        if (requestInfo != null && requestInfo.getRequest() != null) {
            // Cancelling goes straight to the Volley request; true means a request was present,
            // not that it was still running.
            requestInfo.getRequest().cancel();
            bSuc = true;
        }
        return bSuc;
    }

    private static RequestMethod getMethod(String strMethod) {
        RequestMethod method = null;
        if (strMethod.equalsIgnoreCase("get")) {
            method = RequestMethod.GET;
        } else if (strMethod.equalsIgnoreCase("post")) {
            method = RequestMethod.POST;
        }
        return method;
    }

    /**
     * 判断是否是本站请求
     *
     * @param requestUrl
     * @return
     */
    public static boolean isDalvotiaRequest(String requestUrl) {
        // find() matches anywhere in the string, so a URL that merely contains such a host also
        // counts; the pattern is compiled on each call.
        Pattern pattern = Pattern.compile(DALVOTIA_PATTERN);
        Matcher matcher = pattern.matcher(requestUrl);
        return matcher.find();
    }

    private static void combineParamToUrl(StringBuffer urlBuffer, Map<String, Object> params) {
        if (urlBuffer == null) {
            urlBuffer = new StringBuffer();
        }

        boolean hasParamBefore = (urlBuffer.indexOf("?") > 0) ? true : false;
        String s = hasParamBefore ? "&" : "?";

        Log.d("RequestUtils", "-------------- param start ---------------------------");
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object val = entry.getValue();
                // Entries with null values are skipped; keys and values are URL-encoded as gb2312,
                // and a HashMap gives no fixed order for the pairs.
                if (val != null) {
                    String valStr = val.toString();
                    urlBuffer.append(s);
                    urlBuffer.append(URLEncoder.encode(key, REQUEST_CHARSET));
                    urlBuffer.append("=");
                    urlBuffer.append(URLEncoder.encode(valStr, REQUEST_CHARSET));
                    s = "&";
                    Log.d("RequestUtils", key + " : " + val);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding failure stops the loop partway and is only logged, leaving the pairs
            // added so far in the buffer.
            Log.e(LOG_TAG, e.getMessage());
        }
        Log.d("RequestUtils", "-------------- param end ---------------------------");
    }

}
