/*
 * Shows one advertise banner: an optional title block above an image sized to the window width.
 * bind hides the title block when the title is empty and gives the image a placeholder height of
 * 44% of the window width. Once the bitmap loads, the height is reset to keep the bitmap's aspect
 * ratio.
 */
package com.dalvotia.module.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.common.util.ScreenUtils;
import com.dalvotia.common.util.StringUtils;
import com.dalvotia.module.home.model.AdvertiseModel;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_home_advertise)
public class AdvertiseItem extends LinearLayout {

    @ViewById(R.id.advertise_image)
    protected ImageView imageView;

    @ViewById(R.id.advertise_title)
    protected TextView advertise_title;

    @ViewById(R.id.advertise_sub_title)
    protected TextView advertise_sub_title;

    @ViewById(R.id.advertise_top)
    protected LinearLayout advertiseTop;

    /**
     * Kept for the window width lookup in bind.
     */
    private Context mContext;

    public AdvertiseItem(Context context) {
        super(context);
        mContext = context;
    }

    public void bind(AdvertiseModel model) {
        // Each branch sets visibility explicitly because a recycled item may still show the state
        // of a previous model.
        if (StringUtils.isEmpty(model.getTitle())) {
            advertiseTop.setVisibility(GONE);
        } else {
            advertiseTop.setVisibility(VISIBLE);
            advertise_title.setText(model.getTitle());
            if (StringUtils.isEmpty(model.getSubTitle())) {
                advertise_sub_title.setVisibility(GONE);
            } else {
                advertise_sub_title.setVisibility(VISIBLE);
                advertise_sub_title.setText(model.getSubTitle());
            }
        }

        // The same params object is changed here and again in the load callback, so the width set
        // below is the one the callback scales from.
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();

        float width = ScreenUtils.getWindowWidth(mContext);
        // Placeholder height before the image is known: a 1080-pixel window gives 1080 × 0.44 =
        // 475.2, cast to 475.
        float height = width*0.44F;

        params.width = (int) width;
        params.height = (int) height;
        imageView.setLayoutParams(params);

        DalvotiaBitmapHelper.showImage(imageView, model.getPicUrl(),
                new BitmapLoadCallBack<ImageView>() {

                    @Override
                    public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        // Height over width of the bitmap: a 1200×600 bitmap gives 0.5, so a 1080
                        // width becomes a 540 height.
                        float widthScale = (float) bitmap.getHeight()/bitmap.getWidth();
                        params.height = (int) (widthScale*params.width);
                        imageView.setLayoutParams(params);

                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                        imageView.setImageDrawable(drawable);

                    }
                });
    }
}
