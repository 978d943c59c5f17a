/*
 * Retrofit-style service interface for home data, paged sale items, user feedback and article
 * comments and likes, each call returning an RxJava 1 Observable of its response model. The
 * methods share no state and need no call order. User-bound calls take the pin, and the feedback
 * calls also take wskey, as plain parameters, so callers must pass them on each request. Paging
 * differs by call: sale items and feedback use an int page index, while comments use a long
 * offset.
 */
package com.dalvotia.data;

import com.dalvotia.app.api.discovery.DiscoveryArticleAddCommentReponse;
import com.dalvotia.app.api.discovery.DiscoveryArticleCommentListReponse;
import com.dalvotia.app.api.discovery.DiscoveryArticlePostUpReponse;
import com.dalvotia.app.api.home.HomeData;
import com.dalvotia.app.api.home.SaleItemResponse;
import com.dalvotia.app.api.user.UserFeedbackListResponse;
import com.dalvotia.app.api.user.UserFeedbackPost;

public interface ContentApi {
    public rx.Observable<HomeData> getHomeData(String clientApi);

    public rx.Observable<SaleItemResponse> getSaleItems(String clientApi,
            int pageSize,
            int pageIndex);

    /**
     * Besides the feedback text and image, the caller supplies device details (model, OS version,
     * app version, network) on each post.
     */
    public rx.Observable<UserFeedbackPost> postFeedback(int type,
            String content,
            String image,
            String phone,
            String pin,
            String model,
            String osversion,
            String appversion,
            String network,
            String wskey);

    /**
     * The state argument is a String filter, passed through as given.
     */
    public rx.Observable<UserFeedbackListResponse> getFeedbackList(int type,
            String pin,
            String state,
            String wskey,
            int pageIndex);

    /**
     * Comment paging takes an article id and a long offset along with pageSize.
     */
    public rx.Observable<DiscoveryArticleCommentListReponse> getArticleComments(
            String pin,
            int articleId,
            long offset,
            int pageSize);

    public rx.Observable<DiscoveryArticleAddCommentReponse> addArticleComment(
            String pin,
            int articleId,
            String content);

    /**
     * Unlike the comment calls, this takes no pin, only the target id, its type and the cancel
     * flag.
     */
    public rx.Observable<DiscoveryArticlePostUpReponse> postArticleUp(int id,
            int type,
            int cancel);
}
