/*
 * Renders one product comment row: star rating, nickname with the date part of the reference time,
 * comment text folded to two lines, and a horizontal strip of comment images. The parent calls
 * bindInfo for the manage key and then bindComment with the comment and its list index. Rows at
 * index 0 and 1 build their images at once; later rows keep the strip hidden and build it only
 * when the arrow expands them. Taps on text or images ask the product detail activity, through the
 * dispatcher, to open the comment page.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jd.kepler.mta.KpMtaService;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.module.product.bridge.ProductEventDispatcher;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCommentEntity;

import java.util.List;

public class PDCommentItemView extends PDBaseRelativeView implements View.OnClickListener {

	private RatingBar ratingBar;
	private TextView nameDateView;
	private TextView contentView;
	private ImageView arrowView;
	private LinearLayout picContainer;
	private HorizontalScrollView picScrollView;
	private int position;
	private KeplerPdCommentEntity.KeplerCommentItem commentItem;

	/**
	 * The manageKey argument is not stored; the field is filled later by bindInfo.
	 */
	public PDCommentItemView(Context context, String manageKey) {
		super(context);
	}

	private String paramId;

	public void setParamId(String paramId) {
		this.paramId = paramId;
	}

	public PDCommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		ratingBar = (RatingBar) findViewById(R.id.pd_comment_score);
		nameDateView = (TextView) findViewById(R.id.pd_comment_name_date);
		contentView = (TextView) findViewById(R.id.pd_comment_content);
		arrowView = (ImageView) findViewById(R.id.pd_comment_arrow);
		arrowView.setOnClickListener(this);
		picContainer = (LinearLayout) findViewById(R.id.pd_comment_pic_container);
		picContainer.setOnClickListener(this);
		picScrollView = (HorizontalScrollView) findViewById(R.id.pd_comment_pic_scrollview);
	}

	/**
	 * Nulls every child reference, so bindComment or a click on this row after this would throw
	 * NullPointerException.
	 */
	@Override
	public void markReleased() {
		ratingBar = null;
		nameDateView = null;
		contentView = null;
		arrowView = null;
		picContainer = null;
		picScrollView = null;
	}

	public void bindComment(KeplerPdCommentEntity.KeplerCommentItem commentItem, int position) {
		if (commentItem == null) {
			setVisibility(View.GONE);
		} else {
			this.position = position;
			this.commentItem = commentItem;
			String referenceTime = commentItem.getReferenceTime();
			String name = commentItem.getNickname();

			if (!TextUtils.isEmpty(referenceTime)) {
				// Keeps only the text before the first space, so a value like "day time" shows as
				// "day"; no space, or a leading one, leaves it whole.
				int spaceIndex = referenceTime.indexOf(" ");
				if (spaceIndex > 0) {
					referenceTime = referenceTime.substring(0, spaceIndex);
				}
			}

			this.nameDateView.setText(name + "  " + referenceTime);

			// 星级
			float score = commentItem.getScore();
			// A negative score is shown as a full five stars.
			ratingBar.setRating(score < 0 ? 5 : score);

			bindContent(commentItem.getContent());

			// The tag records whether images exist; onClick reads it to turn text taps into
			// image-strip taps.
			contentView.setTag(hasImages());

			if (this.position <= 1) {
				showImages();
			} else {
				picScrollView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * With empty content nothing is set: no text, no click listener and no arrow tag.
	 */
	private void bindContent(String content) {
		if (!TextUtils.isEmpty(content)) {
			// 文本内容
			contentView.setText(content);
			contentView.setOnClickListener(this);

			arrowView.setTag(false);

			// Posted so the check runs after layout; before layout getLineCount returns 0 and the
			// arrow would never appear.
			contentView.post(new Runnable() {
				@Override
				public void run() {
					if (contentView.getLineCount() > 2) {
						contentView.setMaxLines(2);
						arrowView.setVisibility(View.VISIBLE);
					} else {
						// Short text still gets the arrow on rows past index 1 that have images,
						// since the arrow is their only way to reveal the hidden strip.
						if (position > 1 && hasImages()) {
							arrowView.setVisibility(View.VISIBLE);
						} else {
							arrowView.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}

	private boolean hasImages() {
		return commentItem.getImages() != null && !commentItem.getImages().isEmpty();
	}

	private View createImageView(String imgUrl) {

		// Both sides use the same dimension, giving square thumbnails with a 12dp gap on the
		// right.
		final int width = getResources().getDimensionPixelSize(R.dimen.pd_discuss_image_height);
		final int height = getResources().getDimensionPixelSize(R.dimen.pd_discuss_image_height);
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(width, height);
		imgParams.rightMargin = DisplayUtils.dipToPx(12);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(imgParams);
		// The https: prefix means the image URL is expected without a scheme, starting with //.
		ImageLoaderWrapper.getInstance().display(imageView, "https:" + imgUrl);
		return imageView;
	}

	/**
	 * Appends to picContainer without clearing it, so callers must avoid building twice; null
	 * entries are skipped, yet a list of only nulls still makes the empty strip visible.
	 */
	private void showImages() {
		if (hasImages()) {
			List<KeplerPdCommentEntity.KeplerCommentItem.CommentImage> images = commentItem.getImages();
			for (KeplerPdCommentEntity.KeplerCommentItem.CommentImage img : images) {
				if (img != null) {
					View itemView = createImageView(img.getImgUrl());
					picContainer.addView(itemView);
				}
			}
			picScrollView.setVisibility(View.VISIBLE);
		} else {
			picScrollView.setVisibility(View.GONE);
		}
	}

	private void toggleContent() {
		// true means expanded; collapsing restores two lines and re-hides images on rows past
		// index 1, expanding lifts the line limit and on those rows builds the images on first
		// use.
		boolean expanded = (Boolean) arrowView.getTag();
		if (expanded) {
			contentView.setMaxLines(2);
			if (position > 1) {
				picScrollView.setVisibility(View.GONE);
			}
			arrowView.setImageResource(R.drawable.pd_arrow_down);
			arrowView.setTag(false);
		} else {
			contentView.setMaxLines(Integer.MAX_VALUE);
			if (position > 1) {
				picScrollView.setVisibility(View.VISIBLE);

				if (picContainer.getChildCount() == 0) {
					showImages();
				}
			}
			arrowView.setImageResource(R.drawable.pd_arrow_up);
			arrowView.setTag(true);
		}
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		if (id == R.id.pd_comment_arrow) {
			toggleContent();
		} else if (id == R.id.pd_comment_content) {
			// With images, the tap is forwarded to the image container so the comment page opens
			// with argument 4 instead of 0.
			boolean withImages = (Boolean) contentView.getTag();
			if (withImages) {
				picContainer.performClick();
				return;
			}
			KpMtaService.trackCustomEvent(getContext(), "MKProductDetail_ FloorComments", null);
			ProductEventDispatcher.getInstance(manageKey).sendEventInt("pd_ProductDetailActivity", 
					"pd_ProductDetailActivity_tocCommentPage", 0);
		} else if (id == R.id.pd_comment_pic_container) {
			KpMtaService.trackCustomEvent(getContext(), "MKProductDetail_ FloorComments", null);
			ProductEventDispatcher.getInstance(manageKey).sendEventInt("pd_ProductDetailActivity", 
					"pd_ProductDetailActivity_tocCommentPage", 4);
		}
	}
}
