/*
 * Shows one article comment row. The constructor looks up the avatar, name, content, time and
 * divider views once, and binding casts the data to a DiscoveryComment and copies its fields into
 * those views. The divider is switched separately through setBottomLineVisible, so callers decide
 * for each row whether it shows.
 */
package com.dalvotia.app.ui.discovery.comment;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.api.discovery.DiscoveryComment;
import com.dalvotia.app.ui.home.holder.BaseViewHolder;
import com.dalvotia.app.widgets.JdDraweeView;

public class CommentViewHolder extends BaseViewHolder {
    
    JdDraweeView avatarView;
    
    AppCompatTextView nameView;
    
    AppCompatTextView contentView;
    
    AppCompatTextView timeView;
    
    View bottomLine;

	public CommentViewHolder(ViewGroup parent) {
		super(parent, R.layout.listitem_jddiscovery_article_detail_type_comment_common);
        avatarView = (JdDraweeView) findView(R.id.article_comment_avatar);
        nameView = (AppCompatTextView) findView(R.id.article_comment_name);
        contentView = (AppCompatTextView) findView(R.id.article_comment_content);
        timeView = (AppCompatTextView) findView(R.id.article_comment_time);
        bottomLine = findView(R.id.article_comment_bottom_line);
	}

	@Override
	public void bindData(Object data) {
		// Any data that is not a DiscoveryComment makes this cast throw a ClassCastException.
		DiscoveryComment comment = (DiscoveryComment) data;
		bindComment(comment);
	}
	
	public void bindComment(DiscoveryComment entity) { 
	    // A null comment leaves the row untouched, so a recycled row keeps its previous text and
	    // image.
	    if(entity == null) return;
	    avatarView.setImageURI(entity.avatar);
	    nameView.setText(entity.author);
	    contentView.setText(entity.content);
	    timeView.setText(entity.publishTime);
	}
	
	public void setBottomLineVisible(boolean visible) {
	    bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

}
