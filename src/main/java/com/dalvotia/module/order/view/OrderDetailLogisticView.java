/*
 * Renders one logistics tracking entry in the order detail list. renderViews writes the entry's
 * time and content and turns the first phone-like number in the content into a tappable tel: link.
 * It colors the row orange with the active dot at index 0, and gray with the inactive dot
 * otherwise. The layout and @ViewById fields are set up by the OrderDetailLogisticView_ subclass,
 * so those views must exist before renderViews runs.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.module.order.model.OrderFlowModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.listitem_orderdetail_order_flow)
public class OrderDetailLogisticView extends LinearLayout implements View.OnClickListener {
	
	@ViewById(R.id.imageview_orderdetail_flow_timedot)
	ImageView mFlowTimeDotIV;
	
	@ViewById(R.id.textview_orderdetail_flow_time)
	TextView mFlowTimeTV;
	
	@ViewById(R.id.textvie_orderdetail_flow_content)
	TextView mFlowContentTV;
	
	public OrderDetailLogisticView(Context context)
	{
		super(context);
	}
	
	public OrderDetailLogisticView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}

	@Override
	public void onClick(View arg0) {
		
	}
	
	public void initViews()
	{	
	}
	
	public void renderViews(OrderFlowModel.Item orderFlowItem,int itemIdx,int itemCount)
	{
		String txtFlowContent = orderFlowItem.getContent();
		// Group 1 is an 11-digit number made of 1, then 3, 5 or 8, then nine digits, with no digit
		// on either side. In "call 13812345678." it captures 13812345678, while a run of 12 digits
		// gives no match.
		Pattern pattern = Pattern.compile("(?:^|[^0-9])(1[358]\\d{9})([^0-9]|$)");
		Matcher matcher = pattern.matcher(txtFlowContent);
		
		String phoneNumber = null;
		if( matcher.find() )
		{
			phoneNumber = matcher.group(1);
		}
		// The pattern requires group 1, so phoneNumber is non-null only after a successful find,
		// which keeps matcher.start(1) and end(1) valid below.
		if( phoneNumber != null )
		{
			SpannableString txtSS = new SpannableString(txtFlowContent);
			txtSS.setSpan(new URLSpan("tel:" + phoneNumber),matcher.start(1),matcher.end(1),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtSS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_order_phone_color)), matcher.start(1),matcher.end(1),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Without LinkMovementMethod the URLSpan would not react to taps.
			mFlowContentTV.setMovementMethod(LinkMovementMethod.getInstance());
			mFlowContentTV.setText(txtSS);
		}
		else
		{
			mFlowContentTV.setText(txtFlowContent);
		}
		mFlowTimeTV.setText(orderFlowItem.getTime());
		
		if(  itemIdx == 0 )
		{
			mFlowTimeTV.setTextColor( getResources().getColor(R.color.text_orange) );
			mFlowContentTV.setTextColor( getResources().getColor(R.color.text_orange));
			mFlowTimeDotIV.setImageResource(R.drawable.xmlbg_logistic_active);
		}
		else
		{
			mFlowTimeTV.setTextColor( getResources().getColor(R.color.text_gray));
			mFlowContentTV.setTextColor( getResources().getColor(R.color.text_gray));
			mFlowTimeDotIV.setImageResource(R.drawable.xmlbg_logistic_unactive);
		}
		
		setTag(orderFlowItem);
		setOnClickListener(this);
	}
}
