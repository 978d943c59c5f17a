/*
 * Lombok data holder for a live list with banners: a banner status, a list of Banner entries and a
 * list of LiveDetailItem entries. Both nested entry types point at a JumpModel whose params are
 * typed as the nested Params class. Equality here also compares the fields inherited from
 * JDBaseData.
 */
package com.dalvotia.app.api.model;

import com.dalvotia.app.api.model.base.JDBaseData;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description: 直播列表及横幅
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class JDLiveListWithBanners extends JDBaseData {

    private Integer bannerStatus;

    private List<Banner> bannerList;

    private List<LiveDetailItem> liveDetailItemList;

    /**
     * Equality and hash use only this item's own fields, since callSuper is false.
     */
    @EqualsAndHashCode(callSuper=false)
    @Data
    public static class LiveDetailItem {

        private String userPic;

        private String desc;

        private Integer pV;

        private String location;

        //0 预告1直播
        private Integer status;

        private String type;

        private String authorId;

        /**
         * Jump target whose params carry a position and an id.
         */
        private JumpModel<Params> jump;

        //视频ID
        private String id;

        private String title;

        private String pin;

        private String isVr;

        private String operateWord;

        private String userName;

        //视频封面图
        private String indexImage;

        //直播时间，毫秒
        private Long publishTime;

        private String showTime;

        private String jumpURL;
        // 是否设置过提醒
        private boolean isSetAlert = false;
    }

    @EqualsAndHashCode(callSuper=false)
    @Data
    public static class Params {
        private String position;

        private String id;
    }

    @EqualsAndHashCode(callSuper=false)
    @Data
    public static class Banner {
        private String title;

        private Integer type;

        private String indexImage;

        /**
         * Uses the same JumpModel<Params> type as LiveDetailItem.
         */
        private JumpModel<Params> jump;
    }
}
