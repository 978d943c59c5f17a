/*
 * Builds page-view reports and hands them, along with order-track, performance and click reports,
 * to a reporting component by broadcasting intents with the action
 * "com.weltetia.jdma.record.Statis". Device and app details are read into static fields when the
 * class loads and passed to JDMaDbImpl on the first registerJDReport call. unregisterJDReport
 * destroys that core and re-reads the details. Each page-view report takes its session id and
 * sequence number from the JDReportSessionHelper singleton, and a report whose session id is empty
 * is not broadcast.
 */
package com.dalvotia.jdreport;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.common.util.DalvotiaPreference;
import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.NetWorkUtils;
import com.dalvotia.common.util.ScreenUtils;
import com.dalvotia.common.util.StatisticsUtils;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.app.update.DeviceInfo;
import com.dalvotia.commonmodule.enums.AccountType;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ChannelUtil;
import com.weltetia.jdma.model.report.enums.JDReportType;
import com.weltetia.jdma.model.report.info.ClickReportModel;
import com.weltetia.jdma.model.report.info.OrderTrackReportModel;
import com.weltetia.jdma.model.report.info.OrderTrackReportPool;
import com.weltetia.jdma.model.report.info.PVReportModel;
import com.weltetia.jdma.model.report.info.PerformanceReportModel;
import com.weltetia.jdma.record.JDMaCore;
import com.weltetia.jdma.record.JDMaDbImpl;

public class JDReportHelper {

	/**
	 * These values are read once, when the class loads, and passed to JDMaDbImpl on first
	 * registration. unregisterJDReport reads them again for the next registration.
	 */
	private static int mType;
	private static String mDeviceId;
	private static String mAppV;
	private static String mBuild;
	private static String mResolu;
	private static String mChannel;
	private static String mNetType;
	private static String mIp;

	static {
		// Runs once at class initialization, before any static method here can run, so
		// registerJDReport always finds the fields filled.
		readInfo();
	}

	private static void readInfo() {
		// The type code passed to JDMaDbImpl is always the PV value, whatever report types are
		// sent later.
		mType = JDReportType.PV.getValue();
		mDeviceId = StatisticsUtils.getDeviceUid(DalvotiaApplication.context());
		mAppV = DeviceInfo.getVersionName(DalvotiaApplication.context());
		mBuild = String.valueOf(DeviceInfo.getVersionCode(DalvotiaApplication.context()));
		mResolu = ScreenUtils.getResolu(DalvotiaApplication.context());
		mChannel = ChannelUtil.getChannelId(DalvotiaApplication.context());
		mNetType = NetWorkUtils.getNetWorkType(DalvotiaApplication.context());
		mIp = StatisticsUtils.getIPAddress(true);
	}

	/**
	 * Null means no core is registered; registerJDReport creates one only while this is null.
	 */
	private static JDMaCore jdMaCore;

	/**
	 * Repeated calls while a core exists only log, so the core is built and initialized once per
	 * register/unregister cycle; it receives the application context, not the caller's.
	 */
	public static void registerJDReport(Context context) {
		if (jdMaCore == null) {
			jdMaCore = JDMaDbImpl.getInstance(context.getApplicationContext(), mType, mDeviceId, mAppV, mBuild,
					mResolu, mChannel, mNetType, mIp);
			jdMaCore.init(context.getApplicationContext());
		}
		Log.d("jdjd",JDReportHelper.class.getSimpleName()+" registerJDReport() 注册JD上报");

	}

	/**
	 * Nulling the core after destroy lets the next registerJDReport build a fresh one, and
	 * readInfo refreshes values such as network type and IP so that the new core gets current
	 * ones.
	 */
	public static void unregisterJDReport(Context context) {
		if (jdMaCore != null) {
			jdMaCore.destroy();
			jdMaCore = null;
		}
		readInfo();
		
		Log.d("jdjd",JDReportHelper.class.getSimpleName()+" unregisterJDReport() 注销JD上报");

	}

	/**
	 * Each call advances the session sequence through getSque, even if the caller later drops the
	 * report.
	 */
	private static PVReportModel genPVReport(String pageName, String pageParam) {

		PVReportModel pv = new PVReportModel();
		long time = System.currentTimeMillis();
		pv.setSession_id(JDReportSessionHelper.getInstance().getSession());
		pv.setSque(JDReportSessionHelper.getInstance().getSque());
		pv.setStart_no(DalvotiaPreference.getInstance().getStartNo());
		pv.setPage_time(ToolUtil.toMilDate(time));
		// page_ts is in seconds: for example, a time of 1,700,000,123,456 ms gives 1,700,000,123
		// through integer division.
		pv.setPage_ts(time / 1000);
		pv.setUid(String.valueOf(LoginUtils.getLoginUid()));

		// The account-type checks compare by getValue() and map to categories 1 to 4, with two
		// types sharing 2; with no active account, no type, or any other type, uid_cat is not set.
		if (LoginUtils.getActiveAccount() != null && LoginUtils.getActiveAccount().getType() != null) {

			AccountType accountType = LoginUtils.getActiveAccount().getType();
			if (accountType.getValue().equals(AccountType.QQ.getValue())) {
				pv.setUid_cat(1);
			} else if (accountType.getValue().equals(AccountType.Wechat.getValue())
					|| accountType.getValue().equals(AccountType.WechatQQ.getValue())) {
				pv.setUid_cat(2);
			} else if (accountType.getValue().equals(AccountType.Yixun.getValue())) {
				pv.setUid_cat(3);
			} else if (accountType.getValue().equals(AccountType.Ali.getValue())) {
				pv.setUid_cat(4);
			}
		}

		pv.setPage_name(pageName);
		pv.setPage_param(pageParam);

		return pv;
	}

	public static void sendJDReport(Context context, String pageName) {
		// Delegates with a null page parameter.
		sendJDReport(context, pageName, null);
	}

	public static void sendJDReport(Context context, String pageName, String pageParam) {
		try {
			PVReportModel pv = genPVReport(pageName, pageParam);
			
			Log.d("JDJD",JDReportHelper.class.getSimpleName()+" sessionId="+pv.getSession_id()+" sque="+pv.getSque()
					+" 保存JD上报信息");
			// getSession normally fills an empty id, so the id is empty only when local generation
			// failed; in that case nothing is sent.
			if (pv != null && !TextUtils.isEmpty(pv.getSession_id())) {
				Intent intent = new Intent();
				intent.setAction("com.weltetia.jdma.record.Statis");
				// The extras are keyed by the simple class names of JDReportType and the model
				// class, so the receiving side must read them with the same keys.
				intent.putExtra(JDReportType.class.getSimpleName(), JDReportType.PV.getValue());
				intent.putExtra(PVReportModel.class.getSimpleName(), pv);
				// Setting the package limits delivery to receivers inside this app.
				intent.setPackage(context.getApplicationContext().getPackageName());
				context.getApplicationContext().sendBroadcast(intent);
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, so reporting never breaks the calling
			// screen.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the shared model held by the OrderTrackReportPool singleton.
	 */
	public static OrderTrackReportModel getOrderTrackReport() {
		OrderTrackReportModel report = OrderTrackReportPool.getInstance().getReportModel();
		return report;
	}

	private static void resetOrderTrackReport() {
		OrderTrackReportPool.getInstance().resetReportModel();
	}

	public static void sendOrderTradeReport(Context context) {
		try {
			OrderTrackReportModel report = getOrderTrackReport();
			if (report != null) {
				Intent intent = new Intent();
				intent.setAction("com.weltetia.jdma.record.Statis");
				intent.putExtra(JDReportType.class.getSimpleName(), JDReportType.ORDER_TRACK.getValue());
				intent.putExtra(OrderTrackReportModel.class.getSimpleName(), report);
				intent.setPackage(context.getApplicationContext().getPackageName());
				context.getApplicationContext().sendBroadcast(intent);
				// The pool's model is reset only after a successful broadcast, so the next order
				// track starts from a fresh model; a null model sends nothing and resets nothing.
				resetOrderTrackReport();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendPerformanceReport(Context context) {
		try {
			// The extra under the PerformanceReportModel key carries no report, and this broadcast
			// sets no target package.
			PerformanceReportModel report = null;
			Intent intent = new Intent();
			intent.setAction("com.weltetia.jdma.record.Statis");
			intent.putExtra(JDReportType.class.getSimpleName(), JDReportType.PERFORMANCE.getValue());
			intent.putExtra(PerformanceReportModel.class.getSimpleName(), report);
			context.getApplicationContext().sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendClickReport(Context context) {
		try {
			// As with the performance report, only the CLICK type code is meaningful; the model
			// extra holds no report.
			ClickReportModel report = null;
			Intent intent = new Intent();
			intent.setAction("com.weltetia.jdma.record.Statis");
			intent.putExtra(JDReportType.class.getSimpleName(), JDReportType.CLICK.getValue());
			intent.putExtra(ClickReportModel.class.getSimpleName(), report);
			context.getApplicationContext().sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
