package com.dalvotia.data;

import com.dalvotia.app.api.discovery.DiscoveryArticleAddCommentReponse;
import com.dalvotia.app.api.discovery.DiscoveryArticleCommentListReponse;
import com.dalvotia.app.api.discovery.DiscoveryArticlePostUpReponse;
import com.dalvotia.app.api.home.HomeData;
import com.dalvotia.app.api.home.SaleItemResponse;
import com.dalvotia.app.api.user.UserFeedbackListResponse;
import com.dalvotia.app.api.user.UserFeedbackPost;

/**
 * Home, sale, feedback and article comment requests.
 */
public interface ContentApi {
    public rx.Observable<HomeData> getHomeData(String clientApi);

    public rx.Observable<SaleItemResponse> getSaleItems(String clientApi,
            int startIndex,
            int pageSize);

    /**
     * Nine String parameters in a row: callers must keep this exact order, since a swap still
     * compiles.
     */
    public rx.Observable<UserFeedbackPost> postFeedback(int phoneType,
            String version,
            String channel,
            String osType,
            String feedback,
            String imei,
            String subId,
            String ossId,
            String daId,
            String qqId);

    public rx.Observable<UserFeedbackListResponse> getFeedbackList(int page,
            String phoneType,
            String version,
            String channel,
            int imei);

    /**
     * Comment paging takes an index and a long lastid along with pageSize.
     */
    public rx.Observable<DiscoveryArticleCommentListReponse> getArticleComments(
            String id,
            int index,
            long lastid,
            int pageSize);

    public rx.Observable<DiscoveryArticleAddCommentReponse> addArticleComment(
            String id,
            int type,
            String words);

    public rx.Observable<DiscoveryArticlePostUpReponse> postArticleUp(int id,
            int type,
            int remark);
}
