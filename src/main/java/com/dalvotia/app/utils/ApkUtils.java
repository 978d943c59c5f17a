/*
 * Static helpers around package files: reading an archive's version name, handing an archive to
 * the system installer through a view intent, and starting a shell command without waiting for it
 * to finish.
 */
package com.dalvotia.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class ApkUtils {

    /**
     * 安装包版本信息
     */
    public static String getApkVersionName(Context context, String path) {
        // Stays null when the path or context is missing, the file does not exist, or the package
        // manager cannot parse the archive.
        String version = null;
        if (path != null && new File(path).exists() && context != null) {
            PackageInfo info = context.getPackageManager()
                    .getPackageArchiveInfo(path,
                            PackageManager.GET_ACTIVITIES);
            if (info != null) {
                version = info.versionName;
            }
        }
        return version;
    }

    /**
     * 安装apk</br>
     *
     * <br>
     * 如果是获取成功，则修改文件权限
     * </br>
     *
     * @param context Context
     * @param file    需要安装的文件
     */
    public static void installApk(Context context, File file) {
        if (file != null) {
            // Read access for all users, not only the owner, lets the installer, which runs
            // outside this app, open the file.
            file.setReadable(true, false);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    public static void execShell(String cmd) {
        try {
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
        }
    }
}
