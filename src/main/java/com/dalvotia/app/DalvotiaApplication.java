/*
 * A Tinker application delegate that installs multidex and hot patching when the base context
 * attaches. In onCreate it stores the application context and resources in static fields, then
 * runs a one-time init. That init runs only in the main process: there it starts crash reporting,
 * lifecycle hooks, the Dagger AppComponent, Fresco, the disk cache, statistics and
 * OldStackInitializer, and other processes skip all of it. The static resource accessors give
 * other classes lookups without a Context, and they read fields that onCreate fills.
 */
package com.dalvotia.app;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.di.component.AppComponent;
import com.dalvotia.base.OldStackInitializer;
import com.dalvotia.app.di.component.DaggerAppComponent;
import com.dalvotia.app.di.module.AppModule;
import com.dalvotia.data.cache.DiskCache;
import com.dalvotia.hotpatch.PatchInstaller;
import com.jd.andcomm.lifecycle.LifecycleInstaller;
import com.jd.andcomm.lifecycle.LoggerHolder;
import com.jd.kepler.nativelib.KeplerApi;
import com.jd.kepler.nativelib.KeplerApiConfig;
import com.jd.kepler.nativelib.auth.Listener.AsyncInitListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.util.List;

public class DalvotiaApplication extends DefaultApplicationLike {

    public DalvotiaApplication(Application application, int tinkerFlags,
                            boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                            long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    /**
     * Runs before onCreate, so _context is still unset here. MultiDex is installed first.
     * PatchInstaller is then handed this delegate, initialized, enabled and finally asked to
     * install, in that order.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        PatchInstaller.setApplicationLike(this);
        PatchInstaller.initialize();

        PatchInstaller.setEnabled(true);
        PatchInstaller.install(this);
    }

    /**
     * The delegate is not itself an Application, so registration is forwarded to the wrapped
     * Application.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    private final static String TAG = "DalvotiaApplication";
    /**
     * Set in onCreate from the application context; the static accessors and initKeplerSdk read
     * it, so calling them before onCreate finds null.
     */
    private static Context _context;
    /**
     * Refreshed in onConfigurationChanged so later lookups through resources() and string() use
     * the new configuration.
     */
    private static Resources _resources;

    /**
     * Stays null in any process where init skipped the main-process branch.
     */
    private static AppComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        _context = getApplication().getApplicationContext();
        _resources = _context.getResources();
        init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _resources = _context.getResources();
    }

    public static AppComponent getApplicationComponent() {
        return applicationComponent;
    }

    private void init() {
        if (isInMainProcess(_context)) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(_context);
            // Uploading is enabled for this process, which has just passed the main-process check.
            strategy.setUploadProcess(true);
            CrashReport.initCrashReport(_context, "YOUR_BUGLY_APP_ID", false, strategy);
            LifecycleInstaller.install(getApplication(), false);
            // AppModule receives the wrapped Application, not this delegate.
            applicationComponent = DaggerAppComponent.newBuilder()
                    .setModule(new AppModule(getApplication()))
                    .build();
            initImageLoader();
            DiskCache.initCache();
            StatHelper.initStats(_context, false);
            OldStackInitializer.init(_context);
            LoggerHolder.getLogger().info("DalvotiaApplication", "in mainProcess and init");
        } else {
            Log.d(TAG, "in otherProcess");
        }
    }

    /**
     * Needs onCreate to have stored _context, since both the package name and the Application cast
     * come from it; MainActivity calls this from its own onCreate. The listener only writes log
     * lines for success or failure. The auth entry names AppAuthorizationActivity by its fully
     * qualified class name under this package.
     */
    public static void initKeplerSdk(){
        String packageName = _context.getPackageName();
        KeplerApi.init(new KeplerApiConfig.Builder((Application)_context,"YOUR_KEPLER_APP_KEY","YOUR_KEPLER_APP_SECRET")
                .listener(new AsyncInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("初始化成功","成功");
                    }

                    @Override
                    public void onFailure() {
                        Log.e("初始化失败","失败");
                    }
                })
                .hotfixEnable(false)//关闭热修功能
                .appAuth(packageName,"com.dalvotia.app.login.AppAuthorizationActivity")
                .build());
    }

    /**
     * RGB_565 stores 2 bytes per pixel with no alpha, against 4 for ARGB_8888, so a 1000 by 1000
     * bitmap takes about 2,000,000 bytes instead of 4,000,000. Enabling downsampling lets Fresco
     * decode large images at a reduced size.
     */
    private void initImageLoader() {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(_context)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDownsampleEnabled(true)
                .build();

        Fresco.initialize(_context, config);
    }


    public static Application context() {
        return (Application) _context;
    }

    public static Resources resources() {
        return _resources;
    }

    /**
     * Returns the dimension already scaled to pixels for the current display metrics, as a float.
     */
    public static float dimension(int resId) {
        return resources().getDimension(resId);
    }

    public static Drawable drawable(int resId) {
        return resources().getDrawable(resId);
    }

    public static Integer integer(int resId) {
        return resources().getInteger(resId);
    }

    public static AssetManager assets() {
        return context().getAssets();
    }

    public static String string(int resId) {
        return _resources.getString(resId);
    }

    /**
     * The main process is the one whose name equals the package name. A secondary process named,
     * for example, package:push has its pid listed but fails the name match, so it gets false. The
     * loop stops at the first entry matching both this pid and the package name, and returns false
     * if no entry matches.
     */
    public static boolean isInMainProcess(Context context) {
        boolean isInMainProcess = false;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();

        Log.d(TAG, "packageName:" + mainProcessName + " pid:" + myPid);
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                isInMainProcess = true;
                break;
            }
        }
        return isInMainProcess;

    }
}
