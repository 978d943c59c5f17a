/*
 * Stacks up to three children vertically by the role in their layout params: role 0 (topView) at
 * the top, role 1 (middleView) starting at the layout's own height, and role 2 (bottomView) below
 * that. It switches between position 0 (topView) and position 1 (bottomView) by scrolling the
 * whole layout. onInterceptTouchEvent claims a vertical drag only when no child under the finger
 * can scroll that way, onTouchEvent drags at half speed through dragBy, and release goes to
 * flingToPage. smoothScrollTo only records a target and requests layout, onLayout starts the
 * Scroller toward it, and computeScroll steps it each frame. scrollState is shared by these paths,
 * and SavedState carries the position across recreation.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.jd.kepler.nativelib.R;

public class PullToSwitchLayout extends ViewGroup {
	/**
	 * Quintic ease-out, 1 + (t-1)^5, so motion starts fast and settles slowly; for example t=0.5
	 * gives f=-0.5, f^5=-0.03125, result 0.96875.
	 */
	public static final Interpolator ANIM_INTERPOLATOR = new Interpolator() {
		public float getInterpolation(float input) {
			float f = input - 1.0F;
			return 1.0F + f * (f * f * f * f);
		}
	};
	private View bottomView;
	/**
	 * 0 means the topView page and 1 the bottomView page; no other value is ever stored.
	 */
	private int currentPosition = 0;
	private int downX;
	private int downY;
	private int lastY;
	private OnPullListener pullListener;
	private Scroller scroller;
	/**
	 * 0 idle, 1 dragging (set in onTouchEvent), 2 animating (set in smoothScrollTo); computeScroll
	 * advances the Scroller only in state 2.
	 */
	private int scrollState = 0;
	/**
	 * View whose top the next onLayout animates to; it is cleared once that scroll has started, so
	 * later layouts do not restart it.
	 */
	private View scrollTarget;
	private View topView;
	private int touchSlop;
	/**
	 * Fed only in onTouchEvent but read on release by both touch paths.
	 */
	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	private View middleView;

	public PullToSwitchLayout(Context context) {
		this(context, null);
	}

	public PullToSwitchLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToSwitchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.scroller = new Scroller(context, ANIM_INTERPOLATOR);
	}

	private void flingToPage(float velocity) {
		View target;
		// Velocity is in pixels per second because callers use computeCurrentVelocity(1000);
		// beyond 400 either way counts as a fling, upward (negative) going to the bottom page and
		// downward to the top, otherwise it snaps back to the current page. Example: -900 selects
		// bottomView and position 1, while 250 keeps the current page.
		if (Math.abs(velocity) > 400.0F) {
			target = (velocity < 0.0F ? this.bottomView : this.topView);
			this.currentPosition = (velocity < 0.0F ? 1 : 0);
		} else {
			target = (this.currentPosition == 0 ? this.topView
					: this.bottomView);
		}
		if (this.pullListener != null)
			pullListener.onPullReleased(this);
		smoothScrollTo(target);
	}

	private void smoothScrollTo(View target) {
		// The running animation is aborted here, but the new one starts in onLayout, where the
		// scroll distance is taken from the target's top.
		this.scrollState = 2;
		this.scroller.abortAnimation();
		this.scrollTarget = target;
		if (this.pullListener != null)
			this.pullListener.onPageSelected((target == this.topView ? 0 : 1));
		requestLayout();
	}

	public void computeScroll() {
		// invalidate schedules another computeScroll for the next frame; once the Scroller reports
		// it is done, the state drops back to idle.
		if (2 == this.scrollState)
			if (this.scroller.computeScrollOffset()) {
				scrollTo(0, this.scroller.getCurrY());
				invalidate();
			} else {
				this.scrollState = 0;
			}
	}

	private void dragBy(int dy) {
		// Clamped to [0, height + middleView height], the top at which onLayout places bottomView;
		// for example, height 1000 and middle 80 give [0, 1080].
		int scrollY = getScrollY() + dy;
		scrollTo(0, Math.max(0, Math.min(getHeight()+(middleView != null ? middleView.getHeight() : 0), scrollY)));
		if (this.pullListener != null)
			this.pullListener.onScrolled(this);
	}

	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * Returns true if a visible child under (x, y) can scroll vertically toward -direction,
	 * searching recursively with coordinates shifted into each child, or if the view itself can.
	 * Passing a drag dy of +30 tests scrolling toward the content's top.
	 */
	protected final boolean canScroll(View view, int direction, int x, int y) {
		if ((view instanceof ViewGroup)) {
			ViewGroup group = (ViewGroup) view;
			int scrollX = view.getScrollX();
			int scrollY = view.getScrollY();
			int count = group.getChildCount();
			for (int k = 0; k < count; k++) {
				View child = group.getChildAt(k);
				int childLeft = child.getLeft();
				int childTop = child.getTop();
				if ((x + scrollX >= childLeft) && (x + scrollX < child.getRight())
						&& (y + scrollY >= childTop) && (y + scrollY < child.getBottom())
						&& (child.getVisibility() == View.VISIBLE)
						&& ((child.canScrollVertically(-direction))
								|| (canScroll(child, direction, x + scrollX - childLeft, y + scrollY - childTop))))
					return true;
			}
		}
		return ViewCompat.canScrollVertically(view, -direction);
	}

	public int getCurrentPosition() {
		return this.currentPosition;
	}

	/**
	 * Every child is placed at paddingLeft; role 1 starts right below the visible height, and role
	 * 2 starts below role 1 or at that height if there is none. Params built by the two-int
	 * constructor keep role 0 and are placed as the top view.
	 */
	protected void onLayout(boolean changed, int l, int t,
			int r, int b) {
		int count = getChildCount();
		int height = getHeight();
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int childHeight = child.getMeasuredHeight();
			int childWidth = child.getMeasuredWidth();

			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			switch (((LayoutParams) child.getLayoutParams()).role) {
			case 0:
				left = paddingLeft;
				top = paddingTop;
				right = paddingLeft + childWidth;
				bottom = paddingTop + childHeight;
				break;
			case 1:
				left = paddingLeft;
				top = height;
				right = paddingLeft + childWidth;
				bottom = height + childHeight;
				break;
			case 2:
				left = paddingLeft;
				top = height + (middleView != null ? middleView.getMeasuredHeight():0);
				right = paddingLeft + childWidth;
				bottom = top + childHeight;
				break;
			default:
				break;
			}

			child.layout(left, top, right, bottom);
		}

		if (this.scrollTarget != null) {
			// Animates over 500 ms from the current scroll offset to the target's laid-out top.
			this.scroller.startScroll(0, getScrollY(), 0,
					this.scrollTarget.getTop() - getScrollY(), 500);
			invalidate();
			this.scrollTarget = null;
		}
	}

	/**
	 * Takes the largest child width and height plus padding, resolved against the parent's specs.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		int maxHeight = 0;
		int maxWidth = 0;
		for (int m = 0; m < count; m++) {
			View child = getChildAt(m);
			maxHeight = Math.max(child.getMeasuredHeight(), maxHeight);
			maxWidth = Math.max(child.getMeasuredWidth(), maxWidth);
		}
		setMeasuredDimension(
				resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	public void addView(View child, int index,
			ViewGroup.LayoutParams params) {
		// Each role holds at most one child, so adding a second child with the same role first
		// removes the previous one; a role other than 0, 1 or 2 returns without adding the view.
		if (!(params instanceof LayoutParams))
			throw new IllegalArgumentException(
					"The parameter params must a instance of "
							+ LayoutParams.class.getName());
		switch (((LayoutParams) params).role) {
		case 0:
			removeView(this.topView);
			this.topView = child;
			break;
		case 1:
			removeView(this.middleView);
			this.middleView = child;
			break;
		case 2:
			removeView(this.bottomView);
			this.bottomView = child;
			break;
		default:return;
		}
		super.addView(child, index, params);
	}

	/**
	 * Intercepts a move only when horizontal travel stays within touch slop, vertical travel
	 * exceeds it, no child can scroll that way, and the drag heads toward the other page (up on
	 * page 0, down on page 1). Example with slop 8: dx 3, dy -20 on page 0 with no scrollable
	 * child intercepts.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		int x = (int) ev.getX();

		boolean flag = false;

		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			this.downX = x;
			this.downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = y-downY;
			//if this is scroll horizontally
			if(Math.abs(x - downX) > this.touchSlop){
				flag = false;
			}else{
				//if the vertical distance exceeds the touch slop
				if(Math.abs(dy) > this.touchSlop){					
					//if there is no one view is scrollable
					if(!canScroll(this, dy, (int)ev.getX(), y))
					{
						//if dragging up on the top view or dragging down on the bottom view
						if((dy < 0 && this.currentPosition == 0) || (dy > 0 && this.currentPosition == 1)){
							flag = true;
						}
					}
				}
			}
			
			break;
		// A gesture that ends while still being seen here also snaps to a page from the tracked
		// velocity.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			flag = false;
			velocityTracker.computeCurrentVelocity(1000);
			flingToPage(velocityTracker.getYVelocity());
			break;
		default:
			break;
		}
		
		// Keeps lastY current, so the first drag step after interception is measured from a recent
		// point.
		lastY = y;
		return flag;
	}

	/**
	 * Always returns true so the rest of the gesture keeps arriving. A move past slop from downY
	 * enters the dragging state and stops the parent from intercepting. Each step scrolls by half
	 * the finger travel with the sign reversed: moving the finger down 20 px calls dragBy(-10).
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		velocityTracker.addMovement(ev);
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.downY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			getParent().requestDisallowInterceptTouchEvent(true);
			velocityTracker.computeCurrentVelocity(1000);
			flingToPage(velocityTracker.getYVelocity());
			// Cleared so the next gesture's velocity starts fresh.
			velocityTracker.clear();
			break;
		case MotionEvent.ACTION_MOVE:
			if(Math.abs(y - downY) > touchSlop) {
				scrollState = 1;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			
			if(1 == scrollState)
				dragBy((lastY - y) / 2);
			
			break;
		default:
			break;
		}
		
		lastY = y;
		return true;
	}

	public void setCurrentPosition(int position, boolean animate) {
		// Values other than 0 and 1 are ignored. Without animation it jumps straight to the target
		// page's top, so that page must already have been added.
		if ((position != 0) && (1 != position))
			return;
		
		this.currentPosition = position;
		View target = position == 0 ? this.topView : this.bottomView;
		if (animate)
			smoothScrollTo(target);
		else
			scrollTo(0, target.getTop());
	}

	public void setOnPullListener(OnPullListener listener) {
		this.pullListener = listener;
	}

	/**
	 * role comes from the layout_role attribute: roles 0 and 2 are forced to MATCH_PARENT height,
	 * role 1 keeps its declared height, and any other value throws.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int role;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context
					.obtainStyledAttributes(attrs,
							R.styleable.jd_PullToSwitchLayout_LayoutParams, 0,
							0);
			int count = a.getIndexCount();
			for (int j = 0; j < count; j++)
				if (a.getIndex(j) == R.styleable.jd_PullToSwitchLayout_LayoutParams_layout_role)
					this.role = a.getInt(
							R.styleable.jd_PullToSwitchLayout_LayoutParams_layout_role,
							-1);
			a.recycle();
			switch (this.role) {
			case 0:
			case 2:
				this.height = MATCH_PARENT;
				break;
			case 1:
				break;
			default:
				throw new IllegalArgumentException(
						"You must specified a layout_role for this view");
			}
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	protected void onRestoreInstanceState(Parcelable state) {
		PullToSwitchLayout.SavedState savedState = (PullToSwitchLayout.SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// Position is reapplied without animation.
		this.currentPosition = savedState.position;
		setCurrentPosition(this.currentPosition, false);
	}

	protected Parcelable onSaveInstanceState() {
		PullToSwitchLayout.SavedState savedState = new PullToSwitchLayout.SavedState(
				super.onSaveInstanceState());
		savedState.position = this.currentPosition;
		return savedState;
	}

	/**
	 * onScrolled follows each drag step, onPullReleased follows each release, and onPageSelected
	 * gets 0 or 1 when an animated switch begins.
	 */
	public static abstract interface OnPullListener {
		public abstract void onPageSelected(int position);

		public abstract void onScrolled(PullToSwitchLayout layout);

		public abstract void onPullReleased(
				PullToSwitchLayout layout);
	}

	static class SavedState extends View.BaseSavedState {

		/**
		 * The position is written after the superclass state and read back in the same order by
		 * the Parcel constructor.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public PullToSwitchLayout.SavedState createFromParcel(
					Parcel source) {
				return new PullToSwitchLayout.SavedState(source);
			}

			public PullToSwitchLayout.SavedState[] newArray(
					int size) {
				return new PullToSwitchLayout.SavedState[size];
			}
		};
		public int position;

		public SavedState(Parcel source) {
			super(source);
			this.position = source.readInt();
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(this.position);
		}
	}
}
