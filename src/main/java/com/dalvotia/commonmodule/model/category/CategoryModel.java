/*
 * Builds a three-level category tree. CategoryModel.parse lets CategoryNodeBase read the name,
 * path and image first, then makes a SubCategoryModel for each "sub" entry. That parse does the
 * same and adds a NodeCategoryModel for each "nodes" entry.
 */
package com.dalvotia.commonmodule.model.category;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A top category with its sub-categories, each with its leaf nodes. */
public class CategoryModel extends CategoryNodeBase {
    private ArrayList<SubCategoryModel> subCategorys = new ArrayList<SubCategoryModel>();

    @Override
    public void parse(JSONObject json) {
        // Runs first so the base fields are set before the children are read.
        super.parse(json);
        JSONArray subs = json.optJSONArray("sub");
        for (int i = 0; subs != null && i < subs.length(); i++) {
            SubCategoryModel sub = new SubCategoryModel();
            sub.parse(subs.optJSONObject(i));
            subCategorys.add(sub);
        }
    }

    public ArrayList<SubCategoryModel> getSubCategorys() {
        return subCategorys;
    }

    public static class SubCategoryModel extends CategoryNodeBase {
        private ArrayList<NodeCategoryModel> nodes = new ArrayList<NodeCategoryModel>();
        /**
         * Public and not touched by parse, so it starts false after parsing.
         */
        public boolean isSelected;

        @Override
        public void parse(JSONObject json) {
            super.parse(json);
            JSONArray list = json.optJSONArray("nodes");
            for (int i = 0; list != null && i < list.length(); i++) {
                NodeCategoryModel node = new NodeCategoryModel();
                // An entry that is not an object gives null here. The base parse then returns at
                // once, so the list still gets a node, with null name, path and image.
                node.parse(list.optJSONObject(i));
                nodes.add(node);
            }
        }

        public ArrayList<NodeCategoryModel> getNodes() {
            return nodes;
        }
    }

    /**
     * Adds nothing to the base and has no children; it is the leaf level.
     */
    public static class NodeCategoryModel extends CategoryNodeBase implements Serializable {
    }
}
