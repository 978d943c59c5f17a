/*
 * Background loop that moves buffered records from each type's in-memory queue into its database
 * table, one record per turn, alternating between the two types. It wakes the matching report
 * thread when the stored count passes the strategy limit or when a per-type timer fires. The
 * timers are Handler messages whose what is the type, and each firing reschedules itself from the
 * strategy interval for the current network. When both queues are found empty in turn, the loop
 * waits on this object until insertRecord notifies it or the thread is interrupted.
 */
package com.weltetia.jdma.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weltetia.jdma.common.utils.NetUtils;
import com.weltetia.jdma.db.DBCore;
import com.weltetia.jdma.model.RecordModel;
import com.weltetia.jdma.model.ReportStrategyModel;

import java.util.Vector;

/**
 * Description:数据库守护类，守护monitor状态，检测入库是否达上报标准，启动上报功能，进入wait状态
 *
 */
public class RecordDemons extends BroadcastReceiver implements Runnable {

    private Context mContext;
    /**
     * Table names indexed by type, so the order must match RECORD_TYPE_EX and RECORD_TYPE_STATIS.
     */
    private String[] dbNames = {"exception","statistic"};
    private boolean stopThreadFlag = false;
    /**
     * Row count returned by the last record call per type; reset to 0 when that type's report
     * thread is woken.
     */
    private long[] countList = new long[JDMaCore.RECORD_TYPE_MAX];
    boolean emptyFlag[] = new boolean[JDMaCore.RECORD_TYPE_MAX];
    private String mNetType = "";
    /**
     * Created on the constructing thread's Looper, so timer callbacks run there, not on the loop
     * thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            int reportIndex = msg.what;
            notifyThreadByType(reportIndex);
        };
    };

    private final DBCore mDBManager;
    private JDMaCore mCore;

    /**
     * Description:获取一个RecordDemons实例
     * @param context
     */
    RecordDemons(DBCore dbManager, JDMaCore core, Context context) {
        mDBManager = DBCore.getInstance(context);
        mCore = core;
        mContext = context.getApplicationContext();
    }


    /**
     * Description:清空各类型的空标记
     */
    private void clearEmptyFlag(){
        for(int i=0;i<emptyFlag.length;i++){
            emptyFlag[i] = false;
        }
    }
    /**
     * Example: queue 0 empty sets emptyFlag[0] and moves on; if queue 1 is then empty too, both
     * flags are set, they are cleared and the thread waits. A null strategy skips the type, and a
     * null queue ends the loop.
     */
    public void run() {
        int index = 0;
        initNotifySig();

        while (!stopThreadFlag) {

            Vector<RecordModel> cacheVec = mCore.getVecByType(index);
            ReportStrategyModel strategy = mCore.getStrategyByType(index);
            if(strategy==null){
                index = (index+1)%2;
                continue;
            }
            if(cacheVec==null){
                stopThreadFlag = true;
                continue;
            }
            int size ;
            synchronized (cacheVec) {

                size = cacheVec.size();
                //緩存內容啟動入庫
                if(size>0){
                    emptyFlag[index] = false;

                    // Takes the last element, the oldest, since insertRecord adds at index 0.
                    RecordModel data = cacheVec.get(size- 1);

                    countList[index] = mDBManager.record(dbNames[index],
                            data);
                    cacheVec.remove(size - 1);

                    //超過monitor規定的數量，進行線程的喚醒（零界值）
                    if(strategy.isCountOverload(mNetType, countList[index])){
                        notifyThreadByType(index);
                    }
                }
            }

            if(size<=0){
                emptyFlag[index] = true;
                boolean isAllEmpty = true;
                int i=0;

                search:while (i < emptyFlag.length) {
                    if(!emptyFlag[i]){
                        isAllEmpty = false;
                        break search;
                    }
                    i++;
                }

                if(isAllEmpty){//全部为空时等待唤醒
                    synchronized (this) {
                        try {
                            clearEmptyFlag();
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            index = (index+1)%2;
        } // end of while
    } // end of run()

    private void initNotifySig() {
        mNetType  = NetUtils.getNetworkType(mContext);
        for (int i = 0; i < JDMaCore.RECORD_TYPE_MAX; i++) {
            ReportStrategyModel strategy = mCore.getStrategyByType(i);
            if (strategy != null) {
                mHandler.removeMessages(i);
                long inter = strategy.getPerSecondByConditionType(mNetType);
                // Intervals are in seconds: 300 gives a 300000 ms delay, and zero or a negative
                // value falls back to 30 seconds.
                mHandler.sendEmptyMessageDelayed(i, inter>0?inter*1000:30 * 1000);
            }
        }
    }

    private void notifyThreadByType(int type) {
        if (type < JDMaCore.RECORD_TYPE_MAX) {
            ReportDemons demon = mCore.getDemonByType(type);
            // No report thread yet, so the same type is retried in 30 seconds.
            if (demon == null) {
                mHandler.removeMessages(type);
                mHandler.sendEmptyMessageDelayed(type, 30 * 1000);
            } else {
                synchronized (demon) {
                    demon.notify();
                }
                countList[type] = 0;
                mNetType = NetUtils.getNetworkType(mContext);
                mHandler.removeMessages(type);
                ReportStrategyModel strategy = mCore.getStrategyByType(type);

                if (strategy != null) {
                    long inter = strategy.getPerSecondByConditionType(mNetType);
                    mHandler.sendEmptyMessageDelayed(type, inter>0?inter*1000:30 * 1000);
                }

                // A strategy string handed back by the report thread replaces the stored one only
                // when it is non-empty and different.
                String strategyStr = demon.getNewStrategyInfo();
                if (!TextUtils.isEmpty(strategyStr)
                        && !strategy.reportStrategyStr.equals(strategyStr)) {
                    mCore.setReportStrategy(strategyStr,type);
                }

            }
        }
    }

    public void onReceive(Context context, Intent intent) {
    }
    /**
     * Removing all messages ends the timers; a thread blocked in wait still needs the interrupt
     * that destroy sends.
     */
    public void stopThread(){
        stopThreadFlag = true;
        mHandler.removeCallbacksAndMessages(null);
    }



}
