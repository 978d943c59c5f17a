/*
 * Wraps an image view and a small mark icon in a FrameLayout inflated from its own layout.
 * Optional XML attributes give a starting background for the image and a drawable for the mark.
 * Setting an image URI shows the mark only when the URI is non-empty. Click listeners on both
 * children are cleared when the view leaves the window, so they must be set again after it is
 * re-attached.
 */
package com.dalvotia.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dalvotia.R;
import com.dalvotia.app.utils.DensityUtil;

/**
 * 带有脚标的ImageView
 */
public class ImageViewWithMark extends FrameLayout {

    /**
     * Package-private; both are found by id right after inflation, and every setter assumes the
     * layout provides them.
     */
    JdDraweeView imgView;
    AppCompatImageView markView;

    public ImageViewWithMark(Context context) {
        super(context);
        initView(context, null);
    }

    public ImageViewWithMark(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ImageViewWithMark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(final Context context, final AttributeSet attrs) {
        // Inflating with this as root attaches the layout's views under this FrameLayout before
        // they are looked up by id.
        LayoutInflater.from(context).inflate(R.layout.view_imageview_withmark, this);
        int defaultImgResId = 0;
        int defaultMarkResId = 0;
        // Without attributes both ids stay 0 and neither default is applied; index 0 holds the
        // image background and index 1 the mark drawable.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageViewWithMark);
            defaultImgResId = array.getResourceId(0, 0);
            defaultMarkResId = array.getResourceId(1, 0);
            array.recycle();
        }

        imgView = ((JdDraweeView) findViewById(R.id.img));
        markView = ((AppCompatImageView) findViewById(R.id.mark));
        if (defaultImgResId != 0) {
            setImgBackground(defaultImgResId);
        }

        if (defaultMarkResId != 0) {
            setMarkSrc(defaultMarkResId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listeners releases whatever they reference once the view is off screen.
        if (markView != null) {
            markView.setOnClickListener(null);
        }
        if (imgView != null) {
            imgView.setOnClickListener(null);
        }
    }

    public void setOnMarkClickListener(final OnClickListener l) {
        markView.setOnClickListener(l);
    }

    public void setOnImgClickListener(final OnClickListener l) {
        imgView.setOnClickListener(l);
    }

    public void setImgBackground(int drawableId) {
        imgView.setBackgroundResource(drawableId);
    }

    public void setImgSrcUri(String url) {
        imgView.setImageURI(url);
        // A null or empty url hides the mark, e.g. clearing the image also removes its badge.
        setMarkVisibale(!TextUtils.isEmpty(url));
    }

    public void setMarkVisibale(final boolean show) {
        markView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setMarkSrc(int drawableId) {
        markView.setImageResource(drawableId);
    }

    public void setImgLayoutParam(LayoutParams layoutParam) {
        imgView.setLayoutParams(layoutParam);
    }

    public JdDraweeView getImg() {
        return imgView;
    }

    public void setImgSize(int width, int height) {
        // The cast requires the image's params to be FrameLayout params; width and height are
        // given in dp and converted to pixels by DensityUtil before being applied.
        LayoutParams lp = (LayoutParams) imgView.getLayoutParams();
        lp.width = DensityUtil.dip2px((float) width);
        lp.height = DensityUtil.dip2px((float) height);
        setImgLayoutParam(lp);
    }
}
