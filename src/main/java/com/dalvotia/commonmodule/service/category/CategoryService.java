/*
 * Fetches the product category tree from the server through two endpoints, each backed by a
 * per-site cache in DalvotiaPageCache that holds a content hash and the last content text. Both
 * methods read the cache before the request and send the cached hash as fileMD5 only when hash and
 * text are both present. In the response callback they either reuse the cached text or store the
 * new hash and text before handing the parsed result to the caller. Results and failures reach the
 * caller only through the IServiceCallBack, and the returned RequestInfo comes straight from
 * JsonRequestManager.Create.
 */
package com.dalvotia.commonmodule.service.category;

import android.text.TextUtils;

import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.StringUtils;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.category.CategoryMMSResult;
import com.dalvotia.commonmodule.model.category.CategoryModel;
import com.dalvotia.commonmodule.parser.category.CategoryMMSParser;
import com.dalvotia.commonmodule.parser.category.CategoryModelParser;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryService extends BaseService {
    private static CategoryService mInstance = null;

    /**
     * Creates the single instance lazily on first call; the private constructor leaves this as the
     * only way to obtain one.
     */
    public static CategoryService getInstance() {
        if (mInstance == null) {
            mInstance = new CategoryService();
        }
        return mInstance;
    }

    private CategoryService() {
    }

    /**
     * Returns null without sending anything when the callback is null; otherwise the parsed list
     * arrives through onSuccess, and every other outcome, including JSON errors, arrives through
     * onFail.
     */
    public RequestInfo categoryNew(final IServiceCallBack<ArrayList<CategoryModel>> iServiceCallBack) {
        if (iServiceCallBack == null) {
            return null;
        }
        final DalvotiaPageCache pageCache = new DalvotiaPageCache();
        // Both cache keys end in the site id, so each site keeps its own hash and text and a site
        // switch never reuses another site's entries.
        final String cacheKey = "cache_category_md5_" + LoginUtils.getSiteId();
        final String keyMd5 = pageCache.get(cacheKey);
        // Its own content key: the two-pane page keeps another document under getCategoryCacheKey().
        final String cacheFile = "cache_category_content_" + LoginUtils.getSiteId();
        final String cacheCategory = pageCache.get(cacheFile);

        Map<String, Object> params = null;
        // A hash is offered only alongside cached text it can fall back on; with either one
        // missing, params stays null and no fileMD5 is sent.
        if (!StringUtils.isEmpty(cacheCategory) && !StringUtils.isEmpty(keyMd5)) {
            params = new HashMap<>();
            params.put("fileMD5", keyMd5);// 版本及内容
        }
        final IRequestCallBack<JSONObject> jsonObjectIRequestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("errno") == 0) {
                        // An errno of 0 with an empty data value is reported as a data error
                        // rather than parsed.
                        if (ToolUtil.isEmptyList(jsonObject, "data")) {
                            iServiceCallBack.onFail(token, ErrorMsgUtil.getCommNetDataErrorMsg());
                        } else {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            // getString throws when md5 is absent, which lands in the
                            // JSONException branch and reports a parse error.
                            String md5Key = dataObj.getString("md5");
                            // Matching hashes with cached text present mean the cached text is
                            // current, so the response content is ignored and the cached text is parsed instead.
                            if (StringUtils.isEquals(md5Key , keyMd5) && !StringUtils.isEmpty(cacheCategory)) {
                                iServiceCallBack.onSuccess(token, new CategoryModelParser().parse(cacheCategory));
                            } else {
                                // 写文件
                                pageCache.set(cacheKey, md5Key, 0);

                                // This local shadows the captured cached text. optString yields an
                                // empty string when fullCate is missing, and caching that empty
                                // text means the next call finds no text and so sends no fileMD5.
                                String cacheCategory = dataObj.optString("fullCate");

                                pageCache.set(cacheFile, cacheCategory, 0);
                                iServiceCallBack.onSuccess(token, new CategoryModelParser().parse(cacheCategory));
                            }
                        }
                    } else {
                        iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(jsonObject));
                    }

                } catch (JSONException e) {
                    iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                } catch (Exception e) {
                    iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                }
            }

            @Override
            public void onError(int token, ErrorMsg errMsg) {
                iServiceCallBack.onFail(token, errMsg);
            }
        };

        JsonRequestManager jsonRequestManager = new JsonRequestManager();
        return jsonRequestManager.Create(RequestUrlType.URL_CATEGORY_GETNEW, params, jsonObjectIRequestCallBack);
    }

    /**
     * Same hash-and-text scheme under separate keys, but the whole response goes through
     * CategoryMMSParser, and cached text serves as a fallback for every failure short of an
     * exception, not just for a matching hash.
     */
    public RequestInfo getMMSCategory(final IServiceCallBack<CategoryMMSResult> iServiceCallBack) {
        if (iServiceCallBack == null) {
            return null;
        }
        final DalvotiaPageCache pageCache = new DalvotiaPageCache();
        final String key1 = getCategoryMd5Key();
        final String key2 = getCategoryCacheKey();
        final String md5 = pageCache.get(key1);
        final String cacheContent = pageCache.get(key2);
        final IRequestCallBack<JSONObject> callBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject jsonObject) {
                CategoryMMSParser parser = new CategoryMMSParser();
                try {
                    if (jsonObject.getInt("errno") == 0) {
                        if (!ToolUtil.isEmptyList(jsonObject, "data")) {
                            CategoryMMSResult data = parser.parse(jsonObject);
                            if (data != null) {
                                String newMd5 = data.getMd5();
                                // With matching hashes the fresh result is still preferred when it
                                // carries categories; the cache is read only when fullCate comes
                                // back empty, and in neither case is the cache rewritten.
                                if (StringUtils.isEquals(md5, newMd5)) {
                                    if (ListUtils.isEmpty(data.getFullCate())) {
                                        if (!TextUtils.isEmpty(cacheContent)) {
                                            // Cached text is turned back into a JSONObject and run
                                            // through the same parser, so whatever data.getData()
                                            // stored when the hash changed must be JSON this
                                            // parser accepts.
                                            iServiceCallBack.onSuccess(token, parser.parse(new JSONObject(cacheContent)));
                                        } else {
                                            iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                                        }
                                    } else {
                                        iServiceCallBack.onSuccess(token, data);
                                    }
                                } else {
                                    // A new hash replaces both cache entries before the fresh
                                    // result is delivered.
                                    pageCache.set(key1, newMd5, 0);
                                    pageCache.set(key2, data.getData(), 0);
                                    iServiceCallBack.onSuccess(token, data);
                                }
                            } else {
                                if (!TextUtils.isEmpty(cacheContent)) {
                                    iServiceCallBack.onSuccess(token, parser.parse(new JSONObject(cacheContent)));
                                } else {
                                    iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(cacheContent)) {
                                iServiceCallBack.onSuccess(token, parser.parse(new JSONObject(cacheContent)));
                            } else {
                                iServiceCallBack.onFail(token, ErrorMsgUtil.getCommNetDataErrorMsg());
                            }
                        }
                    } else {
                        // A non-zero errno still counts as success when cached text exists, so the
                        // server's error message reaches the caller only when the cache is empty.
                        if (!TextUtils.isEmpty(cacheContent)) {
                            iServiceCallBack.onSuccess(token, parser.parse(new JSONObject(cacheContent)));
                        } else {
                            iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(jsonObject));
                        }
                    }
                } catch (Exception e) {
                    iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                }
            }

            @Override
            public void onError(int token, ErrorMsg errMsg) {
                iServiceCallBack.onFail(token, errMsg);
            }
        };
        Map<String, Object> params = null;
        if (!StringUtils.isEmpty(cacheContent) && !StringUtils.isEmpty(md5)) {
            params = new HashMap<>();
            params.put("fileMD5", md5);// 版本及内容
        }
        return new JsonRequestManager().Create(RequestUrlType.URL_MMS_CATEGORY, params, callBack);
    }

    private String getCategoryMd5Key() {
        return "cache_mms_category_md5_" + LoginUtils.getSiteId();
    }

    private String getCategoryCacheKey() {
        return "cache_mms_category_content_" + LoginUtils.getSiteId();
    }
}
