/*
 * Backs a ListView-style widget with a list of discovery channels and shows each channel's name in
 * one inflated text row. Rows are recycled: the first inflation stores a ViewHolder as the view's
 * tag, and later calls reuse that holder instead of inflating again.
 */
package com.dalvotia.app.ui.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.api.discovery.DiscoveryChannelInfo;

import java.util.List;

public class ChannelAdapter extends BaseAdapter{
	
	List<DiscoveryChannelInfo> channels;
	
	LayoutInflater inflater;
	
	public static class ViewHolder {
		TextView nameView;
	}
	
	public ChannelAdapter(Context context, List<DiscoveryChannelInfo> channels) {
		this.channels = channels;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows no rows; getItem and getView still
		// index the list directly.
		return channels == null ? 0 : channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_jddiscovery_home_channel, null);
			// The inflated root must itself be a TextView, because it is cast and stored as the
			// name view.
			holder.nameView = (TextView)convertView;
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.nameView.setText(channels.get(position).name);
		return convertView;
	}
}
