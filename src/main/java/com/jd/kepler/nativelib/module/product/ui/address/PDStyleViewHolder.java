/*
 * Drives a product style picker panel: it shows the product image, price and SKU text, lays out
 * wrapping rows of color, size and spec labels and of delivery-option labels, lists selectable
 * service add-ons, and keeps a quantity box that changeCount holds between 0 and 200. bindData
 * stores a PDDataLoader and its product info, then runs bindPrice, bindColorSize and bindFee in
 * that order. bindYanbao builds the service list from the same kind of loader. Spec and fee label
 * clicks either ask productManager to reload the page for another SKU or update selection locally,
 * and quantity and service changes are announced with productManager.sendEvent. Binding code and
 * click listeners share the selection fields, feeViews and yanbaoBoxes.
 */
package com.jd.kepler.nativelib.module.product.ui.address;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.module.product.bridge.PDDataLoader;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdServiceEntity;
import com.jd.kepler.nativelib.module.product.ui.base.PDFlipBaseViewHolder;
import com.jd.kepler.nativelib.widgets.InputSoftListener;
import com.jd.kepler.nativelib.widgets.JDResizeRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品款式选择控件
 */
public class PDStyleViewHolder extends PDFlipBaseViewHolder {

	/**
	 * One label per delivery option, in the same order as the feetype list; bindFee rebuilds it
	 * and refreshFeeSelection walks it to mark the chosen one.
	 */
	View[] feeViews;

	// 颜色和尺寸选择的控件, 用于显示选中的颜色和尺寸
	View colorView, sizeView, specView;
	/**
	 * Each of these holds a txt_1 title and an l_layout_1 label container, which bindSpecGroup
	 * fills.
	 */
	View colorLayout, sizeLayout, specLayout; // 颜色和尺寸的容器
	TextView skuView;
	
	// 服务标签项
	List<CheckBox> yanbaoBoxes;

	// 数据加载对象
	PDDataLoader viewData;

	View skuTitleView;
	TextView priceView; // 商品价格的控件
	ImageView imageView;
	ScrollView scrollView; // 整个添加购物车的容器

	// 装载服务标签项的容器
	LinearLayout yanbaoContainer;
	// 装配送方式的容器
	LinearLayout feeLayout;
	View feeContainer;

	// 数量框的容器, 输入法呼出时需滚动此布局
	View numberLayout;

	// 服务标签项容器
	View yanbaoLayout;
	// 数量输入框, 减号按钮, 加法按钮
	public TextView addToCartButton;
	EditText countEdit;
	ImageButton minusButton, plusButton;

	Paint paint;

	/**
	 * -1 means no delivery option is chosen; otherwise it indexes both feeViews and the feetype
	 * list.
	 */
	int selectedFeeIndex = -1; // 配送方式布局中选中的某种配送方式的坐标
	KeplerPdInfoEntity.FeeInfo selectedFee = null;
	/**
	 * Only changed through setSelected and read back by isSelected.
	 */
	boolean selectedFlag = false;// 是否选中

	/**
	 * Row width limit in pixels for wrapping labels. It is set once: by bindSpecGroup from a
	 * dimension, or by bindFee from feeLayout's measured width, whichever sees it at 0 first. It
	 * then stays fixed.
	 */
	int feeWidth = 0; // 配送方式布局的标签的宽度
	/**
	 * Running position across all service groups; each product stores it in its index field so the
	 * click handler can find its CheckBox in yanbaoBoxes.
	 */
	int yanbaoIndex = 0; // 服务标签项计数器

	// 商品款式布局是否需要重新加载
	public boolean initialized = false;

	/***
	 * 初始化
	 * 
	 * @param context
	 * @param rootView
	 * @param productInfo
	 */
	public PDStyleViewHolder(Context context, View rootView,
			KeplerPdInfoEntity productInfo) {
		super(context, rootView, productInfo);
		super.logTag = "PDStyleViewHolder";
		// reset looks up every child view and attaches the listeners, so the fields are usable
		// right after construction.
		reset();
	}

	// 初始化控件
	@Override
	public void reset() {
		// rootView must be a JDResizeRelativeLayout, because it is cast to one below to receive
		// keyboard show and hide callbacks.
		View view = rootView;
		View baseView = view.findViewById(R.id.l_layout_1);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);

		imageView = (ImageView) baseView.findViewById(R.id.img_1); // 图片
		skuTitleView = baseView.findViewById(R.id.txt_1); // sku标题
		priceView = (TextView) baseView.findViewById(R.id.txt_2); // 商品价格
		skuView = (TextView) baseView.findViewById(R.id.txt_3); // SKU编码

		feeContainer = view.findViewById(R.id.r_layout_3); // 配送方式的容器
		feeLayout = (LinearLayout) feeContainer.findViewById(R.id.l_layout_1); // 配送方式的装载容器

		yanbaoLayout = view.findViewById(R.id.r_layout_4); // 服务标签项的容器
		yanbaoContainer = (LinearLayout) yanbaoLayout.findViewById(R.id.l_layout_1); //标签项的装载容器
		numberLayout = view.findViewById(R.id.l_layout_3); //数量框的容器
		
		countEdit = (EditText) numberLayout.findViewById(R.id.edt_1);
		minusButton = (ImageButton) numberLayout.findViewById(R.id.imgBtn_1);
		plusButton = (ImageButton) numberLayout.findViewById(R.id.imgBtn_2);

		colorLayout = view.findViewById(R.id.r_layout_1);
		sizeLayout = view.findViewById(R.id.r_layout_2);
		specLayout = view.findViewById(R.id.r_layout_5);
		addToCartButton = (TextView) view.findViewById(R.id.style_add_2_car); //加入购物车按钮

		// 点击减号按钮
		minusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty or non-numeric text fails to parse and leaves count at 0. Because the
				// minus button only acts when count is above 1, it never takes the box below 1.
				int count = 0;
				try {
					count = Integer.valueOf(countEdit.getText().toString());
				} catch (Exception e) {
				}
				if (count > 1) {
					changeCount(-1);
				}
			}
		});
		// 点击加号按钮, 数量加 1
		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At 200 the cap in changeCount leaves the text unchanged, but the refresh event
				// is still sent.
				changeCount(1);
			}
		});
		// 添加数量框的文本改变监听器
		countEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each edit runs changeCount(0) to normalise typed text, e.g. "250" becomes "200"
				// and "0" becomes blank. The setText inside triggers this watcher once more, but
				// that pass finds nothing to change and stops.
				changeCount(0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 判断虚拟键盘是否弹出
		((JDResizeRelativeLayout) view)
				.setInputSoftListener(new InputSoftListener() {

					@Override
					public void onSoftInputHidden() {
						// When the keyboard closes on an empty or zero box, the quantity is put
						// back to "1" and the cursor is placed after that single digit.
						int count = 0;
						try {
							count = Integer.valueOf(countEdit.getText()
									.toString());
						} catch (Exception e) {
						}
						if (count == 0) {
							countEdit.setText("1");
							countEdit.setSelection(1);
						}
					}

					@Override
					public void onSoftInputShown() {
						// Scrolls up by 80dp only when the quantity row's top is more than 80dp
						// below the scroll view's top in window coordinates. For example, at
						// density 2 the offset is 160px, so a row 500px down scrolls by 160px.
						int offset = DisplayUtils.dipToPx(80.0F);
						int[] scrollViewTop = new int[2];
						// 获取window上的绝对坐标
						scrollView.getLocationInWindow(scrollViewTop);
						int scrollViewTopY = scrollViewTop[1];
						int[] numberLayoutTop = new int[2];
						numberLayout.getLocationInWindow(numberLayoutTop);
						int numberLayoutTopY = numberLayoutTop[1];
						if ((numberLayoutTopY - scrollViewTopY) > offset) {
							scrollView.scrollBy(0, offset);
						}
					}
				});

		// 非注册控件
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(context.getResources().getDimensionPixelSize(
				R.dimen.pd_space_width_16));
	}

	/** 款式布局是否被选中 **/
	public boolean isSelected() {
		return selectedFlag;
	}

	public void setSelected(boolean isSelected) {
		selectedFlag = isSelected;
	}

	/** 本地获取商品数量 **/
	public int getCount() {
		// Blank, unparsable or zero text all count as 1, so callers always get at least 1 even
		// while the box shows blank.
		int count = 0;
		try {
			count = Integer.valueOf(countEdit.getText().toString());
		} catch (Exception e) {
		}
		if (count >= 1) {
			return count;
		}
		return 1;
	}

	// 改变商品数量
	private void changeCount(int value) {
		// countStr starts as "" so a failed read still leaves a string to compare against "0".
		String countStr = "";
		int count = 0;
		try {
			countStr = countEdit.getText().toString();
			count = Integer.valueOf(countStr);
		} catch (Exception e) {
		}
		int newCount = count + value;
		newCount = newCount < 0 ? 0 : newCount;
		newCount = newCount > 200 ? 200 : newCount;
		// Rewrites the text only when clamping changed the value or the text is literally "0",
		// which is blanked. For example, "5" with -1 becomes "4", and "200" with +1 is left alone.
		if (newCount != count || (newCount == 0 && "0".equals(countStr))) {
			String countString = (newCount == 0) ? "" : newCount + "";
			countEdit.setText(countString);
			countEdit.setSelection(countString.length());
		}
		// Sent on every call, whether or not the text changed.
		productManager.sendEvent("pd_PDStyleInputView", "pd_PDStyleInputView_refreshNum");
	}

	/** 调整宽度 , 预留 10% **/
	void adjustWidth(final View v) {
		// Posted so the width is applied after the view is attached. It sets 90% of screen width,
		// e.g. a 1080px screen gives 972px.
		v.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
				layoutParams.width = (int) (DisplayUtils.getScreenWidth() * 0.9);
				v.setLayoutParams(layoutParams);
			}
		});
	}

	/***
	 * 绑定数据
	 * 
	 * @param loader
	 */
	public void bindData(PDDataLoader loader) {
		// 更新加载对象, 方便获取数据时调用
		this.viewData = loader;
		// Must be replaced before the binders below, since all three read productInfo.
		this.productInfo = loader.getPdInfo();
		// 调整宽度
		adjustWidth(rootView.findViewById(R.id.rootView));
		// 加载图片
		List<String> imageUrls = productInfo.getItem().getImage();
		if (imageUrls != null && imageUrls.size() > 0) {
			String imageUrl = imageUrls.get(0);
			if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
				// Only the first image is shown, with its path appended to a fixed base address; a
				// missing or empty path leaves the old image.
				ImageLoaderWrapper.getInstance().display(imageView, ("http://img.example/n2/" + imageUrl));
			}
		}
		priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		skuView.setText(context.getString(R.string.pd_style_sku, productInfo.getItem().getSkuId()));
		// 绑定商品的价格
		bindPrice();
		// Running this before bindFee means bindSpecGroup may already have set feeWidth from a
		// dimension, in which case bindFee keeps that value instead of measuring feeLayout.
		bindColorSize();
		bindFee();
	}

	/***
	 * 绑定服务说明, 即标签项
	 */
	public void bindYanbao(PDDataLoader loader) {
		// A null or empty list hides the section. Otherwise the container, the CheckBox list and
		// the counter are all reset, so each box's position in yanbaoBoxes matches the index
		// stored on its product.
		KeplerPdServiceEntity[] serviceEntity = loader.getServiceList();
		if (serviceEntity == null || serviceEntity.length == 0) {
			yanbaoLayout.setVisibility(View.GONE);
		} else {
			yanbaoContainer.removeAllViews();
			if (yanbaoBoxes == null) {
				yanbaoBoxes = new ArrayList<CheckBox>();
			} else {
				yanbaoBoxes.clear();
			}
			yanbaoIndex = 0;
			for (KeplerPdServiceEntity ent : serviceEntity) {
				addYanbaoLabel(ent);  //添加标签项
			}
			yanbaoLayout.setVisibility(View.VISIBLE);
		}
	}

	/* 添加单个标签项 */
	private void addYanbaoLabel(KeplerPdServiceEntity ent) {
		// A group with no products adds nothing and does not advance yanbaoIndex.
		if (ent == null || ent.getProducts() == null) {
			return;
		}
		int categoryId = ent.getSortId(); //标签项卡目的索引
		int index = 0; //标签项卡标题的索引
		for (KeplerPdServiceEntity.ServiceItemProduct pro : ent.getProducts()) {
			try {
				//获取标签项卡
				View itemView = InflaterUtil.inflateView(R.layout.product_detail_yanbao_label, null);
				TextView titleView = (TextView) itemView.findViewById(R.id.txt_1);
				TextView priceView = (TextView) itemView.findViewById(R.id.txt_2);
				TextView infoView = (TextView) itemView.findViewById(R.id.txt_3);
				ImageView iconView = (ImageView) itemView.findViewById(R.id.img_1);
				CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
				// The box ignores taps so every tap goes through yanbaoClickListener, which
				// updates the product flag and the box together.
				checkBox.setClickable(false);
				yanbaoBoxes.add(checkBox);
				itemView.setOnClickListener(yanbaoClickListener);
				pro.index = yanbaoIndex;
				pro.parentSortId = categoryId;
				// 控制标签项卡上标题的显隐
				if (index == 0) {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(ent.getSortName());
				} else {
					titleView.setVisibility(View.GONE);
				}
				priceView.setText("¥" + pro.getPrice());
				infoView.setText(pro.getSortName());
				checkBox.setChecked(pro.isSelected());
				// The tag carries the product to yanbaoClickListener.
				itemView.setTag(pro);
				//添加标签项到容器
				yanbaoContainer.addView(itemView);
				index++;
				yanbaoIndex++;
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
	}

	/** 标签项的点击监听器 **/
	private android.view.View.OnClickListener yanbaoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Selecting an unchecked item first clears the first selected item in the same group,
			// found by parentSortId, so a new choice replaces the old one. Tapping a checked item
			// unchecks it, so a group can end with nothing selected. The lookup uses viewData,
			// which bindData sets.
			KeplerPdServiceEntity.ServiceItemProduct pro = (KeplerPdServiceEntity.ServiceItemProduct) view.getTag();
			if(pro != null){
				if(!pro.isSelected()){
					//遍历标签项目, 取消之前选中的项
					KeplerPdServiceEntity[] serviceEntitys = viewData.getServiceList();
					for(KeplerPdServiceEntity serviceEntity : serviceEntitys){
						if(serviceEntity.getSortId() == pro.parentSortId){
							for(KeplerPdServiceEntity.ServiceItemProduct p : serviceEntity.getProducts()){
								if(p.isSelected()){
									p.setIsSelected(false);
									yanbaoBoxes.get(p.index).setChecked(false);
									break;
								}
							}
							break;
						}
					}
					pro.setIsSelected(true);
					yanbaoBoxes.get(pro.index).setChecked(true);
				}else{
					pro.setIsSelected(false);
					yanbaoBoxes.get(pro.index).setChecked(false);
				}
				productManager.sendEvent("pd_PDStyleInputView", "pd_PDStyleInputView_refreshYanbao"); // 通知控件刷新数据
			}
		}
	};

	/**
	 * 绑定配送方式
	 */
	public void bindFee() {
		// With no delivery options the section is hidden, the selection is cleared and the
		// quantity refresh event is still sent.
		KeplerPdInfoEntity.ProductFeeInfo fees = productInfo.getItem().getFeeType();
		if (fees == null || fees.getFeetype() == null || fees.getFeetype().isEmpty()) {
			feeContainer.setVisibility(View.GONE);
			selectedFeeIndex = -1;
			selectedFee = null;
			productManager.sendEvent("pd_PDStyleInputView", "pd_PDStyleInputView_refreshNum"); // 通知控件更新数量显示
			return;
		}
		feeContainer.setVisibility(View.VISIBLE);
		// Measured only while feeWidth is still 0.
		if (feeWidth == 0) {
			feeWidth = feeLayout.getMeasuredWidth();
		}
		// The same dimension serves as the gap between labels and between rows.
		int labelDividerSize = context.getResources().getDimensionPixelOffset(
				R.dimen.pd_space_width_9);
		int gapSize = context.getResources().getDimensionPixelOffset(
				R.dimen.pd_space_width_9);
		ArrayList<KeplerPdInfoEntity.FeeInfo> feeType = fees.getFeetype();
		if (feeType != null && feeType.size() >= 1) {
			feeContainer.setVisibility(View.VISIBLE);
			feeLayout.removeAllViews();
			// A vertical layout holds one horizontal layout per row of labels.
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			feeLayout.addView(ll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			int rowIndex = 0;
			LinearLayout subLl = null;
			int width = 0;
			feeViews = new View[feeType.size()];
			for (int i = 0; i < feeType.size(); i++) {
				TextView view = (TextView) InflaterUtil.inflateView(
						R.layout.product_detail_color_size_label, null);
				int labelWidth = measureLabelWidth(view.getPaint(), feeType
						.get(i).getName());
				// A label is never wider than a row.
				labelWidth = (labelWidth > feeWidth) ? feeWidth : labelWidth;
				view.setText(feeType.get(i).getName());
				view.setOnClickListener(new FeeClickListener(feeType.get(i), i));

				// width adds up label plus divider for the current row; when the next label would
				// overflow, a new row starts. For example, with feeWidth 600, divider 18 and
				// labels 200 wide, the third label sees 436 + 200 > 600 and wraps.
				if (width + labelWidth > feeWidth) {
					width = 0;
				}
				feeViews[i] = view;
				// Also true for the very first label, so the first row is created here.
				if (width == 0) {
					subLl = new LinearLayout(context);
					subLl.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils
									.dipToPx(27.0F));
					if (rowIndex > 0)
						params.topMargin = gapSize;
					ll.addView(subLl, params);
					rowIndex++;
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						labelWidth,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = labelDividerSize;
				subLl.addView(view, params);
				width += labelWidth;
				width += labelDividerSize;
			}
			// The chosen index is applied through performClick, so binding takes the same path as
			// a user tap.
			updateSelectedFee(); // 选中配送方式
			if (selectedFeeIndex != -1) {
				feeViews[selectedFeeIndex].performClick();
			}
		} else {
			feeContainer.setVisibility(View.GONE);
		}
	}

	/***
	 * 找到新添加的配送方式, 并选中该新方式
	 */
	void updateSelectedFee() {
		// findFeeIndex and findDefaultFeeIndex both return -1 here, so this leaves
		// selectedFeeIndex at -1 and selectedFee null.
		int index = findFeeIndex();
		selectedFeeIndex = index == -1 ? findDefaultFeeIndex() : index; // 选中配送方式的默认索引
		if (selectedFeeIndex == -1) {
			selectedFee = null;
		} else {
			KeplerPdInfoEntity.FeeInfo feeInfo = productInfo
					.getItem().getFeeType()
					.getFeetype().get(selectedFeeIndex);
			selectedFee = feeInfo;
		}
	}

	/** 返回选中的配送方式的名字 **/
	public String getSelectedFeeName() {
		// Returns an empty name when no option is chosen.
		return selectedFee != null ? selectedFee.getName() : "";
	}

	/** 寻找要选中的配送方式 **/
	int findFeeIndex() {
		return -1;
	}

	/***
	 * 找到默认的配送方式的索引
	 */
	int findDefaultFeeIndex() {
		return -1;
	}

	/** 刷新选中的配送方式样式 **/
	void refreshFeeSelection() {
		// Does nothing while no option is chosen. The quantity refresh event is sent once, for the
		// selected label only.
		if (selectedFeeIndex != -1) {
			for (int i = 0; i < feeViews.length; i++) {
				if (selectedFeeIndex == i) {
					feeViews[i].setSelected(true);
					productManager.sendEvent("pd_PDStyleInputView", "pd_PDStyleInputView_refreshNum");
				} else {
					feeViews[i].setSelected(false);
				}
			}
		}
	}

	/**
	 * 标记款式布局已初始化
	 */
	void markInitialized() {
		// FeeClickListener clears initialized just before calling this, so the flag is set to true
		// again.
		if (!initialized) {
			initialized = true;
			if (selectedFeeIndex == -1) {
			}
		}
	}

	/** 绑定商品价格 **/
	void bindPrice() {
		// Unpriced items show fixed text; otherwise the price string is shown with a ¥ prefix.
		String price = productInfo.getPrice().getP();
		if (productInfo.getPrice().isUnpriced()) {
			priceView.setText("暂无定价");
		} else {
			price = "¥" + price;
			priceView.setText(price);
		}
	}

	/***
	 * 对款式进行分类
	 */
	public void bindColorSize() {
		// Groups all variants into three maps keyed by color, size and spec value. Each map entry
		// lists the variants sharing that value, and empty values are skipped. For example,
		// variants A(red,S) and B(red,M) give red→[A,B] in the color map and S→[A], M→[B] in the
		// size map. specName is taken from the variant matching the current SKU and becomes the
		// spec row title.
		List<KeplerPdInfoEntity.ColorSizeInfo> colorSizeList = productInfo.getItem().getColorSize();
		Map<String, List<KeplerPdInfoEntity.ColorSizeInfo>> colorSizeMap = new HashMap<String, List<KeplerPdInfoEntity.ColorSizeInfo>>();
		Map<String, List<KeplerPdInfoEntity.ColorSizeInfo>> colorSizeMap2 = new HashMap<String, List<KeplerPdInfoEntity.ColorSizeInfo>>();
		Map<String, List<KeplerPdInfoEntity.ColorSizeInfo>> colorSizeMap3 = new HashMap<String, List<KeplerPdInfoEntity.ColorSizeInfo>>();

		String specName ="";
		//组合商品分类
		if (colorSizeList != null && colorSizeList.size() > 0) {
			for (KeplerPdInfoEntity.ColorSizeInfo colorSize : colorSizeList) {
				if(colorSize.getSkuId().equals(productInfo.getItem().getSkuId())){
					specName=colorSize.getSpecName();
				}
				if (!TextUtils.isEmpty(colorSize.getColor())) { //色度分类
					List<KeplerPdInfoEntity.ColorSizeInfo> list1 = colorSizeMap.get(colorSize.getColor());
					if (list1 == null) {
						list1 = new ArrayList<KeplerPdInfoEntity.ColorSizeInfo>();
					}
					list1.add(colorSize);
					colorSizeMap.put(colorSize.getColor(), list1);
				}
				if (!TextUtils.isEmpty(colorSize.getSize())) { //尺寸分类
					List<KeplerPdInfoEntity.ColorSizeInfo> list2 = colorSizeMap2.get(colorSize.getSize());
					if (list2 == null) {
						list2 = new ArrayList<KeplerPdInfoEntity.ColorSizeInfo>();
					}
					list2.add(colorSize);
					colorSizeMap2.put(colorSize.getSize(), list2);
				}
				if (!TextUtils.isEmpty(colorSize.getSpec())) { //规格分类
					List<KeplerPdInfoEntity.ColorSizeInfo> list3 = colorSizeMap3.get(colorSize.getSpec());
					if (list3 == null) {
						list3 = new ArrayList<KeplerPdInfoEntity.ColorSizeInfo>();
					}
					list3.add(colorSize);
					colorSizeMap3.put(colorSize.getSpec(), list3);
				}
			}
		}
		// Each row is shown only when its map has entries, otherwise hidden.
		if (colorSizeMap.size() > 0) { //绑定色度标题（第一排）
			bindSpecGroup(1, getColorTitle(), colorSizeMap, colorLayout);

		} else {
			colorLayout.setVisibility(View.GONE);
		}
		if (colorSizeMap2.size() > 0) { //绑定尺寸标题（第二排）
			bindSpecGroup(2, getSizeTitle(), colorSizeMap2, sizeLayout);
		} else {
			sizeLayout.setVisibility(View.GONE);
		}
		if (colorSizeMap3.size() > 0) { //绑定规格标题（第三排）
			bindSpecGroup(3, specName, colorSizeMap3, specLayout);
		}else{
			specLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定颜色尺寸和规格
	 * 
	 * @param title
	 *            ：标题
	 * @param colorSizeMap
	 *            ：分类后的款式
	 * @param containerView
	 *            ：待绑定的容器
	 * @param mode
	 *            1:色度,2:尺寸,3:规格
	 */
	public void bindSpecGroup(int mode, String title,
		Map<String, List<KeplerPdInfoEntity.ColorSizeInfo>> colorSizeMap, View containerView) {
		// An empty map leaves the container as it was.
		if(colorSizeMap == null || colorSizeMap.size() < 1) {
			return;
		}
		containerView.setVisibility(View.VISIBLE);
		int labelDividerSize = context.getResources().getDimensionPixelOffset(
				R.dimen.pd_space_width_9);
		// 初始化颜色尺寸布局
		TextView titleView = (TextView) containerView
				.findViewById(R.id.txt_1);
		LinearLayout labelContainer = (LinearLayout) containerView
				.findViewById(R.id.l_layout_1);
		labelContainer.removeAllViews();
		labelContainer.setVisibility(View.VISIBLE);
		// Falls back to a fixed dimension when no row width is known yet.
		if (feeWidth == 0) {
			feeWidth = context.getResources().getDimensionPixelOffset(
					R.dimen.style_page_item_width);
		}
		// Titles longer than two characters get a line break after the second, e.g. "ABCD" becomes
		// "AB" over "CD".
		if (!TextUtils.isEmpty(title) && title.length() > 2){
			StringBuilder sb = new StringBuilder(title);
			sb.insert(2, "\n");
			title = sb.toString();
		}
		titleView.setText(title);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		labelContainer.addView(ll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout subLl = null;
		int rowIndex = 0;
		int width = 0;
		// HashMap iteration order decides label order, so labels need not follow the input list.
		for (Map.Entry<String, List<KeplerPdInfoEntity.ColorSizeInfo>> entry : colorSizeMap.entrySet()) {
			List<KeplerPdInfoEntity.ColorSizeInfo> colorSizeList = entry.getValue();
			String specName = entry.getKey();
			TextView view = (TextView) InflaterUtil.inflateView(R.layout.product_detail_color_size_label, null);
			int labelWidth = measureLabelWidth(view.getPaint(), specName);
			labelWidth = (labelWidth > feeWidth) ? feeWidth : labelWidth;
			view.setText(specName);
			boolean isSelectedSpec = false;
			// A label is selected when any of its variants is the current SKU. That view is
			// remembered per mode so SkuClickListener can clear it on the next pick.
			for(int i = 0; i < colorSizeList.size(); i++) { //判断是否选中
				if (TextUtils.equals(colorSizeList.get(i).getSkuId(), String.valueOf(productInfo.getItem().getSkuId()))) {
					isSelectedSpec = true;
					view.setSelected(true);
					switch (mode) {
					case 1:
						this.colorView = view;
						break;
					case 2:
						this.sizeView = view;
						break;
					case 3:
						this.specView = view;
						break;
					default:
						break;
					}
					break;
				} else {
					continue;
				}
			}
			if (!isSelectedSpec) {
				view.setSelected(false);
			}
			// findSkuId returns "0" when no variant combines this label's value with the current
			// SKU's other two attributes, and such labels are hidden.
			String skuId = findSkuId(colorSizeList, mode,specName);
			if (skuId.equals("0")) {
				view.setVisibility(View.GONE);
			}
			view.setOnClickListener(new SkuClickListener(Long.valueOf(skuId),specName,mode));
			// Rows wrap the same way as in bindFee, but the row height follows content and the
			// divider size serves as the row gap.
			if (width + labelWidth > feeWidth) {
				width = 0;
			}
			if (width == 0) {
				subLl = new LinearLayout(context);
				subLl.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (rowIndex > 0) {
					params.topMargin = labelDividerSize;
				}
				ll.addView(subLl, params);
				rowIndex++;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(labelWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = labelDividerSize;
			subLl.addView(view, params);
			width += labelWidth;
			width += labelDividerSize;
		}
	}

		/**
		 * Reads the current SKU's color, size and spec, then returns the SKU of the variant in
		 * list whose attribute for this mode equals colorOrSize while the other two match the
		 * current ones; the last match wins. For example, with current red/M/X and size label L,
		 * it returns red/L/X's SKU. If the current SKU is not in the color-size list, every
		 * comparison with null fails and "0" is returned.
		 */
		private String findSkuId(List<KeplerPdInfoEntity.ColorSizeInfo> list, int mode,String colorOrSize) {
			String skuId = "0";
			// 当前商品的颜色、尺寸和规格
			String currentColor = null;
			String currentSize = null;
			String currentSpec = null;
			List<KeplerPdInfoEntity.ColorSizeInfo> colorSizeList = productInfo.getItem().getColorSize();
			for(KeplerPdInfoEntity.ColorSizeInfo colorSize : colorSizeList) {
				if (colorSize.getSkuId().equals(productInfo.getItem().getSkuId())) {
					currentColor = colorSize.getColor();
					currentSize = colorSize.getSize();
					currentSpec = colorSize.getSpec();
					break;
				}
			}
			for(KeplerPdInfoEntity.ColorSizeInfo colorSize : list) {
				switch (mode) {
				case 1:
					if (colorSize.getColor().equals(colorOrSize)
							&& colorSize.getSize().equals(currentSize) && colorSize.getSpec().equals(currentSpec)) {
						skuId = colorSize.getSkuId();
					}
					break;
				case 2:
					if (colorSize.getColor().equals(currentColor)
							&& colorSize.getSize().equals(colorOrSize) &&colorSize.getSpec().equals(currentSpec)) {
						skuId = colorSize.getSkuId();
					}
					break;
				case 3:
					if (colorSize.getColor().equals(currentColor)
							&& colorSize.getSize().equals(currentSize) && colorSize.getSpec().equals(colorOrSize)) {
						skuId = colorSize.getSkuId();
					}
					break;
				default:
					break;
				}
			}
			return skuId;
		}

	/**
	 * 获取尺寸标题
	 * 
	 * @return
	 */
	private String getSizeTitle() {
		// Needs at least three category entries, otherwise the title is "尺寸". A first category in
		// a fixed set gives "版本"; otherwise the third category picks the title. Matching searches
		// for "|value|" in a pipe-delimited string, so only whole entries match, e.g. "73" does
		// not match "737".
		if (productInfo.getItem().getCategory() != null
				&& productInfo.getItem().getCategory().size() >= 3) {
			String ca = "|652|670|737|9987|";
			if (ca.indexOf("|" + productInfo.getItem().getCategory().get(0)
					+ "|") > -1) {
				return "版本";
			}
			String categories = productInfo.getItem().getCategory()
					.get(2);
			String title = "尺寸";
			if (categories != null) {
				if (categories.equals("12301")) {
					title = "时长";
				} else if (categories.equals("12302")) {
					title = "类型";
				} else {
					String categoriesString = "|7094|7095|12296|12372|12373|12374|4940|7072|";
					if (categoriesString.indexOf("|" + categories + "|") > -1) {
						title = "日期";
					}
				}
			}
			return title;
		} else {
			return "尺寸";
		}
	}

	/***
	 * 获取颜色标题
	 * 
	 * @return
	 */
	private String getColorTitle() {
		// Same pipe-delimited matching as getSizeTitle, on the third category only, choosing "套餐"
		// or "时间", with "颜色" as the default.
		if (productInfo.getItem().getCategory() != null
				&& productInfo.getItem().getCategory().size() >= 3) {
			String categories = productInfo.getItem().getCategory()
					.get(2);
			String title = "颜色";
			if (categories != null) {
				String categoriesString = "|12301|12302|7094|7095|12296|4940|7072|";
				if (categoriesString.indexOf("|" + categories + "|") > -1) {
					title = "套餐";
				} else {
					categoriesString = "|12372|12373|12374|";
					if (categoriesString.indexOf("|" + categories + "|") > -1) {
						title = "时间";
					}
				}
			}
			return title;
		} else {
			return "颜色";
		}
	}

	/***
	 * 获取字符所占的具体长度
	 * 
	 * @param paint
	 * @param text
	 * @return
	 */
	private int measureLabelWidth(Paint paint, String text) {
		// Text width plus 10dp padding on each side, with a 64dp minimum. For example, at density
		// 2 a 60px text gives 100px, which is raised to 128px.
		int textWidth = (int) paint.measureText(text)
				+ (DisplayUtils.dipToPx(10.0F) * 2);
		return (textWidth < DisplayUtils.dipToPx(64.0F)) ? DisplayUtils.dipToPx(64.0F) : textWidth;
	}

	/** 添加款式的点击事件 **/
	private class SkuClickListener implements View.OnClickListener {
		/**
		 * SKU the page reloads to when this label is tapped.
		 */
		private long skuId;
		private String specValue;
		private int mode = -1;

		public SkuClickListener(long skuId,String specValue, int mode) {
			this.skuId = skuId;
			this.mode = mode;
			this.specValue=specValue;
		}

		@Override
		public void onClick(View v) {
			// Clears the previously selected label in the same row, marks the tapped one, then
			// asks productManager to load the page for this label's SKU.
			if (this.mode == 1) {
				if (colorView != null)
					colorView.setSelected(false);
				colorView = v;
			} else if (this.mode == 2) {
				if (sizeView != null)
					sizeView.setSelected(false);
				sizeView = v;
			} else if (this.mode == 3) {
				if (specView != null)
					specView.setSelected(false);
				specView = v;
			}
			v.setSelected(true);
			productManager.refreshProductPage(skuId); // 通知控件刷新数据
		}
	}

	/***
	 * 配送方式的点击响应
	 *
	 */
	private class FeeClickListener implements View.OnClickListener {
		KeplerPdInfoEntity.FeeInfo feeInfo;
		int position;

		public FeeClickListener(KeplerPdInfoEntity.FeeInfo feeInfo, int position) {
			this.feeInfo = feeInfo;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Any exception, such as a non-numeric SKU id in Long.parseLong, ends the click with
			// no further effect.
			try {
				selectedFeeIndex = position;
				selectedFee = feeInfo;
				refreshFeeSelection();// 刷新配送方式样式
				// When the option belongs to the SKU already shown, state is updated in place;
				// otherwise the page reloads for the option's SKU.
				if (feeInfo.getSku() == Long.parseLong(productInfo.getItem()
						.getSkuId())) {
					// Ft "12" goes to onFeeSelected, which has no body here. Any other value
					// rebinds the price and sends the price refresh event.
					if ("12".equals(feeInfo.getFt())) {
						refreshFeeState(true);
					} else {
						refreshFeeState(false); // 更新标准价格
					}
					// 重新标记款式布局
					initialized = false;
					markInitialized();
					return;
				}
				productManager.refreshProductPage(feeInfo.getSku());
			} catch (Exception e) {
			}
		}

		void onFeeSelected() {
		}

		/**
		 * With disable false, the price is rebound and the information view is told to refresh its
		 * price with a false flag.
		 */
		void refreshFeeState(boolean disable) {
			if (disable) {
				onFeeSelected();
			} else {
				if ("12".equals(feeInfo.getFt())) {
					bindPrice();
					productManager.sendEventBool("pd_PDInfomationView", "pd_PDInfomationView_refreshPrice", false);
				} else {
					bindPrice();
					productManager.sendEventBool("pd_PDInfomationView", "pd_PDInfomationView_refreshPrice", false);
				}
			}
		}
	}

	/**
	 * Returns a fixed key string for this holder.
	 */
	@Override
	protected String getTitle() {
		return "pd_productDetail_PDStyleViewHolder";
	};

	/**
	 * Returns null for every methodId.
	 */
	@Override
	public Object query(String methodId) {
		return null;
	}

	/**
	 * Incoming events are ignored.
	 */
	@Override
	public void onEvent(String intent, Bundle bundle) {

	}

}
