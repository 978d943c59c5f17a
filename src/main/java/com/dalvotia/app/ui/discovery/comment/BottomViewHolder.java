/*
 * Inflates the bottom row layout of the article detail list. Binding casts the data to a
 * DiscoveryComment and passes it to bindComment, whose body is empty.
 */
package com.dalvotia.app.ui.discovery.comment;

import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.api.discovery.DiscoveryComment;
import com.dalvotia.app.ui.home.holder.BaseViewHolder;

public class BottomViewHolder extends BaseViewHolder {
	
	public BottomViewHolder(ViewGroup parent) {
		super(parent, R.layout.listitem_jddiscovery_article_detail_type_bottom);
	}

	@Override
	public void bindData(Object data) {
		DiscoveryComment comment = (DiscoveryComment) data;
		bindComment(comment);
	}
	
	public void bindComment(DiscoveryComment entity) { }
}
