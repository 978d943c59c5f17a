/*
 * Collects report events from broadcasts and uploads them in batches from the local database.
 * onReceive reads a serialized report model from each intent and hands it to the core as a stored
 * record. Subclasses call reportFromDB in their run loop. Each pass reads the strategy for the
 * report type, loads a batch of rows, groups them by type into JSON envelopes, posts them, and
 * then updates the strategy and deletes the batch as the result requires. bExHappen is shared
 * across passes and limits error reports to one per run of failures.
 */
package com.weltetia.jdma.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.weltetia.jdma.common.utils.CommonUtil;
import com.weltetia.jdma.common.utils.NetUtils;
import com.weltetia.jdma.db.DBCore;
import com.weltetia.jdma.http.StatisHttpPost;
import com.weltetia.jdma.model.RecordModel;
import com.weltetia.jdma.model.ReportStrategyModel;
import com.weltetia.jdma.model.UserInfoModel;
import com.weltetia.jdma.model.report.enums.JDReportType;
import com.weltetia.jdma.model.report.info.ClickReportModel;
import com.weltetia.jdma.model.report.info.OrderTrackReportModel;
import com.weltetia.jdma.model.report.info.PVReportModel;
import com.weltetia.jdma.model.report.info.PerformanceReportModel;
import com.weltetia.jdma.model.report.info.StructRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报线程，用于轮询从数据库取出记录并上传至服务器，更新缓存，往广播方法存入数据
 *
 */
public abstract class ReportDemons extends BroadcastReceiver implements Runnable {
    /**
     * Fixed pause of 10 seconds, in milliseconds, taken at the end of every reportFromDB pass
     * before the thread waits.
     */
    public static final int MIN_INTERVAL = 10000;// 最小间隔
    protected final DBCore mDBManager;
    protected JDMaCore mCore;
    protected Context mContext;
    private String strategyInfo;
    /**
     * Checked by the subclasses' run loops and set only by stopThread, so a loop ends at the start
     * of its next pass.
     */
    protected boolean stopThreadFlag = false;
    protected final String TAG = ReportDemons.class.getSimpleName();
    protected int threadSleepTime = 10000;
    protected UserInfoModel userInfoModel;
    //标记当前数据上报是否出现异常，以及防止上报异常信息过于频繁
    private boolean bExHappen;

    /**
     * Keeps the application context instead of the one passed in, so this long-lived receiver and
     * thread hold no shorter-lived context.
     */
    ReportDemons(DBCore dbManager, JDMaCore jdMaCore, Context context, int iMALibVersion,
                 String strPin, String strAppVersion, String strBuildInfo,
                 String strScreenInfo, String strInstallSrc,
                 String strNetworkType, String strIp){
        mDBManager = dbManager;
        mCore = jdMaCore;
        userInfoModel= UserInfoModel.getInstance(context,iMALibVersion,strPin,strAppVersion
                ,strBuildInfo,strScreenInfo,strInstallSrc
                ,strNetworkType,strIp);
        mContext = context.getApplicationContext();
        bExHappen=false;
    }

    /**
     * 收到广播，取出实体类内信息写入缓存
     * @param context 上下文
     * @param intent 意图
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            HashMap<String, String> record=new HashMap<String, String>();
            // The report type arrives as an int extra keyed by the enum's simple class name, and a
            // missing extra reads as 0.
            int iRecordType=intent.getIntExtra(JDReportType.class.getSimpleName(), 0);
            String strAppend;
            if(iRecordType==JDReportType.PV.getValue()){
                PVReportModel model=(PVReportModel)intent.getSerializableExtra(PVReportModel.class.getSimpleName());
                if(model!=null){
                    strAppend=model.dataToAppend();
                    if(!TextUtils.isEmpty(strAppend)) {
                        // Append data is stored only when non-empty, but the record is still
                        // inserted with an empty map otherwise.
                        record.put("append", strAppend);
                    }
                    // The model's uid, a constant 1 and the report type go to insertRecord, the
                    // same call the ORDER_TRACK branch makes.
                    mCore.insertRecord(record, model.getUid(), 1, iRecordType);
                }
            }else if(iRecordType==JDReportType.ORDER_TRACK.getValue()){
                OrderTrackReportModel model=(OrderTrackReportModel)intent.getSerializableExtra(OrderTrackReportModel.class.getSimpleName());
                if(model!=null){
                    strAppend=model.dataToAppend();
                    if(!TextUtils.isEmpty(strAppend)) {
                        record.put("append", strAppend);
                    }
                    mCore.insertRecord(record, model.getUid(), 1, iRecordType);
                }
            }else if(iRecordType==JDReportType.PERFORMANCE.getValue()){
                PerformanceReportModel model=(PerformanceReportModel)intent.getSerializableExtra(PerformanceReportModel.class.getSimpleName());
            }else if(iRecordType==JDReportType.CLICK.getValue()){
                ClickReportModel model=(ClickReportModel)intent.getSerializableExtra(ClickReportModel.class.getSimpleName());
            }
            Log.d("JDJD",this.getClass().getSimpleName()+" onReceive() & insertRecord----->>>");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止数据发送的线程
     */
    public void stopThread(){
        // Only raises the flag: a thread blocked in the wait at the end of reportFromDB stays
        // blocked until it is notified.
        stopThreadFlag = true;
    }

    /**
     * 轮询从数据库取出记录并上传至服务器
     */
    public void reportFromDB(int iReportType,String strReqMethod
            ,String strTableName,String strUrl,boolean bNeedReportEX){
        StatisHttpPost mHttp;// POST请求并获得响应线程
        int sendStatus;// 发送http请求完成后返回结果
        byte[] responseData;// 通过post请求得到的响应
        String strSubValue;// 父数据下嵌套子数据对应键
        String strData = "";// 准备发送给服务器的合并后的实体
        long minId = -1;
        long maxId = -1;
        // With no strategy for this type the upload is skipped, but the pass still sleeps and
        // waits below.
        ReportStrategyModel model=mCore.getStrategyByType(iReportType);
        if(null!=model){
            // The row limit comes from the strategy for the current network type and is passed
            // straight to queryLimit.
            Long iLimit=model.getPerCountByConditionType(NetUtils.getNetworkType(mContext));
            ArrayList<RecordModel> result = mDBManager.queryLimit(strTableName, iLimit);
            if(result.size() > 0){
                try {
                    // Rows are grouped by type. Each group becomes one envelope holding the user
                    // info fields for that type and a "data" array of the rows' JSON, and the
                    // envelopes are appended back to back into strData.
                    List<StructRecord> structRecordList=ressembleData(result);
                    for(StructRecord stuRecord:structRecordList){
                        JSONArray jsonArray=new JSONArray();
                        for(RecordModel recordModel:stuRecord.getRecordList()){
                            String datastr=recordModel.getRecordJsonData();
                            JSONObject jsonObject=new JSONObject(datastr);
                            jsonArray.put(jsonObject);
                        }
                        userInfoModel.setType(stuRecord.getType());
                        JSONObject jsonData = userInfoModel.dataToJson(mContext, iReportType, strReqMethod);
                        jsonData.put("data", jsonArray);
                        strData +=jsonData.toString();
                    }
                    // The ids of the first and last rows in the batch, for example 5 and 24, bound
                    // the delete below.
                    minId=Long.parseLong(result.get(0).getId());
                    maxId=Long.parseLong(result.get(result.size()-1).getId());

                }catch (JSONException jsonE){
                    // Only the first failure since the last successful send is reported, so
                    // repeated malformed rows do not flood the table with error records.
                    if(bNeedReportEX&&!bExHappen){
                        bExHappen=true;
                        reqExreport(jsonE.getMessage());
                    }
                } catch (OutOfMemoryError e){
                    // Running out of memory abandons the pass without sending or deleting, and
                    // also skips the sleep and wait, so run calls again at once.
                    return;
                }
                mHttp=new StatisHttpPost(30000, 10000, 3, "utf-8", "utf-8", true);
                mHttp.setStrUrl(strUrl);
                mHttp.setStrData(strData);
                sendStatus=mHttp.send();
                // Status 0 counts as success. The response body is read as UTF-8 and becomes the
                // new strategy for this type, and then the sent rows are deleted.
                if(sendStatus==0) {
                    responseData = mHttp.getResponseData();
                    try {
                        strSubValue = new String(responseData,"utf-8");
                        // If the strategy cannot be stored, the error is only printed and the rows
                        // are still deleted below.
                        mCore.setReportStrategy(strSubValue, iReportType);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    mDBManager.delete(strTableName, result, minId, maxId);
                    // Clearing the flag after a success lets the next failure be reported again.
                    bExHappen=false;
                    Log.d("JDJD",this.getClass().getSimpleName()+" reportFromDB()----->>>");
                }else{
                    // Any failed send resets the strategy for this type with an empty string.
                    mCore.setReportStrategy("", iReportType);

                    if(bNeedReportEX&&!bExHappen) {
                        bExHappen=true;
                        reqExreport("http post fail");
                    }
                    // Status 1 still deletes the batch, so those rows are dropped instead of
                    // retried. Any other non-zero status keeps them for the next pass.
                    if(sendStatus==1)
                        mDBManager.delete(strTableName, result, minId, maxId);
                }
            }
        }
        try {
            // 固定 日志上传策略检查间隔
            Thread.sleep(MIN_INTERVAL);
            // After the fixed sleep the thread waits on this object's monitor. The next pass
            // begins only after another thread calls notify or notifyAll on this instance, and an
            // interrupt during either step just ends the pass.
            synchronized (this) {
                wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public abstract void run();
    /**
     * Groups rows by getType. Groups keep the order in which each type first appears, and rows
     * keep their order inside a group. For example, types 3, 1, 3, 2 give group 3 with the first
     * and third rows, then group 1, then group 2.
     */
    public List<StructRecord> ressembleData(ArrayList<RecordModel> result){
        //取出所有的业务层唯一标识
        List<Integer> levelIds=new ArrayList<Integer>();
        for(RecordModel model:result){
            if(levelIds.size()==0||!levelIds.contains(model.getType())){
                levelIds.add(model.getType());
            }
        }

        //把同一个业务层唯一标识的记录组成一个List
        List<StructRecord> structRecordList=new ArrayList<StructRecord>();
        StructRecord structRecord;
        for(Integer id:levelIds){
            structRecord=new StructRecord();
            structRecord.setType(id);
            List<RecordModel> recordModelList=new ArrayList<RecordModel>();
            for(RecordModel model:result){
                if(model.getType()==id){
                    recordModelList.add(model);
                }
            }
            structRecord.setRecordList(recordModelList);
            structRecordList.add(structRecord);
        }
        return structRecordList;
    }
    /**
     * Orders records by ascending type, returning 1, -1 or 0.
     */
    private class RecordComparator implements Comparator<RecordModel> {
        @Override
        public int compare(RecordModel o1, RecordModel o2) {
            return o1.getType() > o2.getType() ? 1 : ((o1.getType() < o2.getType()) ? -1 : 0);
        }
    }

    public String getNewStrategyInfo() {
        return strategyInfo;
    }

    /**
     * 向服务器报告当前数据上报异常的信息
     * @param desc 异常描述信息
     */
    protected void reqExreport(String desc){
        // Builds an error record with fixed fields, the current time and the given message. It is
        // stored through the same insertRecord path with a null uid and zeros for the two int
        // arguments.
        HashMap<String, String> record=new HashMap<String, String>();
        record.put("errType", "5");
        record.put("function", "MAStatis");
        record.put("occurTime", CommonUtil.getCurrentMicrosecond());
        record.put("errCode", "-1");
        record.put("errNum", "1");
        record.put("errMsg", desc);

        mCore.insertRecord(record, null, 0, 0);
    }

    public boolean isExHappen() {
        return bExHappen;
    }

}
