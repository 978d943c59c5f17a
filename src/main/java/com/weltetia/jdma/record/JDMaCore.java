/*
 * Contract shared by the record and report threads for reaching the per-type record queues, report
 * strategies and report threads, all keyed by the type constants below. Records enter through
 * insertRecord, init starts the worker threads and destroy stops them.
 */
package com.weltetia.jdma.record;

import android.content.Context;

import com.weltetia.jdma.model.RecordModel;
import com.weltetia.jdma.model.ReportStrategyModel;

import java.util.HashMap;
import java.util.Vector;

/**
 * Description:数据入库守护进程类
 *
 */
public interface JDMaCore {

    /**
     * Type indices run from 0 to RECORD_TYPE_MAX minus one; RECORD_TYPE_MAX is the count used as a
     * loop bound and an array size, not a type itself.
     */
    public static final int RECORD_TYPE_EX = 0;
    public static final int RECORD_TYPE_STATIS = 1;
    public static final int RECORD_TYPE_MAX = 2;




    void init(Context context);

    /**
     * 获取守护线程
     *
     * @param type
     * @return
     */
    ReportDemons getDemonByType(int type);

    /**
     * 更新上报策略
     *
     * @param reportContent
     * @param type
     */
    void setReportStrategy(String reportContent, int type);

    /**
     * 获取策略
     *
     * @param type
     * @return
     */
    ReportStrategyModel getStrategyByType(int type);
    /**
     * 获取consor缓存队列
     *
     * @param type
     * @return
     */
    Vector<RecordModel> getVecByType(int type);

    /**
     * 插入一条数据记录
     *
     * @param record
     */
    void insertRecord(HashMap<String, String> record, String pageName, int type, int reportType);

    /**
     * 为数据记录补充公共信息
     */
    void addCommonInfo(HashMap<String, String> record, String pageName, int type);

    /**
     * 关闭守护线程
     */
    void destroy();


    /**
     * 检查数据库中各类型的数据
     */
    void checkAllDataInDB();

    void checkDataInDBByType(int type);


}
