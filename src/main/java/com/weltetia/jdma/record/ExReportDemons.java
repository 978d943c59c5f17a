/*
 * Exception-type report thread whose run loop keeps calling the inherited reportFromDB with the
 * "exception" table name until the inherited stopThreadFlag is set.
 */
package com.weltetia.jdma.record;

import android.content.Context;

import com.weltetia.jdma.db.DBCore;

/**
 * Description:上报异常类型数据的守护进程类
 *
 */
public class ExReportDemons extends ReportDemons {


	/**
	 * Passes every argument unchanged to ReportDemons.
	 */
	ExReportDemons(DBCore dbManager, JDMaCore core,Context context,int type,String deviceId,String appV,String build,String resolu,String channel,String netType, String ip) {
		super(dbManager,core, context,type, deviceId,appV ,build ,resolu ,channel ,netType,ip);
	}




	@Override
	public void run() {

		while(!stopThreadFlag){

            reportFromDB(0, "", "exception", "http://stat.example/exception_monitor/report", false);
		}

	}
}
