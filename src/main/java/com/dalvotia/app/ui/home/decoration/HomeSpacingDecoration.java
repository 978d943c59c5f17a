/*
 * Starts from the orientation-based gap of EdgeSpacingDecoration and then overrides the bottom
 * inset for certain home rows. It uses raw pixels: 1 under the floor title, and 12 under article,
 * inventory and footer rows.
 */
package com.dalvotia.app.ui.home.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvotia.app.ui.discovery.adapter.HomeListAdapter;
import com.dalvotia.app.ui.home.adapter.HomeRecyclerViewAdapter;
import com.dalvotia.app.ui.home.holder.FooterViewHolder;

public class HomeSpacingDecoration extends EdgeSpacingDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // super must run first, because the checks below replace only outRect.bottom of what it
        // set. In the vertical home list, an article row's 8dp gap becomes 12 pixels while its
        // other insets stay zero.
        super.getItemOffsets(outRect, view, parent, state);

        if (parent.getChildViewHolder(view) instanceof HomeRecyclerViewAdapter.FloorTitleViewHolder) {
            outRect.bottom = 1;
        }

        if (parent.getChildViewHolder(view) instanceof HomeListAdapter.ArticleViewHolder) {
            outRect.bottom = 12;
        }
        if (parent.getChildViewHolder(view) instanceof HomeListAdapter.InventoryViewHolder) {
            outRect.bottom = 12;
        }


        if (parent.getChildViewHolder(view) instanceof FooterViewHolder) {
            outRect.bottom = 12;
        }
    }
}
