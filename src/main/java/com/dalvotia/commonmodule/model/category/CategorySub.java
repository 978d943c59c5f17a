/*
 * Parses a second-level category from JSON into id, name, image and path strings plus a list of
 * third-level CategorySubNode entries. The third list accepts a JSON array or an object whose
 * values are the entries, the same way CategoryMainModel reads its lists.
 */
package com.dalvotia.commonmodule.model.category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategorySub implements Serializable {

    private String id;
    private String name;
    private String image;
    private String path;
    private ArrayList<CategorySubNode> third;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<CategorySubNode> getThird() {
        return third;
    }

    public void setThird(ArrayList<CategorySubNode> third) {
        this.third = third;
    }

    /**
     * A null object leaves all fields unchanged. The four strings become empty strings when their
     * keys are absent, because optString is used.
     */
    public void parse(JSONObject object) throws JSONException {
        if(object != null) {
            setId(object.optString("id"));
            setName(object.optString("name"));
            setImage(object.optString("image"));
            setPath(object.optString("path"));

            JSONArray jArray = object.optJSONArray("third");
            JSONObject jo;
            ArrayList<CategorySubNode> subNodes = new ArrayList<CategorySubNode>();
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    // Each index adds one node even when the element is not an object, because the
                    // null from optJSONObject is still parsed and added.
                    jo = jArray.optJSONObject(i);
                    CategorySubNode model = new CategorySubNode();
                    model.parse(jo);
                    subNodes.add(model);
                }
                setThird(subNodes);
            } else {
                // If third is absent or is in neither form, setThird is skipped and the field
                // keeps its prior value.
                jo = object.optJSONObject("third");
                if (jo != null) {
                    Iterator<String> keyIter = jo.keys();
                    while (keyIter.hasNext()) {
                        String key =  keyIter.next();
                        JSONObject nodeObject = jo.optJSONObject(key);
                        CategorySubNode model = new CategorySubNode();
                        model.parse(nodeObject);
                        subNodes.add(model);
                    }
                    setThird(subNodes);
                }
            }
        }
    }
}
