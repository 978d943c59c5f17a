/*
 * Renders one product review as a row: five star images, the review text, the author name and
 * level, a date, and a grid of thumbnails that opens a full-size image viewer when tapped.
 * AndroidAnnotations inflates the layout and injects the annotated view fields, and bind fills
 * them from a review model. A single URL list is shared with the inner grid adapter. bind
 * refreshes the grid by refilling that list and notifying the adapter, then resizes the grid so
 * every row of thumbnails shows at full height.
 */
package com.dalvotia.module.product.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.ScreenUtils;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.model.feedback.ReviewModel;
import com.dalvotia.commonmodule.model.login.Account;
import com.dalvotia.module.product.activity.ProductImageActivity_;
import com.dalvotia.module.servicecenter.view.AutoHeightImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.product_review_item)
public class ProductReviewItem extends LinearLayout {

	@ViewById(R.id.item_tab_review_star_1)
	ImageView star1;

	@ViewById(R.id.item_tab_review_star_2)
	ImageView star2;

	@ViewById(R.id.item_tab_review_star_3)
	ImageView star3;

	@ViewById(R.id.item_tab_review_star_4)
	ImageView star4;

	@ViewById(R.id.item_tab_review_star_5)
	ImageView star5;

	@ViewById(R.id.item_tab_review_content)
	TextView content;

	@ViewById(R.id.item_tab_review_pic)
	GridView picGridView;

	@ViewById(R.id.item_tab_review_level)
	TextView level;

	@ViewById(R.id.item_tab_review_name)
	TextView userName;

	@ViewById(R.id.item_tab_review_time)
	TextView time;

	private ImageAdapter imageAdapter;

	private Context mContext;

	private ReviewModel mReviewModel;

	private List<String> urlList;

	/**
	 * Side of each square thumbnail in pixels, fixed at construction from the window width.
	 */
	private int gridviewItemWidth;

	/**
	 * Runs once the annotated views have been injected; imageAdapter stays null until the first
	 * bind.
	 */
	@AfterViews
	protected void init() {
		picGridView.setAdapter(imageAdapter);
	}

	public ProductReviewItem(Context context) {
		super(context);
		mContext = context;
		urlList = new ArrayList<String>();

		int screenWidth = ScreenUtils.getWindowWidth(mContext);
		// Subtracts 144 px from the window width and splits the rest four ways, one share per grid
		// column; a 1080 px window gives (1080 - 144) / 4 = 234 px.
		gridviewItemWidth = (screenWidth - 2 * 36 - 2 * 36 ) / 4;

	}
	
	public void bind(final ReviewModel reviewModel) {
		mReviewModel = reviewModel;
		// The adapter and click listener are made only once per row, and later binds reuse them.
		// The thumbnail prefix therefore stays the one from the first bound review.
		if (imageAdapter == null) {
			imageAdapter = new ImageAdapter(mContext, urlList, reviewModel.getThumbnailImgPrefix());
			picGridView.setAdapter(imageAdapter);

			picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Reads mReviewModel at click time, so a recycled row opens the pictures of
					// the review it currently shows. Each full-size URL is the image prefix
					// followed by the stored path.
					ArrayList<String> bigImgUrlList = mReviewModel.getPicUrls();

                    ArrayList<String> imgUrlList = new ArrayList<String>();
                    for (int i = 0; i < bigImgUrlList.size(); i++) {
                        imgUrlList.add(mReviewModel.getImgPrefix() + bigImgUrlList.get(i));
                    }

					Bundle param = new Bundle();
					// The viewer starts only when there is at least one picture; the tapped grid
					// position becomes its start index.
					if (!ListUtils.isEmpty(imgUrlList)) {
						param.putStringArrayList("imgurl_list", imgUrlList);
						param.putInt("pic_index", position);
						param.putInt("datasource_type", 1001);
						// The cast requires the row to have been built with an Activity context.
						ActivityUtils.startActivity((Activity) mContext, ProductImageActivity_.class, param);

					}
				}
			});
		}

		// Lights the first n stars for a rating of n. A rating of 3 shows star on stars 1 to 3 and
		// star2 on stars 4 and 5; ratings above 5 light all five, and 0 or less lights none.
		star1.setImageResource(reviewModel.getStar()>0?R.drawable.star:R.drawable.star2);
		star2.setImageResource(reviewModel.getStar()>1?R.drawable.star:R.drawable.star2);
		star3.setImageResource(reviewModel.getStar()>2?R.drawable.star:R.drawable.star2);
		star4.setImageResource(reviewModel.getStar()>3?R.drawable.star:R.drawable.star2);
		star5.setImageResource(reviewModel.getStar()>4?R.drawable.star:R.drawable.star2);

		content.setText(reviewModel.getContent());

		// Refills the list the grid adapter already holds instead of replacing it, so the notify
		// below is enough. A null picture list leaves the grid empty.
		urlList.clear();
		if (reviewModel.getPicUrls() != null) {
			urlList.addAll(reviewModel.getPicUrls());
		}
		imageAdapter.notifyDataSetChanged();

		userName.setText(reviewModel.getUserName());

		level.setText(Account.getUserLevelName(reviewModel.getUserLevel()));

		// The creation time is multiplied by 1000 as a long, so the product is computed in long
		// range before it is formatted as a date.
		time.setText(ToolUtil.toDate(reviewModel.getCreateTime() * 1000L, "yyyy-MM-dd"));

        // Must follow the list refill, because the height is computed from the adapter's new
        // count.
        dynamicUpdateGridviewHeight();
	}

    private void dynamicUpdateGridviewHeight() {
        int totalLine = 0;
        // Rows are the image count divided by 4, rounded up: 5 images give 2 rows, 8 give 2, and 0
        // give 0.
        if (imageAdapter.getCount() % 4 == 0) {
            totalLine = imageAdapter.getCount() / 4;
        } else {
            totalLine = imageAdapter.getCount() / 4 + 1;
        }

        ViewGroup.LayoutParams params = picGridView.getLayoutParams();
        int totalVerticalSpacing = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalVerticalSpacing = picGridView.getVerticalSpacing();
        } else {
            // getVerticalSpacing() is not available before API 16
            try {
                Field field = picGridView.getClass().getDeclaredField("mVerticalSpacing");
                field.setAccessible(true);
                // If the reflective read fails, the spacing stays 0 and the height leaves out the
                // gaps between rows.
                totalVerticalSpacing = field.getInt(picGridView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each row is one square cell tall, plus spacing only between rows. With 234 px cells, 10
        // px spacing and 2 rows, the height is 234 * 2 + 1 * 10 = 478; zero rows give a height of
        // 0.
        params.height = gridviewItemWidth * totalLine + Math.max(totalLine - 1, 0) * totalVerticalSpacing;
        picGridView.setLayoutParams(params);
    }


	/**
	 * Reads the list owned by the enclosing row, so changes made in bind appear after
	 * notifyDataSetChanged.
	 */
	class ImageAdapter extends BaseAdapter {

		private List<String> urls;

		private String thumbImgPrefix;

		private LayoutInflater inflater;
		public ImageAdapter(Context context, List<String> urls,String thumbImgPrefix) {
			this.urls = urls;
			inflater = LayoutInflater.from(context);
			this.thumbImgPrefix = thumbImgPrefix;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridView gv = (GridView) parent;
			GridViewItemHolder gridViewItemHolder;
			if (convertView == null) {
				// New cells are square at gridviewItemWidth, the same height
				// dynamicUpdateGridviewHeight assumes per row. They also get a holder stored in
				// the tag, so recycled cells skip the view lookup.
				convertView = inflater.inflate(R.layout.item_pickimage, null);
				// 空间尺寸大小使用GridView的LayoutParams的尺寸大小
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(gridviewItemWidth, gridviewItemWidth);
				convertView.setLayoutParams(params);
				gridViewItemHolder = new GridViewItemHolder();
				gridViewItemHolder.imageView = (AutoHeightImageView) convertView.findViewById(R.id.picImage);
				convertView.setTag(gridViewItemHolder);
			} else {
				gridViewItemHolder = (GridViewItemHolder) convertView.getTag();
			}
			// Each thumbnail URL is the prefix fixed when the adapter was created, followed by the
			// stored path.
			DalvotiaBitmapHelper.showImage(gridViewItemHolder.imageView, thumbImgPrefix + urls.get(position), null);
			return convertView;
		}
	}

	/**
	 * Caches a cell's image view, kept in that cell's tag.
	 */
	static class GridViewItemHolder {
		public AutoHeightImageView imageView;
	}

}
