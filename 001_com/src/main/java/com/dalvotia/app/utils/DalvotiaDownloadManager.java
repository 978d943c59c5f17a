package com.dalvotia.app.utils;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.a.d;
import com.lidroid.xutils.http.b;
import com.lidroid.xutils.http.c;
import com.lidroid.xutils.task.Priority;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DalvotiaDownloadManager {

    private Context context;
    private DbUtils dbUtils;
    private int maxDownloads = 3;
    private List<DalvotiaDownLoadInfo> downloadInfos;

    public DalvotiaDownloadManager(Context context) {
        com.lidroid.xutils.db.a.f.a(HttpHandler.State.class, new StateColumnConverter());

        this.context = context;
        this.dbUtils = DbUtils.a(this.context);
        try {
            downloadInfos = dbUtils.b(com.lidroid.xutils.db.sqlite.e.a(DalvotiaDownLoadInfo.class));
        } catch (DbException e) {
            com.lidroid.xutils.util.d.b(e.getMessage(), e);
        }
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
                              d<File> callback)
            throws DbException {
        DalvotiaDownLoadInfo downloadInfo = new DalvotiaDownLoadInfo();
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(savePath);

        com.lidroid.xutils.a httpUtils = new com.lidroid.xutils.a();
        httpUtils.e(maxDownloads);

        HttpHandler<File> handler = httpUtils.a(url, savePath,
                autoResume, autoRename, new DownloadCallback(downloadInfo,
                callback));

        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.a());


        downloadInfos.add(downloadInfo);
        dbUtils.d(downloadInfo);
    }

    public void startDownloadWithPriority(String url,
                                          String fileName,
                                          String savePath,
                                          Priority priority,
                                          boolean autoResume,
                                          boolean autoRename,
                                          d<File> callback)
            throws DbException {
        DalvotiaDownLoadInfo downloadInfo = new DalvotiaDownLoadInfo();
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setPriority(priority);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(savePath);

        com.lidroid.xutils.a httpUtils = new com.lidroid.xutils.a();
        httpUtils.e(maxDownloads);

        b requestParames = new b();
        if (downloadInfo.getPriority() != null) {
            requestParames.a(downloadInfo.getPriority());
        } else {
            requestParames = null;
        }
        HttpHandler<File> handler = httpUtils.a(url, savePath, requestParames,
                autoResume, autoRename, new DownloadCallback(downloadInfo,
                        callback));

        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.a());


        downloadInfos.add(downloadInfo);
        dbUtils.d(downloadInfo);
    }

    public void addDownload(DalvotiaDownLoadInfo downloadInfo,
                            d<File> callback)
            throws DbException {
        com.lidroid.xutils.a httpUtils = new com.lidroid.xutils.a();
        httpUtils.e(maxDownloads);

        b requestParames = new b();
        if (downloadInfo.getPriority() != null) {
            requestParames.a(downloadInfo.getPriority());
        }
        HttpHandler<File> handler = httpUtils.a(downloadInfo.getDownloadUrl(),
                downloadInfo.getFileSavePath(),
                downloadInfo.getPriority() == null ? null
                        : requestParames, downloadInfo.isAutoResume(),
                downloadInfo.isAutoRename(), new DownloadCallback(
                        downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.a());

        downloadInfos.add(downloadInfo);
        dbUtils.d(downloadInfo);
    }

    public void resumeDownload(int index, d<File> callback) throws DbException {
        DalvotiaDownLoadInfo downloadInfo = downloadInfos.get(index);
        restartDownload(downloadInfo, callback);
    }

    public void restartDownload(DalvotiaDownLoadInfo downloadInfo,
                                d<File> callback)
            throws DbException {
        com.lidroid.xutils.a httpUtils = new com.lidroid.xutils.a();
        httpUtils.e(maxDownloads);

        HttpHandler<File> handler = httpUtils.a(downloadInfo.getDownloadUrl(),
                downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),
                downloadInfo.isAutoRename(), new DownloadCallback(
                        downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.a());
        dbUtils.a(downloadInfo);
    }

    public void removeDownloadAt(int index) throws DbException {
        DalvotiaDownLoadInfo downloadInfo = downloadInfos.get(index);
        removeDownload(downloadInfo);
    }

    public void removeDownload(DalvotiaDownLoadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.m()) {
            handler.k();
        }
        downloadInfos.remove(downloadInfo);
        dbUtils.e(downloadInfo);
    }

    public void cancelDownloadAt(int index) throws DbException {
        DalvotiaDownLoadInfo downloadInfo = downloadInfos.get(index);
        cancelDownload(downloadInfo);
    }

    public void cancelDownload(DalvotiaDownLoadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.m()) {
            handler.k();
        } else {
            downloadInfo.setState(HttpHandler.State.CANCELLED);
        }
        dbUtils.a(downloadInfo);
    }

    public void cancelAll() throws DbException {
        for (DalvotiaDownLoadInfo downloadInfo : downloadInfos) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null && !handler.m()) {
                handler.k();
            } else {
                downloadInfo.setState(HttpHandler.State.CANCELLED);
            }
        }
        dbUtils.a(downloadInfos);
    }

    public void saveAll() throws DbException {
        for (DalvotiaDownLoadInfo downloadInfo : downloadInfos) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.a());
            }
        }
        dbUtils.a(downloadInfos);
    }

    // 将下载状态以整数形式存入数据库
    private class StateColumnConverter implements com.lidroid.xutils.db.a.e {

        @Override
        public Object a(Object fieldValue) {
            return toDbValue((HttpHandler.State) fieldValue);
        }

        @Override
        public Object b(Cursor cursor, int index) {
            return readCursorState(cursor, index);
        }

        @Override
        public Object b(String fieldStringValue) {
            return parseState(fieldStringValue);
        }

        @Override
        public ColumnDbType a() {
            return ColumnDbType.INTEGER;
        }

        public HttpHandler.State readCursorState(Cursor cursor, int index) {
            return HttpHandler.State.valueOf(cursor.getInt(index));
        }

        public HttpHandler.State parseState(String s) {
            return s == null ? null : HttpHandler.State.valueOf(s);
        }

        public Object toDbValue(HttpHandler.State state) {
            return state == null ? null : state.value();
        }
    }

    public class DownloadCallback extends d<File> {

        private DalvotiaDownLoadInfo downloadInfo;

        private d<File> delegate;

        public d<File> getDelegate() {
            return delegate;
        }

        public void setDelegate(d<File> delegate) {
            this.delegate = delegate;
        }

        private DownloadCallback(DalvotiaDownLoadInfo downloadInfo,
                                 d<File> delegate) {
            this.delegate = delegate;
            this.downloadInfo = downloadInfo;
        }

        @Override
        public Object d() {
            return delegate == null ? null : delegate.d();
        }

        @Override
        public void a(Object userTag) {
            if (delegate != null) {
                delegate.a(userTag);
            }
        }

        @Override
        public void b() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.a());
            }
            try {
                dbUtils.a(downloadInfo);
            } catch (DbException e) {
                com.lidroid.xutils.util.d.b(e.getMessage(), e);
            }

            if (delegate != null) {
                delegate.b();
            }
        }

        @Override
        public void a() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.a());
            }
            try {
                dbUtils.a(downloadInfo);
            } catch (DbException e) {
                com.lidroid.xutils.util.d.b(e.getMessage(), e);
            }

            if (delegate != null) {
                delegate.a();
            }
        }

        @Override
        public void a(long total, long current, boolean ibInUpload) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.a());
            }
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            try {
                dbUtils.a(downloadInfo);
            } catch (DbException e) {
                com.lidroid.xutils.util.d.b(e.getMessage(), e);
            }

            if (delegate != null) {
                delegate.a(total, current, ibInUpload);
            }
        }

        @Override
        public void a(c<File> responseInfo) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.a());
            }
            try {
                dbUtils.a(downloadInfo);
            } catch (DbException e) {
                com.lidroid.xutils.util.d.b(e.getMessage(), e);
            }

            if (delegate != null) {
                delegate.a(responseInfo);
            }
        }

        @Override
        public void a(HttpException error, String msg) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.a());
            }
            try {
                dbUtils.a(downloadInfo);
            } catch (DbException e) {
                com.lidroid.xutils.util.d.b(e.getMessage(), e);
            }

            if (delegate != null) {
                delegate.a(error, msg);
            }
        }
    }
}
