package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jd.kepler.nativelib.R;

/**
 * A title icon in two layers: the low layer (white icon on a round background) shows over the
 * top image and fades out as the high layer (dark icon) fades in while the page scrolls.
 */
public class CrossFadeIcon extends FrameLayout {

    private final ImageView lowLayer;
    private final ImageView highLayer;

    public CrossFadeIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        lowLayer = new ImageView(context);
        highLayer = new ImageView(context);
        addView(lowLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(highLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.cross_fade);
        lowLayer.setImageDrawable(a.getDrawable(R.styleable.cross_fade_lowLayerIcon));
        highLayer.setImageDrawable(a.getDrawable(R.styleable.cross_fade_highLayerIcon));
        lowLayer.setBackgroundDrawable(a.getDrawable(R.styleable.cross_fade_lowLayerBackground));
        a.recycle();
        setCrossFadePercentage(0);
    }

    public void setLowLayerIconBackground(int resId) {
        lowLayer.setBackgroundResource(resId);
    }

    public void setLowLayerIconResId(int resId) {
        lowLayer.setImageResource(resId);
    }

    public void setHighLayerIconResId(int resId) {
        highLayer.setImageResource(resId);
    }

    /** 0 shows the low layer only, 255 the high layer only. */
    public void setCrossFadePercentage(int alpha) {
        lowLayer.setAlpha((255 - alpha) / 255f);
        highLayer.setAlpha(alpha / 255f);
    }
}
