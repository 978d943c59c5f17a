package com.dalvotia.module.more.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.app.update.DeviceInfo;
import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_more_aboutus)
public class AboutUsFragment extends DalvotiaFragment {

	@ViewById(R.id.more_contactus_version)
	protected TextView mVersionTV;
	@ViewById(R.id.more_contactus_copyright)
	protected TextView mCopyRightTV;
	@ViewById(R.id.more_contactus_copyright_time)
	protected TextView mCopyRightTimeTV;
	@ViewById(R.id.layout_root)
	protected View rootLayout;

	@AfterViews
	protected void initViews() {

		// The root layout is passed in so the nav bar is looked up under this fragment's own view
		// tree.
		loadNavBar(rootLayout, R.id.layout_navbar);

		String strVersion = "版本: " + DeviceInfo.getVersionName(getActivity());
		String strInfo = DalvotiaServiceConfig.getInfo();
		// Info is appended with no separator, and skipped when it is null or empty.
		if (!TextUtils.isEmpty(strInfo)) {
			strVersion += strInfo;
		}

		mVersionTV.setText(strVersion);

		java.util.Date pCurrent = new java.util.Date(System.currentTimeMillis());
		// Date.getYear counts from 1900, so that offset is added back to get the full calendar
		// year.
		int nYear = pCurrent.getYear() + 1900;

		String strCopyright = getString(R.string.dalvotia_copyright_time, nYear);
		mCopyRightTimeTV.setText(strCopyright);
		mCopyRightTV.setText(getString(R.string.dalvotia_copyright));
	}
}
