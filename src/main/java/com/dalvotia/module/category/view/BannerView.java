/*
 * Shows one category banner image in a list item and reports taps to the hosting context.
 * renderView stores the banner as the view's tag, starts the image load with mBannerImageCallBack
 * and registers the view as its own click listener. onClick reads the tag back and passes it to
 * onActView, but only when the context implements MMSCategoryHandleListener. A loaded image is
 * sized to three quarters of the window width, and its height follows the bitmap's aspect ratio.
 */
package com.dalvotia.module.category.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.common.util.ScreenUtils;
import com.dalvotia.commonmodule.model.category.CategoryBanner;
import com.dalvotia.module.category.listener.MMSCategoryHandleListener;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 分类banner
 */
@EViewGroup(R.layout.listitem_category_banner)
public class BannerView extends RelativeLayout implements View.OnClickListener {
    @ViewById(R.id.layout_banner_root)
    protected RelativeLayout mBannerLayout;
    @ViewById(R.id.imageview_banner)
    protected ImageView mBannerIV;

    private BitmapLoadCallBack<ImageView> mBannerImageCallBack = new BitmapLoadCallBack<ImageView>() {

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                BitmapDisplayConfig config, BitmapLoadFrom from) {
            container.setImageBitmap(bitmap);
            // 宽度取屏幕的3/4，高度按图片比例缩放
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            // Height over width: a 600x200 bitmap gives 0.333, so on a 1080-pixel-wide window the
            // width becomes 810 and the height 270.
            float rate = (float)bitmap.getHeight() / bitmap.getWidth();
            lp.width = ScreenUtils.getWindowWidth(BannerView.this.getContext()) * 3 / 4;
            lp.height = (int)(lp.width * rate);
            container.setLayoutParams(lp);
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            // On failure the loader's drawable is shown and the layout size is left as it was.
            container.setImageDrawable(drawable);
        }
    };

    public BannerView(Context context) {
        super(context);
    }

    /**
     * 渲染视图
     */
    public void renderView(CategoryBanner categoryBanner) {
        setTag(categoryBanner);
        DalvotiaBitmapHelper.showImage(mBannerIV, categoryBanner.getImage(), mBannerImageCallBack);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the banner from the latest renderView call, so a view that is rendered
        // again reports its current banner.
        CategoryBanner banner = (CategoryBanner)this.getTag();
        if (getContext() instanceof MMSCategoryHandleListener) {
            ((MMSCategoryHandleListener)getContext()).onActView(banner);
        }
    }
}
