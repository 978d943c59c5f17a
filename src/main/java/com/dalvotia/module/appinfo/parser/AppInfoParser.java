/*
 * Turns an app-list response into an AppListInfoModel. When the response succeeds and bFromNetwork
 * is true, it also caches the full response text in DalvotiaPageCache. The single-argument parse
 * forwards to the JSONObject variant with bFromNetwork true. Both variants read errno with optInt,
 * so an absent errno counts as 0 and is treated as success. On success, a data object is required.
 */
package com.dalvotia.module.appinfo.parser;

import android.text.TextUtils;

import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.module.appinfo.model.AppListInfoModel;

import org.json.JSONObject;

public class AppInfoParser extends Parser<JSONObject, AppListInfoModel>
{
    final static String KEY_APPINFO_CACHE = "APP_INFO_CACHE";
    /**
     * Expiry passed to DalvotiaPageCache.set along with KEY_APPINFO_CACHE.
     */
    final static long CACHE_EXPIRE_TIME = 3600;

    @Override
    public AppListInfoModel parse(JSONObject object) throws Exception
    {
        return parse(object, true);
    }

    public AppListInfoModel parse(JSONObject pObject, boolean bFromNetwork)
            throws Exception
    {
        AppListInfoModel pListInfo = new AppListInfoModel();
        // optInt gives 0 when errno is missing, so such a response takes the success branch.
        int nErrCode = pObject.optInt("errno");
        if (nErrCode != 0)
        {
            String strErrMsg = pObject.optString("message");
            pListInfo.mErrCode = nErrCode;
            pListInfo.mErrMsg = strErrMsg;
            // The parser's own mErrMsg is the only error record that outlives this call, since the
            // model is dropped below.
            mErrMsg = new ErrorMsg();
            mErrMsg.setErrorCode(nErrCode);
            mErrMsg.setErrorMsg(strErrMsg);

            pListInfo = null;
        }
        else
        {
            // getJSONObject throws when data is absent, so a success response without data fails
            // the whole parse.
            JSONObject pData = pObject.getJSONObject("data");
            pListInfo.parse(pData);

            // Passing false skips the cache write.
            if (bFromNetwork)
            {
                DalvotiaPageCache pPageCache = new DalvotiaPageCache();
                pPageCache.set(KEY_APPINFO_CACHE, pObject.toString(), CACHE_EXPIRE_TIME);
            }

            mIsSuccess = true;
        }

        return pListInfo;
    }

    public AppListInfoModel parse(String strJson, boolean bFromNetwork)
            throws Exception
    {
        // Null or empty text returns null before mIsSuccess is touched.
        if (TextUtils.isEmpty(strJson))
        {
            return null;
        }

        JSONObject pObject = new JSONObject(strJson);

        AppListInfoModel pListInfo = new AppListInfoModel();
        int nErrCode = pObject.optInt("errno");
        // Unlike the JSONObject variant, an error here returns the model carrying errno and
        // message rather than null.
        if (nErrCode != 0)
        {
            String strErrMsg = pObject.optString("message");
            pListInfo.mErrCode = nErrCode;
            pListInfo.mErrMsg = strErrMsg;
        }
        else
        {
            JSONObject pData = pObject.getJSONObject("data");
            pListInfo.parse(pData);

            if (bFromNetwork)
            {
                DalvotiaPageCache pPageCache = new DalvotiaPageCache();
                pPageCache.set(KEY_APPINFO_CACHE, strJson, CACHE_EXPIRE_TIME);
            }
        }

        // Reached on both branches, so mIsSuccess is set true even when errno is nonzero.
        mIsSuccess = true;

        return pListInfo;
    }
}
