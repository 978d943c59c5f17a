/*
 * Lets the user choose whether to settle the international goods or the other checked goods in a
 * cart, and shows the item count of each group. The constructor adds up both counts from the
 * adapter's shops before inflating the layout. It then wires the two rows and check boxes to act
 * as an exclusive pair. The settle button dismisses the dialog and posts a merge-cart call for the
 * chosen group through a handler. The static show method builds, sizes and shows the dialog, and
 * it logs any failure instead of throwing.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.utils.URLParamMap;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.module.shoppingcart.CartHelper;
import com.jd.kepler.nativelib.module.shoppingcart.adapter.ShoppingCartExpandableAdapter;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseShop;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSku;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSkuSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSummary;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DoubleSettleAccountsDialog extends Dialog {
	private BaseKeplerActivity activity;
	private ShoppingCartExpandableAdapter cart;
	public boolean international;
	public String target;
	private RelativeLayout internationalLayout;
	private RelativeLayout notInternationalLayout;
	private TextView internationalContent;
	private TextView notInternationalContent;
	private CheckBox internationalCheck;
	private CheckBox notInternationalCheck;
	private ImageView internationalImage;
	/**
	 * The handler is created with the constructing thread's looper, so settle work posted to it
	 * runs on that thread after the click handler returns.
	 */
	private Handler handler = new Handler();
	/**
	 * These are boxed totals filled by calculateCounts; they start at 0 and each call adds to
	 * them.
	 */
	private Integer internationalCount = 0;
	private Integer notInternationalCount = 0;
	private DecimalFormat priceFormat = new DecimalFormat("0.00");
	private DecimalFormat countFormat = new DecimalFormat("0");
	private Button settleButton = null;
	private Button returnButton = null;
	
	public DoubleSettleAccountsDialog(BaseKeplerActivity context,
			ShoppingCartExpandableAdapter cart, boolean international, String target) {
		super(context, R.style.shake_dialog_style);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activity = context;
		this.cart = cart;
		this.international = international;
		this.target =target;
		// This runs before any view lookup because it only reads the adapter; cart must be
		// non-null here or getShops throws.
		calculateCounts();
		this.setContentView(R.layout.double_settle_accounts_dialog);
		
		// 初始化视图
		internationalLayout = (RelativeLayout) findViewById(R.id.international_goods);
		notInternationalLayout = (RelativeLayout) findViewById(R.id.not_international_goods);
		internationalContent = (TextView) findViewById(R.id.international_goods_content);
		notInternationalContent = (TextView) findViewById(R.id.not_international_goods_content);
		internationalCheck = (CheckBox) findViewById(R.id.international_goods_check);
		notInternationalCheck = (CheckBox) findViewById(R.id.not_international_goods_check);
		settleButton = (Button)findViewById(R.id.settle_accounts_button);
		returnButton = (Button)findViewById(R.id.return_shoppingcart_button);
		internationalImage = (ImageView) findViewById(R.id.international_goods_image);
		// Type 2 selects the whole-number pattern, so a count of 7 shows as 7 inside the
		// surrounding text.
		internationalContent.setText("共" + formatCount(internationalCount, 2) + "件");
		notInternationalContent.setText("共" + formatCount(notInternationalCount, 2) + "件");
		
		// 设置监听事件
		internationalCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				internationalCheck.setChecked(true);
				notInternationalCheck.setChecked(false);
			}
		});
		internationalLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				internationalCheck.setChecked(true);
				notInternationalCheck.setChecked(false);
			}
		});
		notInternationalCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				internationalCheck.setChecked(false);
				notInternationalCheck.setChecked(true);
			}
		});
		notInternationalLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				internationalCheck.setChecked(false);
				notInternationalCheck.setChecked(true);
			}
		});
		settleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing happens when neither box is checked, and the dialog stays open.
				if (internationalCheck.isChecked()) {
					hide();
					dismiss();
					// Choosing the international side only starts a merge when the dialog was
					// opened with international set to true.
					if(international){
						settleAccounts(true);
					}else{
						URLParamMap map = new URLParamMap();
						map.put("to",target);
					}
				} else if (notInternationalCheck.isChecked()) {
					hide();
					dismiss();
					settleAccounts(false);
				}
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	/**
	 * The merge is deferred to the handler so it runs after the dialog is dismissed, and it is
	 * skipped when the adapter or its cart info is null at that moment.
	 */
	private void settleAccounts(final boolean toInternational) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cart != null && cart.getCartInfo() != null) {
                    CartHelper.showMergeCart(toInternational, activity);
                }
            }
        });
    }
	
	public static void show(BaseKeplerActivity activity, ShoppingCartExpandableAdapter cart, boolean international, String target,
			DialogInterface.OnShowListener listener) {
    	try {
    		DoubleSettleAccountsDialog openDialog = new DoubleSettleAccountsDialog(activity, cart, international, target);
    		final Window baseWindow = openDialog.getWindow();
    		baseWindow.setGravity(Gravity.CENTER_VERTICAL);
    		WindowManager.LayoutParams lp = baseWindow.getAttributes();
    		// The dialog width is 80 percent of the screen width, truncated: a 1080 px screen
    		// gives 864.
    		lp.width = (int)(DisplayUtils.getScreenWidth() * 0.80);
    		baseWindow.setAttributes(lp);
    		
    		openDialog.setCanceledOnTouchOutside(true);
    		
    		openDialog.setOnShowListener(listener);
    		
    		openDialog.show();
    	} catch (Exception e) {
    		// Any failure while building or showing the dialog is logged and swallowed, so the
    		// caller gets no dialog and no exception.
    		DebugLog.logError("DoubleSettleAccountsDialog", e.getMessage());
    	}
    }
	
	protected boolean isInternationalSku(CartResponseSku sku) {
        // Bit 0 of specialId marks an international SKU: 5 (binary 101) is international, while 4
        // (binary 100) is not.
        return (1 == (sku.getSpecialId() & 0x01));
    }
	
	/**
	 * Walks every shop summary and adds the quantity of each checked SKU to one of the two totals,
	 * chosen by its international bit. Plain SKUs count their own quantity. Suits of type "4"
	 * count only when the suit itself is checked, and each inner SKU's quantity is multiplied by
	 * the suit quantity. Other suits add inner SKU quantities unchanged, whatever the suit's own
	 * check state. Entries that are neither SKU nor suit are ignored.
	 */
	public void calculateCounts() {
        for (CartResponseShop shop : cart.getShops()) {
            ArrayList<? super CartSummary> summaries = shop.getCartSummary();
            for (int j = 0; j < summaries.size(); j++) {
                if (summaries.get(j) instanceof CartResponseSku) {
                    CartResponseSku sku = (CartResponseSku) summaries.get(j);
                    if (sku != null && sku.isChecked() && !isInternationalSku(sku)) {
                    	notInternationalCount += sku.getNum();
                    } else if (sku != null && sku.isChecked() && isInternationalSku(sku)){
                    	internationalCount += sku.getNum();
                    }
                } else if (summaries.get(j) instanceof CartResponseSuit) {
                    CartResponseSuit suit = (CartResponseSuit) summaries.get(j);
                    if (suit != null) {
                        if (TextUtils.equals(suit.getsType(), "4")) {
                            if (suit.isChecked()) {
                                ArrayList<? super CartSkuSummary> suitSkus = suit.getSkus();
                                for (int k = 0; k < suitSkus.size(); k++) {
                                    // Inner entries are cast to CartResponseSku, so any other
                                    // summary type inside a suit throws ClassCastException.
                                    CartResponseSku suitSku = (CartResponseSku) suitSkus.get(k);
                                    if (suitSku != null && suitSku.isChecked() && !isInternationalSku(suitSku)) {
                                    	// For example, a suit of quantity 2 holding a checked SKU
                                    	// of quantity 3 adds 6.
                                    	notInternationalCount += suitSku.getNum() * suit.getNum();
                                    } else if (suitSku != null && suitSku.isChecked() && isInternationalSku(suitSku)){
                                    	internationalCount += suitSku.getNum() * suit.getNum();
                                    }
                                }
                            }
                        } else {
                            ArrayList<? super CartSkuSummary> skus = suit.getSkus();
                            for (int z = 0; z < skus.size(); z++) {
                                CartResponseSku sku = (CartResponseSku) skus.get(z);
                                if (sku != null && sku.isChecked() && !isInternationalSku(sku)) {
                                	notInternationalCount += sku.getNum();
                                } else if (sku != null && sku.isChecked() && isInternationalSku(sku)){
                                	internationalCount += sku.getNum();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
	
	/**
	 * Type 1 formats a price with two decimals and any other type formats a whole number. If
	 * formatting throws, the error is logged and plain toString is returned.
	 */
	private String formatCount(Object data, int type) {
        try {
            if (type == 1) {
                return priceFormat.format(data);
            } else {
                return countFormat.format(data);
            }
        } catch (Exception e) {
        	DebugLog.logError("DoubleSettleAccountsDialog", e.getMessage());
        }
        return data.toString();
    }
}
