/*
 * Shows a list of shop coupons and claims one when its row is tapped. getView fills each recycled
 * row from a CouponItem, using ViewFinder to cache child lookups in the row's tag and
 * buildPriceText to enlarge the discount amount. onItemClick sends the claim request through
 * receiveCoupon, whose callback turns the reply code into a toast and, on code 999, marks the
 * coupon as no longer applicable and refreshes the list. The context passed in must be a
 * BaseKeplerActivity, because the request pool and runOnUiThread are reached by casting it.
 */
package com.jd.kepler.nativelib.module.product.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.kepler.mta.KpMtaService;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.common.utils.HttpGroup.RequestParams;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCouponListEntity.CouponItem;

import java.util.List;

/**
 * 优惠券Adapter
 */
public class CouponAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private List<CouponItem> coupons;
	private Context context;
	private String skuId;

	public CouponAdapter(Context context, List<CouponItem> coupons, String skuId) {
		this.context = context;
		this.coupons = coupons;
		this.skuId = skuId;
	}

    /**
     * Replaces the backing list without notifying; call notifyDataSetChanged afterwards so the
     * list view redraws.
     */
    public void setCoupons(List<CouponItem> coupons) {
        this.coupons = coupons;
    }

    @Override
	public int getCount() {
		// coupons must not be null, here or in getItem and getView.
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just row positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout_ attributes are not applied;
			// recycled rows skip this and go straight to the cached lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.product_detail_coupon_item, null, false);
		}

		RelativeLayout itemLayout = ViewFinder.findView(convertView, R.id.pd_coupon_item_layout);
		TextView shopName = ViewFinder.findView(convertView, R.id.pd_coupon_item_shopname);
		TextView quota = ViewFinder.findView(convertView, R.id.pd_coupon_quota);
		TextView timeLimit = ViewFinder.findView(convertView, R.id.pd_coupon_timelimit_content);
		ImageView wave = ViewFinder.findView(convertView, R.id.pd_coupon_item_wave);
		TextView type = ViewFinder.findView(convertView, R.id.pd_coupon_item_type);
		TextView unit = ViewFinder.findView(convertView, R.id.pd_coupon_item_unit);
		ImageView taken = ViewFinder.findView(convertView, R.id.pd_coupon_taken);

		CouponItem itemEntry = coupons.get(position);
		shopName.setText(itemEntry.getName());
        quota.setText("满" + itemEntry.getQuota() + "元可用");

		// Applicability drives the whole row state: when false the taken badge shows, the layout
		// is disabled and every text gets the shared disabled color.
		boolean couponState = itemEntry.isApplicability();
        timeLimit.setText(itemEntry.getTimeDesc());

		boolean isDong = itemEntry.getCouponType() == 1; // 1代表东券 其他代表京券
		type.setText(isDong ? "东券" : "京券");
        // The quota line is shown only for coupon type 1; other types hide it.
        quota.setVisibility(isDong ? View.VISIBLE : View.GONE);
		wave.setBackgroundResource(R.drawable.my_coupon_wave_dong_selector);
		taken.setVisibility(couponState ? View.GONE : View.VISIBLE); // 未失效, 不显示已领完
        itemLayout.setEnabled(couponState);

        // Each text group has its own active color but all share one disabled color.
        int color = Color.parseColor(couponState ? "#47b0da" : "#c1c2c2");
        type.setTextColor(color);
        unit.setTextColor(color);
        color = Color.parseColor(couponState ? "#252525" : "#c1c2c2");
        shopName.setTextColor(color);
        quota.setTextColor(color);
        color = Color.parseColor(couponState ? "#686868" : "#c1c2c2");
        timeLimit.setTextColor(color);

        // The discount is turned into text by concatenation; for a discount of 20 the label reads
        // "¥ 20" with "20" enlarged.
        String price = itemEntry.getDiscount() + "";
        unit.setText(buildPriceText("¥ ", price));

		return convertView;
	}

	/**
	 * 以SparseArray缓存在view的tag中查找子view
	 */
	static class ViewFinder {
		@SuppressWarnings("unchecked")
		public static <T extends View> T findView(View view, int id) {
			// The tag holds a SparseArray keyed by view id, created on the first call for a row,
			// so the row's tag must not be used for anything else or this cast fails.
			SparseArray<View> views = (SparseArray<View>) view.getTag();
			if (views == null) {
				views = new SparseArray<View>();
				view.setTag(views);
			}
			View v = views.get(id);
			if (v == null) {
				// A miss falls back to findViewById and stores the result, so later calls for the
				// same recycled row skip the search.
				v = view.findViewById(id);
				views.put(id, v);
			}
			return (T) v;
		}
	}

    private SpannableString buildPriceText(String prefix, String price) {
        SpannableString priceText = new SpannableString(prefix + price);
        // The span covers only the price part: for "¥ " plus "20" the text has length 4 and the
        // span runs from 2 to 4, at 50 device-independent pixels.
        priceText.setSpan(
                new AbsoluteSizeSpan(50, true),
                priceText.length() - price.length(), priceText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceText;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final CouponItem item = coupons.get(position);
		// Null entries are ignored, so no tracking event or request is sent for them.
		if (item != null) {
            KpMtaService.trackCustomEvent(context, "MKProductDetail_GetCoupon", null);
			receiveCoupon(item, position);
		}
	}
	
	private void receiveCoupon(final CouponItem item, final int position) {
		HttpGroup.AllCallbacks callback = new HttpGroup.AllCallbacks() {
			
			@Override
			public void onError(HttpGroup.HttpError error) {
				// Errors are only logged; the user gets no toast.
				Log.e("请求错误", error.getMessage());
			}
			
			@Override
			public void onEnd(HttpGroup.HttpResponse resp) {
				String temp = resp.getString();
				// The reply is trimmed by one character at each end and split on ":"; for example
				// "{code:14}" becomes "code:14", so array[0] is "code" and array[1] is "14".
				temp = temp.substring(1, temp.length() - 1);
				String result = temp;
				String[] array = temp.split(":");
				int strResId = -1;
				// Code 999 also flips the coupon to not applicable and posts notifyDataSetChanged
				// to the UI thread, so the row redraws disabled with the taken badge.
				if (array[1].equals("999")) {
					strResId = R.string.coupon999;
					coupons.get(position).setIsApplicability(false);
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
				} else if (array[1].equals("14")) {
					strResId = R.string.coupon14;
				} else if (array[1].equals("15")) {
					strResId = R.string.coupon15;
				} else if (array[1].equals("16")) {
					strResId = R.string.coupon16;
				} else if (array[1].equals("17")) {
					strResId = R.string.coupon17;
				} else if (array[1].equals("6")) {
					strResId = R.string.coupon6;
				} else if (array[1].equals("3")) {
					strResId = R.string.coupon3;
				} else if (array[1].equals("8")) {
					strResId = R.string.coupon8;
				} else if (array[1].equals("9")) {
					strResId = R.string.coupon9;
				} else if (array[1].equals("19")) {
					strResId = R.string.coupon19;
				}
				// Unknown codes keep the trimmed reply text itself as the message.
				if (strResId != -1) {
					result = context.getResources().getString(strResId);
				}
				// A toast appears only when the first part is exactly "code"; the 999 state change
				// above happens either way.
				if (array[0].equals("code")) {
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(int progress, int total) {
			}
		};
		RequestParams params = new RequestParams<>();
		params.setUrl("http://api.shop.example/item/obtainshopfreecoupon?callback=android");
		// The rule id comes from getRoleId and is sent as ruleId together with the item's
		// encrypted key.
		params.addParam("ruleId", "" + item.getRoleId());
		params.addParam("key", item.getEncryptedKey());
		params.setJsonp(true);
		// The request shows a progress indicator, bypasses the cache and is given the adapter's
		// context.
		params.setShowProgress(true);
		params.setCacheEnabled(false);
		params.setTimeout(1000);
		params.setContext(context);
		params.addCallback(callback);
		((BaseKeplerActivity) context).getHttpGroupaAsynPool().startRequest(params);
	}
}
