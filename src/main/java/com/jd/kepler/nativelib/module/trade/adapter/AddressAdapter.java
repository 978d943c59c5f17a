/*
 * Lists receiving addresses, each with a CheckBox, and keeps a single selection. selectedMap holds
 * the one chosen position and its item, selectedPosition remembers that position for getSelected,
 * and getView rebuilds each row's checked state from the map on every bind. The first time row 0
 * is bound it is selected automatically.
 */
package com.jd.kepler.nativelib.module.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.module.trade.entity.RecvAddress;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述: (收货地址弹出适配器)
 */
public class AddressAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Cleared after row 0's first bind, so the auto-select happens once per adapter.
	 */
	private boolean firstBind = true;
	private ArrayList<RecvAddress.AddressItem> addresses;
	/** 存选择位置 */
	private HashMap<Integer, Object> selectedMap = new HashMap<Integer, Object>();
	private int selectedPosition;
	
	public AddressAdapter(Context context, ArrayList<RecvAddress.AddressItem> addresses) {
		this.context = context;
		this.addresses = addresses;
	}
	
	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position <= addresses.size() - 1 ? addresses.get(position) : "";
	}
	
	/**
	 * Returns the item stored for the last checked position, or null before anything has been
	 * selected.
	 */
	public Object getSelected() {
		return selectedMap.get(selectedPosition);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RecvAddress.AddressItem item = (RecvAddress.AddressItem) getItem(position);
		final AddressViewHolder holder;
		
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jd_common_dialog_style_4_item, null);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.jd_common_dialog_style_4_item_check);
			TextView addressText = (TextView) convertView.findViewById(R.id.jd_common_dialog_style_4_item_text);
			holder = new AddressViewHolder();
			holder.checkBox = checkBox;
			holder.addressText = addressText;
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder) convertView.getTag();
		}
		
		// Listeners are reattached on every bind because recycled rows must capture the current
		// position and item.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View v) {
				if (holder.checkBox.isChecked()) {
					// Clearing and refreshing unchecks whichever row was chosen before.
					if (selectedMap.size() > 0) {
						selectedMap.clear();
						notifyDataSetChanged();
					}
					selectedMap.put(position, item);
					selectedPosition = position;
				} else {
					// Unchecking the only selected row puts it back and refreshes, so once a
					// choice exists the list never ends up with none.
					selectedMap.remove(position);
					if (selectedMap.size() < 1) {
						selectedMap.put(position, item);
						notifyDataSetChanged();
					}
				}
            }
        });
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View v) {
				// A tap anywhere on the row goes through the CheckBox so both paths share the same
				// selection logic.
				holder.checkBox.performClick();
            }
		});
		
		if (selectedMap.size() > 0) {
			if (selectedMap.get(position) != null) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else {
			holder.checkBox.setChecked(false);
		}
		
		holder.addressText.setText(item.getAddrdetail());
		
		// performClick flips the still-unchecked CheckBox to checked and runs the listener above,
		// making row 0 the selection.
		if (firstBind && position == 0) {
			holder.checkBox.performClick();
			firstBind = false;
		}
		
		return convertView;
	}
	
	class AddressViewHolder {
		CheckBox checkBox;
		TextView addressText;
	}
}
