/*
 * Shows a list of SkuModel items as product rows in a RecyclerView and passes row taps and
 * cart-icon taps to a ProductPopupWindow.OnProductActionListener. The constructor takes the first
 * list, and updateSkus replaces it with a non-empty list and redraws. setListener must be called
 * before taps reach anything. getItemViewType always reports the product type, so
 * onCreateViewHolder inflates one layout and onBindViewHolder fills it from the SKU at that
 * position. The holder reads skus and listener from the adapter when it is clicked, so it always
 * uses the latest list and listener.
 */
package com.dalvotia.app.ui.live.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.api.model.SkuModel;
import com.dalvotia.app.ui.live.popup.ProductPopupWindow;
import com.dalvotia.app.widgets.JdDraweeView;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * The list is held by reference, not copied. The holder indexes it by adapter position when a
     * row is clicked, so it must match what was last bound.
     */
    List<SkuModel> skus;
    private LayoutInflater inflater;
    private ProductPopupWindow.OnProductActionListener listener;
    Context context;
    public ProductAdapter(Context context, List<SkuModel> skus) {
        this.skus = skus;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }


    public void updateSkus(List<SkuModel> skus) {
        // A null or empty list is ignored and the previous rows stay on screen, so this method
        // cannot clear the adapter.
        if (skus == null || skus.size() == 0) return;
        this.skus = skus;
        notifyDataSetChanged();
    }

    public void setListener(ProductPopupWindow.OnProductActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProductHolder viewHolder = null;
        if (viewType == TYPE_PRODUCT) {
            View view = inflater.inflate(R.layout.listitem_liveroom_popwindow_product_common, parent, false);
            viewHolder = new ProductHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductHolder) {
            // canSellText is shown only when canSell equals "0". The old price gets strike-through
            // and anti-alias flags, which replace any flags its paint already had. A price of
            // exactly "-1.00" is shown as a fixed text label instead of a ￥ amount.
            SkuModel model = skus.get(position);
            ((ProductHolder) holder).image.setImageURI(model.getImg());
            ((ProductHolder) holder).canSellText.setVisibility(model.getCanSell().equals("0") ? View.VISIBLE : View.GONE);
            ((ProductHolder) holder).oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            ((ProductHolder) holder).oldPriceText.setText("￥" + model.getMarketPrice());
            ((ProductHolder) holder).priceText.setText(model.getPrice().equals("-1.00") ? "暂无报价" : "￥" + model.getPrice());
            ((ProductHolder) holder).titleText.setText(model.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to index it.
        return skus == null ? 0 : skus.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_PRODUCT;
    }

    /**
     * Holds one row's views and uses a single onClick for both the whole row and the cart icon,
     * telling them apart by view id.
     */
    public class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        JdDraweeView image;
        TextView canSellText;
        TextView titleText;
        TextView priceText;
        TextView oldPriceText;
        ImageView cartButton;

        public ProductHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = (JdDraweeView) itemView.findViewById(R.id.iv_video_pw_pf_img);
            canSellText = (TextView) itemView.findViewById(R.id.tv_video_pw_pf_canSell);
            titleText = (TextView) itemView.findViewById(R.id.tv_video_pw_pf_title);
            priceText = (TextView) itemView.findViewById(R.id.tv_video_pw_pf_price_new);
            oldPriceText = (TextView) itemView.findViewById(R.id.tv_video_pw_pf_price_old);
            cartButton = (ImageView) itemView.findViewById(R.id.iv_video_pw_pf_cart);

            // The cart icon uses the same handler as the row. A tap on the icon is handled by the
            // icon itself, so it reports onCartClick, not onProductClick.
            cartButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // NO_POSITION appears when a row is tapped while it is being removed or before the
            // layout has updated. Using it as an index into skus would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (v.getId() == R.id.iv_video_pw_pf_cart) {
                if (listener != null) {
                    listener.onCartClick(skus.get(getAdapterPosition()));
                }
            } else {
                if (listener != null) {
                    listener.onProductClick(skus.get(getAdapterPosition()));
                }
            }

        }
    }
}
