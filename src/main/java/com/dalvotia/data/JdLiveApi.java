package com.dalvotia.data;

import com.dalvotia.app.api.model.JDLiveAuthorListData;
import com.dalvotia.app.api.model.JDLiveCartDetailData;
import com.dalvotia.app.api.model.JDLiveChannelsData;
import com.dalvotia.app.api.model.JDLiveDetailData;
import com.dalvotia.app.api.model.JDLiveListWithBanners;

/**
 * JD live requests; refreshKey takes no arguments and yields channel data.
 */
public interface JdLiveApi {
    public rx.Observable<JDLiveChannelsData> refreshKey();

    public rx.Observable<JDLiveDetailData> getLiveDetail(int sid,
            int st);

    public rx.Observable<JDLiveAuthorListData> getAuthorList(int topicId,
            int page,
            int pageSize);

    /**
     * Six positional arguments with adjacent ints; keep the declared order at call sites.
     */
    public rx.Observable<JDLiveListWithBanners> getLiveListWithBanners(int topicId,
            int page,
            String source,
            int pageSize,
            int iBannerWidth,
            int iBannerHeight);

    public rx.Observable<JDLiveCartDetailData> getCartDetail(int channelId,
            int value,
            int authorId);
}
