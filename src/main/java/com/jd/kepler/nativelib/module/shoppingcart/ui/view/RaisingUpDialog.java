/*
 * Bottom sheet that shows a grid of gift or add-on products and lets the user tick up to maxSelect
 * of them. The constructor reads the suit, builds the layout and stores both the grid list and the
 * list of entries chosen earlier. showWithListener then copies the earlier entries into
 * selectedGifts, the working selection, and show() attaches a GiftAdapter. Each tick or untick in
 * a cell edits selectedGifts by skuId and refreshes the footer count. The header close view passes
 * both lists to the GiftSelectListener, btn_close only dismisses, and once a listener is bound
 * each dismissal also calls onDismissed.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.helper.ProductNavigator;
import com.jd.kepler.nativelib.helper.ToastUtil;
import com.jd.kepler.nativelib.module.product.entity.SourceEntity;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseGift;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSkuSummary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RaisingUpDialog extends Dialog implements View.OnClickListener {
    private GiftSelectListener listener;// 赠品选择监听器
    // 商品列表的点击判断条件
    private long lastClickTime = 0;

    private ArrayList<CartResponseGift> gifts = null;// 可以赠送的商品列表
    /**
     * Entries chosen before the dialog opened; each is cast to CartResponseGift when copied, and
     * the list is passed back as it is in onConfirmed.
     */
    private ArrayList<? super CartSkuSummary> canSelectGifts = null;// 已经选择的商品列表
    /**
     * Working selection, matched by skuId, whose size is compared with maxSelect.
     */
    private ArrayList<CartResponseGift> selectedGifts = null;// 在dialog中已经选过的商品列表

    private int type; // 0表示选择赠品，其他表示加价购
    /**
     * Upper bound on selectedGifts, taken from the suit; a value of 1 makes a new tick replace the
     * current choice.
     */
    private int maxSelect = 0;
    private String tipText;
    private TextView footerText; // 加价购底部提示

    private BaseKeplerActivity activity;
    private boolean mzEnabled = false; // 判断主商品是否可点击

    private GridView gridView;
    private View guessLayout;
    private TextView emptyView;

    public RaisingUpDialog(BaseKeplerActivity context) {
        super(context, R.style.pd_coupon_from_bottom);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = context;
    }

    /**
     * 初始化加价购主体 dialog，由外部直接调用
     *
     * @param activity
     * @param suit
     */
    public RaisingUpDialog(BaseKeplerActivity activity, CartResponseSuit suit, int type) {
        // The layout is set in the constructor, so findViewById works at once and bindGifts can
        // look up its views before show().
        this(activity);
        // 设置满足条件的可选择赠品数量
        maxSelect = suit.getCanSelectedGiftNum();
        this.type = type;
        if (this.type == 0) {
            tipText = this.activity.getResources().getString(R.string.raising_up_pick_gift_tip);// 选择赠品
        } else {
            tipText = this.activity.getResources().getString(R.string.raising_up_buy_extra_tip);
            // 购买加价购商品
        }
        mzEnabled = suit.canSelectMZGift;
        setContentView(R.layout.shoppingcart_raise_up_dialog);
        // The header close view confirms the selection, while btn_close below dismisses without
        // calling onConfirmed.
        View titleView = findViewById(R.id.raise_up_dialog_close);
        if (titleView != null) titleView.setOnClickListener(this);
        // 关闭按钮
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        TextView headerTextView = (TextView) findViewById(R.id.raise_up_header_tv);
        if (headerTextView != null) {
            headerTextView.setText(this.type == 0 ? R.string.raising_up_pick_gift_title : R.string.raising_up_buy_extra_title);
        }

        // 绑定商品信息
        bindGifts(suit.getCanSelectGifts(), suit.getGifts());
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.raise_up_dialog_close) {
            confirmSelection();
        }
    }

    /**
     * 显示主体dialog
     */
    public static void showDialog(BaseKeplerActivity activity, CartResponseSuit suit, int type, GiftSelectListener listener) {
        // Any exception while building or showing is logged and swallowed, so the caller gets no
        // dialog and no callback; a null list of earlier choices, for example, fails in
        // syncSelectedGifts.
        try {
            RaisingUpDialog dialog = new RaisingUpDialog(activity, suit, type);
            Window window = dialog.getWindow();
            // The window is pinned to the bottom edge at full screen width.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            dialog.setCanceledOnTouchOutside(true);
            dialog.showWithListener(listener);
        } catch (Exception e) {
            DebugLog.logError("RaisingUpDialog", e.getMessage());
        }
    }

    /**
     * 绑定选择监听并显示
     *
     * @param listener
     */
    public void showWithListener(GiftSelectListener listener) {
        // The listener and selection are bound before show(), so the footer hint is filled in
        // before the grid appears.
        bindListener(listener);
        show();
    }


    /**
     * 绑定商品信息，并更新商品显示
     *
     * @param gifts
     * @param canSelectGifts
     */
    private void bindGifts(ArrayList<CartResponseGift> gifts, ArrayList<? super CartSkuSummary> canSelectGifts) {
        // Called with suit.getCanSelectGifts() as gifts, which is the grid content, and
        // suit.getGifts() as canSelectGifts, which holds the entries chosen earlier.
        this.gifts = gifts;
        this.canSelectGifts = canSelectGifts;
        // selectedGifts starts empty here and is filled only when showWithListener syncs it; a
        // null gifts list counts as 0 items.
        this.selectedGifts = new ArrayList<CartResponseGift>();
        int count = gifts == null ? 0 : gifts.size();
        updateGridHeight(count);

        emptyView = (TextView) findViewById(R.id.shopping_gift_empty);
        footerText = (TextView) findViewById(R.id.raise_up_footer_tv);
    }

    /**
     * 根据赠品数量调整显示的 gridview 高度
     *
     * @param count 真实赠品数量
     */
    private void updateGridHeight(int count) {
        // gridView is assigned only here, so it stays null if this container is missing.
        guessLayout = this.findViewById(R.id.product_guess_you_love);
        if (guessLayout != null) {
            gridView = (GridView) guessLayout.findViewById(R.id.gallery_1);
            ViewGroup.LayoutParams lp = guessLayout.getLayoutParams();
            int sep = activity.getResources().getDimensionPixelSize(R.dimen.pdn_raise_up_grid_item_space);
            Resources res = activity.getResources();
            int rowSepMargin = res.getDimensionPixelSize(R.dimen.pdn_raise_up_grid_item_vertical_margin) * 2;
            // Three or fewer items get a fixed 230 dp. More items get the screen width plus two
            // row gaps, each gap being the item space plus twice the vertical margin; for example
            // 1080 px, 12 px space and 6 px margin give 1080 + 2 × (12 + 12) = 1128 px.
            if (count <= 3) {
                lp.height = DisplayUtils.dpToPx(230.0F);
            } else {
                lp.height = DisplayUtils.getScreenWidth() + 2 * (sep + rowSepMargin);
            }
            guessLayout.setLayoutParams(lp);
        }
    }

    @Override
    public void show() {
        super.show();
        // A null or empty grid list swaps the grid for the empty-state text.
        if (null == gifts || gifts.isEmpty()) {
            guessLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            guessLayout.setVisibility(View.VISIBLE);
            // A new adapter is attached on every show(), so the ticks in the cells are always
            // rebuilt from selectedGifts.
            GiftAdapter adapter = new GiftAdapter(gifts);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps within 500 ms of the previous isDoubleClick call are ignored; the gift
                    // comes from the tag that bind() put on the cell's root view.
                    if (!isDoubleClick()) {
                        // 跳转商品详情
                        GiftAdapter.GiftViewHolder holder = (GiftAdapter.GiftViewHolder) view.getTag();
                        CartResponseGift gift = (CartResponseGift) (holder.rootView.getTag());
                        jumpToProduct(gift.getSkuId());
                    }
                }
            });
        }
    }

    /**
     * 是否可以继续选择
     */
    private boolean canSelectMore(boolean isChecked) {
        // Unticking is always allowed; ticking is allowed only while fewer than maxSelect are
        // chosen, so with maxSelect 2 and two chosen this returns false.
        boolean canSelect = true;
        if (isChecked) canSelect = getSelectedCount() < maxSelect;
        return canSelect;
    }

    /**
     * 往已选list中添加或者移除一个赠品
     *
     * @param info
     * @param add
     */
    private void updateSelection(CartResponseGift info, boolean add) {
        if (add) {
            selectedGifts.add(info);
        } else {
            // 从获取 gift 列表中移除当前选中的商品
            CartResponseGift toBeRemoved = null;
            // Removal matches by skuId, not by object, so an entry counts as the same gift
            // whichever list it came from; only the first match is removed, and the footer is
            // refreshed after every change.
            for (CartResponseGift giftInfo : selectedGifts) {
                if (giftInfo != null && giftInfo.getSkuId().equals(info.getSkuId())) {
                    toBeRemoved = giftInfo;
                    break;
                }
            }
            if (toBeRemoved != null) selectedGifts.remove(toBeRemoved);
        }
        updateHint();
    }

    /**
     * 更新提示信息
     */
    private void updateHint() {
        CharSequence hint;
        // Both texts take the current selected count and maxSelect, for example 1 of 3; footerText
        // must already have been found in bindGifts.
        if (type == 0) {
            hint = activity.getString(R.string.raising_up_hint_choose_current, getSelectedCount(), maxSelect);// 已选中的赠品数量
        } else {
            // 已购物车商品数量
            hint = activity.getString(R.string.raising_up_hint_buy_current, getSelectedCount(), maxSelect);
        }
        footerText.setText(hint);
    }

    /**
     * 当前的商品是否已经被选择
     *
     * @param info
     * @return
     */
    private boolean isSelected(CartResponseGift info) {
        // Uses the same skuId rule as removal in updateSelection; a null or empty list means
        // nothing is selected.
        if (selectedGifts == null || selectedGifts.size() == 0) return false;
        for (CartResponseGift gift : selectedGifts) {
            if (gift != null && gift.getSkuId().equals(info.getSkuId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 提交选择
     */
    private void confirmSelection() {
        String selectedIds = buildSelectedIds();
        if (listener != null) {
            // The listener receives the list chosen before opening and the working selection; the
            // dismissal that follows then also fires onDismissed.
            listener.onConfirmed(canSelectGifts, selectedGifts);
        }
        closeDialog();
    }

    /**
     * 从已选list中构建被选择的商品id列表字符串
     *
     * @return
     */
    private String buildSelectedIds() {
        // Joins the skuIds, each followed by an underscore, so skus 101 and 202 give "101_202_";
        // an empty selection gives an empty string.
        StringBuilder sb = new StringBuilder("");
        for (CartResponseGift gift : selectedGifts) {
            if (selectedGifts != null) {
                sb.append(gift.getSkuId());
                sb.append("_");
            }
        }
        return sb.toString();
    }

    /**
     * 绑定监听
     *
     * @param listener
     */
    private void bindListener(GiftSelectListener listener) {
        // Syncing needs the selectedGifts list that bindGifts created in the constructor; a null
        // list of earlier choices throws here.
        syncSelectedGifts();
        this.listener = listener;
        // Fires on every dismissal, including the one after confirmSelection, so a confirm
        // produces onConfirmed followed by onDismissed.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (RaisingUpDialog.this.listener != null) {
                    RaisingUpDialog.this.listener.onDismissed();
                }
            }
        });
        updateHint();
    }

    /**
     * 同步 已选择商品 到 dialog 被选择的商品列表
     */
    private void syncSelectedGifts() {
        // Clearing first makes a repeated showWithListener start again from the earlier choices
        // instead of adding a second copy.
        selectedGifts.clear();
        for (Object info : canSelectGifts) {
            selectedGifts.add((CartResponseGift) info);
        }
    }

    /**
     * 获取已选中的商品数量
     *
     * @return
     */
    private int getSelectedCount() {
        return selectedGifts.size();
    }

    /**
     * 显示选择封顶提示
     */
    private void showMaxTip() {
        // Suppressed while the dialog is hidden, and when called within 500 ms of the previous
        // isDoubleClick call, which includes a grid tap just before.
        if (isShowing() && !isDoubleClick()) {
            String tip;
            if (type == 0) {
                tip = activity.getString(R.string.raising_up_hint_choose_max, maxSelect);// 最多赠送商品数量
            } else {
                // 最多购买商品数量
                tip = activity.getString(R.string.raising_up_hint_buy_max, maxSelect);
            }
            ToastUtil.showShortToast(activity, tip);
        }
    }

    /**
     * 提交选择
     */
    public interface GiftSelectListener {
        // 完成加价购或者直接关闭
        void onConfirmed(ArrayList<? super CartSkuSummary> oldGifts,
                         ArrayList<CartResponseGift> gifts);

        // 直接关闭
        void onDismissed();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 关闭dialog 弹层
     */
    private void closeDialog() {
        this.dismiss();
    }

    private boolean isDoubleClick() {
        // Records the time of every call, so calls at 0, 300 and 900 ms return false, true, false,
        // since 900 − 300 = 600.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            lastClickTime = currentTime;
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 赠品页适配器
     */
    private class GiftAdapter extends BaseAdapter {
        List<CartResponseGift> gifts;

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        GiftAdapter(List<CartResponseGift> data) {
            gifts = data;
        }

        public class GiftViewHolder {
            public ImageView imageView;
            public TextView nameView; // 商品名称
            public TextView priceView; // 原价
            public View checkArea;
            public View rootView;
            /**
             * The layout's original colour lists, kept so bind() can restore them when a
             * greyed-out cell is reused for an in-stock gift.
             */
            private ColorStateList nameColors;
            private ColorStateList priceColors;
            public CheckBox checkBox;	// 单选框
            GiftViewHolder(View root) {
                rootView = root.findViewById(R.id.r_layout_1);
                imageView = (ImageView) root.findViewById(R.id.img_1);
                nameView = (TextView) root.findViewById(R.id.txt_1);
                priceView = (TextView) root.findViewById(R.id.txt_2);// 原价
                nameColors = nameView.getTextColors();
                priceColors = priceView.getTextColors();
                checkBox = (CheckBox) root.findViewById(R.id.cart_pack_product_gift_cb);
                checkArea = root.findViewById(R.id.cart_pack_product_gift_cb_view);
                // 加载选择框，并且赠品点击选择事件
                checkArea.setOnClickListener(new View.OnClickListener() {
                    // Checks run in order: a stock message blocks ticking, then a main product
                    // that cannot be selected, then the box is flipped and the selection limit
                    // applied.
                    @Override
                    public void onClick(View view) {
                        CartResponseGift info = (CartResponseGift) (rootView.getTag());
                        if (!TextUtils.isEmpty(info.getGiftMsg())) {
                            // 赠品无货提示
                            ToastUtil.showShortToastNoOffset(activity, info.getGiftMsg());
                        } else if (!mzEnabled) {
                            // 主商品未勾选提示
                            ToastUtil.showShortToastNoOffset(activity, String.format("请先勾选主商品，再%s", getContext().getString(type == 0 ? R.string.raising_up_pick_gift_title : R.string.raising_up_buy_extra_title)));
                        } else {
                            // 调整选中状态
                            if (!checkBox.isChecked()) {
                                checkBox.setChecked(true);
                            } else {
                                checkBox.setChecked(false);
                            }
                            // The box is flipped first and its new state read back, so adding is
                            // true for a tick and false for an untick.
                            boolean adding = checkBox.isChecked();
                            // 如果满足可选商品条件，则添加到已选列表 无法添加则弹出无法加入提示
                            boolean isMoreSelectable = canSelectMore(adding);
                            // 如果选中赠品、且无法再选择
                            if (adding && !isMoreSelectable) {
                                // At the limit with maxSelect above 1, the tick is undone and a
                                // toast shown. With maxSelect 1 the new gift replaces the old one
                                // and notifyDataSetChanged unticks the old cell; for example, with
                                // A chosen, ticking B leaves only B.
                                if (maxSelect > 1) {
                                    // 如果多选中再次选择
                                    showMaxTip();
                                    // 将选中勾修改回 没选中的状态，不调用刷新
                                    checkBox.setChecked(false);
                                } else if (maxSelect == 1) {
                                    // 如果单选情况下再次选择：则将已选中的单个赠品更新为 选中的赠品
                                    selectedGifts.clear();
                                    updateSelection(info, true);
                                    notifyDataSetChanged();
                                }
                            } else {
                                // Otherwise the change is applied and the grid refreshed, so every
                                // cell rebinds from selectedGifts.
                                updateSelection(info, adding);// 需要加入或者减去已选商品，调整状态
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
            }

            void bind(CartResponseGift gift) {
                // A null entry hides its cell instead of showing data left over from a reused
                // view.
                if (gift == null) {
                    rootView.setVisibility(View.GONE);
                    return;
                }
                rootView.setVisibility(View.VISIBLE);
                ImageLoaderWrapper.getInstance().display(imageView, gift.getImgUrl());
                nameView.setText(gift.getName());
                // 如果是赠品
                if (type == 0) {
                    // Gifts show the price label plus the price, struck through along the whole
                    // string, in black; add-ons show priceShow as given. An empty value clears the
                    // text, so a reused cell keeps no old price.
                    String price = gift.getPrice();
                    if (!TextUtils.isEmpty(price)) {
                        String currentPrice = activity.getString(R.string.product_jd_price_label) + price;
                        SpannableString spanString = new SpannableString(currentPrice);
                        StrikethroughSpan span = new StrikethroughSpan();
                        spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        priceView.setTextColor(activity.getResources().getColor(R.color.pdn_balck_title));
                        priceView.setText(spanString);
                    } else {
                        priceView.setText("");
                    }
                } else {
                    // 如果是加价购
                    String priceShow = gift.getPriceShow();
                    if (!TextUtils.isEmpty(priceShow)) {
                        priceView.setText(priceShow);
                    } else {
                        priceView.setText("");
                    }
                }
                // The tag lets the tick handler and the item click find the gift bound to this
                // cell.
                rootView.setTag(gift);
                // A cell can be ticked only when the gift has no message and mzEnabled is true;
                // its tick is recomputed from selectedGifts every time because views are reused.
                if (TextUtils.isEmpty(gift.getGiftMsg()) && mzEnabled) {
                    // 有库存 && 可选：修改显示和勾选状态
                    if (isSelected(gift)) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                    nameView.setTextColor(nameColors);
                    // Only add-ons get their original price colour back, because gifts had theirs
                    // set to black above.
                    if (type != 0) {
                        priceView.setTextColor(priceColors);
                    }
                    imageView.setAlpha(255);
                } else {
                    // 无货情况下：不让勾选和编辑
                    priceView.setTextColor(activity.getResources().getColor(R.color.cart_gift_no_stock_color));
                    nameView.setTextColor(activity.getResources().getColor(R.color.cart_gift_no_stock_color));
                    checkBox.setChecked(false);
                    // Half alpha on the 0–255 scale greys out the image.
                    imageView.setAlpha(128);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused view without a holder tag is inflated again; the holder goes on the view's
            // tag and the gift on its root view's tag.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.shoppingcart_raise_up_grid_item, null);
                convertView.setTag(new GiftViewHolder(convertView));
            }
            // 设置商品内容
            GiftViewHolder viewHolder = (GiftViewHolder) convertView.getTag();
            viewHolder.bind(getGift(position));
            return convertView;
        }

        @Override
        public int getCount() {
            return gifts != null ? gifts.size() : 0;
        }

        public CartResponseGift getGift(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            // Every item reports id 0.
            return 0;
        }
    }

    protected void jumpToProduct(String productId) {
        SourceEntity ee = new SourceEntity("shoppingCart_product",null);
        // skuId must be a decimal number that fits a long, otherwise parseLong throws
        // NumberFormatException; the SourceEntity marks the shopping-cart product origin of the
        // navigation.
        ProductNavigator.openProduct(activity, Long.valueOf(Long.parseLong(productId)),"",ee);

    }
}
