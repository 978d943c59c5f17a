/*
 * Shows cart promotions as a single-choice list in a full-width dialog at the bottom of the screen
 * and reports the one the user picks. The constructor only stores the list and listener. onCreate
 * inflates the layout, finds the title and row container, sizes the window, then adds one row per
 * promotion, skipping types 1 and 4. The radio buttons sit in separately inflated rows rather than
 * a RadioGroup, so selectedRadio tracks the checked one and is unchecked by hand when another is
 * chosen. After that the listener is told and the dialog closes.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartPromotion;

import java.util.ArrayList;

public class PromotionDialog extends Dialog {
    private ArrayList<CartPromotion> promotions;
    private LinearLayout choiceContainer;
    /**
     * Starts as the radio of the last listed promotion with checkType 1, or null when none has it.
     */
    private RadioButton selectedRadio;
    private PromotionSelectListener listener;
    private TextView titleView;

    public PromotionDialog(Context context, ArrayList<CartPromotion> promotions, PromotionSelectListener listener) {
        super(context, R.style.fill_order_dialog);
        this.promotions = promotions;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.single_choice_layout);
        this.titleView = (TextView) this.findViewById(R.id.single_choice_title);
        this.choiceContainer = (LinearLayout) this.findViewById(R.id.single_choice_radio);
        this.setupWindow();
        this.addPromotionItems();
    }

    private void addPromotionItems() {
        // An empty list builds no rows; a null list throws here.
        int size = this.promotions.size();

        for (int index = 0; index < size; ++index) {
            CartPromotion promotion = this.promotions.get(index);
            if (promotion.getType() != 1 && promotion.getType() != 4) {
                RelativeLayout itemLayout = (RelativeLayout) InflaterUtil.inflateView(R.layout.cart_select_promotion_item, null);
                final RadioButton radioButton = (RadioButton) itemLayout.findViewById(R.id.cart_select_promotion_radio);
                TextView nameView = (TextView) itemLayout.findViewById(R.id.cart_select_promotion_name);
                nameView.setText(promotion.getTitle());
                // The id is the promotion's index in the full list, so the ids of rows after a
                // skipped type 1 or 4 entry have gaps.
                radioButton.setId(index);
                if (promotion.getCheckType() == 1) {
                    // This runs before the change listener is attached below, so the initial check
                    // neither calls onPromotionSelected nor dismisses the dialog.
                    radioButton.setChecked(true);
                    this.selectedRadio = radioButton;
                }

                final CartPromotion itemPromotion = promotion;
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // performClick toggles the radio, which fires the change listener just as
                        // a direct tap would.
                        radioButton.performClick();
                    }
                });
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // The false callback caused by unchecking the previous radio is ignored.
                        // Re-tapping an already checked RadioButton does not uncheck it, so no
                        // callback fires and the dialog stays open.
                        if (isChecked) {
                            if (PromotionDialog.this.selectedRadio != null) {
                                PromotionDialog.this.selectedRadio.setChecked(false);
                            }

                            PromotionDialog.this.selectedRadio = radioButton;
                            if (PromotionDialog.this.listener != null) {
                                PromotionDialog.this.listener.onPromotionSelected(itemPromotion);
                            }

                            PromotionDialog.this.dismiss();
                        }

                    }
                });
                this.choiceContainer.addView(itemLayout);
            }
        }

    }

    private void setupWindow() {
        Window window = this.getWindow();
        // Gravity.BOTTOM with a MATCH_PARENT width gives a full-width sheet at the
        // bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        // Tapping outside closes the dialog without calling the listener, which is reached only
        // from a radio's change callback.
        this.setCanceledOnTouchOutside(true);
    }

    public interface PromotionSelectListener {
        void onPromotionSelected(CartPromotion promotion);
    }
}
