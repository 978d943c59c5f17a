/*
 * Hosts the "more" screen: once views are bound it attaches a fragment into the content container,
 * and serves as that fragment's handler for version checks. A version check sends a request
 * carrying the app channel and platform, shows a progress layer while it runs, and on reply
 * compares the server version code with the installed one to either toast that the app is current
 * or start the update notice. A specific activity result tells the fragment to reload its message
 * center.
 */
package com.dalvotia.module.more.activity;

import android.content.Intent;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.app.update.DeviceInfo;
import com.dalvotia.commonmodule.model.version.VersionModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.bean.version.VersionInfoBean;
import com.dalvotia.commonmodule.service.version.VersionService;
import com.dalvotia.commonmodule.util.ChannelUtil;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.more.fragment.MoreFragment;
import com.dalvotia.module.more.fragment.MoreFragment_;
import com.dalvotia.module.more.listener.IMoreHandlerListener;
import com.dalvotia.module.update.helper.VersionUpdateHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_more)
public class MoreActivity extends DalvotiaActivity implements IMoreHandlerListener
{
    private MoreFragment mMoreFragment;
    
	/**
	 * Every outcome closes the progress layer opened in onStart; a reply with a non-zero error
	 * number is shown to the user the same way as a transport failure.
	 */
	private IServiceCallBack<VersionModel> mVersionIServiceCallBack = new IServiceCallBack<VersionModel>()
	{
		@Override
		public void onStart(int token)
		{
			showProgressLayer("正在检查新版本, 请稍候...");
		}

		@Override
		public void onSuccess(int serviceToken,VersionModel result)
		{
			closeProgressLayer();
			
			if(result.getErrorNo() == 0)
			{
			    // Equal codes count as current: server 12 and installed 12 show the latest-version
			    // toast, and only a strictly higher server code such as 13 starts the update flow.
			    if(result.getVersion() <= DeviceInfo.getVersionCode(MoreActivity.this))
			    {
			        ToastUtils.show(MoreActivity.this, R.string.message_latest_version, 1000);
			    }
			    else
			    {
			        VersionUpdateHelper.notifyVersionUpdate(MoreActivity.this, result);
			    }
			}
			else
			{
				ToastUtils.show(MoreActivity.this, "检查版本信息失败！", 1000);
			}
		}	   
		
		@Override
		public void onFail(int serviceToken,ErrorMsg errorMsg)
		{		    
		    ToastUtils.show(MoreActivity.this, "检查版本信息失败！", 1000);
		    closeProgressLayer();
		}
		
		@Override
		public void onCancel(int serviceToken)
		{
			closeProgressLayer();
		}
	};    

	@AfterViews
    protected void initViews()
    {
        // The fragment is created and attached only once per activity instance.
        if (mMoreFragment == null) {
            mMoreFragment = MoreFragment_.builder().build();
            DalvotiaFragmentController.initFragment(getSupportFragmentManager(), mMoreFragment, MoreFragment_.class.getName(), R.id.content);
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 768 combined with result 256 reloads the message center; any other
		// result is left to the base handling above.
		if (requestCode == 768) {
			if (resultCode == 256) {
				mMoreFragment.loadMessageCenter();
			}
		}
	}
	
	@Override
    public void onVersionCheck()
    {	    		
        VersionInfoBean versionInfoBean = new VersionInfoBean();
        // The request carries the build channel and the fixed platform value "android".
        versionInfoBean.setChannel(ChannelUtil.getChannel());
        versionInfoBean.setV("android");
		sendRequest(VersionService.getInstance().getLatestVersionInfo(versionInfoBean, mVersionIServiceCallBack), mVersionIServiceCallBack);
    }
}
