/*
 * Tracks file downloads in an in-memory list mirrored to a local database through xUtils DbUtils.
 * The constructor loads saved records; each start, add or restart begins an HttpUtils download
 * whose events pass through DownloadCallback, which copies the handler's state onto the record,
 * saves it, and then forwards the event to the caller's callback. Cancel, remove and saveAll act
 * on the records' handlers and write the changes back. The index-based methods address the same
 * list that getDownloadInfo reads, so indexes shift after a removal.
 */
package com.dalvotia.app.utils;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.task.Priority;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DalvotiaDownloadManager {

    private Context context;
    private DbUtils dbUtils;
    /**
     * Thread pool size given to each new HttpUtils; since every start builds its own HttpUtils, a
     * change affects only downloads started afterwards.
     */
    private int maxDownloads = 3;
    /**
     * Records in the order they were loaded or added; every index argument in this class refers to
     * this order.
     */
    private List<DalvotiaDownLoadInfo> downloadInfos;

    public DalvotiaDownloadManager(Context context) {
        // The converter has to be registered before findAll below, so the State column is read
        // back as an enum from its stored integer.
        ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new StateColumnConverter());

        this.context = context;
        this.dbUtils = DbUtils.create(this.context);
        try {
            downloadInfos = dbUtils.findAll(Selector.from(DalvotiaDownLoadInfo.class));
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        // A failed query is only logged, so the manager starts with an empty list rather than a
        // null one.
        if (downloadInfos == null) {
            downloadInfos = new ArrayList<DalvotiaDownLoadInfo>();
        }
    }

    public int getMaxDownloads() {
        return maxDownloads;
    }

    public void setMaxDownloads(int maxDownloads) {
        this.maxDownloads = maxDownloads;
    }

    public int getDownloadCount() {
        return downloadInfos.size();
    }

    public DalvotiaDownLoadInfo getDownloadInfo(int index) {
        return downloadInfos.get(index);
    }

    public void startDownload(String url, String fileName,
                              String savePath, boolean autoResume,
                              boolean autoRename,
                              RequestCallBack<File> callback)
            throws DbException {
        DalvotiaDownLoadInfo downloadInfo = new DalvotiaDownLoadInfo();
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(savePath);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestThreadPoolSize(maxDownloads);

        HttpHandler<File> handler = httpUtils.download(url, savePath,
                autoResume, autoRename, new DownloadCallback(downloadInfo,
                callback));

        downloadInfo.setHandler(handler);
        // The state is read from the handler right after download returns, so the saved row has a
        // state even if no callback has run yet.
        downloadInfo.setState(handler.getState());


        downloadInfos.add(downloadInfo);
        // saveBindingId inserts the row and writes the generated id back into the record, so later
        // saveOrUpdate calls from DownloadCallback update this row instead of adding another.
        dbUtils.saveBindingId(downloadInfo);
    }

    public void startDownloadWithPriority(String url,
                                          String fileName,
                                          String savePath,
                                          Priority priority,
                                          boolean autoResume,
                                          boolean autoRename,
                                          RequestCallBack<File> callback)
            throws DbException {
        DalvotiaDownLoadInfo downloadInfo = new DalvotiaDownLoadInfo();
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setPriority(priority);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(savePath);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestThreadPoolSize(maxDownloads);

        RequestParams requestParams = new RequestParams();
        // Without a priority, no RequestParams are passed at all.
        if (downloadInfo.getPriority() != null) {
            requestParams.setPriority(downloadInfo.getPriority());
        } else {
            requestParams = null;
        }
        HttpHandler<File> handler = httpUtils.download(url, savePath, requestParams,
                autoResume, autoRename, new DownloadCallback(downloadInfo,
                        callback));

        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());


        downloadInfos.add(downloadInfo);
        dbUtils.saveBindingId(downloadInfo);
    }

    /**
     * Starts a download from an existing record, such as one read back from the database, and adds
     * it to the list as a new entry; a record already in the list would then appear in it twice.
     */
    public void addDownload(DalvotiaDownLoadInfo downloadInfo,
                            RequestCallBack<File> callback)
            throws DbException {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestThreadPoolSize(maxDownloads);

        RequestParams requestParams = new RequestParams();
        if (downloadInfo.getPriority() != null) {
            requestParams.setPriority(downloadInfo.getPriority());
        }
        HttpHandler<File> handler = httpUtils.download(downloadInfo.getDownloadUrl(),
                downloadInfo.getFileSavePath(),
                downloadInfo.getPriority() == null ? null
                        : requestParams, downloadInfo.isAutoResume(),
                downloadInfo.isAutoRename(), new DownloadCallback(
                        downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());

        downloadInfos.add(downloadInfo);
        dbUtils.saveBindingId(downloadInfo);
    }

    public void resumeDownload(int index, RequestCallBack<File> callback) throws DbException {
        // An index outside the list throws IndexOutOfBoundsException from List.get.
        DalvotiaDownLoadInfo downloadInfo = downloadInfos.get(index);
        restartDownload(downloadInfo, callback);
    }

    /**
     * Starts a fresh download for a record that is already tracked: the record is not added to the
     * list again, saveOrUpdate updates its existing row, and its priority is not passed on.
     */
    public void restartDownload(DalvotiaDownLoadInfo downloadInfo,
                                RequestCallBack<File> callback)
            throws DbException {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestThreadPoolSize(maxDownloads);

        HttpHandler<File> handler = httpUtils.download(downloadInfo.getDownloadUrl(),
                downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),
                downloadInfo.isAutoRename(), new DownloadCallback(
                        downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        dbUtils.saveOrUpdate(downloadInfo);
    }

    public void removeDownloadAt(int index) throws DbException {
        DalvotiaDownLoadInfo downloadInfo = downloadInfos.get(index);
        removeDownload(downloadInfo);
    }

    public void removeDownload(DalvotiaDownLoadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        // A handler that is missing or already cancelled is left alone; the record is then removed
        // from the list and its row deleted either way.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        downloadInfos.remove(downloadInfo);
        dbUtils.delete(downloadInfo);
    }

    public void cancelDownloadAt(int index) throws DbException {
        DalvotiaDownLoadInfo downloadInfo = downloadInfos.get(index);
        cancelDownload(downloadInfo);
    }

    public void cancelDownload(DalvotiaDownLoadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        // A live handler is only asked to cancel, and its resulting state is left for
        // DownloadCallback or saveAll to copy from the handler; with no live handler, CANCELLED is
        // set here directly before saving.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        } else {
            downloadInfo.setState(HttpHandler.State.CANCELLED);
        }
        dbUtils.saveOrUpdate(downloadInfo);
    }

    public void cancelAll() throws DbException {
        for (DalvotiaDownLoadInfo downloadInfo : downloadInfos) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null && !handler.isCancelled()) {
                handler.cancel();
            } else {
                downloadInfo.setState(HttpHandler.State.CANCELLED);
            }
        }
        // One bulk write covers every record, including those whose state was set directly above.
        dbUtils.saveOrUpdateAll(downloadInfos);
    }

    /**
     * Copies each live handler's current state onto its record and writes all records in one call;
     * records without a handler keep the state they already hold.
     */
    public void saveAll() throws DbException {
        for (DalvotiaDownLoadInfo downloadInfo : downloadInfos) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
        }
        dbUtils.saveOrUpdateAll(downloadInfos);
    }

    // 将下载状态以整数形式存入数据库
    private class StateColumnConverter implements ColumnConverter<HttpHandler.State> {

        @Override
        public Object fieldValue2ColumnValue(HttpHandler.State fieldValue) {
            return toDbValue(fieldValue);
        }

        @Override
        public HttpHandler.State getFieldValue(Cursor cursor, int index) {
            return readCursorState(cursor, index);
        }

        @Override
        public HttpHandler.State getFieldValue(String fieldStringValue) {
            return parseState(fieldStringValue);
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return ColumnDbType.INTEGER;
        }

        public HttpHandler.State readCursorState(Cursor cursor, int index) {
            return HttpHandler.State.valueOf(cursor.getInt(index));
        }

        public HttpHandler.State parseState(String s) {
            // A null string stays null; any other string goes to State.valueOf(String).
            return s == null ? null : HttpHandler.State.valueOf(s);
        }

        public Object toDbValue(HttpHandler.State state) {
            // Null stays null so the column can hold NULL; otherwise the state's integer value is
            // stored, matching the INTEGER type declared above.
            return state == null ? null : state.value();
        }
    }

    /**
     * Wraps the caller's callback for one record: every event first copies the handler's state
     * onto the record and saves it, then forwards to the delegate, so the database is updated
     * before caller code runs. Database errors are logged and do not stop the event from reaching
     * the delegate.
     */
    public class DownloadCallback extends RequestCallBack<File> {

        private DalvotiaDownLoadInfo downloadInfo;

        private RequestCallBack<File> delegate;

        public RequestCallBack<File> getDelegate() {
            return delegate;
        }

        public void setDelegate(RequestCallBack<File> delegate) {
            this.delegate = delegate;
        }

        /**
         * Private, so only code in the manager creates one, each tied to the record it updates.
         */
        private DownloadCallback(DalvotiaDownLoadInfo downloadInfo,
                                 RequestCallBack<File> delegate) {
            this.delegate = delegate;
            this.downloadInfo = downloadInfo;
        }

        @Override
        public Object getUserTag() {
            // The user tag lives on the delegate, so without a delegate it reads null and setting
            // it has no effect.
            return delegate == null ? null : delegate.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (delegate != null) {
                delegate.setUserTag(userTag);
            }
        }

        @Override
        public void onStart() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            // The record gets its handler only after download returns, so an event that arrives
            // before that finds null and keeps the previous state.
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                dbUtils.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }

            if (delegate != null) {
                delegate.onStart();
            }
        }

        @Override
        public void onCancelled() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                dbUtils.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }

            if (delegate != null) {
                delegate.onCancelled();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean ibInUpload) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            // Progress events also store the total and current values, so each one writes a row; a
            // total of 1000 reported at 250 is saved as length 1000 and progress 250.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            try {
                dbUtils.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }

            if (delegate != null) {
                delegate.onLoading(total, current, ibInUpload);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                dbUtils.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }

            if (delegate != null) {
                delegate.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                dbUtils.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }

            if (delegate != null) {
                delegate.onFailure(error, msg);
            }
        }
    }
}
