/*
 * Fetches product details for viewed-history product ids and reports them through a service
 * callback. getlatestVersionInfo sends the ids as the "ids" parameter to URL_SEARCH_GETBYIDS
 * through a new JsonRequestManager. Its response handler maps each outcome to one onSuccess or
 * onFail call. Errno 0 with non-empty data goes through ViewHistoryProductParser; a server errno,
 * empty data, a request error or a parse exception becomes an ErrorMsg.
 */
package com.dalvotia.module.history.service;

import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.module.history.model.ViewHistoryProductModel;
import com.dalvotia.module.history.parser.ViewHistoryProductParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明 历史记录服务
 */
public class HistoryService extends BaseService {
	/**
	 * Created lazily by getInstance without locking; the static request method below does not use
	 * it.
	 */
	private static HistoryService mInstance = null;

    private HistoryService() {
    }

    public static HistoryService getInstance() {
        if (mInstance == null) {
            mInstance = new HistoryService();
        }
        return mInstance;
    }
    
    /**
     * 得到浏览过的商品
     * @param pids 商品PID
     * @param iServiceCallBack 接口回调
     * @return 请求信息
     */
    public static RequestInfo getlatestVersionInfo(String pids,final IServiceCallBack<ArrayList<ViewHistoryProductModel>> iServiceCallBack) {
        // Without a callback no request is sent, and null comes back instead of a RequestInfo.
        if (iServiceCallBack == null) return null; 
        
        final IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
				try {
					int error = result.getInt("errno");
					if (error == 0) {
						// When ToolUtil.isEmptyList reports data as empty, the parser is skipped
						// and a data error is reported even though errno was 0.
						if(ToolUtil.isEmptyList(result,"data"))
						{
							iServiceCallBack.onFail(token, ErrorMsgUtil.getCommNetDataErrorMsg());
						}
						else
						{
							ViewHistoryProductParser  parser=new ViewHistoryProductParser();
							ArrayList<ViewHistoryProductModel> modes=parser.parse(result);
							iServiceCallBack.onSuccess(token, modes);
						}
					} else {
						iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
					}
				} catch (JSONException e) {
					//解析异常处理
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				
				}catch(Exception e){
					//解析异常处理
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				iServiceCallBack.onFail(token, errMsg);
			}
		};
		
		Map<String,Object> parms=new HashMap<String, Object>();
		parms.put("ids", pids);
		
		JsonRequestManager manager=new JsonRequestManager();
        // The returned RequestInfo comes from manager.Create, and iRequestCallBack answers when
        // that request completes.
        return manager.Create(RequestUrlType.URL_SEARCH_GETBYIDS, parms, iRequestCallBack);

    }
}
