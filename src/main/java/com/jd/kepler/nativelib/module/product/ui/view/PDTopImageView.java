/*
 * Shows a product's images in a swipeable pager with an "n/total" counter, and opens ImageActivity
 * when an image is tapped. bindImages puts the main image first and removes its other copies from
 * the list. It gives the list to ImagePagerAdapter and keeps full URLs of the same images for the
 * full-screen screen. onPageSelected updates the counter. The adapter reuses the page most
 * recently destroyed when it creates the next one.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.module.product.ui.ImageActivity;

import java.util.ArrayList;
import java.util.List;

public class PDTopImageView extends PDBaseRelativeView implements ViewPager.OnPageChangeListener {

    private ImageView defaultImage;
    private TextView numberText;
    private ViewPager imagePager;
    private int imageTotal;
    private int clickTimes;
    private ArrayList<String> imageUrls;

    public PDTopImageView(Context context) {
        super(context);
    }

    public PDTopImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void initViews() {
        // The view is at least as high as the top image; its layout params do not exist yet while it inflates.
        setMinimumHeight(DisplayUtils.getTopImageHeight());
        defaultImage = (ImageView) findViewById(R.id.detail_image_default);
        defaultImage.setImageDrawable(new PlaceholderDrawable(context, "开普勒"));
        numberText = (TextView) findViewById(R.id.detail_image_number);
        imagePager = (ViewPager) findViewById(R.id.detail_image_pager);
        imagePager.setOnPageChangeListener(this);
        // Keeps one page on each side of the current one alive, so destroyItem returns a holder
        // for reuse once the user swipes further away.
        imagePager.setOffscreenPageLimit(1);
    }

    @Override
    public void markReleased() {
        super.markReleased();
        numberText = null;
        imagePager = null;
    }

    public void bindImages() {
        // Example: images [a, b, a] with main image a. The copy loses both a's, one per loop pass,
        // leaving [b], and then a is put at the front, giving [a, b].
        List<String> imageUrls = entity.getItem().getImage();
        List<String> imageList = new ArrayList<String>();
        imageList.addAll(imageUrls);
        for(String img : imageUrls) {
            if(img.equals(entity.getImage())) {
                imageList.remove(img);
            }
        }
        imageList.add(0, entity.getImage());
        if (imageList != null && !imageList.isEmpty()) {
            imageTotal = imageList.size();
            imagePager.setVisibility(VISIBLE);
            imagePager.setAdapter(new ImagePagerAdapter(imageList));
            setImageIndex(0);
            // These full URLs, made by adding the fixed image host prefix and skipping null names,
            // are the list sent to ImageActivity on a tap.
            this.imageUrls = new ArrayList<String>();
            for (String item : imageList) {
                if(item !=null ){
                    this.imageUrls.add("http://images.example/popshop/" + item);
                }
            }
        } else {
            imagePager.setVisibility(INVISIBLE);
        }
        defaultImage.setVisibility(GONE);
    }

    /**
     * The index is zero-based and the counter is one-based. Example: index 2 of 12 images gives
     * "3/12", with "3" drawn 1.2 times larger and "/12" 0.8 times smaller.
     */
    private void setImageIndex(final int selectindex) {
        int index = selectindex + 1;
        String totalText = index + "" + "/" + imageTotal;
        SpannableString span = new SpannableString(totalText);
        // Only the first character is enlarged, so the larger size applies to single-digit page
        // numbers only.
        if (index < 10) {
            span.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if(imageTotal >= 10) {
            span.setSpan(new RelativeSizeSpan(0.8f), totalText.indexOf("/"), totalText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        numberText.setText(span);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setImageIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public class ImagePagerAdapter extends PagerAdapter {
        private List<String> imageUrlList;
        /**
         * Every holder the adapter inflates is added here; reused holders are not added again.
         */
        private List<ImageHolder> holders;

        public ImagePagerAdapter(List<String> imageUrlList) {
            this.imageUrlList = imageUrlList;
            this.holders = new ArrayList<ImageHolder>(4);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the holder, not the view, so the page view is matched
            // through the holder's itemView.
            return (object instanceof ImageHolder) && (view == ((ImageHolder) object).itemView);
        }

        @Override
        public int getCount() {
            return imageUrlList.size();
        }

        /**
         * Set by destroyItem and cleared after each instantiateItem, so each destroyed holder is
         * reused at most once, by the next page created.
         */
        private ImageHolder cachedHolder;

        @Override
        public synchronized Object instantiateItem(ViewGroup container, int position) {
            ImageHolder holder;
            // A new view is inflated only when no destroyed holder is waiting; otherwise the
            // recycled holder's view is added back to the pager.
            if (cachedHolder == null) {
                View itemView = InflaterUtil.inflateView(R.layout.product_detail_image_new_item_last, null);
                holder = new ImageHolder();
                holder.itemView = itemView;
                holder.imageView = (ImageView) itemView.findViewById(R.id.image_item);
                holders.add(holder);
            } else {
                holder = cachedHolder;
            }
            ((ViewPager) container).addView(holder.itemView);

            bindImage(imageUrlList.get(position), position,  holder);
            cachedHolder = null;
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The holder is kept for the next instantiateItem after its view leaves the pager;
            // recycle clears its image and click listener before rebinding.
            cachedHolder = (ImageHolder) object;
            ((ViewPager) container).removeView(cachedHolder.itemView);
            try {
                cachedHolder.recycle();
            } catch (Exception e) {
            	// recycling failures are ignored
            }
        }

        private void bindImage(String image, final int position,  ImageHolder holder) {
            if (image != null) {
                Drawable loadingDrawable = new PlaceholderDrawable(context, "开普勒");
                // The placeholder shows until the image loader replaces it, and it hides the old
                // image on a reused holder.
                holder.imageView.setImageDrawable(loadingDrawable);
                holder.imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is captured per page, and clickTimes and imageUrls are read
                        // when the tap happens, so the values current at that moment are sent.
                        Bundle b = new Bundle();
                        b.putInt("position", position);
                        b.putInt(("clickTimes"), clickTimes);
                        b.putBoolean(("isFromPD"), true);
                        b.putStringArrayList("image_show_list_url", imageUrls);
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }
                });
                ImageLoaderWrapper.getInstance().display(holder.imageView, "http://images.example/popshop/" + image);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Causes all items to be recreated when
            // notifyDataSetChanged is called
            return POSITION_NONE;
        }

        class ImageHolder {
            View itemView;
            ImageView imageView;
            Bitmap bitmap;

            void recycle() {
                if (imageView != null) {
                    imageView.setImageBitmap(null);
                    imageView.setOnClickListener(null);
                }
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }
}
