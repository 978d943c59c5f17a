/*
 * A download request that JDNetworkDefault hands to JDFileDownloader instead of Volley. It carries
 * its save guider, its resume settings, and a stop flag that can be polled while it runs. Its URL
 * can be replaced after construction.
 */
package com.jd.framework.network.request;

import com.android.volley.NetworkResponse;
import com.jd.framework.network.file.JDFileGuider;
import com.jd.framework.network.file.JDFileResponseListener;
import com.jd.framework.network.file.JDStopController;

import java.io.File;

/** A file download: the queue hands it to JDFileDownloader, which saves it where the guider says. */
public class JDFileRequest extends JDRequest<File> implements JDStopController {
    private String url;
    private JDFileGuider savePath;
    private boolean breakpointTransmission;
    private long startPosBreakpointTransmission;
    /**
     * Volatile, so a cancel made on one thread is seen by another thread polling isStop.
     */
    private volatile boolean stop;

    public JDFileRequest(String url) {
        super(Method.GET, url, null);
    }

    @Override
    public JDFileResponseListener<File> getResponseListener() {
        // The cast expects any listener set to be a JDFileResponseListener; any other kind throws
        // ClassCastException here, including inside JDNetworkDefault.add.
        return (JDFileResponseListener<File>) responseListener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        // Falls back to the constructor's URL until setUrl stores a non-null one.
        return url != null ? url : super.getUrl();
    }

    public JDFileGuider getSavePath() {
        return savePath;
    }

    public void setSavePath(JDFileGuider savePath) {
        this.savePath = savePath;
    }

    public boolean isBreakpointTransmission() {
        return breakpointTransmission;
    }

    public void setBreakpointTransmission(boolean breakpointTransmission) {
        this.breakpointTransmission = breakpointTransmission;
    }

    public long getStartPosBreakpointTransmission() {
        return startPosBreakpointTransmission;
    }

    public void setStartPosBreakpointTransmission(long start) {
        this.startPosBreakpointTransmission = start;
    }

    @Override
    public boolean isStop() {
        // Also true once Volley's cancel flag is set, so either route reports a stop.
        return stop || isCanceled();
    }

    @Override
    public void cancel() {
        // The flag is set before the parent's cancel runs the listener's onCancel.
        stop = true;
        super.cancel();
    }

    @Override
    protected File parseData(NetworkResponse response) {
        // Not reached through JDNetworkDefault, which sends file requests around the Volley queue.
        throw new UnsupportedOperationException("files are fetched by JDFileDownloader");
    }
}
