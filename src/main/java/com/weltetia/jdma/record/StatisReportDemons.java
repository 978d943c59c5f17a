/*
 * Uploads the "statistic" table until stopped. Its run loop calls reportFromDB with report type 1,
 * method "bp.report", its fixed endpoint and error reporting on, until stopThread is called.
 */
package com.weltetia.jdma.record;

import android.content.Context;

import com.weltetia.jdma.db.DBCore;

public class StatisReportDemons extends ReportDemons {

    public StatisReportDemons(DBCore dbManager, JDMaCore jdMaCore, Context context, int iMALibVersion,
                              String strPin, String strAppVersion, String strBuildInfo,
                              String strScreenInfo, String strInstallSrc,
                              String strNetworkType, String strIp) {
        super(dbManager, jdMaCore, context, iMALibVersion, strPin, strAppVersion, strBuildInfo, strScreenInfo,
                strInstallSrc, strNetworkType, strIp);
    }
    @Override
    public void run(){
        // Each pass ends blocked in reportFromDB's wait, so the flag is rechecked only after a
        // notify.
        while (!stopThreadFlag) {
            reportFromDB(1,"bp.report"
                    ,"statistic","https://stats.example/report.fcg",true);
        }
    }
}
