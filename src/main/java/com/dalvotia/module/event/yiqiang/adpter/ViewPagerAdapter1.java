/*
 * Supplies a three-page fragment pager whose pages are a QiangGou page, a morning or evening
 * ZaoWanShi page, and a TuanGou page. When getItem builds a page, it first sends page-view reports
 * through JDReportHelper and JDMAHelper, each naming the tab by a string resource, and then
 * returns a fresh fragment. The mType value decides which variant the second page reports and is
 * passed into that fragment, so it should be set before page 1 is first built.
 */
package com.dalvotia.module.event.yiqiang.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.common.util.Log;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.event.yiqiang.fragement.QiangGouFragment;
import com.dalvotia.module.event.yiqiang.fragement.TuanGouFragment;
import com.dalvotia.module.event.yiqiang.fragement.ZaoWanShiFragement;

public class ViewPagerAdapter1 extends FragmentPagerAdapter {
	
	
	/**
	 * Read only by the case for position 1, where 7 and 8 select a report name and any other value
	 * sends no report but still builds the page.
	 */
	private int mType;
	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public ViewPagerAdapter1(FragmentManager fm) {
		super(fm);
	}
	
	
	/**
	 * The base adapter calls this only when the FragmentManager has no fragment for the position
	 * yet, so reports go out on first creation rather than on every swipe. A position outside 0 to
	 * 2 returns null.
	 */
	@Override
	public Fragment getItem(int position) {
		DalvotiaFragment fragment = null;
		switch (position) {
		case 0:
			JDReportHelper.sendJDReport(DalvotiaApplication.context().getApplicationContext(), DalvotiaApplication.context().getApplicationContext().getResources().getString(R.string.page_QiangGouFragment));
		    
			JDMAPV jDReportPV = new JDMAPV();
			// Only curPage identifies the view; the other fields are blank and loadTime is fixed
			// at "0".
			jDReportPV.lastPage="";
			jDReportPV.loadTime="0";
			jDReportPV.referParam="";
			jDReportPV.curPage=DalvotiaApplication.context().getApplicationContext().getString(R.string.page_QiangGouFragment);
			jDReportPV.interfParam="";
			jDReportPV.skuId="";
			jDReportPV.ordId="";
			jDReportPV.shopId="";
			JDMAHelper.sendPagePv(jDReportPV,null);
			
			fragment = new QiangGouFragment().getInstance();
			break;
		case 1:
			// 7: morning page, 8: evening page
			if (mType==7) {
				JDReportHelper.sendJDReport(DalvotiaApplication.context().getApplicationContext(), DalvotiaApplication.context().getApplicationContext().getResources().getString(R.string.page_ZaoWanShiFragement_zao));
				
				JDMAPV jDReportPV2 = new JDMAPV();
				jDReportPV2.lastPage="";
				jDReportPV2.loadTime="0";
				jDReportPV2.referParam="";
				jDReportPV2.curPage=DalvotiaApplication.context().getApplicationContext().getString(R.string.page_ZaoWanShiFragement_zao);
				jDReportPV2.interfParam="";
				jDReportPV2.skuId="";
				jDReportPV2.ordId="";
				jDReportPV2.shopId="";
				JDMAHelper.sendPagePv(jDReportPV2,null);
				} else if (mType==8) {
					JDReportHelper.sendJDReport(DalvotiaApplication.context().getApplicationContext(), DalvotiaApplication.context().getApplicationContext().getResources().getString(R.string.page_ZaoWanShiFragement_wan));
				
					JDMAPV jDReportPV2 = new JDMAPV();
					jDReportPV2.lastPage="";
					jDReportPV2.loadTime="0";
					jDReportPV2.referParam="";
					jDReportPV2.curPage=DalvotiaApplication.context().getApplicationContext().getString(R.string.page_ZaoWanShiFragement_wan);
					jDReportPV2.interfParam="";
					jDReportPV2.skuId="";
					jDReportPV2.ordId="";
					jDReportPV2.shopId="";
					JDMAHelper.sendPagePv(jDReportPV2,null);
		}
			// Built after either branch and for any mType, including values that sent no report.
			fragment = new ZaoWanShiFragement().getInstance(mType);
			break;
		case 2:
			JDReportHelper.sendJDReport(DalvotiaApplication.context().getApplicationContext(), DalvotiaApplication.context().getApplicationContext().getResources().getString(R.string.page_TuanGouFragment));	
			
			JDMAPV jDReportPV3 = new JDMAPV();
			jDReportPV3.lastPage="";
			jDReportPV3.loadTime="0";
			jDReportPV3.referParam="";
			jDReportPV3.curPage=DalvotiaApplication.context().getApplicationContext().getString(R.string.page_TuanGouFragment);
			jDReportPV3.interfParam="";
			jDReportPV3.skuId="";
			jDReportPV3.ordId="";
			jDReportPV3.shopId="";
			JDMAHelper.sendPagePv(jDReportPV3,null);
			
			fragment = new TuanGouFragment().getInstance();
			break;
		}
		return fragment;
	}
	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The base call detaches rather than removes the fragment, so coming back to this page
		// reuses it without calling getItem or reporting again.
		super.destroyItem(container, position, object);
		 Log.d("INFO","Destroy Item...");
	}

	
	@Override
	public int getCount() {
		// Must stay in step with the cases 0 to 2 in getItem, or the pager would receive a null
		// page.
		return 3;
	}
}
