package com.dalvotia.base;

import android.content.Context;

import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;
import com.dalvotia.commonmodule.helper.address.AddressHelper;
import com.dalvotia.commonmodule.helper.address.DispatchFactory;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.jdreport.JDReportSessionHelper;

/**
 * Starts the old stack once, from the application: endpoint config and request queue, stored values,
 * image loading, region data with the dispatch sites, and the two report channels.
 */
public class OldStackInitializer {
    public static void init(Context context) {
        DalvotiaServiceConfig.initServiceConfig(context);
        DalvotiaBitmapHelper.initConfig(context);
        AddressHelper.getInstance().initAddress(context);
        DispatchFactory.loadDispatches();
        JDMAHelper.initJDMA();
        JDReportHelper.registerJDReport(context);
        JDReportSessionHelper.getInstance().initSessionService(context);
    }
}
