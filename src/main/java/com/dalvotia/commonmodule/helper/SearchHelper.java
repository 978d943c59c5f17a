/*
 * Turns each non-empty field of the model into an "&key=value" pair, URL-encoded as UTF-8, in the
 * order keyword, path, option.
 */
package com.dalvotia.commonmodule.helper;

import android.text.TextUtils;

import com.dalvotia.commonmodule.model.category.CategoryNodeBase;
import com.dalvotia.commonmodule.model.search.SearchModel;

import java.net.URLEncoder;

/** Builds the query that a search appends to its configured URL. */
public class SearchHelper {

    public static String getSearchUrlParamter(SearchModel model) {
        StringBuilder sb = new StringBuilder();
        append(sb, "keyword", model.getKeyWord());
        append(sb, "path", model.getPath());
        append(sb, "option", model.getOption());
        // The result begins with '&', or is empty when all three fields are empty.
        return sb.toString();
    }

    /** The search of a category entry: its path. */
    public static SearchModel getSearchModel(CategoryNodeBase node) {
        SearchModel model = new SearchModel();
        model.setPath(node.getPath());
        return model;
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                // A keyword of "red shoes" becomes "&keyword=red+shoes".
                sb.append('&').append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (Exception e) {
                // If encoding throws, the raw value is appended instead.
                sb.append('&').append(key).append('=').append(value);
            }
        }
    }
}
