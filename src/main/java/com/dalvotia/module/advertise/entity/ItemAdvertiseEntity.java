/*
 * Holds one picture of a screen-ad set as a row of the ItemAdvertise table, mapped column by
 * column through xUtils annotations, so the helper can store a finished set and read it back on a
 * later start.
 */
package com.dalvotia.module.advertise.entity;

import com.dalvotia.base.DalvotiaEntityBase;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "ItemAdvertise")
public class ItemAdvertiseEntity extends DalvotiaEntityBase implements Serializable {

    /**
     * Id of the owning AdvertiseEntity row; the helper always writes its single advertise id here
     * and queries and deletes items by it.
     */
    @Column(column = "parentId")
    private int parentId;

    /**
     * End of the item's validity in seconds; getScreenActs skips an item once the current second
     * is past this value.
     */
    @Column(column = "EndTime")
    private long EndTime;

    @Column(column = "pic")
    private String pic;

    @Column(column = "SortID")
    private int SortID;

    @Column(column = "Standtime")
    private int Standtime;

    /**
     * Starts false and turns true only after the picture is downloaded and cropped; it is stored
     * so loadAdvertise can tell whether a saved set is complete.
     */
    @Column(column = "doneDownload")
    private boolean doneDownload = false;

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long endTime) {
        EndTime = endTime;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getSortID() {
        return SortID;
    }

    public void setSortID(int sortID) {
        SortID = sortID;
    }

    public int getStandtime() {
        return Standtime;
    }

    public void setStandtime(int standtime) {
        Standtime = standtime;
    }

    public boolean isDoneDownload() {
        return doneDownload;
    }

    public void setDoneDownload(boolean doneDownload) {
        this.doneDownload = doneDownload;
    }
}
