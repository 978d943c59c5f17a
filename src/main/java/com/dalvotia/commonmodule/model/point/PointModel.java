/*
 * Holds one page of point records read from a JSON response. parse takes the total and message
 * from the "data" object, then rebuilds the item list by parsing each element of "items" into a
 * nested PointItemModel. currentPage and pageSize are never touched by parsing and keep their
 * defaults of 0 and 10 unless set. Each item can render its own points as colored HTML for
 * display.
 */
package com.dalvotia.commonmodule.model.point;

import android.text.Html;
import android.text.Spanned;

import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointModel extends CommonBaseModel {
    public void setTotalPoints(String totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setTotalMsg(String totalMsg) {
        this.totalMsg = totalMsg;
    }

    public void setPointItems(ArrayList<PointItemModel> pointItems) {
        this.pointItems = pointItems;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getTotalPoints() {
        return totalPoints;
    }

    public String getTotalMsg() {
        return totalMsg;
    }

    public ArrayList<PointItemModel> getPointItems() {
        return pointItems;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    private String totalPoints; // 总积分

    private String totalMsg;
    private int currentPage = 0; // 当前页
    private int pageSize = 10; // 每页的数量
    /**
     * Created up front, so getPointItems is non-null unless setPointItems is handed null.
     */
    private ArrayList<PointItemModel> pointItems = new ArrayList<PointModel.PointItemModel>();

    public void parse(JSONObject v) throws Exception {

        // getJSONObject throws when "data" is missing or not an object, and that exception leaves
        // parse before any field changes.
        JSONObject data = v.getJSONObject("data");
        // A missing "total_points" becomes "0"; a missing "msg" becomes the empty string under
        // org.json's optString.
        this.totalPoints = data.optString("total_points", "0");
        this.totalMsg = data.optString("msg");

        // Clearing first means items from an earlier parse are dropped even when the new response
        // carries none.
        pointItems.clear();
        // Items are read only when ToolUtil.isEmptyList returns false for the "items" key;
        // otherwise the list stays empty.
        if (!ToolUtil.isEmptyList(data, "items")) {
            JSONArray items = data.getJSONArray("items");
            PointItemModel myPointItem;
            int size = items.length();
            for (int i = 0; i < size; i++) {
                myPointItem = new PointItemModel();
                myPointItem.parse(items.getJSONObject(i));
                pointItems.add(myPointItem);
            }

        }

    }

    public static class PointItemModel extends CommonBaseModel implements Serializable {
        public String getTitle() {
            return title;
        }

        public String getPoints() {
            return points;
        }

        public String getMsg() {
            return msg;
        }

        public String getTime() {
            return time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Spanned getPointsStr() {
            // parseDouble throws if points is null (no parse yet) or not numeric; parse defaults a
            // missing value to "0". Example: "-5" renders grey as "-5", while "5" renders orange
            // as "+5".
            if (Double.parseDouble(points) < 0) {
                return Html.fromHtml(new StringBuilder()
                        .append(
                                "<font color=\"")
                        .append("#333333")
                        .append("\">").append(points)
                        .append("</font>").toString());

            } else {
                // Zero takes this branch too, so "0" is shown as "+0".
                return Html.fromHtml(new StringBuilder()
                        .append(
                                "<font color=\"")
                        .append("#ff6600\">+").append(points)
                        .append("</font>").toString());
            }
        }

        private String title; // 获取E币 类型
        private String points; // 分数
        private String msg; // 信息备注
        private String time; // 添加日期

        /**
         * The JSON key "type" fills title; missing text keys give empty strings and missing points
         * give "0".
         */
        public void parse(JSONObject v) throws Exception {
            this.title = v.optString("type", "");
            this.msg = v.optString("msg", "");
            this.time = v.optString("time", "");
            this.points = v.optString("points", "0");
        }
    }

}
