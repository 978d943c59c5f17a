package com.dalvotia.base;

/**
 * Base of the entities kept by xUtils' DbUtils: the row id and when the row was made (ms).
 */
public class DalvotiaEntityBase {

    private int id;

    private long createTimeStamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }
}
