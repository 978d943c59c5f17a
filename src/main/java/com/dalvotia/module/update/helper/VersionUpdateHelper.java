/*
 * Shows a new-version dialog for a version record and acts on the user's choice. Choosing upgrade
 * starts VersionUpdtateService with the download URL. For a forced update, either button also
 * finishes the activity. Nothing happens when the activity or the version is null.
 */
package com.dalvotia.module.update.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalvotia.R;
import com.dalvotia.commonmodule.model.version.VersionModel;
import com.dalvotia.app.update.AppUpdateDialog;
import com.dalvotia.app.update.VersionUpdtateService;
import com.dalvotia.app.dialog.CommonDialog;
import com.dalvotia.app.dialog.DialogUtils;

public class VersionUpdateHelper {
	public static void notifyVersionUpdate(final Activity activity, final VersionModel v){
		if(activity!=null && v!=null){
			CommonDialog.OnButtonClickListener pListener = new CommonDialog.OnButtonClickListener() {
				
				@Override
				public void onButtonClick(int nButtonId) {
					// On the positive button, the URL goes into the intent under the dialog's URL
					// extra key before the service starts. A forced update then finishes the
					// activity as well.
					if(nButtonId==DialogInterface.BUTTON_POSITIVE){
						Intent intent = new Intent(activity,VersionUpdtateService.class);
						intent.putExtra(AppUpdateDialog.EXTRA_URL, v.getUrl());
						activity.startService(intent);
						
						if(v.isForceUpdate()){
							activity.finish();
						}
						
						
					}else if(nButtonId==DialogInterface.BUTTON_NEGATIVE){
						if(v.isForceUpdate()){
							activity.finish();
						}
					}
				}
			};
			
			// The title comes from resources and the body from the version description. The
			// negative button reads cancel for a forced update and later otherwise.
			DialogUtils.showDialog(activity, activity.getString(R.string.caption_new_version),
					v.getDesc(), R.string.version_update_upgrade, 
					 v.isForceUpdate()?R.string.version_update_cancle:R.string.version_update_later,
					pListener);
		}
	}
}
