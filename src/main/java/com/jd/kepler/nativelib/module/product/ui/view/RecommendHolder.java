/*
 * Inflates a recommendation page with six fixed item slots and binds a list of recommended items
 * to them. setItems stores the list, and updateItems fills the slots in order, one item per slot.
 * Items past the sixth are ignored. Slots past the end of the list are made invisible, so they
 * still keep their space in the layout.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdyoulikeEntity.KeplerYouLikeItem;

import java.util.List;

public class RecommendHolder {
    private LinearLayout container;

    private int[] itemIds = { R.id.detail_recommend_item1,
            R.id.detail_recommend_item2, R.id.detail_recommend_item3,
            R.id.detail_recommend_item4, R.id.detail_recommend_item5,
            R.id.detail_recommend_item6 };
    /**
     * One view per id, in the same order, filled by inflateView.
     */
    private PDRecommendItemView[] itemViews = new PDRecommendItemView[itemIds.length];
    private List<KeplerYouLikeItem> items;

    public RecommendHolder(Context context, LayoutInflater inflater) {
        inflateView(inflater);
    }

    public void setItems(List<KeplerYouLikeItem> items) {
        this.items = items;
    }

    public View getView() {
        return container;
    }

    private void inflateView(LayoutInflater inflater) {
        container = (LinearLayout) inflater.inflate(
                R.layout.product_detail_info_recommend_pager, null);
        for (int i = 0; i < itemIds.length; i++) {
            itemViews[i] = (PDRecommendItemView) container.findViewById(itemIds[i]);
        }
    }

    /**
     * setItems must have been called first, since items.size() is read with no null check. With
     * three items, slots 0–2 are visible and 3–5 invisible. A null entry leaves its slot visible,
     * still showing whatever it bound last.
     */
    public void updateItems(boolean isPostRegister, int position) {
        int count = items.size();
        for (int i = 0; i < itemIds.length; i++) {
            PDRecommendItemView view = itemViews[i];
            if (i < count) {
                KeplerYouLikeItem item = items.get(i);
                if (item != null) {
                    view.bind(item);
                }
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

}
