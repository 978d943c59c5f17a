/*
 * Reads and saves the order's invoice settings through two GET requests that share the same setup:
 * cookies, a timeout of 1000 and the plain trade view Referer. getInvoice has HttpGroup parse the
 * reply into InvoiceInfo, while saveInvoice leaves the reply unparsed for the listener.
 */
package com.jd.kepler.nativelib.module.trade.order;

import android.content.Context;
import android.net.Uri;

import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.module.trade.entity.InvoiceInfo;

import java.util.HashMap;
import java.util.Map;

public class InvoiceRequest {
	private HttpGroup httpGroup;
	private Context context;
	
	/**
	 * Keeps the HttpGroup that both requests are started on; it must be non-null before either
	 * method runs.
	 */
	public InvoiceRequest(Context context,HttpGroup httpGroup) {
		this.context=context;
		this.httpGroup = httpGroup;
	}

	public void getInvoice(HttpGroup.Listener listener){
		HttpGroup.RequestParams params = new HttpGroup.RequestParams();
		String url = "https://kepler.jd.com/trade/invoice/getInvoice?callback=android&action=0&g_ty=ls";
		params.setUrl(url);
        params.setUseCookies(true);
        params.setPost(false);
        params.setTimeout(1000);
        params.addCallback(listener);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", "https://kepler.jd.com/trade/view");
        params.setHeaders(headers);
        params.setResultClass(InvoiceInfo.class);
        httpGroup.startRequest(params);
	}
	
	/**
	 * Uri.encode is used rather than URLEncoder, so spaces become %20 instead of +; type and title
	 * are inserted without encoding.
	 */
	public void saveInvoice(String type,String title,String company,String phone,String email,String content,HttpGroup.Listener listener){
		HttpGroup.RequestParams params = new HttpGroup.RequestParams();
		// company is filled only when title is "5", otherwise it is sent empty. phone and email
		// are added only when type is "3". company, phone, email and content are URL-encoded, and type and title must be
		// non-null because equals is called on them.
		String url = "https://kepler.jd.com/trade/invoice/saveInvoice?callback=android&type=" + type
				+ "&title=" + title + "&company=" + (!title.equals("5") ? "" : Uri.encode(company) )+ (type.equals("3")?"&phone="+Uri.encode(phone)+"&email="+Uri.encode(email):"")
				+ "&action=0&content=" + Uri.encode(content) + "&newcoupon=1&g_ty=ls";
		params.setUrl(url);
        params.setUseCookies(true);
        params.setPost(false);
        params.setTimeout(1000);
        params.addCallback(listener);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", "https://kepler.jd.com/trade/view");
        params.setHeaders(headers);
        httpGroup.startRequest(params);
	}
}
