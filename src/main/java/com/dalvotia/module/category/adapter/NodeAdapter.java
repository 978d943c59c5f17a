/*
 * Lists CategorySubNode entries, binding each to a NodeView that is either reused from convertView
 * or built through NodeView_. The constructor casts the context to Activity to get its
 * LayoutInflater, so it needs an Activity context.
 */
package com.dalvotia.module.category.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalvotia.commonmodule.model.category.CategorySubNode;
import com.dalvotia.module.category.view.NodeView;
import com.dalvotia.module.category.view.NodeView_;

import java.util.List;

/**
 * 子节点目录
 * 
 */
public class NodeAdapter extends ArrayAdapter<CategorySubNode> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CategorySubNode> mData;
    
    public NodeAdapter(Context context, List<CategorySubNode> data) {
        // Resource id 0 is safe because getView never inflates the ArrayAdapter default layout.
        super(context, 0, data);
        this.mContext = context;
        this.mInflater = ((Activity)mContext).getLayoutInflater();
        this.mData = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	CategorySubNode data = mData.get(position);
        NodeView nodeView = null;
        if (convertView == null) {
        	nodeView = NodeView_.build(mContext);
        } else {
        	// Recycled rows are assumed to be NodeView, the only view type this adapter returns.
        	nodeView = (NodeView)convertView;
        }
        
        nodeView.renderView(data);
        return nodeView;
    }
}
