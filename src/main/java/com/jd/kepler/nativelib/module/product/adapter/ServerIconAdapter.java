/*
 * Supplies a product's service icon labels to a list or grid, one IrInfo per cell. getView
 * inflates a cell only when none is recycled, keeps its three child views in an IconLabelHolder
 * stored as the tag, and fills them from the IrInfo at that position.
 */
package com.jd.kepler.nativelib.module.product.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity.IrInfo;

import java.util.List;

public class ServerIconAdapter extends BaseAdapter {

    private List<IrInfo> irInfos;

    public ServerIconAdapter(List<IrInfo> irInfos) {
        this.irInfos = irInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter shows nothing instead of calling size on
        // null.
        return irInfos != null ? irInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return irInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        IconLabelHolder holder = null;
        if (view == null) {
            view = InflaterUtil.inflateView(R.layout.product_detail_server_icon_label, null);
            holder = new IconLabelHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.img_1);
            holder.nameView = (TextView) view.findViewById(R.id.txt_1);
            holder.tipView = (TextView) view.findViewById(R.id.txt_2);
            view.setTag(holder);
        } else {
            holder = (IconLabelHolder) view.getTag();
        }

        IrInfo info = irInfos.get(position);
        if (info != null) {
            // The picture URL gets the https: scheme prepended before the image loader displays
            // it.
            ImageLoaderWrapper.getInstance().display(holder.iconView, "https:" + info.getPicUrl());
            holder.nameView.setText(info.getShowName());
            holder.tipView.setText(info.getIconTip());
        }

        return view;
    }

}
