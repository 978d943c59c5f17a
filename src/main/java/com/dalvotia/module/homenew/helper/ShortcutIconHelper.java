/*
 * Wires a GridView to a ShortcutIconAdapter and forwards taps to a listener along with the tapped
 * HomeIcon. reloadShortcut keeps one list that the adapter also reads and skips the work when the
 * new icons match the current ones. After a reload it sets the grid's height to the sum of its row
 * heights, with four icons per row, so the height covers every row.
 */
package com.dalvotia.module.homenew.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.module.homenew.adapter.ShortcutIconAdapter;
import com.dalvotia.module.homenew.model.HomeIcon;

import java.util.ArrayList;

public class ShortcutIconHelper implements AdapterView.OnItemClickListener {

	private DalvotiaActivity activity;

	private GridView gridView;

	private ShortcutIconAdapter adapter;
	
	private IShotcutSelectListner listener;
	
	private ArrayList<HomeIcon> iconModels;

	public ShortcutIconHelper(DalvotiaActivity activity, GridView gridView) {
		this.activity = activity;
		this.gridView = gridView;

		this.gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			// Position indexes the same list the adapter shows, so it is in range whenever an item
			// was tapped.
			listener.onShortcutSelect(view, iconModels.get(position));
		}
	}

	public void setOnShortcutSelectListener(
			IShotcutSelectListner listenerSelect) {
		listener = listenerSelect;
	}

	public void reloadShortcut(ArrayList<HomeIcon> iconModels) {
		if (iconModels == null) {
			return;
		}

		if (!isNeedReload(iconModels)) {
			return;
		}

		if (this.iconModels == null) {
			this.iconModels = iconModels;
		} else {
			// Refills in place rather than reassigning, because the adapter holds this same list
			// object; a new reference would leave the adapter showing the old items.
			this.iconModels.clear();
			this.iconModels.addAll(iconModels);
		}

		if (adapter == null) {
			adapter = new ShortcutIconAdapter(activity, this.iconModels);
			this.gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		

		int allHeight = 0;
		
		// four icons per row
		int rowCount = adapter.getCount() % 4 == 0?adapter.getCount() / 4:adapter.getCount() / 4 + 1;
		
		for (int i = 0; i < rowCount; i++) {
			// The first item of each row, at index i * 4, stands in for the whole row's height;
			// measure(0, 0) measures it with no size limit.
			View listItem = adapter.getView(i * 4, null, gridView);
			listItem.setLayoutParams(new AbsListView.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			listItem.measure(0, 0);
			allHeight += listItem.getMeasuredHeight();
		}
		
		ViewGroup.LayoutParams params = gridView.getLayoutParams();  
		params.height = allHeight;  
		gridView.setLayoutParams(params); 
	}
	
	private boolean isNeedReload(ArrayList<HomeIcon> iconModels){
		boolean reloadNeeded = true;
		if (this.iconModels != null && this.iconModels.size() == iconModels.size()) {
			reloadNeeded = false;
			for (HomeIcon model : iconModels) {
				if(!this.iconModels.contains(model)){
					reloadNeeded = true;
					break;
				}
			}
		}
		return reloadNeeded;
	}

	public interface IShotcutSelectListner {
		public void onShortcutSelect(View view, HomeIcon model);
	}

}
