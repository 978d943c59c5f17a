package com.dalvotia.app.ui.imgselector;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dalvotia.app.utils.DensityUtil;
import com.dalvotia.app.widgets.JdDraweeView;

/**
 * 图片加载类
 * Description: 用于加载并显示图片
 */
public class ImageLoaderImp implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, JdDraweeView jdDraweeView) {
        jdDraweeView.setImageURI("file://" + path);
    }

    @Override
    public void displayResizeImage(Context context, String path, JdDraweeView jdDraweeView, int resizeWidth, int resizeHeight) {
        // ResizeOptions lets Fresco decode a large photo downsampled toward these pixel sizes, so
        // less memory is used.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + path))
                .setResizeOptions(new ResizeOptions(DensityUtil.dip2px((float) resizeWidth), DensityUtil.dip2px((float) resizeHeight)))
                .build();
        // Passing the old controller lets Fresco reuse it when a view is rebound, for example in a
        // scrolling list.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(jdDraweeView.getController())
                .setImageRequest(request).build();
        jdDraweeView.setController(controller);
    }

    @Override
    public void displayResizeImageFromNet(Context context, String path, JdDraweeView jdDraweeView, int resizeWidth, int resizeHeight) {
        // No prefix is added here, so the path must already carry its scheme, such as https.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path))
                .setResizeOptions(new ResizeOptions(DensityUtil.dip2px((float) resizeWidth), DensityUtil.dip2px((float) resizeHeight)))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(jdDraweeView.getController())
                .setImageRequest(request).build();
        jdDraweeView.setController(controller);
    }
}
