/*
 * Shows the placeholder row for an article with no comments and makes the whole row a shortcut
 * that opens the comment input on the detail screen.
 */
package com.dalvotia.app.ui.discovery.comment;

import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.api.discovery.DiscoveryComment;
import com.dalvotia.app.ui.discovery.DiscoveryDetailActivity;
import com.dalvotia.app.ui.home.holder.BaseViewHolder;

public class EmptyCommentViewHolder extends BaseViewHolder {
    
	public EmptyCommentViewHolder(ViewGroup parent) {
		super(parent, R.layout.listitem_jddiscovery_article_detail_type_comment_empty);
	}

	@Override
	public void bindData(Object data) {
		DiscoveryComment comment = (DiscoveryComment) data;
		bindComment(comment);
	}
	
	public void bindComment(DiscoveryComment entity) { 
	    // The entity is ignored. The click casts the holder's context to DiscoveryDetailActivity,
	    // so this row only works inside that activity.
	    itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ((DiscoveryDetailActivity)getContext()).showCommentInput();
            }
        });
	}
}
