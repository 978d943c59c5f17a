/*
 * Fills the comment floor of the product detail page from a comment entity: a summary with
 * good-rate percentage and comment count, up to five comment rows, and a left button carrying a
 * show count. bindEntity hides the floor for null, otherwise stores the entity and runs
 * bindSummary, bindComments, bindShowCount and hideRightButton in turn. Each row is a
 * PDCommentItemView inflated here and given this view's product entity, so bindInfo must have been
 * called on this view first. Taps on the summary and the left button ask the product detail
 * activity to open the comment page with 0 or 4.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.mta.KpMtaService;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.module.product.bridge.ProductEventDispatcher;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCommentEntity;
import com.jd.kepler.nativelib.module.product.ui.ProductDetailActivity;

import java.util.List;

/**
 * @describe 评论区域
 */
public class PDCommentView extends PDBaseLinearView implements View.OnClickListener {

	private static final String activityName = ProductDetailActivity.class.getName();

	private TextView noneView;
	private TextView goodPercentView;
	private TextView countView;
	private LinearLayout commentListLayout;
	private RelativeLayout goodCommentLayout;
	private TextView leftButton;
	private TextView rightButton;

	public PDCommentView(Context context) {
		super(context);
	}

	public PDCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		noneView = (TextView) findViewById(R.id.pd_comment_none);
		goodPercentView = (TextView) findViewById(R.id.pd_comment_goodper);
		countView = (TextView) findViewById(R.id.pd_comment_count);
		commentListLayout = (LinearLayout) findViewById(R.id.pd_comment_list_layout);
		goodCommentLayout = (RelativeLayout) findViewById(R.id.pd_good_comment_layout);
		goodCommentLayout.setOnClickListener(this);
		leftButton = (TextView) findViewById(R.id.pd_comment_left_btn);
		leftButton.setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.pd_comment_right_btn);
		rightButton.setOnClickListener(this);
	}

	// 子类实现类回收时回调此方法
	@Override
	public void markReleased() {
		// Sets the released flag through the base class before dropping the child references.
		super.markReleased();
		noneView = null;
		goodPercentView = null;
		countView = null;
		commentListLayout = null;
		goodCommentLayout = null;
		leftButton = null;
		rightButton = null;
	}

	/**
	 * Last bound entity, read by the bind helpers that follow.
	 */
	private KeplerPdCommentEntity commentEntity;

	private void applyEntity(KeplerPdCommentEntity commentEntity) {
		if (commentEntity == null) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			this.commentEntity = commentEntity;
			bindSummary();
			bindComments();
			bindShowCount();
			hideRightButton();
		}
	}

	private void bindSummary() {

		int count = commentEntity.getProductCommentSummary().getCommentCount();

		// Zero comments shows the none text and disables the summary layout so it cannot open the
		// comment page.
		if (count == 0) {
			// 暂无评论
			goodPercentView.setVisibility(View.GONE);
			countView.setVisibility(View.GONE);
			noneView.setVisibility(View.VISIBLE);
			goodCommentLayout.setEnabled(false);
		} else {
			goodPercentView.setVisibility(View.VISIBLE);
			countView.setVisibility(View.VISIBLE);
			noneView.setVisibility(View.GONE);
			goodCommentLayout.setEnabled(true);

			// 评论数
			countView.setText(context.getString(R.string.pd_discuss_count, count));

			// 好评度
			int goodRateShow = commentEntity.getProductCommentSummary().getGoodRateShow();
			// A goodRateShow of 98 becomes "98%", colored by buildGoodRateText.
			goodPercentView.setText(buildGoodRateText(String.valueOf(goodRateShow) + "%"));
		}
	}

	// 设置好评率文案的颜色
	private CharSequence buildGoodRateText(String percent) {
		// Only the percent after the label and two spaces is colored; for a label L the text is "L
		// 98%" and the span covers index 3 to the end.
		final String original = context.getString(R.string.pd_good_dicuss) + "  ";
		SpannableString builder = new SpannableString(original + percent);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f15353")), original.length(), builder.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	private void bindComments() {
		List<KeplerPdCommentEntity.KeplerCommentItem> itemlist = commentEntity.getComments();
		if (itemlist == null || itemlist.isEmpty()) {
			commentListLayout.setVisibility(View.GONE);
		} else {
			commentListLayout.setVisibility(View.VISIBLE);
			addCommentItems(itemlist);
		}
	}

	private void addCommentItems(List<KeplerPdCommentEntity.KeplerCommentItem> list) {
		// Cleared first so rebinding replaces rows instead of adding more.
		commentListLayout.removeAllViews();
		int size = list.size();
		// Caps the rows at five: a list of eight shows items 0 to 4.
		size = size > 5 ? 5 : size;
		for (int i = 0; i < size; i++) {
			KeplerPdCommentEntity.KeplerCommentItem item = list.get(i);
			// Null items are skipped but i still advances, so a row's position is its list index,
			// which decides whether it shows images at once.
			if (item != null) {
				PDCommentItemView view = (PDCommentItemView) LayoutInflater.from(context).inflate(
						R.layout.product_detail_info_comment_item, null);
				// Needs this view's entity from its own bindInfo; without it entity is null here.
				view.bindInfo(entity);
				view.setParamId(String.valueOf(entity.getItem().getSkuId()));
				view.bindComment(item, i);
				commentListLayout.addView(view);
			}
		}
	}

	private CharSequence buildCountText(int resid, String info) {
		// The info part after the label and a space is drawn at 12dp and in the grey color below.
		final String original = context.getString(resid) + " ";
		SpannableString builder = new SpannableString(original + info);
		builder.setSpan(new AbsoluteSizeSpan(DisplayUtils.dipToPx(12)), original.length(), builder.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#bfbfbf")), original.length(), builder.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	// 绑定左侧按钮
	private void bindShowCount() {
		int count = commentEntity.getProductCommentSummary().getShowCount();
		leftButton.setEnabled(count > 0);
		// A negative count gives no suffix and a disabled button; 0 gives "(0)", also disabled; 15
		// gives "(15)" and enables the button.
		String countText = count < 0 ? "" : "(" + String.valueOf(count) + ")";

		leftButton.setText(buildCountText(R.string.pd_sku_discuss, countText));
	}

	// 隐藏右侧按钮
	private void hideRightButton() {
		rightButton.setVisibility(View.GONE);
	}

	/**
	 * Public entry point; passing null hides the whole floor.
	 */
	public void bindEntity(KeplerPdCommentEntity entity) {
		applyEntity(entity);
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		if (id == R.id.pd_good_comment_layout) {
			KpMtaService.trackCustomEvent(getContext(), "MKProductDetail_AllComments", null);
			ProductEventDispatcher.getInstance(manageKey).sendEventInt("pd_ProductDetailActivity", "pd_ProductDetailActivity_tocCommentPage", 0);

		} else if (id == R.id.pd_comment_left_btn) {
			KpMtaService.trackCustomEvent(getContext(), "MKProductDetail_ NumComments", null);
			ProductEventDispatcher.getInstance(manageKey).sendEventInt("pd_ProductDetailActivity", "pd_ProductDetailActivity_tocCommentPage", 4);
		} else if (id == R.id.pd_comment_right_btn) {
			// 暂不处理
		}
	}

}
