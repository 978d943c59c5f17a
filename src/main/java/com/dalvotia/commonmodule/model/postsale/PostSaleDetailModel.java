/*
 * Reads a full after-sale request from one JSON object. parse builds the product items, copies the
 * plain texts, turns the picture arrays into string lists through strings, and builds the handling
 * and log entries. HandleDetail uses strings and twoCols for its own lists, so both helpers are
 * shared by the outer and nested classes. Parsing twice into one instance doubles the items,
 * handling and logs, while the picture lists are replaced.
 */
package com.dalvotia.commonmodule.model.postsale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

/** An after-sale request in full: products, state, the customer's text and pictures, the handling and its log. */
public class PostSaleDetailModel extends CommonBaseModel implements Serializable {
    private ArrayList<PostSaleItemModel> item = new ArrayList<PostSaleItemModel>();
    private String orderCharId;
    private String status;
    private String handleType;
    private String customerDesc;
    private ArrayList<String> imagesUrlList;
    private ArrayList<String> bigImagesUrlList;
    private ArrayList<HandleDetail> handleDetail = new ArrayList<HandleDetail>();
    private String revAddress;
    private ArrayList<PostSaleRequestModel.LogModel> logModelList = new ArrayList<PostSaleRequestModel.LogModel>();

    /**
     * "item" is required. getJSONArray throws JSONException when it is missing, before any other
     * field is set, whereas every other array key may be absent. An entry that is not an object in
     * "item", "handleDetail" or "logModelList" also throws.
     */
    public void parse(JSONObject json) throws JSONException {
        JSONArray items = json.getJSONArray("item");
        for (int i = 0; i < items.length(); i++) {
            PostSaleItemModel model = new PostSaleItemModel();
            model.parse(items.getJSONObject(i));
            item.add(model);
        }
        orderCharId = json.optString("orderCharId");
        status = json.optString("status");
        handleType = json.optString("handleType");
        customerDesc = json.optString("customerDesc");
        // strings always returns a list, so both picture lists are empty rather than null when
        // their keys are absent. They are null only before parse has run.
        imagesUrlList = strings(json.optJSONArray("imagesUrlList"));
        bigImagesUrlList = strings(json.optJSONArray("bigImagesUrlList"));
        JSONArray handles = json.optJSONArray("handleDetail");
        for (int i = 0; handles != null && i < handles.length(); i++) {
            HandleDetail detail = new HandleDetail();
            detail.parse(handles.getJSONObject(i));
            handleDetail.add(detail);
        }
        revAddress = json.optString("revAddress");
        JSONArray logs = json.optJSONArray("logModelList");
        for (int i = 0; logs != null && i < logs.length(); i++) {
            // The log entries use PostSaleRequestModel.LogModel and its own parse method.
            PostSaleRequestModel.LogModel log = new PostSaleRequestModel.LogModel();
            log.parse(logs.getJSONObject(i));
            logModelList.add(log);
        }
    }

    /**
     * Never returns null: a null array gives an empty list. Each entry goes through optString, so
     * for example ["a", 5] gives the two texts "a" and "5".
     */
    static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Also gives an empty list for a null array. Each entry must be an object, and its "name" and
     * "value" keys are optional. For example, [{"name":"Fee"}] yields one row whose value is "",
     * while a bare string entry throws JSONException.
     */
    static ArrayList<TwoColObject> twoCols(JSONArray array) throws JSONException {
        ArrayList<TwoColObject> list = new ArrayList<TwoColObject>();
        for (int i = 0; array != null && i < array.length(); i++) {
            TwoColObject row = new TwoColObject();
            row.name = array.getJSONObject(i).optString("name");
            row.value = array.getJSONObject(i).optString("value");
            list.add(row);
        }
        return list;
    }

    /**
     * Returns the stored list itself, so a change made by a caller shows in this model.
     */
    public List<PostSaleItemModel> getItem() {
        return item;
    }

    public String getOrderCharId() {
        return orderCharId;
    }

    public String getStatus() {
        return status;
    }

    public String getHandleType() {
        return handleType;
    }

    public String getCustomerDesc() {
        return customerDesc;
    }

    public List<String> getImagesUrlList() {
        return imagesUrlList;
    }

    public List<String> getBigImagesUrlList() {
        return bigImagesUrlList;
    }

    public List<HandleDetail> getHandleDetail() {
        return handleDetail;
    }

    public String getRevAddress() {
        return revAddress;
    }

    public List<PostSaleRequestModel.LogModel> getLogModelList() {
        return logModelList;
    }

    /** How the request is handled: a title, the method and its details, and rows of two columns or of text. */
    public static class HandleDetail implements Serializable {
        private String title;
        private String method;
        private String methodDetail;
        private ArrayList<TwoColObject> methodFormList;
        private ArrayList<String> textAreaList;
        private ArrayList<TwoColObject> formList;

        /**
         * Package-visible and called from the outer parse. After it runs, its three lists are
         * non-null even when their keys are missing.
         */
        void parse(JSONObject json) throws JSONException {
            title = json.optString("title");
            method = json.optString("method");
            methodDetail = json.optString("methodDetail");
            methodFormList = twoCols(json.optJSONArray("methodFormList"));
            textAreaList = strings(json.optJSONArray("textAreaList"));
            formList = twoCols(json.optJSONArray("formList"));
        }

        public String getTitle() {
            return title;
        }

        public String getMethod() {
            return method;
        }

        public String getMethodDetail() {
            return methodDetail;
        }

        public List<TwoColObject> getMethodFormList() {
            return methodFormList;
        }

        public List<String> getTextAreaList() {
            return textAreaList;
        }

        public List<TwoColObject> getFormList() {
            return formList;
        }
    }

    /** A row of a name and its value. */
    public static class TwoColObject implements Serializable {
        /**
         * Public fields, written directly by twoCols.
         */
        public String name;
        public String value;
    }
}
