/*
 * Builds Volley string requests whose bodies are parsed into JSONObject and handed to an
 * IRequestCallBack. The two Create overloads that take a URL key or URLInfo resolve a URL and
 * method, then delegate to the string overload, which builds the StringRequest and its
 * RequestInfo. The anonymous request reads charsets, headers, cookie and token from that
 * RequestInfo when Volley calls it, so settings changed on the returned object before dispatch
 * still apply. It also gunzips responses and adds gzip, charset and cookie headers. Nothing here
 * adds the request to a queue; the caller does that with the returned RequestInfo.
 */
package com.dalvotia.commonmodule.service.base;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.dalvotia.common.util.Log;
import com.dalvotia.commonmodule.config.DalvotiaCookie;
import com.dalvotia.commonmodule.enums.RequestMethod;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequestManager implements IRequestFactory<JSONObject> {

	protected static final int BUFFERSIZE = 1024;
	/**
	 * Holds the RequestInfo from the latest successful string-overload Create call; each such call
	 * replaces it.
	 */
	protected RequestInfo mRequestInfo;
	private static final String LOG_TAG = JsonRequestManager.class.getSimpleName();

	@Override
	public RequestInfo Create(IRequestUrl urlType, final Map<String, Object> params, final IRequestCallBack<JSONObject> callBack) {
		if (urlType != null) {
			// Both URL parts are passed as null, so the URL and method come only from urlType and
			// params; a null result makes this overload return null.
			final URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(urlType, null, null, params);
			if (urlInfo != null) {
				return Create(urlInfo.getUrlString(), urlInfo.getMethod(), params, callBack);
			}
		}
		return null;
	}

	@Override
	public RequestInfo Create(URLInfo urlInfo, final Map<String, Object> params, final IRequestCallBack<JSONObject> callBack) {
		if (urlInfo == null) {
			return null;
		}
		return Create(urlInfo.getUrlString(), urlInfo.getMethod(), params, callBack);
	}

	@Override
	public RequestInfo Create(final String url, final RequestMethod method, final Map<String, Object> params, final IRequestCallBack<JSONObject> callBack) {
		// An empty URL or null method yields null instead of a request.
		if (!TextUtils.isEmpty(url) && method != null) {
			// Decided once here and captured, so the cookie rule in getRequestHeaders uses the
			// host check made at creation time.
			final boolean isDalvotiaRequest = NetRequestUtils.isDalvotiaRequest(url);

			final RequestInfo requestInfo = new RequestInfo();
			mRequestInfo = requestInfo;
			StringRequest request = new StringRequest(method.getValue(), url, new Response.Listener<String>() {

				@Override
				public void onResponse(String string) {
					if (string != null) {
						try {
							JSONObject jsonObj = new JSONObject(string);
							// The token is read when the response arrives, so a token set on the
							// returned RequestInfo after Create is the one reported.
							callBack.onResponse(requestInfo.getRequestToken(), jsonObj);
						} catch (JSONException e) {
							e.printStackTrace();
							// A body that is not a valid JSON object is reported as the shared
							// data error rather than a parse exception.
							callBack.onError(requestInfo.getRequestToken(), ErrorMsgUtil.getCommNetDataErrorMsg());
						}
					} else {
						callBack.onError(requestInfo.getRequestToken(), ErrorMsgUtil.getCommNetDataErrorMsg());
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					// ErrorDetail is attached only when Volley has a network response; failures
					// without one, such as no connection, reach the callback with a bare ErrorMsg.
					ErrorMsg errMsg = new ErrorMsg();
					if (arg0 != null && arg0.networkResponse != null) {
						ErrorDetail errorDetail = new ErrorDetail();
						errorDetail.data = arg0.networkResponse.data;
						errorDetail.headers = arg0.networkResponse.headers;
						errorDetail.networkTimeMs = arg0.networkResponse.networkTimeMs;
						errorDetail.notModified = arg0.networkResponse.notModified;
						errorDetail.statusCode = arg0.networkResponse.statusCode;
						errMsg.setErrorObject(errorDetail);
					}
					callBack.onError(requestInfo.getRequestToken(), errMsg);

				}
			}) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> paramsStr = null;

					// Method value 1 is Volley's POST, so only POST requests turn params into a
					// string form body; entries with null values are dropped, e.g. {a=1, b=null}
					// becomes {a=1}.
					if (method.getValue() == 1) {
						paramsStr = new HashMap<String, String>();
						try {
							for (Map.Entry<String, Object> entry : params.entrySet()) {
								String key = entry.getKey();
								Object val = entry.getValue();
								if (val != null) {
									String valStr = val.toString();
									paramsStr.put(key, valStr);
								}
							}
						} catch (Exception e) {
							Log.e(LOG_TAG, e.getMessage());
						}
					} else {
						paramsStr = super.getParams();
					}

					return paramsStr;
				}

				@Override
				protected String getParamsEncoding() {
					// Volley encodes the POST body with this charset, which defaults to gb2312 in
					// RequestInfo unless the caller changes it.
					return requestInfo.getRequestCharset();
				}

				@Override
				protected String getPostParamsEncoding() {
					return super.getPostParamsEncoding();
				}

				@Override
				protected Response<String> parseNetworkResponse(NetworkResponse response) {
					String parsed;
					try {
						byte[] ret = response.data;

						// Decompression happens only when Content-Encoding is exactly "gzip";
						// otherwise the raw bytes are decoded as is.
						if (response.headers.containsKey("Content-Encoding")) {
							if (response.headers.get("Content-Encoding").equals("gzip")) {
								// 如果是压缩模式，则用gzip进行解压
								ByteArrayInputStream is = new ByteArrayInputStream(response.data); // 创建
								// 一个输入流
								ByteArrayOutputStream os = new ByteArrayOutputStream(BUFFERSIZE); // 创建
								// 一个输出流
								GZIPInputStream gin = new GZIPInputStream(is); // 创建
								// 一个gzip解压器
								byte[] data = new byte[BUFFERSIZE]; // 创建一个缓冲区
								int count; // 实际读到的字节数
								while ((count = gin.read(data, 0, BUFFERSIZE)) != -1) {
									os.write(data, 0, count);
								}
								gin.close(); // 关闭gzip
								ret = os.toByteArray();
							}
						}
						// With no response charset set on RequestInfo, the charset comes from the
						// Content-Type header via Volley's parser.
						if (TextUtils.isEmpty(requestInfo.getResponseCharset())) {
							String chartSet = HttpHeaderParser.parseCharset(response.headers);

							parsed = new String(ret, chartSet);
						} else {
							parsed = new String(ret, requestInfo.getResponseCharset());
						}

					} catch (UnsupportedEncodingException e) {
						parsed = new String(response.data);
					} catch (IOException e) {
						e.printStackTrace();
						parsed = new String(response.data);
					}
					// Cache headers are still parsed, but request.setShouldCache(false) below
					// keeps the response out of Volley's cache.
					return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					return getRequestHeaders(super.getHeaders(), isDalvotiaRequest, requestInfo);

				}

			};
			// The request is attached after construction because the anonymous request above needs
			// the RequestInfo to exist first.
			mRequestInfo.setRequest(request);
			// 禁用缓存
			request.setShouldCache(false);
			return mRequestInfo;
		} else {
			return null;
		}

	}

	private Map<String, String> getRequestHeaders(Map<String, String> originalHeaders, Boolean isDalvotiaRequest, RequestInfo requestInfo) {
		// Builds a fresh map from Volley's own headers, then applies per-request headers, so those
		// override the defaults.
		Map<String, String> headMap = new HashMap<String, String>(originalHeaders);
		if (requestInfo.getHeaders() != null) {
			headMap.putAll(requestInfo.getHeaders());
		}

		// Set after the per-request headers, so these two values always win over any
		// caller-supplied Charset or Accept-Encoding.
		headMap.put("Charset", "UTF-8");
		headMap.put("Accept-Encoding", "gzip");

		// Without a per-request cookie, the shared custom cookie goes only to Dalvotia hosts; other
		// hosts get no Cookie header.
		if (requestInfo.getCookie() == null) {
			if (isDalvotiaRequest) {
				headMap.put("Cookie", DalvotiaCookie.getCustomCookie().toDalvotiaCookieString());
			}
		} else {
			// A per-request cookie is sent for every host and replaces any Cookie header taken
			// from the per-request headers.
			headMap.put("Cookie", requestInfo.getCookie().toDalvotiaCookieString());
		}

		return headMap;
	}
}
