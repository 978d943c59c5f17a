/*
 * List adapter that maps each item's named properties onto child views of a row layout.
 * fromKeys[i] is read by reflection and bound to the view with id toIds[i], so the two arrays are
 * paired by index. Rows are inflated once, their child views are looked up and registered in a
 * ViewHolderCache, and each later bind reads them back from that cache. Setting the values is
 * delegated to a ViewBinder, a DefaultViewBinder unless another is set. Filtering replaces the
 * shown data list with the matching subset.
 */
package com.jd.kepler.nativelib.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.helper.ReflectGetter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MappingAdapter extends BaseAdapter implements Filterable {
	
	/**
	 * Items currently shown; the filter swaps this reference for its result list.
	 */
	private List<?> data;
	/**
	 * Base list that filtering draws from, captured from data on the first filter run.
	 */
	private List<?> filteredData;
	private int resource;
	/**
	 * Set equal to resource in the constructor, so drop-down rows use the same layout as normal
	 * rows.
	 */
	private int dropDownResource;
	private String[] fromKeys;
	private int[] toIds;
	private LayoutInflater inflater;
	private ViewBinder viewBinder;
	private ViewHolderCache viewCache = new ViewHolderCache();
	private boolean ready = true;
	private boolean locked = false;
	private boolean changed = false;
	private ItemFilter filter;
	private Vector pendingViews = new Vector();
	

	public MappingAdapter(Context context, List<?> data, int simpleViewResourceId, String[] fromKeys, int[] toItemIds) {
		this.data = data;
		resource = simpleViewResourceId;
		dropDownResource = simpleViewResourceId;
		this.fromKeys = fromKeys;
		toIds = toItemIds;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data != null ? data.size() : 0;
	}

	public Object getItem(int position) {
		return (data != null && position >= 0 && position < data.size()) ? data.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Records the parent list view in the cache before the row is built or reused.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if(parent instanceof AdapterView){
			viewCache.setAdapterView((AdapterView<Adapter>) parent);
		}
		
		return obtainView(position, convertView, parent, resource);
	}

	/**
	 * A recycled convertView skips inflation and is only rebound. Any exception from binding is
	 * swallowed, so the row is still returned.
	 */
	private View obtainView(int position, View view, ViewGroup parent,int resource) {
		if (view == null) {
			view = createView(parent, resource);
		}
		try{
			bindItem(position, view);
		}catch(Exception e){
			
		}
		return view;
	}

	/**
	 * Looks up each target id once per inflated row and stores the results, so bindItem does not
	 * call findViewById again. An id that is missing from the layout is stored with a null view
	 * and later skipped.
	 */
	private View createView(ViewGroup parent, int resource) {
		View row = inflateItem(parent, resource);
		int[] ids = toIds;
		int N = ids.length;
		Map<Integer,View> views = new HashMap<Integer,View>();
		for (int i = 0; i < N; i++) {
			View v = row.findViewById(ids[i]);
			views.put(ids[i], v);
		}
		
		viewCache.putViews(row, views);
		return row;
	}

	/**
	 * Inflates without attaching to parent; subclasses may override this to supply a different row
	 * view.
	 */
	protected View inflateItem(ViewGroup parent, int resource) {
		return InflaterUtil.inflateViewWithAttach(resource, parent, false);
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return obtainView(position, convertView, parent, dropDownResource);
	}

	/**
	 * A position outside the data or a null item leaves the row unchanged.
	 */
	private void bindItem(int position, View view) {
		Object obj = getItem(position);
		if(obj==null || view==null) return;
		
		final ViewBinder binder = getViewBinder();
		final String[] keys = fromKeys;
		final int[] ids = toIds;
		int N = ids.length;
		// For each mapped id, a new SubViewHolder carries the item, its property value, both views
		// and the position to the binder.
		for(int i=0;i<N;i++){
			View v = viewCache.findView(view, ids[i]);
			if(v!=null){
				// The raw property value is passed on rather than its text, so the binder can
				// react to Boolean or Integer values.
				Object propValue = ReflectGetter.getPropertyValue(obj, keys[i]);
				String text = propValue == null ? "" : propValue.toString();
				if(text==null) text = binder!=null?"":text;
				if(binder != null){
					SubViewHolder holder = new SubViewHolder();
					holder.setAdapter(this);
					holder.setItemData(obj);
					holder.setSubData(propValue);
					holder.setItemView(view);
					holder.setSubView(v);
					holder.setPosition(position);
					holder.setSubViewId(ids[i]);
					binder.bind(holder);
				}
			}
		}
		
	}

	/**
	 * Created lazily on first use and then reused.
	 */
	public ViewBinder getViewBinder() {
		if(viewBinder==null){
			viewBinder = new DefaultViewBinder();
		}
		return viewBinder;
	}

	public Filter getFilter() {
		if(filter == null){
			filter = new ItemFilter();
		}
		return filter;
	}
	private class ItemFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if(filteredData == null) filteredData = data;
			if ((constraint != null && constraint.length()!=0)) {
				String filterSeq = constraint.toString().toLowerCase();
				List<?> baseItems = filteredData;
				final int count = baseItems.size();
				final List<Object> newValues = new LinkedList<Object>();
				for (int i = 0; i < count; i++) {
					Object obj = baseItems.get(i);
					if(obj!=null){
						int N = toIds.length;
						props:
						for(int j=0;j<N;j++){
							// An item matches when any space-separated word of a mapped property
							// starts with the lower-cased constraint. For example, "Red Apple"
							// matches "app". Each property is read as its text; null ones are skipped.
							Object propValue = ReflectGetter.getPropertyValue(obj, fromKeys[j]);
							if(propValue == null) continue;
							String[] values = propValue.toString().split(" ");
							for(String value : values){
								if (value.toLowerCase().startsWith(filterSeq)) {
									newValues.add(obj);
									break props;
								}
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			} else {
				results.values = filteredData;
				results.count = filteredData.size();
			}
			return results;
		}
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// A non-empty result refreshes the list; an empty one marks the data invalid instead.
			data = (List<?>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
	
	
	/**
	 * Per-binding bundle of everything the ViewBinder may need; only the sub-view and its data
	 * have getters.
	 */
	public static class SubViewHolder {
		private MappingAdapter adapter;
		private int position = 0;
		private Object itemData;
		private View itemView;
		private Object subData;
		private View subView;
		private int subViewId = 0;
		
		public void setAdapter(MappingAdapter adapter) {
			this.adapter = adapter;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setSubViewId(int subViewId) {
			this.subViewId = subViewId;
		}

		public void setItemView(View itemView) {
			this.itemView = itemView;
		}

		public void setItemData(Object itemData) {
			this.itemData = itemData;
		}

		public View getSubView() {
			return subView;
		}

		public void setSubView(View subView) {
			this.subView = subView;
		}

		public Object getSubData() {
			return subData;
		}

		public void setSubData(Object subData) {
			this.subData = subData;
		}

		@Override
		public String toString() {
			return "SubViewHolder [adapter=" + adapter + ", itemData="
					+ itemData + ", itemView=" + itemView + ", position="
					+ position + ", subData=" + subData + ", subView="
					+ subView + ", subViewId=" + subViewId + "]";
		}

	}
	
}
