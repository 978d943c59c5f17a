package com.jd.kepler.nativelib.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds one refreshable view; pulling it down from its top past a threshold asks the listener to
 * refresh until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final int touchSlop;
	private OnRefreshListener<T> refreshListener;
	private boolean refreshing;
	private boolean dragging;
	private float startY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its top, so a pull starts a refresh. */
	protected abstract boolean isReadyForPull();

	/** Children given in a layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		if (refreshableView != null && child != refreshableView && refreshableView instanceof android.view.ViewGroup) {
			((android.view.ViewGroup) refreshableView).addView(child, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
			dragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && isReadyForPull()
				&& event.getY() - startY > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			if (action == MotionEvent.ACTION_UP && event.getY() - startY > touchSlop * 4 && refreshListener != null) {
				refreshing = true;
				refreshListener.onRefresh(this);
			}
		}
		return true;
	}
}
