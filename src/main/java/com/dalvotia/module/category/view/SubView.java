/*
 * Category child section that shows a name above a grid of its third-level nodes. renderView
 * copies the nodes returned by getThird into a single list that belongs to the view, then attaches
 * a new NodeAdapter over that list to the in-scroll grid.
 */
package com.dalvotia.module.category.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.commonmodule.model.category.CategorySub;
import com.dalvotia.commonmodule.model.category.CategorySubNode;
import com.dalvotia.module.category.adapter.NodeAdapter;
import com.dalvotia.viewlib.inscroll.GridViewInScrollView;

import java.util.ArrayList;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 分类child视图
 */
@EViewGroup(R.layout.listitem_category_sub)
public class SubView extends LinearLayout {

    @ViewById(R.id.textview_name)
    protected TextView mNameTV;
    @ViewById(R.id.gridview_categorysub_node)
    protected GridViewInScrollView mNodeGV;
    @ViewById(R.id.layout_categorysub_node)
    protected LinearLayout mNodeLayout;

    private NodeAdapter mNodeAdapter;
    /**
     * Backing list for the adapter, created once per view and cleared in renderView.
     */
    private ArrayList<CategorySubNode> mNodeList = new ArrayList<CategorySubNode>();

    public SubView(Context context) {
        super(context);
    }

    public void renderView(CategorySub categorySub) {
        mNameTV.setText(categorySub.getName());
        ArrayList<CategorySubNode> subNodeList = categorySub.getThird();
        // Clearing first drops the nodes of the category rendered before; if getThird is null or
        // empty, the grid ends up empty.
        mNodeList.clear();
        if (!ListUtils.isEmpty(subNodeList)) {
            mNodeList.addAll(subNodeList);
        }
        // Setting a new adapter makes the grid redraw from the refilled list.
        mNodeAdapter = new NodeAdapter(getContext(), mNodeList);
        mNodeGV.setAdapter(mNodeAdapter);
    }
}
