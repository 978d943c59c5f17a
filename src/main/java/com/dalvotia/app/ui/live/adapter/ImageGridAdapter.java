/*
 * Feeds a grid view with at most four image URIs, each drawn by a SimpleDraweeView in an inflated
 * item layout. setImages copies up to the first four entries of the caller's list into the
 * adapter's own list. The count, item lookups and bound images all come from that copy. getView
 * reuses recycled rows through a holder kept in each row's tag.
 */
package com.dalvotia.app.ui.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvotia.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * Only its contents are replaced, never the reference, so later changes to the caller's list
     * are not seen here.
     */
    private List<String> images = new ArrayList<String>();

    private Context context;

    public ImageGridAdapter(Context context, List<String> images) {
        this.context = context;
        setImages(images);
    }

    /**
     * Null input keeps the current images. A list of six keeps only indices 0 to 3. No
     * notifyDataSetChanged call is made here, so a grid already showing this adapter will not
     * refresh by itself.
     */
    public final void setImages(List<String> images) {
        if (images != null) {
            List<String> aimImages = images;
            if (images.size() > 4) {
                aimImages = images.subList(0, 4);
            }

            this.images.clear();
            this.images.addAll(aimImages);
        }
    }

    @Override
    public final int getCount() {
        return images.size();
    }

    @Override
    public final Object getItem(int i) {
        // An out-of-range index returns an empty string instead of throwing; with three images,
        // index 3 or -1 gives "".
        return i >= 0 && i <= images.size() - 1 ? images.get(i) : "";
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;
        // A view is inflated and its holder built only when there is no recycled view; otherwise
        // the holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_video_live_room_grid_view, null);
            holder = new ImageViewHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.leplayer_grid_view_item);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        String image = images.get(position);
        holder.image.setImageURI(image);
        return convertView;
    }

    private class ImageViewHolder {
        public SimpleDraweeView image;
    }
}
