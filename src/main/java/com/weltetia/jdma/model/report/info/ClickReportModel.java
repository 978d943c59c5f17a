/*
 * Declares a click report type that adds no members to BaseReportModel.
 */
package com.weltetia.jdma.model.report.info;

public class ClickReportModel extends BaseReportModel {

}
