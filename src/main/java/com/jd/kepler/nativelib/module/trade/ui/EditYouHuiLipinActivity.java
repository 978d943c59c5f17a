/*
 * Lets the user choose coupons (virtual_type 2) or gift cards (virtual_type 1) for an order passed
 * in as a serialized intent extra, and reports the outcome through the activity result code.
 * onCreate reads the extras and splits the data into two lists, binds the views, then fills the
 * title, lists and tab counts after a 200 ms delay. Both lists share one ListView and the two tabs
 * swap its adapter between them. Taps flip each entity's selected flag between "1" and "0". A
 * coupon tap is sent to the server at once through applyCoupon and the list is rebuilt from the
 * reply. Gift card changes are held locally, turned into modify flags on confirm, and sent
 * together by submitGiftCardSelection.
 */
package com.jd.kepler.nativelib.module.trade.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.mta.KpMtaService;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.NetworkErrorHandler;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.helper.ToastUtil;
import com.jd.kepler.nativelib.module.trade.entity.CouponInfo;
import com.jd.kepler.nativelib.module.trade.entity.CouponInfo.CouponItem;
import com.jd.kepler.nativelib.module.trade.entity.GiftCardInfo;
import com.jd.kepler.nativelib.module.trade.entity.GiftCardInfo.GiftCard;
import com.jd.kepler.nativelib.module.trade.entity.GiftCardInfo.GiftCardItem;
import com.jd.kepler.nativelib.module.trade.order.CouponRequest;
import com.jd.kepler.nativelib.module.trade.order.GiftCardRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own item-click listener for the shared ListView, so onItemClick must choose the list
 * from virtualType and isUsableTab.
 */
public class EditYouHuiLipinActivity extends BaseKeplerActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Result code used by the back key when hasChanged is true: 5 in coupon mode, 6 in gift card
	 * mode.
	 */
	private int backResultCode;

	private TextView titleText;
	private ListView listView;
	private View canUseTab;
	private View noCanUseTab;
	private TextView canUseTabText;
	private TextView noCanUseTabText;
	private View emptyView;
	private TextView emptyText;
	private LinearLayout tipsLayout;
	private LinearLayout footerView;
	private RelativeLayout noMoreDataLayout; // 无更多数据的Layout
	private TextView hasMoreMessageView;// 显示有无更多数据的文字
	private TextView rightTitleView;
	private View bottomBar;
	private Button confirmButton;
	private RelativeLayout loadingLayout;
	private View listHeaderView;

	/**
	 * 2 selects coupon mode and 1 selects gift card mode; with any other value (-1 when the extra
	 * is absent) no list is built and every mode switch is skipped.
	 */
	private int virtualType = -1;
	/**
	 * True while the first tab is showing; onItemClick uses it to pick which list a tapped
	 * position indexes, and confirm uses it to pick which card list wins.
	 */
	private boolean isUsableTab = false;
	CouponInfo couponInfo;
	GiftCardInfo giftCardInfo;
	private CouponRequest couponRequester;
	private GiftCardRequest giftCardRequester;
	/**
	 * Filled from couponInfo by initCouponLists and replaced after each successful coupon request.
	 */
	private ArrayList<CouponInfo.CouponItem> usableCoupons;
	private ArrayList<CouponInfo.CouponItem> unusableCoupons;
	/**
	 * Cards from the gift card item of type "3"; they can be selected only when canUseEcard is
	 * true.
	 */
	private List<GiftCardInfo.GiftCard> jdCards;
	/**
	 * Cards from the gift card item of type "2", shown on the second tab.
	 */
	private List<GiftCardInfo.GiftCard> eCards;
	private ArrayList<CouponInfo.CouponItem> couponItems;
	private CouponAdapter canUseAdapter;
	private CouponAdapter noCanUseAdapter;
	private GiftCardAdapter jdCardAdapter;
	private GiftCardAdapter eCardAdapter;
	/**
	 * First visible row saved when leaving the first tab or tapping a coupon, and restored when
	 * the first list is shown again.
	 */
	private int noCanUseFirstPosition = 0;
	/**
	 * First visible row saved when leaving the second tab, and restored when the second list is
	 * shown.
	 */
	private int canUseFirstPosition = 0;
	/**
	 * Pixel top of the first visible child, paired with noCanUseFirstPosition so the coupon list
	 * can return to the exact scroll spot.
	 */
	private int scrollOffset = 0;
	/**
	 * Indexes into jdCards whose flag was "1" at load; confirm compares them with the current
	 * flags to find changed cards.
	 */
	private ArrayList<Integer> selectedJdCardIndexes = new ArrayList<Integer>();
	/** 记录初始未选中的卡 */
	private ArrayList<Integer> unselectedJdCardIndexes = new ArrayList<Integer>();
	private ArrayList<Integer> selectedECardIndexes = new ArrayList<Integer>();
	/** 记录初始未选中的卡 */
	private ArrayList<Integer> unselectedECardIndexes = new ArrayList<Integer>();
	/**
	 * Only checked when the list holds more than this many cards; once exactly 49 are selected,
	 * selecting another is refused with a toast.
	 */
	private int maxSelectCount = 49;
	private boolean hasChanged = false;
	/**
	 * Set as soon as a coupon request is issued; it chooses between result 5 and result 7
	 * (confirm) or result 0 (back).
	 */
	private boolean couponChanged = false;

	/**
	 * Filled by cloneCouponItems with one copy per usable coupon, taken before any tap changes the
	 * originals.
	 */
	private ArrayList<CouponItem> couponCopies = new ArrayList<CouponInfo.CouponItem>();

	/**
	 * Passed through to CouponRequest.setCouponList with every coupon change.
	 */
	private boolean isGlobal = false;
	/**
	 * Computed once in onCreate by canUseEcardInit; it gates jdCards selection, the first-tab
	 * confirm button and the greyed row style.
	 */
	private boolean canUseEcard = false;

	/**
	 * Returns right after finish() when the mode's data extra is missing, so the views are never
	 * bound for an activity that is already closing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_coupon_jdcard);

		Intent intent = getIntent();
		// Both modes read the same "ExtraNewCurrentOrder" extra and cast it to the type the mode
		// expects.
		virtualType = intent.getIntExtra("virtual_type", -1);
		isGlobal = intent.getBooleanExtra("isGlobal", false);
		if (virtualType == 2) {
			backResultCode = 5;
			couponRequester = new CouponRequest(this,
					getHttpGroupaAsynPool());
			couponInfo = (CouponInfo) intent
					.getSerializableExtra("ExtraNewCurrentOrder");
			if (couponInfo == null) {
				finish();
				return;
			}
		} else if (virtualType == 1) {
			backResultCode = 6;
			giftCardRequester = new GiftCardRequest(this, getHttpGroupaAsynPool());
			giftCardInfo = (GiftCardInfo) intent
					.getSerializableExtra("ExtraNewCurrentOrder");
			if (giftCardInfo == null) {
				finish();
				return;
			}
			// Must run after giftCardInfo is set, and before initGiftCardLists, which reads
			// canUseEcard to decide whether to record jdCards indexes.
			canUseEcard = canUseEcardInit();
		}
		// Both calls only touch data, so they can run before the views exist; each checks
		// virtualType and does nothing in the other mode.
		cloneCouponItems();
		initGiftCardLists();

		// findViews must run before bindListeners, which attaches listeners to confirmButton and
		// rightTitleView that findViews assigns.
		findViews();
		bindListeners();
		loadingLayout.setVisibility(View.VISIBLE);

		// The delayed task ends with updateTabCounts, which also picks the starting tab; the
		// loading layout covers the screen until it has run.
		post(new Runnable() {
			public void run() {
				updateTitle();
				initCouponLists();
				updateTabCounts();
				loadingLayout.setVisibility(View.GONE);
			}
		}, 200);
	}

	/**
	 * Called again after a successful coupon request, with both adapters set to null first, so the
	 * new lists get new adapters.
	 */
	private void initCouponLists() {
		if (virtualType == 2) {
			if (couponInfo != null) {
				unusableCoupons = couponInfo.getCannotUseCouponList();
				usableCoupons = couponInfo.getCouponList();
			}
		} else if (virtualType == 1) {

		}
	}
	/**
	 * If clone() throws, a fresh item is built instead that keeps only the selected flag, id and
	 * key of the source coupon.
	 */
	private void cloneCouponItems() {
		if (couponInfo == null || virtualType != 2) {
			return;
		}
		List<CouponItem> couponList = couponInfo.getCouponList();
		if (couponList == null || couponList.isEmpty()) {
			return;
		}

		CouponItem item;
		for (CouponItem couponItem : couponList) {
			try {
				item = (CouponItem) couponItem.clone();
			} catch (Exception e) {
				item = new CouponItem();
				item.setSelected(couponItem.getSelected());
				item.setId(couponItem.getId());
				item.setKey(couponItem.getKey());
			}
			couponCopies.add(item);
		}
	}
	/**
	 * Items of type "3" fill jdCards and items of type "2" fill eCards; if a type repeats, the
	 * later item's cards replace the earlier ones. Other types are ignored.
	 */
	private void initGiftCardLists() {
		if (virtualType == 2) {
			initCouponSelection();
		} else if (virtualType == 1) {
			for (GiftCardItem item : giftCardInfo.getGiftcardList()) {
				String type = item.getType();
				if (type.equals("3")) {
					jdCards = item.getGiftcard();
				} else if (type.equals("2")) {
					eCards = item.getGiftcard();
				}
			}
			initGiftCardSelection();
		}
	}

	/**
	 * Clears the modify flag on each item and records the index of every item whose flag is "1".
	 */
	private void initCouponSelection() {
		if (couponItems == null || couponItems.isEmpty()) {
			return;
		}
		selectedJdCardIndexes.clear();
		int index = 0;
		for (CouponItem couponItem : couponItems) {
			couponItem.setModify(false);
			if (couponItem.getSelected().equals("1")) {
				selectedJdCardIndexes.add(index);
			}
			index++;
		}
	}
	/**
	 * 初始化选中的京东卡勾选列表
	 * @see #onItemClick(AdapterView, View, int, long)
	 * @see #showGiftCardList(boolean)
	 * @see #confirmButton
	 *  
	 */
	private void initGiftCardSelection() {
		// Flag "1" goes to the selected indexes and "0" to the unselected ones; an item with any
		// other value is in neither list, so confirm never marks it.
		if (eCards != null && !eCards.isEmpty()) {
			selectedECardIndexes.clear();
			int index = 0;
			for (GiftCard eCard : eCards) {
				eCard.setModify(false);
				if (eCard.getSelected().equals("1")) {
					selectedECardIndexes.add(index);
				} else if (eCard.getSelected().equals("0")) {
					unselectedECardIndexes.add(index);
				}
				index++;
			}
		}
		// When canUseEcard is false, no jdCards indexes are recorded, so confirm has no original
		// state to compare those cards against.
		if (!canUseEcard) {
			return;
		}
		if (jdCards == null || jdCards.isEmpty()) {
			return;
		}
		selectedJdCardIndexes.clear();
		int index = 0;
		for (GiftCard jdCard : jdCards) {
			jdCard.setModify(false);
			if (jdCard.getSelected().equals("1")) {
				selectedJdCardIndexes.add(index);
			} else if (jdCard.getSelected().equals("0")) {
				unselectedJdCardIndexes.add(index);
			}
			index++;
		}
	}

	/**
	 * A tap on the tab that is already showing is ignored, so the saved scroll position is not
	 * overwritten by the wrong list.
	 */
	private OnClickListener tabClickListener = new OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.select_coupon_canuse) {
				if (!isUsableTab) {
					canUseFirstPosition = listView.getFirstVisiblePosition();
					selectUsableTab();
				}
			} else if (id == R.id.select_coupon_no_canuse) {
				if (isUsableTab) {
					noCanUseFirstPosition = listView.getFirstVisiblePosition();
					View topChild = listView.getChildAt(0);
					// A null first child, as in an empty list, gives an offset of 0.
					scrollOffset = topChild != null? topChild.getTop() : 0;
					selectUnusableTab();
				}
			}
		}
	};

	/**
	 * Only coupon mode shows the right title text; its click listener in bindListeners opens the
	 * usage-rule dialog.
	 */
	private void updateTitle() {
		switch (virtualType) {
		case 1:
			titleText.setText(R.string.fill_order_select_jdcard);
			break;
		case 2:
			titleText.setText(R.string.fill_order_select_coupon);
			rightTitleView.setVisibility(View.VISIBLE);
			rightTitleView.setText("使用说明");
			break;
		default:
			break;
		}
	}

	/**
	 * Labels each tab with its list size and then picks the starting tab. Coupon example: 0 usable
	 * and 2 unusable gives "(0)" and "(2)" and opens the second tab. With 3 usable it opens the
	 * first tab. Gift card mode also opens the second tab when canUseEcard is false: 4 jdCards,
	 * canUseEcard false and 1 eCard opens the eCards list.
	 */
	private void updateTabCounts() {
		if (listView == null) {
			return;
		}
		int jdCount;
		int eCount;
		switch (virtualType) {
		case 2:
			jdCount = (usableCoupons == null) ? 0 : usableCoupons.size();
			eCount = (unusableCoupons == null) ? 0 : unusableCoupons.size();

			canUseTabText
					.setText(getString(R.string.fill_order_select_jdcard_canuse)
							+ "(" + jdCount + ")");
			noCanUseTabText
					.setText(getString(R.string.fill_order_select_jdcard_no_canuse)
							+ "(" + eCount + ")");

			// The second tab is chosen only when the first list is empty and the second is not;
			// when both are empty, the first tab shows its empty view.
			boolean selectUnused = (usableCoupons == null || usableCoupons.isEmpty())
					&& (unusableCoupons != null && !unusableCoupons.isEmpty());
			if (selectUnused) {
				selectUnusableTab();
			} else {
				selectUsableTab();
			}
			break;
		case 1:
			jdCount = (jdCards == null) ? 0 : jdCards.size();
			eCount = (eCards == null) ? 0 : eCards.size();

			canUseTabText.setText("");

			canUseTabText.setText(getString(R.string.fill_order_select_jdecard)
					+ "(" + jdCount + ")");
			noCanUseTabText
					.setText(getString(R.string.fill_order_select_jdcard_only)
							+ "(" + eCount + ")");

			boolean selectECard = (jdCards == null || jdCards.isEmpty() || !canUseEcard)
					&& (eCards != null && !eCards.isEmpty());
			if (selectECard) {
				selectUnusableTab();
			} else {
				selectUsableTab();
			}
			break;
		}
	}

	/**
	 * The tab's selected state drives its highlight, and isUsableTab is set before the list is
	 * swapped, because onItemClick reads it.
	 */
	private void selectUsableTab() {
		isUsableTab = true;
		canUseTab.setSelected(true);
		noCanUseTab.setSelected(false);
		switch (virtualType) {
		case 2:
			showCouponList(true);
			break;
		case 1:
			showGiftCardList(true);
			break;
		}
	}

	private void selectUnusableTab() {
		canUseTab.setSelected(false);
		noCanUseTab.setSelected(true);
		isUsableTab = false;
		switch (virtualType) {
		case 2:
			showCouponList(false);
			break;
		case 1:
			showGiftCardList(false);
			break;
		}
	}

	/**
	 * @param isUsableList
	 *            可使用或不可使用优惠券的列表标志 <br>
	 *            true:显示可使用优惠券列表<br>
	 *            false:显示不可使用优惠券列表
	 * @see #usableCoupons
	 * @see #unusableCoupons
	 * @see #canUseTab
	 * @see #noCanUseTab
	 */
	private void showCouponList(boolean isUsableList) {
		// The footer is added only when the list has none yet, so repeated tab switches don't
		// stack footers. Each adapter is created once and reused until applyCoupon clears it.
		if (listView == null) {
			return;
		}
		if (footerView != null && listView.getFooterViewsCount() <= 0) {
			// 添加ListView的Footer
			listView.addFooterView(footerView);
		}
		if (isUsableList) { // 显示可使用优惠券列表
			if (usableCoupons != null && !usableCoupons.isEmpty()) {
				if (canUseAdapter == null) {
					canUseAdapter = new CouponAdapter(usableCoupons, true);
				}
				listView.setAdapter(canUseAdapter);
				listView.setVisibility(View.VISIBLE);
				listView.setSelectionFromTop(noCanUseFirstPosition, scrollOffset);
				// Only the first tab shows the confirm bar; the second tab is read-only and shows
				// the tips layout instead.
				bottomBar.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				tipsLayout.setVisibility(View.GONE);
				updateFooter();
			} else {
				showEmpty(true);
			}
		} else { // 显示不可使用优惠券列表
			if (unusableCoupons != null && !unusableCoupons.isEmpty()) {
				listView.setVisibility(View.VISIBLE);
				if (noCanUseAdapter == null) {
					noCanUseAdapter = new CouponAdapter(unusableCoupons, false);
				}
				listView.setAdapter(noCanUseAdapter);
				listView.setSelection(canUseFirstPosition);
				listView.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				tipsLayout.setVisibility(View.VISIBLE);
				updateFooter();
			} else {
				showEmpty(false);
			}
		}
	}

	/**
	 * @param isUsableList
	 *            可使用或不可使用礼品卡(京东卡或京东E卡)列表标志 <br>
	 *            true:显示可使用礼品卡列表<br>
	 *            false:显示不可使用礼品卡列表
	 * @see #jdCards
	 * @see #eCards
	 * @see #listHeaderView
	 * @see #onItemClick(AdapterView, View, int, long)
	 * @see #jdCardAdapter
	 * @see #eCardAdapter
	 * @see #canUseTab
	 * @see #noCanUseTab
	 */
	private void showGiftCardList(boolean isUsableList) {
		// Unlike coupon mode, both gift card tabs keep the confirm bar and the tips header
		// visible.
		if (isUsableList) { // 显示可使用礼品卡列表(京东E卡)
			if (!hasItems(jdCards)) {
				showEmpty(true);
				return;
			}

			if (jdCardAdapter == null) {
				jdCardAdapter = new GiftCardAdapter(jdCards, true);
			}
			listView.setAdapter(jdCardAdapter);
			listView.setSelection(noCanUseFirstPosition);
			updateHeader(true);
			tipsLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);

			// On the first tab, confirm is enabled only when canUseEcard is true, because
			// otherwise no jdCards can be selected.
			if (!hasItems(jdCards) || !canUseEcard) {
				confirmButton.setEnabled(false);
			} else {
				confirmButton.setEnabled(true);
			}
			emptyView.setVisibility(View.GONE);
		} else { // 显示不可使用礼品卡列表(京东卡)
			if (!hasItems(eCards)) {
				showEmpty(false);
				return;
			}

			if (eCardAdapter == null) {
				eCardAdapter = new GiftCardAdapter(eCards, false);
			}
			listView.setAdapter(eCardAdapter);
			listView.setSelection(canUseFirstPosition);
			updateHeader(false);
			tipsLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);

			if (!hasItems(eCards)) {
				confirmButton.setEnabled(false);
			} else {
				confirmButton.setEnabled(true);
			}
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true as soon as one type "3" item has a null or empty cannot-use SKU list. An item
	 * listing 2 blocked SKUs does not count, and with no type "3" item the result is false.
	 */
	private boolean canUseEcardInit() {
		if (giftCardInfo == null || giftCardInfo.getGiftcardList() == null
				|| giftCardInfo.getGiftcardList().size() <= 0) {
			return false;
		}
		for (GiftCardInfo.GiftCardItem item : giftCardInfo.getGiftcardList()) {
			if (item.getType().equals("3")) {
				if (item.getCannotUseSkus() == null) {// 订单全部商品都可使用京东卡
					return true;
				} else if (item.getCannotUseSkus() != null
						&& item.getCannotUseSkus().size() == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 更新礼品卡列表的提示头部<br>
	 * 
	 * @param isUsableList
	 * @see #listHeaderView
	 */
	private void updateHeader(boolean isUsableList) {
		// Fills the tips header for the current tab: txt_1 is shown only on the first tab while
		// canUseEcard is false, txt_2 gets the coupon text resource, and txt_3 and txt_4 get that
		// tab's restriction and combine notices.
		if (listHeaderView == null) {
			return;
		}

		int gRes = R.string.fill_order_coupon_text;
		String tmp = "";
		if (!TextUtils.isEmpty(tmp)) {
			tmp = tmp.replace("\\n", "\n");
		}
		String couponText = getResources().getString(gRes);
		String combineNotice;
		String restrictionText;
		if (isUsableList) {
			if (canUseEcard) {
				listHeaderView.findViewById(R.id.txt_1)
						.setVisibility(View.GONE);
			} else {
				listHeaderView.findViewById(R.id.txt_1).setVisibility(
						View.VISIBLE);
			}
			combineNotice = "京东E卡和京东卡不能同时使用";
			restrictionText = "京东E卡不可购买第三方卖家、出版物类及金银投资类物品。";
		} else {
			listHeaderView.findViewById(R.id.txt_1).setVisibility(View.GONE);
			combineNotice = "京东卡和京东E卡不能同时使用";
			restrictionText = "京东卡不能购买金银投资类物品。";
		}

		((TextView) listHeaderView.findViewById(R.id.txt_2)).setText(couponText);
		((TextView) listHeaderView.findViewById(R.id.txt_3)).setText(restrictionText);
		((TextView) listHeaderView.findViewById(R.id.txt_4)).setText(combineNotice);
	}

	/**
	 * Treats null and empty alike, so callers only need one check before choosing the empty view.
	 */
	private boolean hasItems(List<GiftCard> cards) {
		return cards != null && !cards.isEmpty();
	}

	/**
	 * 无数据时显示
	 * <br>虚拟优惠券/京东券不可使用时的提示
	 * <br>虚拟礼品卡的文字提示
	 * <br>虚拟礼品卡的提示列表选项
	 * @see #emptyView
	 * @see #emptyText
	 * @see #listHeaderView
	 * @see #tipsLayout
	 * @see #listView
	 */
	private void showEmpty(boolean isUsableList) {
		// show empty and hide others
		tipsLayout.removeAllViews();
		// tipsLayout is cleared first because listHeaderView is already its child from findViews;
		// re-adding a view that still has a parent would throw. In gift card mode the header is
		// refreshed and put back with txt_1 hidden.
		listView.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		String text = "暂无数据";
		switch (virtualType) {
		case 1:
			// The empty text differs per tab in gift card mode; coupon mode uses one message for
			// both tabs.
			text = isUsableList ? "您暂无可以使用的京东E卡" : "您暂无可以使用的京东卡";
			updateHeader(isUsableList);
			listHeaderView.findViewById(R.id.txt_1).setVisibility(View.GONE);
			tipsLayout.addView(listHeaderView);
			tipsLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			text = "您暂无可以使用的优惠劵";
			break;
		}
		emptyText.setText(text);
	}

	/**
	 * Adds nothing to the base class handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back from the title bar only calls finish(), so the result code is whatever was set last,
	 * unlike the back key path in onKeyDown.
	 */
	private void bindListeners() {
		((FrameLayout) findViewById(R.id.title_back))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		// Coupon mode has nothing left to send because each tap was already applied on the server;
		// it only reports 5 if a request went out, or 7 otherwise.
		confirmButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 优惠券
				if (virtualType == 2) {
					if (couponChanged) {
						KpMtaService.trackCustomEvent(getThisActivity(), "MKCheckOut_GetCoupon", null);
						setResult(5);
					} else {
						setResult(7);
					}
					finish();
				} else if (virtualType == 1) {
					// 当有京东卡可以用
					if (isUsableTab && canUseEcard) {
						if (!selectedJdCardIndexes.isEmpty()) {
							for (int position : selectedJdCardIndexes) {
								// An index recorded as selected whose flag is no longer "1" was
								// deselected, so it is marked and will be sent as a removal.
								if (!jdCards.get(position).getSelected()
										.equals("1")) {//不是已选中项记得标记
									jdCards.get(position).setModify(true);
									continue;
								}
							}
						}
						if (!unselectedJdCardIndexes.isEmpty()) {
							for (int position : unselectedJdCardIndexes) {
								// An index recorded as unselected whose flag is now "1" was newly
								// chosen, so it is marked and will be sent as an addition.
								if (jdCards.get(position).getSelected().equals("1")) {
									jdCards.get(position).setModify(true);
									continue;
								}
							}
						}
						// All eCards are forced to "0", and each one selected at load is marked,
						// so the server is told to drop it; the two card kinds cannot be used
						// together.
						if (eCards != null)
						for (GiftCard lpData : eCards) {
							lpData.setSelected("0");
						}
						if (!selectedECardIndexes.isEmpty()) {
							for (int position : selectedECardIndexes) {
								eCards.get(position).setModify(true);
							}
						}
					} else if (!isUsableTab) {
						if (!selectedECardIndexes.isEmpty()) {
							for (int position : selectedECardIndexes) {
								if (!eCards.get(position).getSelected()
										.equals("1")) {
									eCards.get(position).setModify(true);
									continue;
								}
							}
						}
						if (!unselectedECardIndexes.isEmpty()) {
							for (int position : unselectedECardIndexes) {
								if (eCards.get(position).getSelected().equals("1")) {
									eCards.get(position).setModify(true);
									continue;
								}
							}
						}
						if (jdCards != null)
						for (GiftCard lpData : jdCards) {
							lpData.setSelected("0");
						}
						if (!selectedJdCardIndexes.isEmpty()) {
							for (int position : selectedJdCardIndexes) {
							    jdCards.get(position).setModify(true);
							}
						}
					}
					submitGiftCardSelection();
				}
			}
		});
		rightTitleView.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				// Disabling the view for 1000 ms ignores rapid repeat taps that would open stacked
				// dialogs.
				v.setEnabled(false);
				post(new Runnable() {
					public void run() {
						if (v != null) {
							v.setEnabled(true);
						}
					}
				}, 1000);
				// 使用说明对话框
				if (virtualType == 1) {
					return;
				}
				showUsageRule();
			}
		});
	}

	/**
	 * @see #giftCardRequester
	 * @see #jdCards
	 * @see #eCards
	 */
	private void submitGiftCardSelection() {
		// Each modified card adds "id|key," to idsToYes when its flag is "1", or to idsToNo
		// otherwise. Example: card 11 with key k1 selected and card 12 with key k2 deselected give
		// idsToYes "11|k1," and idsToNo "12|k2,". The trailing comma is kept, and unmodified cards
		// are left out.
		String idsToYes = "";
		String idsToNo = "";
		if (jdCards != null && jdCards.size() > 0) {
			for (GiftCard jdGiftCard : jdCards) {
				if (jdGiftCard.isModify()) {
					if (jdGiftCard.getSelected().equals("1")) {
						idsToYes += jdGiftCard.getId() + "|"
								+ jdGiftCard.getKey() + ",";
					} else {
						idsToNo += jdGiftCard.getId() + "|"
								+ jdGiftCard.getKey() + ",";
					}
				}
			}

		}
		if (eCards != null && eCards.size() > 0) {
			for (GiftCard eGiftCard : eCards) {
				if (eGiftCard.isModify()) {
					if (eGiftCard.getSelected().equals("1")) {
						idsToYes += eGiftCard.getId() + "|"
								+ eGiftCard.getKey() + ",";
					} else {
						idsToNo += eGiftCard.getId() + "|"
								+ eGiftCard.getKey() + ",";
					}
				}
			}
		}
		giftCardRequester.setGiftCard(idsToYes, idsToNo,
				new NetworkErrorHandler() {
					@Override
					public void onEnd(HttpGroup.HttpResponse httpResponse) {
						GiftCardInfo result = (GiftCardInfo) httpResponse
								.getData();
						// errId "0" finishes with result 5 and "-1" finishes with result 7; any
						// other value leaves the screen open.
						if (result.getErrId().equals("0")) {
							KpMtaService.trackCustomEvent(getThisActivity(), "MKCheckOut_GetJDEcard", null);
							setResult(5);
							finish();
						} else if (result.getErrId().equals("-1")) {
							setResult(7);
							finish();
						}
					}
				});
	}

	/**
	 * The footer is inflated here but attached to the list only in showCouponList. In gift card
	 * mode the header is inflated and placed in tipsLayout at once; coupon mode hides the tips
	 * until the second coupon tab shows them.
	 */
	private void findViews() {
		titleText = (TextView) findViewById(R.id.titleText);
		listView = (ListView) findViewById(R.id.coupon_list_canuse);
		listView.setOnItemClickListener(this);
		emptyView = findViewById(R.id.select_coupon_no_data_layout);
		emptyText = (TextView) findViewById(R.id.select_coupon_no_data_layout_txt);
		tipsLayout = (LinearLayout) findViewById(R.id.select_coupon_no_data_tips);
		// 实例化ListView的Footer
		footerView = (LinearLayout) InflaterUtil.inflateView(
				R.layout.coupons_listview_footer_view, null);
		if (footerView != null) {
			// 无更多数据的Layout
			noMoreDataLayout = (RelativeLayout) footerView
					.findViewById(R.id.listView_no_more_data_Layout);
			// 显示有无更多数据的文字
			hasMoreMessageView = (TextView) footerView
					.findViewById(R.id.textview_has_more_message);
		}

		rightTitleView = (TextView) findViewById(R.id.common_title_right_tv);
		bottomBar = findViewById(R.id.fill_order_coupon_bottombar);
		confirmButton = (Button) findViewById(R.id.comfirm_youhui);
		loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
		canUseTab = findViewById(R.id.select_coupon_canuse);
		noCanUseTab = findViewById(R.id.select_coupon_no_canuse);
		canUseTabText = (TextView) findViewById(R.id.select_coupon_canuse_btn);
		noCanUseTabText = (TextView) findViewById(R.id.select_coupon_no_canuse_btn);
		canUseTab.setOnClickListener(tabClickListener);
		noCanUseTab.setOnClickListener(tabClickListener);
		if (virtualType == 1) {
			listHeaderView = InflaterUtil.inflateView(R.layout.lipi_list_header,
					null);
			tipsLayout.removeAllViews();
			tipsLayout.addView(listHeaderView);
		} else {
			tipsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens no dialog when the rule array is empty. The width is 87% of the screen, truncated to
	 * an int: on a 1080 px screen, 1080 * 0.87 = 939.6 becomes 939.
	 */
	protected void showUsageRule() {
		String[] rules = getResources().getStringArray(
				R.array.fill_order_coupon_use_rule_array);
		if (rules.length > 0) {
			final Dialog dialog = new Dialog(this,
					R.style.CustomDialogStyle);
			dialog.setCancelable(true);
			View view = InflaterUtil.inflateView(
					R.layout.product_detail_address_dialog, null);
			ListView listView = ((ListView) view.findViewById(R.id.listView_1));
			listView.setDividerHeight(0);

			View buttonLayout = view.findViewById(R.id.l_layout_1);
			TextView btn = (TextView) buttonLayout.findViewById(R.id.txt_2);
			TextView textView = (TextView) view.findViewById(R.id.txt_1);
			textView.setText("使用说明");
			textView.setTextColor(getResources().getColor(
					R.color.del_search_history_textcolor));
			btn.setText(R.string.ok);
			dialog.setContentView(view);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setLayout((int) (DisplayUtils.getScreenWidth() * 0.87),
					LayoutParams.WRAP_CONTENT);

			dialog.setCanceledOnTouchOutside(true);
			listView.setAdapter(new ArrayAdapter<String>(this,
					R.layout.product_detail_rule_dialog_item, rules));
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		return;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (virtualType == 2) {
				// 京东券
				finishWithResult();
			} else if (hasChanged) {// 礼品卡
				Intent data = new Intent();
				setResult(backResultCode, data);
			} else {
				setResult(0);
			}
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 2000:
			dialog = new PromptDialog(this, this, id);
			dialog.setCanceledOnTouchOutside(true);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * requestWindowFeature is called before setContentView because the platform rejects window
	 * features once content has been added.
	 */
	class PromptDialog extends Dialog {
		public PromptDialog(BaseKeplerActivity baseActivity, Context context,
				int type) {
			super(context, R.style.fill_order_prompt_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			switch (type) {
			case 2000:
				setDialogLayout();
				break;
			}
		}

		private void setDialogLayout() {
			setContentView(R.layout.fill_order_coupon_prompt_dialog);

		}

	}

	/**
	 * Coupon taps work only on the first tab and skip read-only items. Gift card taps toggle the
	 * card; selecting one card first clears any selected card in the other list, with a toast.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (virtualType) {
		case 2:
			if (!isUsableTab) {
				return;
			}
			// Exceptions in this block, such as a position past the end of usableCoupons, are
			// caught and the tap is dropped.
			try {
				CouponItem couponItem = usableCoupons.get(position);
				if (couponItem == null 
						|| couponItem.getReadOnly().equals("1") //无效操作
						) {
					return;
				}
				// The current flag becomes applyCoupon's isCancel: tapping a selected coupon asks
				// the server to release it.
				boolean selected = couponItem.getSelected().equals("1");
				// The scroll spot is saved before the request so the list rebuilt in applyCoupon
				// reopens at the same row.
				noCanUseFirstPosition = listView.getFirstVisiblePosition();
				View topChild = listView.getChildAt(0);
				scrollOffset = topChild != null? topChild.getTop() : 0;
				applyCoupon(couponItem, selected);
			} catch (Exception e) {
			}
			break;
		case 1:
			if (isUsableTab && canUseEcard) {
				GiftCard item = jdCards.get(position);
				if (!item.getSelected().equals("1")) {
					// Example: with 50 cards and 49 selected, tapping an unselected card shows the
					// limit toast and returns; with 49 cards or fewer this check is skipped.
					if (jdCards.size() > maxSelectCount) {
						ArrayList<GiftCard> lp = GiftCard
								.lookupSelectedForList(jdCards);
						if (lp != null && lp.size() == maxSelectCount) {
							ToastUtil.showShortToastResNoOffset(this,
									R.string.fill_order_card_max_value);
							return;
						}
					}
					if (eCards != null && eCards.size() > 0) {
						boolean hasSelected = false;
						for (GiftCard eCard : eCards) {
							if (eCard != null && eCard.getSelected().equals("1")) {
								eCard.setSelected("0");
								hasSelected = true;
							}
						}
						if (hasSelected) {
							ToastUtil.showLongToastRes(this,
									R.string.fill_order_cancel_jdcard);
							if (eCardAdapter != null) {
								eCardAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				// The toggle runs after the cross-list clearing, so a card being selected ends at
				// "1" while every card in the other list is "0".
				if (item.getSelected().equals("1")) {
					item.setSelected("0");
				} else {
					item.setSelected("1");
				}
				jdCardAdapter.notifyDataSetChanged();
			} else if (!isUsableTab) {
				GiftCard item = eCards.get(position);
				if (!item.getSelected().equals("1")) {
					if (eCards.size() > maxSelectCount) {
						ArrayList<GiftCard> lp = GiftCard
								.lookupSelectedForList(eCards);
						if (lp != null && lp.size() == maxSelectCount) {
							ToastUtil.showShortToastResNoOffset(this,
									R.string.fill_order_card_max_value);
							return;
						}
					}
					if (jdCards != null && jdCards.size() > 0) {
						boolean hasSelected = false;
						for (GiftCard jdCard : jdCards) {
							if (jdCard != null && jdCard.getSelected().equals("1")) {
								jdCard.setSelected("0");
								hasSelected = true;
							}
						}
						if (hasSelected) {
							ToastUtil.showLongToastRes(this,
									R.string.fill_order_cancel_ecard);
							if (jdCardAdapter != null) {
								jdCardAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				if (item.getSelected().equals("1")) {
					item.setSelected("0");
				} else {
					item.setSelected("1");
				}
				eCardAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	/**
	 * Sends one coupon change: isCancel true puts "id|key" in the unselect string and leaves the
	 * select string empty, and false does the reverse. onReady marks couponChanged before any
	 * reply, so a failed request still counts as a change.
	 */
	public void applyCoupon(final CouponItem item, final boolean isCancel) {
		if (couponInfo == null) {
			return;
		}
		// 优惠券选择进行网络访问
		String selectStr = isCancel ? "" : item.getId()
				+ "|" + item.getKey();
		String unSelectStr = isCancel ? item.getId()
				+ "|" + item.getKey() : "";

		couponRequester.setCouponList(isGlobal, selectStr, unSelectStr,
				new NetworkErrorHandler() {
					@Override
					public void onReady(HttpGroup.RequestParamsMarker paramsMarker) {
						couponChanged = true;
					}
					@Override
					public void onEnd(HttpGroup.HttpResponse httpResponse) {
						CouponInfo result = (CouponInfo) httpResponse.getData();
						// A reply missing either failure flag is dropped without a message.
						if (TextUtils.isEmpty(result.getUseFailed())
								|| TextUtils.isEmpty(result.getCancelFailed())) {
							return;
						}
						boolean isUseFail = result.getUseFailed().equals("1");
						boolean isCancelFail = result.getCancelFailed().equals("1");
						if (isUseFail || isCancelFail || !result.getErrId().equals("0")) {
							final String errMsg = result.getErrMsg();
							// The error toast is posted so it runs on the UI thread.
							post(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showShortToastNoOffset(
											getBaseContext(), errMsg);
								}
							});
							return;
						}
						// On success the new reply replaces couponInfo, and the adapters are
						// cleared inside the posted task so initCouponLists and updateTabCounts
						// rebuild the lists from the new data.
						couponInfo = result;
						ArrayList<CouponItem> couponList = result
								.getCouponList();
						if (couponList == null || couponList.isEmpty()) {
							return;
						}
						initCouponSelection();
						post(new Runnable() {
							public void run() {
								try {
									canUseAdapter = null;
									noCanUseAdapter = null;
									initCouponLists();
									updateTabCounts();
								} catch (Exception e) {
								}
							}
						});
						return;
					}
				});
	}

	/**
	 * Sets the result code but does not finish; onKeyDown calls finish() right after it.
	 */
	public void finishWithResult() {
		if (couponChanged) {
			setResult(5);
		} else {
			setResult(0);
		}
	}

	/**
	 * Shared adapter base: a null list counts as empty, getItem returns null past the end instead
	 * of throwing, and every item id is 0.
	 */
	abstract class BaseListAdapter<T> extends BaseAdapter {
		List<T> items;
		boolean editable = true;

		BaseListAdapter(List<T> items, boolean editable) {
			this.items = items;
			this.editable = editable;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public T getItem(int position) {
			return items != null && items.size() > position ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	/**
	 * Reuses rows through a view holder stored in the tag; the checkbox is shown only for the
	 * editable usable list.
	 */
	public class CouponAdapter extends BaseListAdapter<CouponItem> {

		CouponAdapter(ArrayList<CouponItem> products,
				boolean editable) {
			super(products, editable);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = InflaterUtil.inflateViewWithAttach(
						R.layout.jing_quan_list, parent, false);
			}
			CouponViewHolder holder;
			if (convertView.getTag() != null) {
				holder = (CouponViewHolder) convertView.getTag();
			} else {
				holder = new CouponViewHolder();
				holder.topTitleView = (TextView) convertView
						.findViewById(R.id.conpon_top_title);// 顶层title
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.jing_select1);
				holder.tagView = (TextView) convertView
						.findViewById(R.id.quan_tag);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.hui_name);
				holder.freeScopeView = (TextView) convertView
						.findViewById(R.id.free_scope_view);

				holder.endTimeNameView = (TextView) convertView
						.findViewById(R.id.hui_end_time_name);
				holder.scopeTextView = (TextView) convertView
						.findViewById(R.id.jing_scope_text);
				holder.endDescView = (TextView) convertView
						.findViewById(R.id.hui_end_desc);
				holder.endTimeView = (TextView) convertView
						.findViewById(R.id.hui_end_time);
				holder.scopeView = (TextView) convertView
						.findViewById(R.id.jing_scope_view);
				holder.useInfoLayout = (RelativeLayout) convertView
						.findViewById(R.id.coupons_use_info_layout);
				if (editable)
					holder.checkBox.setVisibility(View.VISIBLE);
				else
					holder.checkBox.setVisibility(View.GONE);
				convertView.setTag(holder);
			}

			CouponItem coupon = getItem(position);
			if (coupon != null) {
				// 类型
				String typeStr = "";
				// Style "2" is tested before type, so a style "2" coupon gets the free-shipping
				// label whatever its type, and keeps whatever name text the recycled row had.
				if (coupon.getStyle().equals("2")) {
					typeStr = getResources().getString(R.string.mian_quan);
					// The read-only tag background is used only in the editable list; the unusable
					// list always shows the normal color.
					if (coupon.getReadOnly().equals("1") && editable){
						//不可使用券
						holder.tagView.setBackgroundResource(R.drawable.coupons_read_only);
					} else {
						holder.tagView.setBackgroundResource(R.drawable.fill_order_green);
					}
					holder.freeScopeView.setVisibility(View.VISIBLE);
					if (coupon.isShowTopTitle()) {
						holder.topTitleView.setVisibility(View.VISIBLE);
						holder.topTitleView
								.setBackgroundResource(R.drawable.fill_order_dong_yunfei);
						holder.topTitleView.setText(typeStr);
					} else {
						holder.topTitleView.setVisibility(View.GONE);
					}

				} else if (coupon.getType().equals("0")) { // 京券
					typeStr = getResources().getString(R.string.jing_quan2);
					if (coupon.getReadOnly().equals("1") && editable){
						holder.tagView.setBackgroundResource(R.drawable.coupons_read_only);
					} else {
						holder.tagView.setBackgroundResource(R.drawable.fill_order_red);
					}
					holder.nameView.setText(coupon.getDiscountName());
					holder.freeScopeView.setVisibility(View.GONE);
					if (coupon.isShowTopTitle()) {
						holder.topTitleView.setVisibility(View.VISIBLE);
						holder.topTitleView.setText(typeStr);
						holder.topTitleView
								.setBackgroundResource(R.drawable.fill_order_jing);
					} else {
						holder.topTitleView.setVisibility(View.GONE);
					}

				} else if (coupon.getType().equals("1")) { // 东券
					typeStr = getResources().getString(R.string.dong_quan2);
					if (coupon.getReadOnly().equals("1") && editable){
						holder.tagView.setBackgroundResource(R.drawable.coupons_read_only);
					} else {
						holder.tagView.setBackgroundResource(R.drawable.fill_order_blue);
					}
					holder.nameView.setText(coupon.getFullReductionName());
					holder.freeScopeView.setVisibility(View.GONE);
					if (coupon.isShowTopTitle()) {
						holder.topTitleView.setVisibility(View.VISIBLE);
						holder.topTitleView.setText(typeStr);
						holder.topTitleView
								.setBackgroundResource(R.drawable.fill_order_dong);
					} else {
						holder.topTitleView.setVisibility(View.GONE);
					}

				}

				holder.tagView.setText(typeStr);
				holder.endTimeNameView.setText(coupon.getTimeEndShow());

				// 适用商品范围
				if (TextUtils.isEmpty(coupon.getLimitInfo())) {
					holder.scopeTextView.setVisibility(View.GONE);
					holder.scopeView.setVisibility(View.GONE);
				} else {
					holder.scopeTextView.setText(coupon.getLimitInfo());
					holder.scopeTextView.setVisibility(View.VISIBLE);
				}

				/**次数判断*/
				String limit = coupon.getLimitDesc();
				if (!TextUtils.isEmpty(limit)) {
					holder.endDescView.setText(limit);
					holder.endDescView.setVisibility(View.VISIBLE);
				} else {
					holder.endDescView.setVisibility(View.GONE);
				}
				if (coupon != null 
						&& coupon.getSelected().equals("1")) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}

				{
					// Greys every text for read-only coupons in the editable list; otherwise names
					// use the dark color and details the lighter one.
					if (coupon.getReadOnly().equals("1") && editable){
						int color = getResources().getColor(R.color.color_bfbfbf);
						holder.nameView.setTextColor(color);

						holder.endTimeNameView.setTextColor(color);
						holder.scopeTextView.setTextColor(color);
						holder.endDescView.setTextColor(color);

						holder.scopeView.setTextColor(color);
						holder.endTimeView.setTextColor(color);
					} else {
						int color = getResources().getColor(R.color.color_252525);
						int color2 = getResources().getColor(R.color.color_686868);
						holder.nameView.setTextColor(color);

						holder.endTimeNameView.setTextColor(color2);
						holder.scopeTextView.setTextColor(color2);
						holder.scopeView.setTextColor(color2);
						holder.endTimeView.setTextColor(color2);
						holder.endDescView.setTextColor(color);
					}
				}
			}
			return convertView;
		}

		class CouponViewHolder {
			TextView topTitleView;
			CheckBox checkBox;
			TextView tagView;
			TextView nameView;
			TextView endTimeNameView;
			TextView endTimeView;
			TextView scopeView;
			TextView scopeTextView;
			TextView endDescView;
			TextView freeScopeView;
			RelativeLayout useInfoLayout;
		}

	}

	/**
	 * Rows show a card's balance, time and checkbox.
	 */
	public class GiftCardAdapter extends BaseListAdapter<GiftCardInfo.GiftCard> {

		GiftCardAdapter(List<GiftCardInfo.GiftCard> products, boolean editable) {
			super(products, editable);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = InflaterUtil.inflateViewWithAttach(
						R.layout.lipi_list, parent, false);
			}
			GiftCardViewHolder holder;
			if (convertView.getTag() != null) {
				holder = (GiftCardViewHolder) convertView.getTag();
			} else {
				holder = new GiftCardViewHolder();
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.jing_select);
				holder.balanceText = (TextView) convertView.findViewById(R.id.txt_1);
				holder.subText = (TextView) convertView.findViewById(R.id.txt_2);
				holder.timeText = (TextView) convertView.findViewById(R.id.txt_3);
				convertView.setTag(holder);
			}
			GiftCard item = getItem(position);

			// The integer part of the balance is enlarged 1.5x: for "¥123.45" the span runs from
			// after "¥" up to "." and covers "123". With no "." no span is applied, and if
			// building the span throws, the plain text is used.
			StringBuilder sb = new StringBuilder("余额:    ");
			sb.append("¥").append(item.getLeaveMoneyShow());
			String balanceText = sb.toString();
			try {
				SpannableStringBuilder builder = new SpannableStringBuilder(balanceText);
				int start = balanceText.indexOf("¥") + 1;
				int end = balanceText.indexOf(".");
				if (end != -1 && end > start) {
					builder.setSpan(new RelativeSizeSpan(1.5f), start,
							end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				holder.balanceText.setText(builder);
			} catch (Exception e) {
				holder.balanceText.setText(balanceText);
			}

			holder.subText.setText("");
			String timeShow = item.getTimeShow();
			holder.timeText.setText(timeShow);

			// The checkbox is hidden for a card with leave "0", and for every card in the editable
			// list while canUseEcard is false; such cards are greyed.
			if ((editable && !canUseEcard)|| item.getLeave().equals("0")) {
				holder.balanceText.setTextColor(getResources().getColor(R.color.fill_order_card_gray));
				holder.checkBox.setVisibility(View.GONE);
			} else {
				holder.balanceText.setTextColor(getResources().getColor(R.color.fill_order_card_red));
				holder.checkBox.setVisibility(View.VISIBLE);
				if (item.getSelected().equals("1")) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}

			return convertView;
		}

		class GiftCardViewHolder {
			CheckBox checkBox;
			TextView balanceText;
			TextView subText;
			TextView timeText;
		}
	}

	public void updateFooter() {
		if (couponInfo == null || noMoreDataLayout == null
				|| hasMoreMessageView != null) {
			return;
		}
	}
}
