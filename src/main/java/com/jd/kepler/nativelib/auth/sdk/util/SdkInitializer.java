package com.jd.kepler.nativelib.auth.sdk.util;

import android.net.Uri;

import java.util.ArrayList;

/**
 * The web shell's URL rules: which pages it may load, which are product pages (opened natively),
 * which are pay pages, and where "view orders" goes.
 */
public class SdkInitializer {

	private static final SdkInitializer instance = new SdkInitializer();

	public static SdkInitializer getInstance() {
		return instance;
	}

	public void init() {
	}

	/** Scripts to inject into a page: none. */
	public ArrayList<String> getInjectedUrls(String url) {
		return new ArrayList<String>();
	}

	public boolean isBlockedRequest(String url) {
		return false;
	}

	/** 0 for no product page; a product page with more parameters than its sku is 1, else 2. */
	public int getSkuType(String url) {
		if (url == null || !url.startsWith(AuthConstants.itemUrl) || getSku(url) == null) {
			return 0;
		}
		return getSkuParams(url).length() > 0 ? 1 : 2;
	}

	public String getSku(String url) {
		return Uri.parse(url).getQueryParameter("sku");
	}

	/** The query of a product page without its sku. */
	public String getSkuParams(String url) {
		Uri uri = Uri.parse(url);
		StringBuilder query = new StringBuilder();
		for (String name : uri.getQueryParameterNames()) {
			if (!"sku".equals(name)) {
				query.append(query.length() > 0 ? "&" : "").append(name).append('=').append(uri.getQueryParameter(name));
			}
		}
		return query.toString();
	}

	public boolean isCategoryRedirectUrl(String url) {
		return false;
	}

	public boolean isAllowedUrl(String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	public boolean isFullScreenUrl(String url) {
		return false;
	}

	public String getArrestUrl(String url) {
		return url;
	}

	public String buildLoadUrl(String url) {
		return url;
	}

	public void parseUrlParameters(String url) {
	}

	public boolean needsUrlRewrite(String url) {
		return false;
	}

	public String rewriteUrl(String url) {
		return url;
	}

	public boolean isPayUrl(String url) {
		return url != null && url.contains("/order/toPay");
	}

	public boolean isSkippableOnBack(String url) {
		return false;
	}

	public String getOrderListUrl() {
		return "http://kepler.jd.com/order/order_list";
	}

	public boolean needsExtraBackStep(String url) {
		return false;
	}
}
