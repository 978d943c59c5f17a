/*
 * Settings built through Builder, whose values the private constructor copies field by field.
 * KeplerApi, in the same package, reads the package-private fields directly.
 */
package com.jd.kepler.nativelib;

import android.app.Application;

import com.jd.kepler.nativelib.auth.Listener.AsyncInitListener;

/**
 * KeplerApiConfig  
 */
public class KeplerApiConfig {

	Application application;
	
	String appKey;
	
	String appSecret;
	
	AsyncInitListener asyncInitListener;
	
	boolean hotfixEnable;


    /**
     * Null unless Builder.appAuth was called. KeplerApi.init records the auth target only when
     * both this and activityName are non-empty.
     */
    String packageName;

    String activityName;

	boolean debug;
	
	
	/**
	 * Private, so instances come only from Builder.build.
	 */
	private KeplerApiConfig (Builder builder){
		
		this.application = builder.application;
		this.appKey = builder.appKey;
		this.appSecret = builder.appSecret;
		this.asyncInitListener = builder.asyncInitListener;
		this.hotfixEnable = builder.hotfixEnable;
		this.packageName = builder.packageName;
        this.activityName = builder.activityName;
		this.debug = builder.debug;
	}

	/**
	 * Builder : 初始化配置构造类
	 */
	public static class Builder{

		Application application;
		
		String appKey;
		
		String appSecret;
		
		AsyncInitListener asyncInitListener;
		
		boolean hotfixEnable;

        String packageName;

        String activityName;

		boolean debug;
		
		
		/**
		 * The three required values come in here. Hotfix starts enabled, no listener is set, and
		 * debug is false.
		 */
		public Builder(Application application, String appKey, String appSecret) {
			
			this.application = application;
			this.hotfixEnable = true;
			this.appKey = appKey;
			this.appSecret = appSecret;
			this.asyncInitListener = null;
			this.debug = false;
		}
		
		
		public Builder listener(AsyncInitListener asyncInitListener){
			
			this.asyncInitListener = asyncInitListener;
			return this;
		}
		
		
		public Builder hotfixEnable(boolean enable){
			
			this.hotfixEnable = enable;
			return this;
		}


        public Builder appAuth(String packageName,String activityName){

            this.packageName = packageName;
            this.activityName = activityName;

            return this;
        }

		/**
		 * Each call creates a new config from the builder's current values, so one builder can
		 * yield several configs.
		 */
		public KeplerApiConfig build(){
			
			return new KeplerApiConfig(this);
		}
		
	}

}
