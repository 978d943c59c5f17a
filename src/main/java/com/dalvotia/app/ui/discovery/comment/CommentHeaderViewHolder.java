/*
 * Header row of the comment section in the article detail list; it looks up its title view once at
 * construction, and the owner calls setCount to fill it while binding only casts the data.
 */
package com.dalvotia.app.ui.discovery.comment;

import android.support.v7.widget.AppCompatTextView;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.api.discovery.DiscoveryComment;
import com.dalvotia.app.ui.home.holder.BaseViewHolder;

public class CommentHeaderViewHolder extends BaseViewHolder {
    
    AppCompatTextView titleView;
    
	public CommentHeaderViewHolder(ViewGroup parent) {
		super(parent, R.layout.listitem_jddiscovery_article_detail_type_comment_header);
		titleView = (AppCompatTextView) findView(R.id.jddiscovery_detail_item_comment_title);
	}

	@Override
	public void bindData(Object data) {
		// A null passes the cast, but any other type of data throws ClassCastException.
		DiscoveryComment comment = (DiscoveryComment) data;
		bindComment(comment);
	}
	
	/**
	 * Binding sets nothing; the title changes only through setCount.
	 */
	public void bindComment(DiscoveryComment entity) { 
	    
	}
	
	/**
	 * Shows the count in parentheses; e.g. 12 gives "评论(12)".
	 */
	public void setCount(int count) {
	    titleView.setText("评论(" + count + ")");
	}

}
