/*
 * Shows a popup where the user picks another variant of a product by color, size or spec, and
 * reports the chosen SKU back to the caller. The constructor inflates and wires the views, sizes
 * the content to the shorter screen side and requests the initial SKU. Each response is posted to
 * the main thread and bound by bindProduct, which fills stock, image, price and one chip row per
 * option axis. Clicking a chip requests that chip's SKU, so the whole cycle repeats. The dismissed
 * flag makes late responses return early, and the context must be a BaseKeplerActivity because
 * requests go through its async pool.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.NetworkErrorHandler;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;
import com.jd.kepler.nativelib.module.shoppingcart.CartParams;
import com.jd.kepler.nativelib.module.shoppingcart.CartRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品规格套餐选择
 */
public class ProductStylePopup extends PopupWindow {

    /**
     * Used for inflating, reading resources and strings, and, cast to BaseKeplerActivity, for
     * starting requests.
     */
    private Context context;

    /**
     * Becomes true in dismiss(); onEnd reads it so a response that arrives after the popup closed
     * does not touch its views.
     */
    private boolean dismissed;

    /**
     * 商品图片
     */
    ImageView productImage;

    /**
     * 售罄
     */
    View soldOutView;

    /**
     * 价格
     */
    TextView priceView;

    /**
     * 显示skuid
     */
    TextView skuIdView;

    /**
     * 滚动
     */
    ScrollView contentScroll;

    /**
     * 进度条
     */
    View progressBar;

    /**
     * 无网络
     */
    View netFailedView;

    /**
     * 刷新
     */
    View refreshView;

    /**
     * 确定
     */
    View okButton;

    /**
     * 关闭按钮
     */
    View closeView;

    /**
     * May be null, in which case the OK button does nothing.
     */
    private OnStyleConfirmListener confirmListener;

    /**
     * SKU passed to the constructor; OK compares against it and hands it back so the caller can
     * swap the old SKU for the new one. equals is called on it, so it must not be null.
     */
    private String initialSkuId;

    /**
     * Last SKU requested, not the last SKU loaded: loadProduct sets it before the response comes,
     * so refresh retries a failed SKU.
     */
    private String selectedSkuId;

    /**
     * 尺寸布局
     */
    View sizeLayout,
    /**
     * 颜色布局
     */
    colorLayout,
    /**
     * 规格布局
     */
    specLayout;

    /**
     * Chips currently highlighted in the spec, color and size rows; a click clears the old one in
     * its row before marking the new one, and each rebind sets them again.
     */
    View selectedSpecView, selectedColorView, selectedSizeView;

    /**
     * Shorter screen side in pixels. It is static, so it is shared by every instance, written by
     * each constructor and read by buildOptionRow to compute how wide a chip row may be.
     */
    public static int popupSize;


    /**
     * Callback fired by the OK button only when the selected SKU differs from the initial one.
     */
    public interface OnStyleConfirmListener {
        /**
         * 当用户确认所选规格后，调用该函数
         * @param finalSkuId 当前确认的skuId
         * @param initialSkuId 构造时传入的初始的skuId，通常用于替换操作
         */
        void onStyleConfirmed(String finalSkuId, String initialSkuId);
    }

    /**
     * 通过传入的初始skuId，得到一个弹出框
     * @param context 上下文
     * @param initialSkuId 传入的skuId
     * @param confirmListener 当用户点击确定后回调
     */
    public ProductStylePopup(Context context, String initialSkuId, OnStyleConfirmListener confirmListener) {
        super(context);

        this.context = context;
        this.confirmListener = confirmListener;
        this.dismissed = false;
        this.initialSkuId = initialSkuId;
        // Starting equal to the initial SKU means OK does nothing until the user has picked a
        // different variant.
        this.selectedSkuId = this.initialSkuId;

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 生成弹出框内容
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_product_style_select,null);
        setContentView(contentView);

        // Must run before loadProduct, which uses progressBar and the other views found here.
        findViewID(contentView);  //初始化控件

        // 弹出框大小
        popupSize = calcPopupSize(context);
        // The view was inflated with a null parent, so it may have no layout params yet; both
        // branches make the content a popupSize by popupSize square.
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        if(contentParams == null) {
            contentView.setLayoutParams(new ViewGroup.LayoutParams(popupSize, popupSize));
        } else {
            contentParams.height = popupSize;
            contentParams.width = popupSize;
        }

        // The window itself covers the whole parent while the content stays square; taps on the
        // area around it reach the outside view, whose listener dismisses.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background together with outside-touchable and focusable lets touches outside
        // and the back key close the window on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        // 载入商品数据
        loadProduct(initialSkuId);
    }

    /**寻找控件ID*/
    private void findViewID(View contentView) {

        productImage = (ImageView) contentView.findViewById(R.id.product_pic);  //商品图片
        soldOutView = contentView.findViewById(R.id.product_sold_out);

        // 关闭按钮
        closeView = contentView.findViewById(R.id.popup_product_style_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 弹出框外事件
        contentView.findViewById(R.id.popup_product_style_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        priceView = (TextView) contentView.findViewById(R.id.popup_product_style_price);
        skuIdView = (TextView) contentView.findViewById(R.id.popup_product_style_skuid);

        // 滚动
        contentScroll = (ScrollView) contentView.findViewById(R.id.popup_product_style_content_scroll);

        progressBar = contentView.findViewById(R.id.popup_product_style_progressbar);   // 进度条

        netFailedView = contentView.findViewById(R.id.popup_product_style_net_failed);   // 无网络时候占位控件

        refreshView = contentView.findViewById(R.id.popup_product_style_refresh);   // 刷新
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads selectedSkuId, which after a failed request is the SKU that failed.
                loadProduct(selectedSkuId);
            }
        });

        okButton = contentView.findViewById(R.id.popup_product_style_ok);  //确定
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When there is no listener or the selection is unchanged, the click is ignored
                // and the popup stays open. bindProduct disables this button for the sold-out
                // stock state.
                if (confirmListener != null
                        && !initialSkuId.equals(selectedSkuId)) {
                    confirmListener.onStyleConfirmed(selectedSkuId, initialSkuId);
                    dismiss();
                }
            }
        });

        // 颜色布局
        colorLayout = contentView.findViewById(R.id.r_layout_1);
        // Each row view must contain a txt_1 title and an l_layout_1 container, which
        // buildOptionRow fills.
        sizeLayout = contentView.findViewById(R.id.r_layout_2);
        specLayout = contentView.findViewById(R.id.r_layout_5);

    }

    /**
     * 计算弹出框大小
     */
    public static int calcPopupSize(Context context) {
        // The result is the shorter screen side, e.g. 1080x1920 gives 1080. Without a display it
        // is 0.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width = 0;
        int height = 0;

        if(display != null) {
            width = display.getWidth();
            height = display.getHeight();
        }

        return width <= height ? width : height;
    }

    /**
     * 请求数据
     * @param skuId
     */
    private void loadProduct(String skuId) {
        // Recorded before the request, so OK and refresh act on this SKU even while it is loading
        // or after it failed.
        this.selectedSkuId = skuId;

        // Hidden again by bindProduct, on success and on failure alike.
        progressBar.setVisibility(View.VISIBLE);

        ((BaseKeplerActivity) context).getHttpGroupaAsynPool().startRequest(CartRequests.getSkuView(selectedSkuId, CartParams.getDashedLocation(), new NetworkErrorHandler() {
            @Override
            public void onEnd(HttpGroup.HttpResponse response) {
                if (dismissed) {
                    return;
                }

                // A null payload is handled like a network error: bindProduct shows the failure
                // placeholder.
                final KeplerPdInfoEntity entity = (KeplerPdInfoEntity) response.getData();

                // Posting through a view queues bindProduct on the main thread that owns the
                // views, wherever the callback itself runs.
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        bindProduct(entity);    //绑定商品
                    }
                });

            }

            @Override
            public void onError(HttpGroup.HttpError error) {
                // After the handler's default error handling, binding null swaps the content for
                // the failure view with its refresh button.
                super.onError(error);
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        bindProduct(null);
                    }
                });
            }
        }));
    }

    /**绑定商品*/
    private void bindProduct(KeplerPdInfoEntity entity) {
        progressBar.setVisibility(View.GONE);

        if (entity == null) {
            // null
            contentScroll.setVisibility(View.GONE);
            netFailedView.setVisibility(View.VISIBLE);
        } else {
            // non-null

            contentScroll.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the placeholder's space in the layout.
            netFailedView.setVisibility(View.INVISIBLE);

            // 售罄时候，禁用确定按钮
            if (34 == entity.getStock().getStockState()) {
                soldOutView.setVisibility(View.VISIBLE);
                // The enabled state is set on both branches because the same popup is rebound for
                // every SKU the user selects.
                okButton.setEnabled(false);
            } else {
                soldOutView.setVisibility(View.GONE);
                okButton.setEnabled(true);
            }

            // 载入图片
            List<String> images = entity.getItem().getImage();
            if (images != null && images.size() > 0) {
                // Only the first image is shown; its relative path is appended to a fixed
                // image-server prefix, and an empty path leaves the previous image in place.
                String imgs = images.get(0);
                if (imgs != null && !TextUtils.isEmpty(imgs)) {
                    ImageLoaderWrapper.getInstance().display(productImage,
                            "http://img14.360buyimg.com/n2/" + imgs);
                }
            }

            skuIdView.setText(context.getString(R.string.pd_style_sku,
                    entity.getItem().getSkuId()));
            // The price and the option rows are rebuilt from this entity, so the highlighted chips
            // always follow the SKU that was just loaded.
            showPrice(entity);
            showStyleOptions(entity);

        }


    }

    /**显示价格*/
    void showPrice(KeplerPdInfoEntity entity) {
        String price = entity.getPrice().getP();

        if (entity.getPrice().isUnpriced()) {
            priceView.setText("暂无定价");
        } else {
            // The yen sign is prefixed to the raw price string, for example "99.00" becomes
            // "¥99.00".
            price = "\u00A5" + price;
            priceView.setText(price);
        }
    }

    /**
     * 显示规格、套餐信息
     */
    public void showStyleOptions(KeplerPdInfoEntity entity) {
        // Each entry describes one sibling SKU by its color, size and spec; these are grouped into
        // one map per axis below.
        List<KeplerPdInfoEntity.ColorSizeInfo> colorSizeInfos = entity.getItem().getColorSize();

        /*
        * 颜色列表信息
        * 尺寸列表信息
        * 规格列表信息
        * */
        Map<String, List<KeplerPdInfoEntity.ColorSizeInfo>> colorMapList = new HashMap<String, List<KeplerPdInfoEntity.ColorSizeInfo>>();
        Map<String, List<KeplerPdInfoEntity.ColorSizeInfo>> sizeMapList = new HashMap<String, List<KeplerPdInfoEntity.ColorSizeInfo>>();
        // HashMap keys are the distinct trimmed values. Iteration order is not the list order, so
        // chips may appear in any order.
        Map<String, List<KeplerPdInfoEntity.ColorSizeInfo>> specMapList = new HashMap<String, List<KeplerPdInfoEntity.ColorSizeInfo>>();

        List<KeplerPdInfoEntity.ColorSizeInfo> colorList;
        List<KeplerPdInfoEntity.ColorSizeInfo> sizeList;
        List<KeplerPdInfoEntity.ColorSizeInfo> specList;

        // Title of the spec row, taken from the entry whose SKU is the current one; it stays empty
        // when no entry matches.
        String specNameByDefault = "";  //默认的规格名称

        // 颜色尺寸
        if (colorSizeInfos != null && colorSizeInfos.size() > 0) {
            for (KeplerPdInfoEntity.ColorSizeInfo colorSizeInfo : colorSizeInfos) {
                if (colorSizeInfo.getSkuId().equals(entity.getItem().getSkuId())) {
                    specNameByDefault = colorSizeInfo.getSpecName();
                }

                if (!TextUtils.isEmpty(colorSizeInfo.getColor())) {
                    // Trimming is written back into the entry, so " Red" and "Red " share the key
                    // "Red" and resolveSkuId later compares trimmed values.
                    colorSizeInfo.setColor(colorSizeInfo.getColor().trim());

                    colorList = colorMapList.get(colorSizeInfo.getColor());
                    if (colorList == null) {
                        colorList = new ArrayList<KeplerPdInfoEntity.ColorSizeInfo>();
                    }
                    colorList.add(colorSizeInfo);
                    colorMapList.put(colorSizeInfo.getColor(), colorList);
                }

                //尺寸信息
                if (!TextUtils.isEmpty(colorSizeInfo.getSize())) {
                    colorSizeInfo.setSize(colorSizeInfo.getSize().trim());

                    sizeList = sizeMapList.get(colorSizeInfo.getSize());
                    if (sizeList == null) {
                        sizeList = new ArrayList<KeplerPdInfoEntity.ColorSizeInfo>();
                    }
                    sizeList.add(colorSizeInfo);
                    sizeMapList.put(colorSizeInfo.getSize(), sizeList);
                }


                //规格信息
                if (!TextUtils.isEmpty(colorSizeInfo.getSpec())) {
                    colorSizeInfo.setSpec(colorSizeInfo.getSpec().trim());

                    specList = specMapList.get(colorSizeInfo.getSpec());
                    if (specList == null) {
                        specList = new ArrayList<KeplerPdInfoEntity.ColorSizeInfo>();
                    }
                    specList.add(colorSizeInfo);
                    specMapList.put(colorSizeInfo.getSpec(), specList);
                }

            }
        }

        // 构造布局
        if (colorMapList.size() > 0) {
            // 颜色
            buildOptionRow(1, getPrimaryLabel(entity), colorMapList, colorLayout,
                    entity);

        } else {
            // 不显示
            colorLayout.setVisibility(View.GONE);
        }

        // The type codes 1, 2 and 3 passed here are the same ones StyleClickListener and
        // resolveSkuId switch on.
        if (sizeMapList.size() > 0) {
            // 尺寸
            buildOptionRow(2, getSecondaryLabel(entity), sizeMapList, sizeLayout , entity);

        } else {
            // 不显示
            sizeLayout.setVisibility(View.GONE);
        }

        // An axis with no non-empty values hides its row.
        if (specMapList.size() > 0) {
            // 规格
            buildOptionRow(3, specNameByDefault, specMapList, specLayout , entity);

        } else {
            // 不显示
            specLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One listener per chip, holding the SKU that the chip leads to and the row type it belongs
     * to.
     */
    private class StyleClickListener implements View.OnClickListener {
        //区别类型 typeId
        private int type = -1;
        //skuID
        private long skuId;
        //value值 value
        private String value;

        /*
        *
        *传递的是skuID ，value ，type
        * */
        public StyleClickListener(long skuId, String value, int type) {
            this.skuId = skuId;
            this.type = type;
            this.value = value;
        }

        @Override
        public void onClick(View v) {
            // Moves the highlight within the clicked row only; the other rows are redrawn when the
            // new SKU's response is bound.
            if (type == 1) {
                // 颜色
                if (selectedColorView != null) {
                    selectedColorView.setSelected(false);
                }
                selectedColorView = v;
            } else if (type == 2) {
                // 尺寸
                if (selectedSizeView != null) {
                    selectedSizeView.setSelected(false);
                }
                selectedSizeView = v;

            } else if (type == 3) {
                // 规格
                if (selectedSpecView != null) {
                    selectedSpecView.setSelected(false);
                }
                selectedSpecView = v;

            }
            v.setSelected(true);
            // Triggers a full reload; while it runs, the highlight shows the click even though the
            // rows still describe the previous SKU.
            loadProduct(String.valueOf(skuId));
        }

    }

    /**
     * 计算出来所给的文本的控件宽度
     */
    private int measureTextWidth(Paint p , String s){
        // Width is the text width plus 10dp of padding on each side, but never below 64dp. At
        // density 3, text 30px wide gives 30 + 60 = 90, which is raised to 192.
        int width = (int)p.measureText(s) + DisplayUtils.dipToPx(10) * 2;
        if (width < DisplayUtils.dipToPx(64) ){
            width = DisplayUtils.dipToPx(64);
        }
        return width;
    }

    /**
     * 颜色 & 尺寸 & 规格
     * @param type 用于区别 颜色/尺寸/规格
     * @param title 标题
     */
    public void buildOptionRow(int type, String title, Map<String, List<KeplerPdInfoEntity.ColorSizeInfo>> infoMap, View optionRow, KeplerPdInfoEntity entity) {
        // Null or empty maps return without changing the row's visibility; showStyleOptions hides
        // those rows itself.
        if (infoMap == null){
            return;
        }
        if (infoMap.size() < 1){
            return;
        }
        optionRow.setVisibility(View.VISIBLE);
        String value; // 值

        //row间距
        int rowSpace = context.getResources().getDimensionPixelOffset(
                R.dimen.pd_space_width_9);

        //根据不同type 标题为颜色或者尺寸
        TextView textTitle = (TextView) optionRow.findViewById(R.id.txt_1);
        LinearLayout optionsLayout = (LinearLayout) optionRow.findViewById(R.id.l_layout_1);

        // The container is cleared because the same row is rebuilt for every SKU that is loaded.
        optionsLayout.removeAllViews();
        optionsLayout.setVisibility(View.VISIBLE);
        textTitle.setText(title);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        optionsLayout.addView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout line = null;
        int generatedWidth = 0;
        int rowCount = 0;

        //屏幕减去大概数值，做为内容展示的整行宽度
        int rowWidth = popupSize - DisplayUtils.dipToPx(16) * 2;

        //遍历每个取值，生成对应的标签
        for (Map.Entry<String, List<KeplerPdInfoEntity.ColorSizeInfo>> _entry : infoMap.entrySet()) {

            List<KeplerPdInfoEntity.ColorSizeInfo> colorSizeInfoList = _entry.getValue();

            // All entries in a group share this trimmed value, so the first one is enough to label
            // the chip.
            switch (type){
                case 1:
                    value = colorSizeInfoList.get(0).getColor();
                    break;
                case 2:
                    value = colorSizeInfoList.get(0).getSize();
                    break;
                case 3:
                    value = colorSizeInfoList.get(0).getSpec();
                    break;
                default:
                    value = "";
                    break;
            }

            TextView partView = (TextView) InflaterUtil.inflateView(
                    R.layout.product_detail_color_size_label, null);

            int partWidth = measureTextWidth(partView.getPaint() , value);

            // Clamping keeps a very long label on one line of its own instead of overflowing the
            // row.
            if (partWidth > rowWidth){
                partWidth = rowWidth;
            }

            //设置value
            partView.setText(value);

            //检查被选中状态的小颜色或者大小内容
            boolean isSelected = false;
            for (int colorIndex = 0; colorIndex < colorSizeInfoList.size(); colorIndex++){
                KeplerPdInfoEntity.ColorSizeInfo colorSizeInfo =  colorSizeInfoList.get(colorIndex);

                // The chip is highlighted if any SKU in its group is the current SKU, and that
                // chip becomes the row's remembered selection.
                if (TextUtils.equals( colorSizeInfo.getSkuId(),String.valueOf(entity.getItem().getSkuId()))) {

                    partView.setSelected(true);
                    if (type == 1) {
                        // 颜色
                        selectedColorView = partView;
                    } else if (type == 2) {
                        // 尺寸
                        selectedSizeView = partView;

                    } else if (type == 3) {
                        // 规格
                        selectedSpecView = partView;

                    }
                    isSelected = true;
                    break;
                }
            }
            if (!isSelected){
                partView.setSelected(false);
            }

            //单个value值查找skuId
            String skuID = resolveSkuId(colorSizeInfoList, type, value, entity);

            // 颜色尺寸被选时候，找对应的skuId，如果没找到，找第一个
            if(skuID.equals("0")) {
                // With no exact combination, the chip falls back to the group's first SKU and gets
                // a dashed background.
                skuID = colorSizeInfoList.get(0).getSkuId();
                partView.setBackgroundResource(R.drawable.android_big_button_dash);
            }

            // 颜色尺寸OnClickListener
            partView.setOnClickListener(new StyleClickListener(Long.valueOf(skuID),
                    value,type));
            // Wraps to a new line when the chip would not fit. generatedWidth includes the spacing
            // after each chip: with rowWidth 984, rowSpace 27 and 192px chips, four chips total
            // 876, and a fifth would reach 1068, so it starts a new line.
            if (generatedWidth + partWidth > rowWidth){
                generatedWidth = 0;
            }
            // Also true for the first chip, which creates the first line; line is therefore never
            // null when chips are added below.
            if (generatedWidth == 0){
                line = new LinearLayout(context);
                line.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Only lines after the first get the vertical gap.
                if (rowCount > 0) {
                    params.topMargin = rowSpace;
                }
                layout.addView(line, params);

                rowCount++;
            }
            LinearLayout.LayoutParams partParams = new LinearLayout.LayoutParams(partWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every chip, including the last on a line, carries the right margin that
            // generatedWidth accounts for.
            partParams.rightMargin = rowSpace;
            line.addView(partView, partParams);

            generatedWidth += partWidth + rowSpace;
        }
    }

    //查询sku信息
    private String resolveSkuId(List<KeplerPdInfoEntity.ColorSizeInfo> infoList,int type,String value,KeplerPdInfoEntity entity){
        // "0" is the sentinel buildOptionRow checks for to mean that no matching combination was
        // found.
        String skuId = "0";

        String originColor = null;
        String originSize = null;
        String originSpec = null;

        // Scans the full sibling list, not just this group, for the current SKU's own color, size
        // and spec. If none matches they stay null, so no equals test below can succeed and "0" is
        // returned.
        for(KeplerPdInfoEntity.ColorSizeInfo colorSizeInfo : entity.getItem().getColorSize()) {

            // 找到颜色和尺寸不变的那个
            if(colorSizeInfo.getSkuId().equals(entity.getItem().getSkuId())) {
                originColor = colorSizeInfo.getColor();
                originSize = colorSizeInfo.getSize();
                originSpec = colorSizeInfo.getSpec();
                break;
            }
        }

        // getColor, getSize and getSpec must be non-null on every entry here, because equals is
        // called on them. If several entries match, the last one wins.
        for(KeplerPdInfoEntity.ColorSizeInfo info : infoList) {
            switch (type){
                case 1:
                    if (info.getColor().equals(value) && info.getSize().equals(originSize) && info.getSpec().equals(originSpec)) {
                        skuId = info.getSkuId();
                    }
                    break;
                case 2:
                    if (info.getColor().equals(originColor) && info.getSize().equals(value) && info.getSpec().equals(originSpec)) {
                        skuId = info.getSkuId();
                    }
                    break;
                case 3:
                    if (info.getColor().equals(originColor) && info.getSize().equals(originSize) && info.getSpec().equals(value)) {
                        skuId = info.getSkuId();
                    }
                    break;
                default:
                    break;
            }
        }
        return skuId;
    }


    /**尺寸行标题*/
    private String getSecondaryLabel(KeplerPdInfoEntity entity) {
        // The category list holds at least three levels here; index 0 is tested against the
        // first-level set, and index 2 is the third-level id.
        if (entity.getItem().getCategory() == null
                || entity.getItem().getCategory().size() < 3) {
            return PRODUCT_LABEL_SIZE;
        }

        // Wrapping the id in "|" makes this an exact-token test: "65" becomes "|65|", which is not
        // found in "|652|670|...".
        if (EDITION_CATEGORIES.indexOf("|" + entity.getItem().getCategory().get(0) + "|") > -1) {
            return PRODUCT_LABEL_EDITION;
        }

        String cateId = entity.getItem().getCategory().get(2);
        if (cateId == null) {
            return PRODUCT_LABEL_SIZE;
        }

        if (cateId.equals("12301")) {
            return PRODUCT_LABEL_LENGTH;
        }

        // The length and type checks come before the date set. An id that also appears in
        // SUITE_CATEGORIES, such as 7094, labels the size row "日期" while getPrimaryLabel labels
        // the color row "套餐".
        if (cateId.equals("12302")) {
            return PRODUCT_LABEL_TYPE;
        } else if(DATE_CATEGORIES.indexOf("|" + cateId + "|") > -1) {
            return PRODUCT_LABEL_DATE;
        }

        return PRODUCT_LABEL_SIZE;
    }

    /**颜色行标题*/
    private String getPrimaryLabel(KeplerPdInfoEntity entity) {
        if (entity.getItem().getCategory() == null
                || entity.getItem().getCategory().size() < 3) {
            return PRODUCT_LABEL_COLOR;
        }

        String cateId = entity.getItem().getCategory().get(2);
        // The suite set is tested before the time set; as the constants stand, the two sets share
        // no ids.
        if (cateId != null) {

            if (SUITE_CATEGORIES.indexOf("|" + cateId + "|") > -1) {
                return PRODUCT_LABEL_SUITE;
            }

            if (TIME_CATEGORIES.indexOf("|" + cateId + "|") > -1) {
                return PRODUCT_LABEL_TIME;
            }
        }

        return PRODUCT_LABEL_COLOR;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The flag is set after the window closes, and nothing resets it, so later responses for
        // this instance are ignored and a dismissed popup is not reused.
        this.dismissed = true;
    }

    /**规格名字*/
    private static final String PRODUCT_LABEL_COLOR = "颜色";
    /**
     * Labels returned by getPrimaryLabel and getSecondaryLabel as row titles; the spec row's title
     * comes from the data instead.
     */
    private static final String PRODUCT_LABEL_SIZE = "尺寸";
    private static final String PRODUCT_LABEL_SUITE = "套餐";
    private static final String PRODUCT_LABEL_EDITION = "版本";
    private static final String PRODUCT_LABEL_LENGTH = "时长";
    private static final String PRODUCT_LABEL_TYPE = "类型";
    private static final String PRODUCT_LABEL_DATE = "日期";
    private static final String PRODUCT_LABEL_TIME = "时间";

    //一级品类id，尺寸行显示为版本
    private static final String EDITION_CATEGORIES = "|652|670|737|9987|";

    //三级品类id，尺寸行显示为日期
    private static final String DATE_CATEGORIES = "|7094|7095|12296|12372|12373|12374|4940|7072|";

    //三级品类id，颜色行显示为套餐
    private static final String SUITE_CATEGORIES = "|12301|12302|7094|7095|12296|4940|7072|";

    //三级品类id，颜色行显示为时间
    private static final String TIME_CATEGORIES = "|12372|12373|12374|";

}
