/*
 * Runs HTTP requests for an HttpGroup by turning each RequestParams into a request on the global
 * JD network queue and feeding the network callbacks back into the params. startRequest numbers
 * the task and moves it to a background thread, which may consult a ready callback before dispatch
 * fills in a default type and priority. execute then runs on a dedicated thread or the shared
 * pool, builds the URL, and picks a string, verify-code or file request by type. ResponseHandler
 * subclasses turn each network result into an HttpResponse, re-queue failed attempts up to twice,
 * and call onAttemptDone after most outcomes.
 */
package com.jd.kepler.nativelib.common.impl;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.jd.framework.network.JDNetworkHelper;
import com.jd.framework.network.JDResponse;
import com.jd.framework.network.JDResponseListener;
import com.jd.framework.network.error.JDError;
import com.jd.framework.network.error.JDHttpsError;
import com.jd.framework.network.file.JDFileGuider;
import com.jd.framework.network.file.JDFileResponseListener;
import com.jd.framework.network.request.JDFileRequest;
import com.jd.framework.network.request.JDRequest;
import com.jd.framework.network.request.JDStringRequest;
import com.jd.framework.network.request.JDVerifyCodeRequest;
import com.jd.kepler.nativelib.common.thread.TaskThread;
import com.jd.kepler.nativelib.common.utils.FileConfig;
import com.jd.kepler.nativelib.common.utils.FileUtils;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.helper.JsStringUtil;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCouponListEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求执行器
 */
public class RequestExecutor extends HttpGroup {
	private static final String TAG = RequestExecutor.class.getSimpleName();
	/**
	 * 构造
	 * 
	 * @param requestState
	 *            请求状态
	 */
	public RequestExecutor(RequestState requestState) {
		super(requestState);
	}

	/**
	 * 开启网络请求任务
	 * 
	 * @param task
	 *            请求任务
	 */
	@Override
	protected void execute(final RequestTask task) {
		final RequestParams params = task.getParams();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// A task that already holds a response skips the network entirely and reports that
				// response straight to callEnd.
				HttpResponse cachedResponse = task.response;
				if (cachedResponse != null) {
					params.callEnd(cachedResponse);
					onAttemptDone();
				} else {
					// 设置请求默认参数
					HttpHelper.applyDefaults(task);
					// 添加默认效果监听
					RequestCacheHelper.attachCache(requestState, params);
					// 准备请求
					String url = params.getFinalUrl();
					// Falls back to the raw URL when no final URL has been built.
					if (TextUtils.isEmpty(url)) {
						url = params.getUrl();
					}
					// A GET sends its parameters in the query.
					if (!params.isPost()) {
						url = appendParams(url, params.getParams());
					}
					Class clazz = params.getClazz();

					// notifyStart fires only while the inherited retryLimit counter is below 1;
					// each execution then increments it, so later executions on this executor do
					// not announce a start again.
					if (retryLimit < 1) {
						notifyStart();
					}
					retryLimit++;

					// Types 1000 and 8000 both send a string request with the chosen method; 1000
					// post-processes and parses the body, while 8000 keeps it as received.
					if (params.getType() == 1000) {
						JDStringRequest request = null;
						if (params.isPost()) {
							request = new JDStringRequest(
									Request.Method.POST, url, null);
						} else {
							request = new JDStringRequest(
									Request.Method.GET, url, null);
						}

						ResponseHandler<String> responseHandler = new ResponseHandler<String>(
								params, task, request) {
							@Override
							public void handleResponse(
									HttpResponse httpResponse, JDResponse<String> response)
									throws Exception {
								// The body first goes through extractJsArgument, and the auth
								// check and Gson both work on that result.
								String backString = JsStringUtil.extractJsArgument(response.getData());

								httpResponse.setString(backString);

								// A response that starts an auth flow is reported as an error, not
								// parsed; the retry after a successful auth delivers the result.
								if (call.getParams().isNeedAuthCheck() && !HttpResponseTool
										.checkSucceed(this, backString,
												call.getParams()
														.getContext())) {
									throw new Exception("需要授权");
								}

								// With a target class, a null Gson result, for example from an
								// empty body, is a JSON_CODE error, except for
								// KeplerPdCouponListEntity, where the response is kept without
								// data.
								if (clazz != null) {
									Gson gson = new Gson();
									Object o = gson.fromJson(backString, clazz);
									if (o != null) {
										httpResponse.setData(o);
									}else {
										// 优惠券列表允许为空
										if (clazz != KeplerPdCouponListEntity.class ){
											HttpError error = new HttpError();
											error.setErrorCode(HttpError.JSON_CODE);
											error.setMessage("想序列化对象但是得不到对象！o==null");
											throw error;
										}
									}
								} else {
									// Without a target class the string is kept as it is, but an
									// empty one still counts as a JSON_CODE error.
									if (TextUtils.isEmpty(backString)) {
										HttpError error = new HttpError();
										error.setErrorCode(HttpError.JSON_CODE);
										error.setMessage("没有可用的序列化json数组！");
										throw error;
									}
								}
							}
						};

						// 发送请求
						sendRequest(task, params, url, request, responseHandler);
					} else if (params.getType() == 8000) {
						JDStringRequest request = null;
						if (params.isPost()) {
							request = new JDStringRequest(
									Request.Method.POST, url, null);
						} else {
							request = new JDStringRequest(
									Request.Method.GET, url, null);
						}

						ResponseHandler<String> handler = new ResponseHandler<String>(
								params, task, request) {
							@Override
							public void handleResponse(
									HttpResponse response, JDResponse<String> jdResponse)
									throws Exception {
								// Stores the body unchanged; this type gets no auth check and no
								// parsing.
								response.setString(jdResponse.getData());


							}
						};

						// 发送请求
						sendRequest(task, params, url, request, handler);
					} else if (params.getType() == 5000) {
						JDVerifyCodeRequest request = null;
						if (params.isPost()) {
							request = new JDVerifyCodeRequest(
									Request.Method.POST, url);
						} else {
							request = new JDVerifyCodeRequest(
									Request.Method.GET, url);
						}
						// Type 5000 receives raw bytes; what is decoded or saved depends on the
						// needBitmap and needSaveFile flags and on whether the bytes came from
						// cache.
						ResponseHandler<byte[]> handler = new ResponseHandler<byte[]>(params, task, request) {
							@Override
							public void handleResponse(HttpResponse httpResponse, JDResponse<byte[]> response)
									throws Exception {
								httpResponse.setInputData(response.getData());

								if (response.isCache()) {
									if (requestConfig.isNeedBitmap()) {
										// 输出decode图片
										httpResponse.setBitmap(FileUtils.decodeBitmap(response.getData()));
									}

									if (requestConfig.isNeedSaveFile()) {

										// A cached response reuses the task's cache file when it
										// has one, so the bytes are written to disk only when no
										// file is known.
										File cacheFile = call.getCacheFile();
										if (cacheFile != null) {
											httpResponse.setSaveFile(cacheFile);
											httpResponse.setFileLength(cacheFile.length());
										} else {
											saveToCache(httpResponse);
										}
									}
								} else if (requestConfig.isNeedSaveFile()) {
									// For fresh bytes a bitmap is produced only inside
									// saveToCache, so needBitmap without needSaveFile leaves it
									// unset.
									saveToCache(httpResponse);
								}
							}

							@Override
							public void onEnd(final JDResponse<byte[]> response) {
								// The JD-Code header is checked before any handling; a rejected
								// code goes straight to callError, skipping the retry in
								// handleError and the onAttemptDone call.
								try {
									checkJdCode(response.getHeaders());
								} catch (HttpError error) {
									requestConfig.callError(error);
									return;
								}

								super.onEnd(response);
							}

							// Writes the bytes to file directory 1 under the request's cache key
							// plus ".image"; if the directory is missing or the write fails, the
							// response is left without a file.
							private void saveToCache(HttpResponse httpResponse) {
								FileUtils.FileDirectory fileDir = FileUtils
										.getDirectory(1);

								if (fileDir != null) {
									String cacheKey = requestConfig
											.buildCacheKey() + ".image";
									if (httpResponse != null && FileUtils.saveToDirectory(
											fileDir, cacheKey,
											httpResponse.getInputData(),
											1)) {
										File cacheFile = new File(
												fileDir.getDir(), cacheKey);

										if (requestConfig.isNeedBitmap()) {
											httpResponse.setBitmap(FileUtils
													.decodeFile(cacheFile));
										}
										httpResponse.setSaveFile(cacheFile);
										httpResponse.setFileLength(cacheFile.length());
									}
								}
							}
						};

						// 发送请求
						sendRequest(task, params, url, request, handler);
					} else if (params.getType() == 500) {
						// Type 500 downloads to a file; FileResponseListener also forwards
						// progress and pause events.
						JDFileRequest request = new JDFileRequest(url);
						FileResponseListener responseHandler = new FileResponseListener(
								params, task, request);
						sendFileRequest(task, params, request, responseHandler);
					}
				}

			}
		};
		// Top-priority tasks get their own new thread; all others go to the shared pool with their
		// priority value.
		if (task.getParams().isTopPriority()) {
			Thread thread = new Thread(runnable);
			thread.setName("HttpGroup_isTopPriority");
			thread.start();
		} else {
			TaskThread.getSharedPool().execute(runnable,
					task.getParams().getPriority());
		}

	}

	/**
	 * 发送请求
	 */
	@Override
	public RequestTask startRequest(RequestParams params) {
		// Returns the task at once while readiness and dispatch happen on a new thread; the task's
		// id is the incremented requestCounter.
		requestCounter++;
		final RequestParams fparams = params;
		params.setId(requestCounter);
		final RequestTask task = new RequestTask(params);
		final ReadyCallback ready = params.getReadyCallback();
		new Thread() {
			@Override
			public void run() {
				setName("HttpGroup_add_" + requestCounter);
				// A ready callback may prepare or veto the params; if isReady is false afterwards,
				// this call does not dispatch the task and reports a NO_READY error instead.
				if (ready != null) {
					ready.onReady(fparams);
					if (fparams.isReady()) {
						dispatch(task);
					} else {
						HttpError noReadyError = new HttpError(new Exception(
								HttpError.EXCEPTION_MESSAGE_NO_READY));
						fparams.callError(noReadyError);
					}
				} else {
					dispatch(task);
				}

			}
		}.start();
		// lastCall is set before the background thread may have dispatched, so it holds the most
		// recently started task, not the most recently sent one.
		lastCall = task;
		return lastCall;

	}

	/**
	 * 分发请求
	 */
	private void dispatch(final RequestTask task) {
		RequestParams params = task.getParams();

		// Type 0 means unset and takes the executor's defaultMode. An unset priority copies the
		// type for 500, 1000 and 5000; for example, type 5000 gets priority 5000, which toPriority
		// maps to HIGH, while other types keep priority 0.
		if (params.getType() == 0) {
			params.setType(defaultMode);
		}
		if (params.getPriority() == 0) {
			switch (params.getType()) {
			case 500:
				params.setPriority(500);
				break;
			case 1000:
				params.setPriority(1000);
				break;
			case 5000:
				params.setPriority(5000);
				break;
			default:
				break;
			}
		}
		execute(task);

	}

	/**
	 * 文件请求
	 */
	private void sendFileRequest(RequestTask task, RequestParams params,
			JDFileRequest request, JDResponseListener listener) {
		// The listener must implement JDFileResponseListener, as FileResponseListener does, or
		// this cast fails. Save location, breakpoint resume from the start position, timeout and
		// retry count come from params, and the request is recorded on the task before it is
		// queued.
		request.setResponseListener((JDFileResponseListener) listener);
		request.setSavePath(buildFileGuider(params.getFileConfig()));
		request.setBreakpointTransmission(params.isBreakpointTransmission());
		request.setTimeoutMs(params.getTimeout());
		request.setStartPosBreakpointTransmission(params
				.getStartPosition());
		task.setFileRequest(request);
		request.setMaxNumRetries(params.getRetryCount());
		request.setUseDomainName(!HttpHelper.useIp);

		JDNetworkHelper.getGlobalJDRequestQueue().add(request);
	}

	/**
	 * 发送请求
	 */
	private <T> void sendRequest(RequestTask task, RequestParams params,
			String url, JDRequest<T> request, JDResponseListener listener) {
		// For type 5000 only, counts consecutive sends of the same URL, resetting to 0 on a new
		// URL. So the first 11 identical requests in a row pass, and the 12th, with a count of 11,
		// fails through the listener's onError without being configured or queued.
		if (5000 - params.getType() == 0) {
			if (url.equals(lastUrl)) {
				sameUrlCount++;
			} else {
				sameUrlCount = 0;
			}
			lastUrl = url;
			// 同一图片地址连续请求过多时直接报错
			if (sameUrlCount > 10) {
				Map<String, String> extra = new HashMap<String, String>();
				extra.put("function", "duplicatePic");
				extra.put("url", url);
				extra.put("postData", "");
				extra.put("httpResp", "0");
				extra.put("errCode", "0");
				extra.put("verifyCode", "");
				extra.put("exception", "");
				extra.put("errType", "1");
				JDError error = new JDError(new Exception("duplicatePic : "
						+ url));
				listener.onError(error);
				return;
			}
		}

		request.setResponseListener(listener);
		request.setUseCookies(params.isUseCookies());
		request.setParams(params.getParams());
		// Cache mode, cache key, retries, timeout and priority are translated from params before
		// queueing; a cache time is set only when it is positive, so 0 leaves it unset here.
		request.setCacheModel(toCacheModel(params.getCacheMode()));

		if (params.getCacheTime() > 0) {
			request.setCacheTime(params.getCacheTime());
		}
		request.setCacheKey(params.buildCacheKey());
		request.setMaxNumRetries(params.getRetryCount());
		request.setTimeoutMs(params.getTimeout());
		request.setPriority(toPriority(params.getPriority()));
		request.setUseDomainName(!HttpHelper.useIp);
		request.setHeader(params.getHeaders());

		task.setTag(request.getTag());

		JDNetworkHelper.getGlobalJDRequestQueue().add(request);

	}

	/**
	 * 过滤转换
	 * 
	 * @param level
	 *            请求优先级
	 */
	private JDRequest.Priority toPriority(int level) {
		// Maps priority values to queue priorities: 1000 to NORMAL, 500 to LOW and 5000 to HIGH;
		// any other value yields null, which sendRequest passes to setPriority as is.
		JDRequest.Priority priority = null;
		switch (level) {
		case 1000:
			priority = JDRequest.Priority.NORMAL;
			break;
		case 500:
			priority = JDRequest.Priority.LOW;
			break;
		case 5000:
			priority = JDRequest.Priority.HIGH;
			break;
		default:
			break;
		}

		return priority;
	}

	/**
	 * HTTPS错误时直接回调错误，不重试
	 */
	private void handleFailure(final RequestParams requestParams, Throwable cause) {
		// Wraps the cause in an HttpError and reports it at once, bypassing the retry count in
		// ResponseHandler.handleError.
		requestParams.callError(new HttpError(new Exception(cause)));
		onAttemptDone();
	}

	/**
	 * Translates the params cache mode into the network library's model: 1 to 2, 2 to 3, 3 to 4, 4
	 * to 1, and anything else to 0.
	 */
	private int toCacheModel(int model) {
		int cacheModel = 0;

		switch (model) {
		case 1:
			cacheModel = 2;
			break;
		case 2:
			cacheModel = 3;
			break;
		case 3:
			cacheModel = 4;
			break;
		case 4:
			cacheModel = 1;
			break;
		default:
			break;
		}

		return cacheModel;
	}

	private JDFileGuider buildFileGuider(FileConfig fileConfig) {
		JDFileGuider guider = new JDFileGuider();
		guider.setAvailableSize(fileConfig.getAvailableSize());
		guider.setChildDirName(fileConfig.getChildDirName());
		guider.setFileName(fileConfig.getFileName());
		guider.setImmutable(fileConfig.isImmutable());
		guider.setInternalType(fileConfig.getInternalType());
		guider.setMode(fileConfig.getMode());
		// Space 1 is kept; 2 and every other value become 2.
		switch (fileConfig.getSpace()) {
		case 1:
			guider.setSpace(1);
			break;
		case 2:
			guider.setSpace(2);
			break;
		default:
			guider.setSpace(2);
			break;
		}
		guider.setTotalSize(fileConfig.getTotalSize());
		return guider;
	}

	/**
	 * Handler for type 500 file downloads; the downloaded file itself becomes the response's save
	 * file.
	 */
	class FileResponseListener extends ResponseHandler<File> implements
			JDFileResponseListener<File> {

		public FileResponseListener(RequestParams requestConfig,
				RequestTask call, JDRequest<File> request) {
			super(requestConfig, call, request);
		}

		@Override
		public void onPause() {
			// A paused download is reported to the params as a cancel.
			requestConfig.callCancel();
		}

		@Override
		public void onProgress(int totalSize, int currentSize) {
			requestConfig.callProgress(totalSize, currentSize);
		}

		@Override
		protected void handleResponse(HttpResponse httpResponse,
				JDResponse<File> response) {
			httpResponse.setSaveFile(response.getData());

		}

	}

	private void checkJdCode(Map<String, String> headers) throws HttpError {
		// Looks up the header in two spellings and brackets the value, so a code X becomes "[X]",
		// before comparing it with HttpError's status constants.
		String jdCode = headers.get("JD-Code");
		if (jdCode == null) {
			jdCode = headers.get("jd-code");
		}

		if (jdCode != null) {
			jdCode = "[" + jdCode + "]";
			if (!HttpError.VERIFY_STATUS_SUCCESS.equals(jdCode)) {
				// Only the over-count, over-time and unknown statuses throw, as a RESPONSE_CODE
				// error carrying the bracketed code; a missing header or any other value passes.
				if (HttpError.VERIFY_STATUS_OVERCOUNT.equals(jdCode) || HttpError.VERIFY_STATUS_OVERTIME.equals(jdCode) || HttpError.VERIFY_STATUS_UNKNOW.equals(jdCode)) {
					HttpError validDataError = new HttpError();
					validDataError.setErrorCode(HttpError.RESPONSE_CODE);
					validDataError.setValidDataErrorCode(jdCode);
					throw validDataError;
				}
			}
		}
	}

	/**
	 * 封装处理请求回来数据
	 */
	public abstract class ResponseHandler<T> implements JDResponseListener<T> {

		/**
		 * Params that receive every callback for this request.
		 */
		protected HttpGroup.RequestParams requestConfig;
		/**
		 * Set once handleError has re-queued the request, so onStart does not call callStart again
		 * for the repeat attempt.
		 */
		protected boolean retried = false;
		/**
		 * Count of re-queues done by handleError for this handler; capped at 2.
		 */
		private int retries = 0;
		protected HttpGroup.RequestTask call;
		protected JDRequest<T> request;

		public ResponseHandler(HttpGroup.RequestParams requestConfig, HttpGroup.RequestTask call,
				JDRequest<T> request) {
			this.requestConfig = requestConfig;
			this.call = call;
			this.request = request;
		}

		@Override
		public void onStart() {
			if (!retried) {
				requestConfig.callStart();
			}
		}

		@Override
		public void onCancel() {
			// A cancel is reported as callStop.
			requestConfig.callStop();
		}

		@Override
		public void onError(JDError error) {
			// HTTPS errors go to handleFailure, which reports them without a retry.
			if (error instanceof JDHttpsError) {
				handleFailure(requestConfig, error.getCause());
			} else {
				HttpError httpError = new HttpError(error);
				handleError(httpError);
			}
		}

		@Override
		public void onEnd(JDResponse<T> response) {
			HttpResponse httpResponse = new HttpResponse(
					requestConfig.getResponseContext());
			// Records whether the result came from the cache before the subclass handles it.
			httpResponse.setCache(response.isCache());

			try {
				// An HttpError from handling goes to handleError. Any other exception is logged
				// and reported through callError; callEnd is not called.
				handleResponse(httpResponse, response);
			} catch (Exception e) {
				DebugLog.logError(TAG," handleResponse出错 请求 " + requestConfig.getFinalUrl() + " 时，出现"+e.getMessage());
				if (e instanceof HttpError) {
					handleError((HttpError) e);
				} else {
					requestConfig.callError(new HttpError(e));
					onAttemptDone();
				}
				return;
			}
			requestConfig.callEnd(httpResponse);
			onAttemptDone();
		}

		/**
		 * Re-queues the same request object, as HttpResponseTool does after a successful
		 * authorization; it leaves the retry count and the retried flag unchanged.
		 */
		public void retry() {
			JDNetworkHelper.getGlobalJDRequestQueue().add(request);
		}

		protected void handleError(HttpError httpError) {
			// Re-queues up to twice per request, then reports the error. onAttemptDone runs in
			// both cases.
			if (retries < 2) {
				retries++;
				retried = true;
				JDNetworkHelper.getGlobalJDRequestQueue().add(request);
			} else {
				requestConfig.callError(httpError);
			}
			onAttemptDone();
		}

		/**
		 * 处理网络请求返回的结果
		 * 
		 * @param response
		 *            http请求响应
		 * @param jDResponse
		 *            jd请求响应
		 */
		protected abstract void handleResponse(HttpResponse response,
				JDResponse<T> jDResponse) throws Exception;

	}
}
