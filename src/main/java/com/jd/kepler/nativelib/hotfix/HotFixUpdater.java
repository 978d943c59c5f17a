/*
 * Asks a hot-fix server whether a patch applies to this build, then records the decision in
 * .mlab_hotfix_config. It then either applies an already downloaded patch or downloads a new one.
 * requestHotFix queues a GET whose reply reaches handleResponse, which acts only on code 0 for an
 * Android client with buildName 2.0 and buildId 2, the same values HotFixPatcher uses.
 * downloadPatch saves the file and checks its MD5 against the expected value in MD5_hotF. It then
 * records the path and checksum and calls HotFixPatcher.applyPatch.
 */
package com.jd.kepler.nativelib.hotfix;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.kepler.nativelib.auth.sdk.util.DeviceUtil;
import com.jd.kepler.nativelib.auth.sdk.util.SharedPrefs;
import com.jd.kepler.nativelib.common.NetworkErrorHandler;
import com.jd.kepler.nativelib.common.base.ApplicationProxy;
import com.jd.kepler.nativelib.common.utils.FileConfig;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.common.utils.HttpRequestQueue;
import com.jd.kepler.nativelib.common.utils.JSONObjectProxy;
import com.tencent.mm.algorithm.Md5Util;
import com.jd.kepler.nativelib.config.GlobalConfig;
import com.jd.kepler.nativelib.helper.AddressStore;
import com.jd.kepler.nativelib.helper.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HotFixUpdater {
	 private static HotFixUpdater instance;
	    /**
	     * Returns the shared instance, creating it on the first call.
	     */
	    public static HotFixUpdater getInstance() {
	        if (instance != null)
	            return instance;

	        synchronized (HotFixUpdater.class) {
	            instance = new HotFixUpdater();
	        }
	        return instance;
	    }
	    public void requestHotFix() {
	    	DebugLog.logDebug("HotFix", "------request--hotFix--");
	        // Device details, the stored appkey and the fixed values buildId 2, projectId 1 and
	        // wid 0 are formatted into a JSON string for the p parameter.
	        String deviceJson = String.format(
	                "{\"model\":\"%s\",\"brand\":\"%s\",\"client\":\"Android\",\"osves\":\"%s\",\"buildId\":\"%s\",\"projectId\":\"1\",\"appkey\":\"%s\",\"wid\":\"%s\"}",
	                DeviceUtil.getModel(ApplicationProxy.getApplication()),DeviceUtil.getBrand(ApplicationProxy.getApplication()),DeviceUtil.getOsVersion(ApplicationProxy.getApplication()), "2", 
	                SharedPrefs.getInstance().getString2(ApplicationProxy.getApplication(), "appkey"),"0" );
	        if(TextUtils.isEmpty(deviceJson ))
	        	return;
	        HttpGroup.RequestParams rp = new HttpGroup.RequestParams<>();
	        // The JSON is appended to the URL as is, without URL encoding.
	        rp.setUrl("https://hotfix.example/app/hotfix.action?p=" + deviceJson);
	        rp.setType(8000);
	        rp.setPost(false);
	        rp.setPriority(2);
	        // A completed request hands the body text to handleResponse. Errors are only logged,
	        // so nothing is retried here.
	        rp.addCallback(new NetworkErrorHandler() {
	            @Override
	            public void onEnd(HttpGroup.HttpResponse response) {
	            	handleResponse(response.getString());
	            }

	            @Override
	            public void onError(HttpGroup.HttpError error) {
	                DebugLog.logDebug("HotFix", error.getMessage());
	                DebugLog.logError("HotFix", error.getErrorCodeStr());
	            }
	        });
	        HttpRequestQueue.getInstance().add(rp);
	    }
	    private void handleResponse(String response) {
	        SharedPreferences prefs = ApplicationProxy.getApplication().getSharedPreferences(".mlab_hotfix_config", Context.MODE_PRIVATE);

	        JSONObject json = null;
	        try {
	            // Unparseable text leaves json null, after which no setting is changed.
	            json = new JSONObject(response);
	        } catch (JSONException e) {
	        	DebugLog.logDebug("HotFix",e.getMessage());
	        }
	        if (json != null) {
	        	JSONObjectProxy responseJson = new JSONObjectProxy(json);
	        	DebugLog.logDebug("HotFix",responseJson.toString());
	            if (responseJson != null && "0".equals(responseJson.optString("code"))) {
	                JSONObjectProxy data = responseJson.getJSONObjectOrNull("hotfix");
	                if (data != null && "Android".equals(data.optString("client"))) {
	                    String clientVersion = data.optString("buildName");
	                    int buildCode = data.optInt("buildId");
	                    int hotFixSwitch = data.optInt("upgrade");
	                    int hotFixVersion = data.optInt("hotfixVersion");
	                    String hotfixUrl = data.optString("hotfixUrl");
	                    String hotMd5 = data.optString("hotfixSign");
	                    if (clientVersion != null ) {
	                    	// Any other build name or id ends processing, so a reply for another
	                    	// build never touches the stored settings.
	                    	if( !clientVersion.equals("2.0") || buildCode != 2)
	                    		return;
	                    	// A missing useWebFlags reads as 0. Any non-zero value switches
	                    	// GlobalConfig.useNative off before the upgrade switch is even looked
	                    	// at.
	                    	int useWebFlags = data.optInt("useWebFlags", 0);
	                    	if(useWebFlags != 0)
	                    		GlobalConfig.useNative = false;
	                        // upgrade 0 only clears use_support; the stored path, checksum and
	                        // version stay as they were.
	                        if (hotFixSwitch==0) {
	                        	prefs.edit().putBoolean("use_support",false).commit();
	                        } else {
	                        	// An unset stored version reads as -1. When the stored and reply
	                        	// versions are equal, say both 3, the file at the stored path is
	                        	// hashed. Only a non-empty hash equal to hotfixSign lets the patch
	                        	// apply without a download.
	                        	if(hotFixVersion== prefs.getInt("hotFix_version_hotFix", -1)){
	                        		String md5 = Md5Util.md5OfPath(prefs.getString(HotFixPatcher.HOTPATCH_PATH, ""));
	                        		if(!TextUtils.isEmpty(md5) && md5.equals(hotMd5)){
	                        			SharedPreferences.Editor editor = prefs.edit();
	                        		
	                        			// 记录当前的buildCode
	                        			editor.putInt("buildCode_hotFix", buildCode);
	                        			// 记录当前的 热修复的版本 
	                        			editor.putInt("hotFix_version_hotFix", hotFixVersion);
	                        			// 记录当前的客户端版本
	                        			editor.putString("clientVersion_hotFix", clientVersion);
	                        			editor.putBoolean("use_support", true);
	                        			editor.commit();
	                        			// Preferences are committed first because applyPatch reads
	                        			// use_support and buildCode_hotFix from them.
	                        			HotFixPatcher.getInstance().applyPatch();
	                        			return ;
	                        		}
	                        	}
	                        	// Otherwise the expected checksum goes to MD5_hotF, which the
	                        	// download callback compares against. The commit finishes before
	                        	// the download starts so that callback can read it, and
	                        	// use_support is already true while the file downloads.
	                        	SharedPreferences.Editor editor = prefs.edit();
	                        	editor.putString("MD5_hotF", hotMd5);

	                        	// 记录当前的buildCode
	                        	editor.putInt("buildCode_hotFix", buildCode);
	                        	// 记录当前的 热修复的版本 
	                        	editor.putInt("hotFix_version_hotFix", hotFixVersion);
	                        	// 记录当前的客户端版本
	                        	editor.putString("clientVersion_hotFix", clientVersion);
	                        
	                        	editor.putBoolean("use_support", true);
	                        
	                        	editor.commit();
	                        	downloadPatch(hotfixUrl);
	                        }
	                    }
	                }
	            }
	        }
	    }
	    
	    // 下载补丁，成功后记录补丁路径及其校验值并应用补丁
	    public void downloadPatch(String url) {
	    	DebugLog.logDebug("--HotFixDown--->", url);
	    	DebugLog.logDebug("HotFix",AddressStore.getPrefs().getString("MD5_hotF",null));
	    	// The download is saved as .hotfix.apatch with caching off.
	    	FileConfig fileConfig = new FileConfig();
	        fileConfig.setFileType(1);
	        fileConfig.setUseCache(false);
	        fileConfig.setFileName(".hotfix.apatch");
	        fileConfig.setStorePlace(1);
	        final SharedPreferences prefs = ApplicationProxy.getApplication().getSharedPreferences(".mlab_hotfix_config", Context.MODE_PRIVATE);
	        HttpGroup.RequestParams rp = new HttpGroup.RequestParams<>();
	        rp.setUrl(url);
	        rp.setType(500);
	        rp.addCallback(new HttpGroup.FullCallback() {
	            @Override
	            public void onEnd( HttpGroup.HttpResponse httpResponse) {
	                // The saved file is accepted only if it exists and its MD5 equals MD5_hotF
	                // exactly, including letter case. A mismatch leaves the path preferences
	                // unchanged and applies nothing.
	                if (httpResponse.getSaveFile().exists() && prefs.getString("MD5_hotF", "").equals(Md5Util.md5OfFile(httpResponse.getSaveFile()))) {
		                SharedPreferences.Editor editor = prefs.edit();
		                String path = httpResponse.getSaveFile().getAbsolutePath();
		                DebugLog.logDebug("--HotFixDown--->", path + "----------" + httpResponse.getSaveFile().exists());
		                // The path is stored under HOTPATCH_PATH and its checksum under a key
		                // equal to the path, the two entries HotFixPatcher.findPatchPath reads.
		                editor.putString(HotFixPatcher.HOTPATCH_PATH, path);
		                editor.putString(path, prefs.getString("MD5_hotF", ""));
		                editor.commit();
		                HotFixPatcher.getInstance().applyPatch();
	                }
	            }

	            // A failed download is only logged and not retried here.
	            @Override
	            public void onError(HttpGroup.HttpError error) {
	            	DebugLog.logDebug("--HotFixDown--->", "onError");
	            }

	            @Override
	            public void onCancel() {
	            }

	            @Override
	            public void onProgress( int loaded,  int total) {
	            	DebugLog.logDebug("--HotFixDown--->"+loaded,total+"");
	            }

	            @Override
	            public void onStart() {
	            	DebugLog.logDebug("HotFix", "onStart DOWN");
	            }
	        });
	        rp.setTimeout(500);
	        rp.setFileConfig(fileConfig);
	        rp.setCacheEnabled(false);
	        rp.setPriority(1);  

	        HttpRequestQueue.getInstance().add(rp);
	    }

}
