/*
 * Supplies one page per discovery channel to a view pager. Each page is a fragment built from the
 * channel at that index and titled with the channel's name. Because the class extends
 * FragmentStatePagerAdapter, pages that scroll out of range can be destroyed with their state
 * saved, then rebuilt later through getItem.
 */
package com.dalvotia.app.ui.discovery.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.app.api.discovery.DiscoveryChannelInfo;
import com.dalvotia.app.ui.discovery.DiscoveryListCateFragment;

import java.util.ArrayList;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
	
	ArrayList<DiscoveryChannelInfo> channels;

	public ChannelPagerAdapter(FragmentManager fm, ArrayList<DiscoveryChannelInfo> channels) {
		super(fm);
		this.channels = channels;
	}

	@Override
	public Fragment getItem(int position) {
		return DiscoveryListCateFragment.newInstance(channels.get(position));
	}

	@Override
	public int getCount() {
		// A null channel list yields zero pages instead of throwing.
		return channels == null ? 0 : channels.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return channels.get(position).name;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return super.isViewFromObject(view, object);
	}

}
