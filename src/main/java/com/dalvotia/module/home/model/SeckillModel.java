/*
 * Flash-sale block holding a link, an end time and a product list, filled from JSON. The outer
 * parse reads url and endTime. When a "list" array exists, it builds one inner SeckillProductModel
 * per element and parses it. Each inner model belongs to a non-static inner class, so it is
 * created through the enclosing instance.
 */
package com.dalvotia.module.home.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeckillModel {

    private String url;

    /**
     * Stays null unless parse finds a "list" array; an empty array gives an empty list.
     */
    private List<SeckillProductModel> list;

    /**
     * Read with optLong, so it is 0 when absent.
     */
    private long endTime;

    /**
     * Being non-static, each instance holds a reference to the SeckillModel that created it.
     */
    public class SeckillProductModel {
        private long product_id;
        private String product_char_id;
        private int channel_id;
        private String name;
        private double price;
        private double yixun_price;

        public long getProduct_id() {
            return product_id;
        }

        public void setProduct_id(long product_id) {
            this.product_id = product_id;
        }

        public String getProduct_char_id() {
            return product_char_id;
        }

        public void setProduct_char_id(String product_char_id) {
            this.product_char_id = product_char_id;
        }

        public int getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(int channel_id) {
            this.channel_id = channel_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getYixun_price() {
            return yixun_price;
        }

        public void setYixun_price(double yixun_price) {
            this.yixun_price = yixun_price;
        }

        /**
         * A null input leaves every field at its default. Missing keys give 0 for the ids and the
         * channel, an empty string for the text fields, and NaN for both prices through optDouble.
         */
        public void parse(JSONObject input) throws JSONException {
            if (input != null) {
                setProduct_id(input.optLong("product_id"));
                setProduct_char_id(input.optString("product_char_id"));
                setChannel_id(input.optInt("channel_id"));
                setName(input.optString("name"));
                setPrice(input.optDouble("price"));
                setYixun_price(input.optDouble("yixun_price"));
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<SeckillProductModel> getList() {
        return list;
    }

    public void setList(List<SeckillProductModel> list) {
        this.list = list;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void parse(JSONObject input) throws JSONException {
        if (input != null) {
            // optString gives an empty string when url is absent.
            setUrl(input.optString("url"));
            JSONArray ja = input.optJSONArray("list");
            if (ja != null) {
                List<SeckillProductModel> seckillProductList = new ArrayList<>();
                for (int index = 0; index < ja.length(); index++) {
                    // optJSONObject yields null for a non-object element, but the product is still
                    // added with default fields, so the list size matches the array length.
                    JSONObject jo = ja.optJSONObject(index);
                    SeckillProductModel seckillProduct = new SeckillProductModel();
                    seckillProduct.parse(jo);
                    seckillProductList.add(seckillProduct);
                }
                setList(seckillProductList);
            }
            setEndTime(input.optLong("endTime"));
        }
    }


}
