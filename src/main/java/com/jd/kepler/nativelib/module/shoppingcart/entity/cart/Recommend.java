/*
 * Models a recommended product and builds lists of them, either one per element or paired two per
 * row. Items are built from JSON objects by the JSONObjectProxy constructor, or from
 * guess-you-like entities by the two-argument constructor. The static toList and toListFor2
 * methods loop over the source, construct items and collect them. Each list builder catches any
 * exception, logs it and returns the items gathered before the failure. Every getter except
 * getSourceValue turns a null or empty field into "".
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import android.text.TextUtils;

import com.jd.kepler.nativelib.common.utils.JSONObjectProxy;
import com.jd.kepler.nativelib.common.utils.JsonArrayProxy;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdyoulikeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Recommend implements Serializable {

    /**
     * Fixed so that serialized instances stay readable; changing it makes previously serialized
     * objects fail to deserialize.
     */
    private static final long serialVersionUID = -7320799497443117181L;
    private String index;
    private String expid;
    private String rid;
    private String name; // 商品名称
    private String wareId; // 商品编号
    private String imageUrl; // 商品图片地址
    private String martPrice; // 市场价格
    private String jdPrice; // 京东价
    private String sourceValue;

    public Recommend() {
    }

    public Recommend(JSONObjectProxy json) {
        super();
        // The product name is read from the "wname" key and the image from "imageurl". A null
        // object leaves all fields null.
        if (json != null) {
            setIndex(json.getStringOrNull("index"));
            setExpid(json.getStringOrNull("expid"));
            setRid(json.getStringOrNull("rid"));
            setName(json.getStringOrNull("wname"));
            setWareId(json.getStringOrNull("wareId"));
            setImageUrl(json.getStringOrNull("imageurl"));
            setJdPrice(json.getStringOrNull("jdPrice"));
            setMartPrice(json.getStringOrNull("martPrice"));
            setSourceValue(json.getStringOrNull("sourceValue"));
        }
    }

    public static ArrayList<Recommend> toList(JsonArrayProxy recommend) {
        ArrayList<Recommend> rList = new ArrayList<Recommend>();
        try {
            if (recommend != null) {
                Recommend refundCommodity;
                for (int i = 0; i < recommend.length(); i++) {
                    refundCommodity = new Recommend(recommend.getWrappedObject(i));

                    //过滤判断字段
                    if (!TextUtils.isEmpty(refundCommodity.getName())) {
                        rList.add(refundCommodity);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logError("ServerIcon", e.getMessage());
        }
        return rList;
    }

    /**
     * 构造函数，将猜你喜欢商品的信息设置到推荐商品中。
     *
     * @param youlikeItem 猜你喜欢商品。
     * @param index       索引。
     */
    public Recommend(KeplerPdyoulikeEntity.KeplerYouLikeItem youlikeItem, String index) {
        super();
        // Only the title, the image and the two prices come from the item. The ID-like fields are
        // cleared explicitly, so their getters return "". A null item leaves even the index unset.
        if (youlikeItem != null) {
            setIndex(index);
            setExpid(null);
            setRid(null);
            setName(youlikeItem.getT());
            setWareId(null);
            setImageUrl(youlikeItem.getImg());
            setJdPrice(youlikeItem.getJp());
            setMartPrice(youlikeItem.getMp());
            setSourceValue(null);

        }
    }

    /**
     * 将商品列表每两个一组，组合成包含2个商品的数组放入集合中。
     *
     * @param recommendList 商品列表。
     * @return 组合后的列表。
     */
    public static ArrayList<Recommend[]> toListFor2(
            List<KeplerPdyoulikeEntity.KeplerYouLikeItem> recommendList) {
        ArrayList<Recommend[]> rList = new ArrayList<Recommend[]>();
        try {
            if (recommendList != null) {
                int recommendSize = recommendList.size();
                // Integer division drops an odd last item. With 5 items the loop runs twice,
                // pairing items 0-1 and 2-3, and item 4 is never added.
                int recommendLoop = recommendSize / 2;
                for (int i = 0; i < recommendLoop; i++) {
                    rList.add(new Recommend[]{
                            new Recommend(recommendList.get(2 * i), (2 * i) + ""),
                            new Recommend(recommendList.get(2 * i + 1), (2 * i + 1) + "")});
                }
            }
        } catch (Exception e) {
            DebugLog.logError("ServerIcon", e.getMessage());
        }
        return rList;
    }

    public static ArrayList<Recommend[]> toListFor2(JsonArrayProxy recommend) {
        ArrayList<Recommend[]> rList = new ArrayList<Recommend[]>();
        try {
            if (recommend != null) {
                int recommendSize = recommend.length();
                // Pairs elements the same way as the list overload, so an odd last element is
                // dropped. Unlike toList, no name filter is applied, and indexes come from the
                // JSON.
                int recommendLoop = recommendSize / 2;
                for (int i = 0; i < recommendLoop; i++) {
                    rList.add(new Recommend[]{new Recommend(recommend.getWrappedObject(2 * i)),
                            new Recommend(recommend.getWrappedObject(2 * i + 1))});
                }
            }
        } catch (Exception e) {
            DebugLog.logError("ServerIcon", e.getMessage());
        }
        return rList;
    }

    public String getJdPrice() {
        return TextUtils.isEmpty(jdPrice) ? "" : jdPrice;
    }

    public void setJdPrice(String jdPrice) {
        this.jdPrice = jdPrice;
    }

    public String getExpid() {
        return TextUtils.isEmpty(expid) ? "" : expid;
    }

    public void setExpid(String expid) {
        this.expid = expid;
    }

    public String getRid() {
        return TextUtils.isEmpty(rid) ? "" : rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getIndex() {
        return TextUtils.isEmpty(index) ? "" : index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWareId() {
        return TextUtils.isEmpty(wareId) ? "" : wareId;
    }

    public void setWareId(String wareId) {
        this.wareId = wareId;
    }

    public String getImageUrl() {
        // The stored value is a relative path; a fixed image host prefix is added only when the
        // value is non-empty.
        return TextUtils.isEmpty(imageUrl) ? "" : "http://img14.360buyimg.com/n1/" + imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMartPrice() {
        return TextUtils.isEmpty(martPrice) ? "" : martPrice;
    }

    public void setMartPrice(String martPrice) {
        this.martPrice = martPrice;
    }

    /**
     * Unlike the other getters, this one returns the raw field, which may be null.
     */
    public String getSourceValue() {
        return sourceValue;
    }

    public void setSourceValue(String sourceValue) {
        this.sourceValue = sourceValue;
    }

}
