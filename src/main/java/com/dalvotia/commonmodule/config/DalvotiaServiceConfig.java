/*
 * Holds the app-wide table of server endpoints, keyed by request type, where each entry is a small
 * JSON object with a url and a method name. initServiceConfig builds the single instance. Its
 * constructor loads the table from a private cache file when the file's timestamp and the app
 * version code still match the values kept in preferences; otherwise it fills the table with
 * built-in defaults. It then asks the server for a newer table, passing the current version. A
 * reply with errno 0 replaces the fields and is written back to the cache, and the file's
 * modification time is stored as the tag that validates the next load. Callers read entries
 * through getUrlInfo or getUrlConfig, and getToken derives a numeric token from the login skey
 * with a time33 hash.
 */
package com.dalvotia.commonmodule.config;

import android.content.Context;
import android.text.TextUtils;

import com.dalvotia.common.util.DalvotiaPreference;
import com.dalvotia.app.update.DeviceInfo;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.config.ConfigService;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP和网络(或SERVER)的一些接口配置信息
 */
public final class DalvotiaServiceConfig {

    /**
     * Static and shared by every caller. It is set only by the constructor, so it stays null until
     * initServiceConfig first runs. loadConfig and saveConfig use it to reach the cache file.
     */
    public static Context mContext; //公用的上下文
    /**
     * Recreated on every initServiceConfig call, unlike the single config instance, which is built
     * only once.
     */
    public static DalvotiaStorage mAppStorage;// 用于存储;
    /**
     * Starts empty, and nothing in this class assigns it.
     */
    public static String mReportTag = "";  // 上报的tag值

    //外部接口
    public static final String TAG_URL = "url";
    /**
     * These keys name the fields of each endpoint entry built by getChild. TAG_ENABLE is also the
     * top-level flag that parseInfo reads and saveConfig writes.
     */
    public static final String TAG_METHOD = "method";
    public static final String TAG_ENABLE = "enable";
    private static final String TAG_AUTO_RELOGIN = "autoResume";

    //域名
    private static final String BUY_DALVOTIA_COM = "https://buy.shop.example";
    /**
     * Base hosts that loadDefault joins with paths. The two qiang hosts already end in a slash, so
     * their paths are appended without a leading one.
     */
    private static final String MC_DALVOTIA_COM = "https://mc.shop.example";
    private static final String APP_DALVOTIA_COM = "https://app.shop.example";
    private static final String BASE_DALVOTIA_COM = "https://base.shop.example";
    private static final String MB_DALVOTIA_COM = "https://mb.shop.example";
    private static final String EVENT_DALVOTIA_COM = "https://event.shop.example";
    private static final String QIANG_DALVOTIA_COM = "https://qiang.mall.example/";
    private static final String D_QIANG_DALVOTIA_COM = "https://d.qiang.mall.example/";
    private static final String UPLOAD_DALVOTIA_COM = "https://upload.mall.example";
    /**
     * Public, unlike the other hosts, so code outside this class can build addresses on the
     * payment and static hosts directly.
     */
    public  static final String PAY_DALVOTIA_COM = "https://pay.shop.example";
    public  static final String ST_DALVOTIA_COM = "https://st.store.example";

    /**
     * Method names stored in each entry. getMethod maps only get and post to numbers, so entries
     * marked wap or stream give -1 there.
     */
    private static final String METHOD_GET = "get";
    private static final String METHOD_POST = "post";
    private static final String METHOD_WAP = "wap";
    private static final String METHOD_STREAM = "stream";


    /**
     * Values that setHack accepts, compared ignoring case. Any other non-empty value leaves mHack
     * as it was.
     */
    private static final String[] mHacks = new String[] { "w3sg", "test", "beta" };// 当前的设置
    /**
     * Created on the first initServiceConfig call. Most static accessors return null or an empty
     * string, or skip their work, while it is null; isAutoRelogin reads it without that check.
     */
    private static DalvotiaServiceConfig mSelf = null; // 全局配置信息
    /**
     * Written with MODE_PRIVATE into the app's private files directory and read back from the same
     * place.
     */
    private static final String CACHE_FILE = "dalvotia_config.cache";
    /**
     * Keys shared by the server reply and the cache file, so parseInfo reads both formats with the
     * same code.
     */
    private static final String TAG_VERSION = "version";
    private static final String TAG_DATA = "data";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_ALIAS = "alias";
    /**
     * Required in a server reply: getInt throws when errno is missing, and the reply is then
     * dropped.
     */
    private static final String TAG_ERR_NO = "errno";
    private static final String TAG_MSG_ARRAY= "msg_arr"; //用户系统接口返回错误时候，msg_arr

    /**
     * Maps each RequestUrlType value to a getChild object. It becomes null when a parsed object
     * has no data object. loadConfig answers that with defaults; after a server reply it stays
     * null, and getUrlInfo then returns empty strings.
     */
    private JSONObject mConfig; // 配置信息
    /**
     * 0 marks the built-in defaults. startCheckConfig sends this value to the server, and
     * saveConfig writes only when it is above 0, so defaults are never cached.
     */
    private int mVersion; // 配置文件的版本
    /**
     * True both by default and when a parsed object omits the key.
     */
    private boolean mEnabled = true; // 平台相关的服务是否可用?
    private String mMessage = ""; // 平台提供的消息
    private String mAlias = ""; // 版本别名
    /**
     * Any value above 0 makes isAutoRelogin return true; a missing key parses as 0.
     */
    private int mAutoRelogin; // 是否自动重新登陆

    private String mHack; // 预留接口，有可能直接对具体的接口hack
    private final boolean mDebug; // Debug模式输出一些内部信息


    /**
     * 初始化服务配置
     */
    public static void initServiceConfig(Context context) {
        // Only the first call builds the instance and loads the cache. Later calls still rerun the
        // steps below, including a fresh storage object and a new server check.
        if (mSelf == null) {
            mSelf = new DalvotiaServiceConfig(context);
        }
        //设置request queue
        NetRequestUtils.initQueue(context);
        //初始化应用
        mAppStorage = new DalvotiaStorage(context);
        mAppStorage.initGlobalInfo();
        // Runs after the constructor's local load, so the version sent is the cached one, or 0 for
        // defaults.
        checkConfig(context);
    }

    /**
     * 获得url配置信息
     * 
     * @return
     */
    public static JSONObject getUrlConfig() {
        // Returns the instance's own object, not a copy, so changes made by a caller show up in
        // later lookups. Returns null before initialisation.
        return mSelf != null ? mSelf.mConfig : null;
    }

    /**
     * 测试信息
     * 
     * @return
     */
    public static String getInfo() {
        // Example: alias "beta" and version 12 give "(ALIAS: beta, NUM: 12)". With no alias the
        // result is "", even when the version is nonzero.
        return (mSelf != null && !TextUtils.isEmpty(mSelf.mAlias)) ? ("(ALIAS: " + mSelf.mAlias + ", NUM: " + mSelf.mVersion + ")") : "";
    }



    /**
     * 根据value取对象
     * 
     * @param aValue
     * @return
     */
    @SuppressWarnings("unused")
    private JSONObject getObject(String aValue) {
        // Returns null for an empty key, a missing entry, or a value that is not an object.
        return (mConfig != null && !TextUtils.isEmpty(aValue)) ? mConfig.optJSONObject(aValue) : null;
    }

    /**
     * 检查配置情况
     */
    public static void checkConfig(Context context) {
        if (mSelf != null) {
            mSelf.startCheckConfig(context);
        }
    }

    /**
     * 检查配置
     */
    private void startCheckConfig(Context context) {
        // mVersion is read at the moment the request is built, so the server sees the version that
        // was loaded locally.
        RequestInfo info = ConfigService.checkURLConfig(context, mVersion, new SimpleServiceCallBack<JSONObject>() {

            @Override
            public void onSuccess(int serviceToken, JSONObject result) {
                // A null result is ignored, leaving the current table in place.
                if (result != null) {
                    try
                    {
                        // A missing errno throws into the catch below. A nonzero errno is simply
                        // skipped. In both cases the current configuration is kept.
                        int errno = result.getInt(TAG_ERR_NO);
                        //错误码为0，表明成功
                        if(errno == 0){
                            // Parsing comes first so that saveConfig writes the fields just
                            // received. saveConfig skips the write when the reply carried version
                            // 0 or no data object.
                            parseInfo(result);
                            saveConfig();
                        }
                    }
                    catch (JSONException aException)
                    {
                        // Only logged; there is no retry, and the loaded table stays in use.
                        aException.printStackTrace();
                    }
                }
            }


        });

        // When checkURLConfig returns null, no request is sent and the loaded configuration stays
        // in use.
        if (info != null) {
            NetRequestUtils.startRequest(info, null);
        }

    }


    /**
     * 解析JSON对象
     * 
     * @param aObject
     */
    private void parseInfo(JSONObject aObject) {
        if (aObject != null) {
            // Each field falls back to its opt default when the key is absent: version 0, enabled
            // true, message and alias "", autoResume 0.
            mVersion = aObject.optInt(TAG_VERSION);
            mEnabled = aObject.optBoolean(TAG_ENABLE, true);
            mMessage = aObject.optString(TAG_MESSAGE);
            // A missing or non-object data value sets mConfig to null instead of keeping the
            // previous table.
            mConfig = aObject.optJSONObject(TAG_DATA); // 这里应该判断下!
            mAlias = aObject.optString(TAG_ALIAS);
            mAutoRelogin = aObject.optInt(TAG_AUTO_RELOGIN,0);
        }
    }

    /**
     * 设置hack
     * 
     * @param aHack
     */
    private void setHack(String aHack) {
        // An empty value clears mHack. A non-empty value is stored with its own casing only when
        // it matches an entry; for example, "BETA" is stored as "BETA".
        if (!TextUtils.isEmpty(aHack)) {
            int nLen = mHacks.length;
            for (int nI = 0; nI < nLen; nI++) {
                if (aHack.equalsIgnoreCase(mHacks[nI])) {
                    this.mHack = aHack;
                    break;
                }
            }
        } else {
            this.mHack = null;
        }
    }

    /**
     * 构造时装载配置
     */
    private DalvotiaServiceConfig(Context context) {
        // mContext must be set before loadConfig, because loadConfig does nothing while the
        // context is null. Passing force as false allows the cache to be used.
        mDebug = false;
        mContext = context;
        loadConfig(false);
    }

    /**
     * 解析method(网络方法)
     * 
     * @param aMethod
     * @return
     */
    private static int getMethod(String aMethod) {
        // For example, "POST" gives 1 and "wap" gives -1. aMethod must not be null, because
        // equalsIgnoreCase is called on it.
        int nMethod = -1;
        if (aMethod.equalsIgnoreCase(METHOD_GET)) {
            nMethod = 0;
        } else if (aMethod.equalsIgnoreCase(METHOD_POST)) {
            nMethod = 1;
        }
        return nMethod;
    }

    /**
     * 装载配置
     */
    private void loadConfig(boolean force) {        
        String strContent = null;
        if (mContext != null) {
            DalvotiaPreference pDalvotiaPreference = DalvotiaPreference.getInstance();         
            // If the installed version code differs from the stored project version, the cache is
            // skipped entirely.
            int nPrevious = pDalvotiaPreference.getProjVersion();
        	File pFile = mContext.getFileStreamPath(CACHE_FILE);
            
        	if (pFile != null && !force && DeviceInfo.getVersionCode(mContext) == nPrevious) { //第一次安装或版本修改，需重新拉content
                // The tag is the file's modification time as text, which saveConfig stores after
                // each write. If the file was changed by other means, or is missing (lastModified
                // then gives 0), the tags differ and the cache is ignored.
                String strTag = pFile.lastModified() + "";
                String strPrev = pDalvotiaPreference.getConfigTag();
                if(strTag.equals(strPrev)){
                    FileInputStream pInputStream = null;
                    try {
                        pInputStream = mContext.openFileInput(CACHE_FILE);
                        byte[] aBytes = new byte[pInputStream.available()];
                        pInputStream.read(aBytes);
                        strContent = new String(aBytes);
                        // Malformed JSON throws here, before parseInfo runs. strContent is then
                        // non-empty but mConfig is still null, so the code below still falls back
                        // to the defaults.
                        JSONObject pRoot = new JSONObject(strContent);                    
                    
                        parseInfo(pRoot);
                    
                    } catch (FileNotFoundException aE) {
                        aE.printStackTrace();
                    } catch (IOException aE) {
                        aE.printStackTrace();
                    } catch (JSONException aE) {
                        aE.printStackTrace();
                    } finally  {
                        if (pInputStream != null) {
                            try {
                                pInputStream.close();
                            } catch (IOException aE) {
                                aE.printStackTrace();
                            }
                        }
                    }
                }
            }
            
            // 没有缓存内容或缓存无效时使用默认配置
            if (TextUtils.isEmpty(strContent) || mConfig == null) {
                // Also reached when the cache parsed but had no data object. loadDefault then
                // resets mVersion to 0, which is the value startCheckConfig sends next.
                loadDefault();
            }

            // Clears the hack value on every load.
            setHack(null);
        }
    }

    /**
     * Fetch the config from local, and return the service url
     * @param urlType
     * @return
     */
    public static String getUrlInfo(RequestUrlType urlType) {
        // Returns "" when the table is missing, the key is absent, or the entry has no url.
        // Example: with the default table, URL_PRODUCT_DETAIL yields the app host followed by the
        // getdetail path.
        JSONObject jsonConfig = getUrlConfig();
        String url = "";
        if (null == getUrlConfig()) { return url; }
        // The entry is cast straight to JSONObject, so every value in the table must be an object
        // like those getChild builds.
        jsonConfig = (JSONObject)jsonConfig.opt(urlType.getValue());
        if (null == jsonConfig) { return url; }
        url = jsonConfig.optString(TAG_URL, "");
        return url;
    }

    /**
     * 装载默认的配置
     */
    private void loadDefault() {
    	// Version 0 marks the table as built-in. An existing table is kept: its matching keys are
    	// overwritten and keys not listed here survive.
    	mVersion = 0;
    	if (mConfig == null) mConfig = new JSONObject();
    	try { //添加评价
    		// Each put replaces any entry with the same key, so if two RequestUrlType values share
    		// a string, the later line wins. A JSONException from any put stops the remaining
    		// entries. Addresses ending in a query parameter and "=" are prefixes rather than
    		// complete addresses.
    		mConfig.put(RequestUrlType.URL_ADD_COMMENT.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=review&act=addexperienceOld&uid=", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_ORDER_QIANG_PRODUCT_GET.getValue(), getChild(D_QIANG_DALVOTIA_COM + "orderconfirm/AppOrderConfirm?", METHOD_GET));
    		mConfig.put(RequestUrlType.URL_ORDRE_QIANG_SUBMIT.getValue(), getChild(QIANG_DALVOTIA_COM + "submitorder/AppSubmitOrder", METHOD_POST));     	
    		mConfig.put(RequestUrlType.URL_ORDER_QIANG_CHECK.getValue(), getChild(D_QIANG_DALVOTIA_COM + "orderstatus/getorderstatus", METHOD_GET));
    		mConfig.put(RequestUrlType.URL_VISIT_KEY.getValue(), getChild(MC_DALVOTIA_COM + "/json.php?mod=order&act=getvisitkey", METHOD_POST));
            mConfig.put(RequestUrlType.URL_BIND_PONE_TO_USER.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=asmscode&act=bindMobile", METHOD_GET));
            mConfig.put(RequestUrlType.URL_AFTERSALE_ORDER_LIST.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=afeedback&act=getPostsaleList&jsontype=str", METHOD_POST));
            mConfig.put(RequestUrlType.URL_AFTERSALE_ORDER_DETAIL.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=afeedback&act=getPostsaleDetail&jsontype=str", METHOD_POST));
            mConfig.put(RequestUrlType.URL_AFTERSALE_ORDER_PROMPT.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=afeedback&act=postsaleLevelUp&jsontype=str", METHOD_POST));
            mConfig.put(RequestUrlType.URL_EVENT_PAGE.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=aevent&act=page&id=", METHOD_GET));
            mConfig.put(RequestUrlType.URL_DISPATCH_SITE.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=aevent&act=dispatches", METHOD_GET));
            mConfig.put(RequestUrlType.URL_PRODUCT_DETAIL.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=aitem&act=getdetail", METHOD_GET));
            mConfig.put(RequestUrlType.URL_ADD_PRODUCT_NOTICE.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=mynotify&act=addMynotify", METHOD_POST));
            mConfig.put(RequestUrlType.URL_PRODUCT_INTRO.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=aitem&act=introduction&pid=", METHOD_GET));
            mConfig.put(RequestUrlType.URL_PRODUCT_PARAMETERS.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=aitem&act=param&pid=", METHOD_GET));
            mConfig.put(RequestUrlType.URL_CHECK_VERSION.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=amore&act=checkversion", METHOD_POST));
            mConfig.put(RequestUrlType.URL_WT_LOGIN.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=alogin&act=wtlogin&uin=", METHOD_GET));
            mConfig.put(RequestUrlType.URL_GET_MESSAGES.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=amessage&act=getMessage&jsontype=str", METHOD_POST));
            mConfig.put(RequestUrlType.URL_SET_MESSAGE_STATUS.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=amessage&act=setMsgStatus", METHOD_POST));
            mConfig.put(RequestUrlType.URL_FB_GET_TYPE.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=afeedback&act=getComplaintType", METHOD_GET));
            mConfig.put(RequestUrlType.URL_FB_ADD_NEW.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=afeedback&act=addComplaint", METHOD_POST));
            mConfig.put(RequestUrlType.URL_FB_GET_HISTORY.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=afeedback&act=getAppllyList", METHOD_GET));
            mConfig.put(RequestUrlType.URL_RECOMMEND_LOADLIST.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=arecommapp&act=loadlist", METHOD_POST));
            mConfig.put(RequestUrlType.URL_SEARCH_GETBYIDS.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=asearch&act=getbyids", METHOD_GET));
            mConfig.put(RequestUrlType.URL_EVENT_COUPON.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=aevent&act=coupon", METHOD_GET));
            mConfig.put(RequestUrlType.URL_GET_USER_COUPON.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=aorder&act=couponlist&uid=", METHOD_GET));
            mConfig.put(RequestUrlType.URL_ITEM_GETVOTES.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=aitem&act=getvotes&pid=", METHOD_GET));
            mConfig.put(RequestUrlType.URL_CHECK_USER_COUPON.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=aorder&act=checkcoupon&uid=", METHOD_POST));
            mConfig.put(RequestUrlType.URL_GET_USER_CAN_USE_POINT.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=aorder&act=getpointrange&uid=", METHOD_GET));
            mConfig.put(RequestUrlType.URL_ORDER_SHIP_PAYTYPE.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=aorder&act=getpaytypeofshipping&uid=", METHOD_POST));
            mConfig.put(RequestUrlType.URL_EVENT_QIANG.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=aqiang&act=get", METHOD_GET));
            mConfig.put(RequestUrlType.URL_EVENT_QIANG_NEXT.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=aqiang&act=tomorrow", METHOD_GET));
            mConfig.put(RequestUrlType.URL_HOT_SEARCH_WORDS.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=ahotkey&act=GET", METHOD_GET));
	    	mConfig.put(RequestUrlType.URL_USERINFO_UPDATE.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=abaseinfo&act=update", METHOD_POST));
	    	mConfig.put(RequestUrlType.URL_EVENT_TUAN.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=atuan&act=getpage&page=", METHOD_GET));
	    	mConfig.put(RequestUrlType.URL_EVENT_TIMEBUY.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=aevent&act=timebuy", METHOD_POST));
	    	mConfig.put(RequestUrlType.URL_HOT_PORDUCTS.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=amy&act=hotlist", METHOD_GET));
            mConfig.put(RequestUrlType.URL_GET_COUPON_EVTNO.getValue(), getChild(EVENT_DALVOTIA_COM + "/json.php?mod=coupon&act=get&evtno=", METHOD_POST));
	    	mConfig.put(RequestUrlType.URL_LIST_CART_NONMEMBER.getValue(), getChild(BUY_DALVOTIA_COM + "/json.php?mod=shoppingcart&act=listnotlogin", METHOD_POST));
	    	// Ends in "apptrade_", so the stored value is only the start of an address.
	    	mConfig.put(RequestUrlType.URL_PAY_TRADE.getValue(), getChild(PAY_DALVOTIA_COM + "/apptrade_", METHOD_GET));
    		mConfig.put(RequestUrlType.URL_SUBMIT_ORDER.getValue(), getChild(MC_DALVOTIA_COM + "/json.php?mod=order&act=create&fmt=0&uid=", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_ORDER_GETLIST.getValue(), getChild(MC_DALVOTIA_COM + "/json.php?mod=order&act=getList", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_GET_EVALUATELIST.getValue(), getChild(MC_DALVOTIA_COM + "/json.php?mod=order&act=getEvaluateList", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_ORDER_GETDETAIL.getValue(), getChild(MC_DALVOTIA_COM + "/json.php?mod=order&act=getDetail", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_ORDER_GETFLOW.getValue(), getChild(MC_DALVOTIA_COM + "/json.php?mod=order&act=getOrderFlow", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_CART_GET_PRODUCT_LIST.getValue(), getChild(MC_DALVOTIA_COM + "/json.php?mod=shoppingcart&act=getProductsList", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_CART_ADD_PRODUCTS.getValue(), getChild(MC_DALVOTIA_COM + "/json.php?mod=shoppingcart&act=addProducts", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_CART_REMOVE_PRODUCT.getValue(), getChild(MC_DALVOTIA_COM + "/json.php?mod=shoppingcart&act=remove", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_CART_UPDATE_PRODUCT.getValue(), getChild(MC_DALVOTIA_COM + "/json.php?mod=shoppingcart&act=setNum", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_CANCEL_ORDER.getValue(), getChild(MC_DALVOTIA_COM + "/json.php?mod=order&act=cancel", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_ORDER_CONFIRM_NEW.getValue(), getChild(MC_DALVOTIA_COM + "/json.php?mod=order&act=getpackageInfoList&uid=", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_PRODUCT_REVIEWS.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=review&act=get", METHOD_GET));
    		mConfig.put(RequestUrlType.URL_MB_USER_PROFILE.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=user&act=profile", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_MB_USER_POINTS.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=user&act=myintegral", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_MB_USER_BALANCE.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=user&act=mybalance", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_ADDRESS_ADDNEW.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=address&act=add", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_ADDRESS_DELETE.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=address&act=del", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_ADDRESS_GETLIST.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=address&act=get", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_ADDRESS_MODIFY.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=address&act=modify", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_FAVOR_ADDNEW.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=myfavor&act=add", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_FAVOR_GETLIST.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=myfavor&act=get", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_FAVOR_DELETE.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=myfavor&act=remove", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_APP_LOGIN.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=login&act=loginDalvotia", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_INVOICE_ADDNEW.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=invoice&act=add", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_INVOICE_GETLIST.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=invoice&act=get", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_INVOICE_MODIFY.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=invoice&act=modify", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_INVOICE_DELETE.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=invoice&act=del", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_LOGIN_GETSTATUS.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=login&act=getStatus", METHOD_POST));
    		mConfig.put(RequestUrlType.URL_QUERY_SUGGEST.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=search&act=suggest", METHOD_POST));
            mConfig.put(RequestUrlType.URL_HOME_HOMEINFO.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=home&act=homeinfo", METHOD_POST));
            mConfig.put(RequestUrlType.URL_HOME_CONFIG.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=home&act=config", METHOD_GET));
            mConfig.put(RequestUrlType.URL_INDEX_THEME.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=home&act=theme", METHOD_GET));
    		mConfig.put(RequestUrlType.URL_SEARCH_NEW.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=Search&act=page", METHOD_POST));
            mConfig.put(RequestUrlType.URL_CATEGORY_GETNEW.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=Class&act=getnew", METHOD_POST));
            mConfig.put(RequestUrlType.URL_MMS_CATEGORY.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=Class&act=getMmsCategory", METHOD_POST));
            mConfig.put(RequestUrlType.URL_UNION_LOGIN.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=login&act=unionLogin", METHOD_POST));
            mConfig.put(RequestUrlType.URL_FULL_DISTRICT.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=home&act=getFullDistrict", METHOD_POST));
            mConfig.put(RequestUrlType.URL_ADDRESS_GETDETAILS.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=address&act=getdetails", METHOD_POST));
            mConfig.put(RequestUrlType.URL_ADDRESS_GETTOWNS.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=address&act=gettowns", METHOD_POST));
            mConfig.put(RequestUrlType.URL_WECHAT_LOGIN.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=login&act=weixinlogin", METHOD_POST));
            // The only entry marked stream; getMethod returns -1 for it.
            mConfig.put(RequestUrlType.URL_POST_LOG.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=alog&act=post", METHOD_STREAM));
            // Uses a literal address instead of a host constant, so changing the host constants
            // does not affect this entry.
            mConfig.put(RequestUrlType.URL_MSP_ALIPAY.getValue(), getChild("https://msp.alipay.com/x.htm", METHOD_POST));
            // Marked wap, a method name outside the get/post pair that getMethod recognises.
            mConfig.put(RequestUrlType.URL_ALIPAY_LOGIN.getValue(), getChild(APP_DALVOTIA_COM + "/index.php?mod=alogin&act=alipay", METHOD_WAP));
            //话费充值相关接口
            mConfig.put(RequestUrlType.URL_SMSCODE_GET.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=asmscode&act=get", METHOD_GET));
            mConfig.put(RequestUrlType.URL_RECHARGE_MOBILE_PAYMENT.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=avirtualpay&act=ordernew&uid=", METHOD_POST));
            mConfig.put(RequestUrlType.URL_RECHARGE_MOBILE_INFO.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=avirtualpay&act=getMobileInfo&mobile=", METHOD_GET));
            mConfig.put(RequestUrlType.URL_RECHARGE_MOBILE_MONEY.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=avirtualpay&act=getCardMoney", METHOD_GET));
            mConfig.put(RequestUrlType.URL_RECHARGE_INFO.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=avirtualpay&act=getPayBanner", METHOD_GET)); 
            mConfig.put(RequestUrlType.URL_PUSHNOTIFY_GET.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=apushnotify&act=get", METHOD_POST));
            mConfig.put(RequestUrlType.GET_INTERFACE_URL.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=main&act=getinterface_new&app=2&cfgver=", METHOD_POST));
            mConfig.put(RequestUrlType.URL_IMAGE_GUEST.getValue(), getChild(ST_DALVOTIA_COM + "/static_v1/img/guest/guest", METHOD_GET));
            mConfig.put(RequestUrlType.URL_64BIT_KEY.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=login&act=get64bitKey",METHOD_GET));
            mConfig.put(RequestUrlType.URL_VCODE_LOGIN.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=login&act=loginDalvotiaVcode", METHOD_POST));
            mConfig.put(RequestUrlType.URL_VCODEIMG_URL.getValue(),getChild(MB_DALVOTIA_COM + "/json.php?mod=login&act=genderVImg&deviceId=", METHOD_GET));
            mConfig.put(RequestUrlType.URL_TX_LOGIN.getValue(),getChild(APP_DALVOTIA_COM + "/json.php?mod=alogin&act=txlogin", METHOD_POST));
            mConfig.put(RequestUrlType.URL_GETSCREEN.getValue(),getChild(MB_DALVOTIA_COM + "/json.php?mod=home&act=getscreen", METHOD_POST));
            //晒图接口
            mConfig.put(RequestUrlType.URL_UPLOAD_IMAGE.getValue(), getChild(UPLOAD_DALVOTIA_COM + "/uploadimage.php?is_water=n", METHOD_POST));
            mConfig.put(RequestUrlType.URL_ADD_COMMENT_WITH_IMAGE.getValue(), getChild(MB_DALVOTIA_COM + "/json.php?mod=review&act=addexperiencewithimage&uid=", METHOD_POST));
            mConfig.put(RequestUrlType.URL_HOME_MESSAGE_EXIT.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=amessage&act=existsWait", METHOD_GET));
            mConfig.put(RequestUrlType.URL_GET_MESSAGES_NEW.getValue(), getChild(APP_DALVOTIA_COM + "/json.php?mod=amessage&act=getUserMessage", METHOD_POST));
    	} catch (JSONException aE) {
			aE.printStackTrace();
		}
    }

    /**
     * 快速生成
     * 
     * @param aUrl
     * @param aMethod
     * @return
     * @throws JSONException
     */
    private JSONObject getChild(String aUrl, String aMethod) throws JSONException {
        // A new object is built on each call, so no two table entries share a child.
        JSONObject pChild = new JSONObject();
        pChild.put(TAG_URL, aUrl);
        pChild.put(TAG_METHOD, aMethod);
        return pChild;
    }


    /**
     * 保存配置
     * 
     * @return
     */
    private boolean saveConfig() {
        boolean nResult = false;
        // Only a server-provided table is written: defaults carry version 0 and are skipped, as is
        // a reply without data.
        if (mVersion > 0 && mConfig != null && mContext != null) {
            FileOutputStream pOutputStream = null;
            try {
                JSONObject pRoot = new JSONObject();
                pRoot.put(TAG_VERSION, mVersion);
                pRoot.put(TAG_ENABLE, mEnabled);
                // An empty message or alias is left out. parseInfo reads missing keys back as "",
                // so the round trip gives the same values.
                if (!TextUtils.isEmpty(mMessage)) {
                    pRoot.put(TAG_MESSAGE, mMessage);
                }
                if (!TextUtils.isEmpty(mAlias)) {
                    pRoot.put(TAG_ALIAS, mAlias);
                }
                pRoot.put(TAG_DATA, mConfig);
                pRoot.put(TAG_AUTO_RELOGIN, mAutoRelogin);
                // MODE_PRIVATE replaces any earlier content of the file.
                pOutputStream = mContext.openFileOutput(CACHE_FILE, Context.MODE_PRIVATE);
                pOutputStream.write(pRoot.toString().getBytes());
                nResult = true;
            } catch (JSONException aE) {
                aE.printStackTrace();
            } catch (FileNotFoundException aE) {
                aE.printStackTrace();
            } catch (IOException aE) {
                aE.printStackTrace();
            } finally {
                if (pOutputStream != null) {
                    try {
                        pOutputStream.close();
                    } catch (IOException aE) {
                        aE.printStackTrace();
                    }
                }
            }

            // 写入配置的时间
            File pFile = mContext.getFileStreamPath(CACHE_FILE);
            if (pFile != null) {
                DalvotiaPreference.getInstance().setConfigTag("" + pFile.lastModified());
            }
        }

        // True only when the whole JSON text was written.
        return nResult;
    }

    /**
     * 由登录skey经time33算法生成token
     * @return
     */
    public static String getToken() {
        String skey = LoginUtils.getLoginSkey();
        // An empty skey gives "" rather than the hash of an empty string, which would be 5381.
        return TextUtils.isEmpty(skey) ? "" : (getTime33(skey) + "");
    }
    
    public static long getTime33(String skey) {
        if (TextUtils.isEmpty(skey)){
            skey = "";
        }
        // time33 hash: nHash + (nHash << 5) equals nHash * 33, so each step computes hash * 33 +
        // code point. Example: "a" (97) gives 5381 * 33 + 97 = 177670.
        long    nHash = 5381;

        for (int nI = 0, nLen = skey.length(); nI < nLen; nI++){
            nHash += (nHash << 5) + skey.codePointAt(nI);
        }
        // Long arithmetic can wrap for long keys. The mask keeps the low 31 bits, so the result
        // always lies between 0 and 2147483647.
        return   nHash & 0x7fffffff;
    }
    /**
     * 是否自动重新登陆
     * @return
     */
    public static boolean isAutoRelogin(){
        // Needs initServiceConfig to have run first, because mSelf is read without a null check.
        return mSelf.mAutoRelogin>0;
    }

}
