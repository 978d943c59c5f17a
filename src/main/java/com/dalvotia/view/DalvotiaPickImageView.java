/*
 * Shows a grid of picked images: picked entries display a 150-pixel square thumbnail from an LRU
 * cache, and an unpicked entry at the end acts as an "add" button. Tapping the add entry opens the
 * multi-photo picker with the current paths, and tapping an image opens the big-image viewer. Both
 * are started on the hosting Activity with request code 200, and the host must pass the results to
 * pickImageResult. That method merges added or removed paths into the shared sources list, updates
 * the cache, restores the add entry and resizes the grid to show every row. The adapter reads the
 * same sources list and sets gridviewItemHeight on its first getView, which notifyDateChange then
 * uses for the grid height.
 */
package com.dalvotia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dalvotia.R;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.DalvotiaLruMemoryCache;
import com.dalvotia.common.util.ImageUtils;
import com.dalvotia.module.evaluate.activity.MultiplePhotoPickActivity;
import com.dalvotia.module.evaluate.activity.MultiplePhotoPickActivity_;
import com.dalvotia.module.evaluate.activity.OrderBigImageViewAcvitity;
import com.dalvotia.module.evaluate.activity.OrderBigImageViewAcvitity_;
import com.dalvotia.module.servicecenter.view.AutoHeightImageView;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DalvotiaPickImageView extends UiBase implements AdapterView.OnItemClickListener {

    private int maxImageCount;
    private GridView gridView;
    private PickImageAdapter adapter;
    private List<PickImageModel> sources;
    private DalvotiaLruMemoryCache<PickImageModel, Bitmap> lruMemoryCache;
    /**
     * Cast to Activity when a picker is launched, so this view must be created with an Activity
     * context or onItemClick throws ClassCastException.
     */
    private Context context;
    /**
     * Width and height of one square cell, zero until the adapter's first getView computes it;
     * notifyDateChange multiplies it by the row count.
     */
    private int gridviewItemHeight;

    public DalvotiaPickImageView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_pickimage);
        this.context = context;
    }

    @Override
    protected void onInit(Context aContext) {
        gridView = (GridView) this.findViewById(R.id.grid_pickImage);
        init(aContext);
    }

    private void init(Context aContext) {
        maxImageCount = 10;
        // The adapter is given this same list, so changes made here appear after
        // notifyDataSetChanged.
        sources = new ArrayList<DalvotiaPickImageView.PickImageModel>();
        // trailing "add" placeholder item
        PickImageModel model = new PickImageModel();
        model.isPicked = false;
        sources.add(model);
        adapter = new PickImageAdapter(aContext, sources);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Thumbnails are keyed by model instance; PickImageModel keeps Object's equals and
        // hashCode, so a lookup only matches the exact object that was put.
        lruMemoryCache = new DalvotiaLruMemoryCache<DalvotiaPickImageView.PickImageModel, Bitmap>(4 * 1024 * 1024);
    }

    /**
     * Counts every entry, including the add entry, and is applied only on the next confirm result;
     * the current list is not trimmed here.
     */
    public void setMaxImageCount(int imageCount) {
        this.maxImageCount = imageCount;
    }

    /**
     * Values of zero or less are ignored; the grid height is not recomputed until the next result
     * arrives.
     */
    public void setGridViewNumColumns(int columns) {
        if (columns > 0) {
            gridView.setNumColumns(columns);
        }
    }

    /**
     * Skips the add entry and returns file URIs for picked images in grid order.
     */
    public ArrayList<Uri> getPickedImageUris() {
        ArrayList<Uri> list = new ArrayList<Uri>();
        for (int i = 0; i < sources.size(); i++) {
            PickImageModel temp = sources.get(i);
            if (temp.isPicked) {
                list.add(Uri.fromFile(new File(sources.get(i).getImagePath())));
            }
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PickImageModel model = (PickImageModel) adapter.getItem(position);
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < sources.size(); i++) {
            PickImageModel temp = sources.get(i);
            if (temp.isPicked) {
                list.add(sources.get(i).getImagePath());
            }
        }
        // The add entry receives every picked path so the picker can preselect them. Because
        // picked entries always come before the add entry, an image's position is also its index
        // in the list sent to the viewer.
        if (!model.isPicked) {
            Bundle param = new Bundle();
            param.putStringArrayList("selected_list", list);
            ActivityUtils.startActivityForResult((Activity) context, MultiplePhotoPickActivity_.class, param, 200);
        } else {
            Bundle param = new Bundle();
            param.putInt("pic_index", position);
            param.putStringArrayList("imgurl_list", list);
            ActivityUtils.startActivityForResult((Activity) context, OrderBigImageViewAcvitity_.class, param, 200);
        }
    }

    private void notifyDateChange() {
        adapter.notifyDataSetChanged();
        int totalLine;
        // Ceiling division: with 5 items and 3 columns, 5 % 3 is 2, so totalLine is 1 + 1 = 2.
        if (adapter.getCount() % gridView.getNumColumns() == 0) {
            totalLine = adapter.getCount() / gridView.getNumColumns();
        } else {
            totalLine = adapter.getCount() / gridView.getNumColumns() + 1;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        int verticalSpacing = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            verticalSpacing = gridView.getVerticalSpacing();
        } else {
            // getVerticalSpacing() is unavailable before API 16, read the field directly
            try {
                Field field = gridView.getClass().getDeclaredField("mVerticalSpacing");
                field.setAccessible(true);
                // If the reflective read fails, verticalSpacing stays 0 and the height includes no
                // row gaps.
                verticalSpacing = field.getInt(gridView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // There is one gap between each pair of rows: for 2 rows of 174 with spacing 8, the height
        // is 348 + 8 = 356.
        params.height = gridviewItemHeight * totalLine + (totalLine - 1) * verticalSpacing;
        gridView.setLayoutParams(params);
    }

    public void pickImageResult(int resultCode, Intent data) {
        // The viewer returns the paths to drop. Each path removes the first entry with an equal
        // path, together with its thumbnail. Paths with no match are discarded, so the loop always
        // empties uriList.
        if (resultCode == OrderBigImageViewAcvitity.RESULT_CODE_LOAD_FAIL_OR_DEL && data != null) {
            ArrayList<String> uriList = data.getStringArrayListExtra("uri_list");
            while (uriList.size() > 0) {
                boolean isDelete = false;
                for (int i = 0; i < sources.size(); i++) {
                    if (uriList.get(0).equals(sources.get(i).getImagePath())) {
                        uriList.remove(0);
                        lruMemoryCache.remove(sources.get(i));
                        sources.remove(i);
                        isDelete = true;
                        break;
                    }
                }
                if (!isDelete) {
                    uriList.remove(0);
                }
            }

            // Adds a new add entry when the list is empty or ends with an image, for example after
            // deleting from a full grid that had no add entry.
            if (sources.size() > 0) {
                PickImageModel model = sources.get(sources.size() - 1);
                if (model.isPicked) {
                    PickImageModel temp = new PickImageModel();
                    temp.setPicked(false);
                    sources.add(temp);
                }
            } else {
                PickImageModel temp = new PickImageModel();
                temp.setPicked(false);
                sources.add(temp);
            }
            notifyDateChange();
        } else if (resultCode == MultiplePhotoPickActivity.RESULT_CODE_CONFIRM && data != null) {
            // Existing entries whose paths come back again are removed from this copy and kept in
            // sources. What remains in the copy is each deselected image plus the add entry, which
            // the later loop skips.
            ArrayList<PickImageModel> tempList = new ArrayList<DalvotiaPickImageView.PickImageModel>();
            tempList.addAll(sources);
            ArrayList<String> paths = data.getStringArrayListExtra("image_list");
            for (int i = 0; i < paths.size(); i++) {
                boolean isPicked = false;
                for (int j = 0; j < tempList.size(); j++) {
                    if (paths.get(i).equals(tempList.get(j).getImagePath())) {
                        tempList.remove(j);
                        isPicked = true;
                        break;
                    }
                }
                if (!isPicked) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(paths.get(i), options);
                    // The bounds-only pass decodes no pixels; it only fills in the dimensions from
                    // which the byte count is estimated.
                    int byteCounts = ImageUtils.getBitmapByteCounts(options);
                    int scale = 1;
                    if (byteCounts > 500 * 1024) {
                        // The division is integer division, done before the square root. At
                        // 4,000,000 bytes it is 4,000,000 / 512,000 = 7, sqrt 7 is about 2.65, and
                        // the ceiling gives 3. Any count between 500 KB and 1000 KB divides to 1
                        // and keeps scale 1.
                        scale = (int) Math.ceil(Math.sqrt(byteCounts / (500 * 1024)));
                    }
                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i), options);
                    if (bitmap != null) {
                        PickImageModel model = new PickImageModel();
                        model.setPicked(true);
                        model.setImagePath(paths.get(i));
                        Bitmap newBitmap = ImageUtils.centerSquareScaleBitmap(bitmap, 150);
                        lruMemoryCache.put(model, newBitmap);
                        // When the square scale returns the same object, that bitmap is the cached
                        // one and must not be recycled.
                        if (newBitmap != bitmap) {
                            bitmap.recycle();
                        }
                        // Inserts before the current last entry, which is the add entry when
                        // present, so new images follow the existing ones. This needs sources to
                        // be non-empty.
                        sources.add(sources.size() - 1, model);
                    }
                }
            }
            // images no longer selected are dropped
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).isPicked) {
                    lruMemoryCache.remove(tempList.get(i));
                    sources.remove(tempList.get(i));
                }
            }
            // While the list exceeds maxImageCount the last entry is dropped. With the
            // default 10, nine images plus the placeholder fit, and the tenth image
            // removes the placeholder, which returns once the grid is below the limit.
            while (sources.size() > maxImageCount) {
                sources.remove(sources.size() - 1);
            }
            // The add entry returns only when there is room under the limit and the last entry is
            // an image or the list is empty, so it is never duplicated.
            if (sources.size() < maxImageCount && (sources.isEmpty() || sources.get(sources.size() - 1).isPicked)) {
                PickImageModel temp = new PickImageModel();
                temp.setPicked(false);
                sources.add(temp);
            }
            notifyDateChange();
        }
    }

    class PickImageAdapter extends BaseAdapter {
        private List<PickImageModel> models;
        private LayoutInflater inflater;

        public PickImageAdapter(Context context, List<PickImageModel> models) {
            this.models = models;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder item;
            GridView mGridView = (GridView) parent;
            // Computed once, from the first parent seen, and used for both width and height so
            // cells are square.
            if (gridviewItemHeight <= 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    gridviewItemHeight = mGridView.getColumnWidth();
                } else {
                    // Before API 16 the spacing is estimated from list padding: width 720, 4
                    // columns and padding 8 give (720 - 24) / 4 = 174.
                    gridviewItemHeight = (mGridView.getWidth() - (mGridView.getNumColumns() - 1) * mGridView.getListPaddingLeft()) / mGridView.getNumColumns();
                }
            }
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pickimage, null);
                // Only newly inflated cells get the size; recycled cells keep the size set when
                // they were inflated.
                convertView.setLayoutParams(new AbsListView.LayoutParams(gridviewItemHeight, gridviewItemHeight));
                item = new ItemHolder();
                item.imageView = (AutoHeightImageView) convertView.findViewById(R.id.picImage);
                convertView.setTag(item);
            } else {
                item = (ItemHolder) convertView.getTag();
            }
            PickImageModel model = sources.get(position);
            if (model.isPicked) {
                // If the cache no longer holds this model's thumbnail, null is passed and the cell
                // shows no image.
                item.imageView.setImageBitmap(lruMemoryCache.get(model));
            } else {
                item.imageView.setImageResource(R.drawable.guide_add);
            }
            return convertView;
        }
    }


    /**
     * Holds the image view looked up once per inflated cell; it is stored as the view tag so
     * recycled cells skip findViewById.
     */
    static class ItemHolder {
        public AutoHeightImageView imageView;
    }

    /**
     * An entry with isPicked false is the add button and has no image path.
     */
    class PickImageModel implements Serializable {

        private String imagePath;
        private boolean isPicked;

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public boolean isPicked() {
            return isPicked;
        }

        public void setPicked(boolean isPicked) {
            this.isPicked = isPicked;
        }
    }

}
