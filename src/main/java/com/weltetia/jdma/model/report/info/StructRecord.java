/*
 * Groups the records of one report type for a batch, holding the type beside the list of its
 * records. The list is kept as given, not copied or checked.
 */
package com.weltetia.jdma.model.report.info;

import com.weltetia.jdma.model.RecordModel;

import java.util.List;

/** The records of one report type within a batch. */
public class StructRecord {
    private int type;
    private List<RecordModel> recordList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<RecordModel> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RecordModel> recordList) {
        this.recordList = recordList;
    }
}
