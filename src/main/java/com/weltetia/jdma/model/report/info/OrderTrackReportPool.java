/*
 * Keeps one shared OrderTrackReportModel behind a lazily created instance returned by getInstance.
 * getReportModel returns the shared model, or a fresh empty one after resetReportModel has cleared
 * it. References obtained before a reset still point at the old model.
 */
package com.weltetia.jdma.model.report.info;

public class OrderTrackReportPool {

    private static OrderTrackReportPool mPool = null;
    private OrderTrackReportModel mReportModel = null;

    private OrderTrackReportPool() {
        if (mReportModel == null) {
            mReportModel = new OrderTrackReportModel();
        }
    }

    public static OrderTrackReportPool getInstance() {
        if (mPool == null) {
            mPool = new OrderTrackReportPool();
        }
        return mPool;
    }

    public OrderTrackReportModel getReportModel() {
        if (mReportModel == null) {
            mReportModel = new OrderTrackReportModel();
        }
        return mReportModel;
    }

    public void resetReportModel() {
        mReportModel = null;
    }
}
