/*
 * Screen for composing new feedback with a type, up to 200 characters of text, an optional phone
 * number and a row of image thumbnails. A text watcher keeps a length counter and the submit
 * button's enabled state in step with the content and trims overlong input. Selected images are
 * kept in the static list ImageSelectCache.selectedImages, which submit, the thumbnail click
 * handlers and removeImage read or change, and which onDestroy clears. On submit with images, they
 * are compressed, uploaded in one multipart request whose reply becomes a comma-joined string, and
 * that string is posted with the feedback; without images the feedback is posted directly.
 */
package com.dalvotia.app.ui.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.dalvotia.R;
import com.dalvotia.app.api.user.PicUploadResponse;
import com.dalvotia.app.api.user.UserFeedbackPost;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.ui.BaseToolbarActivity;
import com.dalvotia.app.ui.SingleFragmentActivity;
import com.dalvotia.app.ui.imgselector.ImageLoaderImp;
import com.dalvotia.app.ui.imgselector.ImgSelActivity;
import com.dalvotia.app.ui.imgselector.ImgSelConfig;
import com.dalvotia.app.ui.imgselector.bean.TImage;
import com.dalvotia.app.ui.imgselector.common.ImageSelectCache;
import com.dalvotia.app.ui.imgselector.compress.CompressConfig;
import com.dalvotia.app.ui.imgselector.compress.ImageCompressor;
import com.dalvotia.app.ui.imgselector.compress.listener.CompressListener;
import com.dalvotia.app.ui.imgselector.widget.ImgPreviewActivity;
import com.dalvotia.app.utils.DeviceInfo;
import com.dalvotia.app.utils.ImageFileUtil;
import com.dalvotia.app.utils.PhoneUtil;
import com.dalvotia.app.utils.ToastUtils;
import com.dalvotia.app.widgets.ImageViewWithMark;
import com.dalvotia.data.ContentApi;
import com.jd.andcomm.lifecycle.LoggerHolder;
import com.jd.andcomm.util.rx.RxSchedulers;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 添加新反馈的Activity
 */

public class NewFeedbackActivity extends BaseToolbarActivity {

    /**
     * Request code passed to ImgSelActivity and matched again in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 0;
    // 设置缩略图的大小
    private static final int THUMB_WIDTH = 54;
    /**
     * Width and height handed to displayResizeImage for each thumbnail; createImageItem sets the
     * same 54 by 54 size on every tile directly.
     */
    private static final int THUMB_HEIGHT = 54;
    LinearLayout picContainer;
    ContentApi feedbackApi;
    RadioGroup typeGroup;
    AppCompatButton submitButton;
    AppCompatEditText contentEdit;
    AppCompatTextView tipsText;
    AppCompatEditText phoneEdit;
    ImageLoaderImp imageLoader = new ImageLoaderImp();
    /**
     * Built once in initContent with multi-select and remembered selection, then reused each time
     * the add tile opens the picker.
     */
    private ImgSelConfig selectConfig = null;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_new_feedback;
    }

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        feedbackApi = getAppComponent().getDataManager();
        typeGroup = (RadioGroup) findContentViewById(R.id.feedback_type_group);
        picContainer = (LinearLayout) findContentViewById(R.id.new_feedback_pic_container);
        submitButton = (AppCompatButton) findContentViewById(R.id.new_feedback_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
        // Starts disabled and grey; the text watcher enables it and turns it red once there is
        // text, and disables it again when the field is emptied.
        submitButton.setEnabled(false); // 默认是禁用的
        submitButton.setBackgroundColor(Color.parseColor("#BFBFBF"));
        contentEdit = (AppCompatEditText) findContentViewById(R.id.new_feedback_et);
        contentEdit.addTextChangedListener(
                new TextWatcher() {
                    // Holds the text reported by the latest onTextChanged call and is read in
                    // afterTextChanged to decide whether the limit was exceeded.
                    private CharSequence previousText;
                    private int selectionStart;

                    /**
                     * 记录光标结束的位置
                     */
                    private int selectionEnd;
                    /**
                     * 最大可编辑数
                     */
                        int maxLength = 200;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        previousText = s;
                    }

                    @Override
                         public void afterTextChanged(Editable s) {
                        int len = maxLength - s.length(); // 记录剩余的字数
                                // Counter shows current length over the limit, for example 37/200.
                                // tipsText is looked up just after this watcher is attached,
                                // before any edit can fire it.
                                tipsText.setText(s.length() + "/" + maxLength);
                        // The isEnabled checks make the colour and state change only on the switch
                        // between empty and non-empty, not on every keystroke.
                        if (s.length() > 0) {
                            if (!submitButton.isEnabled()) {
                                submitButton.setEnabled(true);
                                submitButton.setBackgroundColor(Color.parseColor("#F15353"));
                            }
                        } else {
                            if (submitButton.isEnabled()) {
                                submitButton.setEnabled(false);
                                submitButton.setBackgroundColor(Color.parseColor("#BFBFBF"));
                            }
                        }

                        // 解决输入字数可以超过200个字

                        selectionStart = contentEdit.getSelectionStart();
                                selectionEnd = contentEdit.getSelectionEnd();

                            // Trims the overflow just before the cursor. Example: 200 characters
                            // with the cursor at 150, then pasting 10 characters gives length 210
                            // and cursor 160; excess is 10, deleteStart is max(0, 160 - 10) = 150,
                            // so characters 150 to 160 are removed and the cursor goes back to
                            // 150. Math.max keeps the start from going negative.
                            if (previousText.length() > maxLength) { // 当当前的字符数已经大于maxLength的时候
                                    int excess = s.length() - maxLength;
                                    int deleteStart = Math.max(0, selectionStart - excess);
                                    s.delete(deleteStart, deleteStart + excess); // 剪切掉大于maxLength字符的字符串
                                    int tempSelection = deleteStart;
                                    contentEdit.setText(s);
                                    contentEdit.setSelection(tempSelection);
                            } else if (previousText.length() == maxLength){
                                tipsText.setTextColor(Color.parseColor("#F15353"));
                            } else {
                                tipsText.setTextColor(Color.parseColor("#848689"));
                            }
                    }
                    }
        );
        tipsText = (AppCompatTextView) findContentViewById(R.id.new_feedback_et_tips);
        phoneEdit = (AppCompatEditText) findContentViewById(R.id.new_feedback_post_phone);
        setupMenu();
        selectConfig = new ImgSelConfig.Builder(this, imageLoader).multiSelect(true).rememberSelected(true).build();
        // Passing null empties the row and leaves a single add tile.
        showImages(null);
    }

    private void submitFeedback() {
        // Stays -1 when no radio button is checked, and that -1 is then sent as the type.
        int feedbackType = -1;
        switch (typeGroup.getCheckedRadioButtonId()) {
            case R.id.feedback_type_group_gn:
                feedbackType = 1;
                break;
            case R.id.feedback_type_group_error:
                feedbackType = 2;
                break;
            case R.id.feedback_type_group_content:
                feedbackType = 3;
                break;
            case R.id.feedback_type_group_other:
                feedbackType = 4;
                break;
            default:
                break;
        }
        final String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showCharSequenceToast(NewFeedbackActivity.this, "");
            return;
        }
        final String phone = phoneEdit.getText().toString().trim();
        // An empty phone is accepted; a non-empty one must pass PhoneUtil.isValidPhone.
        if (!PhoneUtil.isValidPhone(phone) && !TextUtils.isEmpty(phone)) {
            ToastUtils.showCharSequenceToast(NewFeedbackActivity.this, "请输入正确的手机号");
            return;
        }
        // The dialog is dismissed in each success and error handler below, so every outcome closes
        // it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("");
        dialog.show();
        Subscription subscription;
        // Image branch: compress, then upload, then post, chained with flatMap so each step starts
        // only after the previous one emits, and an error at any step goes straight to the one
        // error handler.
        if (ImageSelectCache.selectedImages != null && ImageSelectCache.selectedImages.size() > 0) {
            // Copied into a final local because feedbackType is reassigned in the switch and the
            // anonymous Func1 can only capture final variables.
            final int tempFeedbackType = feedbackType;
            subscription = compressImages(ImageSelectCache.selectedImages).flatMap(new Func1<List<String>, Observable<String>>() {
                @Override
                public Observable<String> call(List<String> strings) {
                    return uploadImages(strings);
                }
            }).flatMap(new Func1<String, Observable<UserFeedbackPost>>() {
                @Override
                public Observable<UserFeedbackPost> call(String s) {
                    return feedbackApi.postFeedback(tempFeedbackType, content, s, phone, LoginHelper.getLoginSdk().getPin(), com.dalvotia.app.utils.DeviceInfo.getBrand(),
                            "android" + DeviceInfo.getOsVersion(), com.dalvotia.app.update.DeviceInfo.getVersionName(NewFeedbackActivity.this), com.dalvotia.app.utils.DeviceInfo.getNetworkTypeName(NewFeedbackActivity.this),
                            LoginHelper.getLoginSdk().getA2());
                }
            }).subscribe(new Action1<UserFeedbackPost>() {
                @Override
                public void call(UserFeedbackPost userFeedbackPost) {
                    LoggerHolder.getLogger().error("post反馈返回成功了:");
                    ToastUtils.showCharSequenceToast(NewFeedbackActivity.this, "");
                    dialog.dismiss(); // 把对话框先取消了
                    // A successful post closes the screen through onBackPressed after the dialog
                    // is dismissed.
                    onBackPressed();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    LoggerHolder.getLogger().error(throwable.getMessage() + "");
                    ToastUtils.showCharSequenceToast(NewFeedbackActivity.this, "");
                    dialog.dismiss();
                }
            });
        } else {
            // Without images the post is sent at once, with the same login and device fields as
            // the image branch.
            subscription = feedbackApi.postFeedback(feedbackType, content, "", phone, LoginHelper.getLoginSdk().getPin(), com.dalvotia.app.utils.DeviceInfo.getBrand(),
                    "android" + DeviceInfo.getOsVersion(), com.dalvotia.app.update.DeviceInfo.getVersionName(this), com.dalvotia.app.utils.DeviceInfo.getNetworkTypeName(this),
                    LoginHelper.getLoginSdk().getA2()).subscribe(new Action1<UserFeedbackPost>() {
                @Override
                public void call(UserFeedbackPost userFeedbackPost) {
                    LoggerHolder.getLogger().error("post反馈返回成功了:");
                    ToastUtils.showCharSequenceToast(NewFeedbackActivity.this, "");
                    dialog.dismiss(); // 把对话框先取消了
                    onBackPressed();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // The full stack trace is captured here, while the image branch logs only the
                    // throwable's message.
                    StringWriter writer = new StringWriter();
                    throwable.printStackTrace(new PrintWriter(writer));
                    ToastUtils.showCharSequenceToast(NewFeedbackActivity.this, "");
                    LoggerHolder.getLogger().error(writer.toString() + "");
                    dialog.dismiss();
                }
            });
        }
        // Registered with the base class whichever branch created it.
        addSubscription(subscription);
    }

    /**
     * 上传多个图片，返回以逗号连接的结果
     */
    private Observable<String> uploadImages(List<String> paths) {
        // Every path becomes one form part named image, carrying the file's own name as its
        // filename, and all parts go out in a single upload call.
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            File file = ImageFileUtil.getFileFromUri(this, Uri.parse("file://" + paths.get(i)));
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
            //这里得到的是文件名
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", file.getName(), fileBody);
            parts.add(filePart);
        }

        return getAppComponent().getMyjdService().upload(parts)
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {
                        // Keeps its initial value if reading the body throws an IOException, and
                        // that value is still emitted to the next step.
                        String currentStr = "";
                        try {
                            String str = responseBody.string();
                            PicUploadResponse picUploadResponse = new Gson().fromJson(str, PicUploadResponse.class);
                            StringBuilder resUrls = new StringBuilder();
                            for (PicUploadResponse.Imgupload pic : picUploadResponse.data) {
                                // Each returned entry's msg is followed by a comma, and the
                                // substring below drops the final comma, so entries a and b give
                                // a,b.
                                resUrls.append("" + pic.msg + ",");
                            }
                            currentStr = resUrls.substring(0, resUrls.length() - 1);
                        } catch (IOException e) {
                        }
                        return currentStr;
                    }
                })
                .compose(RxSchedulers.ioToMainThread());
    }



    /**
     * 压缩多个图片，并返回图片的路径
     */
    private Observable<List<String>> compressImages(final List<String> paths) {

        // Wraps the callback-based ImageCompressor in an Observable, so nothing is compressed
        // until subscription; the list of compressed paths is emitted once and completed, or the
        // failure text is sent as an error.
        Observable<List<String>> mObservable = Observable.create(new Observable.OnSubscribe<List<String>>() {

            @Override
            public void call(final Subscriber<? super List<String>> subscriber) {
                //图片压缩配置文件
                CompressConfig compressConfig = CompressConfig.ofDefaultConfig();

                //需要压缩的图片
                ArrayList<TImage> images = new ArrayList<>();
                for (String path : paths) {
                    images.add(TImage.of(path, TImage.FromType.OTHER));
                }

                ImageCompressor.compress(NewFeedbackActivity.this,  compressConfig, images,
                        new CompressListener() {
                            @Override
                            public void onSuccess(final ArrayList<TImage> images) {
                                List<String> list = new ArrayList<String>();
                                for (TImage image : images){
                                    // The emitted paths follow the order of the image list the
                                    // compressor hands back.
                                    list.add(image.getCompressPath());
                                }
                                // Each emit checks isUnsubscribed first, so nothing reaches a
                                // subscriber whose subscription has already been cancelled.
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(list);
                                }
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onCompleted();
                                }
                                LoggerHolder.getLogger().error("压缩大图片测试: " + "成功: ");
                            }

                            @Override
                            public void onFailure(ArrayList<TImage> result, String error) {
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onError(new Throwable(error));
                                }
                                LoggerHolder.getLogger().error("压缩大图片失败:" + error);
                            }
                        }).start();

            }
        });
        return mObservable;
    }

    /**
     * Rebuilds the row from scratch: one marked thumbnail per path up to three, plus a trailing
     * add tile while there are fewer than three paths. For example, 2 paths give 2 thumbnails and
     * 1 add tile, and 5 paths give 3 thumbnails and no add tile.
     */
    private void showImages(List<String> paths) {
        picContainer.removeAllViews();
        int size = 0;
        if (paths == null) {
            size = 0;
        } else {
            size = paths.size();
        }
        for (int i = 0; i < Math.min(size, 3); ++i) {
            ImageViewWithMark imageLayout = createImageItem();
            imageLoader.displayResizeImage(this, paths.get(i), imageLayout.getImg(), THUMB_WIDTH, THUMB_HEIGHT);
            imageLayout.setMarkVisibale(true);
            picContainer.addView(imageLayout);
        }
        if (size < 3) {
            picContainer.addView(createImageItem());
        }
    }

    private ImageViewWithMark createImageItem() {
        final ImageViewWithMark item = new ImageViewWithMark(this);
        item.setImgSize(54, 54);
        item.setImgBackground(R.drawable.feedback_default);
        item.setMarkSrc(R.drawable.delete_mark);
        item.setOnImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提前设置上面的ImageSelectCache里面的index，用于获取
                ImageSelectCache.selectedIndex = NewFeedbackActivity.this.picContainer.indexOfChild(item);
                // 如果是点击的+号的话就去添加照片,否则就是去预览照片
                if (ImageSelectCache.selectedIndex > ImageSelectCache.selectedImages.size() - 1) {
                    // The index is read at click time from the tile's current position. A tile
                    // beyond the last cached image is the add tile: with 2 selected images, index
                    // 2 opens the picker, while index 0 or 1 opens the preview at that image.
                    ImgSelActivity.startActivity(NewFeedbackActivity.this,
                            selectConfig, REQUEST_PICK_IMAGE);
                } else {
                    //跳转到预览页面
                    ImgPreviewActivity.start(NewFeedbackActivity.this, ImageSelectCache.selectedImages, ImageSelectCache.selectedIndex);
                }
            }
        });
        item.setOnMarkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从缓存中删除图片，然后加载图片.
                int index = picContainer.indexOfChild(item);
                // The position is looked up when clicked, because earlier removals shift the tiles
                // that follow.
                removeImage(index);
            }
        });

        return item;
    }

    /**
     * 删除图片
     * @param index 列表的index
     */
    private void removeImage(int index) {
        // 从缓存中移除已选中的图片
        if (index < ImageSelectCache.selectedImages.size()) {
            // Only indices inside the cached list are removed from it, so an index past its end
            // leaves the cache unchanged.
            ImageSelectCache.selectedImages.remove(index);
        }

        // The last remaining tile is kept and its image cleared rather than removing the view
        // itself.
        if (picContainer.getChildCount() == 1) {  // 当当前的View只剩一个的时候不能remove，只能替换
            ((ImageViewWithMark) picContainer.getChildAt(index)).setImgSrcUri("");
        } else {
            picContainer.removeViewAt(index);
            // When the cache drops to 2 after a removal, a new add tile is appended; three
            // thumbnails with no add tile become two thumbnails plus one add tile.
            if (ImageSelectCache.selectedImages.size() == 2) {
                picContainer.addView(createImageItem());
            }
        }
    }

    private void setupMenu() {
        getToolbar().inflateMenu(R.menu.feedback_my);
    }

    /**
     * Public and taking a MenuItem, the signature Android requires for an onClick handler named in
     * menu XML; it opens MyFeedbackListFragment in a SingleFragmentActivity.
     */
    public void toMyFeedback(MenuItem item) {

        startActivity(SingleFragmentActivity.createIntent(this,R.string.my_feedback, MyFeedbackListFragment.class,null));

    }
    @Override
    protected boolean isBackNavigationEnabled() {
        return true;
    }
    @Override
    protected int getTitleResId() {
        return R.string.feedback_title;
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回携带的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returns data redraws the row from the result list; a
        // cancelled pick leaves the row as it was.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            showImages(pathList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection list is static and outlives this activity, so clearing it here makes the
        // next feedback screen start with no images.
        ImageSelectCache.selectedImages.clear();
    }
}
