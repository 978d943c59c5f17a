/*
 * Shows an image from a fixed file in the app's external cache directory, scaled to fill a box
 * with a 0.8 aspect ratio. Two panels pass that same file to WeChatShare.shareImage, and a close
 * button finishes the activity. The image's URI is evicted from Fresco's pipeline right after it
 * is set, so a later visit does not reuse a cached copy of a path whose file may have changed.
 */
package com.dalvotia.app.ui.discovery;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.dalvotia.R;
import com.dalvotia.app.ui.BaseSharableActivity;
import com.dalvotia.app.utils.WeChatShare;
import com.dalvotia.app.widgets.JdDraweeView;

public class LongQrcodePreviewActivity extends BaseSharableActivity{
    LinearLayout shareWxPanel;
    LinearLayout shareFriendPanel;
    JdDraweeView qrcodeImage;
    AppCompatImageView closeButton;
    private String sharePath;

    @Override
    public int getContentLayoutId(){
        return R.layout.activity_longqrcode_preview;
    }

    @Override
    protected int getTitleResId(){
        // 0 is passed as the title resource id.
        return 0;
    }

    @Override
    protected boolean isBackNavigationEnabled(){
        return true;
    }

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        // The path is fixed, so the image must already be written to this file before the screen
        // opens. The share panels send this same file.
        sharePath = getExternalCacheDir().getPath()+"/share_qrcode_image.png";
        shareWxPanel = (LinearLayout) findContentViewById(R.id.share_panel_wx);
        shareWxPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two panels differ only in the boolean passed to shareImage: false here, true
                // for the other panel.
                WeChatShare.shareImage(LongQrcodePreviewActivity.this, sharePath, false);
            }
        });
        shareFriendPanel = (LinearLayout)findContentViewById(R.id.share_panel_wx_friend);
        shareFriendPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatShare.shareImage(LongQrcodePreviewActivity.this, sharePath, true);
            }
        });

        closeButton = (AppCompatImageView) findContentViewById(R.id.longqrcode_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A file URI is built from the absolute path so Fresco loads the image from local storage.
        Uri uri = Uri.parse("file://"+sharePath);
        qrcodeImage = (JdDraweeView) findContentViewById(R.id.longqrcode_img);
        qrcodeImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        // Aspect ratio is width over height, so a 400-pixel-wide view is 500 pixels tall. FIT_XY
        // stretches the image to fill that box.
        qrcodeImage.setAspectRatio(0.8f);
        qrcodeImage.setImageURI(uri);
        // Eviction comes right after setImageURI, so the next load of this same URI reads the file
        // again instead of the cache.
        Fresco.getImagePipeline().evictFromCache(uri);
    }
}
