/*
 * Singleton that buffers records in one in-memory queue per type, holds a report strategy per
 * type, and runs the threads that drain them. insertRecord pushes onto a queue and wakes
 * RecordDemons, which writes records to the database. init starts that thread plus one
 * strategy-fetch thread per type, and each fetch thread then calls startReportDemons. destroy
 * stops and interrupts the threads, clears the shared maps and schedules the DBCore release.
 */
package com.weltetia.jdma.record;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.weltetia.jdma.common.utils.NetUtils;
import com.weltetia.jdma.db.DBCore;
import com.weltetia.jdma.http.StatisHttpPost;
import com.weltetia.jdma.model.RecordModel;
import com.weltetia.jdma.model.ReportStrategyModel;
import com.weltetia.jdma.model.UserInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Description:数据入库守护线程类
 *
 */
public class JDMaDbImpl implements JDMaCore {
    private final String LOG_TAG = JDMaDbImpl.class.getName();
    /**
     * Cleared by destroy; the delayed DB release checks it to see whether a newer instance exists.
     */
    private static JDMaDbImpl mInstance;
    private DBCore mDBManager;
    private RecordDemons mRecordDemons;
    private ReportDemons mStatisDemon;
    private ReportDemons mExDemon;

    private Thread mRecordThread;
    private Thread mStatisThread;
    private Thread mExThread;

    private String mDeviceId;
    private int mType;
    /**
     * Checked in startReportDemons so a strategy thread that finishes late cannot start a report
     * thread after destroy.
     */
    private boolean mDestroyed;

    public static final int MSG_GONE = 1001;
    /**
     * Defaults for ReportStrategyModel: the Wi-Fi pair fills the first two arguments and the
     * non-Wi-Fi pair is repeated for the other three pairs.
     */
    private final Long EX_DEFULT_WIFI_INTER = 300l;
    private final Long EX_DEFULT_WIFI_REPORT_SIZE = 50l;
    private final Long EX_DEFULT_UNWIFI_INTER = 300l;
    private final Long EX_DEFULT_UNWIFIREPORT_SIZE = 1l;
    private final Long STATIS_DEFULT_WIFI_INTER = 300l;
    private final Long STATIS_DEFULT_WIFI_REPORT_SIZE = 50l;
    private final Long STATIS_DEFULT_UNWIFI_INTER = 300l;
    private final Long STATIS_DEFULT_UNWIFIREPORT_SIZE = 50l;

    /**
     * Cap per in-memory queue; once a queue holds 256 records, insertRecord drops new ones.
     */
    private int CACHE_LIST_SIZE = 256;

    /**
     * insertRecord adds at index 0 and RecordDemons removes the last index, so records are stored
     * oldest first; each vector is the lock for its own queue.
     */
    public SparseArray<Vector<RecordModel>> recordCacheVec;
    private UserInfoModel mUserInfo;
    public SparseArray<ReportStrategyModel> mStrategyList;


    private Context mContext;


    /**
     * The no-argument Handler binds to the creating thread's Looper, so the instance must be built
     * on a thread that has one.
     */
    private Handler mDelayGoneHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_GONE){
                // The database is released only after the delay set in destroy, which gives the
                // stopped threads time to finish their current step. It is kept if a new instance
                // is already using it.
                synchronized (JDMaDbImpl.class) {
                    if (mInstance == null) {
                        DBCore.destoryInstance();
                    }
                }
            }
        }

    };

    /**
     * Only the first call's arguments count; later calls get the same instance until destroy
     * clears it.
     */
    public static synchronized JDMaDbImpl getInstance(Context context, int type,
            String deviceId, String appV, String build, String resolu, String channel,String netType, String ip) {
        if (mInstance == null) {
            mInstance = new JDMaDbImpl(context, type, deviceId,
                     appV,  build,  resolu,  channel, netType, ip);
        }
        return mInstance;
    }

    /**
     * Fills a queue and a default strategy for every type before any thread can read them.
     */
    public JDMaDbImpl(Context context, int type, String deviceId, String appV, String build, String resolu, String channel,String netType, String ip) {
        mDBManager = DBCore.getInstance(context);
        recordCacheVec = new SparseArray<>();
        mStrategyList = new SparseArray<>();

        for(int i=0;i<RECORD_TYPE_MAX;i++){
            Vector<RecordModel> vec = new Vector<RecordModel>();
            recordCacheVec.put(i,vec);
            ReportStrategyModel strategy ;
            if(i==RECORD_TYPE_EX){
                strategy = new ReportStrategyModel(EX_DEFULT_WIFI_INTER, EX_DEFULT_WIFI_REPORT_SIZE, EX_DEFULT_UNWIFI_INTER, EX_DEFULT_UNWIFIREPORT_SIZE, EX_DEFULT_UNWIFI_INTER, EX_DEFULT_UNWIFIREPORT_SIZE, EX_DEFULT_UNWIFI_INTER, EX_DEFULT_UNWIFIREPORT_SIZE);
            }else {
                strategy = new ReportStrategyModel(STATIS_DEFULT_WIFI_INTER, STATIS_DEFULT_WIFI_REPORT_SIZE, STATIS_DEFULT_UNWIFI_INTER, STATIS_DEFULT_UNWIFIREPORT_SIZE, STATIS_DEFULT_UNWIFI_INTER, STATIS_DEFULT_UNWIFIREPORT_SIZE, STATIS_DEFULT_UNWIFI_INTER, STATIS_DEFULT_UNWIFIREPORT_SIZE);
            }
            mStrategyList.put(i,strategy);
        }

        mType = type;
        mDeviceId = deviceId;
        mAppV = appV;
        mBuild = build;
        mResolu = resolu;
        mChannel = channel;
        mNetType = netType;
        mIp = ip;

        // The application context is the one the statistic receiver is registered on and later
        // unregistered from.
        mContext = context.getApplicationContext();
        mUserInfo = UserInfoModel.getInstance(context,type, deviceId, appV,  build, resolu,  channel, netType,ip);

    }



    /**
     * Strategy fetches run on separate threads so the network calls stay off the caller's thread.
     */
    @Override
    public void init(Context context) {

        if(mRecordDemons == null){
            mRecordDemons = new RecordDemons(mDBManager, this,mContext);
            mRecordThread = new Thread(mRecordDemons);
            mRecordThread.start();
        }

        for(int i=0;i<RECORD_TYPE_MAX;i++){
            new Thread(new reportDemonIniter(i)).start();
        }

    }

    /**
     * Runs on a reportDemonIniter thread. A non-zero send result leaves strContent empty, and the
     * empty string is still applied; an exception skips startReportDemons for this type.
     */
    public void updateStrategyAndStartDemon(int type) {

        try {
            StatisHttpPost httpPost = new StatisHttpPost(30000,
                    10000,
                    3, "utf-8", "utf-8", true);

            httpPost.setStrUrl(ReportStrategyModel.GETRULE_URL[type]);

            httpPost.setStrData("");

            String strContent = "";

            int sendRet = httpPost.send();
            if (sendRet == 0) {

                byte[] response = httpPost.getResponseData();

                strContent = new String(response, "utf-8");
            }

            Log.d("jdjd","pull strategy "+type+" strContent="+strContent);

            setReportStrategy(strContent,type);

            startReportDemons(type);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class reportDemonIniter implements Runnable {

        private int mStrategyType;
        public reportDemonIniter(int type){mStrategyType = type;}


        @Override
        public void run() {

            updateStrategyAndStartDemon(mStrategyType);
        }
    }

    /**
     * Null for other types, or for a type whose report thread has not started yet; RecordDemons
     * then retries 30 seconds later.
     */
    @Override
    public ReportDemons getDemonByType(int type) {
        if(type== RECORD_TYPE_EX)
            return mExDemon;
        else if(type==RECORD_TYPE_STATIS)
            return mStatisDemon;
        else
            return null;
    }

    /**
     * A missing entry, as after destroy, is rebuilt from the defaults; parsing happens only when
     * the content differs from reportStrategyStr, which must be non-null.
     */
    @Override
    public void setReportStrategy(String reportContent,int type) {
        ReportStrategyModel strategy = mStrategyList.get(type);
        if(strategy == null){
            if(type== RECORD_TYPE_EX)
                strategy = new ReportStrategyModel(EX_DEFULT_WIFI_INTER, EX_DEFULT_WIFI_REPORT_SIZE,
                        EX_DEFULT_UNWIFI_INTER, EX_DEFULT_UNWIFIREPORT_SIZE,
                        EX_DEFULT_UNWIFI_INTER,EX_DEFULT_UNWIFIREPORT_SIZE,
                        EX_DEFULT_UNWIFI_INTER,EX_DEFULT_UNWIFIREPORT_SIZE);
            else
                strategy = new ReportStrategyModel(STATIS_DEFULT_WIFI_INTER, STATIS_DEFULT_WIFI_REPORT_SIZE,
                        STATIS_DEFULT_UNWIFI_INTER,  STATIS_DEFULT_UNWIFIREPORT_SIZE,
                        STATIS_DEFULT_UNWIFI_INTER,STATIS_DEFULT_UNWIFIREPORT_SIZE,
                        STATIS_DEFULT_UNWIFI_INTER,STATIS_DEFULT_UNWIFIREPORT_SIZE);
            mStrategyList.put(type,strategy);
        }
        strategy = mStrategyList.get(type);
        if(!strategy.reportStrategyStr.equals(reportContent)) {
            strategy.parse(reportContent);
        }
    }

    /**
     * Any type outside 0 and 1 gives null, which RecordDemons treats as a type to skip.
     */
    @Override
    public ReportStrategyModel getStrategyByType(int type) {
        if(type >= RECORD_TYPE_EX  &&  type <RECORD_TYPE_MAX)
            return mStrategyList.get(type);
        else
            return null;
    }

    @Override
    public Vector<RecordModel> getVecByType(int type) {
        if(type >= RECORD_TYPE_EX  &&  type <RECORD_TYPE_MAX)
            return recordCacheVec.get(type);
        else
            return null;
    }



    @Override
    public void addCommonInfo(HashMap<String, String> record, String pageName, int type){
    }

    /**
     * The record is kept only for types 0 and 1 whose strategy is missing or reports isNeedUpdate;
     * otherwise it is dropped.
     */
    @Override
    public void insertRecord(HashMap<String, String> record, String pageName, int type, int reportType) {
        if(type >= RECORD_TYPE_EX && type < RECORD_TYPE_MAX){


            ReportStrategyModel strategy = mStrategyList.get(type);
            if (strategy==null || strategy.isNeedUpdate()) {
                // The instance lock keeps two callers from each starting a record thread.
                synchronized (this) {
                    if(mRecordDemons == null){
                        mRecordDemons = new RecordDemons(mDBManager, this,mContext);
                        mRecordThread = new Thread(mRecordDemons);
                        mRecordThread.start();
                    }
                }
                if(record != null){

                    addCommonInfo(record, pageName, type);

                    RecordModel recordModel = new RecordModel();
                    recordModel.setUid(pageName);
                    recordModel.setRecordJsonData(record);
                    recordModel.setType(reportType);
                    Vector<RecordModel> vec = getVecByType(type);
                    // Locks are taken queue first, then RecordDemons, whose run loop waits on
                    // itself; the notify is sent even when the queue was full and the record was
                    // dropped.
                    synchronized (vec) {
                        if(vec.size()<CACHE_LIST_SIZE)
                            vec.add(0, recordModel);
                        synchronized (mRecordDemons) {
                            mRecordDemons.notify();
                        }
                    }
                }
            }
        }
    }

    /**
     * Each demon is told to stop and its thread is interrupted, so a thread blocked in wait leaves
     * it and sees the flag.
     */
    @Override
    public void destroy() {
        synchronized (this) {
            mDestroyed = true;
        }
        if (mRecordDemons != null) {
            mRecordDemons.stopThread();
        }
        if (mRecordThread != null) {
            mRecordThread.interrupt();
        }
        if (mStatisDemon != null) {
            mStatisDemon.stopThread();
        }
        if (mStatisThread != null) {
            mStatisThread.interrupt();
        }

        if (mExDemon != null) {
            mExDemon.stopThread();
        }
        if (mExThread != null) {
            mExThread.interrupt();
        }

        // Once cleared, getStrategyByType and getVecByType return null until an entry is rebuilt.
        if (recordCacheVec != null) {
            recordCacheVec.clear();
        }
        if (mStrategyList != null) {
            mStrategyList.clear();
        }

        // Only the statistic demon was registered as a receiver, so only it is unregistered.
        if (mStatisDemon != null) {
            mContext.unregisterReceiver(mStatisDemon);
        }
        mRecordDemons = null;
        mStatisDemon = null;
        mExDemon = null;

        // The DB is released 5000 ms later on the handler's thread; dropping mInstance lets the
        // next getInstance build a fresh one.
        mDelayGoneHandler.sendEmptyMessageDelayed(MSG_GONE, 5000);

        mInstance = null;
    }

    /**
     * Synchronized because the per-type strategy threads may call it at the same time; the
     * exception type starts nothing here.
     */
    public synchronized void startReportDemons(int type){
        // 只启动统计类型的上报线程
        if(type==RECORD_TYPE_STATIS) {
            if (mStatisDemon == null && !mDestroyed) {
                mStatisDemon = new StatisReportDemons(mDBManager, this, mContext, mType, mDeviceId, mAppV, mBuild, mResolu, mChannel, mNetType,mIp);
                mStatisThread = new Thread(mStatisDemon);
                mStatisThread.start();

                // From Android 13 the exported flag is passed explicitly; older versions use the
                // two-argument call.
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.weltetia.jdma.record.Statis");
                if (mContext != null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                        mContext.registerReceiver(mStatisDemon, intentFilter, Context.RECEIVER_EXPORTED);
                    } else {
                        mContext.registerReceiver(mStatisDemon, intentFilter);
                    }
                }
                Log.d("JDJD", "JDMaDbImpl startReportDemons() type = "+type);

            }
        }
    }

    @Override
    public void checkAllDataInDB() {
        for(int i=0 ; i<RECORD_TYPE_MAX ; i++){
            checkDataInDBByType(i);
        }
    }
    /**
     * Type 0 maps to the exception table and any other value to the statistic table; out-of-range
     * types stop at the null strategy check below.
     */
    @Override
    public void checkDataInDBByType(int type) {
        String strTableName  ;

        switch (type) {
            case RECORD_TYPE_EX:
                strTableName = "exception";
                break;

            default:
                strTableName = "statistic";
                break;
        }


        if(getStrategyByType(type) != null){
            // The row limit is the count the strategy gives for the current network type; the rows
            // are only logged.
            Long count = getStrategyByType(type).getPerCountByConditionType(NetUtils.getNetworkType(mContext));
            Log.d("JDMaTest","count : "+count+"   netType : "+NetUtils.getNetworkType(mContext));
            ArrayList<RecordModel> recordList = mDBManager.queryLimit(strTableName,count ) ;
            for(int i=0;recordList!=null&&i<recordList.size();i++){
                RecordModel tmpRecord =  recordList.get(i) ;
                Log.d(LOG_TAG, "select(" + strTableName + "):-- " +  tmpRecord.getId() + " : " +  tmpRecord.getRecordJsonData()) ;
            }
        }


    }





    /**
     * Constructor copies passed on to StatisReportDemons.
     */
    String mAppV ;
    String mBuild ;
    String mResolu ;
    String mChannel ;
    String mNetType ;
    String mIp ;

}
