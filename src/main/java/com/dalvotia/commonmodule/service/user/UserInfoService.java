/*
 * Builds request descriptors for user-account endpoints: profile, profile update, points, point
 * and balance flows, login status, phone binding, SMS code and image code. Each method wraps the
 * caller's IServiceCallBack in an IRequestCallBack and hands parameters plus that wrapper to a new
 * JsonRequestManager, returning the resulting RequestInfo. Parameters travel either as a map
 * (built by hand or by BeanToMap from a bean) or as a query string given to
 * NetRequestUtils.createRequestUrlInfo with a null map. Only getUserInfo and getUserPoint read the
 * "errno" field themselves; the other methods pass the raw response through. A null return means
 * no request was built.
 */
package com.dalvotia.commonmodule.service.user;

import android.text.TextUtils;

import com.dalvotia.common.util.BeanToMap;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.userinfo.UserModel;
import com.dalvotia.commonmodule.model.userinfo.UserPointModel;
import com.dalvotia.commonmodule.parser.userinfo.UserPointParser;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IRequestFactory;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.URLInfo;
import com.dalvotia.commonmodule.service.bean.user.BalanceFlowBean;
import com.dalvotia.commonmodule.service.bean.user.BindPhoneBean;
import com.dalvotia.commonmodule.service.bean.user.PointFlowBean;
import com.dalvotia.commonmodule.service.bean.user.SmsCodeBean;
import com.dalvotia.commonmodule.service.bean.user.UpdateUserInfoBean;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoService extends BaseService
{

	/**
	 * Fetches a user's profile and reports a parsed UserModel. Without a callback there is nowhere
	 * to deliver the result, so null is returned and nothing is built.
	 */
	public static RequestInfo getUserInfo(Long uid,
			final IServiceCallBack<UserModel> callBack)
	{
		RequestInfo info = null;
		if (callBack == null)
		{
			return null;
		}

		IRequestCallBack<JSONObject> iCallBack = new IRequestCallBack<JSONObject>()
		{
			@Override
			public void onResponse(int token, JSONObject result)
			{

				try
				{
					// A response with no "errno" key throws JSONException here and is reported as
					// a parse error. A null result falls through to the generic Exception branch.
					int errno = result.getInt("errno");
					// Code 500 is treated as "not logged in"; any other non-zero code is a generic
					// data error; only 0 reaches parsing of the "data" object.
					if (errno == 500)
					{
						callBack.onFail(token, ErrorMsgUtil.getNotLoginErrorMsg());
					} else if (errno != 0)
					{
						callBack.onFail(token,
								ErrorMsgUtil.getCommNetDataErrorMsg());
					} else
					{
						UserModel userModel = new UserModel();
						userModel.parse(result.getJSONObject("data"));
						callBack.onSuccess(token, userModel);
					}
				} catch (JSONException e)
				{
					callBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e)
				{
					callBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}

			}

			@Override
			public void onError(int token, ErrorMsg errMsg)
			{
				callBack.onFail(token, errMsg);
			}

		};

		Map<String, Object> params = new HashMap<String, Object>();
		// The uid is sent as text; a null Long becomes the string "null" through
		// String.valueOf(Object).
		params.put("uid", String.valueOf(uid));

		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		info = jsonRequest.Create(RequestUrlType.URL_MB_USER_PROFILE, params,
				iCallBack);
		return info;
	}

	/**
	 * Sends the bean's fields as the update parameters. Success is reported for any response that
	 * arrives, with the whole JSON body as a string, so the caller must inspect errno itself.
	 */
	public static RequestInfo updateUserInfo(UpdateUserInfoBean updateUserInfoBean,
			final IServiceCallBack<String> serviceCallBack)
	{

		RequestInfo info = null;
		IRequestCallBack<JSONObject> iCallBack = new IRequestCallBack<JSONObject>()
		{
			@Override
			public void onResponse(int token, JSONObject result)
			{
				serviceCallBack.onSuccess(token, result.toString());
			}

			@Override
			public void onError(int token, ErrorMsg errMsg)
			{
				serviceCallBack.onFail(token, errMsg);
			}
		};

		// BeanToMap returning null aborts the call before any request is created.
		Map<String, Object> params = BeanToMap.transBean2Map(updateUserInfoBean);
		if (params == null)
		{
			return null;
		}

		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		info = jsonRequest.Create(RequestUrlType.URL_USERINFO_UPDATE, params,
				iCallBack);

		return info;
	}

	/**
	 * @param amt
	 *            订单金额
	 * */
	public static RequestInfo getUserPoint(double amt,
			final IServiceCallBack<UserPointModel> serviceCallBack)
	{
		// Same errno mapping as getUserInfo, except that code 500 also clears the stored account
		// before reporting the login failure.
		IRequestCallBack<JSONObject> iCallBack = new IRequestCallBack<JSONObject>()
		{
			@Override
			public void onResponse(int token, JSONObject result)
			{
				try
				{
					int errno = result.getInt("errno");
					if (errno == 500)
					{
						LoginUtils.clearAccount();
						serviceCallBack.onFail(token, ErrorMsgUtil.getNotLoginErrorMsg());
					} else if (errno != 0)
					{
						serviceCallBack.onFail(token,
								ErrorMsgUtil.getCommNetDataErrorMsg());

					} else
					{
						// The whole response, not just "data", is handed to UserPointParser.
						UserPointParser mParser = new UserPointParser();
						serviceCallBack.onSuccess(token, mParser.parse(result));
					}
				} catch (JSONException e)
				{
					serviceCallBack.onFail(token,
							ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e)
				{
					serviceCallBack.onFail(token,
							ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg)
			{
				serviceCallBack.onFail(token, errMsg);
			}
		};

		// The uid comes from the current login rather than a parameter.
		long uid = LoginUtils.getLoginUid();
		StringBuilder argsb = new StringBuilder();
		// Builds "uid&amt=amount" for the URL; for uid 42 and amt 19.5 the string is
		// "42&amt=19.5", and 20 is appended as "20.0" because amt is a double.
		argsb.append(uid).append("&amt=").append(amt);

		URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(
				RequestUrlType.URL_GET_USER_CAN_USE_POINT, argsb.toString());
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		// The arguments already sit in urlInfo, so no parameter map is passed.
		RequestInfo info = jsonRequest.Create(urlInfo, null, iCallBack);
		return info;
	}

	/**
	 * Requests the point history described by the bean and passes the raw JSON response through
	 * unchecked.
	 */
	public static RequestInfo getUserPointFlow(PointFlowBean pointFlowBean,
			final IServiceCallBack<JSONObject> serviceCallBack)
	{
		IRequestCallBack<JSONObject> iCallBack = new IRequestCallBack<JSONObject>()
		{
			@Override
			public void onResponse(int token, JSONObject result)
			{
				serviceCallBack.onSuccess(token, result);
			}

			@Override
			public void onError(int token, ErrorMsg errMsg)
			{
				serviceCallBack.onFail(token, errMsg);
			}
		};
		RequestInfo info = null;
		Map<String, Object> params = BeanToMap.transBean2Map(pointFlowBean);
		if (params == null)
		{
			return null;
		}
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		info = jsonRequest.Create(RequestUrlType.URL_MB_USER_POINTS, params,
				iCallBack);

		return info;
	}

	/**
	 * Requests the balance history described by the bean; the raw JSON response is passed through,
	 * as for the point flow.
	 */
	public static RequestInfo getUserBalanceFlow(BalanceFlowBean balanceFlowBean,
			final IServiceCallBack<JSONObject> serviceCallBack)
	{
		IRequestCallBack<JSONObject> iCallBack = new IRequestCallBack<JSONObject>()
		{
			@Override
			public void onResponse(int token, JSONObject result)
			{
				serviceCallBack.onSuccess(token, result);
			}

			@Override
			public void onError(int token, ErrorMsg errMsg)
			{
				serviceCallBack.onFail(token, errMsg);
			}
		};
		RequestInfo info = null;
		Map<String, Object> params = BeanToMap.transBean2Map(balanceFlowBean);
		if (params == null)
		{
			return null;
		}
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		info = jsonRequest.Create(RequestUrlType.URL_MB_USER_BALANCE, params,
				iCallBack);

		return info;
	}

	/**
	 * Asks the server for the login status of the uid currently held by LoginUtils; the raw
	 * response is forwarded for the caller to interpret.
	 */
	public static RequestInfo checkLoginState(
			final IServiceCallBack<JSONObject> serviceCallBack)
	{
		IRequestCallBack<JSONObject> iCallBack = new IRequestCallBack<JSONObject>()
		{
			@Override
			public void onResponse(int token, JSONObject result)
			{
				serviceCallBack.onSuccess(token, result);
			}

			@Override
			public void onError(int token, ErrorMsg errMsg)
			{
				serviceCallBack.onFail(token, errMsg);
			}
		};
		Map<String, Object> params = new HashMap<>();
        params.put("uid", String.valueOf(LoginUtils.getLoginUid()));
        IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
        RequestInfo info = jsonRequest.Create(RequestUrlType.URL_LOGIN_GETSTATUS, params, iCallBack);
		return info;
	}

	public static RequestInfo startBindMobile(BindPhoneBean bindPhoneBean, final IServiceCallBack<JSONObject> iServiceCallBack)
	{
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>()
		{
			@Override
			public void onResponse(int token, JSONObject result)
			{
				iServiceCallBack.onSuccess(token, result);
			}

			@Override
			public void onError(int token, ErrorMsg errMsg)
			{
				iServiceCallBack.onFail(token, errMsg);
			}
		};
		RequestInfo requestInfo = null;
		// TextUtils.isEmpty is true for null or "", so a missing mobile number or verification
		// code returns null without building a request.
		if (TextUtils.isEmpty(bindPhoneBean.getMobile()) || TextUtils.isEmpty(bindPhoneBean.getVerify_code()))
		{
			return null;
		}
		Map<String, Object> params = BeanToMap.transBean2Map(bindPhoneBean);
		if (params == null)
		{
			return null;
		}

		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		requestInfo = jsonRequest.Create(RequestUrlType.URL_BIND_PONE_TO_USER, params, iRequestCallBack);
		return requestInfo;
	}

	/**
	 * Requests an SMS code for the bean's uid and mobile number.
	 */
	public static RequestInfo getSmsCode(SmsCodeBean smsCodeBean, final IServiceCallBack<JSONObject> iServiceCallBack)
	{
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>()
		{
			@Override
			public void onResponse(int token, JSONObject result)
			{
				iServiceCallBack.onSuccess(token, result);
			}

			@Override
			public void onError(int token, ErrorMsg errMsg)
			{
				iServiceCallBack.onFail(token, errMsg);
			}
		};
		RequestInfo requestInfo = null;
		// Both uid and mobile must be non-empty; otherwise null is returned and no request is
		// built.
		if (TextUtils.isEmpty(smsCodeBean.getUid()) || TextUtils.isEmpty(smsCodeBean.getMobile()))
		{
			return null;
		}
		Map<String, Object> params = BeanToMap.transBean2Map(smsCodeBean);
		if (params == null)
		{
			return null;
		}
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		requestInfo = jsonRequest.Create(RequestUrlType.URL_SMSCODE_GET, params, iRequestCallBack);
		return requestInfo;
	}

	/**
	 * Requests an image code for a device at a given time, forwarding the raw response.
	 */
	public static RequestInfo getVImgCode(String deviceId, long time, final IServiceCallBack<JSONObject> iServiceCallBack)
	{
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>()
		{
			@Override
			public void onResponse(int token, JSONObject result)
			{

				iServiceCallBack.onSuccess(token, result);

			}

			@Override
			public void onError(int token, ErrorMsg errMsg)
			{
				iServiceCallBack.onFail(token, errMsg);
			}
		};
		RequestInfo requestInfo = null;
		StringBuilder argsb = new StringBuilder();
		// Produces "deviceId&time=time", for example "abc&time=1700"; a null deviceId is appended
		// as the text "null".
		argsb.append(deviceId).append("&time=").append(time);

		URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(
				RequestUrlType.URL_VCODEIMG_URL, argsb.toString());
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		requestInfo = jsonRequest.Create(urlInfo, null, iRequestCallBack);
		return requestInfo;
	}
}
