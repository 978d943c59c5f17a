/*
 * Response model for one live room's details: the shared base response fields plus a nested data
 * object with the room's state, stream, author and sharing info, with accessors, equals and
 * hashCode generated by Lombok.
 */
package com.dalvotia.app.api.model;

import com.dalvotia.app.api.model.base.JDBaseData;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Answer of liveDetail: one live room. status 0 notice, 1 live, 2 ended, 3 playback; screen "0" is portrait.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class JDLiveDetailData extends JDBaseData {
    private Data data;

    /**
     * Fully qualified because inside this class the name Data means the nested class, not the
     * Lombok annotation.
     */
    @lombok.Data
    public static class Data {
        private String id;
        private String title;
        private Integer status;
        private String screen;
        private String mPull;
        private long startTime;
        private Long publishTime;
        private PlayBackModel playBack;
        private int skuNum;
        private ShareInfoModel shareInfo;
        private String slogan;
        private String userPic;
        private String userName;
        private String userSynopsis;
        private String location;
        private String jumpURL;
        private int position;
        private String authorId;
        private boolean setAlert;
    }
}
