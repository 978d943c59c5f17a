/*
 * Downloads an update APK from the url in the start intent into the app cache, shows progress in a
 * custom notification, then hands the file to the installer. onStart checks the intent and refuses
 * a second request while a download runs. startDownLoad posts the notification and starts the
 * request through DalvotiaDownloadManager, and the callback updates the shared notification fields
 * while loading. Success, failure, cancellation and a failed start each call stopSelf, and
 * onDestroy then cancels the notification.
 */
package com.dalvotia.module.update.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.dalvotia.R;
import com.dalvotia.app.utils.ApkUtils;
import com.dalvotia.app.utils.DalvotiaDownloadManager;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.module.login.entity.IntentTags;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class VersionUpdtateService extends Service{
	
	private static final String TAG = VersionUpdtateService.class.getSimpleName();
	/**
	 * Becomes true in startDownLoad. A new service instance, created after stopSelf, starts false
	 * again, so only requests that arrive during a running download are refused.
	 */
	private boolean mIsActive =false;
	/**
	 * One id is used to post, update and cancel the progress notification.
	 */
	private final int NOTIFICATION_ID =1;//通知ID
	private Notification mNotification = null;
	private NotificationManager mManager =null;
	
	@Override  
    public void onCreate()  
    {  
        super.onCreate();
    }  
      
    @Override  
    public void onStart(Intent intent, int startId)  
    {  
        // The default onStartCommand hands each start request here. A null intent or an empty url
        // ends the request with an error toast and no download.
        super.onStart(intent, startId);
        
        if(intent==null){
        	ToastUtils.show(this, "下载出错了", 1000);
        	return;
        }
        
        if(mIsActive){
        	ToastUtils.show(this, "已经在下载任务中", 1000);
        	return;
        }
        
        try{
        String url = intent.getStringExtra(IntentTags.versionUpgradeUrl.toString());
        String title = intent.getStringExtra(IntentTags.getVersionUpgradeTitle.toString());
        if(TextUtils.isEmpty(url)){
        	ToastUtils.show(this, "下载出错了", 1000);
        	return;
        }
        
        // Without a title extra, the app name labels the notification.
        if(TextUtils.isEmpty(title)){
        	title = getResources().getString(R.string.app_name);
        }
        
        //开始更新：显示通知、下载、安装
        startDownLoad(title,url);
        
        }catch(Exception e){
        	// An exception here is only logged; no toast is shown and the service is not stopped.
        	Log.e(TAG, e.getMessage());
        }
        
        
    }  
  
    @Override  
    public int onStartCommand(Intent intent, int flags, int startId)  
    {  
        return super.onStartCommand(intent, flags, startId);  
    }  
  
    @Override  
    public IBinder onBind(Intent intent)  
    {  
        throw new UnsupportedOperationException("Not yet implemented");  
    }  
  
    @Override  
    public void onDestroy()  
    {  
    	// Removes the progress notification whichever way the download ended, since every
    	// finishing callback calls stopSelf.
    	if(mManager!=null){
    		mManager.cancel(NOTIFICATION_ID);
    		mManager=null;
    	}
    	if(mNotification!=null){
    		mNotification=null;
    	}
        super.onDestroy();  
    }  
    
    /**
     * Used as the download target name in the cache directory and as the name of the file handed
     * to the installer.
     */
    private String mFileName = "51buy.apk";
    
    public void startDownLoad(String title,String url){
    	this.mIsActive = true;
    	
    	//构建自定义的UI
    	RemoteViews views = new RemoteViews(getApplication().getPackageName(),R.layout.view_version_update);
    	// The bar starts at 0 of 100 and is rescaled to the byte counts by onLoading.
    	views.setProgressBar(R.id.notify_progresbar, 100, 0, false);
    	views.setTextViewText(R.id.notify_title, title);
    	
    	mNotification = new Notification(android.R.drawable.stat_sys_download, "正在下载...",
				System.currentTimeMillis());
		mNotification.contentView = views;
		mNotification.contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(), 0);
		
		mManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		mManager.notify(NOTIFICATION_ID,mNotification);
		
		DalvotiaDownloadManager downloadManager = new DalvotiaDownloadManager(this);
		
		RequestCallBack<File> fileRequestCallBack = new RequestCallBack<File>(){
			@Override
			public void onSuccess(ResponseInfo<File> fileResponseInfo) {
			    //把拷贝出来的临时文件重命名,然后发送安装apk
				File storeFile = new File(getCacheDir().getAbsolutePath() + "/" + mFileName);
				File path =  fileResponseInfo.result.getAbsoluteFile();
				// The downloaded file is moved to cacheDir/51buy.apk, the path the installer is
				// then given. stopSelf afterwards leads to onDestroy clearing the notification.
				path.renameTo(storeFile);

				ApkUtils.installApk(getApplicationContext(), storeFile);
				stopSelf();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(getApplication().getApplicationContext(), "下载失败了", 1000);
				stopSelf();
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// The bar's max and progress are the byte counts cast to int.
				mNotification.contentView.setProgressBar(R.id.notify_progresbar, (int) total, (int) current, false);
				// The percent is computed in long arithmetic before the cast: current 500 of total
				// 2000 gives 500*100/2000 = 25, so 25% follows the title.
				mNotification.contentView.setTextViewText(R.id.notify_title, title+ " (进度:" + (int) (current * 100 / total) + "%) ");
				mManager.notify(NOTIFICATION_ID, mNotification);
				// Once current reaches total, the notification is removed.
				if(current>=total)
					mManager.cancel(NOTIFICATION_ID);
			}
			
			@Override
			public void onCancelled() {
				super.onCancelled();
				ToastUtils.show(getApplication().getApplicationContext(), "您取消了下载", 1000);
				stopSelf();
			}
			
			@Override
			public void onStart() {
				super.onStart();
				ToastUtils.show(getApplication().getApplicationContext(), "下载开始", 1000);
			}
		};
	    // Same path that onSuccess later renames the result to.
	    String strTarget = getCacheDir().getAbsolutePath() + "/" + mFileName;
		
		try{
			// An exception thrown while starting the request is handled like an HTTP failure: a
			// toast, then stopSelf.
			downloadManager.startDownload(url, mFileName, strTarget, false, false, fileRequestCallBack);
		}catch(Exception ex)
		{
			Log.e(TAG, "startDownload failed", ex);
			ToastUtils.show(getApplication().getApplicationContext(), "下载失败了", 1000);
			stopSelf();
		}
    }
}
