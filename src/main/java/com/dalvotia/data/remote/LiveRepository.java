/*
 * Fetches live-stream data: channel tabs, a stream's detail, author and cart lists, and a tab's
 * mixed list of banners and streams. Each method packs its fields as a JSON string under "body" in
 * the inherited common parameters, sends it through the retry wrapper and returns it via the
 * io-to-main transformer. Detail and list results are checked against the ReminderRepository, so
 * stream items carry a setAlert flag that shows whether a reminder exists for them.
 */
package com.dalvotia.data.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalvotia.app.api.JDService;
import com.dalvotia.app.api.model.JDLiveAuthorListData;
import com.dalvotia.app.api.model.JDLiveCartDetailData;
import com.dalvotia.app.api.model.JDLiveChannelsData;
import com.dalvotia.app.api.model.JDLiveDetailData;
import com.dalvotia.app.api.model.JDLiveListWithBannerRaw;
import com.dalvotia.app.api.model.JDLiveListWithBanners;
import com.dalvotia.app.reminder.ReminderRepository;
import com.dalvotia.data.JdLiveApi;
import com.dalvotia.data.database.DalvotiaReminder;
import com.jd.andcomm.util.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Func1;

public class LiveRepository extends ApiDataSource implements JdLiveApi {

    /**
     * Source of saved reminders for the setAlert flag; queried inside the map steps for each
     * response.
     */
    private ReminderRepository reminderManager;

    @Inject
    public LiveRepository(JDService jdService, ReminderRepository reminderManager, Context context) {
        super(jdService, context);
        this.reminderManager = reminderManager;
    }

    @Override
    public rx.Observable<JDLiveChannelsData> refreshKey() {
        // The endpoint takes no fields, so body is an empty JSON object.
        HashMap<String, String> paramsBody = buildCommonParams();
        paramsBody.put("body","{}");
        return wrapWithRetry(jdService.discoveryLiveListHead(paramsBody)).compose(RxSchedulers.ioToMainThread());
    }

    @Override
    public rx.Observable<JDLiveDetailData> getLiveDetail(int id, int position) {
        final JsonObject params = new JsonObject();
        params.addProperty("id", id);
        params.addProperty("position", position);

        String bodyParams = params.toString();
        HashMap<String, String> paramsBody = buildCommonParams();
        paramsBody.put("body", bodyParams);

        return wrapWithRetry(jdService.liveDetail(paramsBody)).map(new Func1<JDLiveDetailData, JDLiveDetailData>() {
            @Override
            public JDLiveDetailData call(JDLiveDetailData jdLiveDetailData) {
                // Only a detail whose status is 0 gets its flag recalculated; a null response,
                // null data or any other status passes through unchanged.
                if (jdLiveDetailData != null) {
                    if (jdLiveDetailData.getData() != null && jdLiveDetailData.getData().getStatus() != null
                            && jdLiveDetailData.getData().getStatus().intValue() == 0){
                        JDLiveDetailData.Data data = jdLiveDetailData.getData();
                        // The lookup uses the stream id and the start time that toReminder derives
                        // from this data; a non-null result sets the flag, otherwise it is
                        // cleared.
                        if (reminderManager.findReminder(new Long(data.getId()), reminderManager.toReminder(data).getStartTimeMillis()) != null) {
                            data.setSetAlert(true);
                        }else {
                            data.setSetAlert(false);
                        }
                    }
                }
                return jdLiveDetailData;
            }
        }).compose(RxSchedulers.ioToMainThread());
    }

    /**
     * Sends the same body fields as getCartDetail; only the endpoint differs.
     */
    @Override
    public rx.Observable<JDLiveAuthorListData> getAuthorList(int id, int position, int authorId) {
        final JsonObject params = new JsonObject();
        params.addProperty("id", id);
        params.addProperty("position", position);
        params.addProperty("authorId", authorId);

        String bodyParams = params.toString();
        HashMap<String, String> paramsBody = buildCommonParams();
        paramsBody.put("body", bodyParams);
        return wrapWithRetry(jdService.discoveryLiveAuthorList(paramsBody)).compose(RxSchedulers.ioToMainThread());
    }

    @Override
    public rx.Observable<JDLiveCartDetailData> getCartDetail(int id, int position, int authorId) {
        final JsonObject params = new JsonObject();
        params.addProperty("id", id);
        params.addProperty("position", position);
        params.addProperty("authorId", authorId);

        String bodyParams = params.toString();
        HashMap<String, String> paramsBody = buildCommonParams();
        paramsBody.put("body", bodyParams);

        return wrapWithRetry(jdService.liveCartDetail(paramsBody)).compose(RxSchedulers.ioToMainThread());
    }

    /**
     * start is sent as offset and lastPosition as position; the response's offset is copied onto
     * the result for the next page.
     */
    @Override
    public rx.Observable<JDLiveListWithBanners> getLiveListWithBanners(int channelId, int tabOrder, String start, int count, int status, int lastPosition) {
        final JsonObject params = new JsonObject();
        params.addProperty("tabId", channelId);
        params.addProperty("position", lastPosition);
        params.addProperty("tabOrder", tabOrder);
        params.addProperty("offset", start);
        params.addProperty("pageSize", count);
        params.addProperty("lastStatus", status);

        String bodyParams = params.toString();
        HashMap<String, String> paramsBody = buildCommonParams();
        paramsBody.put("body", bodyParams);

        return wrapWithRetry(jdService.discoveryLiveListWithTab(paramsBody)).map(new Func1<JDLiveListWithBannerRaw,JDLiveListWithBanners>(){
            @Override
            public JDLiveListWithBanners call(JDLiveListWithBannerRaw jdLiveListWithBannerRaw) {
                // A null raw response maps to null rather than to an empty result.
                if(jdLiveListWithBannerRaw == null){
                    return null;
                }else{
                    final JDLiveListWithBanners listWithBanners = new JDLiveListWithBanners();
                    listWithBanners.setCode(jdLiveListWithBannerRaw.getCode());
                    listWithBanners.setMsg(jdLiveListWithBannerRaw.getMsg());
                    listWithBanners.setOffset(jdLiveListWithBannerRaw.getOffset());

                    // When the list is null or empty, neither the item list nor the banner list is
                    // set on the result.
                    final List<JsonObject> list = jdLiveListWithBannerRaw.getList();
                    if(list != null && list.size() > 0){
                        final List<JDLiveListWithBanners.LiveDetailItem> liveDetailItemList = new ArrayList<JDLiveListWithBanners.LiveDetailItem>(list.size());
                        Gson gson = new Gson();
                        // Reminders are read once per response and then compared with every item,
                        // so the work grows with items times reminders.
                        final List<DalvotiaReminder> reminders = reminderManager.getAllReminders();
                        for(JsonObject jsonObject : list){
                            // An entry with a banners key is a banner block and must also carry a
                            // numeric status, otherwise get("status") is null and the map step
                            // throws. A later banner block replaces the earlier one's list and
                            // status.
                            if(jsonObject.get("banners") != null){
                                //有的时候是banner
                                listWithBanners.setBannerStatus(jsonObject.get("status").getAsInt());
                                final JsonArray bannerArray = jsonObject.getAsJsonArray("banners");
                                List<JDLiveListWithBanners.Banner> bannerList = new ArrayList<JDLiveListWithBanners.Banner>(bannerArray.size());
                                for(JsonElement element : bannerArray){
                                    JDLiveListWithBanners.Banner banner = gson.fromJson(element, JDLiveListWithBanners.Banner.class);
                                    bannerList.add(banner);
                                }
                                listWithBanners.setBannerList(bannerList);
                            }else{
                                JDLiveListWithBanners.LiveDetailItem liveDetailItem = gson.fromJson(jsonObject, JDLiveListWithBanners.LiveDetailItem.class);
                                if (reminders != null) {
                                   for (DalvotiaReminder reminder : reminders) {
                                       // Ids are compared as strings, so item id "42" matches
                                       // reminder id 42; a null item id throws here when any
                                       // reminders exist.
                                       if (liveDetailItem.getId().equals(reminder.getReminderID().toString())) {
                                           liveDetailItem.setSetAlert(true);
                                       }
                                   }
                                }
                                //添加进列表
                                liveDetailItemList.add(liveDetailItem);
                            }
                        }
                        // Items keep the server's order, with banner blocks left out.
                        listWithBanners.setLiveDetailItemList(liveDetailItemList);
                    }
                    return listWithBanners;
                }
            }
        }).compose(RxSchedulers.ioToMainThread());
    }
}
