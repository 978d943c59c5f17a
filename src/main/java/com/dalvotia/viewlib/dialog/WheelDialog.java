/*
 * Shows a single-column wheel picker of strings in a full-width dialog and reports the chosen
 * index to an OnWheelPickListener. The setters store their values in fields, and onCreate applies
 * them once the wheel view exists; setAdapter and setCurrentIndex also reach an already built
 * wheel. The default inner adapter reads mList each time it is asked, so setItems may come after
 * construction. Cancel reports cancel() and dismisses; confirm reports the wheel's current item
 * and dismisses, unless a scroll is in progress.
 */
package com.dalvotia.viewlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.dalvotia.commonviewlib.R;
import com.dalvotia.viewlib.wheel.OnWheelPickListener;
import com.dalvotia.viewlib.wheel.OnWheelScrollListener;
import com.dalvotia.viewlib.wheel.WheelView;
import com.dalvotia.viewlib.wheel.adapter.AbstractWheelTextAdapter;

import java.util.List;

public class WheelDialog extends Dialog {

	public WheelDialog(Context context) {
		super (context, R.style.Dialog);
		setAdapter(new WheelDateAdapter(context));
	}

	public WheelDialog (Context context, int theme) {
		super(context, theme);
		setAdapter(new WheelDateAdapter(context));
	}

	private int mCurrentIndex;
	private TextView mCloseTxt;
	private TextView mSelectTxt;
	private WheelView mWheelView;
	private AbstractWheelTextAdapter mAdapter;
	private int mVisiableCount = DEFAULT_VISIABLE_COUNT;
	private OnWheelPickListener mWheelPickListener;
	private boolean isScrolling = false;
	protected List<String> mList;

	private static final int DEFAULT_VISIABLE_COUNT = 5;

	public void setVisiableItemCount(int count){
		// A count of zero or less falls back to the default, so 0 gives 5 while 3 stays 3.
		mVisiableCount = count > 0? count: DEFAULT_VISIABLE_COUNT;
	}

	public void setItems(List<String> items){
		this.mList = items;
	}

	public void setAdapter(AbstractWheelTextAdapter adapter){
		mAdapter = adapter;
		// Before onCreate the wheel is null, so the adapter is only stored here and onCreate
		// attaches it later.
		if(mWheelView!=null)
			mWheelView.setViewAdapter(mAdapter);
	}

	public void setWheelPickListener(OnWheelPickListener listener){
		
		this.mWheelPickListener = listener;
	}

	public void setCurrentIndex(int currentIndex){
		// The stored index is applied in onCreate only when an adapter is set.
		mCurrentIndex = currentIndex;
		if(mWheelView!=null)
			mWheelView.setCurrentItem(mCurrentIndex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_single_wheel);
		// Stretches the window to full width while its height follows the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mCloseTxt = (TextView) findViewById(R.id.dialog_close_txt);
		mSelectTxt = (TextView) findViewById(R.id.dialog_confirm_txt);
		mWheelView = (WheelView) findViewById(R.id.wheel);

		if(mAdapter!=null){
			mWheelView.setViewAdapter(mAdapter);
			// Setting the index after the adapter lets the wheel resolve it against the adapter's
			// items.
			mWheelView.setCurrentItem(mCurrentIndex);
		}
		mWheelView.setDrawShadows(false);
		mWheelView.setVisibleItems(mVisiableCount);
		initListener();
	}

	private void initListener(){
		mWheelView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				isScrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				isScrolling = false;
			}
		});

		mCloseTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mWheelPickListener!=null)
					mWheelPickListener.cancel();
				dismiss();
			}
		});

		mSelectTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ignore confirmation while the wheel is still scrolling
				if(!isScrolling){
					if(mWheelPickListener!=null)
						mWheelPickListener.select(mWheelView.getCurrentItem());
					dismiss();
				}
			}
		});

	}

	public class WheelDateAdapter extends AbstractWheelTextAdapter {

		protected WheelDateAdapter(Context context) {
			super(context, R.layout.item_wheel, 0);
			setItemTextResource(R.id.item_wheel_txt);
		}

		protected WheelDateAdapter(Context context, int itemResource) {
			super(context, itemResource);
		}

		protected WheelDateAdapter(Context context, int itemResource,
				int itemTextResource) {
			super(context, itemResource, itemTextResource);
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mList.get(index);
		}

		@Override
		public int getItemsCount() {
			// A null list gives zero items rather than failing.
			return mList==null?0:mList.size();
		}

	}

}
