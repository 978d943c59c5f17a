/*
 * Shows a new-version prompt built from JdAppUpdateInfo and acts on the user's choice. The upgrade
 * button starts VersionUpdtateService with the package URL as an extra. On a forced update either
 * button finishes the activity, and the force flag also picks the second button's label and
 * whether an outside touch closes the dialog. If showing the dialog throws, the error is logged
 * and a forced update still finishes the activity.
 */
package com.dalvotia.app.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.dalvotia.R;
import com.dalvotia.app.api.user.JdAppUpdateInfo;
import com.dalvotia.app.dialog.CommonDialog;
import com.dalvotia.app.dialog.DialogUtils;

/**
 * 版本升级提示框
 */
public class AppUpdateDialog {


    /**
     * Holds the most recently shown dialog; each call to show replaces it.
     */
    private static CommonDialog dialog;


    public static String EXTRA_URL = "";

    /**
     * 弹框显示
     *
     * @param activity   Activity
     * @param updateInfo 版本信息
     */
    public static void show(final Activity activity,
                            final JdAppUpdateInfo updateInfo) {

        // With no activity or no update info, nothing is shown and no listener is created.
        if (activity == null || updateInfo == null) {
            return;
        }

        CommonDialog.OnButtonClickListener listener = new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int dialogButton) {
                if (dialogButton == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent(activity,
                            VersionUpdtateService.class);
                    intent.putExtra(AppUpdateDialog.EXTRA_URL,
                            updateInfo.data.url);
                    activity.startService(intent);
                    if (updateInfo.data.isForceUpdate) {
                        activity.finish();
                    }
                } else if (dialogButton == DialogInterface.BUTTON_NEGATIVE) {
                    // 强制升级时退出应用
                    if (updateInfo.data.isForceUpdate) {
                        activity.finish();
                    }
                }
            }
        };
        try {
            dialog = DialogUtils.showDialog(
                    activity,
                    activity.getString(R.string.caption_new_version),
                    updateInfo.data.description,
                    R.string.version_update_upgrade,
                    updateInfo.data.isForceUpdate ? R.string.version_update_cancle
                            : R.string.version_update_later, listener);
            // A forced update cannot be closed by tapping outside, so the user has to answer
            // through one of the buttons.
            dialog.setCanceledOnTouchOutside(!updateInfo.data.isForceUpdate);
            dialog.getTitleBg().getViewTreeObserver();

        } catch (Exception e) {
            Log.e("AppUpdateDialog", "Failed to show update dialog", e);
            // 强制升级时退出应用
            if (updateInfo.data != null && updateInfo.data.isForceUpdate) {
                activity.finish();
            }
        }

    }
}
