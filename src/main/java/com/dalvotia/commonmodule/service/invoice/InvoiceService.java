/*
 * Builds invoice requests for listing, deleting, and adding or modifying a user's invoices. Each
 * method returns null without calling JsonRequestManager.Create when the callback is null;
 * otherwise it wraps that callback in an IRequestCallBack, puts the logged-in uid from LoginUtils
 * and method-specific string parameters in a map, and returns the RequestInfo that Create gives
 * back. A zero errno leads to onSuccess, a non-zero one to the server error message, a JSON or
 * other exception to the parse error message, and request errors pass the received ErrorMsg
 * straight through.
 */
package com.dalvotia.commonmodule.service.invoice;

import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.commonmodule.model.invoice.InvoiceModel;
import com.dalvotia.commonmodule.parser.invoice.InvoiceParser;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceService extends BaseService {

	/**
	 * Created by the first getInstance call and reused on every later call.
	 */
	private static InvoiceService mInstance;

	private InvoiceService() {

	}

	public static InvoiceService getInstance() {
		if (mInstance == null) {
			mInstance = new InvoiceService();
		}
		return mInstance;
	}

	/**
	 * Fetches the logged-in user's invoices and turns the response into InvoiceModel objects with
	 * InvoiceParser; uid is the only parameter sent.
	 */
	public RequestInfo getInvoiceList(
			final IServiceCallBack<ArrayList<InvoiceModel>> iServiceCallBack) {
		RequestInfo requestInfo = null;
		if (iServiceCallBack == null) {
			return requestInfo;
		}

		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int requestCode, JSONObject response) {
				try {
					int errno = response.getInt("errno");
					if (errno == 0) {
						InvoiceParser parser = new InvoiceParser();
						ArrayList<InvoiceModel> result = parser.parse(response);
						iServiceCallBack.onSuccess(requestCode, result);

					} else {
						iServiceCallBack.onFail(requestCode,
								ErrorMsgUtil.getCommServeDataErrorMsg(response));
					}

				} catch (JSONException e) {
					iServiceCallBack.onFail(requestCode,
							ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(requestCode,
							ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int requestCode, ErrorMsg errMsg) {
				// Unlike the response paths, a request error keeps the ErrorMsg it received
				// instead of replacing it with a generic message.
				iServiceCallBack.onFail(requestCode, errMsg);
			}

		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", LoginUtils.getLoginUid() + "");
		requestInfo = new JsonRequestManager().Create(
				RequestUrlType.URL_INVOICE_GETLIST, params, requestCallBack);
		return requestInfo;
	}

	/**
	 * Deletes one invoice by sending its id as iid alongside uid, so invoiceId 12 is sent as
	 * "iid"="12"; on success the unparsed response is handed back.
	 */
	public RequestInfo delete(final int invoiceId,
			final IServiceCallBack<JSONObject> iServiceCallBack) {
		RequestInfo requestInfo = null;
		if (iServiceCallBack == null) {
			return requestInfo;
		}
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int requestCode, JSONObject response) {
				try {
					int errno = response.getInt("errno");
					if (errno == 0) {
						iServiceCallBack.onSuccess(requestCode, response);
					} else {
						iServiceCallBack.onFail(requestCode,
								ErrorMsgUtil.getCommServeDataErrorMsg(response));
					}
				} catch (JSONException e) {
					iServiceCallBack.onFail(requestCode,
							ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(requestCode,
							ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int requestCode, ErrorMsg errMsg) {
				iServiceCallBack.onFail(requestCode, errMsg);
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", String.valueOf(LoginUtils.getLoginUid()));
		params.put("iid", String.valueOf(invoiceId));

		requestInfo = new JsonRequestManager().Create(
				RequestUrlType.URL_INVOICE_DELETE, params, requestCallBack);
		return requestInfo;

	}

	/**
	 * Adds or modifies an invoice depending on model.getIid(): zero means a new invoice, so no iid
	 * is sent and URL_INVOICE_ADDNEW is used, while an iid of 7 sends "iid"="7" to
	 * URL_INVOICE_MODIFY. model must be non-null because its getters are called before any request
	 * is built.
	 */
	public RequestInfo set(InvoiceModel model,
			final IServiceCallBack<CommonBaseModel> iServiceCallBack) {
		RequestInfo requestInfo = null;
		if (iServiceCallBack == null) {
			return requestInfo;
		}
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int requestCode, JSONObject response) {
				try {
					int errno = response.getInt("errno");
					if (errno == 0) {
						// The success result copies errno, which is 0 on this path, and the data
						// field read as an int and turned into a string; if data cannot be read as
						// an int, getInt throws and the caller gets the parse error.
						CommonBaseModel result = new CommonBaseModel();
						result.setErrorNo(response.getInt("errno"));
						result.setData(String.valueOf(response.getInt("data")));
						iServiceCallBack.onSuccess(requestCode, result);
					} else {
						iServiceCallBack.onFail(requestCode,
								ErrorMsgUtil.getCommServeDataErrorMsg(response));
					}
				} catch (JSONException e) {
					iServiceCallBack.onFail(requestCode,
							ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(requestCode,
							ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int requestCode, ErrorMsg errMsg) {
				iServiceCallBack.onFail(requestCode, errMsg);
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", LoginUtils.getLoginUid() + "");
		params.put("type", model.getType() + "");
		params.put("title", model.getTitle() + "");
		if (model.getIid() != 0) {
			params.put("iid", model.getIid() + "");
		}
		// Only type 2 adds the name, address, phone, tax number and bank fields, with
		// vat_normal_name sent empty; every other type sends just uid, type, title and the
		// optional iid.
		if (model.getType() == 2) {
			params.put("name", model.getName());
			params.put("addr", model.getAddress());
			params.put("phone", model.getPhone());
			params.put("taxno", model.getTaxno());
			params.put("bankno", model.getBankno());
			params.put("bankname", model.getBankname());
			params.put("vat_normal_name", "");
		}
		requestInfo = new JsonRequestManager().Create(
				model.getIid() == 0 ? RequestUrlType.URL_INVOICE_ADDNEW
						: RequestUrlType.URL_INVOICE_MODIFY, params,
				requestCallBack);
		return requestInfo;
	}
}
