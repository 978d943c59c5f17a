/*
 * Wraps a cart response, built either from a JSON object or from a CartView. Both paths set code,
 * image domain, message, error message and result code. A CartResponseInfo is built only when cart
 * data is present, and it receives the domain and message. Getters turn null strings into empty
 * ones and a null code into -1. clone copies through those getters.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import com.jd.kepler.nativelib.common.utils.JSONObjectProxy;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.CartView;

/**
 * 由服务器返回的购物车相关实体的封装类
 */
public class CartResponse {

	/** 返回code */
    private Integer code;

    /** 返回图片路径 */
    private String imageDomain;

    /** 提示信息 */
    private String message;

    /** 错误信息 */
    private String errorMessage;

    /** 错误代码 */
    private int resultCode;

    /** 购物车对象 */
    private CartResponseInfo info ;

    /** 标志，是否是缓存级别的cart数据  */
    private boolean isCache;

    /** 缓存记录加载时间 */
    private long dataLoadedTime;
    
    /** 购物车视图实体 */
    private CartView cartView;
	
	/**
	 * 为了从json生成从CartResponse对象
	 * 
	 */
	public CartResponse(JSONObjectProxy json){
		// code stays null when the key is absent, and getCode then reports -1.
		setCode(json.getIntOrNull("code"));
		setImageDomain(json.getStringOrNull("imageDomain"));
		setMessage(json.getStringOrNull("message"));
		// The error message is read from the "msg" key, apart from "message".
		setErrorMessage(json.getStringOrNull("msg"));
		setResultCode(json.optInt("resultCode"));
		// Domain and message must be set before this point because they go into CartResponseInfo;
		// the raw fields are passed, so either may be null.
		JSONObjectProxy cartDate = json.getJSONObjectOrNull("cartInfo");
		if(null != cartDate){
			setInfo(new CartResponseInfo(cartDate, imageDomain, message));
		}
	}
	
	/**
	 * 构建一个CartResponse对象
	 * @param cartView 视图对象
	 */
	public CartResponse(CartView cartView) {
		this.cartView = cartView;
		// A view-built response always gets code 0 and a fixed image domain and message.
		setCode(0);
		setImageDomain("http://img.cdn.example/n2/");
		setMessage("会员享受商城自营商品满99元免运费服务");
		setErrorMessage(cartView.getErrMsg());
		// getErrId must be a decimal integer string, otherwise Integer.parseInt throws
		// NumberFormatException.
		setResultCode(Integer.parseInt(cartView.getErrId()));
		if(null != cartView.getCart()) {
			// Unlike the JSON path, the getters pass empty strings in place of nulls.
			setInfo(new CartResponseInfo(cartView.getCart(), getImageDomain(), getMessage()));
		}
	}
	
	/**
	 * Gives clone an empty instance to fill without parsing input.
	 */
	private CartResponse(){}

	@Override
	public CartResponse clone(){
		CartResponse theClone = new CartResponse();
		// Because it copies through getters, a null code in the original becomes -1 in the clone,
		// and null strings become empty.
		theClone.setCode(getCode());
		theClone.setImageDomain(getImageDomain());
		theClone.setMessage(getMessage());		
		theClone.setErrorMessage(getErrorMessage());			
		theClone.setResultCode(getResultCode());
		// info is cloned only when set, else it stays null. cartView, isCache and dataLoadedTime are not copied and
		// stay at their defaults in the clone.
		if(null != getInfo()){
			theClone.setInfo(getInfo().clone());
		}
		return theClone;		
	}
	
	// ---------- setters - getters ----------
	public CartResponseInfo getInfo() {
		return info;
	}

	public void setInfo(CartResponseInfo info) {
		this.info = info;
	}

	public Integer getCode() {
		return code == null ? -1 : code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMessage() {
		return message == null ? "" : message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getImageDomain() {
		return imageDomain == null ? "" : imageDomain;
	}

	public void setImageDomain(String imageDomain) {
		this.imageDomain = imageDomain;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage == null ? "" : errorMessage;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	public long getDataLoadedTime() {
		return dataLoadedTime;
	}

	public void setDataLoadedTime(long dataLoadedTime) {
		this.dataLoadedTime = dataLoadedTime;
	}

	public CartView getCartView() {
		return cartView;
	}

	public void setCartView(CartView cartView) {
		this.cartView = cartView;
	}
}
