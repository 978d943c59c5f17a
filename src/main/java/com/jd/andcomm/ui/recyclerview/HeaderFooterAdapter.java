/*
 * Wraps another adapter and shows header views before its rows and footer views after them, in one
 * position space: headers at 0 to h-1, wrapped rows next, footers last. Each translation subtracts
 * or adds the header count. getItemViewType maps a position to a header, a footer or a wrapped
 * type. Binding and ids delegate with the header count subtracted. An observer on the wrapped
 * adapter shifts its notifications forward by the same count.
 */
package com.jd.andcomm.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HeaderFooterAdapter extends RecyclerView.Adapter implements WrapperAdapter {
    /**
     * Stands in for a null header or footer list so that counts come out as zero. Every adapter
     * built without such views shares this list, so nothing may be added to it.
     */
    static final ArrayList<View> EMPTY_VIEWS = new ArrayList<>();
    /**
     * The header and footer lists are kept by reference. When WrapRecyclerView changes its own
     * lists, this adapter's counts change at once.
     */
    private ArrayList<View> headers;
    private ArrayList<View> footers;
    private RecyclerView.Adapter wrappedAdapter;
    private int lastPosition;

    HeaderFooterAdapter(ArrayList<View> headers, ArrayList<View> footers, RecyclerView.Adapter adapter) {
        this.wrappedAdapter = adapter;
        if (headers == null) {
            this.headers = EMPTY_VIEWS;
        } else {
            this.headers = headers;
        }

        if (footers == null) {
            this.footers = EMPTY_VIEWS;
        } else {
            this.footers = footers;
        }

        // Changes of the wrapped adapter are passed on at their rows here, past the headers.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Example: with two headers, a change to wrapped rows 3 to 4 is reported at
                    // rows 5 to 6.
                    notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
                }
            });
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    // View types -1, -3, -5 … are the headers in order, -2, -4, -6 … the footers; other types
    // come from the wrapped adapter. Each header and footer has its own type, so its view is
    // shown in one row only.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Java's % keeps the sign, so -3 % 2 is -1 and odd negative types select headers. Example:
        // -1 gives header 0, -3 gives header 1, -2 gives footer 0, and -4 gives footer 1. The
        // wrapped adapter's own view types must be zero or more, or they would be read as header
        // or footer types.
        if (viewType < 0 && viewType % 2 != 0) {
            return new HeaderViewHolder(headers.get((-1 - viewType) / 2));
        } else if (viewType < 0) {
            return new HeaderViewHolder(footers.get((-2 - viewType) / 2));
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are fixed, so only wrapped rows are bound. Example: with one
        // header, position 3 binds wrapped index 2. The index check leaves footer rows unbound.
        int index = position - getHeaderCount();

        if (position >= getHeaderCount()) {
            if (wrappedAdapter != null && index < wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, index);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null wrapped adapter counts as zero rows.
        return wrappedAdapter != null ? getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount() : getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        lastPosition = position;
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            // Example: two headers and five wrapped rows. Position 1 gives -3. Position 7 is index
            // 5, past the five rows, so it gives footer type -2. Position 8 gives -4.
            return -1 - 2 * position;
        } else {
            int index = position - headerCount;
            int itemCount = wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0;
            return index < itemCount ? this.wrappedAdapter.getItemViewType(index) : -2 - 2 * (index - itemCount);
        }
    }

    @Override
    public long getItemId(int position) {
        int headerCount = getHeaderCount();
        if (wrappedAdapter != null && position >= headerCount) {
            position -= headerCount;
            if (position < wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemId(position);
            }
        }

        // -1 is RecyclerView.NO_ID, returned for headers, footers and rows when no adapter is
        // wrapped.
        return -1L;
    }

    @Override
    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * Plain holder around a supplied view, used for both headers and footers.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class Builder {
        private ArrayList<View> headers;
        private ArrayList<View> footers;
        private RecyclerView.Adapter wrappedAdapter;

        public Builder setWrappedAdapter(RecyclerView.Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
            return this;
        }

        public Builder setHeaders(ArrayList<View> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * A non-null view replaces any earlier headers with a new one-element list, while null
         * leaves them as they were. addFooter works the same way.
         */
        public Builder addHeader(View headerView) {
            if (headerView != null) {
                this.headers = new ArrayList<>(1);
                this.headers.add(headerView);
            }
            return this;
        }

        public Builder addFooter(View footerView) {
            if (footerView != null) {
                this.footers = new ArrayList<>(1);
                this.footers.add(footerView);
            }
            return this;
        }

        public Builder setFooters(ArrayList<View> footers) {
            this.footers = footers;
            return this;
        }

        /**
         * Lists that were never set become EMPTY_VIEWS. Without a wrapped adapter, the result
         * shows only headers and footers.
         */
        public HeaderFooterAdapter build() {
            return new HeaderFooterAdapter(headers, footers, wrappedAdapter);
        }
    }
}
