package com.dalvotia.app.widgets.scrolling;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.List;

/**
 * A {@link Scrollable} for {@link RecyclerView}s
 */
public class RecyclerViewScroller implements Scrollable {
    /**
     * The target recycler view
     */
    protected final RecyclerView recyclerView;

    /**
     * An {@link EdgeChecker} that queries whether we've hit the edges of the underlying {@link #recyclerView}
     */
    protected final EdgeChecker edgeChecker;

    /**
     * A flag that records whether an item is currently being dragged or swiped (and therefore we're not hitting the edges)
     */
    protected boolean dragging = false;

    /**
     * Builds this {@link Scrollable} for {@link RecyclerView}s, using the default built in {@link EdgeChecker} implementation.
     * <p/>
     * <br/><br/><b>NOTE</b>: Only {@link LinearLayoutManager}- and {@link StaggeredGridLayoutManager}-backed recycler views
     * are supported out of the box; the edge checker follows the layout manager's orientation.
     * Any other layout manager requires using a custom {@link EdgeChecker}.
     *
     * @param recyclerView The view to wrap over
     */
    public RecyclerViewScroller(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        // A missing layout manager fails both checks and throws too. GridLayoutManager passes as a
        // LinearLayoutManager subclass.
        if (!(manager instanceof LinearLayoutManager || manager instanceof StaggeredGridLayoutManager)) {
            throw new IllegalArgumentException("Recycler views with custom layout managers are not supported by this adapter out of the box." +
                    "Try implementing and providing an explicit 'impl' parameter to the other c'tors, or otherwise create a custom adapter subclass of your own.");
        }

        // Only 0 selects the horizontal checker; every other value falls through to the vertical
        // one.
        int orientation = manager instanceof LinearLayoutManager ?
                ((LinearLayoutManager) manager).getOrientation() :
                ((StaggeredGridLayoutManager) manager).getOrientation();

        if (orientation == 0) {
            this.edgeChecker = new HorizontalEdgeChecker();
        } else {
            this.edgeChecker = new VerticalEdgeChecker();
        }
    }

    /**
     * Builds this {@link Scrollable} for a {@link RecyclerView}, using a custom {@link EdgeChecker}.
     * You should use this c'tor when your view is backed by a custom layout manager.
     *
     * @param recyclerView The view to wrap over
     * @param edgeChecker  The {@link EdgeChecker} that you wish this scrollable to use
     */
    public RecyclerViewScroller(RecyclerView recyclerView, EdgeChecker edgeChecker) {
        // Skips the layout manager checks entirely; edgeChecker is used as given.
        this.recyclerView = recyclerView;
        this.edgeChecker = edgeChecker;
    }

    /**
     * Builds this {@link Scrollable} for {@link RecyclerView}s, using the default built in {@link EdgeChecker} implementation.
     *
     * @param recyclerView The RecyclerView to wrap over
     * @param callback     The callback you wish the underlying {@link ItemTouchHelper} to use
     */
    public RecyclerViewScroller(RecyclerView recyclerView, ItemTouchHelper.Callback callback) {
        // Chains to the default constructor, so the same layout manager checks and exception apply
        // before the callback is attached.
        this(recyclerView);
        setCallback(callback);
    }

    /**
     * Builds this {@link Scrollable} for a {@link RecyclerView}, using a custom {@link EdgeChecker}.
     *
     * @param recyclerView The RecyclerView to wrap over
     * @param edgeChecker  The {@link EdgeChecker} that you wish this scrollable to use
     * @param callback     The callback you wish the underlying {@link ItemTouchHelper} to use
     */
    public RecyclerViewScroller(RecyclerView recyclerView, EdgeChecker edgeChecker, ItemTouchHelper.Callback callback) {
        this(recyclerView, edgeChecker);
        setCallback(callback);
    }

    /**
     * Sets the {@link ItemTouchHelper} callback for this instance's recycler view
     */
    protected void setCallback(ItemTouchHelper.Callback callback) {
        // The wrapper forwards every call to callback; this subclass intercepts only
        // onSelectedChanged to keep dragging current.
        ItemTouchHelper itemTouchHelperCallback = new ItemTouchHelper(new CallbackWrapper(callback) {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Set before the delegate runs, so both edge checks turn false as soon as any
                // non-idle action state is reported, and return on idle.
                dragging = actionState != ItemTouchHelper.ACTION_STATE_IDLE;
                super.onSelectedChanged(viewHolder, actionState);
            }
        });

        // Each call attaches a new ItemTouchHelper, so calling this again on the same scroller
        // adds another helper.
        itemTouchHelperCallback.attachToRecyclerView(recyclerView);
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    /**
     * @see Scrollable#canScrollUp()
     */
    @Override
    public boolean canScrollUp() {
        // While an item is dragged or swiped both edges read false, whatever the checker reports.
        return !dragging && edgeChecker.canScrollUp();
    }

    /**
     * @see Scrollable#canScrollDown()
     */
    @Override
    public boolean canScrollDown() {
        return !dragging && edgeChecker.canScrollDown();
    }

    /**
     * Interface that this scrollable uses internally to resolve the top/bottom edges of the underlying recycler view
     */
    protected interface EdgeChecker {
        /**
         * @see Scrollable#canScrollUp()
         */
        boolean canScrollUp();

        /**
         * @see Scrollable#canScrollDown()
         */
        boolean canScrollDown();
    }

    /**
     * An {@link EdgeChecker} implementation for vertically laid out recycler views
     */
    protected class VerticalEdgeChecker implements EdgeChecker {
        @Override
        public boolean canScrollUp() {
            // True when no further upward scroll is possible, which is the top edge.
            return !recyclerView.canScrollVertically(-1);
        }

        @Override
        public boolean canScrollDown() {
            return !recyclerView.canScrollVertically(1);
        }
    }

    /**
     * An {@link EdgeChecker} implementation for horizontally laid out recycler views
     */
    protected class HorizontalEdgeChecker implements EdgeChecker {
        @Override
        public boolean canScrollUp() {
            // Horizontal layouts map up to left and down to right.
            return !recyclerView.canScrollHorizontally(-1);
        }

        @Override
        public boolean canScrollDown() {
            return !recyclerView.canScrollHorizontally(1);
        }
    }

    /**
     * Forwards every overridable Callback method to delegate unchanged, so a subclass can override
     * one method and keep the delegate's behaviour for the rest.
     */
    private static class CallbackWrapper extends ItemTouchHelper.Callback {
        final ItemTouchHelper.Callback delegate;

        private CallbackWrapper(ItemTouchHelper.Callback delegate) {
            this.delegate = delegate;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return delegate.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return delegate.onMove(recyclerView, viewHolder, target);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            delegate.onSwiped(viewHolder, direction);
        }

        @Override
        public int convertToAbsoluteDirection(int movementFlags, int direction) {
            return delegate.convertToAbsoluteDirection(movementFlags, direction);
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return delegate.canDropOver(recyclerView, viewHolder, target);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return delegate.isLongPressDragEnabled();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return delegate.isItemViewSwipeEnabled();
        }

        @Override
        public int getBoundingBoxMargin() {
            return delegate.getBoundingBoxMargin();
        }

        @Override
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return delegate.getSwipeThreshold(viewHolder);
        }

        @Override
        public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
            return delegate.getMoveThreshold(viewHolder);
        }

        @Override
        public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder current, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
            return delegate.chooseDropTarget(current, dropTargets, curX, curY);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            delegate.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            delegate.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            delegate.clearView(recyclerView, viewHolder);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            delegate.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            delegate.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
            return delegate.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
        }

        @Override
        public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
            return delegate.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize, msSinceStartScroll);
        }
    }
}
