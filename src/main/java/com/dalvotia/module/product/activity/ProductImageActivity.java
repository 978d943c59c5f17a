/*
 * Fills a URL list once from the intent, either copied from imgurl_list or built from the product
 * model's char id and picture count. It then backs a ViewPager with that list, one ImageView per
 * page. A page listener keeps the one-based "n/total" counter in step, and the start page is
 * clamped into the list.
 */
package com.dalvotia.module.product.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.commonmodule.util.CommPicUrlUtil;
import com.dalvotia.module.product.model.ItemProductModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

/**
 * The pictures of a product (extra product_model: its char id and picture count) or the given
 * pictures (imgurl_list, with datasource_type 1001), paged full screen from pic_index.
 */
@EActivity(R.layout.activity_product_image)
public class ProductImageActivity extends DalvotiaActivity {

	public static final int DATASOURCE_URL_LIST = 1001;

	@ViewById(R.id.product_image_pager)
	protected ViewPager mPager;

	@ViewById(R.id.product_image_index)
	protected TextView mIndexText;

	/**
	 * Filled only in initView and never cleared; the adapter and the counter both read its size.
	 */
	private final ArrayList<String> mUrls = new ArrayList<String>();

	@AfterViews
	protected void initView() {
		if (getIntent().getIntExtra("datasource_type", 0) == DATASOURCE_URL_LIST) {
			mUrls.addAll(getIntent().getStringArrayListExtra("imgurl_list"));
		} else {
			// Without type 1001, the product_model extra must be present, or model is null here.
			ItemProductModel model = (ItemProductModel) getIntent().getSerializableExtra("product_model");
			for (int i = 0; i < model.getPicNum(); i++) {
				// Builds one URL per picture index from 0 to picNum-1, each from 800 and the
				// index; a picNum of 0 gives an empty pager.
				mUrls.add(CommPicUrlUtil.getAdapterPicUrl(model.getProductCharId(), 800, i));
			}
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ProductImageActivity.this);
				DalvotiaBitmapHelper.showImage(image, mUrls.get(position));
				// The pager does not add the page itself. The returned view is also the page key,
				// which is why isViewFromObject compares identity.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndexText.setText((position + 1) + "/" + mUrls.size());
			}
		});
		// Clamps to the last page: pic_index 5 with 3 URLs gives min(5, 2) = 2, shown as 3/3; an
		// empty list gives index 0.
		int index = Math.min(getIntent().getIntExtra("pic_index", 0), Math.max(0, mUrls.size() - 1));
		mPager.setCurrentItem(index);
		mIndexText.setText(mUrls.isEmpty() ? "" : (index + 1) + "/" + mUrls.size());
	}
}
