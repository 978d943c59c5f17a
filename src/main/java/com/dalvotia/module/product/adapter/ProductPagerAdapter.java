/*
 * Supplies a pager with product pictures, one ImageView per page. setData must run first: it
 * builds one URL per index from the product id, choosing between two URL helpers by the
 * fromMainPic flag, and resets the view cache. instantiateItem then creates each page's view
 * lazily, caches it by position and starts its image load. destroyItem only detaches the view, so
 * revisiting a page reuses the cached view and its loaded picture.
 */
package com.dalvotia.module.product.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.helper.WanggouProHelper;
import com.dalvotia.commonmodule.util.CommPicUrlUtil;

import java.util.ArrayList;

public class ProductPagerAdapter extends PagerAdapter {
    /**
     * Page size in dp; the constructor converts both values to pixels once, for the current
     * display density.
     */
    public static final int PIC_WIDTH = 160;
    public static final int PIC_HEIGHT = 198;
    private String[] urls;
    private ArrayList<ImageView> views;
    private Context mContext;
    private int pic_width_px;
    private int pic_height_px;
    private boolean mFromMainPic;
    /**
     * A single LayoutParams instance shared by every page view, sized from the pixel values.
     */
    private LinearLayout.LayoutParams largeLp;

    public ProductPagerAdapter(final Context context, boolean bCheckMode, boolean fromMainPic) {
        mContext = context;
        pic_width_px = ToolUtil.dip2px(context, PIC_WIDTH);
        pic_height_px = ToolUtil.dip2px(context, PIC_HEIGHT);
        mFromMainPic = fromMainPic;
        largeLp = new LinearLayout.LayoutParams(pic_width_px, pic_height_px);
    }

    public void setData(String productCharId, int num) {
        Log.d("num is ========>", "" + num);
        // Replaces both the URL array and the view cache, so earlier views are dropped. A negative
        // num throws NegativeArraySizeException, and zero leaves the pager empty.
        urls = new String[num];
        views = new ArrayList<ImageView>(num);
        if (mFromMainPic) {
            for (int i = 0, len = num; i < len; i++) {
                urls[i] = WanggouProHelper.getAdapterPicUrl(productCharId, 160, i);
            }
        } else {
            for (int i = 0, len = num; i < len; i++) {
                urls[i] = CommPicUrlUtil.getAdapterPicUrl(productCharId, 160, i);
            }
        }
    }

    public interface IGalleryImageClickListener {
        void imageClick(int position);
    }

    private IGalleryImageClickListener mImageClickListener;

    public void setImageClickListener(IGalleryImageClickListener imageClickListener) {
        mImageClickListener = imageClickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new view is created only when no view is cached for position, and it is stored at
        // index position, so pages may be first requested in any order.
        if (position >= views.size() || views.get(position) == null) {
            ImageView imageView = new ImageView(mContext);
            final String url = urls[position];
            imageView.setLayoutParams(largeLp);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so one set after the page was created is
                    // still called; the position reported is the one captured when the view was
                    // made.
                    if (mImageClickListener != null) {
                        mImageClickListener.imageClick(position);
                    }
                }
            });
            DalvotiaBitmapHelper.showImage(imageView, url);
            // For example, with an empty cache and position 2, three nulls fill indices 0 to 2,
            // and then index 2 is replaced.
            while (views.size() <= position) {
                views.add(null);
            }
            views.set(position, imageView);
        }
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the view but keeps it in the cache for the next instantiateItem at this
        // position.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // Zero until setData has run.
        return urls == null ? 0 : urls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == o;
    }


}
