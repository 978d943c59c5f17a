/*
 * Lets the user pick gallery photos up to a limit, or take a new one with the camera, and returns
 * the chosen file paths. initView reads the limit and any preselected paths from the launching
 * intent. getImage then queries the media store on a background thread and hands the list to the
 * adapter on the main thread. The grid's first cell opens the camera, and every other cell shows
 * the photo at its position minus one. selectedPaths, CustomGallery.isSeleted and the button label
 * are kept in step on each toggle.
 */
package com.dalvotia.module.evaluate.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.common.util.DalvotiaPreference;
import com.dalvotia.common.util.ImageUtils;
import com.dalvotia.common.util.ToastUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 从手机中选择多张图片用的Activity
 */
@EActivity(R.layout.activity_multiple_photo_pick)
public class MultiplePhotoPickActivity extends DalvotiaActivity {
    @ViewById(R.id.multiple_gridView)
    protected GridView gridView;
    @ViewById(R.id.multiple_confirm)
    protected Button confirmButton;

    /**
     * Chosen paths in the order they were picked. Confirm returns this list, and gallery loading
     * checks it to mark items as selected.
     */
    private ArrayList<String> selectedPaths;

    /**
     * Gallery items, newest first. After loading, this is the same list object the adapter shows.
     */
    private ArrayList<CustomGallery> imageSources;

    private MultiplePhotoAdapter adapter;

    /**
     * Display settings shared by all photo cells. The maximum bitmap size is fixed only once, from
     * the first photo cell.
     */
    private BitmapDisplayConfig bitmapDisplayConfig;

    private boolean isSetMaxSize;

    /**
     * Created on the main thread in initView; getImage posts its result through it.
     */
    private Handler handler;

    /**
     * Request code for the camera capture, checked in onActivityResult.
     */
    public static final int CAMERA_WITH_DATA = 3023;// 照相

    /**
     * Holds the capture directory first, then the full file path once cameraMethod appends the
     * file name.
     */
    private String strImgPath;
    private long imageInsertTime;// 用来记录图片插入的时间

    protected int maxSelectCount = 10;// 默认最多提交10张照片

    // 请求参数键值
    public static final String REQUEST_INTENT_SELECTED_IMAGE = "selected_list";
    public static final String REQUEST_INTENT_MAX_SELECT_COUNT = "max_count";

    // 返回结果键值
    public static final int RESULT_CODE_CONFIRM = 20010;// 结果代码 - 确定提交
    public static final String RESULT_INTENT_IMAGE_LIST = "image_list";// 图片列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen may be recreated while the camera is open; the capture's path comes back
        // with the saved state.
        if (savedInstanceState != null) {
            strImgPath = savedInstanceState.getString("strImgPath");
            imageInsertTime = savedInstanceState.getLong("imageInsertTime");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys that onCreate reads back.
        outState.putString("strImgPath", strImgPath);
        outState.putLong("imageInsertTime", imageInsertTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled captures are ignored. The file path set in
        // cameraMethod is used, not the returned intent.
        if (requestCode == CAMERA_WITH_DATA && resultCode == RESULT_OK) {
            // saveMediaEntry receives the capture path and the time both as text and as a number;
            // the path it returns is the one selected and shown.
            String path = ImageUtils.saveMediaEntry(this, strImgPath,
                Long.toString(imageInsertTime), imageInsertTime);
            CustomGallery customGallery = new CustomGallery();
            customGallery.isSeleted = true;
            customGallery.sdcardPath = path;
            // Added before any reload, so getGalleryPhotos marks the new photo as selected.
            selectedPaths.add(path);
            if (imageSources == null) {
                // The gallery is still loading, so load it again; the new photo shows as selected.
                getImage();
            } else {
                // Index 0 of the shared list is grid position 1, right after the camera cell.
                imageSources.add(0, customGallery);
            }

            // For example, 3 chosen with a limit of 10 shows 完成(3/10).
            confirmButton.setText("完成(" + selectedPaths.size() + "/" + maxSelectCount + ")");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the camera app with a time-named JPEG under DCIM/Camera on external storage as its
     * output; onActivityResult picks the photo up through CAMERA_WITH_DATA.
     */
    private void cameraMethod() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 判断系统中是否有处理该 Intent 的 Activity
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtils.show(this, "未找到拍照应用");
            return;
        }

        // 照片保存目录，文件名取当前时间
        strImgPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/";
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The formatted time is a 14-digit number (year, month, day, hour, minute, second). It
        // serves as the file name and is also kept for onActivityResult.
        imageInsertTime = Long.parseLong(sdf.format(new Date()));

        String fileName = imageInsertTime + ".jpg";
        // 文件对象
        File out = new File(strImgPath);
        // 如果目录不存在
        if (!out.exists()) {
            // mkdirs also creates any missing parent folders.
            out.mkdirs();
        }
        File f = new File(strImgPath, fileName);
        // From here on, strImgPath is the file path that onSaveInstanceState keeps and
        // onActivityResult uses.
        strImgPath += fileName;
        // 获取uri
        Uri u = Uri.fromFile(f);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // The camera writes the full-size image to this file URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    @AfterViews
    protected void initView() {
        // @AfterViews runs on the main thread, so this Handler posts to the main thread.
        handler = new Handler();
        adapter = new MultiplePhotoAdapter(this);

        // 获取最大图片选择数量
        maxSelectCount = mGetIntent.getIntExtra(REQUEST_INTENT_MAX_SELECT_COUNT, 10);

        bitmapDisplayConfig = new BitmapDisplayConfig();
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory each thumbnail
        // takes.
        bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        bitmapDisplayConfig.setLoadingDrawable(getResources().getDrawable(
            R.drawable.i_global_image_default));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第一个位置的相机照片
                if (position == 0) {
                    // The camera is blocked at the limit because the new photo would be added as
                    // selected.
                    if (selectedPaths.size() >= maxSelectCount) {
                        ToastUtils.show(MultiplePhotoPickActivity.this, "您本次最多选择"
                            + maxSelectCount + "张");
                    } else {
                        DalvotiaPreference.getInstance().setBarcodeAccess(1); 
                        cameraMethod();
                    }
                    return;
                } else {
                    // Photo positions exist only after loading, since until then the adapter
                    // counts just the camera cell.
                    CustomGallery image = imageSources.get(position - 1);

                    // At the limit only unselecting is allowed. With 10 of 10 chosen, tapping a
                    // selected photo still removes it, while tapping an unselected one shows the
                    // toast.
                    if (selectedPaths.size() >= maxSelectCount && !image.isSeleted) {
                        ToastUtils.show(MultiplePhotoPickActivity.this, "您本次最多选择"
                            + maxSelectCount + "张");
                        return;
                    }

                    // The tapped cell is updated through its ViewHolder rather than by redrawing
                    // the whole grid.
                    MultiplePhotoAdapter.ViewHolder viewHolder = (MultiplePhotoAdapter.ViewHolder)view.getTag();
                    if (image.isSeleted) {
                        // Removes only the first path that equals this photo's path.
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            if (selectedPaths.get(i).equals(image.sdcardPath)) {
                                selectedPaths.remove(i);
                                break;
                            }
                        }

                        viewHolder.selectImage.setImageResource(R.drawable.commoditylist_choicebox_nor);
                        image.isSeleted = false;
                    } else {
                        selectedPaths.add(image.sdcardPath);
                        image.isSeleted = true;
                        viewHolder.selectImage.setImageResource(R.drawable.commoditylist_choicebox_pre);
                    }

                    confirmButton.setText("完成(" + selectedPaths.size() + "/" + maxSelectCount + ")");
                }
            }
        });

        gridView.setAdapter(adapter);

        // A missing extra gives an empty list. This has to be set before getImage, whose query
        // marks the items found here.
        selectedPaths = mGetIntent.getStringArrayListExtra(REQUEST_INTENT_SELECTED_IMAGE);
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<String>();
        }

        confirmButton.setText("完成(" + selectedPaths.size() + "/" + maxSelectCount + ")");
        // Image loading pauses while the grid is flung but continues during a normal scroll.
        gridView.setOnScrollListener(new PauseOnScrollListener(DalvotiaBitmapHelper
            .getBitmapUtils(this), false, true));

        getImage();
    }

    @Click({ R.id.multiple_cancel, R.id.multiple_confirm })
    protected void viewClick(View view) {
        switch (view.getId()) {
        case R.id.multiple_cancel:
            // Leaves without calling setResult.
            processBack();
            break;
        case R.id.multiple_confirm:
            Intent data = new Intent();
            data.putStringArrayListExtra(RESULT_INTENT_IMAGE_LIST, selectedPaths);
            // RESULT_CODE_CONFIRM is a custom code, so the caller has to check for it rather than
            // RESULT_OK.
            setResult(RESULT_CODE_CONFIRM, data);
            processBack();
            break;
        }
    }

    /**
     * Retrieving the gallery images
     */
    private void getImage() {
        new Thread() {
            @Override
            public void run() {
                // The media query runs on this thread; the handler was created on the main
                // thread, so the result is handed to the adapter there.
                final ArrayList<CustomGallery> photos = getGalleryPhotos();
                handler.post(new Runnable() {
                    public void run() {
                        // The gallery images
                        imageSources = photos;
                        // addAll keeps this exact list, so onActivityResult can insert into
                        // imageSources directly and then notify the adapter.
                        adapter.addAll(imageSources);
                    }
                });
            };
        }.start();
    }

    // Return Gallery Image Url List
    private ArrayList<CustomGallery> getGalleryPhotos() {
        // The result is empty when the query gives no cursor or no rows. If an exception is
        // thrown, it holds whatever was read up to that point.
        ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();
        Cursor imagecursor = null;

        try {
            final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
            // Sorted by modification time in ascending order by default; the reverse below puts
            // the newest first.
            final String orderBy = MediaStore.Images.Media.DATE_MODIFIED;
            ContentResolver mContentResolver = getContentResolver();

            // Get all sdcard image
            imagecursor = mContentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);

            if (imagecursor != null && imagecursor.getCount() > 0) {
                while (imagecursor.moveToNext()) {
                    CustomGallery item = new CustomGallery();

                    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    item.sdcardPath = imagecursor.getString(dataColumnIndex);

                    // Reads selectedPaths from this background thread.
                    if (selectedPaths.contains(item.sdcardPath)) {
                        item.isSeleted = true;
                    }

                    galleryList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (imagecursor != null) {
                // Closed in finally, so the cursor is released on errors too.
                imagecursor.close();
            }
        }

        // show newest photo at beginning of the list
        Collections.reverse(galleryList);
        return galleryList;
    }

    /**
     * Its count is one more than its photo list, because cell 0 is the camera tile.
     */
    class MultiplePhotoAdapter extends BaseAdapter {

        private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
        private LayoutInflater inflater;
        private BitmapUtils bitmapUtils;

        public MultiplePhotoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            bitmapUtils = DalvotiaBitmapHelper.getBitmapUtils(context);
        }

        public void addAll(ArrayList<CustomGallery> files) {
            try {
                // Keeps the caller's list itself, not a copy.
                this.data = files;
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // For example, 3 photos give 4 cells: the camera tile plus positions 1 to 3.
            return data.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Stored as the cell's tag, so both getView and the item click handler can reach its two
         * images.
         */
        public class ViewHolder {
            public ImageView photoImage;
            public ImageView selectImage;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_multiple_photo_pick, null);
                holder = new ViewHolder();
                holder.photoImage = (ImageView)convertView.findViewById(R.id.item_image);
                holder.selectImage = (ImageView)convertView.findViewById(R.id.item_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // 第一张为拍照图片
            if (position == 0) {
                holder.photoImage.setImageResource(R.drawable.take_photo);
                // Photo cells make this visible again, because a recycled cell may have been the
                // camera cell.
                holder.selectImage.setVisibility(View.GONE);
            } else {
                holder.selectImage.setVisibility(View.VISIBLE);
                // Worked out once from the first photo cell with 150 by 150 passed in, then shared
                // by every cell through bitmapDisplayConfig.
                if (!isSetMaxSize) {
                    bitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.optimizeMaxSizeByView(
                        holder.photoImage, 150, 150));
                    isSetMaxSize = true;
                }

                bitmapUtils.display(holder.photoImage, "file://" + data.get(position - 1).sdcardPath, bitmapDisplayConfig);

                // Both checkbox states are set explicitly, so a recycled cell never keeps the
                // previous photo's mark.
                if (data.get(position - 1).isSeleted) {
                    holder.selectImage.setImageResource(R.drawable.commoditylist_choicebox_pre);
                } else {
                    holder.selectImage.setImageResource(R.drawable.commoditylist_choicebox_nor);
                }
            }

            return convertView;
        }
    }

    /**
     * Gallery entry. isSeleted stays equal to whether selectedPaths contains sdcardPath.
     */
    class CustomGallery {
        public String sdcardPath;
        public boolean isSeleted = false;
    }
}
