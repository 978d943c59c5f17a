/*
 * Fetches a raw HTTP DNS response through HttpNetworkRequests and turns it into IpModel entries
 * for the memory cache. Each entry is stamped with the current time so its ttl can be measured
 * later.
 */
package com.jd.framework.network.httpdns;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyLog;
import com.jd.volley.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * dns请求 直接返回IP
 * 
 */
public class HttpDnsHandler {

    public HttpDnsHandler() {
    }

    /**
     * 解析hdns
     * @param dn
     * @return
     */
    public List<IpModel> getDns(String dn,String hdns) throws Exception{
        //http请求
        List<IpModel> list = new ArrayList<IpModel>();
        String result =  new HttpNetworkRequests().requests(dn,hdns);
        if(VolleyLog.DEBUG){
            Log.d("httpDns","result:"+result);
        }
        if(!TextUtils.isEmpty(result)){
            //Json 解析
            try {
                JSONArray array = new JSONArray(result);
                if(array != null){
                    for(int i = 0; i < array.length(); i++){
                        JSONObject jo = array.getJSONObject(i);
                        if(jo != null){
                            // getString throws when a key is missing; the catch below then ends
                            // the loop and keeps the entries already parsed.
                            String host = jo.getString("host").trim();
                            String ipAddress = jo.getString("ip").trim();
                            String ttl = jo.getString("ttl").trim();
                            IpModel ip = new IpModel(host, ipAddress, ttl, TimeUtils.getCurrentTime());
                            list.add(ip);
                        }
                    }
                }
            } catch (JSONException e1) {
                if (VolleyLog.DEBUG) {
                    e1.printStackTrace();
                }
            }

        }
        if(list.size() == 0){
            // Any answer that yields no entries, including an empty body, becomes an exception;
            // the message carries the body cut to 600 characters.
            throw new Exception("response size is 0:result:"+(result.length() > 600 ? result.substring(0, 600) : result));
        }

        return list;
    }

}
