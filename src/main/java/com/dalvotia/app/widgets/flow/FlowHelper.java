/*
 * Turns touch moves on a scrollable view into an edge pull: once a move starts a drag, the view is
 * translated by half of each move, and on release a 200 ms animator brings the offset back to
 * zero. onTouch drives the state machine, setState reports each real change to the scroll
 * listener, and setOffset moves the view and reports every offset. From construction on, the
 * helper is the view's touch listener, and its state lives in the offset, state and last-position
 * fields.
 */
package com.dalvotia.app.widgets.flow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.dalvotia.app.widgets.scrolling.Scrollable;

/**
 * Over-scroll of a view at its edges: a drag past the start or the end moves the view by half the
 * drag; on release it springs back (STATE_BOUNCE_BACK), then rests (STATE_IDLE).
 */
public class FlowHelper implements View.OnTouchListener {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAG_START_SIDE = 1;
    public static final int STATE_DRAG_END_SIDE = 2;
    public static final int STATE_BOUNCE_BACK = 3;

    /**
     * A 40 px finger move adds 20 px of offset.
     */
    private static final float DRAG_RATIO = 0.5f;

    private final Scrollable scrollable;
    private final boolean horizontal;
    private OnFlowScrollListener scrollListener;
    private OnFlowOffsetListener offsetListener;
    private int state = STATE_IDLE;
    /**
     * NaN between gestures, so a first move with no recorded position gives a delta of zero rather
     * than a jump.
     */
    private float lastPosition = Float.NaN;
    private float offset;

    public FlowHelper(Scrollable scrollable, boolean horizontal) {
        this.scrollable = scrollable;
        this.horizontal = horizontal;
        // This replaces any touch listener the view had, so the helper sees each touch before the
        // view handles it.
        scrollable.getView().setOnTouchListener(this);
    }

    public void setOnFlowScrollListener(OnFlowScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnFlowOffsetListener(OnFlowOffsetListener listener) {
        this.offsetListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float position = horizontal ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float delta = Float.isNaN(lastPosition) ? 0 : position - lastPosition;
                lastPosition = position;
                // A drag can start from rest or in the middle of a bounce; the running animator
                // then stops acting because its callbacks check for STATE_BOUNCE_BACK.
                if (state == STATE_IDLE || state == STATE_BOUNCE_BACK) {
                    // The side entered depends on the sign of the move and on what the Scrollable
                    // reports; a zero delta, or a move it does not allow, goes back to the view by
                    // returning false.
                    if (delta > 0 && scrollable.canScrollUp()) {
                        setState(STATE_DRAG_START_SIDE);
                    } else if (delta < 0 && scrollable.canScrollDown()) {
                        setState(STATE_DRAG_END_SIDE);
                    } else {
                        return false;
                    }
                }
                // Worked: at offset 20 in a start-side drag, a move of -50 gives 20 - 25 = -5,
                // which crosses zero, so the offset snaps to 0 and the state returns to idle.
                float next = offset + delta * DRAG_RATIO;
                // back across the edge: the list scrolls normally again
                if (state == STATE_DRAG_START_SIDE && next <= 0 || state == STATE_DRAG_END_SIDE && next >= 0) {
                    setOffset(0);
                    setState(STATE_IDLE);
                    return false;
                }
                setOffset(next);
                // Consuming the move keeps the view from also scrolling while it is pulled.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPosition = Float.NaN;
                // Only a drag in progress springs back; a release at rest or during a bounce is
                // left to the view.
                if (state == STATE_DRAG_START_SIDE || state == STATE_DRAG_END_SIDE) {
                    bounceBack();
                    return true;
                }
                return false;
            default:
                // Down and other actions record the position so the first move after them has a
                // real delta.
                lastPosition = position;
                return false;
        }
    }

    private void bounceBack() {
        setState(STATE_BOUNCE_BACK);
        // Animates from wherever the offset stands to zero; the animator is not stored, so a new
        // drag takes over by changing the state its callbacks check.
        ValueAnimator animator = ValueAnimator.ofFloat(offset, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (state == STATE_BOUNCE_BACK) {
                    setOffset((Float) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (state == STATE_BOUNCE_BACK) {
                    setOffset(0);
                    setState(STATE_IDLE);
                }
            }
        });
        animator.start();
    }

    /**
     * The offset listener gets the state current at the call, so setOffset(0) before
     * setState(STATE_IDLE) reports the old drag state with offset 0.
     */
    private void setOffset(float offset) {
        this.offset = offset;
        View view = scrollable.getView();
        if (horizontal) {
            view.setTranslationX(offset);
        } else {
            view.setTranslationY(offset);
        }
        if (offsetListener != null) {
            offsetListener.onFlowOffset(this, state, offset);
        }
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        // Setting the same state again stays silent.
        if (scrollListener != null && oldState != newState) {
            scrollListener.onFlowScroll(this, oldState, newState);
        }
    }
}
