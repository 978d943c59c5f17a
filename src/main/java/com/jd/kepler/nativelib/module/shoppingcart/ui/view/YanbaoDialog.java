/*
 * Shows a bottom-anchored dialog where the user picks extended-warranty services for one cart
 * item, single choice within each category, and reports the picks through Callback. The
 * constructor binds the response into one CategoryView per category, each holding ItemView rows,
 * and every CategoryView registers its own list in groupedDetails, the selection state shared by
 * the footer count and the confirm step. Row clicks go through a per-category Handler that keeps
 * only the clicked detail in that category's list, unchecks sibling rows and refreshes the footer.
 * Confirming flattens groupedDetails into selectedDetails, passes them to onConfirm with the sku,
 * suit and platform number, then dismisses, which also fires onDismissed.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResonseYBSelected;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSku;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.yanbao.CartResonseNewYB;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.yanbao.CartResponseNewYBCategory;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.yanbao.CartResponseNewYBDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 延保服务选择弹框
 */
public class YanbaoDialog extends  Dialog implements View.OnClickListener{

    private ScrollView scrollView;
    private LinearLayout contentList;
    private TextView footerText;

    private View closeView;
    private View mainView;

    /**
     * Holds one list per CategoryView, in the order the categories were bound; addIfSelected fills
     * a list while its rows bind, and after any click in that category the list holds at most one
     * detail.
     */
    private List<List<CartResponseNewYBDetail>> groupedDetails;//保存各分类选中的延保列表

    private YanbaoDialog.Callback listener;
    private BaseKeplerActivity activity;
    private ArrayList<CartResponseNewYBCategory> categories = null;
    private int quantity = 1;

    private TextView emptyView;

    private String skuId;
    private String suitId;
    /**
     * Starts at 1 and is replaced in bindData by the parsed platformNum of the first category's
     * first detail.
     */
    private int platformNum;

    /**
     * Warranty entries already chosen for the cart sku; addIfSelected matches rows against them so
     * those rows start checked.
     */
    private ArrayList<CartResonseYBSelected> selectedSkus;
    private ArrayList<CartResponseNewYBDetail> selectedDetails;
    private ArrayList<String> selectedIds;

    /**
     * Sets up only the empty selection lists and the default platformNum; the views are looked up
     * by the full constructor.
     */
    public YanbaoDialog(BaseKeplerActivity activity) {
        super(activity, R.style.pd_coupon_from_bottom);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        selectedSkus = new ArrayList<>();
        selectedDetails = new ArrayList<>();
        selectedIds = new ArrayList<>();
        this.platformNum = 1;
        this.groupedDetails = new ArrayList<>();

        this.activity = activity;

    }

    /**
     * Inflates the layout, looks up the views, then binds data, in that order, because bindData
     * and the views it creates write into contentList, scrollView and emptyView. The callback is
     * installed later by showWithCallback.
     */
    public YanbaoDialog(BaseKeplerActivity activity, CartResponseSku cartResponseSku, CartResonseNewYB cartResonseNewYB, int quantity, YanbaoDialog.Callback listener) {
        this(activity);

        this.quantity = quantity;

        setContentView(R.layout.shoppingcart_yanbao_raise_up_dialog);

        emptyView = (TextView) findViewById(R.id.yan_bao_empty);
        contentList = (LinearLayout) findViewById(R.id.yan_bao_content_list);
        scrollView = (ScrollView) findViewById(R.id.yan_bao_scroll);
        footerText = (TextView) findViewById(R.id.raise_up_footer_tv);
        mainView = findViewById(R.id.shopping_yanbao_main);
        closeView = findViewById(R.id.raise_up_dialog_close);

        if (closeView != null) {
            closeView.setOnClickListener(this);
        }

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        bindData(cartResponseSku.getYbSkus(), cartResonseNewYB);
    }

    @Override
    public void onClick(View v) {
        // Only the raise_up_dialog_close view is registered with this listener; btn_close has its
        // own listener that just dismisses.
        if (v.getId() == R.id.raise_up_dialog_close) {
            //提交我的选择
            confirmSelection();
        }
    }

    /**
     * Anchors the window to the bottom at full width and lets an outside touch cancel it; any
     * exception while building or showing, such as a NumberFormatException from bindData, is
     * logged and no dialog appears.
     */
    public static void showDialog(BaseKeplerActivity activity, CartResponseSku cartResponseSku, CartResonseNewYB cartResonseNewYB, int quantity,  Callback listener) {
        try {
            YanbaoDialog dialog = new YanbaoDialog(activity, cartResponseSku, cartResonseNewYB, quantity, listener);

            Window dialogWin = dialog.getWindow();
            dialogWin.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWin.getAttributes();
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            dialogWin.setAttributes(lp);

            dialog.setCanceledOnTouchOutside(true);

            dialog.showWithCallback(listener);
        }  catch (Exception e) {
            DebugLog.logError("", " -->> " + e.getMessage());
        }
    }

    /**
     * The listener is set before show so the dismiss hook and the footer count are in place when
     * the dialog appears.
     */
    public void showWithCallback(YanbaoDialog.Callback listener) {
        setListener(listener);
        show();
    }

    /**
     * ybSelecteds replaces selectedSkus only when non-null, so addIfSelected later sees either the
     * cart's picks or the empty list from the base constructor.
     */
    private void bindData(ArrayList<CartResonseYBSelected> ybSelecteds, CartResonseNewYB cartResonseNewYB) {

        if (ybSelecteds != null) {
            selectedSkus = ybSelecteds;
        }

        if (cartResonseNewYB != null) {
            categories = cartResonseNewYB.getCategories();
            skuId = cartResonseNewYB.getSkuId();
            suitId = cartResonseNewYB.getSuitId();

            // Each step down to the first detail of the first category is checked; only that one
            // detail's platformNum is used for the whole dialog.
            if(cartResonseNewYB !=  null && cartResonseNewYB.getCategories() != null && cartResonseNewYB.getCategories().size() > 0 && cartResonseNewYB.getCategories().get(0) != null &&((cartResonseNewYB.getCategories().get(0))).getYbDetails() != null && ((cartResonseNewYB.getCategories().get(0))).getYbDetails().size() > 0 && ((cartResonseNewYB.getCategories().get(0))).getYbDetails().get(0) != null){
                String platformNum =  ((cartResonseNewYB.getCategories().get(0))).getYbDetails().get(0).getPlatformNum();
                if(platformNum != null ){
                    // A non-numeric value makes parseInt throw, which escapes the constructor and
                    // is caught in showDialog.
                    this.platformNum = Integer.parseInt(platformNum);
                }
            }
        }

        adjustHeight();

        // With no categories the scroll area is hidden and the empty text shown instead; show
        // repeats this check for mainView.
        if (cartResonseNewYB != null && categories != null && categories.size() > 0) {
            bindCategories();
        }else{
            scrollView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each CategoryView adds its own list to groupedDetails in its constructor, so those lists
     * line up with categories by index.
     */
    private void bindCategories() {
        if ((categories != null) && (categories.size() > 0)) {
            for (CartResponseNewYBCategory category : categories) {
                CategoryView categoryView = new CategoryView(activity);
                categoryView.bind(category);
                contentList.addView(categoryView);
            }
        }
    }

    /**
     * Sets a fixed height of two rows of (item space + 2 × vertical margin) plus
     * DisplayUtils.getBaseHeight(); with a space of 10px and a margin of 5px that is (10 + 10) × 2
     * = 40px above the base height.
     */
    private void adjustHeight() {
        if (mainView != null) {
            ViewGroup.LayoutParams lp = mainView.getLayoutParams();
            lp.height = (activity.getResources().getDimensionPixelSize(R.dimen.pdn_raise_up_grid_item_space) +
                    (activity.getResources().getDimensionPixelSize(R.dimen.pdn_raise_up_grid_item_vertical_margin) * 2)) * 2 +
                    DisplayUtils.getBaseHeight();
            mainView.setLayoutParams(lp);
        }
    }

    @Override
    public void show() {
        // Visibility is set after super.show, on the views already inflated in the constructor.
        super.show();
        if ((categories != null) && (categories.size() > 0)) {
            mainView.setVisibility(View.VISIBLE);
        }
        else {
            mainView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void updateFooterText() {
        // The count is the total across all category lists, so two categories with one pick each
        // shows 已选2种延保服务.
        footerText.setText(String.format("已选%d种延保服务", countSelected()));
    }

    /**
     * Joins every selected detail's platformId with commas and drops the trailing comma: ids X and
     * Y give "X,Y", and with nothing selected the result is an empty string.
     */
    private String buildPlatformIds() {
        StringBuilder sb = new StringBuilder("");
        if (groupedDetails != null) {
            for (List<CartResponseNewYBDetail> details : groupedDetails) {
                if (details != null) {
                    for (CartResponseNewYBDetail detail : details) {
                        sb.append(detail.getPlatformId() + ",");
                    }
                }
            }
        }
        return (!TextUtils.isEmpty(sb) ? sb.deleteCharAt(sb.length() - 1) : sb).toString();
    }

    /**
     * Flattens each category's list into selectedDetails before calling onConfirm, then dismisses,
     * which through the dismiss hook also calls onDismissed.
     */
    private void confirmSelection() {
        buildPlatformIds();
        if (groupedDetails != null) {
            for (List<CartResponseNewYBDetail> details : groupedDetails) {
                selectedDetails.addAll(details);
            }
        }

        if (listener != null) {
            listener.onConfirm(selectedDetails, selectedSkus, skuId, suitId, platformNum);
        }
        dismiss();
    }

    /**
     * The dismiss hook reads the listener field when the dialog closes, so onDismissed fires on
     * every dismissal: after confirming, via btn_close, or on an outside touch. updateFooterText
     * runs here because rows checked during construction have already filled groupedDetails.
     */
    private void setListener(YanbaoDialog.Callback listener) {
        this.listener = listener;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (YanbaoDialog.this.listener != null) {
                    YanbaoDialog.this.listener.onDismissed();
                }
            }
        });
        updateFooterText();
    }

    /**
     * Sums the sizes of all non-null lists; once a category has been clicked it contributes at
     * most one.
     */
    private int countSelected() {
        int count = 0;
        if (groupedDetails != null) {
            for (List<CartResponseNewYBDetail> details : groupedDetails) {
                if (details != null) {
                    count += details.size();
                }
            }
        }
        return count;
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * 判断该商品是否被选中，选中时加入列表
     */
    public boolean addIfSelected(CartResponseNewYBDetail yb, List<CartResponseNewYBDetail> details ){
        // Compares each selected entry's ybSku skuId with the row's platformId; the first match
        // adds the row to details and returns, so a row is added at most once.
        if (selectedSkus != null) {
            for (CartResonseYBSelected selected : selectedSkus) {
                if (selected.getYbSku().getSkuId().equals(yb.getPlatformId())) {
                    details.add(yb);
                    return true;
                }
            }

        }
        return false;
    }


    //----------------内部类------------------
    class CategoryView extends LinearLayout {

        private LinearLayout container;
        private TextView titleView;
        private Context context;

        List<CartResponseNewYBDetail> details;

        /**
         * Registers a fresh list in the outer groupedDetails, tying this view's selection to the
         * dialog's footer count and confirm step.
         */
        public CategoryView(Context context) {
            super(context);
            this.context = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.yanbao_category_view, this, true);
            bindViews();

            details = new ArrayList<>();
            groupedDetails.add(details);

        }

        private void bindViews() {
            titleView = (TextView) findViewById(R.id.content);
            container = (LinearLayout) findViewById(R.id.container);
        }

        public void bind(CartResponseNewYBCategory category) {
            titleView.setText(category.getBrandName());

            List<CartResponseNewYBDetail> cartResponseNewYBDetails = category.getYbDetails();
            // A Handler built with no Looper argument uses the current thread's Looper, so
            // row-click messages run on the thread that bound the views; msg.what is the clicked
            // row's index and msg.obj the detail, or null when the row was just unchecked.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Clearing first makes the category single-choice: a checked row replaces any
                    // earlier pick and an unchecked row leaves the list empty.
                    details.clear();
                    CartResponseNewYBDetail detail = (CartResponseNewYBDetail) msg.obj;
                    if (detail != null) {
                        details.add(detail);
                    }

                    // Unchecks every row but the clicked one; with three rows and row 1 clicked,
                    // rows 0 and 2 are unchecked and row 1 keeps its state. This relies on rows
                    // having been added to container in index order.
                    for (int i = 0; i < container.getChildCount(); i++) {
                        if (msg.what != i) {
                            ItemView iv = (ItemView) container.getChildAt(i);
                            CheckBox cb = (CheckBox) iv.findViewById(R.id.check);
                            cb.setChecked(false);
                        }
                    }

                    updateFooterText();
                }
            };

            if ((cartResponseNewYBDetails != null) && (cartResponseNewYBDetails.size() > 0)) {
                int count = cartResponseNewYBDetails.size();
                int i = 0;
                for (CartResponseNewYBDetail detail : cartResponseNewYBDetails) {
                    ItemView itemView = new ItemView(context);
                    // The last row is flagged so its separator line can be hidden.
                    itemView.bind(i, details, i == (count - 1), detail, handler);
                    container.addView(itemView);
                    i++;
                }
            }
        }
    }

    class ItemView extends LinearLayout {
        private TextView nameView;
        private TextView priceView;
        private ImageView imageView;
        private CheckBox checkBox;
        private RelativeLayout itemContainer;
        private LinearLayout line;

        public ItemView(Context context) {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.yanbao_item, this, true);
            bindViews();
        }

        private void bindViews() {
            nameView = (TextView) findViewById(R.id.content);
            priceView = (TextView) findViewById(R.id.price);
            imageView = (ImageView) findViewById(R.id.img);
            checkBox = (CheckBox) findViewById(R.id.check);
            itemContainer = (RelativeLayout) findViewById(R.id.container);
            line = (LinearLayout) findViewById(R.id.line);
        }

        public void bind(int position, List<CartResponseNewYBDetail> details, boolean isLast, CartResponseNewYBDetail detail, Handler handler) {
            nameView.setText(detail.getPlatformName());
            if (isLast) {
                // INVISIBLE keeps the separator's space, so the last row keeps the same height as
                // the others.
                line.setVisibility(INVISIBLE);
            }
            priceView.setText("¥" + detail.getPrice());

            // Starts the row checked when it is among the cart's existing picks, adding it to the
            // category list at the same time.
            checkBox.setChecked(addIfSelected(detail, details));

            //焦点交给条目容器
            itemContainer.requestFocus();

            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When onClick runs the CheckBox has already toggled itself, so isChecked is
                    // the new state and leaving obj null reports an uncheck.
                    Message msg = handler.obtainMessage();
                    msg.what = position;
                    if (checkBox.isChecked()) {
                        msg.obj = detail;
                    }
                    handler.sendMessage(msg);
                }
            });

            itemContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click on the row body toggles the CheckBox by hand, then reports the
                    // change exactly like a direct CheckBox click.
                    Message msg = handler.obtainMessage();
                    msg.what = position;
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    }
                    else {
                        checkBox.setChecked(true);
                        msg.obj = detail;
                    }
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * onConfirm comes before onDismissed when the user confirms; any other close delivers only
     * onDismissed.
     */
    public interface Callback {
        void onDismissed();

        void onConfirm(ArrayList<CartResponseNewYBDetail> selectedDetails, ArrayList<CartResonseYBSelected> selectedSkus, String skuId, String suitId, int platformNum);
    }
}
