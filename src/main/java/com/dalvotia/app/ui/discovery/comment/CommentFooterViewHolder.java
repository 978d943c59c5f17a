package com.dalvotia.app.ui.discovery.comment;

import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.discovery.DiscoveryComment;
import com.dalvotia.app.ui.home.holder.BaseViewHolder;

public class CommentFooterViewHolder extends BaseViewHolder {
    
    /**
     * Read at click time, not bind time, so setArticleId may be called before or after bind and
     * the latest value is used.
     */
    int articleId;

    public CommentFooterViewHolder(ViewGroup parent) {
        super(parent, R.layout.listitem_jddiscovery_article_detail_type_comment_footer);
    }

    @Override
    public void bindData(Object data) {
        DiscoveryComment comment = (DiscoveryComment) data;
        bindComment(comment);
    }
    
    public void bindComment(DiscoveryComment entity) { 
        // Ignores the entity; a tap opens the full comment list of the article.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               JumpRouter.openArticleComments(getContext(), articleId);
            }
        });
    }
    
    public void setArticleId(int id) {
        articleId = id ;
    }
}
