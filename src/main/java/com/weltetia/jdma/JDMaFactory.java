/*
 * Keeps one process-wide JDMaCore behind synchronized static methods. The first getJDMaInstance
 * call builds it from its arguments; later calls return that same object and ignore their
 * arguments until clearInstance destroys and drops it.
 */
package com.weltetia.jdma;

import android.content.Context;

import com.weltetia.jdma.record.JDMaCore;
import com.weltetia.jdma.record.JDMaDbImpl;

public class JDMaFactory {

	private static JDMaCore mInstance;

	public static final int RECORD_BY_DB = 0;

	public static final int RECORD_BY_FILE = 1;

	/**
	 * Works only by side effect on the static field; a recordType other than RECORD_BY_DB leaves
	 * it null, so getJDMaInstance returns null.
	 */
	protected JDMaFactory(int recordType, Context context, int type,
			String deviceId, String appV, String build, String resolu,
			String channel, String netType, String ip) {

		if (recordType == RECORD_BY_DB) {
			mInstance = new JDMaDbImpl(context, type, deviceId, appV, build,
					resolu, channel, netType, ip);
		}
	}

	/**
	 * 
	 * 获取JDma实例</br>
	 * 
	 */
	public static synchronized JDMaCore getJDMaInstance(int recordType,
			Context context, int type, String deviceId, String appV,
			String build, String resolu, String channel, String netType,
			String ip) {
		if (mInstance == null) {
			new JDMaFactory(recordType, context, type, deviceId, appV, build,
					resolu, channel, netType, ip);
		}
		return mInstance;
	}

	/**
	 * 清除已存在实例</br>清除后的第一次调用 getJDMaInstance() 会重新创建实例</br>
	 * 
	 */
	public static synchronized void clearInstance() {
		// Destroy runs before clearing, so the next call rebuilds.
		if (mInstance != null) {
			mInstance.destroy();
		}
		mInstance = null;
	}

}
