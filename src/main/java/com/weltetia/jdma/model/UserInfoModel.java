/*
 * Singleton that holds device, app and network fields for the reporting header and turns them into
 * a JSONObject. The first getInstance call with arguments builds the instance, reading the device
 * model and OS release from Build and cutting each to 12 characters. Location and region fields
 * start null and are set later through setters. dataToJson writes all fields only for a record
 * type of 1, and getEncryptLoginUserName is a separate static helper that hands a user name to
 * DesUtil with DES_KEY.
 */
package com.weltetia.jdma.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.weltetia.jdma.common.secure.DesUtil;
import com.weltetia.jdma.common.utils.CommonUtil;
import com.weltetia.jdma.common.utils.Md5Encrypt;
import com.weltetia.jdma.model.report.enums.JDReportClient;
import com.weltetia.jdma.model.report.enums.JDReportDevice;
import com.weltetia.jdma.model.report.enums.JDReportVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 * 
 */
public class UserInfoModel {
	public static final String key = "YOUR_SIGN_KEY";
	public static final String G_ANDROID = "ANDROID";
	public static final String DES_KEY = "YOUR_DES_KEY";
	public static final String JDMA_SDK_VERSION = "2"; // 上传给数据中心的数据版本号
	/**
	 * Created by the first getInstance call with arguments; setInstance can replace it.
	 */
	private static UserInfoModel instance = null;
	private int type;
	private int project_id;
	private String device_id;
	private String client;
	private String app_device;
	private String appv;
	private String build;
	private String resolu;
	private String device;
	private String osv;
	private String channel;
	private Double lon;
	private Double lat;
	private String net_type;
	private String ip;
	private String country;
	private String province;
	private String city;
	private String append;

	/**
	 * The context parameter is not read; every other field is set from the arguments or from fixed
	 * enum and Build values.
	 */
	private UserInfoModel(Context context, int type, String device_id, String appv, String build,
			String resolu, String channel, String net_type, String ip) {
		// 数据类型
		this.setType(type);
		// project id
		this.setProject_id(JDReportVersion.yixun.getValue());
		// 设备id---
		this.setDevice_id(device_id);
		// mobile client
		this.setClient(JDReportClient.ANDROID.getValue());
		// 设备类型
		this.setApp_device(JDReportDevice.ANDROID.getValue());
		// app 版本
		this.setAppv(appv);
		// build
		this.setBuild(build);
		// 屏幕分辨率
		this.setResolu(resolu);
		// 设备名称
		this.setDevice(truncate(Build.MODEL, 12));
		// 手机系统版本
		this.setOsv(truncate(Build.VERSION.RELEASE, 12));
		// 渠道
		this.setChannel(channel);
		// 终端上网环境
		this.setNet_type(net_type);
		// 终端ip
		this.setIp(ip);
	}

	/**
	 * Arguments matter only while instance is null; once an instance exists later calls return it
	 * unchanged and ignore their arguments.
	 */
	public static UserInfoModel getInstance(Context context, int type, String device_id, String appv,
			String build, String resolu, String channel, String net_type, String ip) {
		if (instance == null) {
			instance = new UserInfoModel(context.getApplicationContext(), type, device_id, appv, build, resolu,
					channel, net_type, ip);
		}
		return instance;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public static String getJdmaSdkVersion() {
		return JDMA_SDK_VERSION;
	}

	/**
	 * Returns null until the argument-taking getInstance has run or setInstance has supplied an
	 * instance.
	 */
	public static UserInfoModel getInstance() {
		return instance;
	}

	/**
	 * Setting null makes the next argument-taking getInstance build a fresh instance from its
	 * arguments.
	 */
	public static void setInstance(UserInfoModel instance) {
		UserInfoModel.instance = instance;
	}

	public static String getKey() {
		return key;
	}

	public static String getgAndroid() {
		return G_ANDROID;
	}

	public static String getDesKey() {
		return DES_KEY;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getProject_id() {
		return project_id;
	}

	public void setProject_id(int project_id) {
		this.project_id = project_id;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getApp_device() {
		return app_device;
	}

	public void setApp_device(String app_device) {
		this.app_device = app_device;
	}

	public String getAppv() {
		return appv;
	}

	public void setAppv(String appv) {
		this.appv = appv;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public String getResolu() {
		return resolu;
	}

	public void setResolu(String resolu) {
		this.resolu = resolu;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getOsv() {
		return osv;
	}

	public void setOsv(String osv) {
		this.osv = osv;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public String getNet_type() {
		return net_type;
	}

	public void setNet_type(String net_type) {
		this.net_type = net_type;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAppend() {
		return append;
	}

	public void setAppend(String append) {
		this.append = append;
	}

	/**
	 * 获取头信息模型
	 * 
	 * @param timeSchedule 记录类型，仅 1 时填充字段
	 * @return
	 */
	public JSONObject dataToJson(Context context, int timeSchedule, String timeSchedulePosition) {
		// For any timeSchedule other than 1 the returned object is empty; context and
		// timeSchedulePosition are not read.
		JSONObject jsonProxy = null;
		jsonProxy = new JSONObject();
		try {
			String time = CommonUtil.getCurrentMicrosecond();

			String dk = time + key;
			// 签名结果未被使用
			Md5Encrypt.md5(dk.toString());
			if (timeSchedule == 1) {
				jsonProxy.put("type", type);
				jsonProxy.put("project_id", project_id);
				jsonProxy.put("device_id", device_id);
				jsonProxy.put("client", client);
				jsonProxy.put("app_device", app_device);
				jsonProxy.put("appv", appv);
				jsonProxy.put("build", build);
				jsonProxy.put("resolu", resolu);
				jsonProxy.put("device", device);
				jsonProxy.put("osv", osv);
				jsonProxy.put("channel", channel);
				jsonProxy.put("net_type", net_type);
				jsonProxy.put("ip", ip);
				// With org.json, put with a null value removes the key, so lon, lat, country,
				// province, city and append are left out until their setters give them values.
				jsonProxy.put("lon", lon);
				jsonProxy.put("lat", lat);
				jsonProxy.put("country", country);
				jsonProxy.put("province", province);
				jsonProxy.put("city", city);
				jsonProxy.put("append", append);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonProxy;
	}

    /*
     * 分割字符串
     */
	private static String truncate(String str, int length) {
		try {
			if (str != null) {
				if (str.length() > length) {
					str = str.substring(0, length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

    /*
     * 用DES 加密算法 对用户名进行加密
     */
	public static String getEncryptLoginUserName(String userName) {
		// Null or empty names return "" without calling DesUtil; otherwise the result is whatever
		// DesUtil.encrypt returns for DES_KEY.
		if (TextUtils.isEmpty(userName)) {
			return "";
		}

		String result = "";
		result = DesUtil.encrypt(userName, DES_KEY);
		return result;
	}
}
