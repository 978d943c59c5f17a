/*
 * Shows a full-screen pager of image URLs taken from the intent, starting at a requested page.
 * When an image fails to load, whether the adapter's listener reports it or a selected page turns
 * out to have failed, the page is removed just as a user delete removes it. The URL is taken out
 * of the list and added to a running list of removed URLs, and that list becomes the activity
 * result. The activity closes when the intent or URL list is missing or empty, when the start
 * index is too large, or when no pages remain.
 */
package com.dalvotia.module.evaluate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.common.util.Log;
import com.dalvotia.module.evaluate.adapter.BigImageAdapter;
import com.dalvotia.view.ImageViewPager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 订单评价中采用，显示大图页面
 * 
 */
@EActivity(R.layout.activity_bigimage_view)
public class OrderBigImageViewAcvitity extends DalvotiaActivity {
	
	public String LOG_TAG = OrderBigImageViewAcvitity.class.getName();
	
	/**
	 * Intent extra key for the string list of image URLs to show.
	 */
	public static final String REQUEST_IMGURL_LIST = "imgurl_list";
	
	/**
	 * Intent extra key for the starting page; defaults to 0 when absent.
	 */
	public static final String REQUEST_PIC_INDEX = "pic_index";
	
	public static final int REQUEST_CODE_BIG_IMAGE = 200;
	public static final int RESULT_CODE_PHOTO_PICKED_WITH_DATA = 3021;
	
	/**
	 * Result code set after every removal, carrying RESULT_INTENT_URI_LIST.
	 */
	public static final int RESULT_CODE_LOAD_FAIL_OR_DEL = 300010;
	
	public static final String RESULT_INTENT_URI_LIST = "uri_list";
	
	private BigImageAdapter imageAdapter;
	
	private List<String> urlList;
	
	/**
	 * Keeps every URL removed during this session, so each result reports all of them, not only
	 * the latest.
	 */
	private ArrayList<String> deleteUriList;
	
	@ViewById(R.id.item_image_imageview)
	public ImageViewPager mGallery;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the title bar and status bar so the images fill the screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@AfterViews
	public void initView(){
		deleteUriList = new ArrayList<String>();
		mGallery.setVerticalFadingEdgeEnabled(false);
        mGallery.setHorizontalFadingEdgeEnabled(false);
        
        mGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
        	public void onPageSelected(int position) {
				// A page whose image has already failed is dropped as soon as it is selected.
				boolean isLoadFail = imageAdapter.isLoadFail(position);
				if (isLoadFail)
				{
					deleteImage(position, urlList.get(position));
				}
			}
			
			public void onPageScrollStateChanged(int state) {
			}
			
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
        
        // Without an intent, or with an empty URL list, there is nothing to page through, so the
        // activity closes.
        if (null == mGetIntent)
		{
			Log.e(LOG_TAG, "onCreate|intent is empty.");
			finish();
		}else {
			urlList = mGetIntent.getStringArrayListExtra(REQUEST_IMGURL_LIST);
			if (null == urlList || urlList.size() <= 0) {
				Log.e(LOG_TAG, "onCreate|image is empty.");
				finish();
			}else{
				int mPicIndex = mGetIntent.getIntExtra(REQUEST_PIC_INDEX, 0);
				imageAdapter = new BigImageAdapter(OrderBigImageViewAcvitity.this, urlList);
				imageAdapter.setImageLoadFailListener(new BigImageAdapter.IImageLoadFailListener() {
					
					public void loadFail(int index, String urlItem) {
						deleteImage(index, urlItem);
					}
				});
				mGallery.setAdapter(imageAdapter);
				// Checked after the adapter is set, so a start index of 3 with a count of 3 closes
				// the activity instead of showing an empty pager.
				if (mPicIndex >= imageAdapter.getCount()) {
					Log.e(LOG_TAG, "onCreate|image count error.");
					finish();
					return;
				}
				mGallery.setCurrentItem(mPicIndex);
			}
		}
	}
	
	@Click({R.id.image_cancel, R.id.image_delete})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.image_cancel:
			finish();
			break;
		case R.id.image_delete:
			// Removes whichever page is currently shown.
			deleteImage(mGallery.getCurrentItem(), urlList.get(mGallery.getCurrentItem()));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Removes the URL from urlList before the adapter drops its page. If the index returned by
	 * removeView equals the new count, it steps back by one, so 2 becomes 1 when two pages remain.
	 */
	private void deleteImage(int index, String url){
		urlList.remove(index);
		Intent intent = new Intent();
		deleteUriList.add(url);
		intent.putStringArrayListExtra(RESULT_INTENT_URI_LIST, deleteUriList);
		// Replaces the result on each removal with the whole cumulative list.
		setResult(RESULT_CODE_LOAD_FAIL_OR_DEL, intent);
		int nextItem = imageAdapter.removeView(mGallery, index);
		if(nextItem == imageAdapter.getCount())
		{
			nextItem--;
		}
		mGallery.setCurrentItem(nextItem);
		imageAdapter.notifyDataSetChanged();
		// Closes once the last page is gone; the result is already set.
		if (imageAdapter.getCount() == 0) {
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The adapter is null when initView finished early.
		if (null != imageAdapter) {
			imageAdapter.destory();
		}
	}
}
