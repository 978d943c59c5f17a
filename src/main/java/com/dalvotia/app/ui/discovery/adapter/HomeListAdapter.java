/*
 * Drives a RecyclerView of discovery entries, choosing the article or inventory row layout from
 * each entry's type string. Adapter position 0 can optionally be reserved for a header view
 * supplied by the caller. When a header is set, every position-based method shifts by one, so
 * getItemViewType, onBindViewHolder and getItemCount must agree on that offset. Bound holders
 * remember their data index, and their click handlers read the item back from the shared list. An
 * article click opens the detail screen with a shared-element cover transition; an inventory click
 * opens the inventory detail route.
 */
package com.dalvotia.app.ui.discovery.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.discovery.DiscoveryHomeCommonInfo;
import com.dalvotia.app.ui.discovery.DiscoveryDetailActivity;
import com.dalvotia.app.widgets.JdDraweeView;

import java.util.List;

/**
 * 发现列表的adapter，包含文章、清单和头部三种类型
 */
public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected LayoutInflater inflater;
	
	/**
	 * Shared with the holders' click handlers, which read it by the index stored at bind time.
	 * setItems replaces it wholesale, while prependItems and appendItems change it in place.
	 */
	protected List<DiscoveryHomeCommonInfo> items;

	/**
	 * These view-type codes are returned by getItemViewType and switched on in onCreateViewHolder.
	 */
	private static final int TYPE_ARTICLE = 0;

	private static final int TYPE_INVENTORY = 1;
	
	private static final int TYPE_HEADER = 2;

	protected Context context;
	
    /**
     * The header holder wraps this view as it is; it is set only through setHeaderView.
     */
    private View headerView;
	
	/**
	 * Becomes true once a header is supplied and is never reset in this class; while true, every
	 * adapter position is one ahead of its data index.
	 */
	boolean hasHeader = false;


	/**
	 * The list is kept by reference, so the caller and later prepend or append calls all work on
	 * the same list object.
	 */
	public HomeListAdapter(Context context, List<DiscoveryHomeCommonInfo> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * A null or empty list is ignored and the current items stay shown. Otherwise the old list is
	 * cleared before it is dropped, which also empties it for any caller still holding it, and
	 * then the whole view is refreshed.
	 */
	public void setItems(List<DiscoveryHomeCommonInfo> items) {
		if (items != null && items.size() != 0) {
			this.items.clear();
			this.items = null;
			this.items = items;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * New entries go to the front, so every existing row's position shifts; that is why the whole
	 * data set is refreshed rather than a range.
	 */
	public void prependItems(List<DiscoveryHomeCommonInfo> items) {
		if(items != null && items.size() != 0) {
			this.items.addAll(0, items);
			notifyDataSetChanged();
		}
	}
	
	public void appendItems(List<DiscoveryHomeCommonInfo> items) {
		if (items != null && items.size() != 0) {
			// The count is captured before adding and includes the header. For example, with a
			// header and 5 items, pos is 6 and the new rows start at adapter position 6, matching
			// the reported insert range.
			int pos = getItemCount();
			this.items.addAll(items);
			notifyItemRangeInserted(pos, items.size());
		}
	}

	/**
	 * Sends no change notification, so it should run before the list is displayed or be followed
	 * by a refresh.
	 */
	public void setHeaderView(View headerView){
		this.headerView = headerView;
		hasHeader = true;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A header holder wraps the single headerView instance instead of inflating a layout, so
		// the header can occupy only position 0.
		RecyclerView.ViewHolder holder = null;
		View baseView = null;
		if (viewType == TYPE_ARTICLE) {
			// Inflated against the parent without attaching it, so the row takes its layout
			// parameters from the RecyclerView.
			baseView = inflater.inflate(R.layout.listitem_jddiscovery_main, parent, false);
			holder = new ArticleViewHolder(baseView);
		} else if (viewType == TYPE_INVENTORY) {
			baseView = inflater.inflate(R.layout.listitem_jddiscovery_inventory_item, parent, false);
			holder = new InventoryViewHolder(baseView);
		} else if(viewType == TYPE_HEADER){
			holder = new HeaderViewHolder(headerView);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DiscoveryHomeCommonInfo info = null;
		// 有头部时列表位置需减去头部占用的一位
		if(hasHeader)
			position--;
		// The holder's class, fixed earlier by getItemViewType, decides how the entry is drawn.
		// Each data holder stores the shifted data index for its click handler.
		if (holder instanceof ArticleViewHolder) {
			info = items.get(position);
			if (info != null) {
				((ArticleViewHolder) holder).position = position;
				((ArticleViewHolder) holder).authorView.setText(info.authorName);
				((ArticleViewHolder) holder).titleView.setText(info.title);
				((ArticleViewHolder) holder).summaryView.setText(info.summary);
				((ArticleViewHolder) holder).timeView.setText(info.showTime);
				((ArticleViewHolder) holder).viewCountView.setText(info.pageView + "");
				((ArticleViewHolder) holder).coverView.setImageURI(info.indexImage);
				// This transition name matches the one openDetail passes, so the cover can animate
				// into the detail screen on Lollipop and later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					((ArticleViewHolder) holder).coverView.setTransitionName("cover");
				}
				// A videoFlag of 1 shows the play overlay; any other value hides it, which also
				// clears the overlay on a recycled row.
				if (info.videoFlag == 1) {
					((ArticleViewHolder) holder).playIcon.setVisibility(View.VISIBLE);
				} else {
					((ArticleViewHolder) holder).playIcon.setVisibility(View.GONE);
				}
			}
		} else if (holder instanceof InventoryViewHolder) {
			info = items.get(position);
			// Up to three summary images are shown, one per cover; a cover without one is cleared.
			if (info != null) {
				((InventoryViewHolder) holder).position = position;
				((InventoryViewHolder) holder).recommendView.setText(info.authorName + "推荐了" + info.goodsNum + "件好东西");
				((InventoryViewHolder) holder).titleView.setText(info.mainTitle);
				((InventoryViewHolder) holder).descView.setText(info.desc);
				((InventoryViewHolder) holder).viewCountView.setText(info.pageView + "");
				// Assumes summaryList is non-null. For example, a count of 2 fills the first two
				// covers and passes null to the third.
				int summaryCount = info.summaryList.size();
				((InventoryViewHolder) holder).coverImage1.setImageURI(summaryCount > 0 ? info.summaryList.get(0) : null);
				((InventoryViewHolder) holder).coverImage2.setImageURI(summaryCount > 1 ? info.summaryList.get(1) : null);
				((InventoryViewHolder) holder).coverImage3.setImageURI(summaryCount > 2 ? info.summaryList.get(2) : null);
			}
		} else if(holder instanceof HeaderViewHolder){
			
		}

	}

	@Override
	public int getItemCount() {
		// Counts the data items and the header row when one is set.
		return (items == null ? 0 : items.size()) + (hasHeader ? 1 : 0);
	}

	/**
	 * Records a tracking event, then starts the detail activity with the article id, show time and
	 * cover URL as extras. On Lollipop and later it casts the context to an Activity to build the
	 * scene transition, so the adapter needs an Activity context there. The view passed in becomes
	 * the shared element.
	 */
	private void openDetail(View view, String articleId, String showTime, String indexUrl) {
		StatHelper.trackEvent(context, "JDYX_APP_FX_LIST_PV", "");
		Intent intent = new Intent();
		intent.setClass(context, DiscoveryDetailActivity.class);
		intent.putExtra(DiscoveryDetailActivity.ARTICLE_ID_EXTRA, articleId);
		intent.putExtra(DiscoveryDetailActivity.SHOW_TIME_EXTRA, showTime);
		intent.putExtra(DiscoveryDetailActivity.INDEX_IMG_EXTRA, indexUrl);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, view, "cover");
			context.startActivity(intent, options.toBundle());
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Looks up its row widgets once and makes the whole row the click target. A click re-reads the
	 * item at the stored index, so it uses whatever the latest bind set.
	 */
	public class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView titleView;

		public TextView authorView;

		public TextView summaryView;

		public JdDraweeView coverView;

		public TextView timeView;

		public TextView viewCountView;

		/**
		 * This is the data index with the header already subtracted, not the adapter position;
		 * onBindViewHolder sets it.
		 */
		public int position;

		public ImageView playIcon;

		public ArticleViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			titleView = (TextView) itemView.findViewById(R.id.jddiscovery_item_title);
			authorView = (TextView) itemView.findViewById(R.id.jddiscovery_item_author);
			summaryView = (TextView) itemView.findViewById(R.id.jddiscovery_item_content);
			coverView = (JdDraweeView) itemView.findViewById(R.id.jddiscovery_item_cover);
			timeView = (TextView) itemView.findViewById(R.id.jddiscovery_item_time);
			viewCountView = (TextView) itemView.findViewById(R.id.jddiscovery_item_viewnum);
			playIcon = (ImageView) itemView.findViewById(R.id.jddiscovery_item_cover_play);
		}

		@Override
		public void onClick(View v) {
			DiscoveryHomeCommonInfo info = items.get(position);
			// The cover view, not the clicked row, is passed as the shared element.
			openDetail(coverView, info.articleId, info.showTime, info.indexImage);
		}
	}

	/**
	 * Follows the article holder's pattern, except that a click routes to the inventory detail
	 * screen using the entry's id.
	 */
	public class InventoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView titleView;

		public TextView recommendView;

		public TextView descView;

		public JdDraweeView coverImage1;

		public JdDraweeView coverImage2;

		public JdDraweeView coverImage3;

		public int position;

		public TextView viewCountView;

		public InventoryViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			titleView = (TextView) itemView.findViewById(R.id.jddiscovery_item_title);
			recommendView = (TextView) itemView.findViewById(R.id.jddiscovery_item_author);
			descView = (TextView) itemView.findViewById(R.id.jddiscovery_item_content);
			viewCountView = (TextView) itemView.findViewById(R.id.jddiscovery_item_viewnum);
			coverImage1 = (JdDraweeView) itemView.findViewById(R.id.jddiscovery_item_cover1);
			coverImage2 = (JdDraweeView) itemView.findViewById(R.id.jddiscovery_item_cover2);
			coverImage3 = (JdDraweeView) itemView.findViewById(R.id.jddiscovery_item_cover3);
		}

		@Override
		public void onClick(View v) {
			DiscoveryHomeCommonInfo info = items.get(position);
			JumpRouter.openInventoryDetail(context, info.id);
		}
	}

	/**
	 * Only wraps the header view; onBindViewHolder binds nothing to it.
	 */
	public class HeaderViewHolder extends RecyclerView.ViewHolder{

		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	/**
	 * An entry whose type is exactly "inventory" gets the inventory layout, and any other type
	 * string falls back to the article layout. With a header present, position 3 reads
	 * items.get(2).
	 */
	@Override
	public int getItemViewType(int position) {
		if(hasHeader){
			if(position == 0)
				return TYPE_HEADER;
			else
				return items.get(position - 1).type.equals("inventory") ? TYPE_INVENTORY : TYPE_ARTICLE;
		}else
			return items.get(position).type.equals("inventory") ? TYPE_INVENTORY : TYPE_ARTICLE;
	}

}
