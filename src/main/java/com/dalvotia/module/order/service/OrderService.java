/*
 * Builds the order module's network requests: order confirmation from the cart, order submission,
 * order lists, order details, order flow, cancellation, the Qiang order confirm, check and submit
 * calls, and a visit key. Each public method turns its bean or arguments into a parameter map,
 * wraps the caller's IServiceCallBack in an IRequestCallBack, and returns the RequestInfo made by
 * a new JsonRequestManager. When a response arrives, the wrapper checks the JSON field errno,
 * parses the payload with a parser or model, and calls onSuccess or onFail. A few methods pass the
 * raw JSONObject to onSuccess instead. The logged-in uid is read from LoginUtils on each call that
 * needs it, and the singleton instance is the only shared state.
 */
package com.dalvotia.module.order.service;

import com.dalvotia.common.util.BeanToMap;
import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IRequestFactory;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.URLInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.dalvotia.module.order.bean.OrderConfirmBean;
import com.dalvotia.module.order.bean.OrderEvaluateBean;
import com.dalvotia.module.order.bean.OrderFlowBean;
import com.dalvotia.module.order.bean.OrderListBean;
import com.dalvotia.module.order.bean.OrderShoppingListBean;
import com.dalvotia.module.order.bean.OrderSortListBean;
import com.dalvotia.module.order.bean.QiangOrderConfirmBean;
import com.dalvotia.module.order.bean.QiangOrderInfoBean;
import com.dalvotia.module.order.model.OrderFlowModel;
import com.dalvotia.module.order.model.OrderListModel;
import com.dalvotia.module.order.model.OrderModel;
import com.dalvotia.module.order.model.OrderQiangConfirmModel;
import com.dalvotia.module.order.parser.OrderFlowParser;
import com.dalvotia.module.order.parser.OrderListParser;
import com.dalvotia.module.shoppingcart.model.ShoppingCartModel;
import com.dalvotia.module.shoppingcart.parser.ShoppingCartParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state: each public method builds its own callback and parameter map, so
 * calls do not depend on each other or on their order.
 */
public class OrderService extends BaseService {
	
	/**
	 * 実商品+附属品
	 */
	public static final int ORDER_TYPE_BOTH = 0;
	
	/**
	 * 実商品のみ
	 */
	public static final int ORDER_TYPE_REAL = 1;
	
	/**
	 * 仮商品のみ
	 */
	public static final int ORDER_TYPE_VIRTUAL = 2;
	
	/**
	 * Private so that other classes reach the service only through getInstance.
	 */
	private OrderService(){
		
	}
	
	private static OrderService mInstance = null;
	
	/**
	 * Creates the instance on the first call and returns the same object on every later call.
	 */
	public static OrderService getInstance(){
		if (mInstance == null){
			mInstance = new OrderService();
		}
		return mInstance;
	}
	
	/**
	 * 確認注文番号の内容を取得
	 */
	public RequestInfo getOrderShoppingCartList( OrderShoppingListBean shoppingListBean, final IServiceCallBack<ShoppingCartModel> serviceCallBack){
		
		//リクエスト
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>(){
			@Override
			public void onResponse(int token, JSONObject result) {
				// Any exception from reading errno or from parsing ends in the generic parse
				// error, so the caller always gets exactly one onFail or onSuccess.
				try{
					int errno = result.getInt("errno");
					// A non-zero errno is reported with a message built from the server response,
					// and the parser is never run.
					if (errno != 0){
						serviceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
					}else{
						// 解析
						ShoppingCartParser parser = new ShoppingCartParser();
						ShoppingCartModel model = parser.parse(result);
						// The parser returns null for content it cannot map, and its own error
						// message is passed on instead of the generic one.
						if(model == null){
							serviceCallBack.onFail(token, parser.getErrMsg());
						}else{
							serviceCallBack.onSuccess(token, model);
						}
						
					}
				}catch (Exception e) {
					//一切例外もエラー処理
					serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}
			
			@Override
			public void onError(int token, ErrorMsg errMsg) {
				// Transport errors are passed on unchanged.
				serviceCallBack.onFail(token, errMsg);
			}
		};
		
		//注文REQ
		long uid = LoginUtils.getLoginUid();
		
		// Bean fields become request parameters, and the same map is given both to
		// createRequestUrlInfo and to Create.
		Map<String, Object> params = BeanToMap.transBean2Map(shoppingListBean);
		
		// The logged-in uid goes into the URL info as a string, with null as the third argument.
		URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_ORDER_CONFIRM_NEW, String.valueOf(uid), null, params);
		
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		// The returned RequestInfo describes this request; the result arrives later through
		// requestCallBack, which forwards to serviceCallBack.
		RequestInfo requestInfo = jsonRequest.Create(urlInfo, params, requestCallBack);
		return requestInfo;
	}

	/**
	 * 常購入リストの即時をできるのか
	 */
	public RequestInfo getBuyImmediatelyList( OrderShoppingListBean shoppingListBean, final IServiceCallBack<ShoppingCartModel> serviceCallBack){
		
		//リクエスト
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>(){
			// Handles the response exactly as getOrderShoppingCartList does, and the method below
			// builds the same URL_ORDER_CONFIRM_NEW request from the bean's fields.
			@Override
			public void onResponse(int token, JSONObject result) {
				try{
					int errno = result.getInt("errno");
					if (errno != 0){
						serviceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
					}else{
						// 解析
						ShoppingCartParser parser = new ShoppingCartParser();
						ShoppingCartModel model = parser.parse(result);
						if(model == null){
							serviceCallBack.onFail(token, parser.getErrMsg());
						}else{
							serviceCallBack.onSuccess(token, model);
						}
						
					}
				}catch (Exception e) {
					//一切例外もエラー処理
					serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}
			
			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};
		
		//注文REQ
		long uid = LoginUtils.getLoginUid();
		
		Map<String, Object> params = BeanToMap.transBean2Map(shoppingListBean);
		
		URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_ORDER_CONFIRM_NEW, String.valueOf(uid), null, params);
		
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		RequestInfo requestInfo = jsonRequest.Create(urlInfo, params, requestCallBack);
		return requestInfo;
	}
	
	/**
	 * 生成注文をできるのか
	 */
	public RequestInfo submitOrder(OrderConfirmBean pack, final IServiceCallBack<OrderModel> serviceCallBack) {
		
		//リクエスト
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
				// Only JSONException is caught here, which is what getInt, getString and
				// getJSONObject throw for a missing or mistyped key below.
				try {
					
					// On failure the code and text come from the nested data object rather than
					// from ErrorMsgUtil; if data, errCode or errMsg is missing, the generic parse
					// error is reported instead.
					if (result.getInt("errno") != 0) {
						JSONObject jsonObject = result.getJSONObject("data");
						ErrorMsg errorMsg = new ErrorMsg();
						errorMsg.setErrorCode(jsonObject.getInt("errCode"));
						errorMsg.setErrorMsg(jsonObject.getString("errMsg"));						
						serviceCallBack.onFail(token, errorMsg);
					} else {
						OrderModel model = new OrderModel();

						JSONObject jsonObject = result.getJSONObject("data");
						model.setOrderCharId(jsonObject.getString("orderId"));
						model.setPayType(jsonObject.getInt("payType"));
						// A value of 1 maps to true, and any other number, such as 0 or 2, maps to
						// false.
						model.setPayTypeIsOnline(jsonObject.getInt("payTypeIsOnline") == 1 ? true : false );
						model.setPayTypeName(jsonObject.getString("payTypeName"));
						model.setCash(jsonObject.getDouble("payGoodsAmt"));
						model.setOrderCost(jsonObject.getDouble("orderTotalAmt"));
						// The uid comes from the current login, not from the response.
						model.setUid(LoginUtils.getLoginUid());
						// singleCouponSendRule is optional, and the model gets an empty string
						// when the key is absent.
						model.setCouponSendRule(jsonObject.optString("singleCouponSendRule", ""));
						serviceCallBack.onSuccess(token, model);
					}

				} catch (JSONException e) {
					//一切例外もエラー処理
					serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};

		// REQ作成
		Map<String, Object> params = BeanToMap.transBean2Map(pack);
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		// Like the confirm requests, this puts the logged-in uid into the URL info, and the same
		// map is passed to Create.
		URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_SUBMIT_ORDER, String.valueOf(LoginUtils.getLoginUid()), null, params);
		RequestInfo requestInfo = jsonRequest.Create(urlInfo, params, requestCallBack);
		return requestInfo;
	}
	
	/**
	 * 注文払下させる
	 */
	public RequestInfo submitQiangOrder(QiangOrderConfirmBean qiangOrderConfirmBean, final IServiceCallBack<JSONObject> iServiceCallBack){
		//リクエスト
		if(qiangOrderConfirmBean == null){
			// A null bean returns null, and no callback is ever made.
			return null;
		}
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
				// The raw response goes to onSuccess whatever its errno, so the caller must check
				// errno itself.
				iServiceCallBack.onSuccess(token, result);
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				iServiceCallBack.onFail(token, errMsg);
			}
		};

		// REQ作成
		Map<String, Object> params = BeanToMap.transBean2Map(qiangOrderConfirmBean);
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		// The URL type is passed straight to Create, with no URLInfo and no uid added here.
		RequestInfo requestInfo = jsonRequest.Create(RequestUrlType.URL_ORDRE_QIANG_SUBMIT, params, requestCallBack);
		return requestInfo;
	}

	/**
	 * 注文リストの取得
	 */
	public RequestInfo getOrderListBySort(OrderSortListBean orderListBean, final IServiceCallBack<OrderListModel> iServiceCallBack){
		// A null bean returns null without any callback.
		if(orderListBean == null){
			return null;
		}
		// Any order_type other than REAL (1) or VIRTUAL (2) is rewritten on the caller's bean to
		// BOTH (0). For example, 5 or -1 become 0, while 1 stays 1.
		if(orderListBean.getOrder_type() !=  OrderService.ORDER_TYPE_REAL && orderListBean.getOrder_type() !=  OrderService.ORDER_TYPE_VIRTUAL ){
			orderListBean.setOrder_type(OrderService.ORDER_TYPE_BOTH);
		}
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {
				@Override
				public void onResponse(int token, JSONObject result) {
					try {
						// Only errno 0 reaches the data checks; any other value is reported with
						// the server-derived message.
						if(result.getInt("errno") == 0){
							// An empty or absent "data" (a month without orders) is an empty page, so
							// the list shows it empty and pages on to older orders.
							if(ToolUtil.isEmptyList(result,"data")){
								//data列表数据为空
								iServiceCallBack.onSuccess(token, emptyOrderPage());
							}else{
								// A non-empty data array is parsed, and the parser's result goes
								// to onSuccess without a null check.
								OrderListParser parser = new OrderListParser();
								OrderListModel model = parser.parse(result);
								//data列表数据不为空
								iServiceCallBack.onSuccess(token,model);
							}
						}else{
							//自定义错误信息
							iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
						}
						
					} catch (JSONException e) {
						//通常解析错误
						iServiceCallBack.onFail(token,ErrorMsgUtil.getCommonParseErrorMsg());
					}catch (Exception e) {
						//一切例外もエラー処理
						iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
					}

				}

				@Override
				public void onError(int token, ErrorMsg errMsg) {
					iServiceCallBack.onFail(token, errMsg);
				}
		};
		
		// info stays null when the bean yields no map, so the caller gets null and no callback.
		RequestInfo info = null;
		Map<String, Object> params = BeanToMap.transBean2Map(orderListBean);
		if(params != null){
			IRequestFactory<JSONObject> requestFactory = new JsonRequestManager();
			info = requestFactory.Create(RequestUrlType.URL_ORDER_GETLIST, params, iRequestCallBack);
		}
		
		return info;
	}
	
	
	/**
	 * 評価に注文をできるのか
	 */
	public RequestInfo getOrderEvaluate(OrderEvaluateBean orderEvaluateBean,final IServiceCallBack<OrderListModel> iServiceCallBack){
		// A null bean returns null. Unlike the list methods, no order_type is normalised here.
		if(orderEvaluateBean == null){
			return null;
		}
		// Handles the response in the same way as getOrderListBySort, including the empty page for
		// absent or empty data, but the request goes to URL_GET_EVALUATELIST.
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {
				@Override
				public void onResponse(int token, JSONObject result) {
					try {
						if(result.getInt("errno") == 0){
							if(ToolUtil.isEmptyList(result,"data")){
								iServiceCallBack.onSuccess(token, emptyOrderPage());
							}else{
								OrderListParser parser = new OrderListParser();
								OrderListModel model = parser.parse(result);
								//data列表数据不为空
								iServiceCallBack.onSuccess(token,model);
							}
						}else{
							//自定义错误信息
							iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
						}
						
					} catch (JSONException e) {
						iServiceCallBack.onFail(token,ErrorMsgUtil.getCommonParseErrorMsg());
					}catch (Exception e) {
						iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
					}

				}

				@Override
				public void onError(int token, ErrorMsg errMsg) {
					iServiceCallBack.onFail(token, errMsg);
				}
		};
		
		RequestInfo info = null;
		// Without a map no request is created, and null is returned.
		Map<String, Object> params = BeanToMap.transBean2Map(orderEvaluateBean);
		if(params != null){
			IRequestFactory<JSONObject> requestFactory = new JsonRequestManager();
			info = requestFactory.Create(RequestUrlType.URL_GET_EVALUATELIST, params, iRequestCallBack);
		}
		
		return info;
	}
	
	/**
	 * 注文をできるのかリクエスト
	 */
	public RequestInfo getOrderList(OrderListBean orderListBean,final IServiceCallBack<OrderListModel> iServiceCallBack){
		// Works like getOrderListBySort but takes an OrderListBean: it applies the same order_type
		// normalisation and sends the request to the same URL_ORDER_GETLIST.
		if(orderListBean == null){
			return null;
		}
		if(orderListBean.getOrder_type() !=  OrderService.ORDER_TYPE_REAL && orderListBean.getOrder_type() !=  OrderService.ORDER_TYPE_VIRTUAL ){
			orderListBean.setOrder_type(OrderService.ORDER_TYPE_BOTH);
		}
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {
				@Override
				public void onResponse(int token, JSONObject result) {
					try {
						if(result.getInt("errno") == 0){
							if(ToolUtil.isEmptyList(result,"data")){
								iServiceCallBack.onSuccess(token, emptyOrderPage());
							}else{
								OrderListParser parser = new OrderListParser();
								OrderListModel model = parser.parse(result);
								//data列表数据不为空
								iServiceCallBack.onSuccess(token,model);
							}
						}else{
							//自定义错误信息
							iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
						}
						
					} catch (JSONException e) {
						iServiceCallBack.onFail(token,ErrorMsgUtil.getCommonParseErrorMsg());
					}catch (Exception e) {
						iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
					}

				}

				@Override
				public void onError(int token, ErrorMsg errMsg) {
					iServiceCallBack.onFail(token, errMsg);
				}
		};
		
		RequestInfo info = null;
		// A null map leaves info null, so nothing is sent and no callback fires.
		Map<String, Object> params = BeanToMap.transBean2Map(orderListBean);
		if(params != null){
			IRequestFactory<JSONObject> requestFactory = new JsonRequestManager();
			info = requestFactory.Create(RequestUrlType.URL_ORDER_GETLIST, params, iRequestCallBack);
		}
		
		return info;
	}

	/** The page of a month without orders: no orders, default paging. */
	private static OrderListModel emptyOrderPage() throws Exception {
		// The fixed JSON has an empty orders array and an empty page object, so paging values come
		// from whatever defaults OrderListParser applies. A parse exception propagates to the
		// catch (Exception) of the calling callback, which reports the generic parse error.
		return new OrderListParser().parse(new JSONObject("{\"data\":{\"orders\":[],\"page\":{}}}"));
	}
	

	/**
	 * 注文明細の取得
	 */
	public RequestInfo getOrderDetail(final String orderCharId, final IServiceCallBack<OrderModel> serviceCallBack){
		//リクエスト
		IRequestCallBack<JSONObject> requestCallBack=new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
				
				OrderModel mOrderModel = null;
				
				try {
					// A non-zero errno reports the generic parse error rather than the server's
					// message, and returns before the null check below.
					if(result.getInt("errno") != 0){
						serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
						return;
					}else{
						mOrderModel = new OrderModel();
						// optJSONObject gives null when data is absent or not an object; what
						// happens next is up to OrderModel.parse.
						JSONObject json = result.optJSONObject("data");
						mOrderModel.parse(json);
					}
				} catch (Exception e) {
					// Any parsing exception is logged and clears the model, which the null check
					// below turns into onFail.
					Log.e("OrderService_getOrderDetail", ToolUtil.getStackTraceString(e));
					mOrderModel = null;
				}
				
				if(mOrderModel != null){
					serviceCallBack.onSuccess(token, mOrderModel);
				}else{
					serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}
			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};
		
		//注文明細リクエスト
		Map<String,Object> parms=new HashMap<String, Object>();
		// Here uid is sent as a long, whereas orderCancel sends it as a string.
		parms.put("uid", LoginUtils.getLoginUid());
		parms.put("orderCharId", orderCharId); //注文番号
		IRequestFactory<JSONObject> jsonRequest=new JsonRequestManager();
		RequestInfo requestInfo=jsonRequest.Create(RequestUrlType.URL_ORDER_GETDETAIL, parms, requestCallBack);
		return requestInfo;
	}
	
	
	/**
	 * 注文払下情報のできるのか
	 */
	public RequestInfo getQiangOrderConfirmInfo(QiangOrderInfoBean qiangOrderInfoBean, final IServiceCallBack<OrderQiangConfirmModel> iServiceCallBack){
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
				try {
	            	// errno 0 and 25102 both take the success path, and the code is stored with
	            	// setErrorNo so that the caller can tell them apart.
	            	int code = result.getInt("errno");
	            	if(code !=0 && code !=25102){//25102の場合でもデータを返す
	            		ErrorMsg errorMsg = new ErrorMsg();
	            		errorMsg.setErrorCode(code);
	            		// When the response has no errMsg, a fixed default message is used
	            		// instead.
	            		errorMsg.setErrorMsg(result.optString("errMsg", "姿势不对，被别人挤下来了，调整姿势，继续抢呀！"));
	            		iServiceCallBack.onFail(token, errorMsg);
	            	}else{
	            		OrderQiangConfirmModel orderQiangConfirmModel = new OrderQiangConfirmModel();
			            orderQiangConfirmModel.setErrorNo(code);
	            		JSONObject json = result.optJSONObject("data");
	            		// data may be null if absent; the model's parse receives it as is.
	            		orderQiangConfirmModel.parse(json);
				        iServiceCallBack.onSuccess(token, orderQiangConfirmModel);
	            	}
				} catch (JSONException e) {
					iServiceCallBack.onFail(token,ErrorMsgUtil.getCommonParseErrorMsg());
				}catch (Exception e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				iServiceCallBack.onFail(token, errMsg);
			}
		};
		
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		
		// The factory above is created before this check. A null map returns null and the callback
		// is never called.
		Map<String, Object> params = BeanToMap.transBean2Map(qiangOrderInfoBean);
		if(params == null){
			return null;
		}
		return jsonRequest.Create(RequestUrlType.URL_ORDER_QIANG_PRODUCT_GET, params, requestCallBack);
	}
	
	/**
	 * 注文払下出来るのかの検査
	 */
	public RequestInfo checkQiangOrderStatus(String tokenId, final IServiceCallBack<JSONObject> iServiceCallBack){
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
                // The raw response is passed on unchecked, so the caller must read errno from it.
                iServiceCallBack.onSuccess(token, result);
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				iServiceCallBack.onFail(token, errMsg);
			}
		};
		
		Map<String,Object> params =new HashMap<String, Object>();
		// tokenId is the only parameter, and no uid is added.
		params.put("tokenId", tokenId);

		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		return jsonRequest.Create(RequestUrlType.URL_ORDER_QIANG_CHECK, params, requestCallBack);
	}
	
	/**
	 * 注文状態をできるのか
	 */
	public RequestInfo getOrderFlow(OrderFlowBean orderFlowBean, final IServiceCallBack<OrderFlowModel> serviceCallBack) {
		
		//リクエスト
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
				OrderFlowModel orderFlowModel = null;
				// No errno check is made here: OrderFlowParser receives the whole response, and
				// both a thrown exception and a null result end in the generic parse error.
				try {
					OrderFlowParser orderFlowParser = new OrderFlowParser();// 注文状態リク処理
					orderFlowModel = orderFlowParser.parse(result);
				} catch (Exception e) {
					serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
					return;
				}

				if (orderFlowModel != null) {
					serviceCallBack.onSuccess(token, orderFlowModel);
				} else {
					// 一切例外もエラー処理
					serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};
		
		// 注文状態リク
		Map<String, Object> params = BeanToMap.transBean2Map(orderFlowBean);
		// If the bean yields no map, null is returned and no callback fires.
		if (params == null) {
			return null;
		}

		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		RequestInfo requestInfo = jsonRequest.Create(RequestUrlType.URL_ORDER_GETFLOW, params, requestCallBack);
		return requestInfo;
	}
	
	/**
	 * 注文をキャンセルさせる
	 * */
	public RequestInfo orderCancel(String pOrderId, boolean isPackage, final IServiceCallBack<JSONObject> serviceCallBack) {
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
				try {
					// On success the whole response, not just data, is handed to the caller.
					if(result.getInt("errno") != 0){
						serviceCallBack.onFail(token,ErrorMsgUtil.getCommServeDataErrorMsg(result));
					}else{
						serviceCallBack.onSuccess(token, result);
					}
				} catch (JSONException e) {
					// 一切例外もエラー処理
					serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};
		
		// REQ
		Map<String, Object> parms = new HashMap<String, Object>();
		// uid is sent as a string through concatenation, e.g. 12345 becomes "12345".
		parms.put("uid", "" + LoginUtils.getLoginUid());
		parms.put("orderId", pOrderId); // 注文番号
		// ispackage is added only when true; otherwise the key is left out entirely rather than
		// sent as 0.
		if(isPackage){
			parms.put("ispackage", "1");//1=同梱
		}
		IRequestFactory<JSONObject> jsonRequest=new JsonRequestManager();
		RequestInfo requestInfo= jsonRequest.Create(RequestUrlType.URL_CANCEL_ORDER, parms, requestCallBack);
		return requestInfo;
	}
	
	/**
	 * 訪問キーを取得するリクエスト
	 * */
	public RequestInfo getOrderVisitKey(String deviceid, final IServiceCallBack<String> iServiceCallBack) {
		//リクエスト
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
				// The callback may be null, and then the response is dropped without being read.
				if(iServiceCallBack!=null){
					try {
						if(result.getInt("errno") == 0){
							// visitkey is read from the top level of the response, not from data.
							String key = result.getString("visitkey");
							iServiceCallBack.onSuccess(token, key);
						}else{
							iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
						}
						
					} catch (JSONException e) {
						iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
					}
				}
			}
			
			@Override
			public void onError(int token, ErrorMsg errMsg) {
				if(iServiceCallBack!=null){
					// The incoming errMsg is discarded and replaced with the common network error
					// message.
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonNetErrorMsg());
				}
			}
			
		};
		
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("deviceid", deviceid);
		// The URL info is built from the URL type alone; deviceid reaches the request only through
		// the map passed to Create.
		URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_VISIT_KEY);
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		RequestInfo requestInfo = jsonRequest.Create(urlInfo, params, requestCallBack);
		return requestInfo;
	}
}
