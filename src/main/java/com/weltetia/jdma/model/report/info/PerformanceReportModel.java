package com.weltetia.jdma.model.report.info;

/**
 * Adds nothing to BaseReportModel and exists only as a separate type.
 */
public class PerformanceReportModel extends BaseReportModel {
}
