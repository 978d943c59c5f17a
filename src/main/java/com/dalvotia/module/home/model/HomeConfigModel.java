/*
 * Holds the parsed home page configuration: banners, time-buy channel, advertisements, shortcut
 * icons, events and seckill data. parseConfig reads these sections from the root object in that
 * order. A JSONException stops the remaining sections and is printed, yet the method still returns
 * true, so sections parsed before the failure keep their new values and later ones keep their old.
 * Most sections are replaced only when their JSON is present, so a config without a section leaves
 * its previous value in place.
 */
package com.dalvotia.module.home.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页配置数据
 */
public class HomeConfigModel {

    /**
     * Cleared and refilled in place by each parseConfig call, so a list returned earlier by the
     * getter sees the new data.
     */
    private List<AdvertiseModel> advertiseWithTitleModels;
    private List<AdvertiseModel> advertiseNotWithTitleModels;
    public ArrayList<IconModel> mIconModels;

    List<BannerInfoModel> mBanners;
    public List<EventModel> mEvents;
    public TimeBuyChannelModel timeBuyChannelModel;
    private SeckillModel seckillData;


    public List<BannerInfoModel> getBanners() {
        return mBanners;
    }

    public ModuleInfo getBannerInfo(int nPos) {
        int nSize = (mBanners != null) ? mBanners.size() : 0;

        // Out-of-range positions return null instead of throwing: with 3 banners, positions 0 to 2
        // are valid, and 3 or -1 give null.
        return (nPos >= 0 && nPos < nSize) ? mBanners.get(nPos) : null;
    }

    public boolean parseConfig(JSONObject aRoot) {
        // Only a null root returns false; every other path, including a caught parse failure,
        // returns true.
        if (aRoot == null){
            return false;
        }

        try {
            JSONArray aBanners = aRoot.optJSONArray("banners");
            int nSize = (aBanners != null) ? aBanners.length() : 0;
            // A missing or empty banners array keeps the earlier mBanners.
            if (nSize > 0) {
                mBanners = new ArrayList<BannerInfoModel>();

                for (int nIdx = 0; nIdx < nSize; nIdx++) {
                    JSONObject pObject = aBanners.getJSONObject(nIdx);
                    BannerInfoModel pInfo = new BannerInfoModel();

                    pInfo.parse(pObject);
                    mBanners.add(pInfo);
                }
            }

            // do the time buy parse
            JSONObject timeBuy = aRoot.optJSONObject("timebuy");
            if(timeBuy != null) {
                JSONArray timeBuyArray = timeBuy.optJSONArray("channels");
                if (timeBuyArray != null && timeBuyArray.length() > 0) {
                    // The channel model is created once and reused, and only the first entry of
                    // channels is parsed into it.
                    if (timeBuyChannelModel == null) {
                        timeBuyChannelModel = new TimeBuyChannelModel();
                    }
                    timeBuyChannelModel.parse(timeBuyArray.getJSONObject(0));
                }
            }
            

            JSONArray advertises = aRoot.optJSONArray("advertise");
            // Both split lists are reset before parsing, so a missing advertise array leaves them
            // empty rather than holding stale items.
            if (advertiseNotWithTitleModels == null) {
                advertiseNotWithTitleModels = new ArrayList<AdvertiseModel>();
            } else {
                advertiseNotWithTitleModels.clear();
            }
            if (advertiseWithTitleModels == null) {
                advertiseWithTitleModels = new ArrayList<AdvertiseModel>();
            } else {
                advertiseWithTitleModels.clear();
            }
            AdvertiseModel.parse(advertises, advertiseWithTitleModels, advertiseNotWithTitleModels);
            
            // 存储数据
            if (advertises != null) {
                // Parses the same array a second time into separate objects for the combined list.
                // That list holds untitled entries first, then titled ones, each group in JSON
                // order without sorting. Example: [titled X, untitled Y, titled Z] gives [Y, X,
                // Z].
                ArrayList<AdvertiseModel> advs = new ArrayList<AdvertiseModel>();
                int len = advertises.length();
                for (int i = 0; i < len; i++) {
                    AdvertiseModel item = new AdvertiseModel();
                    item.parse(advertises.getJSONObject(i));
                    advs.add(item);
                }
                ArrayList<AdvertiseModel> titleAdvsTemp = new ArrayList<AdvertiseModel>();
                ArrayList<AdvertiseModel> noTitleAdvsTemp = new ArrayList<AdvertiseModel>();
                for (AdvertiseModel itemTemp:advs){
                    if(TextUtils.isEmpty(itemTemp.getTitle())){
                        noTitleAdvsTemp.add(itemTemp);
                    }else{
                        titleAdvsTemp.add(itemTemp);
                    }
                }
                advs.clear();
                advs.addAll(noTitleAdvsTemp);
                advs.addAll(titleAdvsTemp);
                // Replaced only when the advertise array exists; otherwise the previous combined
                // list stays.
                this.setAdvertise(advs);
            }

            // 活动快捷入口
            JSONArray icons = aRoot.optJSONArray("icon");
            // 解析
            mIconModels = IconModel.parse(icons);

            // 解析活动数据
            JSONObject pEvents = aRoot.optJSONObject("events");
            // An absent or empty events object keeps the old mEvents; a present one without a list
            // sets mEvents to null through getEventList.
            if (pEvents != null && pEvents.length() > 0) {
                    JSONArray aEvents = pEvents.optJSONArray("list");
                    mEvents = getEventList(aEvents);
            }   
            
            // 秒杀数据
            JSONObject seckillJO = aRoot.optJSONObject("seckillData");
            // Each present seckillData object yields a new SeckillModel; when it is absent, the
            // old one stays.
            if (seckillJO != null) {
                SeckillModel seckillModel = new SeckillModel();
                seckillModel.parse(seckillJO);
                setSeckillData(seckillModel);
            }

        } catch (JSONException aException) {
            aException.printStackTrace();
        }

        return true;
    }

    private static List<EventModel> getEventList(JSONArray aArray) throws JSONException {
        int nSize = (aArray != null) ? aArray.length() : 0;

        // Returns null, not an empty list, for a missing or empty array.
        if (nSize <= 0){
            return null;
        }

        List<EventModel> aList = new ArrayList<EventModel>();

        for (int nIdx = 0; nIdx < nSize; nIdx++) {
            JSONObject pObject = aArray.getJSONObject(nIdx);
            EventModel pEntity = new EventModel();

            pEntity.parse(pObject);
            aList.add(pEntity);
        }

        return aList;
    }

    public List<AdvertiseModel> getAdvertiseWithTitleModels() {
        return advertiseWithTitleModels;
    }

    public List<AdvertiseModel> getAdvertiseNotWithTitleModels() {
        return advertiseNotWithTitleModels;
    }

    public SeckillModel getSeckillData() {
        return seckillData;
    }

    public void setSeckillData(SeckillModel seckillData) {
        this.seckillData = seckillData;
    }
    /**
     * Combined advertise list set by parseConfig; unlike the two split lists, it is replaced by a
     * new list object on each call.
     */
    private List<AdvertiseModel> advertise;
    public List<AdvertiseModel> getAdvertise() {
        return advertise;
    }

    public void setAdvertise(List<AdvertiseModel> advertise) {
        this.advertise = advertise;
    }

}
