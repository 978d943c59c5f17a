/*
 * Feeds a ViewPager with zoomable pages, one per image URL, each built on demand in
 * instantiateItem and filled asynchronously through xUtils BitmapUtils with a screen-sized RGB_565
 * config and a default placeholder. Built pages are kept in the views array, indexed by page
 * position, which instantiateItem, destroyItem and removeView all read. A failed load records its
 * position in failLoadPosition, shows the default image and may notify the listener; isLoadFail
 * reads and clears that mark. removeView drops one page by detaching the adapter, shrinking the
 * arrays and reattaching.
 */
package com.dalvotia.module.evaluate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.viewlib.photoview.PhotoView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.List;

public class BigImageAdapter extends PagerAdapter {
	private Context context;
	private List<String> urlList;

	/**
	 * Page views by position; sized from getCount() in the constructor and shrunk by one in each
	 * removeView call.
	 */
	private PhotoView[] views;

	BitmapUtils bitmapUtils;

	private BitmapDisplayConfig bigPicDisplayConfig;
	private Bitmap[] bitmaps;
	
	private IImageLoadFailListener imageLoadFailListener;
	
	public interface IImageLoadFailListener {
		public void loadFail(int position, String url);
	}
	
	/**
	 * Position of the most recent failed load, or -1 for none; a later failure overwrites an
	 * earlier one.
	 */
	private int failLoadPosition = -1;

	public BigImageAdapter(Context cx, List<String> urlList) {
		this.context = cx;

		this.urlList = urlList;
		// A null URL list gives a count of 0, so both arrays start empty.
		this.views = new PhotoView[this.getCount()];

		bitmapUtils = DalvotiaBitmapHelper.getBitmapUtils(cx);
		bigPicDisplayConfig = new BitmapDisplayConfig();

		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(cx));
		bigPicDisplayConfig.setLoadingDrawable(cx.getResources().getDrawable(
				R.drawable.i_global_image_default));

		bitmaps = new Bitmap[this.getCount()];
	}
	
	public void setImageLoadFailListener(IImageLoadFailListener listener) {
		this.imageLoadFailListener = listener;
	}
	
	/**
	 * Reports a failure once: a match resets the mark to -1, so a second call with the same
	 * position returns false.
	 */
	public boolean isLoadFail(int position) {
		if (this.failLoadPosition == position) {
			this.failLoadPosition = -1;
			return true;
		}
		
		return false;
	}

	public int removeView(ViewPager pager, int position) {
		// The pager holds no adapter while the arrays change; setting it again at the end makes it
		// build pages from the shortened arrays.
		pager.setAdapter(null);

		// Keeps the mark on the same image, e.g. removing position 2 clears a mark at 2, turns a
		// mark at 4 into 3 and leaves a mark at 1.
		if (this.failLoadPosition == position) {
			this.failLoadPosition = -1;
		} else if (this.failLoadPosition > position) {
			this.failLoadPosition--;
		}

		// Copies every view but the removed one: for 5 views and position 2, slots 0–1 stay and
		// slots 2–3 take old views 3–4.
		PhotoView[] tempViews = new PhotoView[this.views.length - 1];
		for (int i = 0; i < position; i++) {
			tempViews[i] = this.views[i];
		}

		for (int i = position; i < tempViews.length; i++) {
			tempViews[i] = this.views[i + 1];
		}

		this.views = tempViews;
		// All held bitmaps are recycled before a fresh array of the new length replaces them.
		this.destory();
		this.bitmaps = new Bitmap[this.views.length];

		pager.setAdapter(this);

		return position;
	}

	@Override
	public int getCount() {
		return urlList == null ? 0 : urlList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the view itself, since instantiateItem returns the PhotoView.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Each call builds a new PhotoView and starts its load, replacing any view already stored
		// at this position.
		if (position < views.length) {
			PhotoView imageView = new PhotoView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			Gallery.LayoutParams lp = new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(lp);

			BitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadCompleted(ImageView container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					container.setImageBitmap(bitmap);
				}
				
				@Override
				public void onLoadFailed(ImageView container, String uri,
						Drawable drawable) {
					super.onLoadFailed(container, uri, drawable);
					failLoadPosition = position;
					container.setImageResource(R.drawable.i_global_image_default);
					// Only a page still shown at this position is reported; a page removed or
					// shifted since its load began, or not yet stored, is not.
					if (imageLoadFailListener != null && position < views.length && views[position] == container) {
						imageLoadFailListener.loadFail(position, uri);
					}
				}
			};
			bitmapUtils.display(imageView, urlList.get(position),
					bigPicDisplayConfig, callback);

			views[position] = imageView;
		}

		container.addView(views[position]);
		return views[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views[position]);

		// The view slot is cleared only when a bitmap is held for this position.
		if (bitmaps != null && bitmaps[position] != null) {
			views[position] = null;
			bitmaps[position].recycle();
			bitmaps[position] = null;
		}
	}

	public void destory() {
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.length; i++) {
				if (bitmaps[i] != null) {
					bitmaps[i].recycle();
					bitmaps[i] = null;
				}
			}

			bitmaps = null;
		}
	}
}
