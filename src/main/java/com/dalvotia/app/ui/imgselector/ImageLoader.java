package com.dalvotia.app.ui.imgselector;

import android.content.Context;

import com.dalvotia.app.widgets.JdDraweeView;

import java.io.Serializable;

/**
 * 图片加载类
 * Description: 用于加载并显示图片
 */
public interface ImageLoader extends Serializable {
    /**
     * 加载本地图片
     *
     * @param context       上下文
     * @param path          图片的路径
     * @param jdDraweeView  显示的容器
     */
    void displayImage(Context context, String path, JdDraweeView jdDraweeView);

    /**
     * 加载指定尺寸的本地图片
     *
     * @param context       上下文
     * @param path          图片的路径
     * @param jdDraweeView  显示的容器
     * @param resizeWidth   指定的尺寸宽度（单位dp）
     * @param resizeHeight  指定的尺寸高度（单位dp）
     */
    void displayResizeImage(Context context, String path, JdDraweeView jdDraweeView, int resizeWidth, int resizeHeight);

    /**
     * 加载指定尺寸的网络图片
     *
     * @param context       上下文
     * @param path          图片的路径
     * @param jdDraweeView  显示的容器
     * @param resizeWidth   指定的尺寸宽度（单位dp）
     * @param resizeHeight  指定的尺寸高度（单位dp）
     */
    void displayResizeImageFromNet(Context context, String path, JdDraweeView jdDraweeView, int resizeWidth, int resizeHeight);
}
