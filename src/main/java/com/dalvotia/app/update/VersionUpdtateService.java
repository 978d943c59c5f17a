/*
 * Downloads an update APK from the URL in the intent's AppUpdateDialog.EXTRA_URL extra, shows
 * progress in a custom notification, then installs it. onStart turns away a null intent, or a
 * second request while downloading is set, and passes a non-empty URL to startDownload along with
 * the app name. startDownload posts the notification and hands a RequestCallBack to
 * DalvotiaDownloadManager. Its callbacks update the notification, show toasts and stop the
 * service; on success it renames the result into the cache directory and calls
 * ApkUtils.installApk. onDestroy cancels the notification.
 */
package com.dalvotia.app.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.dalvotia.R;
import com.dalvotia.app.utils.ApkUtils;
import com.dalvotia.app.utils.DalvotiaDownloadManager;
import com.dalvotia.app.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class VersionUpdtateService extends Service {
    private static final String TAG = VersionUpdtateService.class.getSimpleName();

    /**
     * One fixed id, so each progress update replaces the same notification and cancel removes it.
     */
    private final int notificationId = 1;
    @SuppressWarnings("deprecation")
    private Notification notification = null;

    private NotificationManager notificationManager = null;

    /**
     * Set when startDownload begins, and onStart refuses new requests while it is true. Only an
     * exception from downloadManager.startDownload clears it.
     */
    private boolean downloading = false;

    /**
     * Name of the file in the cache directory, used both as the download target and as the rename
     * target on success.
     */
    private String fileName = "app_update.apk";

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent == null) {
            ToastUtils.showCharSequenceToastWithDuration(this, "下载出错了", 1000);
            return;
        }
        if (downloading) {
            ToastUtils.showCharSequenceToastWithDuration(this, "已经在下载任务中",
                    1000);
            return;
        }
        try {
            String url = intent.getStringExtra(AppUpdateDialog.EXTRA_URL);
            String name = this.getResources().getString(R.string.app_name);
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showCharSequenceToastWithDuration(this, "下载出错了",
                        1000);
            } else {
                startDownload(name, url);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Delegates to Service's default, which calls onStart above with the same intent and startId.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        // Removes the progress notification whenever the service ends, including after stopSelf in
        // the cancel, failure and success callbacks.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
            notificationManager = null;
        }
        if (notification != null) {
            notification = null;
        }
        super.onDestroy();
    }

    @SuppressWarnings({"unchecked"})
    public void startDownload(final String name, String url) {

        downloading = true;
        RemoteViews contentView = new RemoteViews(getApplication()
                .getPackageName(), R.layout.view_version_update);
        // Starts at 0 of 100; onLoading later replaces the maximum with the download's total.
        contentView.setProgressBar(R.id.notify_progresbar, 100, 0, false);
        contentView.setTextViewText(R.id.notify_title, name);
        notification = new Notification(android.R.drawable.stat_sys_download,
                "正在下载...", System.currentTimeMillis());
        notification.contentView = contentView;
        notification.contentIntent = PendingIntent.getActivity(
                VersionUpdtateService.this, 0, new Intent(), 0);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
        {
            DalvotiaDownloadManager downloadManager = new DalvotiaDownloadManager(this);
            RequestCallBack<File> callback = new RequestCallBack<File>() {

                @Override
                public void onStart() {
                    super.onStart();
                    ToastUtils.showCharSequenceToastWithDuration(
                            getApplication().getApplicationContext(), "下载开始",
                            1000);
                }

                @Override
                public void onCancelled() {
                    super.onCancelled();
                    ToastUtils.showCharSequenceToastWithDuration(
                            getApplication().getApplicationContext(), "您取消了下载",
                            1000);
                    // stopSelf ends the service, and onDestroy then cancels the notification.
                    stopSelf();
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    ToastUtils.showCharSequenceToastWithDuration(
                            getApplication().getApplicationContext(), "下载失败了",
                            1000);
                    stopSelf();
                }

                @Override
                public void onLoading(long total, long current, boolean arg2) {
                    super.onLoading(total, current, arg2);
                    // The bar's maximum becomes the total, so it fills as current approaches
                    // total.
                    notification.contentView.setProgressBar(
                            R.id.notify_progresbar, (int) total, (int) current,
                            false);
                    // The percentage uses integer division: 3,000 of 12,000 bytes gives 300000 /
                    // 12000 = 25.
                    notification.contentView.setTextViewText(
                            R.id.notify_title,
                            name + " (进度:" + (int) (current * 100 / total) + "%) ");
                    notificationManager.notify(notificationId, notification);
                    // The notification is removed as soon as the last bytes arrive.
                    if (current >= total)
                        notificationManager.cancel(notificationId);
                }

                @Override
                public void onSuccess(ResponseInfo<File> arg0) {
                    // Moves the result to the fixed name in the cache directory; installApk gets
                    // that path whatever renameTo returns.
                    File file = new File(getCacheDir().getAbsolutePath() + "/"+ fileName);
                    arg0.result.getAbsoluteFile().renameTo(file);
                    ApkUtils.installApk(getApplicationContext(), file);
                    stopSelf();
                }

            };
            // The same path that onSuccess renames to.
            String savePath = getCacheDir().getAbsolutePath() + "/" + fileName;
            try {
                downloadManager.startDownload(url, this.fileName, savePath, false, false, callback);
            } catch (Exception e) {
                Log.e(TAG, "startDownload failed", e);
                // Clears the guard and removes the notification, so that a later request can start
                // again.
                downloading = false;
                notificationManager.cancel(notificationId);
                ToastUtils.showCharSequenceToastWithDuration(this, "下载失败了", 1000);
                stopSelf();
            }
        }
    }
}
