/*
 * Plain bean for one download: URL, target file name and path, progress against file length,
 * xUtils handler state, priority and resume and rename flags. Only the handler is marked
 * @Transient, so xUtils leaves it out of the database mapping and keeps the other fields. A record
 * read back from the database therefore has no handler.
 */
package com.dalvotia.app.utils;

import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.task.Priority;

import java.io.File;

/**
 * One download, stored by DalvotiaDownloadManager in the xUtils database (the handler is not stored).
 */
public class DalvotiaDownLoadInfo {
    private long id;
    @Transient
    private HttpHandler<File> handler;
    /**
     * Last recorded handler state, which is stored even though the handler itself is not.
     */
    private HttpHandler.State state;
    private String downloadUrl;
    private String fileName;
    private String fileSavePath;
    /**
     * Counts toward fileLength; the two together give how far the download has got.
     */
    private long progress;
    private long fileLength;
    private boolean autoResume;
    private boolean autoRename;
    private Priority priority;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
