/*
 * Bridges app analytics to the JDMaUtils reporting library. initJDMA builds the shared
 * MaInitCommonInfo once from the device uid, site id, cleaned version, build code and channel,
 * starts a session only in the main process, and starts location tracking. Each send builds a new
 * MaReportCommonInfo into a shared static field, checks it with validCheck, copies the record's
 * fields into it and passes both objects to the library, so initJDMA must run first or the init
 * object goes out as null. destoryJDMA clears the init object and stops the library and location,
 * after which initJDMA can rebuild it.
 */
package com.dalvotia.jdmanew;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.common.util.StatisticsUtils;
import com.dalvotia.app.update.DeviceInfo;
import com.dalvotia.commonmodule.enums.AccountType;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ChannelUtil;
import com.weltetia.jdmanew.JDMaUtils;
import com.weltetia.jdmanew.common.utils.SessionParamInfo;
import com.weltetia.jdmanew.sdkinterface.MaInitCommonInfo;
import com.weltetia.jdmanew.sdkinterface.MaReportCommonInfo;

import java.util.HashMap;
import java.util.List;

public class JDMAHelper {
	// 在运营申请JDMA分配的id
	private static String applyId = "YOUR_JDMA_SITE_ID";
	private static MaInitCommonInfo maInitCommonInfo = null;
	private static MaReportCommonInfo maReportCommonInfo = null;

	public static void initJDMA() {
		// The guard makes repeated calls do nothing until destoryJDMA resets the field.
		if (null == maInitCommonInfo) {
			maInitCommonInfo = new MaInitCommonInfo();
			String uuid = StatisticsUtils.getDeviceUid(DalvotiaApplication
					.context());
			maInitCommonInfo.uuid = uuid;
			maInitCommonInfo.siteId = applyId;
			maInitCommonInfo.osPlant = "android";

			// 去掉版本名中的 "v" 和 "-debug"
			String appVersion = DeviceInfo.getVersionName(DalvotiaApplication
					.context());
			// 版本有效性检测
			if (appVersion != null) {
				// For example, "v2.3.1-debug" becomes "2.3.1"; replace removes every lowercase v
				// anywhere in the name, not only a leading one.
				appVersion = appVersion.replace("v", "").replace("-debug", "");
			}
			maInitCommonInfo.appVersion = appVersion;
			// Dropping the dots turns "2.3.1" into "231", and a null version stays null.
			maInitCommonInfo.appVersionC = appVersion == null ? null : appVersion.replace(".", "");
			maInitCommonInfo.appBuild = String.valueOf(DeviceInfo
					.getVersionCode(DalvotiaApplication.context()));
			// 渠道信息
			String channelId = ChannelUtil.getChannelId(DalvotiaApplication
					.context());
			maInitCommonInfo.channelInfo = channelId;
			maInitCommonInfo.itemId = applyId;
			maInitCommonInfo.map = null;
			// The session is counted only when the current process name equals the package name;
			// if getProcessName finds no matching pid it returns null and equals is false.
			if (DalvotiaApplication.context().getPackageName()
					.equals(getProcessName(DalvotiaApplication.context()))) {
				JDMaUtils.incSessionInfo(DalvotiaApplication.context());
			}
			LocationUtil.initLocation(DalvotiaApplication.context());
		}
	}

	public static void destoryJDMA() {
		if (null != maInitCommonInfo) {
			maInitCommonInfo = null;
		}
		JDMaUtils.destroy();
		LocationUtil.cancelLocation();
	}

	/**
	 * 获取当前进程的进程名
	 *
	 * @param ctx
	 *            上下文
	 * @return 进程名
	 */
	private static String getProcessName(Context ctx) {
		String processName = null;
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am
				.getRunningAppProcesses();
		// A null process list leaves processName null.
		if (runningApps == null) {
		} else {
			for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
				if (procInfo.pid == pid) {
					processName = procInfo.processName;
					break;
				}
			}
		}
		return processName;
	}

    public static MaReportCommonInfo genMaReportCommonInfo(JDMaUtils.LogType bussinessType){
    	
    	if(null == bussinessType){
    		return null;
    	}
    	
          // A uid of 0 means logged out and gives a null pin, which validCheck rejects, so nothing
          // is reported without a login.
          long userId = LoginUtils.getLoginUid();
          String loginPin = (userId == 0) ? null : String.valueOf(userId);
          MaReportCommonInfo reportCommonInfo = new MaReportCommonInfo();
          reportCommonInfo.bussinessType = bussinessType;
          reportCommonInfo.pin = loginPin;
          // Location and account category are filled only for page views; other log types get
          // nulls.
          if (bussinessType == JDMaUtils.LogType.LOGPV) {
              reportCommonInfo.lon = String.valueOf(LocationUtil.getLon());
              reportCommonInfo.lat = String.valueOf(LocationUtil.getLat());
              // Types are compared by getValue, and an account type matching none of the four
              // branches leaves uidCat unset.
              if(null != LoginUtils.getActiveAccount() && null != LoginUtils.getActiveAccount().getType()){
	              AccountType type = LoginUtils.getActiveAccount().getType();
	              if(type.getValue().equals(AccountType.QQ.getValue())){
	                  reportCommonInfo.uidCat = "1";
	              }
	              else if(type.getValue().equals(AccountType.Wechat.getValue()) || type.getValue().equals(AccountType.WechatQQ.getValue())){
	                  reportCommonInfo.uidCat = "2";
	              }
	              else if(type.getValue().equals(AccountType.Yixun.getValue())){
	                  reportCommonInfo.uidCat = "3";
	              }
	              else if(type.getValue().equals(AccountType.Ali.getValue())){
	                  reportCommonInfo.uidCat = "4";
	              }
              }
          } else {
              reportCommonInfo.lon = null;
              reportCommonInfo.lat = null;
              reportCommonInfo.uidCat = null;
          }
          return reportCommonInfo;
      }

      /**
       * 数据校验
       * @param reportCommonInfo
       * @param jdmaBase
       */
      private static boolean validCheck(MaReportCommonInfo reportCommonInfo, JDMABase jdmaBase){
          if(reportCommonInfo == null || jdmaBase == null){
              return false;
          }
          // An empty pin fails here, so every report needs a logged-in user.
          if(reportCommonInfo.bussinessType == null || TextUtils.isEmpty(reportCommonInfo.pin)){
              return false;
          }
          if(jdmaBase instanceof JDMAPV){
          	JDMAPV jdmaPv = (JDMAPV)jdmaBase;
              // Page-view and click records also need a non-empty curPage, while any other
              // JDMABase subtype passes on the common checks alone.
              if(jdmaPv == null || TextUtils.isEmpty(jdmaPv.curPage)){
                  return false;
              }
          }
          else if(jdmaBase instanceof JDMAClick) {
          	JDMAClick jdmaClick = (JDMAClick)jdmaBase;
              if(jdmaClick == null || TextUtils.isEmpty(jdmaClick.curPage)){
                  return false;
              }
          }
          return true;
      }
    /**
     * PV上报
     * @param jdmaPv
     */
    public static void sendPagePv(JDMAPV jdmaPv, HashMap<String, String> extraInfo){
        if(jdmaPv == null){
            return;
        }
        // The shared field is replaced on every call, so afterwards it holds the last report
        // built, even one that failed validation.
        maReportCommonInfo = genMaReportCommonInfo(JDMaUtils.LogType.LOGPV);
        if(!validCheck(maReportCommonInfo, jdmaPv)){
            return;
        }
        
        maReportCommonInfo.curPage = jdmaPv.curPage;
        maReportCommonInfo.lastPage = jdmaPv.lastPage;
        maReportCommonInfo.interfParam = jdmaPv.interfParam;
        maReportCommonInfo.referParam = jdmaPv.referParam;
        maReportCommonInfo.loadTime = jdmaPv.loadTime;
        maReportCommonInfo.skuId = jdmaPv.skuId;
        maReportCommonInfo.ordId = jdmaPv.ordId;
        maReportCommonInfo.shopId = jdmaPv.shopId;

        // Click fields are set to null so a page view carries none of them.
        maReportCommonInfo.clickId = null;
        maReportCommonInfo.clickParam = null;
        maReportCommonInfo.targetPage = null;
        JDMaUtils.sendPagePv(DalvotiaApplication.context(), maInitCommonInfo, maReportCommonInfo, extraInfo);
    }

    /**
    * 自定义事件上报
    * @param jdmaClick
    */
    public static void sendClickData(JDMAClick jdmaClick, HashMap<String, String> extraInfo){
        if(jdmaClick == null){
            return;
        }
        // The report is built with the page-view log type, so a click report also gets location
        // and account category filled in.
        maReportCommonInfo = genMaReportCommonInfo(JDMaUtils.LogType.LOGPV);
        if(!validCheck(maReportCommonInfo, jdmaClick)){
            return;
        }
        maReportCommonInfo.curPage = jdmaClick.curPage;
        // Page-view-only fields are nulled so a click carries only its own data.
        maReportCommonInfo.lastPage = null;
        maReportCommonInfo.interfParam = jdmaClick.interfParam;
        maReportCommonInfo.referParam = null;
        maReportCommonInfo.loadTime = null;
        maReportCommonInfo.skuId = jdmaClick.skuId;
        maReportCommonInfo.ordId = jdmaClick.ordId;
        maReportCommonInfo.shopId = jdmaClick.shopId;

        maReportCommonInfo.clickId = jdmaClick.clickId;
        maReportCommonInfo.clickParam = jdmaClick.clickParam;
        maReportCommonInfo.targetPage = jdmaClick.targetPage;
        JDMaUtils.sendClickData(DalvotiaApplication.context(), maInitCommonInfo, maReportCommonInfo, extraInfo);
    }

    /**
     * 在catch到异常后主动调用，上报异常信息
     * @param map
     */
    public static void sendException(Context context,HashMap<String, String> map) {
        // maInitCommonInfo is passed as it stands, which is null before initJDMA or after
        // destoryJDMA.
        JDMaUtils.sendException(context,  maInitCommonInfo, map);
    }

    /**
     * 生成当前页面的M参
     * @param className  当前页面名称
	 */
    public static String setMParam(String className){
        return JDMaUtils.setMParam(DalvotiaApplication.context(), className);
    }

    /**
     * 为需要跳转到M站的URL添加M参
     * @param url  跟在M参后面的URL
     */
    public static String formatMUrl(String url){
    	// A logged-out uid of 0 is sent here as "0", unlike the null pin used for reports.
    	String pin =  String.valueOf(LoginUtils.getLoginUid());
    	String uuid = StatisticsUtils.getDeviceUid(DalvotiaApplication
				.context());
        // Unlike at init, the raw version name is passed with any v or -debug still in it.
        return JDMaUtils.formatMUrl(DalvotiaApplication.context(), url, pin, uuid, applyId, DeviceInfo.getVersionName(DalvotiaApplication
				.context()));
    }

    /**
     * 获取当前活跃session
     */
    public static SessionParamInfo getCurSession() {
        // Reads the library's session directly, with no check that initJDMA has run.
        return JDMaUtils.getCurSession(DalvotiaApplication.context());
    }

    /**
     * 获取当前活跃seq
     */
    public static int getCurSeq() {
        return JDMaUtils.getCurSeq();
    }
}
