/*
 * List item for a category sub node that shows its image and name. renderView stores the node as
 * the tag and registers the view as its own click listener. onClick passes that node to onSearch
 * when the hosting context implements MMSCategoryHandleListener, and otherwise does nothing.
 */
package com.dalvotia.module.category.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.commonmodule.model.category.CategorySubNode;
import com.dalvotia.module.category.listener.MMSCategoryHandleListener;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 分类两级child
 */
@EViewGroup(R.layout.listitem_category_sub_node)
public class NodeView extends LinearLayout implements View.OnClickListener {
    @ViewById(R.id.imageview_node)
    protected ImageView mNodeIV;
    @ViewById(R.id.textview_node_name)
    protected TextView mNodeNameTV;

    public NodeView(Context context) {
        super(context);
    }

    public void renderView(CategorySubNode categorySubNode) {
        // onClick reads this tag, so it has to be set before the listener can fire.
        setTag(categorySubNode);
        DalvotiaBitmapHelper.showImage(mNodeIV, categorySubNode.getImage());
        mNodeNameTV.setText(categorySubNode.getName());
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cast relies on renderView having stored a CategorySubNode as the tag.
        CategorySubNode subNode = (CategorySubNode)this.getTag();
        if (getContext() instanceof MMSCategoryHandleListener) {
            ((MMSCategoryHandleListener)getContext()).onSearch(subNode);
        }
    }
}
