/*
 * A labelled form field built from an inflated layout. It holds a caption, either an editable
 * EditText or a read-only TextView for the value, and an optional button on the right. parseAttrs
 * fills the fields from XML attributes, and onInit reads those fields to set up the views, so
 * attributes only take effect if parseAttrs runs first. The mEditable flag decides which of the
 * two content views every later read and write goes to. Callers attach one click listener to the
 * content views and the button.
 */
package com.dalvotia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.AttributeUtils;

public class SelectorField extends UiBase{

	private TextView mCaption;
	
	private EditText mEditContent;
	
	private TextView mTextContent;
	
	private ImageView mButton;
	
	private View mSelectorField;
	
	private String mCaptionString;
	
	private String mContentString;
	
	private String mHintString;
	
	private boolean mHasRightDrawable;
	
	/**
	 * Picks which content view is used; it is read from attributes and never changes afterwards.
	 */
	private boolean mEditable;
	
	private int mMinLines;
	
	private int mMaxLines;
	
	private int mMaxLength;
	
	private float mCaptionSize;
	
	/**
	 * A value of 0 means no color was given, so the layout's default color is kept.
	 */
	private int mCaptionColor;

	public SelectorField(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.selectorfield_layout);
	}
	
	public void setCaption(String strCaption){
		if (null != mCaption){
			mCaption.setText(strCaption);
		}
	}
	
	public void setContent(String strContent){
		if (mEditable) {
			mEditContent.setText(strContent);
			// 当有content传入时,光标移动到末尾
			if (mMinLines > 1 && !TextUtils.isEmpty(strContent)) {
				mEditContent.setSelection(mEditContent.getText().length());
			}
		}else{
			mTextContent.setText(strContent);
		}
	}
	
	public void setContent(Spanned strContent){
		if (mEditable) {
			mEditContent.setText(strContent);
		}else{
			mTextContent.setText(strContent);
		}
	}
	
	public String getContent(){
		return getContent(true);
	}
	
	public String getContent(boolean autoTrim) {
		String content = null;
		if (mEditable) {
			content = mEditContent.getEditableText().toString();
		}else{
			content = mTextContent.getText().toString();
		}
		// Trims by default, so "  abc " is returned as "abc" unless autoTrim is false.
		return autoTrim ? content.trim() : content;
	}

	/**
	 * The same listener goes on all three views, so a tap anywhere on the value or the button
	 * reaches it. Call this only after onInit has assigned the views.
	 */
	public void setSelectorClickListener(View.OnClickListener listener){
		mEditContent.setOnClickListener(listener);
		mTextContent.setOnClickListener(listener);
		mButton.setOnClickListener(listener);
	}
	
	@Override
	protected void onInit(Context aContext) {
		
		mCaption = (TextView)findViewById(R.id.editfield_caption);
		mCaption.setText(mCaptionString);
		mEditContent = (EditText)findViewById(R.id.editfield_content);
		mTextContent = (TextView)findViewById(R.id.textfield_content);
		mButton = (ImageView)findViewById(R.id.editfield_button);
		mSelectorField = findViewById(R.id.selector_field);

		// When the field is not editable, the visibility from the layout is left as it is, so the
		// TextView is expected to be the visible one.
		if (mEditable) {
			mEditContent.setVisibility(View.VISIBLE);
			mTextContent.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mHintString)) {
			if (mEditable) {
				mEditContent.setHint(mHintString);
			}else{
				mTextContent.setHint(mHintString);
			}
		}

		if (!TextUtils.isEmpty(mContentString)) {
			if (mEditable) {
				mEditContent.setText(mContentString);
			}else{
				mTextContent.setText(mContentString);
			}
		}
		
	    if (!mHasRightDrawable) {
	    	mButton.setVisibility(View.GONE);
	    }
		
		if (mCaptionColor!=0){
			mCaption.setTextColor(mCaptionColor);
		}
		
		// The size is applied in raw pixels, because the attribute value is already a resolved
		// dimension.
		if (mCaptionSize!=0){
			mCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCaptionSize);
		}

		if (mEditable) {
			setConfig(mEditContent, mMinLines, mMaxLines, mMaxLength);
		} else {
			setConfig(mTextContent, mMinLines, mMaxLines, mMaxLength);
		}
	}

	@Override
	protected void parseAttrs(Context aContext, TypedArray aArray) {
		mCaptionString = AttributeUtils.getString(aContext, aArray, 0);
		mContentString = AttributeUtils.getString(aContext, aArray, 1);
		mHintString = AttributeUtils.getString(aContext, aArray, 2);
		// The right button is shown by default and is hidden only when the attribute is false;
		// editing is off by default.
		mHasRightDrawable = AttributeUtils.getBoolean(aContext, aArray, 5, true);
		mEditable = AttributeUtils.getBoolean(aContext, aArray, 6, false);
		mMinLines = AttributeUtils.getInteger(aContext, aArray, 23);
		mMaxLines = AttributeUtils.getInteger(aContext, aArray, 24);
		mMaxLength = AttributeUtils.getInteger(aContext, aArray, 25);
		mCaptionSize = AttributeUtils.getDimension(aContext, aArray, 16);
		mCaptionColor = AttributeUtils.getColor(aContext, aArray, 28);
	}

	/**
	 * 设置editview的最小行数、最大行数和最大长度
	 * 
	 * @param textView
	 * @param nMinLines
	 *            最小行数
	 * @param nMaxLines
	 *            最大行数
	 * @param nMaxLength
	 *            最大长度
	 */
	private void setConfig(TextView textView, int nMinLines, int nMaxLines,
			int nMaxLength) {
		// A positive minimum line count makes the field multi-line, aligned to the top left, with
		// a wrap-content height so it can grow.
		if (nMinLines > 0) {
			textView.setMinLines(nMinLines);
			textView.setSingleLine(false);
			textView.setGravity(Gravity.TOP | Gravity.LEFT);
			ViewGroup.LayoutParams pParams = textView.getLayoutParams();
			pParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			textView.setLayoutParams(pParams);
		}
		if (nMaxLines > 0) {
			// The maximum is only applied when it is larger than the minimum; for example, min 3
			// and max 3 leaves the maximum unset.
			if (nMaxLines > nMinLines) {
				textView.setMaxLines(nMaxLines);
			}
		}

		if (nMaxLength > 0) {
			// This replaces any existing filters with one length filter; for example, a value of
			// 20 cuts typed or pasted text off at 20 characters.
			InputFilter[] FilterArray = { new InputFilter.LengthFilter(
					nMaxLength) };
			textView.setFilters(FilterArray);
		}
	}

	/**
	 * 动态设置输入法类型
	 * @param type 输入法类型 
	 */
	public void setEditInputType(int type){
		if(mEditContent != null){
			mEditContent.setInputType(type);
		}
	}
	
	/**
	 * The position is stored as the button's tag, so a click listener can read it back from the
	 * view.
	 */
	public void setTagAtDrawableRight(int position){
		if(mButton != null){
			mButton.setTag(position);
		}
	}
	
}
