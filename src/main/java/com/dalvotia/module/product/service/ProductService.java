/*
 * Builds network requests for product detail, restock notice, intro, parameters and reviews, each
 * through a new JsonRequestManager with an anonymous callback. Every callback first checks errno:
 * zero leads to parsing and onSuccess, any other value to onFail with the server's error, and any
 * exception to a common parse error. Transport errors are passed on unchanged from onError. Each
 * method returns the created RequestInfo, and some return null when their input check fails.
 * Callers reach the service through a lazily created singleton.
 */
package com.dalvotia.module.product.service;

import android.text.TextUtils;

import com.dalvotia.common.util.BeanToMap;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.feedback.ReviewModel;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IRequestFactory;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.URLInfo;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.dalvotia.module.product.bean.ProductDetailBean;
import com.dalvotia.module.product.bean.ProductReviewBean;
import com.dalvotia.module.product.model.ItemParamModel;
import com.dalvotia.module.product.model.ItemProductModel;
import com.dalvotia.module.product.model.ItemQiangProductModel;
import com.dalvotia.module.product.model.ProductModel;
import com.dalvotia.module.product.parser.ProductParamParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductService extends BaseService {
	private static ProductService instance = null;
	/**
	 * The constructor is private, so getInstance is the only way to get an instance.
	 */
	private ProductService(){}
	/**
	 * getInstance creates the instance on its first call and returns the stored one on later
	 * calls.
	 */
	public static ProductService getInstance(){
		if(instance == null){
			instance = new ProductService();
		}
		return instance;
	}

	public RequestInfo productDetail(final ProductDetailBean productDetailBean,
								final IServiceCallBack<ProductModel> iServiceCallBack) {
		RequestInfo requestInfo = null;
		// A null bean or a pid of zero or less returns null without sending anything, so the
		// callback is never invoked.
		if(productDetailBean == null || productDetailBean.getPid() <= 0) {
			return requestInfo;
		}

		/**
		 * 请求回调
		 */
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>(){

			@Override
			public void onResponse(int token, JSONObject result) {
				try {
					// getInt throws JSONException when "errno" is absent, which leads to the
					// parse-error branch.
					if(result.getInt("errno") == 0) {
						if(ToolUtil.isEmptyList(result, "data"))
						{
							iServiceCallBack.onFail(token, ErrorMsgUtil.getCommNetDataErrorMsg());
						} else {

                            JSONObject data = result.getJSONObject("data");

							// The flash-sale model is chosen only when "qiang" is a JSON object
							// with at least one key. For example, {"qiang":{"pid":5}} gives
							// ItemQiangProductModel, while {"qiang":{}} or a missing "qiang" falls
							// back to "normal".
							ProductModel productModel;

                            //抢购
                            if(data.optJSONObject("qiang") != null && !TextUtils.isEmpty(data.optString("qiang",""))
                                    && data.optJSONObject("qiang").keys().hasNext()) {
                                productModel = new ItemQiangProductModel();
                                // ItemQiangProductModel.parse needs "appointmentTime" and "pid";
                                // if either is missing, the catch reports a parse error.
                                productModel.parse(data.optJSONObject("qiang"));
                            }else{
                                // 处理普通数据
                                JSONObject jsonObject = data.optJSONObject("normal");
                                productModel = new ItemProductModel();
                                productModel.parse(jsonObject);
                            }
							// The callback receives either subtype as a ProductModel; callers can
							// tell them apart with instanceof ItemQiangProductModel.
							iServiceCallBack.onSuccess(token, productModel);

						}
					} else {
						iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
					}
				} catch (JSONException e) {
					// JSONException and any other exception both end in the same common
					// parse-error message.
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				iServiceCallBack.onFail(token, errMsg);
			}

		};


		// The bean's properties become the request parameters; if the conversion gives null, no
		// request is made and null is returned.
		Map<String, Object> paramsMap = BeanToMap.transBean2Map(productDetailBean);
		if(paramsMap != null){
			IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
			requestInfo = jsonRequest.Create(RequestUrlType.URL_PRODUCT_DETAIL, paramsMap, requestCallBack);
		}

		return requestInfo;

	}

	/**
	 * 添加到货通知
	 * @param pid
	 * @param iServiceCallBack
	 * @return
	 */
	public RequestInfo addProductNotice(long pid,
			final IServiceCallBack<JSONObject> iServiceCallBack){
		/**
		 * 请求回调
		 */
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>(){

			@Override
			public void onResponse(int token, JSONObject result) {
				try {
					if(result.getInt("errno") == 0) {
						
						// The whole response goes to the caller unparsed.
						iServiceCallBack.onSuccess(token, result);
						
					} else {
						// The error text is looked up under the "msg" key.
						iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result,"msg"));
					}
				} catch (JSONException e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				iServiceCallBack.onFail(token, errMsg);
			}

		};

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("pid", pid);
		// The "email" parameter always carries the fixed value "android-app", not an address.
		paramsMap.put("email", "android-app");

		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		return jsonRequest.Create(RequestUrlType.URL_ADD_PRODUCT_NOTICE, paramsMap, requestCallBack);
	}
	
	/**
	 * 商品图文介绍
	 * @param pid
	 * @param iServiceCallBack
	 * @return
	 */
	public RequestInfo productIntro(String pid, String qua,final IServiceCallBack<JSONObject> iServiceCallBack){
		
		RequestInfo requestInfo = null;
		/**
		 * 请求回调
		 */
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>(){

			@Override
			public void onResponse(int token, JSONObject result) {
				try {
					if(result.getInt("errno") == 0) {
						iServiceCallBack.onSuccess(token, result);
					} else {
						iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
					}
				} catch (JSONException e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				iServiceCallBack.onFail(token, errMsg);
			}

		};

		// The query suffix is the pid followed by the quality parameter. For example, pid "123"
		// and qua "big" give "123&qua=big"; a null qua gives "123&qua=null" by string
		// concatenation.
		String url = "";
		// A null or empty pid skips the request, so null is returned.
		if (!TextUtils.isEmpty(pid)) {
			url += pid;
			url += "&qua="+qua;
			URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(
					RequestUrlType.URL_PRODUCT_INTRO,
					url);

			IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
			// The parameter map is null because every value is already in the URL.
			requestInfo = jsonRequest.Create(urlInfo, null, requestCallBack);
		}
		return requestInfo;
	}


	/**
	 * 商品参数
	 * @param pid
	 * @param iServiceCallBack
	 * @return
	 */
	public RequestInfo productParameters(String pid,
										 final IServiceCallBack<ArrayList<ItemParamModel>> iServiceCallBack){
		/**
		 * 请求回调
		 */
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>(){

			@Override
			public void onResponse(int token, JSONObject result) {
				try {
					if(result.getInt("errno") == 0) {
						if(ToolUtil.isEmptyList(result, "data"))
						{
							iServiceCallBack.onFail(token, ErrorMsgUtil.getCommNetDataErrorMsg());
						} else {
							ProductParamParser productParamParser = new ProductParamParser();
							// The parser is given the full response, not just its "data" field.
							ArrayList<ItemParamModel> arrList = productParamParser.parse(result);
							iServiceCallBack.onSuccess(token, arrList);
						}
					} else {
						iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
					}
				} catch (JSONException e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				iServiceCallBack.onFail(token, errMsg);
			}

		};

		// Unlike productIntro, pid is appended without an emptiness check.
		URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(
				RequestUrlType.URL_PRODUCT_PARAMETERS,
				pid);
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		return jsonRequest.Create(urlInfo, null,
				requestCallBack);
	}

	/**
	 * 商品评论
	 * @param productReviewBean
	 * @param iServiceCallBack
	 * @return
	 */
	public RequestInfo getReviews(ProductReviewBean productReviewBean,
			final IServiceCallBack<ArrayList<ReviewModel>> iServiceCallBack){
		RequestInfo requestInfo = null;
		if(productReviewBean == null) {
			return requestInfo;
		}

		/**
		 * 请求回调
		 */
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>(){

			@Override
			public void onResponse(int token, JSONObject result) {
				try {
					if(result.getInt("errno") == 0) {
						ArrayList<ReviewModel> reviewModels = new ArrayList<ReviewModel>();
						// Even with errno zero, a "data" that is absent or not an array is
						// reported as a server error.
						JSONArray reviewJsonArr = result.optJSONArray("data");
						if(reviewJsonArr == null)
						{
							iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
						}else
						{
							// Both prefixes are read once, default to an empty string, and are
							// passed to every ReviewModel.parse.
							String imgPrefix = result.optString("img_prefix", "");
							String thumbImgPrefix = result.optString("thumb_prefix", "");
							// An empty array yields onSuccess with an empty list; a single bad
							// element throws and fails the whole list.
							for(int i = 0, len = reviewJsonArr.length(); i < len; ++i){
								ReviewModel reviewModel = new ReviewModel();
								reviewModel.parse(reviewJsonArr.getJSONObject(i), imgPrefix, thumbImgPrefix);
								reviewModels.add(reviewModel);
							}
							iServiceCallBack.onSuccess(token, reviewModels);
						}
					} else {
						iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
					}
				} catch (JSONException e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				iServiceCallBack.onFail(token, errMsg);
			}

		};

		// Unlike productDetail, a null map from the conversion is not checked before the request
		// is created.
		Map<String, Object> paramsMap = BeanToMap.transBean2Map(productReviewBean);
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		
		requestInfo = jsonRequest.Create(RequestUrlType.URL_PRODUCT_REVIEWS, paramsMap, requestCallBack);
		return requestInfo;
	}
}
