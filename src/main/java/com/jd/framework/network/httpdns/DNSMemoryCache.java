/*
 * Holds HTTP DNS answers in memory, keyed by host name. updataCache stores each IpModel under its
 * getHost value, and getDns returns an entry only while it is younger than three quarters of its
 * ttl. Expired entries stay in the map until they are cleared or overwritten; getDns just reports
 * them as absent.
 */
package com.jd.framework.network.httpdns;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyLog;
import com.jd.volley.utils.TimeUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * http dns内存缓存
 *
 */
public class DNSMemoryCache {

    private ConcurrentHashMap<String,IpModel> data = new ConcurrentHashMap<String,IpModel>();

    private final float TTL_RATIO = 0.75f;

    public DNSMemoryCache() {

    }

    /**
     * 获取dns缓存
     * null,则说明不存在
     * @param dn
     * @return
     */
    public IpModel getDns(String dn){

        IpModel ip = data.get(dn);
        if(ip == null){
            return null;
        }
        //缓存是否过期
        if(isExpire(ip)){
           return null;
        }
        return ip;
    }

    /**
     * 是否过期
     * @param ip
     * @return
     */
    @SuppressWarnings("unused")
    private boolean isExpire(IpModel ip) {

        // Example: a ttl of "10" gives a limit of 7.5, so an elapsed value of 8 expires and 7 does
        // not. An empty ttl or a negative elapsed value never expires, and a non-numeric ttl makes
        // parseInt throw.
        long diffMin =  TimeUtils.getDistanceMins(ip.getUpdateTime(), TimeUtils.getCurrentTime());
        //超过ttl的比例则过期
        if(diffMin >= 0 && !TextUtils.isEmpty(ip.getTtl()) && diffMin > Integer.parseInt(ip.getTtl()) * TTL_RATIO){
            if(VolleyLog.DEBUG){
                Log.d("httpdns","cache is expire:"+ip.getHost()+":"+ip.getIp());
            }
            return true;
        }

        return false;
    }

    /**
     * 清空内存缓存
     */
    public void clear() {
        data.clear();
    }

    /**
     * 清除单个dns缓存
     * @param dn
     */
    public void clear(String dn) {
        data.remove(dn);

    }

    /**
     * 更新Cache
     */
    public void updataCache(List<IpModel> list) {
        int length = list.size();
        for (int i = 0; i < length; i++) {
            // A later entry with the same host replaces the earlier one.
            data.put(list.get(i).getHost(), list.get(i));
            if(VolleyLog.DEBUG){
                Log.d("httpdns","update cache:"+list.get(i).getHost()+":"+list.get(i).getIp());
            }
        }
    }
}
