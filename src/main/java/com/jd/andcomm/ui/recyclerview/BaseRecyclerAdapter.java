/*
 * Base RecyclerView adapter that keeps its own item list and reports its size from that list.
 * Subclasses create and bind the view holders. The list methods change only the data and send no
 * change notifications, so callers must notify the adapter after each change.
 */
package com.jd.andcomm.ui.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Holds the adapter's own list: updateItems and addItems copy the given elements in, so later
     * changes to the caller's list are not seen.
     */
    protected List<T> items = new ArrayList<>();
    protected Context context;
    protected PositionListener positionListener;

    public BaseRecyclerAdapter(@NonNull List<T> items, Context context) {
        updateItems(items);
        this.context = context;
    }

    public void updateItems(@NonNull List<T> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void addItems(@NonNull List<T> items) {
        this.items.addAll(items);
    }

    /**
     * position must lie between 0 and the current size inclusive, or List.addAll throws
     * IndexOutOfBoundsException.
     */
    public void insertItems(@NonNull List<T> items, int position) {
        this.items.addAll(position, items);
    }

    public void clearItems() {
        this.items.clear();
    }

    public T getItem(int position) {
        // The check turns out-of-range reads, including negative positions, into
        // ArrayIndexOutOfBoundsException.
        if (position >= this.items.size() || position < 0) {
            throw new ArrayIndexOutOfBoundsException(position);
        }
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The listener is only stored here, for subclasses to call.
     */
    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }
}
