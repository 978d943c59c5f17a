/*
 * Builds a RelativeLayout row entirely in code. It has a gray title on the left and, to its right,
 * a content line of text plus an optional icon, with a vertical container under the content line
 * for one extra view. The constructor creates the three parts in a fixed order. Callers then fill
 * them through setContent, setServerOtherView and showIcon, and adjust them with the visibility
 * and margin setters.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;

public class SendToItemView extends RelativeLayout{
	/***
	　* 组件的标题
	　*/
	private TextView titleView;
	/***
	　* 组件的内容部分
	　*/
	private TextView contentView;
	/***
	　* 组件可以设置不是本组件的其他view如赠品商品链接
	　*/
	private LinearLayout otherLayout;
	/**
	 * 放置内容和图标的容器
	 */
	private LinearLayout contentLayout;

	/**
	 * 在需要显示默认item的图标
	 */
	private ImageView iconView;

	private Context context;
	/***
	　* 标题
	　*/
	private String title;

	public SendToItemView(Context context, String title) {
		super(context);
		this.context = context;
		this.title = title;
		initViews();
	}

	private void initViews(){
		// Order matters: the content line is placed RIGHT_OF titleView's id, and the extra
		// container RIGHT_OF the title and BELOW contentLayout's id. Both views must already have
		// their ids before these rules are built.
		getTitleView();
		getContentView();
		getOtherLayout();
	}
	
	/***
	　* 设置组件内容
	　* @param text
	　* @param isClickable
	　*/
	public void setContent(CharSequence text, boolean isClickable){
		if (contentView != null) {
			if (TextUtils.isEmpty(text)) {
				// Empty or null text hides the whole row, title included, not just the content.
				setVisibility(View.GONE);
			} else {
				setVisibility(View.VISIBLE);
				contentView.setText(text);
				if (isClickable) {
					// LinkMovementMethod makes link spans in the text respond to taps. A later
					// call with false does not remove a method set earlier.
					contentView.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}
		}
	}

	/***
	　*  设置组件的标题栏
	　*/
	private void getTitleView(){
		titleView = new TextView(context);
		titleView.setTextColor(getResources().getColor(R.color.pd_gray));
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		// The content and extra containers anchor to this fixed id.
		titleView.setId(R.id.pd_server_item_title);
		LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		titleLayoutParams.rightMargin = (int) getResources().getDimension(R.dimen.pd_space_width_12);
		addView(titleView, titleLayoutParams);
	}

	/***
	 * 设置icon距离content view 的bottomMargin
	 * @param dp
     */
	public void setContentBottomMargin(int dp){
		if(contentLayout != null){
			LayoutParams contentLayoutParams = (LayoutParams) contentLayout.getLayoutParams();
			// Converts dp to pixels and overwrites the bottom margin in the existing params,
			// replacing the dimension-resource margin set in getContentView.
			contentLayoutParams.bottomMargin = DisplayUtils.dipToPx((float) dp);
		}
	}
	
	/***
	　* 设置组建的内容部分
	　*/
	private void getContentView(){
		contentLayout = new LinearLayout(context);
		contentLayout.setId(R.id.pd_server_item_content);
		LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		contentLayoutParams.addRule(RIGHT_OF,titleView.getId());
		contentLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.pd_space_width_10);
		contentView = new TextView(context);
		contentView.setTextColor(getResources().getColor(R.color.pd_black_25));
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		contentLayout.addView(contentView,textParam);
		iconView = new ImageView(context);
		// The icon starts hidden until showIcon is called.
		iconView.setVisibility(View.GONE);
		iconView.setImageResource(R.drawable.pd_sendto);
		LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		imageParam.leftMargin = DisplayUtils.dipToPx(5f);
		imageParam.topMargin = DisplayUtils.dipToPx(3f);
		contentLayout.addView(iconView,imageParam);
		addView(contentLayout, contentLayoutParams);
	}

	public void hideContent(){
		contentLayout.setVisibility(View.GONE);
	}
	
	/***
	　* 设置组建的其他view部分
	　*/
	private void getOtherLayout(){
		otherLayout = new LinearLayout(context);
		otherLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		linearLayoutParams.addRule(RIGHT_OF,titleView.getId());
		linearLayoutParams.addRule(BELOW, contentLayout.getId());
		addView(otherLayout,linearLayoutParams);
	}

	/***
	　* 清除其他Layout部分原有再布局
	　* @param otherView
	　*/
	public void setServerOtherView(View otherView){
		// Holds at most one extra view: earlier children are removed before the new one is added.
		if (otherLayout.getChildCount()!=0) {
			otherLayout.removeAllViews();
		}
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			otherLayout.addView(otherView,linearLayoutParams);
	}

	/***
	　* other部分是否显示
	　* @param isShow
	　*/
	public void setOtherViewVisibility(boolean isShow){
		if (otherLayout != null) {
			otherLayout.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
	}

	public void showIcon(){
		if(iconView != null){
			iconView.setVisibility(View.VISIBLE);
		}
	}

}
