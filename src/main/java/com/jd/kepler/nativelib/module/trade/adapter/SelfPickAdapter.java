/*
 * Shows self-pickup points in a list, marking the one whose pickId equals selectedId and greying
 * out points whose available flag isn't "1". Each bind reuses a view holder, sets colours and
 * texts by availability, and attaches a click handler to the row container. Tapping an available
 * point stores it through getJDData() and finishes the activity with result 1001; tapping any
 * other shows a toast.
 */
package com.jd.kepler.nativelib.module.trade.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.helper.ToastUtil;
import com.jd.kepler.nativelib.module.trade.entity.PayAndDeliveryInfo.Shipment.SelfPickItem;
import com.jd.kepler.nativelib.widgets.MTextView;

import java.util.ArrayList;
import java.util.List;

public class SelfPickAdapter extends BaseAdapter {
	
	private static final String TAG = SelfPickAdapter.class.getSimpleName();
	private BaseKeplerActivity activity;
	private List<?> items = new ArrayList<>();
	/**
	 * Compared as a string against each item's pickId, so 42 matches the pickId "42".
	 */
	private long selectedId = -1;
	
	public SelfPickAdapter(BaseKeplerActivity activity, ArrayList<?> items, long selectedId) {
		this.activity = activity;
		this.items = items;
		this.selectedId = selectedId;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return position >= 0 && position <= items.size() - 1 ? items.get(position) : "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items are cast to SelfPickItem, so the list passed in must hold only SelfPickItem
		// instances.
		final SelfPickItem item = (SelfPickItem) getItem(position);
		final SelfPickViewHolder holder;
		if (convertView == null) {
			convertView = InflaterUtil.inflateView(R.layout.fill_order_self_pick_item, null);
			holder = new SelfPickViewHolder();
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.self_pick_selected);
			holder.nameText = (TextView) convertView.findViewById(R.id.self_pick_name);
			holder.usedText = (TextView) convertView.findViewById(R.id.self_pick_new_used);
			holder.addressText = (MTextView) convertView.findViewById(R.id.self_pick_address);
			holder.rangeText = (TextView) convertView.findViewById(R.id.self_pick_range);
			holder.rangePrompt = (TextView) convertView.findViewById(R.id.self_pick_range_prompt);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.self_pick_main_layout);
			holder.rangeLayout = (LinearLayout) convertView.findViewById(R.id.self_pick_range_layout);
			convertView.setTag(holder);
		} else {
			holder = (SelfPickViewHolder) convertView.getTag();
		}
		
		if (item != null) {
			bindItem(convertView, holder, item);
		}
		
		return convertView;
	}
	
	private void bindItem(View convertView, final SelfPickViewHolder holder, final SelfPickItem item) {
		
		if (holder == null || item == null) {
			return;
		}
		
		if (item == null) {
			return;
		}
		String nameText = item.getName();
		// Rows with available "1" get a disabled, non-clickable, non-focusable root view and other
		// rows the opposite; taps are handled by holder.container's listener further down, not by
		// the root.
		convertView.setEnabled(item.getAvailable().equals("1") ? false : true);
		convertView.setClickable(item.getAvailable().equals("1") ? false : true);
		convertView.setFocusable(item.getAvailable().equals("1") ? false : true);
		
		// INVISIBLE rather than GONE keeps the tick's space, so rows line up whether or not they
		// are selected.
		if (item.getPickId().equals(String.valueOf(selectedId))) {
			holder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.selectedIcon.setVisibility(View.INVISIBLE);
		}
		
		// The range block is always hidden here, and the setTextOrHide calls with an empty string
		// at the end also hide rangeText and rangePrompt.
		holder.rangeLayout.setVisibility(View.GONE);
		bindUsedTag(holder, item);
		
		if (item.getAvailable().equals("1")) {
			holder.nameText.setTextColor(activity.getResources().getColor(R.color.fill_order_delivery_dark));
			holder.addressText.setTextColor(activity.getResources().getColor(R.color.font_tab_normal));
			holder.rangeText.setTextColor(activity.getResources().getColor(R.color.font_black));
			holder.rangePrompt.setTextColor(activity.getResources().getColor(R.color.color_f15353));
			setTextOrHide(holder.nameText, nameText);
		} else {
			holder.nameText.setTextColor(activity.getResources().getColor(R.color.color_book_bfbfbf));
			holder.addressText.setTextColor(activity.getResources().getColor(R.color.color_book_bfbfbf));
			holder.rangeText.setTextColor(activity.getResources().getColor(R.color.color_book_bfbfbf));
			holder.rangePrompt.setTextColor(activity.getResources().getColor(R.color.color_book_bfbfbf));
			// The [已满] prefix is added only when there is a name, so an empty name stays hidden
			// instead of showing the bare prefix.
			setTextOrHide(holder.nameText, TextUtils.isEmpty(nameText) ? nameText : "[已满]" + nameText);
		}
		
		// Set on every bind so a recycled holder always acts on its current item.
		holder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (item.getAvailable().equals("1")) {
					selectItem(item);
				} else {
					ToastUtil.showShortToastNoOffset(activity, 
							activity.getResources().getString(R.string.self_pick_disable));
				}
			}
		});
		
		setTextOrHide(holder.rangeText, "");
		holder.addressText.setMText(item.getAddress());
		setTextOrHide(holder.rangePrompt, "");
	}
	
	private void bindUsedTag(final SelfPickViewHolder holder, final SelfPickItem item) {
		
		if (holder == null || item == null) {
			return;
		}
		
		// The tag update is handed to activity.post as a Runnable and writes through the holder
		// captured at bind time.
		activity.post(new Runnable() {
			
			@Override
			public void run() {
				// Only isUsed "1" shows the frequent-pickup tag; any other value removes it from
				// the layout.
				if (item.getIsUsed().equals("1")) {
					holder.usedText.setText("常用自提点");
					holder.usedText.setVisibility(View.VISIBLE);
				} else {
					holder.usedText.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Null or empty text hides the view with GONE; otherwise the view is shown and the text set.
	 */
	private void setTextOrHide(TextView textView, String text) {
		if (textView != null) {
			if (TextUtils.isEmpty(text)) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(text);
			}
		}
	}
	
	class SelfPickViewHolder {
		ImageView selectedIcon;
		TextView nameText;
		TextView usedText;
		MTextView addressText;
		TextView rangeText;
		TextView rangePrompt;
		RelativeLayout container;
		LinearLayout rangeLayout;
	}
	
	/**
	 * Passes the chosen point back under the key of SelfPickItem's simple class name with result
	 * code 1001, then closes the activity; a null item does nothing.
	 */
	private void selectItem(SelfPickItem item) {
		if (item != null) {
			activity.getJDData().putExtra(SelfPickItem.class.getSimpleName(), item);
			activity.setJDResult(1001);
			activity.finish();
		}
	}
}
