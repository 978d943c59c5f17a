/*
 * Shows one flash-sale product as a list row. AndroidAnnotations inflates the layout and binds the
 * child views. renderView then copies the product's image, name, current price and struck-through
 * old price into them. Each price row is hidden when its value is exactly zero.
 */
package com.dalvotia.module.home.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.util.CommPicUrlUtil;
import com.dalvotia.module.home.model.SeckillModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.listitem_seckill)
public class SeckillView extends LinearLayout{
	
	@ViewById(R.id.imageview_seckill_pro)
	protected ImageView mSeckillIV;
	
	@ViewById(R.id.textview_seckill_name)
	protected TextView mSeckillName;
	
	@ViewById(R.id.layout_column_price)
	protected View mSeckillPriceView;
	
	@ViewById(R.id.textview_seckill_price)
	protected TextView mSeckillPrice;
	
	@ViewById(R.id.layout_column_obsolete_price)
	protected View mSeckillObsoletePriceView;
	
	@ViewById(R.id.textview_seckill_obsolete_price)
	protected TextView mSeckillObsoletePrice;
	
	public SeckillView(Context context) {
		super(context);
	}

	public void renderView(SeckillModel.SeckillProductModel mSeckillModelProduct){
		//image
		DalvotiaBitmapHelper.showImage(mSeckillIV, CommPicUrlUtil.getAdapterPicUrl(
                                String.valueOf(mSeckillModelProduct.getProduct_char_id()), 80));
		
		//name
		mSeckillName.setText(mSeckillModelProduct.getName());
		
		//price
		double mSeckillPriceTmp = mSeckillModelProduct.getPrice();
		// Only an exact 0.0 hides the row. The text is still set, so a reused row that later gets
		// a non-zero price shows correct text.
		mSeckillPriceView.setVisibility(0.0==mSeckillPriceTmp?View.GONE:View.VISIBLE);
		mSeckillPrice.setText(ToolUtil.toPrice(mSeckillPriceTmp, 2));
		
		//obsoletePrice
		double mSeckillObsoletePriceTmp = mSeckillModelProduct.getYixun_price();
		mSeckillObsoletePriceView.setVisibility(0.0==mSeckillObsoletePriceTmp
                                                                                ?View.GONE:View.VISIBLE);
		// setFlags replaces every paint flag with just strike-through plus anti-aliasing, so the
		// old price is always drawn crossed out.
		mSeckillObsoletePrice.getPaint()
                                                                                .setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		// Unlike the current price, the old price gets the rmb string resource put in front of it.
		mSeckillObsoletePrice.setText(getResources().getString(R.string.rmb)+ToolUtil.toPrice(
                                        mSeckillObsoletePriceTmp, 2));
	}
}
