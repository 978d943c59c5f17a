/*
 * Supplies four splash pages to a view pager, creating a new fragment for each position from 0 to
 * 3 in display order.
 */
package com.dalvotia.module.splash.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.module.splash.fragment.SplashFirst_;
import com.dalvotia.module.splash.fragment.SplashFour_;
import com.dalvotia.module.splash.fragment.SplashSecond_;
import com.dalvotia.module.splash.fragment.SplashThree_;

public class SplashViewAdapter extends FragmentPagerAdapter {

	public SplashViewAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		DalvotiaFragment mFragment = null;
		// Positions map to the pages in order, so position 2 gives SplashThree_. Any other
		// position returns null.
		switch (position) {
		case 0:
			mFragment = new SplashFirst_();
			break;
		case 1:
			mFragment = new SplashSecond_();
			break;
		case 2:
			mFragment = new SplashThree_();
			break;
		case 3:
			mFragment = new SplashFour_();
			break;
		default:
			break;
		}
		return mFragment;
	}

	@Override
	public int getCount() {
		// Keep this equal to the number of switch cases above, or the pager will receive a null
		// page.
		return 4;
	}

}
