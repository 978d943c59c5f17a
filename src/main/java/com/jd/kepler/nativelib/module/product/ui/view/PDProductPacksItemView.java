/*
 * Shows one promotion pack entry as a card. bind writes the pack, list and saving prices, adds one
 * row and one thumbnail per product, and records the pack id and sku ids for the add-to-cart
 * request. The expanded state lives as a Boolean tag on topLayout; it starts false and is switched
 * by expand, collapse and toggleExpand. Taps on the header, the thumbnail strip or the card go to
 * OnRefreshViewListener. The add-to-cart button builds a cart request and hands it to
 * OnAdd2CarListener, so both listeners and bind must be in place before the user taps.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.auth.sdk.util.AuthConstants;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.helper.ProductNavigator;
import com.jd.kepler.nativelib.module.product.cart.ShoppingCart;
import com.jd.kepler.nativelib.module.product.entity.PdPromotionPackEntry;
import com.jd.kepler.nativelib.module.product.entity.PdPromotionPackProductEntry;

import java.util.List;

public class PDProductPacksItemView extends FrameLayout implements View.OnClickListener{

	private TextView  priceView,oldPriceView,newPriceView,savePriceView,addToCartButton,nameView;
	private RelativeLayout expandLayout,topLayout,itemContainer;
	private HorizontalScrollView imageScrollView;
	private LinearLayout containerLayout,imagesLayout;

	private PdPromotionPackEntry packEntry;
	private List<PdPromotionPackProductEntry> productList;

	private OnRefreshViewListener refreshListener;
	private OnAdd2CarListener add2CarListener;
	private Context context;
	private String imageBaseUrl,refererId;
	private boolean useBaseUrl;
	/**
	 * Null until bind runs addProducts. It then holds "_" plus the pack id, followed by "_" plus
	 * each product's sku id, the form that buildAddToCartRequest trims.
	 */
	private StringBuffer packIdBuffer=null;

	/**
	 * Receives this card whenever its header, thumbnail strip or container is tapped; what happens
	 * next is up to the listener.
	 */
	public static interface OnRefreshViewListener {
		public void onRefreshView(PDProductPacksItemView packItemView);
	}
	/**
	 * Receives the cart request built from this card's ids; sending it is left to the listener.
	 */
	public static interface OnAdd2CarListener {
		public void onAdd2Car(HttpGroup.RequestParams params);
	}

	/**
	 * Inflates and wires the layout at once, so the child fields are ready before any setter or
	 * bind call.
	 */
	public PDProductPacksItemView(Context context) {
		super(context);
		this.context=context;
		initViews();
	}

	/**
	 * Inflating with this as root attaches the layout to the card. The expand layout starts
	 * hidden, and topLayout's tag starts false, which is the state toggleExpand reads. Making the
	 * expand layout clickable lets it consume its own taps instead of passing them to the
	 * container.
	 */
	public void initViews(){
	  LayoutInflater inflater=LayoutInflater.from(context);
		View view=inflater.inflate(R.layout.product_pack_item_view, this);
	  itemContainer=(RelativeLayout) findViewById(R.id.pack_item_container);
		itemContainer.setOnClickListener(this);
		priceView=(TextView) view.findViewById(R.id.pack_price);//关联幅
		nameView=(TextView) view.findViewById(R.id.pack_name);//关联幅名称
		oldPriceView=(TextView) view.findViewById(R.id.pack_old_price);//关联幅市场价
		newPriceView=(TextView) view.findViewById(R.id.pack_new_price);//关联幅价格
		savePriceView=(TextView) view.findViewById(R.id.pack_save_price);//关联幅节省
		addToCartButton=(TextView) view.findViewById(R.id.pack_add2car_btn);//关联幅一键购买到购物车
		addToCartButton.setOnClickListener(this);
		expandLayout=(RelativeLayout) view.findViewById(R.id.pack_expand_layout);
		expandLayout.setVisibility(View.GONE);
		expandLayout.setClickable(true);
		topLayout=(RelativeLayout) view.findViewById(R.id.pack_top_layout);//关联幅点击逻辑处理
		topLayout.setOnClickListener(this);
		topLayout.setTag(false);
		imageScrollView=(HorizontalScrollView) view.findViewById(R.id.pack_img_scrollview);
		containerLayout=(LinearLayout) view.findViewById(R.id.pack_container_layout);
		imagesLayout=(LinearLayout) view.findViewById(R.id.pack_imgs_layout);
		imagesLayout.setOnClickListener(this);
	}

	/**
	 * Only the base url is read, by createImageView; an empty or null value falls back to the
	 * default host.
	 */
	public void setBaseUrl(String baseUrl,boolean useBaseUrl){
		this.imageBaseUrl=baseUrl;
		this.useBaseUrl=useBaseUrl;
	}

	public void setOnRefreshViewListener(OnRefreshViewListener listener){
		this.refreshListener=listener;
	}

	public void setOnAdd2CarListener(OnAdd2CarListener listener){
		this.add2CarListener=listener;
	}

	public void setTopPackTitle(String title){
		if (nameView!=null) {
			nameView.setText(title);
		}
	}

	/**
	 * Must run before any add-to-cart tap, because addProducts is what creates packIdBuffer.
	 * Amounts are shown in their string form.
	 */
	public void bind(PdPromotionPackEntry packEntry, String refId){
		this.packEntry=packEntry;
		this.refererId=refId;
		productList=this.packEntry.getProductList();
		priceView.setText(packEntry.getPackPrice().amount+"");

		CharSequence priceText = buildPriceText(packEntry);
		newPriceView.setText(priceText);
		// The saving line is the resource label followed directly by the discount amount, while
		// the list price has two spaces between label and amount.
		String saveMsg=getResources().getString(R.string.pd_pack_discount);
		savePriceView.setText(saveMsg+packEntry.getDiscount().amount);
		String listPriceStr = getResources().getString(R.string.pd_pack_list_price);
		oldPriceView.setText(listPriceStr+"  "+packEntry.getPackListPrice().amount);

		addProducts(packEntry);
		addImages(packEntry);

	}

	/**
	 * Builds the label, two spaces and then the pack price, with the bold and red spans covering
	 * only the amount. With a three-character label and an amount of 99.0, the prefix is 5
	 * characters and both spans run from 5 to 9.
	 */
	private CharSequence buildPriceText(PdPromotionPackEntry packEntry) {
		String priceStr=getResources().getString(R.string.pd_pack_price)+"  ";
		SpannableStringBuilder builder = new SpannableStringBuilder(priceStr+packEntry.getPackPrice().amount);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(0xfff15353);
		builder.setSpan(new StyleSpan(Typeface.BOLD),priceStr.length(), (priceStr+packEntry.getPackPrice().amount).length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(redSpan, priceStr.length(),(priceStr+packEntry.getPackPrice().amount).length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return builder;
	}

	/**
	 * Starts a fresh buffer with the pack id, and createProductLayout appends each sku id as the
	 * rows are made. For pack 100 with skus 1 and 2, the buffer ends as "_100_1_2". All rows share
	 * one LayoutParams object, and each row, the first included, gets a 16 dp top margin.
	 */
	private void addProducts(PdPromotionPackEntry packEntry){
		packIdBuffer=new StringBuffer();
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin=0;
		packIdBuffer.append("_"+packEntry.packId);
		for (int i = 0,length=productList.size(); i < length; i++) {

			PdPromotionPackProductEntry entry=productList.get(i);

			params.topMargin=DisplayUtils.dipToPx(16);

			View productV=createProductItem(entry);
			containerLayout.addView(productV,params);
		}
	}

	private void addImages(PdPromotionPackEntry packEntry){
		// Thumbnails follow the same order as the rows, each with a 12 dp gap on its right.
		for (int i = 0,length=productList.size(); i < length; i++) {
			PdPromotionPackProductEntry entry=productList.get(i);
			ImageView iv=createImageView(entry.getSkuPicUrl(),12);
			imagesLayout.addView(iv);
		}
	}

	/**
	 * Returns a square image of pd_suit_image_height, with the right margin given in dp. It loads
	 * from the base url prefix when one is set, or else the imageHost14Url prefix, plus the raw url.
	 */
	private ImageView createImageView(String url,int right){
		String imageUrl=AuthConstants.imageHost14Url+url;
		if (!TextUtils.isEmpty(imageBaseUrl)) {
			imageUrl=imageBaseUrl+url;
		}
		
	    int widthHeightPx = getResources().getDimensionPixelSize(R.dimen.pd_suit_image_height);
		
		ImageView productPic=new ImageView(context);
		LinearLayout.LayoutParams imageParams=
				new LinearLayout.LayoutParams(widthHeightPx, widthHeightPx);
		imageParams.rightMargin=DisplayUtils.dipToPx(right);
		productPic.setLayoutParams(imageParams);
        ImageLoaderWrapper.getInstance().display(productPic,imageUrl);
        
		return productPic;
	}

	private View createProductItem(final PdPromotionPackProductEntry entry){
		return createProductLayout(entry.getSkuPicUrl(),entry.getSkuName(),entry.getSkuId());
	}

	/**
	 * The third argument is the product's sku id from createProductItem; it is appended to
	 * packIdBuffer and opened when the row is tapped. The name sits to the right of the picture
	 * and the 1 px divider below it, so the picture's id must be set before those layout rules are
	 * built.
	 */
	private View createProductLayout(String url, String skuName, final long packId){
		packIdBuffer.append("_"+packId);
		RelativeLayout productRLayout=new RelativeLayout(context);
		ImageView productPic=createImageView(url,0);
		productPic.setId(R.id.pd_promotion_item_img);
		productRLayout.addView(productPic);

		TextView productName=new TextView(context);
		RelativeLayout.LayoutParams pNParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pNParams.addRule(RelativeLayout.RIGHT_OF, productPic.getId());
		pNParams.leftMargin=(int) getResources().getDimension(R.dimen.pd_space_width_9);
		pNParams.rightMargin=(int) getResources().getDimension(R.dimen.pd_space_width_10);
		productName.setId(R.id.pd_promotion_item_name);
		productName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		productName.setTextColor(getResources().getColor(R.color.pd_black_45));
		productName.setText(skuName);
		productRLayout.addView(productName,pNParams);

		ImageView divider=new ImageView(context);
		RelativeLayout.LayoutParams dividerParams=
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		dividerParams.addRule(RelativeLayout.BELOW,productPic.getId());
		dividerParams.topMargin=(int) getResources().getDimension(R.dimen.pd_space_width_16);
		divider.setId(R.id.pd_promotion_item_divider);
		divider.setBackgroundResource(R.drawable.pd_deliver_h);
		productRLayout.addView(divider,dividerParams);

		productRLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context is cast to Activity, so the card must have been created with an
				// Activity context, or a tap throws ClassCastException.
				ProductNavigator.openProduct((Activity)context, packId, null, null);
			}
		});
		return productRLayout;

	}

	/**
	 * Hides the thumbnail strip and the pack price, shows the expand layout and records false in
	 * the tag; expand does the exact inverse and records true.
	 */
	public void collapse(){
		imageScrollView.setVisibility(View.GONE);
		expandLayout.setVisibility(View.VISIBLE);
		priceView.setVisibility(View.GONE);
		topLayout.setTag(false);
	}

	public void expand(){
		imageScrollView.setVisibility(View.VISIBLE);
		expandLayout.setVisibility(View.GONE);
		priceView.setVisibility(View.VISIBLE);
		topLayout.setTag(true);
	}

	public void toggleExpand(){
		// Reads the tag set in initViews or by the last expand or collapse, so starting from false
		// the first call expands.
		boolean expand=(Boolean) topLayout.getTag();
		if (expand) {
			collapse();
		}
		else {
			expand();
		}
	}

	/**
	 * Drops the leading underscore so that "_100_1_2" becomes "100_1_2", the pack id followed by
	 * the sku ids, and passes it with the referer id to a new ShoppingCart.
	 */
	private HttpGroup.RequestParams buildAddToCartRequest() {
		ShoppingCart shoppingCart = new ShoppingCart();
		return shoppingCart.buildCartRequest(context,packIdBuffer.toString().substring(1), refererId);
	}

	@Override
	public void onClick(View v) {
		// The three layout ids go to the refresh listener and the button goes to the cart
		// listener; the matching listener must be set, or the tap throws a NullPointerException.
		int id=v.getId();
		if (id == R.id.pack_top_layout
				|| id == R.id.pack_imgs_layout
				|| id == R.id.pack_item_container) {
			refreshListener.onRefreshView(this);
		} else if (id == R.id.pack_add2car_btn) {
			HttpGroup.RequestParams request = buildAddToCartRequest();
			add2CarListener.onAdd2Car(request);
		}
	}

}
