/*
 * Holds one shared instance that walks the category tree, from a category to its subcategories to
 * their nodes, and builds a cache key specific to each site from the current site id.
 */
package com.dalvotia.commonmodule.helper;

import android.content.Context;

import com.dalvotia.commonmodule.model.category.CategoryModel;
import com.dalvotia.commonmodule.parser.category.CategoryModelParser;
import com.dalvotia.commonmodule.service.login.LoginUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryHelper {
    private static CategoryHelper instance = null;

    private CategoryHelper() {
    }

    /**
     * Synchronized so that two threads calling it first at the same time cannot each create an
     * instance.
     */
    public static synchronized CategoryHelper getInstance() {
        if (instance == null) {
            instance = new CategoryHelper();
        }
        return instance;
    }

    public void getCategory(Context context, final CategoryHelperCallbak callback) {
        List<CategoryModel> categorys = new ArrayList<CategoryModel>();
        final CategoryModelParser categoryModelParser = new CategoryModelParser();
    }

    public List<CategoryModel.SubCategoryModel> getSubCategory(CategoryModel model) {
        // A null model yields null rather than an empty list, so callers must check for null.
        if (model == null) return null;
        return model.getSubCategorys();
    }

    public List<CategoryModel.NodeCategoryModel> getNodeCategory(CategoryModel.SubCategoryModel model) {
        if (model == null) return null;
        return model.getNodes();
    }

    private String getCacheKey() {
        // The site id is appended, so each site gets its own key.
        return "cache_block_category_" + LoginUtils.getSiteId();
    }

    public interface CategoryHelperCallbak {
        void onSuccess(List<CategoryModel> result);

        void onFaile();

    }
}
