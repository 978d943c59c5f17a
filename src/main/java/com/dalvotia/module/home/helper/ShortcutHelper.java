/*
 * Fills a GridView of shortcut icons and turns cell taps into select callbacks. reloadShortcut
 * skips null input and unchanged data. Otherwise it updates the shared list iconModels and either
 * creates the adapter once or notifies it. It then sets the grid height to the summed measured
 * height of one item per row, counting four items to a row.
 */
package com.dalvotia.module.home.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.module.home.adapter.ShortcutAdapter;
import com.dalvotia.module.home.model.IconModel;

import java.util.ArrayList;

public class ShortcutHelper implements AdapterView.OnItemClickListener {

	public interface IShotcutSelectListner {
		public void onShortcutSelect(View view, IconModel iconModel);
	}
	
	private DalvotiaActivity activity;
	private IShotcutSelectListner listener;
	private GridView gridView;
	private ArrayList<IconModel> iconModels;
	private ShortcutAdapter adapter;
	
	public ShortcutHelper(DalvotiaActivity dalvotiaActivity, GridView gridView) {
		this.activity = dalvotiaActivity;
		this.gridView = gridView;
		gridView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listener != null) {
			// iconModels is the list the adapter shows, so the position indexes it directly.
			listener.onShortcutSelect(view, iconModels.get(position));
		}
	}
	
	public void setOnShortcutSelectListener(IShotcutSelectListner listener) {
		this.listener = listener;
	}
	
	public void reloadShortcut(ArrayList<IconModel> models) {
		if (models == null) {
			return;
		}
		if (isNeedReload(models)) {
			if (iconModels == null) {
				// The first non-null list is kept by reference, and later reloads copy into it, so
				// the caller's list becomes the shared backing list.
				iconModels = models;
			} else {
				iconModels.clear();
				iconModels.addAll(models);
			}
			if (adapter == null) {
				adapter = new ShortcutAdapter(activity, iconModels);
				gridView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// 获取总高度
			int totalHeight = 0;
			// 每行4个，计算行数
			int totalLine;
			// The row count is the item count divided by four, rounded up: 9 icons give 2 + 1 = 3
			// rows, and 8 icons give 2.
			if (adapter.getCount() % 4 == 0) {
				totalLine = adapter.getCount() / 4;
			} else {
				totalLine = adapter.getCount() / 4 + 1;
			}
			for (int i = 0; i < totalLine; i++) {
				// Measures items 0 to totalLine-1, one per row, each with unspecified size, and
				// takes its height as that row's height.
				View listItem = adapter.getView(i, null, gridView);
				listItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
				listItem.measure(0, 0); // 计算子项的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight;
			gridView.setLayoutParams(params);
		}
	}
	
	private boolean isNeedReload(ArrayList<IconModel> icons) {
		boolean ret = true;
		// Same-size lists count as unchanged when each new icon is contained in the old list, so
		// order is ignored: old [A,B] and new [B,A] do not reload.
		if (iconModels != null && iconModels.size() == icons.size()) {
			for (IconModel m: icons) {
				if (!iconModels.contains(m)) {
					return true;
				}
			}
			ret = false;
		}
		return ret;
	}
	
}
