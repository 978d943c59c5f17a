/*
 * Shows the entries of one points record as list rows, each with a title, a points value, a
 * message and a time. The adapter holds a single PointModel, which setDataSource can replace, but
 * replacing it does not redraw the list by itself. Row views are inflated once, and their four
 * text views are kept in an ItemHolder stored as the row's tag.
 */
package com.dalvotia.module.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.commonmodule.model.point.PointModel;

/**领悦积分的适配器*/
public class PointAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private PointModel dataSource;
	
	public void setDataSource(PointModel dataSource) {
		this.dataSource = dataSource;
	}
	public PointModel getDataSource() {
		return dataSource;
	}

	public PointAdapter(Context context, PointModel dataSource) {
		this.mInflater = LayoutInflater.from(context);
		this.dataSource = dataSource;
	}
	
	@Override
	public int getCount() {
		// This reads the item list directly, so the model and its item list must be non-null
		// whenever the list asks for a count.
		return dataSource.getPointItems().size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.getPointItems().get(position);
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PointModel.PointItemModel pointItemModel = (PointModel.PointItemModel) getItem(position);
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder(); 
			// The row is inflated without a parent, so the list does not apply the layout params
			// of the layout's root.
			convertView = mInflater.inflate(R.layout.listitem_point,null);
			holder.setTitle((TextView)convertView.findViewById(R.id.mypointslist_textview_title));
			holder.setPoints((TextView)convertView.findViewById(R.id.mypointslist_textview_points));
			holder.setMsg((TextView)convertView.findViewById(R.id.mypointslist_textview_msg));
			holder.setTime((TextView)convertView.findViewById(R.id.mypointslist_textview_time));
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		// Each text is read again from the item at this position in the current data source.
		holder.getTitle().setText(dataSource.getPointItems().get(position).getTitle());
		holder.getPoints().setText(dataSource.getPointItems().get(position).getPoints());
		holder.getMsg().setText(dataSource.getPointItems().get(position).getMsg());
		holder.getTime().setText(dataSource.getPointItems().get(position).getTime());
		return convertView;
	}
	
    /**
     * A plain holder for a row's four text views, whose accessors only read and write the fields.
     */
    private class ItemHolder {
    	TextView title;
    	TextView points;
    	TextView msg;
    	TextView time;
    	public TextView getTitle() {
    		return title;
    	}
    	public TextView getMsg() {
    		return msg;
    	}
    	public TextView getPoints() {
    		return points;
    	}
    	public TextView getTime() {
    		return time;
    	}
    	public void setTitle(TextView title) {
    		this.title = title;
    	}
    	public void setPoints(TextView points) {
    		this.points = points;
    	}
    	public void setMsg(TextView msg) {
    		this.msg = msg;
    	}
    	public void setTime(TextView time) {
    		this.time = time;
    	}
       
    }

}
