/*
 * Home page advertisement model that adds a sort id and a subtitle to ModuleInfo. The static parse
 * turns a JSON array into models and splits them into titled and untitled lists, each then sorted
 * with ToolUtil.compareInt on the sort id. equals and hashCode extend the parent's with the two
 * added fields. The class is also a Comparator that puts larger sort ids first.
 */
package com.dalvotia.module.home.model;

import com.dalvotia.common.util.StringUtils;
import com.dalvotia.common.util.ToolUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告模型
 * 
 * 
 */
/**
 * Desc:        首页广告实体类
 * 
 */
public class AdvertiseModel extends ModuleInfo implements Comparator {

    /**
     * 排序码
     */
    private int sortId;

    /**
     * 副标题
     */
    private String subTitle;

    /**
     * @return 排序码
     */
    public int getSortId() {
        return sortId;
    }

    /**
     * 设置排序码
     * 
     * @param sortId
     *            排序码
     */
    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * 解析
     * 
     * @param jsonArray
     *            数组
     * @param advertiseWithTitleModels
     *            带标题的广告
     * @param advertiseNotWithTitleModels
     *            不带标题的广告
     * @throws JSONException
     *             异常
     */
    public static void parse(JSONArray jsonArray, List<AdvertiseModel> advertiseWithTitleModels, List<AdvertiseModel> advertiseNotWithTitleModels)
            throws JSONException {
        // A null or empty array leaves both lists untouched, including any items already in them.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject child = jsonArray.getJSONObject(i);
                AdvertiseModel model = new AdvertiseModel();
                model.parse(child);
                // The split is decided by StringUtils.isEmpty on the title that the parent parse
                // set.
                if (StringUtils.isEmpty(model.getTitle())) {
                    // 不带标题的广告
                    advertiseNotWithTitleModels.add(model);
                } else {
                    // 带标题的广告
                    advertiseWithTitleModels.add(model);
                }
            }
            // 排序
            Collections.sort(advertiseWithTitleModels, new Comparator() {
                @Override
                public int compare(Object one, Object another) {
                    AdvertiseModel o1 = (AdvertiseModel) one;
                    AdvertiseModel o2 = (AdvertiseModel) another;
                    return ToolUtil.compareInt(o1.getSortId(), o2.getSortId());
                }
            });
            Collections.sort(advertiseNotWithTitleModels, new Comparator() {
                @Override
                public int compare(Object one, Object another) {
                    AdvertiseModel o1 = (AdvertiseModel) one;
                    AdvertiseModel o2 = (AdvertiseModel) another;
                    return ToolUtil.compareInt(o1.getSortId(), o2.getSortId());
                }
            });
        }
    }

    @Override
    public void parse(JSONObject aObject) throws JSONException {
        super.parse(aObject);
        // A missing sortId gives 0 and a missing subTitle gives "", from the org.json opt
        // defaults.
        setSortId(aObject.optInt("sortId"));
        setSubTitle(aObject.optString("subTitle", ""));
    }
    
    @Override
    public boolean equals(Object object) {
        boolean ret = false;
        // Parent equality is required first, then sort id and subtitle must match, with two null
        // subtitles counting as equal.
        if (super.equals(object) && object instanceof AdvertiseModel) {
            AdvertiseModel other = (AdvertiseModel) object;
            if (other.sortId == this.sortId
                    && (this.subTitle == null ? other.subTitle == null : this.subTitle.equals(other.subTitle))) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds in the subtitle and then the sort id with a factor of 38. Example: a parent hash
        // of 1 and a subtitle hash of 2 give 38 + 2 = 40, and the return is 40 + 37 × 40 + sortId
        // = 1520 + sortId.
        result += 37 * result + getStringHashCode(subTitle);
        return result + (37 * result + sortId);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        AdvertiseModel o1 = (AdvertiseModel) lhs;
        AdvertiseModel o2 = (AdvertiseModel) rhs;
        // Returns 1 when lhs has the smaller sort id, so a sort using this comparator puts larger
        // ids first: 3 vs 5 gives 1, and 5 vs 3 gives -1.
        return o1.getSortId() < o2.getSortId() ? 1 : (o1.getSortId() == o2.getSortId() ? 0 : -1);
    }
}
