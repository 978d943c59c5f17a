/*
 * Interface for live-stream channels, lists with banners, stream details, author lists and cart
 * details, each as an RxJava 1 Observable.
 */
package com.dalvotia.data;

import com.dalvotia.app.api.model.JDLiveAuthorListData;
import com.dalvotia.app.api.model.JDLiveCartDetailData;
import com.dalvotia.app.api.model.JDLiveChannelsData;
import com.dalvotia.app.api.model.JDLiveDetailData;
import com.dalvotia.app.api.model.JDLiveListWithBanners;

public interface JdLiveApi {
    /**
     * Takes no arguments and yields the channel list model.
     */
    public rx.Observable<JDLiveChannelsData> refreshKey();

    public rx.Observable<JDLiveDetailData> getLiveDetail(int id,
            int position);

    public rx.Observable<JDLiveAuthorListData> getAuthorList(int id,
            int position,
            int authorId);

    /**
     * Pages with a String start cursor plus count, filtered by channel, tab order and status, and
     * also passes the last position.
     */
    public rx.Observable<JDLiveListWithBanners> getLiveListWithBanners(int channelId,
            int tabOrder,
            String start,
            int count,
            int status,
            int lastPosition);

    public rx.Observable<JDLiveCartDetailData> getCartDetail(int id,
            int position,
            int authorId);
}
