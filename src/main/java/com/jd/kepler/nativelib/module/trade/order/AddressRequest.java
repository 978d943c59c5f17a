/*
 * Builds GET requests for a receiving-address service and hands them to the shared HttpGroup,
 * which runs them and reports to the caller's listener. Each method assembles its full query
 * string itself, turns on cookies, sets a timeout of 1000 and picks the Referer header from the
 * global flag, so setGlobal must be called before a request for it to apply. Only getAddressList
 * asks HttpGroup to parse the reply into AddressListInfo; the others leave the raw reply to the
 * listener. After release drops the HttpGroup, no request method may be called.
 */
package com.jd.kepler.nativelib.module.trade.order;

import android.content.Context;
import android.text.TextUtils;

import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.module.trade.entity.AddressListInfo;
import com.jd.kepler.nativelib.module.trade.entity.RecvAddress;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AddressRequest {
    /**
     * Chooses the Referer sent by every request here: true sends the trade view page with
     * global=1, false the plain trade view page.
     */
    private boolean global=false;
    private HttpGroup httpGroup;
    private Context context;

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public AddressRequest(Context context, HttpGroup httpGroup) {
        this.context = context;
        this.httpGroup = httpGroup;
    }

    public void deleteAddress(RecvAddress.AddressItem address, HttpGroup.Listener listener) {
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        // A fresh Math.random() value in r makes each URL distinct; adid names the address to
        // delete and is appended without encoding.
        String url = "https://kepler.jd.com/trade/deal/recvaddr/delrecvaddr4jd?callback=android&r=" + Math.random() + "&adid=" + address.getAdid() + "&g_ty=ls";
        params.setUrl(url);
        params.setUseCookies(true);
        params.setPost(false);
        params.setTimeout(1000);
        params.addCallback(listener);
        Map<String, String> headers = new HashMap<>();
        if (global){
            headers.put("Referer", "http://kepler.jd.com/trade/view?global=1");
        }else {
            headers.put("Referer", "https://kepler.jd.com/trade/view");
        }
        params.setHeaders(headers);
        httpGroup.startRequest(params);
    }

    public void addAddress(RecvAddress.AddressItem address, boolean isOnly, HttpGroup.Listener listener) {
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        // Name, mobile, detail, full address and province id are URL-encoded with the platform
        // default charset, so each must be non-null; city, county and town ids go in raw. addrname
        // repeats the name. adid and idcard are added only when non-empty, so an item without adid
        // is sent with no adid key.
        String url = "https://kepler.jd.com/trade/deal/recvaddr/addrecvaddr4jdv2?callback=android&r="
                + Math.random() + "&rgid=&name=" + URLEncoder.encode(address.getName()) + "&mobile=" + URLEncoder.encode(address.getMobile())
                + "&addrdetail=" + URLEncoder.encode(address.getAddrdetail()) + "&addrfull=" + URLEncoder.encode(address.getAddrfull())
                + "&addrname=" + URLEncoder.encode(address.getName()) + "&provinceid=" + URLEncoder.encode(address.getProvinceId())
                + "&cityid=" + address.getCityId() + "&countyid=" + address.getCountyId() + "&townid=" + address.getTownId()
                + (TextUtils.isEmpty(address.getAdid()) ? "" : "&adid=" + address.getAdid())
                + (TextUtils.isEmpty(address.getIdCard()) ? "" : "&idcard=" + address.getIdCard())
                + "&default=" + address.getIsDefault() + "&g_ty=ls";
        params.setUrl(url);
        params.setUseCookies(true);
        params.setPost(false);
        params.setTimeout(1000);
        params.addCallback(listener);
        Map<String, String> headers = new HashMap<>();
        if (global){
            headers.put("Referer", "http://kepler.jd.com/trade/view?global=1");
        }else {
            headers.put("Referer", "https://kepler.jd.com/trade/view");
        }
        params.setHeaders(headers);
        httpGroup.startRequest(params);
    }

    public void addNonDefaultAddress(RecvAddress.AddressItem address, HttpGroup.Listener listener) {
        // Passes isOnly as false; the value sent as default still comes from the item's own
        // isDefault.
        addAddress(address, false, listener);
    }

    public void getAddressList(HttpGroup.Listener listener) {
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        String url = "https://kepler.jd.com/trade/deal/recvaddr/getrecvaddrlistV3?callback=android&sid=&reg=1&g_ty=ls&r=" + Math.random();
        params.setUrl(url);
        params.setUseCookies(true);
        params.setPost(false);
        params.setTimeout(1000);
        params.addCallback(listener);
        Map<String, String> headers = new HashMap<>();
        if (global){
            headers.put("Referer", "http://kepler.jd.com/trade/view?global=1");
        }else {
            headers.put("Referer", "https://kepler.jd.com/trade/view");
        }
        params.setHeaders(headers);
        params.setResultClass(AddressListInfo.class);
        httpGroup.startRequest(params);
    }


    public void getProvince(int provinceId, HttpGroup.Listener listener) {
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        String url = "https://kepler.jd.com/trade/deal/recvaddr/getprovince?sid=&provinceid=" + provinceId
                + "&callback=android&g_ty=ls";
        params.setUrl(url);
        params.setUseCookies(true);
        params.setPost(false);
        params.setTimeout(1000);
        params.addCallback(listener);
        Map<String, String> headers = new HashMap<>();
        if (global){
            headers.put("Referer", "http://kepler.jd.com/trade/view?global=1");
        }else {
            headers.put("Referer", "https://kepler.jd.com/trade/view");
        }
        params.setHeaders(headers);
        httpGroup.startRequest(params);
    }

    public void release() {
        // Clears both references; any request method called afterwards fails on the null
        // httpGroup.
        context = null;
        httpGroup = null;
    }
}
