package com.dalvotia.viewlib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds one refreshable view; pulling it down from its top (or up from its end) past a threshold,
 * as the mode allows, asks the listener to refresh until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told apart: a pull from the start and a pull from the end. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T refreshableView;
	private final int touchSlop;
	private OnRefreshListener<T> refreshListener;
	private OnRefreshListener2<T> refreshListener2;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private boolean headerShown;
	private boolean overScrollEnabled = true;
	private int dragging;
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

	/** Whether the refreshable view shows its end, so a pull up starts a refresh. */
	protected abstract boolean isReadyForPullEnd();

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

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener2 = listener;
	}

	public final Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setPullToRefreshEnabled(boolean enable) {
		setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
	}

	/** Whether the refreshable view follows the finger while it is pulled. */
	public void setPullToRefreshOverScrollEnabled(boolean enabled) {
		overScrollEnabled = enabled;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Whether the running refresh was started from the start (header) side. */
	public final boolean isHeaderShown() {
		return refreshing && headerShown;
	}

	/** Whether the running refresh was started from the end (footer) side. */
	public final boolean isFooterShown() {
		return refreshing && !headerShown;
	}

	/** Starts a refresh from the start, as a pull down would; nothing while one runs. */
	public final void setRefreshing() {
		if (!refreshing) {
			startRefresh(true);
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	private void startRefresh(boolean fromStart) {
		refreshing = true;
		headerShown = fromStart;
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		} else if (refreshListener2 != null && fromStart) {
			refreshListener2.onPullDownToRefresh(this);
		} else if (refreshListener2 != null) {
			refreshListener2.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		float dy = event.getY() - startY;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
			dragging = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPull()) {
				dragging = 1;
			} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
				dragging = -1;
			}
		}
		return dragging != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || dragging == 0) {
			// A gesture that no child takes comes here from its down on: it is watched for a pull too.
			onInterceptTouchEvent(event);
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE && overScrollEnabled) {
			refreshableView.setTranslationY((event.getY() - startY) / 2);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			refreshableView.setTranslationY(0);
			boolean fromStart = dragging > 0;
			dragging = 0;
			if (action == MotionEvent.ACTION_UP && (event.getY() - startY) * (fromStart ? 1 : -1) > touchSlop * 4) {
				startRefresh(fromStart);
			}
		}
		return true;
	}
}
