package com.weltetia.jdma.model.report.info;

import java.io.Serializable;

/** The report models that travel as intent extras. */
public class BaseReportModel implements Serializable {
}
