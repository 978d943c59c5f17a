/*
 * Parses one top-level category from JSON into an id, a name and three child lists: brands,
 * second-level CategorySub entries and banners. Each list is read the same way, as either a JSON
 * array or an object whose values are the entries, and each child parses its own element. A list
 * whose key is missing or holds neither form is not set, so it keeps its earlier value, which is
 * null on a fresh instance.
 */
package com.dalvotia.commonmodule.model.category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryMainModel implements Serializable {
    private String id;
    private String name;
    private ArrayList<CategoryBrand> brand;
    private ArrayList<CategorySub> second;
    /**
     * Filled from the JSON key activity, not banner.
     */
    private ArrayList<CategoryBanner> banner;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public ArrayList<CategoryBrand> getBrand() {
        return brand;
    }
    public void setBrand(ArrayList<CategoryBrand> brand) {
        this.brand = brand;
    }
    public ArrayList<CategorySub> getSecond() {
        return second;
    }
    public void setSecond(ArrayList<CategorySub> second) {
        this.second = second;
    }
    public ArrayList<CategoryBanner> getBanner() {
        return banner;
    }
    public void setBanner(ArrayList<CategoryBanner> banner) {
        this.banner = banner;
    }
    /**
     * A null object leaves every field unchanged. Each list found in the JSON is built fresh, so
     * parsing again replaces that list rather than appending to it.
     */
    public void parse(JSONObject object) throws JSONException {
        if(object != null) {
            setId(object.optString("id"));
            setName(object.optString("name"));
            JSONArray jArray = object.optJSONArray("brand");
            // jo is reused across all three lists, and each branch assigns it before use, so no
            // value carries over from one list to the next.
            JSONObject jo;
            ArrayList<CategoryBrand> brands = new ArrayList<CategoryBrand>();
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    // A non-object element gives null here but is still parsed and added, so the
                    // loop adds one entry per array index.
                    jo = jArray.optJSONObject(i);
                    CategoryBrand model = new CategoryBrand();
                    model.parse(jo);
                    brands.add(model);
                }
                setBrand(brands);
            } else {
                // Example: {"brand":{"x":{...},"y":{...}}} yields two brands, and the keys x and y
                // are dropped.
                jo = object.optJSONObject("brand");
                if (jo != null) {
                    Iterator<String> keyIter = jo.keys();
                    while (keyIter.hasNext()) {
                        String key =  keyIter.next();
                        JSONObject joTemp = jo.optJSONObject(key);
                        CategoryBrand model = new CategoryBrand();
                        model.parse(joTemp);
                        brands.add(model);
                    }
                    setBrand(brands);
                }
            }
            // Second-level categories use the same pattern, and each CategorySub also parses its
            // own third-level list.
            jArray = object.optJSONArray("second");
            ArrayList<CategorySub> subs = new ArrayList<CategorySub>();
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    jo = jArray.optJSONObject(i);
                    CategorySub model = new CategorySub();
                    model.parse(jo);
                    subs.add(model);
                }
                setSecond(subs);
            } else {
                jo = object.optJSONObject("second");
                if (jo != null) {
                    Iterator<String> keyIter = jo.keys();
                    while (keyIter.hasNext()) {
                        String key =  keyIter.next();
                        JSONObject joTemp = jo.optJSONObject(key);
                        CategorySub model = new CategorySub();
                        model.parse(joTemp);
                        subs.add(model);
                    }
                    setSecond(subs);
                }
            }
            jArray = object.optJSONArray("activity");
            ArrayList<CategoryBanner> banners = new ArrayList<CategoryBanner>();
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    jo = jArray.optJSONObject(i);
                    CategoryBanner model = new CategoryBanner();
                    model.parse(jo);
                    banners.add(model);
                }
                setBanner(banners);
            } else {
                // The object form of activity is handled exactly like brand and second.
                jo = object.optJSONObject("activity");
                if (jo != null) {
                    Iterator<String> keyIter = jo.keys();
                    while (keyIter.hasNext()) {
                        String key =  keyIter.next();
                        JSONObject joTemp = jo.optJSONObject(key);
                        CategoryBanner model = new CategoryBanner();
                        model.parse(joTemp);
                        banners.add(model);
                    }
                    setBanner(banners);
                }
            }
        }


    }
}
