/*
 * Shows a product's coupons in a screen-wide dialog pinned to the bottom of the screen, and keeps
 * the list current while the dialog is open. The constructors set the style and dismiss behaviour.
 * onCreate inflates the layout, finds the views and then binds a CouponAdapter to the coupon list
 * the caller passed in. The dialog registers itself as the CouponManager singleton's listener on
 * create and on every start, and clears that registration on dismiss. Coupon results reach it
 * through onCouponsLoaded.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.module.product.adapter.CouponAdapter;
import com.jd.kepler.nativelib.module.product.bridge.CouponManager;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCouponListEntity.CouponItem;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;
import com.jd.kepler.nativelib.module.product.ui.ProductDetailActivity;

import java.util.List;

public class CouponDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        CouponManager.CouponListener {
    private static final String TAG = ProductDetailActivity.class.getName();
    private ListView couponList;
    private ImageView cancelView;
    private Context context;
    private CouponAdapter adapter;
    private KeplerPdInfoEntity productInfo;

    List<CouponItem> coupons;

    /**
     * productInfo must carry an item with a SKU id, since loadCoupons reads it. coupons is kept by
     * reference, and onCouponsLoaded changes it in place.
     */
    public CouponDialog(Context context, KeplerPdInfoEntity productInfo, List<CouponItem> coupons) {
        this(context, R.style.pd_coupon_from_bottom);
        this.productInfo = productInfo;
        this.coupons = coupons;
    }

    public CouponDialog(Context context, int dialogId) {
        super(context, dialogId);
        this.context = context;
        // Cancelable, closed by an outside touch, and its own dismiss listener, so onDismiss runs
        // whether it closes by the close icon, the back key or a touch outside.
        this.setupWindow();
    }

    private void setupWindow() {
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.setOnDismissListener(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.product_detail_coupon_list_dlg);
        // initViews must run first: loadCoupons uses couponList, which stays null until initViews
        // finds it.
        this.initViews();
        this.loadCoupons();
    }

    private void loadCoupons() {
        CouponManager.getInstance().setListener(this);
        this.adapter = new CouponAdapter(context, coupons, productInfo.getItem().getSkuId());
        this.couponList.setAdapter(this.adapter);
        // The adapter is also the item click listener, so taps on a coupon are handled inside
        // CouponAdapter.
        this.couponList.setOnItemClickListener(adapter);
    }

    private void initViews() {
        this.couponList = (ListView) findViewById(R.id.pd_coupon_listview);
        this.cancelView = (ImageView) findViewById(R.id.pd_coupon_cancel);
        this.cancelView.setOnClickListener(this);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The width becomes the full display width in pixels and BOTTOM gravity pins the dialog to
        // the lower edge. The attributes only take effect once written back with setAttributes.
        wl.width = context.getResources().getDisplayMetrics().widthPixels;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate runs once, but onDismiss clears the listener, so registering again here lets a
        // dialog shown a second time receive results.
        CouponManager.getInstance().setListener(this);
    }

    public void onDismiss(DialogInterface dialog) {
        CouponManager.getInstance().setListener(null);
        // Dropping the adapter stops onCouponsLoaded from notifying a list after dismissal.
        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    public void onCouponsLoaded(List<CouponItem> list) {
        // A null or empty result closes the dialog instead of showing an empty list.
        if (list == null || list.isEmpty()) {
            CouponDialog.this.dismiss();
        } else {
            // The caller's list is refilled in place so it matches what the dialog shows, while
            // the adapter is handed the new list separately.
            if (coupons != null) {
                coupons.clear();
                coupons.addAll(list);
            }
            if (adapter != null) {
                adapter.setCoupons(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pd_coupon_cancel) {
            CouponDialog.this.dismiss();
        }
    }
}
