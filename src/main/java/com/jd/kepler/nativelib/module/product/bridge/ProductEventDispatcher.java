/*
 * Per-tag singleton that routes string events and queries to listeners registered by name. Callers
 * get a dispatcher from getInstance(tag), register listeners with addListener, then send events or
 * queries by listener tag. Delivery is synchronous on the caller's thread. removeInstance destroys
 * a dispatcher, after which it drops all sends and returns null for queries, even for callers that
 * still hold it.
 */
package com.jd.kepler.nativelib.module.product.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;

import java.util.HashMap;
import java.util.Map;

public class ProductEventDispatcher {
	
	/**
	 * Dispatchers keyed by their own tag, shared by all callers of getInstance.
	 */
	private static Map<String, ProductEventDispatcher> instances = new HashMap<String, ProductEventDispatcher>(3);
	
	/**
	 * 标识，同一tag共享同一实例
	 */
	private String tag;
	
	private KeplerPdInfoEntity pdInfo;

	/**
	 * One listener per target tag; a second addListener with the same tag replaces the first.
	 * Created lazily.
	 */
	private Map<String,ProductEventListener> listeners;
	
	private boolean paused = false;


	/**
	 * 必须使用getInstance，不可直接new
	 */
	private ProductEventDispatcher(String tag){
		this.tag = tag;
	}
	
	public String getTag(){
		return tag;
	}
	
	/**
	 * Synchronized so two callers with the same tag receive one shared instance.
	 */
	public static synchronized ProductEventDispatcher getInstance(String tag){
		ProductEventDispatcher ped = null;
		if(!instances.isEmpty()){
			ped = instances.get(tag);
		}
		if(ped==null){
			ped = new ProductEventDispatcher(tag);
			instances.put(tag, ped);
		}
		return ped;
	}
	
	public void setPdInfo(KeplerPdInfoEntity pdInfo){
		this.pdInfo = pdInfo;
	}
	
	/**
	 * 派发事件
	 */
	public void sendEvent(String tag,String what){
		sendEventWithData(tag, what, (Bundle)null);
	}
	
	/**
	 * 派发事件并携带数据
	 * @param tag 监听者标识
	 * @param what 事件标识
	 * @param data 数据
	 */
	public void sendEventWithData(String tag,String what,Bundle data){
		// An event sent to a tag that has no listener is silently dropped.
		if(paused || TextUtils.isEmpty(tag)) return;
		ProductEventListener listener = findListener(tag);
		if(listener!=null){
			listener.onEvent(what, data);
		}
	}
	
	/**
	 * 派发事件并携带boolean型数据
	 * @param tag 监听者标识
	 * @param what 事件标识
	 * @param data 数据
	 */
	public void sendEventBool(String tag,String what,boolean data){
		Bundle bundle = new Bundle();
		// The typed variants wrap the value in a Bundle under the single key "key".
		bundle.putBoolean("key", data);
		sendEventWithData(tag, what, bundle);
	}
	
	/**
	 * 派发事件并携带int型数据
	 * @param tag 监听者标识
	 * @param what 事件标识
	 * @param data 数据
	 */
	public void sendEventInt(String tag,String what,int data){
		Bundle bundle = new Bundle();
		bundle.putInt("key", data);
		sendEventWithData(tag, what, bundle);
	}
	
	/**
	 * 刷新商品详情页面
	 */
	public void refreshProductPage(long skuId){
		// A skuId of 0 sends nothing.
		if(skuId==0) return;
		Bundle bundle = new Bundle();
		bundle.putLong("key", skuId);
		sendEventWithData("pd_ProductDetailActivity", "pd_ProductDetailActivity_refreshPage", bundle);
	}
	
	/**
	 * 查询数据
	 * @return tag为空、已销毁或无对应监听者时返回null
	 */
	public Object queryEvent(String tag,String key){
		if(paused || TextUtils.isEmpty(tag)) return null;
		Object result = null;
		ProductEventListener listener = findListener(tag);
		if(listener !=null ){
			result = listener.query(key);
		}
		return result;
	}
	

	private ProductEventListener findListener(String tag){
		return listeners!=null?listeners.get(tag):null;
	}
	
	public synchronized void addListener(String tag,ProductEventListener listener){
		if(TextUtils.isEmpty(tag) || listener==null ) return;
		if(listeners==null){
			listeners = new HashMap<String, ProductEventListener>(4);
		}
		listeners.put(tag, listener);
	}
	
	public static void removeInstance(String tag){
		if(instances!=null){
			// A later getInstance with the same tag creates a fresh dispatcher, since the
			// destroyed one is no longer in the map.
			ProductEventDispatcher ped = instances.remove(tag);
			if(ped!=null){
				ped.destroy();
			}
		}
	}
	
	private void destroy(){
		// paused is set only here and is not cleared, so a destroyed instance stays inert.
		paused = true;
		if(listeners!=null){
			listeners.clear();
		}
		listeners = null;
	}

	
	public interface ProductEventListener{
		public void onEvent(String what,Bundle data);
		/**
		 * The dispatcher passes the listener's answer back unchanged.
		 */
		public Object query(String key);
	}
	
	
}
