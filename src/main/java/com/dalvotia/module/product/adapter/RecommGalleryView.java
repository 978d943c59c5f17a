/*
 * Builds a labelled horizontal list of recommended products. getView inflates
 * product_recommend_layout, sets the label and binds the models through a ProductModelAdapter. It
 * then forwards item taps to the registered IRecommendItemClickListener with the tapped model.
 */
package com.dalvotia.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.module.product.model.ProductModel;
import com.dalvotia.viewlib.listview.HorizontalListView;

import java.util.ArrayList;

/**
 * 产品相关推荐gallery view.
 *
 */
public class RecommGalleryView {

    private Context mContext;

    private IRecommendItemClickListener mItemClickListener;

    public RecommGalleryView(Context context) {
        this.mContext = context;
    }

    public void setItemClickListener(IRecommendItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Returns null when models or the context is null; otherwise each call inflates a new view
     * with a null parent, leaving the caller to attach it.
     */
    public View getView(String lab, ArrayList<ProductModel> models) {
        if (models == null || mContext == null) {
            return null;
        }

        View galleryRoot = LayoutInflater.from(mContext).inflate(
                R.layout.product_recommend_layout, null);
        TextView labTxt = (TextView) galleryRoot
                .findViewById(R.id.recommend_gallery_label);
        HorizontalListView listView = (HorizontalListView) galleryRoot
                .findViewById(R.id.browse_recommend_gallery);

        labTxt.setText(lab);
        final ProductModelAdapter adapter = new ProductModelAdapter(mContext);
        adapter.setDataSource(models);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Taps are dropped while no listener is set, and the position is checked against
                // models.size() so get() is never called out of range.
                if (mItemClickListener != null) {
                    if (position >= 0 && position < models.size()) {
                        mItemClickListener
                                .recommItemClick(models
                                        .get(position));
                    }
                }
            }
        });
        return galleryRoot;
    }

    /**
     * Receives the ProductModel of the tapped item; the listener field is read at tap time, so it
     * may be set after getView.
     */
    public interface IRecommendItemClickListener {
        public void recommItemClick(ProductModel model);
    }

}
