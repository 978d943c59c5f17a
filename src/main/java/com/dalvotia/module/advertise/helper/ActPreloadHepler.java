/*
 * Pre-downloads start-screen ad pictures and caches them with their metadata in a local database
 * so they can be shown on a later start. getActsInBackground sends the stored set's md5 to the
 * server; the reply either rebuilds the set (resetAdvertise) or reuses the stored one
 * (loadAdvertise), and both run on a pool thread and end in downloadActPics. Each finished file is
 * cropped in place by specificBitmap, and once every item is marked done the old rows are replaced
 * by the new set, flagged for showing. The singleton's mAdvertiseEntity, mItemAdvertiseList and
 * mAllDoneDownload are shared by these threads, the download callbacks and getScreenActs, which
 * returns null while mAllDoneDownload is false.
 */
package com.dalvotia.module.advertise.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.common.util.FileUtils;
import com.dalvotia.app.utils.DalvotiaDownloadManager;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.ScreenUtils;
import com.dalvotia.commonmodule.enums.LogTag;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.dalvotia.commonmodule.util.ThreadPoolManager;
import com.dalvotia.module.advertise.entity.AdvertiseEntity;
import com.dalvotia.module.advertise.entity.ItemAdvertiseEntity;
import com.dalvotia.module.advertise.module.ActItemModel;
import com.dalvotia.module.advertise.module.ActModel;
import com.dalvotia.module.advertise.service.ScreenActService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 预下载开启屏以及本地缓存
 */
public class ActPreloadHepler {

    /**
     * Subfolder of the app cache directory that holds only the downloaded pictures; clearActPics
     * deletes the whole folder.
     */
    private final String mActPicsDirName = "actsFile";
    /**
     * The only advertise id used: it is the AdvertiseEntity row id and every item's parentId, so
     * the code keeps a single set.
     */
    private final int mAdvertiseId = 1;

    private static ActPreloadHepler mInstance;
    private DbUtils mDbUtils;
    /**
     * In-memory copies of the set, refreshed from the database by loadAdvertise and getScreenActs
     * and replaced by resetAdvertise and the save after downloading.
     */
    private AdvertiseEntity mAdvertiseEntity;
    private List<ItemAdvertiseEntity> mItemAdvertiseList;
    private String mActPicsDir;
    /**
     * Set false when any download starts and true after every picture is done and saved, or when
     * one fails; while false, getScreenActs returns null.
     */
    private boolean mAllDoneDownload = true;

    private ActPreloadHepler() {
        mDbUtils = DbUtils.create(DalvotiaApplication.context().getApplicationContext());
        mDbUtils.configAllowTransaction(true);
        mDbUtils.configDebug(true);
        // Pictures are saved as <cacheDir>/actsFile/<last URL segment>; downloadActPics and
        // getScreenActs build file paths by this same rule.
        mActPicsDir = DalvotiaApplication.context().getApplicationContext().getCacheDir().getAbsolutePath() + File.separator + mActPicsDirName;
    }

    /**
     * Synchronized so that calls from several threads still create just one instance.
     */
    public synchronized static ActPreloadHepler getInstance() {
        if (mInstance == null) {
            mInstance = new ActPreloadHepler();
        }
        return mInstance;
    }

    /**
     * 预下载
     */
    public void getActsInBackground() {
        Log.d(LogTag.ActScreen.toString(), "getActsInBackground，开始-->");
        try {
            mAdvertiseEntity = mDbUtils.findById(AdvertiseEntity.class, mAdvertiseId);
            // The stored md5 tells the server which set the device already has; an empty string is
            // sent when nothing is stored or the md5 is empty.
            String key = (mAdvertiseEntity != null && !TextUtils.isEmpty(mAdvertiseEntity.getKeyMd5())) ? mAdvertiseEntity
                    .getKeyMd5() : "";
            // The same callback is passed to both the service call and the request starter;
            // replies arrive in mActIServiceCallBack.
            NetRequestUtils.startRequest(ScreenActService.getInstance().getScreenAct(key, mActIServiceCallBack), mActIServiceCallBack);
        } catch (DbException e) {
            // A failed database read skips the request, so nothing is refreshed this round.
            Log.d(LogTag.ActScreen.toString(), e.getMessage());
        }
    }

    /**
     * 数据更新
     *
     * @param actModel
     */
    private void resetAdvertise(final ActModel actModel) {
        // Runs on a pool thread because it does database and file work.
        ThreadPoolManager.getInstance().executeCacheThreadPool(new Runnable() {
            @Override
            public void run() {
                // A null reply or empty list removes the stored set: item rows first, then the
                // parent row, then the picture folder, so getScreenActs later finds nothing.
                if (actModel == null || ListUtils.isEmpty(actModel.getActs())) {
                    try {
                        List<ItemAdvertiseEntity> storedItems = mDbUtils.findAll(Selector.from(ItemAdvertiseEntity.class).where("parentId", "=", mAdvertiseId));
                        if (storedItems != null) {
                            mDbUtils.delete(ItemAdvertiseEntity.class, WhereBuilder.b("parentId", "=", mAdvertiseId));
                        }
                        AdvertiseEntity storedAdvertise = mDbUtils.findById(AdvertiseEntity.class, mAdvertiseId);
                        if (storedAdvertise != null) {
                            mDbUtils.delete(AdvertiseEntity.class, WhereBuilder.b("id", "=", mAdvertiseId));
                        }
                    } catch (DbException e) {
                        Log.d(LogTag.ActScreen.toString(), e.getMessage());
                    }
                    clearActPics();
                    Log.d(LogTag.ActScreen.toString(), "resetAdvertise 数据空");
                } else {
                    // Cleared before the old pictures are deleted so getScreenActs stops returning
                    // items whose files are about to disappear.
                    mAllDoneDownload = false;
                    clearActPics();
                    // The new parent stays in memory only, with show false; it is written to the
                    // database only after every picture succeeds, and until then the old rows stay
                    // stored.
                    mAdvertiseEntity = new AdvertiseEntity();
                    mAdvertiseEntity.setId(mAdvertiseId);
                    mAdvertiseEntity.setCreateTimeStamp(System.currentTimeMillis());
                    mAdvertiseEntity.setCount(actModel.getActs().size());
                    mAdvertiseEntity.setKeyMd5(actModel.getMd5());
                    mAdvertiseEntity.setShow(false);
                    if (mItemAdvertiseList != null) {
                        mItemAdvertiseList.clear();
                    } else {
                        mItemAdvertiseList = new ArrayList<ItemAdvertiseEntity>();
                    }
                    for (int i = 0; i < actModel.getActs().size(); i++) {
                        ActItemModel item = actModel.getActs().get(i);
                        ItemAdvertiseEntity itemAdvertiseEntity = new ItemAdvertiseEntity();
                        // Item ids are list positions 0 to n-1, so a new set reuses the ids of the
                        // old rows, which are deleted before saving.
                        itemAdvertiseEntity.setId(i);
                        itemAdvertiseEntity.setCreateTimeStamp(System.currentTimeMillis());
                        itemAdvertiseEntity.setParentId(mAdvertiseId);
                        itemAdvertiseEntity.setEndTime(item.getEndTime());
                        itemAdvertiseEntity.setPic(item.getPic());
                        itemAdvertiseEntity.setSortID(item.getSortID());
                        itemAdvertiseEntity.setStandtime(item.getStandtime());
                        itemAdvertiseEntity.setDoneDownload(false);
                        mItemAdvertiseList.add(itemAdvertiseEntity);
                    }
                    Log.d(LogTag.ActScreen.toString(), "resetAdvertise mItemAdvertiseList下载图片=" + mItemAdvertiseList);
                    downloadActPics(mItemAdvertiseList);
                }
            }
        });
    }

    /**
     * Routes server replies: errorNo 0 means new data and 1 means unchanged, as the inline
     * comments say; any other value does nothing, and a failed request falls back to the stored
     * set.
     */
    private IServiceCallBack<ActModel> mActIServiceCallBack = new IServiceCallBack<ActModel>() {

        @Override
        public void onStart(int token) {
            Log.d(LogTag.ActScreen.toString(), "IServiceCallBack onStart");
        }

        @Override
        public void onSuccess(int serviceToken, ActModel result) {
            Log.d(LogTag.ActScreen.toString(), "IServiceCallBack onSuccess");
            if (result.getErrorNo() == 0) {  //数据更新
                resetAdvertise(result);
            } else if (result.getErrorNo() == 1) { //数据未更新
                loadAdvertise();
            }
        }

        @Override
        public void onFail(int serviceToken, ErrorMsg errorMsg) {
            Log.d(LogTag.ActScreen.toString(), "IServiceCallBack onFail");
            loadAdvertise();
        }

        @Override
        public void onCancel(int serviceToken) {

        }
    };

    /**
     * 数据未更新
     */
    private void loadAdvertise() {
        ThreadPoolManager.getInstance().executeCacheThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // mAdvertiseEntity is the value read in getActsInBackground, so when nothing
                    // was stored it is null and this path only logs.
                    mItemAdvertiseList = mDbUtils.findAll(Selector.from(ItemAdvertiseEntity.class).where("parentId", "=", mAdvertiseId));
                    Log.d(LogTag.ActScreen.toString(), "loadAdvertise mItemAdvertiseList=" + mItemAdvertiseList);
                    if (mAdvertiseEntity != null && !ListUtils.isEmpty(mItemAdvertiseList)) {
                        File picFile = new File(mActPicsDir);
                        // The stored set counts as ready only if the folder holds exactly as many
                        // files as there are items and every item is flagged done; e.g. 3 items
                        // with 2 files triggers a new download of all 3.
                        if (FileUtils.isFolderExist(mActPicsDir) && picFile.exists() && picFile.listFiles().length != 0 && picFile.listFiles().length == mItemAdvertiseList.size() && checkAllDownloadOk(mItemAdvertiseList)) {
                            Log.d(LogTag.ActScreen.toString(), "loadAdvertise 图片已下载");
                        } else {
                            Log.d(LogTag.ActScreen.toString(), "loadAdvertise 图片未下载->下载图片");
                            // Flags are reset so checkAllDownloadOk waits for this round's
                            // downloads before saving.
                            for (ItemAdvertiseEntity item : mItemAdvertiseList) {
                                item.setDoneDownload(false);
                            }
                            downloadActPics(mItemAdvertiseList);
                        }
                    } else {
                        Log.d(LogTag.ActScreen.toString(), "loadAdvertise 数据空");
                    }
                } catch (DbException e) {
                    Log.d(LogTag.ActScreen.toString(), e.getMessage());
                }
            }
        });
    }

    /**
     * 下载图片
     *
     * @param itemAdvertiseList
     */
    private void downloadActPics(final List<ItemAdvertiseEntity> itemAdvertiseList) {

        // A null or empty list starts nothing and leaves mAllDoneDownload unchanged.
        if (!ListUtils.isEmpty(itemAdvertiseList)) {
            DalvotiaDownloadManager downloadManager = new DalvotiaDownloadManager(DalvotiaApplication.context().getApplicationContext());
            downloadManager.setMaxDownloads(itemAdvertiseList.size());
            // One callback is shared by all downloads of the list; it matches each finished file
            // to its items by the URL's file name.
            RequestCallBack<File> fileRequestCallBack = new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                    // The file is cropped first; if cropping fails the item stays not done, so the
                    // set is not saved this round.
                    boolean ret = specificBitmap(fileResponseInfo.result.getAbsolutePath());
                    for (ItemAdvertiseEntity item : itemAdvertiseList) {
                        String picUrl = item.getPic();
                        // Matches when the saved path contains the URL's last segment, e.g. pic
                        // ".../img/b.jpg" matches a path containing "b.jpg"; every matching item
                        // is marked.
                        if (fileResponseInfo.result.getAbsolutePath().contains(picUrl.substring(picUrl.lastIndexOf("/") + 1)) && ret) {
                            item.setDoneDownload(true);
                            Log.d(LogTag.ActScreen.toString(), "downloadActPics 下载图片完成url=" + fileResponseInfo.result.getAbsolutePath());
                        }
                    }
                    // Only the callback that completes the last missing item reaches the save.
                    if (checkAllDownloadOk(itemAdvertiseList)) {
                        try {
                            // Old item and parent rows are deleted before the new set is inserted,
                            // so the tables hold one set for this id.
                            if (mDbUtils != null && itemAdvertiseList != null && mAdvertiseEntity != null) {
                                List<ItemAdvertiseEntity> storedItems = mDbUtils.findAll(Selector.from(ItemAdvertiseEntity.class).where("parentId", "=", mAdvertiseId));
                                if (storedItems != null) {
                                    mDbUtils.delete(ItemAdvertiseEntity.class, WhereBuilder.b("parentId", "=", mAdvertiseId));
                                }
                                AdvertiseEntity storedAdvertise = mDbUtils.findById(AdvertiseEntity.class, mAdvertiseId);
                                if (storedAdvertise != null) {
                                    mDbUtils.delete(AdvertiseEntity.class, WhereBuilder.b("id", "=", mAdvertiseId));
                                }

                                // Show is set true only here, and getScreenActs returns items only
                                // when it is true.
                                mAdvertiseEntity.setShow(true);
                                mDbUtils.saveBindingId(mAdvertiseEntity);
                                mDbUtils.saveAll(itemAdvertiseList);
                                // Re-read so the in-memory copies match the stored rows.
                                mAdvertiseEntity = mDbUtils.findById(AdvertiseEntity.class, mAdvertiseId);
                                mItemAdvertiseList = mDbUtils.findAll(Selector.from(ItemAdvertiseEntity.class).where("parentId", "=", mAdvertiseId));
                                // Set true only after the save, so getScreenActs reads the
                                // complete new set.
                                mAllDoneDownload = true;
                                Log.d(LogTag.ActScreen.toString(), "downloadActPics 存储完毕");
                            }
                        } catch (DbException e) {
                            Log.d(LogTag.ActScreen.toString(), e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The set stays unsaved; getScreenActs shows what is stored, as before the download.
                    mAllDoneDownload = true;
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onCancelled() {
                    super.onCancelled();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // Each download start clears the flag, so it also turns false on the
                    // loadAdvertise path.
                    mAllDoneDownload = false;
                }
            };
            for (ItemAdvertiseEntity item : itemAdvertiseList) {
                String picStr = item.getPic();
                String strTarget = mActPicsDir + File.separator + picStr.substring(picStr.lastIndexOf("/") + 1);
                try {
                    // A failure starting one download is logged and the loop goes on with the next
                    // item.
                    downloadManager.startDownload(item.getPic(), item.getPic(), strTarget, false, false, fileRequestCallBack);
                } catch (Exception ex) {
                    Log.d(LogTag.ActScreen.toString(), ex.getMessage());
                }
            }
        }
    }

    /**
     * 先压缩，再裁剪最终用户可见区域的图层bitmap，覆盖缓存图片
     *
     * @param filepath
     */
    private boolean specificBitmap(String filepath) {
        // Decodes the picture downsampled by its width ratio to the screen, cuts rows from top and
        // bottom so its aspect matches the screen, and overwrites the file as JPEG at quality 100;
        // returns true only if every step succeeds.
        Bitmap src = null, dst = null;
        FileOutputStream fos = null;
        Context context = DalvotiaApplication.context().getApplicationContext();
        try {
            /*计算inSampleSize适合图片的加载*/
            BitmapFactory.Options factory = new BitmapFactory.Options();
            // First pass reads only the size into outWidth and outHeight, without decoding pixels.
            factory.inJustDecodeBounds = true;
            src = BitmapFactory.decodeFile(filepath, factory);
            Log.d(LogTag.ActScreen.toString(), "getSpecificBitmap factoryw=" + factory.outWidth + " factoryh=" + factory.outHeight);
            // Ceiling of picture width over screen width, e.g. 2160 on a 1080 screen gives 2 and
            // 2200 gives 3.
            int wRatio = (int) Math.ceil((float) factory.outWidth / (float) ScreenUtils.getWindowWidth(context));   //此时只考虑宽度的缩放比
            int i = (int) Math.ceil((float) factory.outHeight / (float) ScreenUtils.getWindowHeight(context));  //此时只考虑高度的缩放比
            factory.inSampleSize = wRatio;   //inSampleSize表示缩小为原有的1/inSampleSize，提升加载速度，避免内存不足的情况
            Log.d(LogTag.ActScreen.toString(), "getSpecificBitmap 屏幕w=" + ScreenUtils.getWindowWidth(context) + " 屏幕h=" + ScreenUtils.getWindowHeight(context));
            Log.d(LogTag.ActScreen.toString(), "getSpecificBitmap inSampleSize=" + factory.inSampleSize);  //只考虑宽度缩放比时，高度必然也被缩放了
            factory.inJustDecodeBounds = false;

            // Second pass decodes pixels; outWidth and outHeight now hold the downsampled size
            // used below.
            src = BitmapFactory.decodeFile(filepath, factory);
            Log.d(LogTag.ActScreen.toString(), "getSpecificBitmap factoryw=" + factory.outWidth + " factoryh=" + factory.outHeight);
            // Example: decoded 1080x2400 on a 1080x1920 screen gives rate 1.0 and delta 480, so
            // 240 rows are cut at the top and bottom, leaving 1080x1920.
            float rate = (float) factory.outWidth / (float) ScreenUtils.getWindowWidth(context); //裁剪为用户可见区域
            int delta = factory.outHeight - (int) (ScreenUtils.getWindowHeight(context) * rate); //针对Bitmap的裁剪
            Log.d(LogTag.ActScreen.toString(), "getSpecificBitmap rate=" + rate + " delta=" + delta);
            // A picture shorter than the screen aspect gives a negative delta, making y negative,
            // so createBitmap throws and the method returns false.
            dst = Bitmap.createBitmap(src, 0, delta / 2, factory.outWidth, factory.outHeight - delta);               //x + width要小于等于Bitmap的宽度;y +height要小于等于Bitmap的高度
            Log.d(LogTag.ActScreen.toString(), "getSpecificBitmap dstw=" + dst.getWidth() + " dsth=" + dst.getHeight());

            // Overwrites the downloaded file so the cached picture is the cropped one.
            fos = new FileOutputStream(filepath);
            dst.compress(Bitmap.CompressFormat.JPEG, 100, fos); //fos不能设置为空，否则图片保存失败,该函数默认对Bitmap进行压缩
            fos.flush();

            return true;
        } catch (Exception e) {
            // Bitmaps are recycled only on this failure path.
            if (src != null) src.recycle();
            if (dst != null) dst.recycle();
            e.printStackTrace();
            Log.d(LogTag.ActScreen.toString(), "getSpecificBitmap Exception=" + e.getMessage());
        } finally {
            // The stream is closed on every path, success or failure.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Log.d(LogTag.ActScreen.toString(), "getSpecificBitmap close Exception=" + e.getMessage());
                }
            }
        }

        // Reached only after an exception was caught above.
        return false;
    }

    /**
     * 清空缓存下载的图片
     */
    private void clearActPics() {
        // Removes the picture folder with every file in it.
        FileUtils.deleteFile(mActPicsDir);
    }

    public void destroy() {
        // Closes the database handle the singleton shares across all its methods.
        mDbUtils.close();
    }

    /**
     * Returns null while mAllDoneDownload is false or a read fails, an empty list when the stored
     * set is not flagged show, and otherwise the stored items whose picture file exists and whose
     * EndTime is not yet past; it also refreshes the shared fields.
     */
    public List<ItemAdvertiseEntity> getScreenActs() {
        List<ItemAdvertiseEntity> itemAdvertiseList = null;
        if (mAllDoneDownload) {
            try {
                mAdvertiseEntity = mDbUtils.findById(AdvertiseEntity.class, mAdvertiseId);
                mItemAdvertiseList = mDbUtils.findAll(Selector.from(ItemAdvertiseEntity.class).where("parentId", "=", mAdvertiseId));
            } catch (DbException e) {
                return itemAdvertiseList;
            }
            if (mAdvertiseEntity != null && !ListUtils.isEmpty(mItemAdvertiseList)) {
                // Current time in seconds to compare with EndTime; an item whose EndTime equals
                // the current second is still returned.
                long stm = System.currentTimeMillis() / 1000;
                itemAdvertiseList = new ArrayList<ItemAdvertiseEntity>();
                if (!ListUtils.isEmpty(mItemAdvertiseList) && mAdvertiseEntity.isShow()) {//获取显示开启
                    for (ItemAdvertiseEntity item : mItemAdvertiseList) {
                        String picUrl = item.getPic();
                        String strTarget = mActPicsDir + File.separator + picUrl.substring(picUrl.lastIndexOf("/") + 1);
                        File picFile = new File(strTarget);
                        if (picFile.exists() && item.getEndTime() >= stm) {  //有效且图片存在
                            itemAdvertiseList.add(item);
                        }
                    }
                }
            }
        }
        return itemAdvertiseList;
    }

    /**
     * Returns true only if every item is flagged done; a null or empty list returns false, so an
     * empty set never counts as complete.
     */
    public boolean checkAllDownloadOk(List<ItemAdvertiseEntity> itemAdvertiseList) {
        if (!ListUtils.isEmpty(itemAdvertiseList)) {
            for (ItemAdvertiseEntity item : itemAdvertiseList) {
                if (!item.isDoneDownload()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
