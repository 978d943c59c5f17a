/*
 * Drives the order confirmation screen: it loads the current order through TradeController, fills
 * the address, products, invoice, coupon, gift card, bean and price sections from it, and submits
 * the order for online payment or cash on delivery. onCreate finds the views, then initManagers
 * wires the click listeners and starts the first load. Every request reports back to
 * orderListener; update type 1 goes to handleOrderResult, which posts the swap of currentOrder and
 * then refreshAllViews. Editor screens opened from here return through onActivityResult, which
 * usually disables submitting and reloads the order so the page is rebound from fresh data.
 * currentOrder, the flat products list, shipSelections built by PaymentShipmentPanel and the
 * dialogShowing guard are shared by these paths, while the static shipIds, pickIds and
 * deliveryMode are shared by every instance.
 */
package com.jd.kepler.nativelib.module.trade.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedTreeMap;
import com.jd.kepler.mta.KpMtaService;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.auth.login.KeplerApiManager;
import com.jd.kepler.nativelib.common.NetworkErrorHandler;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.config.GlobalConfig;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.helper.DecimalFormatter;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.helper.NumberMath;
import com.jd.kepler.nativelib.helper.ToastUtil;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.module.trade.adapter.AddressAdapter;
import com.jd.kepler.nativelib.module.trade.entity.CouponInfo;
import com.jd.kepler.nativelib.module.trade.entity.GiftCardInfo;
import com.jd.kepler.nativelib.module.trade.entity.MatchNameAndIdcardInfo;
import com.jd.kepler.nativelib.module.trade.entity.NeedPayPassword;
import com.jd.kepler.nativelib.module.trade.entity.NewCurrentOrder;
import com.jd.kepler.nativelib.module.trade.entity.OnlinePay;
import com.jd.kepler.nativelib.module.trade.entity.PayAndDeliveryInfo;
import com.jd.kepler.nativelib.module.trade.entity.RecvAddress;
import com.jd.kepler.nativelib.module.trade.entity.SetPayShip;
import com.jd.kepler.nativelib.module.trade.entity.StockStateInfo;
import com.jd.kepler.nativelib.module.trade.entity.VenderCartItem;
import com.jd.kepler.nativelib.module.trade.entity.VenderInfoWrapper;
import com.jd.kepler.nativelib.module.trade.order.AddressRequest;
import com.jd.kepler.nativelib.module.trade.order.CartSubmitter;
import com.jd.kepler.nativelib.module.trade.order.PayShipSender;
import com.jd.kepler.nativelib.module.trade.order.TradeController;
import com.jd.kepler.nativelib.module.trade.util.PasswordChecker;
import com.jd.kepler.nativelib.module.trade.util.OrderSubmit;
import com.jd.kepler.nativelib.module.trade.util.TradeUtils;
import com.jd.kepler.nativelib.module.trade.ui.callbacks.DialogCallback;
import com.jd.kepler.nativelib.module.trade.ui.paypassword.PayPasswordDialog;
import com.jd.kepler.nativelib.module.trade.view.JDClearEditText;
import com.jd.kepler.nativelib.module.trade.view.ProductContainer;
import com.jd.kepler.nativelib.widgets.DialogFactory;
import com.jd.kepler.nativelib.widgets.HorizontalListView;
import com.jd.kepler.nativelib.widgets.JDCheckDialog;
import com.jd.kepler.nativelib.widgets.JDDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFillOrderActivity extends BaseKeplerActivity {
	
	public static final String TAG = NewFillOrderActivity.class.getSimpleName();

	/**
	 * Markers that bindShipment stores on a PayAndDeliveryInfo through setJs_selectedShip. At the
	 * end of bindShipment, any of these four values makes the payment id replace the shipment id
	 * in shipSelections. They are public static and not final, so any class can reassign them.
	 */
	public static int SHIP_TYPE_JD311	= 1001;
	public static int SHIP_TYPE_JD411	= 1002;
	public static int SHIP_TYPE_CALENDAR	= 1003;
	public static int SHIP_TYPE_PICKUP		= 1004;
	/**
	 * Static, so shared by every instance of this screen. deliveryMode decides whether
	 * submitOnlinePay and refreshPayShip rebuild shipIds and pickIds from shipSelections; this
	 * class only reads it, so here it keeps its initial "1".
	 */
	public static String deliveryMode = "1";
	/**
	 * shipIds holds shipment values joined with "$", e.g. two vendor entries with ship values "11"
	 * and "12" give "11$12"; pickIds holds the pick value of the last entry that has no ship key.
	 * Being static, both outlive a single activity instance.
	 */
	public static String shipIds = "";
	public static String pickIds = "";

	private TextView titleText;//标题

	private TextView receiverNameText;//收件人姓名
	private TextView receiverMobileText;
	private TextView receiverAddressText;
	private TextView defaultAddressFlag;
	private TextView productNumText;//购物车里商品的数量
	private TextView invoiceHeadTitle;//发票头抬头
	private TextView invoiceContent;//发票内容
	private TextView invoiceDescription;//发票描述
	private ImageView invoiceArrow;//发票右侧箭头图标

	private LinearLayout onlineTipView;

	private RelativeLayout receiverAddressReminderLayout;
	private TextView receiverAddressReminder;//收件人地址描述（没地址的时候显示）
	private RelativeLayout receiverInfoLayout;//收件人信息Layout
	private RelativeLayout invoiceEmptyLayout;
	private RelativeLayout invoiceInfoLayout;
	private LinearLayout jdCardLayout;//礼品卡layout
	private LinearLayout couponLayout;//优惠券layout
	private LinearLayout balanceLayout;//余额layout
	private LinearLayout jdBeanLayout;//京豆layout

	private RelativeLayout jdBeanEditLayout;//京豆编辑Layout
	private View jdBeanShortLine;//短的分割线
	private View jdBeanLongLine;//长的分割线
	private RelativeLayout jdBeanNewRuleLayout;
	private TextView jdBeanVirtualName;//虚拟资产的名字（京豆）
	private TextView jdBeanContent;
	private TextView jdBeanEditNewRule;//使用京豆数量
	private LinearLayout jdBeanUseNewRuleLayout;
	private TextView jdBeanNewRuleDeduction;
	private LinearLayout jdBeanNewRuleExplain;

	/**
	 * Stays null until PasswordDialogCallback.onPasswordConfirmed stores a token; while it is
	 * null, checkPayPassword may block a submit. OrderPayCallback sets it back to null on every
	 * failure except the out-of-stock path, so the next submit asks for the password again when
	 * one is needed.
	 */
	private String orderToken;
	/**
	 * The submit button whose click checkPayPassword blocked; onPasswordConfirmed calls
	 * performClick on it so the same submit flow resumes with the token set.
	 */
	private Button pendingButton;
	private TradeController orderManager;
	private PayShipSender orderSubmitter;
	private AddressRequest addressManager;
	private CartSubmitter outOfStockManager;
	private DialogCallback refreshListener;
	/**
	 * Code taken from the address editor result (result code 1000). handleOrderResult reads it
	 * after the next successful load: 1001 and 1002 show a toast, 104 reopens the product list,
	 * and it is then reset to 0 so the reaction happens once.
	 */
	private int retractResult;

	private RelativeLayout certificateLayout;//完善证件信息Layout
	private JDClearEditText certificateEdit;//完善证件信息Edit
	private TextView certificateUserText;//已填写的证件号码
	private TextView certificateText;//证件号码标题
	private Button certificateButton;//完善证件确定按钮
	private View certificateEditButton;//完善证件修改按钮
	private View certificateLine;
	private TextView giftInvoiceSeparate; // 赠品在一起还是分开开发票
	/**
	 * Pending action code: showAddressInfo and checkAddressRequirements store it before passing it
	 * to actionListener, and checkAddressRequirements skips the 2001 action while it equals 2000.
	 * initManagers sets it to 3000.
	 */
	private int pendingDialogType;
	private LinearLayout couponCardEtcLayout;//优惠券，余额，礼品卡的所有Layout

	/** 使用余额 */
	private CheckBox balanceCheckBox;//余额checkbox view
	private ImageView jdCardImage;//礼品卡图标
	private TextView jdCardName;//礼品卡名称
	private TextView jdCardCount;//礼品卡几张可用
	private TextView jdCardUsed;//已抵用--
	private View jdCardLine;
	private TextView couponName;
	private TextView couponCount;
	private TextView couponUsed;
	private View couponLine;
	private RelativeLayout productsListLayout;//显示商品的所有Layout
	private RelativeLayout multiProductsLayout;//商品大于1个的多商品的layout
	private ProductContainer productContainer;
	private RelativeLayout oneProductLayout;//只有一个商品的layout
	private LinearLayout calcInfoLayout;
	private LinearLayout settleCountLayout;//结算详情的layout
	private Button confirmButton;//提交订单
	private Button confirmCodButton;//货到付款
	/**
	 * Both flags turn true when orderListener receives update type 7. Until then, taps on the gift
	 * card and coupon rows show a loading toast instead of opening the editor.
	 */
	private boolean couponLoaded;
	private boolean giftLoaded;
	private long createStartTime;
	private RelativeLayout invoiceLayout;
	private TextView invoiceTypeText;
	private PaymentShipmentPanel paymentPanel;//支付和配送布局的封装
	/** 收件人信息变化提示布局 */
	private LinearLayout addressChangeLayout;
	private TextView addressChangeText;//提示布局文字
	private LinearLayout newPriceLayout;//结算的所有layout（包括结算详情，总金额，优惠）
	CouponInfo coupon;
	GiftCardInfo giftCard;
	/**
	 * Stock states keyed by main sku id, copied from orderManager on update type 5 and applied to
	 * products by updateStockStates.
	 */
	Map<String, StockStateInfo> stockStates;
	VenderInfoWrapper venderInfo;
	NeedPayPassword payPassword;
	long loadStartTime;
	boolean limitBuyVender;
	boolean idcardRequired;
	/**
	 * productCount is the sum of main-sku quantities from countProducts; productTotal is the
	 * number of entries loadProducts adds, leaving out the selected gift skus of mz suits.
	 * handleOutOfStock compares the plain out-of-stock count against productTotal.
	 */
	int productCount;
	int productTotal;
	/**
	 * The sendpay value that bindShipment takes from the selected 311 or 411 option; it is passed
	 * unchanged to sendOrderRequest for both payment types.
	 */
	private String sendPayParam = null;
	/**
	 * Flat list rebuilt by loadProducts from each vendor's products, suits, mz suits and mf suits.
	 * refreshProducts, updateStockStates, handleOutOfStock and openOrderCommodity all read it, so
	 * it must be rebuilt before any of them runs on a new order.
	 */
	private ArrayList<VenderCartItem.Product> products = new ArrayList<VenderCartItem.Product>();
	/**
	 * Nothing in this class assigns it after this line, so checkAddressRequirements takes the
	 * branch for any value other than 1.
	 */
	private int addressCheckType = 0;
	/**
	 * Sent unchanged as the "action" parameter of the pay and ship request in refreshPayShip.
	 */
	private String actionCode = "0";
	private Context context = null;
	/**
	 * Set by submitCashOnDelivery before it reloads the order; the update type 1 branch of
	 * orderListener clears it and posts refreshPayShip, which leads to the cash-on-delivery
	 * confirmation.
	 */
	private boolean waitingCod = false;
	/** 配送方式集合，用于去重 */
	private Set<String> shipTypes = null;
	/** 是否已选定送货日期 */
	private boolean useSpecifiedDate = false;
	private NewCurrentOrder currentOrder = new NewCurrentOrder();
	/** 正在显示对话框 */
	private Boolean dialogShowing = false;
	/**
	 * limitAckConfirmed turns true once the over-limit dialog is dismissed or its continue button
	 * is pressed, so the warning appears once per activity. dialogShowing, declared above, is read
	 * by actionListener, checkAddressRequirements, showNoStockAll, confirmBack, showCodConfirm and
	 * showJdBeanError so that only one of their dialogs opens at a time; dismiss listeners reset
	 * it.
	 */
	private Boolean limitAckConfirmed = false;
	/**
	 * bindAddressDetails cuts receiver names longer than this to their first 8 characters plus
	 * "...".
	 */
	private int nameMaxLength = 8;
	/**
	 * Adid of the first address, parsed to int by loadProducts; -1 until an order with an address
	 * has loaded. isAddressChanged compares it with the adid of the order just received.
	 */
	private int addressId = -1;//收件人地址Id
	private ArrayList<RecvAddress.AddressItem> addressList = new ArrayList<RecvAddress.AddressItem>();
	/** 地址是否发生变化 */
	private boolean addressChanged = false;
	/** 是否需要价格校验 */
	private boolean needsPriceCheck = false;
	/** 是否需要地址校验 */
	private boolean addressListRequired = false;
	/**
	 * Rebuilt by bindPaymentShipment on each panel refresh. Keys are the shipment type strings
	 * chosen in bindShipment ("-1" when no option matched) and values are the pay parameters from
	 * OrderSubmit.buildPayParams; vendors with the same type overwrite each other's entry. It
	 * stays null until the first refresh, which happens only when the order has an address, and
	 * both submit paths iterate it.
	 */
	private LinkedHashMap<String, HashMap<String, String>> shipSelections = null;
	/**
	 * isGlobal and isFromCart are read from intent extras in initViews and are fixed for the life
	 * of the activity.
	 */
	private boolean isGlobal = false;
	private boolean isFromCart = true;

	/**
	 * The one callback passed to every TradeController request in this class (loadOrder,
	 * changeAddress, changeBean). updateType picks the branch: 1 carries a whole order, 2 leads to
	 * refreshPayShip on success, 5 brings stock states, 7 brings coupons, gift cards and vendor
	 * info, 8 the pay-password flag and 9 starts another load.
	 */
	private TradeController.OrderListener orderListener = new TradeController.OrderListener() {

		@Override
		public void onOrderUpdated(NewCurrentOrder order, int updateType, boolean successful) {
			switch (updateType) {
				case 1:
					handleOrderResult(order, successful);
					// 货到付款需要重新加载订单信息再提交
					if (waitingCod && successful) {
						// The flag is cleared only on success. A failed load leaves it set, so the
						// next successful request-1 load still continues into refreshPayShip.
						// handleOrderResult has only posted the swap of currentOrder at this
						// point, so refreshPayShip is posted after it and reads the new order.
						waitingCod = false;
						post(new Runnable() {
							@Override
							public void run() {
								refreshPayShip();
							}
						});
					}
					break;
				case 2:
					if (successful) {
						refreshPayShip();
					}
					break;
				case 5:
					// The states are written onto the products before the posted refreshProducts
					// runs, so the one-product layout shows the new stock label; updateStockStates
					// may also schedule the whole-order dialog 500 ms later.
					stockStates = orderManager.getStockStates();
					updateStockStates();
					post(new Runnable() {
						@Override
						public void run() {
							refreshProducts();
						}
					});
					break;
				case 7:
					// Each flag is set before its bind call; bindCoupon and bindJdCard post their
					// work, so the views change on the next message-loop pass while the rows
					// become tappable at once.
					couponLoaded = true;
					coupon = orderManager.getCoupon();
					bindCoupon(coupon);
					showCouponCardArea();

					giftLoaded = true;
					giftCard = orderManager.getGiftCard();
					bindJdCard();
					// venderInfo is what getVenderName searches for shop names in the freight
					// detail dialog, so those names stay empty until this type arrives.
					venderInfo = orderManager.getVenderInfo();
					break;
				case 8:
					// checkPayPassword treats a null payPassword as no password needed, so a
					// submit made before this type arrives is not blocked.
					payPassword = orderManager.getPayPassword();
					break;
				case 9:
					// Starts a new load with the same listener; its type 1 callback then rebinds
					// the page.
					orderManager.loadOrder(orderListener);
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Routes a numeric action code to a dialog or toast; the only implementation here is
	 * actionListener below.
	 */
	public interface ActionListener {
		void onAction(int what);
	}

	/**
	 * Every code is dropped while dialogShowing is true, so an action raised while another dialog
	 * is open is lost rather than queued. Codes without a case here, such as 2004 from
	 * showAddressInfo, do nothing.
	 */
	private ActionListener actionListener = new ActionListener() {
		@Override
		public void onAction(int what) {
			if (dialogShowing) return;
			switch (what) {
				case 2000:{
					// Opens the address chooser built from addressList; with an empty list it
					// offers to add a new address instead.
					showAddressJudge(addressList);
				}
				break;
				case 2001:{
					// onCreateDialog has no case for 1003, so the dialog comes from the superclass
					// implementation.
					showDialog(1003);
				}
				break;
				case 2002:{
					showJdBeanError();
				}
				break;
				case 2003:{
					// The text is set first because revealAddressChangeLayout returns early while
					// the text is empty.
					addressChangeText.setText("价格有变化！");
					showAddressChangeLayout();
				}
				break;
				case 2006:{
					showBigItemFailed();
				}
				break;
				case 2007: {
					showPerfectAddressDialog("请完善地址");
				}
				break;
				case 2008:{
					showPerfectAddressDialog("请完善地址");
				}
				break;
				case 2009:{
					// The button of this dialog only dismisses it, because its listener skips
					// openEditAddress when the code is 2009.
					showAddressNameErrorDialog(getString(R.string.fill_order_address_name_check_error_hint), getString(R.string.ok), what);
				}
				break;
				default:
					break;
			}
		}

	};

	/**
	 * All six values are set once in the constructor; the three layout params objects are shared
	 * by every row that createPriceRow builds.
	 */
	private final String currencySymbol;
	private final int smallPadding;
	private final int largePadding;
	private final RelativeLayout.LayoutParams leftLabelParams;
	private final RelativeLayout.LayoutParams leftTextParams;
	private final RelativeLayout.LayoutParams rightValueParams;

	/**
	 * Builds the shared row layout params: labels aligned to the parent's left with a 10 dp
	 * margin, values aligned to the right with a 10 dp margin. smallPadding (5 dp) is the vertical
	 * padding of each price row.
	 */
	public NewFillOrderActivity() {
		currencySymbol = "¥";
		smallPadding = DisplayUtils.dipToPx(5.0f);
		largePadding = DisplayUtils.dipToPx(10.0f);
		leftLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		DisplayUtils.getScreenWidth();
		leftLabelParams.leftMargin = largePadding;
		leftLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftTextParams.leftMargin = largePadding;
		leftTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rightValueParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightValueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightValueParams.rightMargin = largePadding;
	}

	/**
	 * Does nothing on failure, so the page keeps showing the previous order. On success the swap
	 * and all rebinding run in one posted task, so the views are bound only after currentOrder
	 * already points at the new order.
	 */
	private void handleOrderResult(final NewCurrentOrder newOrder, boolean successful) {
		// currentOrder starts as an empty NewCurrentOrder, so the first successful load passes
		// this check.
		if (successful && currentOrder != null) {
			post(new Runnable() {

				@Override
				public void run() {
					currentOrder = newOrder;

					// When the result carries no order, only its error message is shown and no
					// section is rebound.
					if (currentOrder.getOrder() == null) {
						ToastUtil.showShortToastNoOffset(NewFillOrderActivity.this, currentOrder.getErrMsg());
					} else {
						// Without an address only a hint is shown, yet refreshAllViews still runs
						// below and switches to the no-address layout. checkAddressRequirements
						// runs before refreshAllViews calls loadProducts, so isAddressChanged
						// compares against the adid stored by the previous load.
						if (!hasAddress()) {
							ToastUtil.showShortToastNoOffset(NewFillOrderActivity.this, getString(R.string.fill_order_address_new_address_hint));
						} else {
							checkAddressRequirements();
							bindPayment();
						}
						refreshAllViews();
						// Consumes retractResult once: 1001 and 1002 show their toast, 104 reopens
						// the product list, any other value does nothing, and the field is reset
						// to 0.
						if (retractResult == 1001) {
							ToastUtil.showShortToastNoOffset(NewFillOrderActivity.this, getResources().getString(R.string.fill_order_retract_sucess_text));
						} else if (retractResult == 1002) {
							ToastUtil.showShortToastNoOffset(NewFillOrderActivity.this, getResources().getString(R.string.fill_order_retract_update_address_sucess_text));
						} else if (retractResult == 104) {
							openOrderCommodity(false);
						}
						retractResult = 0;
						// Logs the time in milliseconds since loadStartTime, which onCreate set.
						DebugLog.logError("结算", "基本信息" + (System.currentTimeMillis() - loadStartTime));
					}
				}

			});
		}
	}

	/**
	 * Called only after hasAddress returned true, so the first address exists. Global orders show
	 * the ID row, masked when the stored id is 18 characters long and as an empty input otherwise;
	 * other orders hide the row.
	 */
	private void bindPayment() {
		if (isGlobal) {
			String idCard = currentOrder.getOrder().getAddress().getAddrJson().getList().get(0).getIdCard();
			if (!TextUtils.isEmpty(idCard) && idCard.length() == 18) {
				showCertificateId(idCard);
			} else {
				showCertificateId(null);
			}
		} else {
			certificateLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shown for action 2006 as a typed toast.
	 */
	private void showBigItemFailed() {
		ToastUtil.showTypedToast(this, (byte) 1, getString(R.string.fill_order_big_item_failed), 0);
	}

	/**
	 * 地址不完整提示
	 */
	private void showPerfectAddressDialog(String msg) {
		// An empty message shows nothing. The single button opens the address editor in completion
		// mode and then dismisses; markDialogShowing blocks other actions until the dialog closes.
		if (!TextUtils.isEmpty(msg)) {

			final JDDialog dialog = DialogFactory.getInstance().createNoticeDialog(getThisActivity(), msg, getString(R.string.fill_order_address_perfect_btn_text));
			dialog.setLeftButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openEditAddress(true);
					dialog.dismiss();
				}
			});
			dialog.setMessageGravity(Gravity.LEFT);
			dialog.show();
			markDialogShowing(dialog);
		}
	}

	private void showAddressNameErrorDialog(String title, String confirm, final int what) {
		// Shows nothing unless both texts are non-empty. For any code other than 2009 the button
		// also opens the address editor before dismissing.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(confirm)) {
			final JDDialog dialog = DialogFactory.getInstance().createAlertDialog(getThisActivity(), title, confirm);
			dialog.setLeftButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (what != 2009){
						openEditAddress(true);
					}
					dialog.dismiss();
				}
			});
			dialog.setMessageGravity(Gravity.LEFT);
			dialog.show();
			markDialogShowing(dialog);
		}
	}

	/**
	 * The order of steps matters: the layout must be set before initViews finds its views, and
	 * initManagers attaches listeners to those views and starts the first load.
	 * GlobalConfig.sdkVersion is set to "0" before any request goes out.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		createStartTime = System.currentTimeMillis();
		super.onCreate(savedInstanceState);

		loadStartTime = System.currentTimeMillis();
		context = this;
		setContentView(R.layout.new_fill_order);
		GlobalConfig.sdkVersion = "0";
		initViews();
		initManagers();
	}

	/**
	 * The back key never reaches the superclass, so the key itself does not close the screen; only
	 * the confirm button of the confirmBack dialog finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Records a page-show event on each resume, not only on the first one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		KpMtaService.trackCustomEvent(this, "Show_PayPages", null);
	}

	/**
	 * Finds every view used later, reads the global and cart extras, creates the payment panel and
	 * sets up the ID-card input and its two buttons. It must run before initManagers, whose
	 * setupClickListeners uses these fields.
	 */
	private void initViews() {
		titleText = findViewById(R.id.titleText);
		titleText.setText(R.string.fill_order_header);

		FrameLayout backLayout = findViewById(R.id.title_back);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmBack();
			}
		});

		addressChangeLayout = findViewById(R.id.fill_order_top_address_show_view);
		addressChangeText = findViewById(R.id.fill_order_textView_address_change);
		receiverNameText = findViewById(R.id.textview_receiver_name_content);
		receiverMobileText = findViewById(R.id.textview_receiver_mobile_content);
		receiverAddressText = findViewById(R.id.textview_receiver_address_content);
		defaultAddressFlag = findViewById(R.id.textview_receiver_default_address_flag);

		invoiceHeadTitle = findViewById(R.id.textview_invoice_head_title_content);
		invoiceContent = findViewById(R.id.textview_invoice_content);
		invoiceDescription = findViewById(R.id.textview_invoice_discription);
		invoiceArrow = findViewById(R.id.invoice_type_detail3);
		onlineTipView = findViewById(R.id.online_tip_view);
		receiverAddressReminderLayout = findViewById(R.id.layout_receiver_address_reminder_ll);
		receiverAddressReminder = findViewById(R.id.textview_receiver_address_reminder);
		receiverInfoLayout = findViewById(R.id.layout_receiver_info);
		invoiceEmptyLayout = findViewById(R.id.layout_invoice_empty);
		invoiceInfoLayout = findViewById(R.id.layout_invoice_info);
		couponCardEtcLayout = findViewById(R.id.layout_coupon_card_etc);

		couponLayout = findViewById(R.id.layout_coupon);
		jdCardLayout = findViewById(R.id.layout_jdcard);

		balanceLayout = findViewById(R.id.layout_balance);

		jdBeanLayout = findViewById(R.id.layout_jdbean);
		jdBeanVirtualName = jdBeanLayout.findViewById(R.id.fill_order_virtual_name);
		jdBeanContent = jdBeanLayout.findViewById(R.id.fill_order_content);
		// Screens narrower than 720 pixels get 16 sp text in the bean row.
		if(DisplayUtils.getScreenWidth() < 720){
			jdBeanContent.setTextSize(16f);
		}
		jdBeanEditNewRule = jdBeanLayout.findViewById(R.id.fill_order_use_jdbean_edit_newRule);
		jdBeanUseNewRuleLayout = jdBeanLayout.findViewById(R.id.layout_use_jdbean_edit_newRule);
		jdBeanNewRuleDeduction = jdBeanLayout.findViewById(R.id.use_jdbean_newRule_deduction);
		jdBeanNewRuleExplain = jdBeanLayout.findViewById(R.id.use_jdbean_newrule_explain);
		jdBeanEditLayout = findViewById(R.id.fill_order_edit_jdbean);
		balanceCheckBox = balanceLayout.findViewById(R.id.checkbox_fill_order_virtual_index);

		jdCardImage = jdCardLayout.findViewById(R.id.coupon_or_card_img);
		jdCardName = jdCardLayout.findViewById(R.id.fill_order_virtual_name);
		jdCardCount = jdCardLayout.findViewById(R.id.fill_order_virtual_count);
		jdCardUsed = jdCardLayout.findViewById(R.id.fill_order_virtual_used);
		jdCardLine = jdCardLayout.findViewById(R.id.fill_order_line);
		couponName = couponLayout.findViewById(R.id.fill_order_virtual_name);
		couponCount = couponLayout.findViewById(R.id.fill_order_virtual_count);
		couponUsed = couponLayout.findViewById(R.id.fill_order_virtual_used);
		couponLine = couponLayout.findViewById(R.id.fill_order_line);
		jdBeanLongLine = findViewById(R.id.fill_order_jdbean_long_line);
		jdBeanShortLine = findViewById(R.id.fill_order_jdbean_short_line);
		jdBeanNewRuleLayout = findViewById(R.id.fill_order_use_jdbean_newRule);

		productsListLayout = findViewById(R.id.layout_products_list_show);
		multiProductsLayout = findViewById(R.id.list_products_more_than_one);
		productContainer = findViewById(R.id.product_container);
		oneProductLayout = findViewById(R.id.list_one_product);
		productNumText = findViewById(R.id.textview_fill_order_product_num);

		calcInfoLayout = findViewById(R.id.layout_calc_info);
		newPriceLayout = findViewById(R.id.fill_order_new_price_layout);
		settleCountLayout = findViewById(R.id.settle_count);

		confirmButton = findViewById(R.id.btn_comfirm);
		confirmCodButton = findViewById(R.id.btn_comfirm_cod);
		// Both submit buttons stay disabled until bindAddressDetails enables them after an order
		// with an address is bound.
		setSubmitEnabled(false);

		invoiceLayout = findViewById(R.id.fill_order_layout_invoice);
		giftInvoiceSeparate = findViewById(R.id.textview_gift_invoice_sendsparate);

		// 是否全球购、是否从购物车进入
		Intent intent = getIntent();
		// Without an intent the defaults hold: not global, entered from the cart.
		if (intent != null) {
			isGlobal = intent.getBooleanExtra("isGlobal", false);
			isFromCart = intent.getBooleanExtra("isFromCart", true);
		}

		receiverAddressReminder.setVisibility(View.VISIBLE);
		// The panel keeps its own view references and rebuilds shipTypes and shipSelections each
		// time refresh is called.
		paymentPanel = new PaymentShipmentPanel(findViewById(R.id.fill_order_layout_payment_info));

		invoiceTypeText = findViewById(R.id.textview_invoice_type);

		certificateLayout = findViewById(R.id.fill_order_certificateid);
		certificateEdit = findViewById(R.id.edit_certificateid);
		certificateText = findViewById(R.id.text_certificateid);
		certificateUserText = findViewById(R.id.text_certificateid_user);
		certificateEditButton = findViewById(R.id.button_certificateid_edit);
		certificateButton = findViewById(R.id.button_certifacateid);
		certificateLine = findViewById(R.id.line_certificateid);

		// 确定按钮初始不可以点击
		certificateButton.setEnabled(false);

		// 监听输入框滤出数字和X，设置确认按钮是否可以点击
		certificateEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String newEditText = certificateEdit.getText().toString();
				String newidcard = filterIdCard(newEditText.toString());

				// 输入了非法字符时，用过滤后的内容替换输入框内容
				if (!newEditText.equals(newidcard)) {
					certificateEdit.setText(newidcard);
					certificateEdit.setSelection(newidcard.length());
					ToastUtil.showLongToastAppContext(NewFillOrderActivity.this, "身份证号应为数字或字母X组成的18位字符");
				}

				// 输入框获得18位字符，确认按钮可以点击
				if (s.length() == 18) {
					certificateButton.setEnabled(true);
				} else {
					certificateButton.setEnabled(false);
				}

				// Over 18 characters the last one is dropped, e.g. 19 characters become the first
				// 18, and the cursor moves to the end; the nested call then sees 18 characters and
				// enables the button.
				if (s.length() > 18) {
					certificateEdit.setText(s.subSequence(0, s.length() - 1));
					certificateEdit.setSelection(18);
					ToastUtil.showLongToastAppContext(NewFillOrderActivity.this, "身份证号最多为18位");
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Removes every character outside "[^xX0-9]"'s complement and trims the result, e.g.
			// "12 3x-4" becomes "123x4".
			public String filterIdCard(String s) throws PatternSyntaxException {
				s = s.toString();
				String regEx = "[^xX0-9]";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(s);
				return m.replaceAll("").trim();
			}
		});

		// The edit button switches the ID row back to input mode. The confirm button hides the
		// keyboard and validates the uppercased id; an empty result from PasswordChecker.validate
		// counts as valid. A valid id is stored on the first address and saved with
		// addNonDefaultAddress, and on errCode "0" the returned adid is submitted, which reloads
		// the order through changeAddress.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.button_certificateid_edit) {
					showCertificateId(null);
				} else if (id == R.id.button_certifacateid) {
					hideSoftInput();
					final String editIdCard;
					// Uppercasing stores a lowercase x as "X".
					editIdCard = certificateEdit.getText().toString().toUpperCase();
					String confirmResult = "";
					// 做身份证号码校验
					try {
						// A ParseException becomes its text, so it is treated as invalid just like
						// a non-empty validation message.
						confirmResult = PasswordChecker.validate(editIdCard);
					} catch (ParseException pex) {
						pex.printStackTrace();
						confirmResult = pex.toString();
					}
					if (!TextUtils.isEmpty(confirmResult)) {
						ToastUtil.showShortToastNoOffset(NewFillOrderActivity.this, "身份证号不正确，请核对");
					} else {
						final List<RecvAddress.AddressItem> lists = currentOrder.getOrder().getAddress().getAddrJson().getList();
						// Nothing is sent when the order has no address list entry.
						if (lists != null && lists.size() > 0) {
							final RecvAddress.AddressItem address = lists.get(0);
							address.setIdCard(editIdCard);

							addressManager.addNonDefaultAddress(address, new NetworkErrorHandler(){
								@Override
								public void onEnd(HttpGroup.HttpResponse response) {
									final String data = response.getString();
									try {
										final JSONObject json = new JSONObject(data);
										if (json.optString("errCode").equals("0")) {

											String adid = json.optString("adid");
											// When the response has no adid, the address's own
											// adid is used.
											if (TextUtils.isEmpty(adid)) {
												adid = address.getAdid();
											}
											submitAddressId(adid);
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				}
			}
		};

		//完善证件信息修改按钮点击事件
		certificateEditButton.setOnClickListener(listener);
		//身份证信息确定按钮点击事件
		certificateButton.setOnClickListener(listener);
	}

	/**
	 * True only when the order has an address whose list is non-empty. currentOrder.getOrder() is
	 * dereferenced without a check, so callers need a loaded order.
	 */
	private boolean hasAddress() {
		return currentOrder != null
				&& currentOrder.getOrder().getAddress() != null
				&& currentOrder.getOrder().getAddress().getAddrJson() != null
				&& currentOrder.getOrder().getAddress().getAddrJson().getList() != null
				&& currentOrder.getOrder().getAddress().getAddrJson().getList().size() != 0;
	}

	/**
	 * With an 18-character id the text at index 4 to 13 becomes ten asterisks, e.g.
	 * "123456789012345678" shows "1234**********5678"; ten characters fit only once in eighteen,
	 * so String.replace changes just that span. Any other value shows the empty input and confirm
	 * button, and an exception during masking falls back to the same input mode.
	 */
	private void showCertificateId(String idcard) {
		certificateLayout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(idcard) && idcard.length() == 18) {
			try {
				String middleNumber = idcard.substring(4, 14);
				idcard = idcard.replace(middleNumber, "**********");
				certificateUserText.setText(idcard);
			} catch (Exception e) {
				e.printStackTrace();
				showCertificateId(null);
				return;
			}
			certificateEdit.setVisibility(View.GONE);
			certificateButton.setVisibility(View.GONE);
			certificateLine.setVisibility(View.VISIBLE);
			certificateEditButton.setVisibility(View.VISIBLE);
			certificateUserText.setVisibility(View.VISIBLE);
			certificateText.setVisibility(View.VISIBLE);
		} else {
			certificateLine.setVisibility(View.GONE);
			certificateEditButton.setVisibility(View.GONE);
			certificateUserText.setVisibility(View.GONE);
			certificateText.setVisibility(View.GONE);
			certificateEdit.setVisibility(View.VISIBLE);
			certificateButton.setVisibility(View.VISIBLE);
			certificateEdit.setText("");
			certificateUserText.setText("");
		}
	}

	/**
	 * Creates the four request helpers, passes the global flag to the order and address helpers,
	 * sets cart mode "1" when entered from the cart and "0" otherwise, then starts the first load.
	 * setupClickListeners is called before the helpers exist, which works because the listeners
	 * look them up only when clicked.
	 */
	private void initManagers() {
		final ActionListener l = actionListener;
		pendingDialogType = 3000;
		setupClickListeners();
		orderManager = new TradeController(this);
		outOfStockManager = new CartSubmitter(this);
		orderSubmitter = new PayShipSender(this, getHttpGroupaAsynPool());
		addressManager = new AddressRequest(this, getHttpGroupaAsynPool());
		orderManager.setNewOrder(isGlobal);
		addressManager.setGlobal(isGlobal);
		orderManager.setCartMode(isFromCart ? "1" : "0");
		orderManager.loadOrder(orderListener);
	}

	/**
	 * 显示优惠券、礼品卡等区域
	 */
	private void showCouponCardArea() {
		// Posted, so it is safe to call from the listener's callback.
		post(new Runnable() {
			@Override
			public void run() {
				couponCardEtcLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Called from handleOrderResult only after getOrder() is known to be non-null. Without an
	 * address the payment panel is not refreshed, so shipSelections keeps whatever the previous
	 * refresh built. showAddressInfo runs last so its notices follow the freshly bound views.
	 */
	private void refreshAllViews() {
		if (currentOrder == null) {return;}
		if (hasAddress()) {
			bindAddress();
			paymentPanel.refresh();
		} else {
			showNoAddressLayout();
		}
		loadProducts();
		bindInvoice();
		hideBalance();
		bindJdBean();
		bindPriceSummary();
		hideOnlineTip();
		showAddressInfo();
	}

	private void showAddressInfo() {
		// A price change (2003) takes priority; the address change code (2004) is raised only when
		// there is no price change.
		if (needsPriceCheck) {
			pendingDialogType = 2003;
			actionListener.onAction(pendingDialogType);
		} else if (addressChanged) {
			pendingDialogType = 2004;
			actionListener.onAction(pendingDialogType);
		}
	}

	/**
	 * Swaps the receiver block for the prompt to add an address.
	 */
	private void showNoAddressLayout() {
		receiverInfoLayout.setVisibility(View.GONE);
		receiverAddressReminderLayout.setVisibility(View.VISIBLE);
	}

	/** 绑定地址信息 */
	private void bindAddress() {
		// Kept as a separate step so the entry point stays the same if more address parts are
		// bound later.
		bindAddressDetails();
	}

	private void bindAddressDetails() {
		// Read before the hasAddress check, so getOrder() must be non-null here.
		NewCurrentOrder.Address address = currentOrder.getOrder().getAddress();

		if (hasAddress()) {
			RecvAddress.AddressItem item = address.getAddrJson().getList().get(0);
			String name = item.getName();
			String showName = "";
			// E.g. a 10-character name shows its first 8 characters followed by "...".
			if (name.length() > nameMaxLength) {
				showName = name.substring(0, nameMaxLength) + "...";
			} else {
				showName = name;
			}
			receiverNameText.setText(showName);
			receiverMobileText.setText(item.getMobile());

			String mainAddress = item.getAddrfull();
			// For the default address the text starts with 16 spaces and defaultAddressFlag is
			// shown; other addresses show the plain text and hide the flag.
			if (item.getIsDefault().equals("1")) {
				SpannableString sStr = new SpannableString("                " + mainAddress);
				receiverAddressText.setText(sStr);
				defaultAddressFlag.setVisibility(View.VISIBLE);
			} else {
				receiverAddressText.setText(mainAddress);
				defaultAddressFlag.setVisibility(View.GONE);
			}
			receiverAddressReminderLayout.setVisibility(View.GONE);
			receiverInfoLayout.setVisibility(View.VISIBLE);
			// The only place in this class where the submit buttons are enabled.
			setSubmitEnabled(true);
		} else {
			receiverAddressReminderLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posted so it can be called from any thread; both buttons always change together.
	 */
	private void setSubmitEnabled(final boolean enabled) {
		post(new Runnable() {

			@Override
			public void run() {
				confirmButton.setEnabled(enabled);
				confirmCodButton.setEnabled(enabled);
			}

		});
	}

	/**
	 * Hides all three product layouts first, so a change from many products to one leaves no stale
	 * layout visible. The single layout is used when there is one entry or the total quantity is
	 * 1; otherwise the multi layout shows the quantity. E.g. one entry with quantity 3 uses the
	 * single layout, two entries of quantity 1 use the multi layout with a count of 2.
	 */
	private void refreshProducts() {
		oneProductLayout.setVisibility(View.GONE);
		multiProductsLayout.setVisibility(View.GONE);
		productsListLayout.setVisibility(View.GONE);


		if (products == null || products.size() == 0) {
			return;
		}

		productsListLayout.setVisibility(View.VISIBLE);

		int productSize = products.size();
		productCount = countProducts(products);

		if (productSize == 1 || productCount == 1) {
			oneProductLayout.setVisibility(View.VISIBLE);
			bindOneProduct();
		} else if (productSize > 1) {
			multiProductsLayout.setVisibility(View.VISIBLE);
			productNumText.setText(getString(R.string.fill_order_product_num, productCount));
			if (products != null) {
				if (products.size() <= 0) {
					productContainer.setVisibility(View.GONE);
				} else {
					productContainer.setVisibility(View.VISIBLE);
					productContainer.bindProducts(products);
				}
			}
		}
	}

	/**
	 * Binds the first product: image, name, "x" plus quantity and the price after discount. Price
	 * and discount are in cents, so "1999" and "100" give 18.99 and the text "¥18.99"; the "#.00"
	 * pattern has no leading-zero digit, so 0.5 shows as ".50".
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void bindOneProduct() {
		if (products == null || products.size() < 1) { return; }

		ImageView imgOneProduct = (ImageView) oneProductLayout.findViewById(R.id.one_product_left_image);
		View noStockView = oneProductLayout.findViewById(R.id.one_product_left_no_stock);
		TextView stockStateTextView = (TextView) oneProductLayout.findViewById(R.id.oneproduct_left_stock_state_tv);
		TextView txtName = (TextView) oneProductLayout.findViewById(R.id.one_product_name);
		TextView txtNum = (TextView) oneProductLayout.findViewById(R.id.one_product_num);
		TextView txtPriceinit = (TextView) oneProductLayout.findViewById(R.id.one_product_jdprice);
		ImageView imgInternational = (ImageView) oneProductLayout.findViewById(R.id.one_product_international_img);
		TextView txtColorName = (TextView) oneProductLayout.findViewById(R.id.one_product_color_name);
		TextView txtColorValue = (TextView) oneProductLayout.findViewById(R.id.one_product_color_value);
		TextView txtSizeName = (TextView) oneProductLayout.findViewById(R.id.one_product_size_name);
		TextView txtSizeValue = (TextView) oneProductLayout.findViewById(R.id.one_product_size_value);
		LinearLayout size_color = (LinearLayout) oneProductLayout.findViewById(R.id.one_product_color_layout);
		VenderCartItem.Product product = products.get(0);
		ImageLoaderWrapper.getInstance().display(imgOneProduct, "http://img.example/n2/" + product.getMainSku().getImage());
		txtName.setText(product.getMainSku().getName());
		txtNum.setText("x" + product.getMainSku().getNum());
		txtPriceinit.setVisibility(View.VISIBLE);
		DecimalFormat decimalFormat = new DecimalFormat("#.00");
		txtPriceinit.setText("¥" + decimalFormat.format((Double.valueOf(product.getMainSku().getPromotion().getPrice()) / 100) - (Double.valueOf(product.getMainSku().getPromotion().getDiscount()) / 100)));
		int stockState = product.getStockstate();
		// 33 hides the overlay; 34, 36, 39 and 40 show it with their label; any other value leaves
		// the overlay as it was last set.
		if (stockState == 33) {
			noStockView.setVisibility(View.GONE);
		} else if (stockState == 34) {
			noStockView.setVisibility(View.VISIBLE);
			stockStateTextView.setText("无货");
		} else if (stockState == 36) {
			noStockView.setVisibility(View.VISIBLE);
			stockStateTextView.setText("预定");
		} else if (stockState == 39) {
			noStockView.setVisibility(View.VISIBLE);
			stockStateTextView.setText("可配货");
		} else if (stockState == 40) {
			noStockView.setVisibility(View.VISIBLE);
			stockStateTextView.setText("可配货");
		}


		// The color and size rows are hidden for every product.
		size_color.setVisibility(View.GONE);
		txtColorValue.setVisibility(View.GONE);
		txtColorName.setVisibility(View.GONE);
		txtSizeValue.setVisibility(View.GONE);
		txtSizeName.setVisibility(View.GONE);

		if (isGlobal) {
			imgInternational.setVisibility(View.VISIBLE);
		} else {
			imgInternational.setVisibility(View.GONE);
		}


	}


	/**
	 * True when the selected invoice type is -1 or -2; Integer.valueOf throws on a non-numeric
	 * type string.
	 */
	private boolean isInvoiceNotRequired() {
		return Integer.valueOf(currentOrder.getOrder().getInvoice().getSelectedType()) == -1 ||
				Integer.valueOf(currentOrder.getOrder().getInvoice().getSelectedType()) == -2;
	}

	/**
	 * For non-global orders it decides whether book and common skus need an invoice, picks the
	 * type label and title fields by selected type ("1", "2" or "3"), shows the company name or
	 * the personal label as head title and builds the content text from the content code. Global
	 * orders show a fixed notice instead and the row is made inert.
	 */
	private void bindInvoice() {
		boolean commonNeedsInvoice = true;	// 普通商品是否需要开发票

		invoiceEmptyLayout.setVisibility(View.GONE);
		invoiceLayout.setVisibility(View.VISIBLE);
		invoiceInfoLayout.setVisibility(View.VISIBLE);
		invoiceHeadTitle.setVisibility(View.GONE);

		String invoice;
		if (!isGlobal) {
			invoiceContent.setVisibility(View.VISIBLE);

			// 图书商品是否需要开发票
			boolean bookNeedsInvoice = currentOrder.getOrder().getInvoice().getHasBookSku().equals("1")
					&& !isInvoiceNotRequired();

			// commonNeedsInvoice stays true only when the order has common skus and the selected type is not -1.
			// bookNeedsInvoice needs book skus and a type other than -1 or -2.
			if (currentOrder.getOrder().getInvoice().getHasCommonSku().equals("1")) {
				if (Integer.valueOf(currentOrder.getOrder().getInvoice().getSelectedType()) == -1) {
					commonNeedsInvoice = false;
				}
			} else {
				commonNeedsInvoice = false;
			}

			if (currentOrder.getOrder().getInvoice().getHasBookSku().equals("1")) {
			}

			String selectContent = "";
			String selectTitle = "";//发票抬头
			String invoiceType = currentOrder.getOrder().getInvoice().getSelectedType();

			String companyName = "";
			// For type "2" the content and title stay empty, so the head title falls back to the
			// personal label and the content text ends with a bare "-".
			if (invoiceType.equals("1")) {
				invoiceTypeText.setText("纸质发票");
				selectContent = currentOrder.getOrder().getInvoice().getNormal().getSelectContent();
				selectTitle = currentOrder.getOrder().getInvoice().getNormal().getSelectedTitle();
				companyName = currentOrder.getOrder().getInvoice().getNormal().getCompanyName();
			} else if (invoiceType.equals("2")) {
				invoiceTypeText.setText("增值税发票");
			} else if (invoiceType.equals("3")) {
				invoiceTypeText.setText("电子发票");
				selectContent = currentOrder.getOrder().getInvoice().getElectronic().getSelectContent();
				selectTitle = String.valueOf(currentOrder.getOrder().getInvoice().getElectronic().getSelectedTitle());
				companyName = currentOrder.getOrder().getInvoice().getElectronic().getElectrocompanyName();
			}

			if (bookNeedsInvoice || commonNeedsInvoice) {
				// Title "5" shows the company name cut to 12 characters plus "...", e.g. a
				// 15-character name shows its first 12.
				if (selectTitle.equals("5")) {
					invoiceHeadTitle.setVisibility(View.VISIBLE);
					String shortInvoice = "";
					final int maxLimit = 12;
					if (companyName.length() > maxLimit) {
						shortInvoice = companyName.substring(0, maxLimit) + "...";
					} else {
						shortInvoice = companyName;
					}

					invoiceHeadTitle.setText(shortInvoice);
				} else {
					invoiceHeadTitle.setVisibility(View.VISIBLE);
					invoiceHeadTitle.setText(getString(R.string.personel));
				}
				invoiceTypeText.setVisibility(View.VISIBLE);
			}
			// Content codes 1, 2, 3 and 19 map to labels; any other code leaves an empty label
			// after the dash.
			if (currentOrder.getOrder().getInvoice().getHasCommonSku().equals("1")) {
				String content = "";
				if (selectContent.equals("1")) {
					content = "明细";
				} else if (selectContent.equals("2")) {
					content = "办公用品";
				} else if (selectContent.equals("3")) {
					content = "电脑配件";
				} else if (selectContent.equals("19")) {
					content = "耗材";
				}
				invoice = getString(R.string.receipt_no_book) + "-" + content;
			} else {
				invoice = "";
			}

			invoiceDescription.setVisibility(View.GONE);
			giftInvoiceSeparate.setVisibility(View.GONE);
		} else {
			invoiceDescription.setVisibility(View.VISIBLE);
			invoiceTypeText.setVisibility(View.GONE);
			invoiceDescription.setText("全球购商品暂不支持开发票");
			invoiceArrow.setVisibility(View.GONE);
			invoiceHeadTitle.setVisibility(View.GONE);
			invoiceContent.setVisibility(View.GONE);
			invoice = "";
		}
		// The content text is also cut at 12 characters plus "...".
		String shortInvoice = "";
		final int maxLimit = 12;
		if (invoice.length() > maxLimit) {
			shortInvoice = invoice.substring(0, maxLimit) + "...";
		} else {
			shortInvoice = invoice;
		}
		invoiceContent.setText(shortInvoice);

		// The listeners stay attached, but a view that is neither clickable nor enabled receives
		// no clicks.
		if (isGlobal) {
			invoiceInfoLayout.setClickable(false);
			invoiceInfoLayout.setEnabled(false);
		}
	}

	/** 绑定礼品卡数据 */
	private void bindJdCard() {
		post(new Runnable() {
			@Override
			public void run() {
				// The gift card object must have been delivered by update type 7 before this
				// posted task runs; any exception, including a missing object, is logged and
				// leaves the row as far as it got.
				try {
					List<GiftCardInfo.GiftCardItem> giftCardList = giftCard.getGiftcardList();
					if (giftCardList == null || giftCardList.size() <= 0) {
						jdCardLayout.setVisibility(View.GONE);
						return;
					}

					jdCardLayout.setVisibility(View.VISIBLE);
					int giftCardCount = 0;
					ArrayList<GiftCardInfo.GiftCard> selectedGift = new ArrayList<GiftCardInfo.GiftCard>();
					ArrayList<GiftCardInfo.GiftCard> selectedAll = new ArrayList<GiftCardInfo.GiftCard>();
					List<GiftCardInfo.GiftCard> giftCardItems = null;
					List<GiftCardInfo.GiftCard> allGiftCardItems = null;
					int flag = 0;
					// Splits the list by type: the last "3" entry supplies giftCardItems and the
					// last "2" entry supplies allGiftCardItems. flag becomes 1 when any "3" entry
					// has no cannot-use skus, and a later entry does not clear it.
					for (GiftCardInfo.GiftCardItem gi : giftCardList) {
						if (gi.getType().equals("3")) {
							giftCardItems = gi.getGiftcard();
							if (gi.getCannotUseSkus() == null || (gi.getCannotUseSkus() != null && gi.getCannotUseSkus().size() == 0)) {
								flag = 1;
							}
						} else if (gi.getType().equals("2")) {
							allGiftCardItems = gi.getGiftcard();
						}
					}

					jdCardLine.setVisibility(View.VISIBLE);

					if (giftCardItems != null && giftCardItems.size() > 0) {
						for (GiftCardInfo.GiftCard item : giftCardItems) {
							// Type "3" cards count as usable only when flag is set and their
							// balance is above zero; selected cards are collected whether or not
							// they count.
							if (item.getLeave() != null && Double.valueOf(item.getLeave()) > 0 && flag != 0) {
								giftCardCount++;
							}
							if (item.getSelected().equals("1")) {
								selectedGift.add(item);
							}
						}
					}
					if (allGiftCardItems != null && allGiftCardItems.size() > 0) {
						for (GiftCardInfo.GiftCard item : allGiftCardItems) {
							if (item.getLeave() != null && Double.valueOf(item.getLeave()) > 0) {
								giftCardCount++;
							}
							if (item.getSelected().equals("1")) {
								selectedAll.add(item);
							}
						}
					}
					if (giftCardCount > 0) {
						// Sums curUsed of the selected type "3" cards and adds the type "2" cards
						// only when that sum is zero or less. Values are in cents, e.g. selected
						// cards with "1000" and "500" show 15.00.
						double gUsed = 0;
						for (int i = 0; i < selectedGift.size(); i++) {
							gUsed = NumberMath.addDoubles(gUsed, Double.valueOf(selectedGift.get(i).getCurUsed()));
						}
						if (gUsed <= 0) {
							for (int j = 0; j < selectedAll.size(); j++) {
								gUsed = NumberMath.addDoubles(gUsed, Double.valueOf(selectedAll.get(j).getCurUsed()));
							}
						}
						if (selectedAll.size() <= 0 && selectedGift.size() <= 0) {
							jdCardUsed.setText(getString(R.string.fill_order_coupon_unuseable));
						} else {
							String leaveBeanStr = getString(R.string.fill_order_jdcard_used, NumberMath.formatTwoDecimals(gUsed / 100));
							jdCardUsed.setText(leaveBeanStr);
						}
						jdCardUsed.setVisibility(View.VISIBLE);
					} else {
						jdCardUsed.setText(getString(R.string.fill_order_coupon_unuseable));
						jdCardUsed.setVisibility(View.VISIBLE);
					}

					jdCardImage.setImageDrawable(getResources().getDrawable(R.drawable.jdcard));
					String jdCardName = getResources().getString(R.string.fill_order_jdcard_name);
					NewFillOrderActivity.this.jdCardName.setText(jdCardName);

					// Without a type "2" group the count reads as none available even when type
					// "3" cards were counted above.
					if (allGiftCardItems != null) {
						if (giftCardCount == 0) {
							jdCardCount.setText("无可用");
						} else {
							jdCardCount.setText(giftCardCount
									+ getString(R.string.fill_order_coupon_useable));
						}
					} else {
						jdCardCount.setText("无可用");
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
				// Logs the elapsed milliseconds since loadStartTime.
				DebugLog.logError("结算", "商城卡信息" + (System.currentTimeMillis() - loadStartTime));
			}
		});
	}

	/** 绑定优惠券数据 */
	private void bindCoupon(final CouponInfo coupon) {
		post(new Runnable() {
			@Override
			public void run() {
				try {

					// The row is hidden only when both lists are empty; a null list throws and is
					// caught below, leaving the row unchanged.
					List<?> unusableCouponItems = coupon.getCannotUseCouponList();
					List<CouponInfo.CouponItem> usableCouponItems = coupon.getCouponList();
					if (usableCouponItems.size() == 0 && unusableCouponItems.size() == 0) {
						couponLayout.setVisibility(View.GONE);
					} else {
						couponLayout.setVisibility(View.VISIBLE);
						// Only the usable list is searched for selected coupons, and its size is
						// what the count text shows.
						ArrayList<CouponInfo.CouponItem> selectedCoupons = CouponInfo.CouponItem.lookupSelectedForList(usableCouponItems);
						couponLine.setVisibility(View.VISIBLE);
						if (selectedCoupons.size() > 0) {
							couponUsed.setVisibility(View.VISIBLE);
							showCouponDiscount(couponUsed, selectedCoupons);
						} else {
							couponUsed.setVisibility(View.VISIBLE);
							couponUsed.setText(getString(R.string.fill_order_coupon_unuseable));
						}

						// TextUtils.isEmpty of a literal is false, so the literal label is used
						// and the string resource is not read.
						String couponName = TextUtils.isEmpty("优惠卷") ? getResources().getString(R.string.fill_order_coupon_name)
								: "优惠卷";
						NewFillOrderActivity.this.couponName.setText(couponName);

						if (usableCouponItems.size() == 0) {
							couponCount.setText("无可用");
						} else {
							couponCount.setText(usableCouponItems.size()
									+ getString(R.string.fill_order_coupon_useable));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				DebugLog.logError("结算", "优惠卷信息" + (System.currentTimeMillis() - loadStartTime));
			}

		});
	}

	/**
	 * Adds each selected coupon's discount in cents divided by 100, e.g. "500" and "300" give
	 * 8.00, then posts the formatted text onto the given view.
	 */
	private void showCouponDiscount(final TextView couponTV, final ArrayList<CouponInfo.CouponItem> selectedCoupons) {
		double discount = 0;
		for (CouponInfo.CouponItem ci : selectedCoupons) {
			discount += Double.valueOf(ci.getDiscount()) / 100;
		}
		final double fDiscount = discount;
		post(new Runnable() {
			@Override
			public void run() {
				String discountStr = getString(R.string.fill_order_jdcard_used,
						NumberMath.formatTwoDecimals(fDiscount));
				couponTV.setText(discountStr);
			}
		});

	}

	/**
	 * Returns false, so createPriceRow always takes the branch that colors values with the
	 * highlight color.
	 */
	public boolean isDiscountHighlight() {
		return false;
	}

	/** 余额 */
	private void hideBalance() {
		// The balance row is hidden on every refresh; its checkbox listener does no work.
		balanceLayout.setVisibility(View.GONE);
	}

	/**
	 * 结算页面 京豆 view
	 */
	private void bindJdBean() {
		// Posted, and reads currentOrder when it runs, so it binds whatever order is current at
		// that moment. The row shows only for non-global orders whose total and usable counts are
		// not "0".
		post(new Runnable() {
			@Override
			public void run() {
				try {
					NewCurrentOrder.Jdbean bean = currentOrder.getOrder().getJdbean();
					if (!isGlobal
							&& bean != null
							&& !bean.getTotal().equals("0")
							&& !bean.getUsable().equals("0")) {
						jdBeanLayout.setVisibility(View.VISIBLE);
						jdBeanVirtualName.setText("京豆");
						int jdCountInt = Integer.valueOf(bean.getTotal());
						String jdBeanText = "";
						// Totals of 1000 or more show the edit row; smaller totals get a message
						// that beans count only in multiples of 1000, and the edit row is hidden.
						if (jdCountInt >= 1000) {
							jdBeanText = "共有" + jdCountInt + "个,";
							jdBeanEditLayout.setVisibility(View.VISIBLE);
						} else {
							jdBeanText = "共有" + jdCountInt + "个，不够1000整数倍，不可用";
							jdBeanEditLayout.setVisibility(View.GONE);
						}

						if (!TextUtils.isEmpty(jdBeanText)) {
							jdBeanContent.setText(jdBeanText);
						}
						jdBeanShortLine.setVisibility(View.GONE);
						jdBeanLongLine.setVisibility(View.VISIBLE);
						jdBeanNewRuleLayout.setVisibility(View.VISIBLE);
						bindJdBeanUsage(bean);
					} else {
						jdBeanLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 根据返回数据中的京豆使用量，填充使用框
	 * @param bean
	 */
	private void bindJdBeanUsage(NewCurrentOrder.Jdbean bean) {
		// Shows the used count as a whole number and its value as used divided by 100, e.g. 2000
		// beans show ¥20 in the DecimalFormatter default format.
		jdBeanEditNewRule.setText(DecimalFormatter.formatWithPattern(Double.valueOf(bean.getUsed()), "#"));
		jdBeanNewRuleDeduction.setText("¥" + DecimalFormatter.formatDefault(Double.valueOf(bean.getUsed()) / 100));
	}

	/**
	 * Shows the rule strings in a list dialog 87 percent of the screen wide; -2 is WRAP_CONTENT
	 * for the height. An empty array shows nothing.
	 */
	private void showJdBeanRuleDialog() {
		String[] dialogData = getResources().getStringArray(R.array.kepler_jdbean_rule_array);
		if (dialogData.length <= 0) return;

		final Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
		dialog.setCancelable(true);
		final View inflate = InflaterUtil.inflateView(R.layout.product_detail_address_dialog, null);
		ListView listview = (ListView) inflate.findViewById(R.id.listView_1);
		listview.setDividerHeight(0);
		final TextView tv_ok = (TextView) inflate.findViewById(R.id.l_layout_1).findViewById(R.id.txt_2);
		TextView tv_title = (TextView) inflate.findViewById(R.id.txt_1);
		tv_title.setText("京豆使用规则");
		tv_title.setTextColor(getResources().getColor(R.color.del_search_history_textcolor));
		tv_ok.setText(R.string.ok);
		dialog.setContentView(inflate);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout((int) (DisplayUtils.getScreenWidth() * 0.87), -2);
		dialog.setCanceledOnTouchOutside(true);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(NewFillOrderActivity.this, R.layout.product_detail_rule_dialog_item, dialogData);
		listview.setAdapter(adapter);


		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * 姓名与身份证号不匹配提示框
	 */
	private void showNameMismatchDialog() {
		// Posted because it is called from the name and ID match callback.
		post(new Runnable() {
			@Override
			public void run() {
				String str = "您输入的姓名与身份证号不匹配";
				final JDDialog jdDialog = DialogFactory.getInstance().createAlertDialog(NewFillOrderActivity.this,
						str, "我知道了");
				jdDialog.setRightButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jdDialog.dismiss();
					}
				});
				jdDialog.show();

			}
		});
	}

	/**
	 * Returns the multiples of base from 0 up to the largest one not above usableDouble, formatted
	 * without decimals. E.g. base 1000 and usable 3500 give "0", "1000", "2000", "3000"; usable
	 * below base returns null.
	 */
	private ArrayList<String> buildJdBeanOptions(double base, double usableDouble) {
		if (base > usableDouble) {
			return null;
		}
		int multiple = (int) (usableDouble / base);
		ArrayList<String> optionsContainer = new ArrayList<String>();
		for (int index = 0; index <= multiple; index++) {
			double selectJdBean = base * index;
			String jdBeanSelect = DecimalFormatter.formatWithPattern(selectJdBean, "#");
			optionsContainer.add(jdBeanSelect);
		}
		return optionsContainer;
	}


	/**
	 * The online tip is hidden on every refresh.
	 */
	private void hideOnlineTip() {
		onlineTipView.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the summary from scratch, so repeated loads do not stack rows. All amounts are cent
	 * strings that createPriceRow divides by 100. Discount rows appear only when above zero, the
	 * tax row only when present and above zero, while the shipping and total rows always appear.
	 */
	private void bindPriceSummary() {
		NewCurrentOrder.OrderPrice orderPrice = currentOrder.getOrder().getOrderPrice();

		if (orderPrice != null && settleCountLayout != null) {
			settleCountLayout.removeAllViews();
			//商品金额
			String pricePrimi = String.valueOf(Double.valueOf(orderPrice.getPrimiPrice()) - Double.valueOf(orderPrice.getPromDiscount()));
			createPriceRow(settleCountLayout, "商品金额", "", pricePrimi, false, false, false);
			//立减
			String priceCashBack = orderPrice.getCachBack();
			if (Double.valueOf(priceCashBack) > 0) {
				createPriceRow(settleCountLayout, "立减", "-", priceCashBack, false, false, false);
			}
			//优惠券
			String priceCoupon = orderPrice.getCouponDiscount();
			if (Double.valueOf(priceCoupon) > 0) {
				createPriceRow(settleCountLayout, "优惠卷", "-", priceCoupon, false, false, false);
			}
			//京豆
			String priceJd = orderPrice.getUsedJdBean();
			if (Double.valueOf(priceJd) > 0) {
				createPriceRow(settleCountLayout, "京豆", "-", priceJd, false, false, false);
			}
			//余额
			String priceBalance = orderPrice.getUsedBalance();
			if (Double.valueOf(priceBalance) > 0) {
				createPriceRow(settleCountLayout, "余额", "-", priceBalance, false, false, false);
			}

			String priceJDCard = orderPrice.getGiftDiscount();
			if (Double.valueOf(priceJDCard) > 0) {
				createPriceRow(settleCountLayout, "商城卡", "-", priceJDCard, false, false, false);
			}
			String priceTax = orderPrice.getOrderTaxAmount();
			if (!TextUtils.isEmpty(priceTax) && Double.valueOf(priceTax) > 0) {
				// The highlight flag turns the tax label into a tap target for showTaxRuleDialog.
				createPriceRow(settleCountLayout, "税费总计", "+", priceTax, false, true, false);
			}
			String priceShipRemiss = orderPrice.getFreeFreight();
			if (Double.valueOf(priceShipRemiss) > 0) {
				createPriceRow(settleCountLayout, "运费优惠", "-", priceShipRemiss, false, false, false);
			}
			//运费
			String pricePress = orderPrice.getShippingFee();
			// The last flag is true when the fee is above zero, so the shipping label becomes a
			// tap target for showShippingDialog.
			createPriceRow(settleCountLayout, "运费", "+", pricePress, false, false, Double.parseDouble(orderPrice.getShippingFee()) > 0 ? true : false);
			String priceDelivery = orderPrice.getTotalPrice();
			//总价
			createPriceRow(settleCountLayout, "总价", "", priceDelivery, false, false, false);

			newPriceLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Type 11101 sets the sender title and request code 1101; any other type, such as 11100 from
	 * openNewAddress, uses request code 1000 with no title. The empty-address extra is set in
	 * every case.
	 */
	private void openAddressEditor(int type) {
		String title = "";
		int requestCode = 1000;
		Intent intent = new Intent(this, EditOrderAddressActivityNew.class);
		if (type == 11101) {
			title = getResources().getString(R.string.fill_order_address_new_sender_address);
			requestCode = 1101;
			intent.putExtra("requestCode", 1101);
		}
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("title", title);
		}
		intent.putExtra("empty_address", true);
		startActivityForResultNoException(intent, requestCode);
	}

	/**
	 * Request code 4; onActivityResult switches on the result code the editor returns, not on this
	 * request code.
	 */
	private void openInvoiceEditor(NewCurrentOrder currentOrder) {
		Intent intent = new Intent(this, ReceiptInfoEditNewActivity.class);
		intent.putExtra("ExtraNewCurrentOrder", currentOrder.getOrder().getInvoice());
		startActivityForResultNoException(intent, 4);
	}

	private void openNewAddress() {
		openAddressEditor(11100);
	}


	/**
	 * Must run after initViews, because every listener here is attached to a view found there.
	 */
	private void setupClickListeners() {
		View.OnClickListener titleLayoutClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				// The receiver row opens the address list and the reminder row opens the
				// new-address editor; each tap is tracked first.
				if (id == R.id.layout_receiver_info) {
					KpMtaService.trackCustomEvent(getThisActivity(), "MKCheckOut_SendTo", null);
					openReceiverAddressList();
				} else if (id == R.id.layout_receiver_address_reminder_ll) {
					KpMtaService.trackCustomEvent(getThisActivity(), "MKCheckOut_NewAddress", null);
					openNewAddress();
				}
			}

		};
		receiverInfoLayout.setOnClickListener(titleLayoutClickListener);
		receiverAddressReminderLayout.setOnClickListener(titleLayoutClickListener);


		View.OnClickListener newReceiverListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KpMtaService.trackCustomEvent(getThisActivity(), "MKCheckOut_Invoice", null);
				openInvoiceEditor(currentOrder);
			}

		};

		invoiceInfoLayout.setOnClickListener(newReceiverListener);
		invoiceEmptyLayout.setOnClickListener(newReceiverListener);

		productsListLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				openOrderCommodity(false);
			}
		});

		// Checks run in order: an address must exist, the pay password may block, the over-limit
		// warning may stop this click for global orders, and global orders then need an ID and,
		// when a vendor requires it, a matching name and ID before submitOnlinePay.
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentOrder != null) {
					// 1.判断地址
					if (!hasAddress()) {
						ToastUtil.showLongToast(NewFillOrderActivity.this, "请先完善地址");
						return;
					}
					// 2.判断支付密码
					if (checkPayPassword(confirmButton)) {
						return;
					}
					// 3.判断是否超出2000额度，清关相关
					if (isGlobal && limitBuyVender && !limitAckConfirmed) {
						final JDDialog dialog = DialogFactory.getInstance()
								.createTwoButtonDialog(NewFillOrderActivity.this, "订单金额超过2000元，海关不支持清关", "继续下单", "返回购物车");
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface d) {
								limitAckConfirmed = true;
							}
						});
						dialog.setRightButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								trackBack();
								finish();
								dialog.dismiss();
							}
						});

						dialog.setLeftButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								limitAckConfirmed = true;
							}

						});
						dialog.show();

						// show() does not wait for the user, so on the first click
						// limitAckConfirmed is still false and the click ends here; the user taps
						// submit again after the dialog closes.
						if (!limitAckConfirmed) {
							return;
						}
					}
					if (isGlobal) {
						// 4.判断身份证号码
						String idCard = currentOrder.getOrder().getAddress().getAddrJson()
								.getList().get(0).getIdCard();
						if (TextUtils.isEmpty(idCard)) {
							ToastUtil.showLongToast(NewFillOrderActivity.this, "请输入身份证号");
						} else {
							// idcardRequired is set by loadProducts; the match request is
							// asynchronous, so submitOnlinePay runs only from its callback.
							if (idcardRequired) {
								orderManager.getRequestApi().matchNameAndIdcard(isGlobal,
										currentOrder.getOrder().getAddress().getAddrJson().getList().get(0).getAdid(),
										new NetworkErrorHandler() {
											@Override
											public void onEnd(final HttpGroup.HttpResponse response) {
												MatchNameAndIdcardInfo result = (MatchNameAndIdcardInfo) response.getData();
												DebugLog.logError("身份证验证返回", "onEnd " + result.isSuccess());
												if (result.isSuccess()) {
													submitOnlinePay();
												} else {
													showNameMismatchDialog();
												}
											}

										});
							} else {
								submitOnlinePay();
							}

						}
					} else {
						submitOnlinePay();
					}
				}
			}

		});

		// Same checks as the online button, ending in submitCashOnDelivery, which reloads first
		// instead of sending the order.
		confirmCodButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentOrder != null) {
					// 1.判断地址
					if (!hasAddress()) {
						ToastUtil.showLongToast(NewFillOrderActivity.this, "请先完善地址");
						return;
					}
					// 2.判断支付密码
					if (checkPayPassword(confirmCodButton)) {
						return;
					}
					// 3.判断是否超出2000额度，清关相关
					if (isGlobal && limitBuyVender && !limitAckConfirmed) {
						final JDDialog dialog = DialogFactory.getInstance()
								.createTwoButtonDialog(NewFillOrderActivity.this, "订单金额超过2000元，海关不支持清关", "继续下单", "返回购物车");
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface d) {
								limitAckConfirmed = true;
							}
						});
						dialog.setRightButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								trackBack();
								finish();
								dialog.dismiss();
							}
						});

						dialog.setLeftButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								limitAckConfirmed = true;
							}

						});
						dialog.show();

						if (!limitAckConfirmed) {
							return;
						}
					}
					if (isGlobal) {
						// 4.判断身份证号码
						String idCard = currentOrder.getOrder().getAddress().getAddrJson()
								.getList().get(0).getIdCard();
						if (TextUtils.isEmpty(idCard)) {
							ToastUtil.showLongToast(NewFillOrderActivity.this, "请输入身份证号");
						} else {
							if (idcardRequired) {
								orderManager.getRequestApi().matchNameAndIdcard(isGlobal,
										currentOrder.getOrder().getAddress().getAddrJson().getList().get(0).getAdid(),
										new NetworkErrorHandler() {
											@Override
											public void onEnd(final HttpGroup.HttpResponse response) {
												MatchNameAndIdcardInfo result = (MatchNameAndIdcardInfo) response.getData();
												if (result.isSuccess()) {
													submitCashOnDelivery();
												} else {
													showNameMismatchDialog();
												}
											}

										});
							} else {
								submitCashOnDelivery();
							}
						}
					} else {
						submitCashOnDelivery();
					}
				}
			}

		});

		// Offers bean amounts in steps of 1000 up to the usable count and preselects the option
		// equal to the amount already used; confirming sends the choice to changeBean, and the
		// listener's callbacks refresh the page.
		jdBeanUseNewRuleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KpMtaService.trackCustomEvent(getThisActivity(), "MKCheckOut_JDBean", null);
				if (currentOrder == null) {
					return;
				}
				final NewCurrentOrder.Jdbean jdbean = currentOrder.getOrder().getJdbean();
				if (jdbean == null) {
					return;
				}
				double usableDouble = Double.valueOf(jdbean.getUsable());
				final ArrayList<String> jdBeanData = buildJdBeanOptions(1000,	usableDouble);
				// No dialog opens when usable is below 1000, because buildJdBeanOptions then
				// returns null.
				if (jdBeanData != null && !jdBeanData.isEmpty()) {
					String title = getResources().getString(R.string.use_jd_count);
					String leftBtn = getResources().getString(R.string.cancel);
					String rightBtn = getResources().getString(R.string.can_use);
					final JDCheckDialog checkDialog = DialogFactory.getInstance()
							.createCheckDialog(NewFillOrderActivity.this, title, jdBeanData, leftBtn, rightBtn);

					int length = jdBeanData.size();
					for (int index = 0; index < length; index++) {
						// Both sides are formatted with "#", so a used value of "2000" matches the
						// option text "2000".
						if (DecimalFormatter.formatLongWithPattern(Long.valueOf(jdbean.getUsed()), "#").equals(jdBeanData.get(index))) {
							HashMap<Integer, Object> selected = new HashMap<Integer, Object>();
							selected.put(index, jdBeanData.get(index));
							checkDialog.setSelectedItems(selected);
							break;
						}
					}

					checkDialog.setRightButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (checkDialog != null) {
								// Any failure reading the choice is ignored, and the dialog closes
								// either way.
								try {
									Object singleResult = checkDialog.getSingleResult();
									if (singleResult != null) {
										orderManager.changeBean((String) singleResult, orderListener);
									}
								} catch (Exception e) {
								}
								checkDialog.dismiss();
							}
						}
					});

					checkDialog.show();

				}
			}
		});

		jdBeanNewRuleExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showJdBeanRuleDialog();
			}
		});

		// "使用余额"选项勾选事件，目前不做处理
		balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (currentOrder != null && orderManager != null && orderListener == null) {
				}
			}
		});

		// Before update type 7 arrives, a tap disables the row for 2000 ms and shows a loading
		// toast; afterwards it opens the editor for gift cards (virtual type 1).
		jdCardLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KpMtaService.trackCustomEvent(getThisActivity(), "MKCheckOut_JDEcard", null);
				if (!giftLoaded) {
					jdCardLayout.setClickable(false);
					ToastUtil.showLongToastAppContext(NewFillOrderActivity.this,
							getString(R.string.fill_order_coupons_gift_loading));
					post(new Runnable() {
						@Override
						public void run() {
							if (jdCardLayout != null) {
								jdCardLayout.setClickable(true);
							}
						}
					}, 2000);
				} else {
					openCouponOrGift(1);
				}
			}
		});
		// Same guard as the gift card row, opening the editor for coupons (virtual type 2).
		couponLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KpMtaService.trackCustomEvent(getThisActivity(), "MKCheckOut_Coupon", null);
				if (!couponLoaded) {
					couponLayout.setClickable(false);
					ToastUtil.showLongToastAppContext(NewFillOrderActivity.this,
							getString(R.string.fill_order_coupons_gift_loading));
					post(new Runnable() {
						@Override
						public void run() {
							if (couponLayout != null) {
								couponLayout.setClickable(true);
							}
						}
					}, 2000);
				} else {
					openCouponOrGift(2);
				}
			}
		});
	}

	private void submitOnlinePay() {
		// Posted, so it runs after any pending rebind and reads the shipSelections of the latest
		// panel refresh; shipSelections must have been built by then.
		post(new Runnable() {
			@Override
			public void run() {
				KpMtaService.trackCustomEvent(getThisActivity(), "MKCheckOut_GotoBuy", null);
				StringBuffer shipTempIds = new StringBuffer();
				String pickTempIds = "";
				// Joins the ship values in vendor order and keeps the last pick value, e.g.
				// entries {ship "11"}, {pick "7"}, {ship "12"} give shipIds "11$12" and pickIds
				// "7"; substring(1) drops the leading "$".
				if (deliveryMode.equals("1")) {
					Iterator<String> iterator = shipSelections.keySet().iterator();
					while (iterator.hasNext()) {
						String venderId = iterator.next();
						HashMap<String, String> items = shipSelections.get(venderId);
						if (items != null) {
							if (items.get("ship") != null) {
								shipTempIds.append("$" + items.get("ship"));
							} else if (items.get("pick") != null) {
								pickTempIds = items.get("pick");
							}
						}
					}
					shipIds = shipTempIds.length() > 0 ? shipTempIds.substring(1) : "";
					pickIds = pickTempIds;
				}

				// Payment type "0" marks online payment; OrderPayCallback("0") handles the reply.
				orderSubmitter.sendOrderRequest(isGlobal, "0", orderToken, sendPayParam,
						currentOrder, deliveryMode, pickIds, shipIds, new OrderPayCallback("0"));
				// 限制点击频率
				confirmButton.setClickable(false);
				new Thread() {
					// 在子线程中执行任务
					public void run() {
						try {
							// 线程等待3秒,再次激活
							Thread.sleep(1000 * 3);
							confirmButton.setClickable(true);
						} catch (InterruptedException e) {
						}
					}

					;
				}.start();
			}
		});
	}

	/**
	 * Does not send the order itself: it sets waitingCod and reloads, the type 1 callback then
	 * runs refreshPayShip, and only the OK button of showCodConfirm sends the order with payment
	 * type "1".
	 */
	private void submitCashOnDelivery() {
		KpMtaService.trackCustomEvent(getThisActivity(), "MKCheckOut_CashOnDelivery", null);
		waitingCod = true;
		orderManager.loadOrder(orderListener);
		// 限制点击频率
		confirmCodButton.setClickable(false);
		new Thread() {
			// 在子线程中执行任务
			public void run() {
				try {
					// 线程等待3秒,再次激活
					Thread.sleep(1000 * 3);
					confirmCodButton.setClickable(true);
				} catch (InterruptedException e) {
				}
			}

			;
		}.start();

	}

	/** 商品下单后处理无货 */
	private void handleOutOfStock(String payType, OnlinePay result) {
		// For each out-of-stock id, plain products and mz or JJG products go to separate lists,
		// and matching gift skus are tagged with their parent product id and suit id for removal.
		// names and images are filled together, so the adapter can index both by the same
		// position.
		final List<String> names = new ArrayList<String>();
		final List<String> images = new ArrayList<String>();
		final List<VenderCartItem.Product.MainSku> noStockGifts = new ArrayList<VenderCartItem.Product.MainSku>();
		final List<VenderCartItem.Product> noStockPros = new ArrayList<VenderCartItem.Product>();
		final List<VenderCartItem.Product> noStockMzProducts = new ArrayList<VenderCartItem.Product>();
		for (Long id : result.getOutOfStock()) {
			for (VenderCartItem.Product product : products) {
				// id is a Long and parseLong returns a primitive, so the comparison unboxes and
				// compares values.
				if (id == Long.parseLong(product.getMainSku().getId())) {
					if (product.isMz() || product.isJJG()) {
						noStockMzProducts.add(product);
					} else {
						noStockPros.add(product);
					}
					names.add(product.getMainSku().getName());
					images.add(product.getMainSku().getImage());
				}
				VenderCartItem.Product.Gift gift = product.getGifts();
				if (gift != null && gift.getSkus() != null) {
					if (gift.getSkus().size() > 0) {
						for (VenderCartItem.Product.MainSku g : gift.getSkus()) {
							if (id == Long.parseLong(g.getId())) {
								g.setProductId(product.getMainSku().getId());
								g.setSuitId(product.getSuitId());
								noStockGifts.add(g);
								names.add(g.getName());
								images.add(g.getImage());
							}
						}
					}
				}
			}
		}

		// When the plain out-of-stock count reaches productTotal the whole-order dialog replaces
		// the list dialog.
		final int orderProductSize = noStockPros.size();

		if (noStockGifts.size() > 0 || noStockPros.size() > 0 || noStockMzProducts.size() > 0) {
			post(new Runnable() {
				@Override
				public void run() {
					//如果所有商品全部无货，提示整单无货的信息
					if (orderProductSize >= productTotal) {
						showNoStockAll();
					} else {
						showOutOfStockDialog(names, images, noStockGifts, noStockPros, noStockMzProducts);
					}
				}
			});
		}
	}

	/** 删除无货商品 */
	private void removeOutOfStock(List<VenderCartItem.Product.MainSku> noStockGifts, List<VenderCartItem.Product> noStockPros, List<VenderCartItem.Product> noStockMzProducts) {
		// The address id is the jdaddrid with each "-" replaced by "_", e.g. "1-72-2799" becomes
		// "1_72_2799".
		String jdaddrid = currentOrder.getOrder().getAddress().getAddrJson().getJdaddrid();
		String addressId = jdaddrid.replaceAll("-", "_");
		outOfStockManager.submit(addressId, noStockGifts, noStockPros, noStockMzProducts, new CartSubmitter.StepCallback() {

			@Override
			public void onResult(int resultCode) {
				// Only result code 0 disables submitting and reloads; any other code leaves the
				// page as it is.
				if (resultCode == 0) {
					DebugLog.logError("删除无货完成", "");
					setSubmitEnabled(false);
					retractResult = 0;
					orderManager.loadOrder(orderListener);
				}
			}

		});
	}

	/** 无货商品对话框 */
	private void showOutOfStockDialog(final List<String> names, List<String> images, final List<VenderCartItem.Product.MainSku> noStockGifts, final List<VenderCartItem.Product> noStockPros, final List<VenderCartItem.Product> noStockMzProducts) {
		// An empty name list shows no dialog. The remove button removes the listed items and
		// closes; the second button only closes.
		if (names.size() <= 0) {
			return;
		}
		final Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
		dialog.setCancelable(true);
		final View inflate = InflaterUtil.inflateView(R.layout.product_detail_address_dialog, null);
		ListView listview = (ListView) inflate.findViewById(R.id.listView_1);
		listview.setDividerHeight(0);
		final TextView tv_ok = (TextView) inflate.findViewById(R.id.l_layout_1).findViewById(R.id.txt_2);
		TextView tv_title = (TextView) inflate.findViewById(R.id.txt_1);
		TextView nostock = (TextView) inflate.findViewById(R.id.txt_no);
		nostock.setText("暂不购买");
		nostock.setVisibility(View.VISIBLE);
		tv_title.setText("以下商品或赠品无货。");
		tv_title.setTextColor(getResources().getColor(R.color.del_search_history_textcolor));
		tv_ok.setText("移出无货商品");
		dialog.setContentView(inflate);

		Window dialogWindow = dialog.getWindow();
		// 87 percent of the screen width; -2 is WRAP_CONTENT for the height.
		dialogWindow.setLayout((int) (DisplayUtils.getScreenWidth() * 0.87), -2);
		dialog.setCanceledOnTouchOutside(true);


		NoStockAdapter adapter = new NoStockAdapter(names, images);
		listview.setAdapter(adapter);

		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeOutOfStock(noStockGifts, noStockPros, noStockMzProducts);
				dialog.dismiss();
			}
		});
		nostock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Tracks which page the user returns to, based on isFromCart.
	 */
	private void trackBack() {
		if(isFromCart){
			KpMtaService.trackCustomEvent(getThisActivity(), "MKCheckOut_BackCartPage", null);
		}else {
			KpMtaService.trackCustomEvent(getThisActivity(), "MKCheckOut_BackProductDetails", null);
		}
	}

	/** 需要支付密码时弹出密码框，返回是否拦截本次提交 */
	private boolean checkPayPassword(Button button) {
		// Returns true to block the submit. Only while no token exists is the button remembered
		// and the dialog shown, and only when payPassword reports that a password is needed; a
		// null payPassword does not block. If isNeedPayPassword throws, result keeps its earlier
		// true, so the dialog still shows.
		boolean needPassword = true;
		boolean result = false;
		if (orderToken == null) {
			pendingButton = button;
			result = true;
			try {
				if (payPassword == null || !payPassword.isNeedPayPassword()) {
					needPassword = false;
				}
				result = needPassword;
			} catch (Exception e) {
			}
			if (result) {
				showPayPasswordDialog();
			}
		}
		return result;
	}

	/**
	 * showDialog(1002) builds the dialog through onCreateDialog; the Activity keeps managed
	 * dialogs, so later calls reuse the same instance.
	 */
	private void showPayPasswordDialog() {
		showDialog(1002);
	}

	/**
	 * Passes the products list and productCount and uses request code 104.
	 */
	private void openOrderCommodity(boolean retract) {
		Intent intent = new Intent(context, OrderCommodityActivity.class);
		intent.putExtra("retract_cart_sucess", retract);
		intent.putExtra("newCurrentOrder", products);
		intent.putExtra("order_commodity_num", productCount);
		startActivityForResultNoException(intent, 104);
	}

	/**
	 * Passes the first address, so the order must have one. Type 11101 sets the sender title and
	 * request code 1101; any other type uses 1000.
	 */
	private void openAddressList(int type) {
		String title = "";
		Intent intent = new Intent(this, EditOrderAddressListActivity.class);
		int requestCode = 1000;
		if (type == 11101) {
			title = getResources().getString(R.string.fill_order_address_choose_sender_address);
			requestCode = 1101;
			intent.putExtra("requestCode", 1101);
		}
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("title", title);
		}
		intent.putExtra("UserAddress", (Serializable) currentOrder.getOrder().getAddress().getAddrJson().getList().get(0));
		intent.putExtra("isGlobal", isGlobal);
		startActivityForResultNoException(intent, requestCode);
	}

	private void openReceiverAddressList() {
		openAddressList(11100);
	}

	/**
	 * Type 2 opens the coupon editor and type 1 the gift card editor, both with request code 5;
	 * nothing opens while the matching data has not arrived.
	 */
	private void openCouponOrGift(int virtualType) {
		if (coupon != null && virtualType == 2) {
			Intent intent = new Intent(this, EditYouHuiLipinActivity.class);
			intent.putExtra("virtual_type", virtualType);
			intent.putExtra("ExtraNewCurrentOrder", coupon);
			intent.putExtra("isGlobal", isGlobal);
			startActivityForResultNoException(intent, 5);
		} else if (giftCard != null && virtualType == 1) {
			Intent intent = new Intent(this, EditYouHuiLipinActivity.class);
			intent.putExtra("virtual_type", virtualType);
			intent.putExtra("ExtraNewCurrentOrder", giftCard);
			intent.putExtra("isGlobal", isGlobal);
			startActivityForResultNoException(intent, 5);
		}
	}

	/** 从各编辑页面返回后刷新订单 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is ignored: the result code alone picks the branch. Codes 3 and 4 disable
		// submitting, clear retractResult and reload; 5 and 6 reload but keep retractResult; 107
		// only clears it.
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
			case 3:
				setSubmitEnabled(false);
				retractResult = 0;
				orderManager.loadOrder(orderListener);
				break;
			case 4:
				setSubmitEnabled(false);
				retractResult = 0;
				orderManager.loadOrder(orderListener);
				break;
			case 5:
			case 6:
				setSubmitEnabled(false);
				orderManager.loadOrder(orderListener);
				break;
			case 107:
				retractResult = 0;
				break;
			case 1000:
				// A returned address is submitted through changeAddress, and cart mode "2" is set
				// after that call for later requests. retractResult takes the returned extra (0
				// when absent) so handleOrderResult can react after the reload.
				if (data != null) {
					submitAddressId(data.getStringExtra("addressId"));
				}
				orderManager.setCartMode("2");
				if (data != null) {
					retractResult = data.getIntExtra("retract_dialog_update_address", 0);
					break;
				}
				retractResult = 0;
				break;
			default:
				break;
		}
	}

	/** 提交新地址 */
	private void submitAddressId(String addressid) {
		// Submitting stays disabled until bindAddressDetails runs on the reloaded order.
		setSubmitEnabled(false);
		orderManager.changeAddress(addressid, orderListener);
	}

	/** 判断无货情况，显示无货提示 */
	private void updateStockStates() {
		// Copies each product's stock state from stockStates and counts state 34. When the count
		// reaches the number of products, the whole-order dialog is posted 500 ms later; with an
		// empty product list 0 reaches 0 and it is posted as well.
		int outOfStockCount = 0;
		if (stockStates != null) {
			if (products != null && products.size() > 0) {
				for (VenderCartItem.Product p : products) {
					StockStateInfo stockInfo = stockStates.get(p.getMainSku().getId());
					if (stockInfo != null) {
						int state = stockInfo.getStockState();
						p.setStockstate(state);
						if (state == 34) {
							outOfStockCount++;
						}
					}
				}
			}
			if (outOfStockCount >= products.size()) {
				post(new Runnable() {
					@Override
					public void run() {
						showNoStockAll();
					}
				}, 500);
			}
		}
	}

	/** 整单无货处理逻辑 */
	private void showNoStockAll() {
		// The dialog is built on every call but shown only while no other guarded dialog is open.
		// The right button tracks and finishes, the left opens the address list; any Throwable is
		// logged.
		String message = getString(R.string.fill_order_no_stock_all);
		try {
			final JDDialog dialog = DialogFactory
					.getInstance()
					.createTwoButtonDialog(this, message, getString(R.string.change_addr_button_str), getString(R.string.fill_order_button_reback));
			if (!dialogShowing) {
				dialogShowing = true;
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						dialogShowing = false;
					}
				});

				dialog.setRightButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						trackBack();
						finish();
						dialog.dismiss();
					}
				});

				dialog.setLeftButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						openAddressList(11100);
					}

				});
				dialog.show();
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/** 读取购物车里的商品 */
	private void loadProducts() {
		// Resets productTotal and refills products. Each entry is tagged with a type string: "1"
		// for plain products, "4" for suit products, "13" for mz suit products and "11" for mf
		// suit products. Selected gift skus of mz suits are added as JJG when the promotion's
		// addMoney is not "0", or as mz when the suit is achieved, and are not counted in
		// productTotal.
		if (currentOrder == null) return;
		productTotal = 0;

		if (products != null) {
			products.clear();
		}
		if (currentOrder.getOrder() != null) {

			for (VenderCartItem venderItem : currentOrder.getOrder().getVenderCart()) {
				// The two global flags are only ever set to true here, so once a load sets them
				// they stay set for later loads.
				if (isGlobal) {
					if (venderItem.isLimitBuyVender()) {
						limitBuyVender = true;
					}
				}

				if (isGlobal) {
					if (venderItem.isIdCardVerifyRequired()) {
						idcardRequired = true;
					}
				}

				for (VenderCartItem.Product pp : venderItem.getProducts()) {
					pp.setProType("1");
					products.add(pp);
					productTotal++;
				}
				List<VenderCartItem.SuitItem> suitsList = venderItem.getSuits();
				if (suitsList.size() > 0) {
					for (VenderCartItem.SuitItem suit : suitsList) {
						String suitId = "0";
						// suitId stays "0" when the suit has no promotion.
						if (suit.getPromotion() != null) {
							suitId = suit.getPromotion().getPid();
						}
						if (suit.getProducts().size() > 0) {
							for (VenderCartItem.Product p : suit.getProducts()) {
								productTotal++;
								p.setSuitId(suitId);
								p.setProId(suitId);
								// Multiplies each suit product's quantity by the suit count, e.g.
								// quantity "2" in a suit of 3 becomes "6"; the product object is
								// changed in place, so every later reader of the order sees the
								// new value.
								p.getMainSku().setNum(String.valueOf(Integer.valueOf(p.getMainSku().getNum()) * Integer.valueOf(suit.getNum())));
								p.setProType("4");
								products.add(p);
							}
						}
					}
				}
				List<VenderCartItem.SuitItem> mzsuitsList = venderItem.getMzsuits();
				if (mzsuitsList.size() > 0) {
					for (VenderCartItem.SuitItem suit : mzsuitsList) {
						String suitId = "0";
						if (suit.getPromotion() != null) {
							suitId = suit.getPromotion().getPid();
						}
						if (suit.getProducts().size() > 0) {
							for (VenderCartItem.Product p : suit.getProducts()) {
								productTotal++;
								p.setProType("13");
								p.setSuitId(suitId);
								p.setProId(suitId);
								products.add(p);
							}
						}

						List<VenderCartItem.Product> selectedGifts = suit.getSelectedGiftSkus();
						if (!suit.getPromotion().getAddMoney().equals("0")) {
							if (selectedGifts.size() > 0) {
								for (VenderCartItem.Product sg : selectedGifts) {
									sg.setJJG(true);
									sg.setProId(suitId);
									products.add(sg);
								}
							}
						} else {
							if (suit.getIsAchieved().equals("1")) {
								if (selectedGifts != null && selectedGifts.size() > 0) {
									for (VenderCartItem.Product sg : selectedGifts) {
										sg.setMz(true);
										sg.setProId(suitId);
										products.add(sg);
									}
								}
							}
						}
					}
				}
				List<VenderCartItem.SuitItem> mfsuitsList = venderItem.getMfsuits();
				if (mfsuitsList.size() > 0) {
					for (VenderCartItem.SuitItem suit : mfsuitsList) {
						if (suit.getProducts() != null && suit.getProducts().size() > 0) {
							String suitId = "0";
							if (suit.getPromotion() != null) {
								suitId = suit.getPromotion().getPid();
							}
							for (VenderCartItem.Product pp : suit.getProducts()) {
								productTotal++;
								pp.setProId(suitId);
								pp.setProType("11");
								products.add(pp);
							}
						}
					}
				}
			}
			// refreshProducts is posted so it runs on the UI thread after this list is complete.
			post(new Runnable() {

				@Override
				public void run() {
					refreshProducts();
				}

			});

			// Stores the adid for isAddressChanged; Integer.valueOf throws on a non-numeric adid.
			if (hasAddress()) {
				RecvAddress.AddressItem item = currentOrder.getOrder().getAddress().getAddrJson().getList().get(0);
				this.addressId = Integer.valueOf(item.getAdid());
			}
		}
	}

	/**
	 * Runs before refreshAllViews in handleOrderResult. The steps are tried in order: the address
	 * list check raises 2000, check type 1 raises 2001 when no dialog is open, an address that
	 * needs an upgrade raises 2007, and otherwise addressChanged records whether the adid differs
	 * from the previous load.
	 */
	private void checkAddressRequirements() {
		if (addressListRequired) {
			actionListener.onAction(2000);
		} else {
			if (addressCheckType == 1) {
				if (!dialogShowing && pendingDialogType != 2000) {
					pendingDialogType = 2001;
					actionListener.onAction(pendingDialogType);
				}
			} else {
				// 需要完善地址
				if (currentOrder.getOrder().getAddress().getAddrJson().getList().get(0).getNeed_upgrade().equals("1")) {
					actionListener.onAction(2007);
				} else {
					addressChanged = isAddressChanged();
				}
			}
		}

	}

	/** 创建订单计算中的行 */
	private void createPriceRow(ViewGroup parent, String name,
								String symbol, String price, boolean inFirstLine, boolean highlight, boolean highlightPress) {
		// Builds one row: the label on the left and, on the right, the symbol, a space and "¥"
		// with the cent price divided by 100 in "#0.00" format. E.g. symbol "-" and price "500"
		// give "- ¥5.00". inFirstLine inserts the row at the top instead of appending it.
		String actualName = name == null ? "" : name;
		String actualSymbol = symbol == null ? "" : symbol;
		String actualPrice = price == null ? "" : price;

		DecimalFormat format = new DecimalFormat("#0.00");
		RelativeLayout priceRow = new RelativeLayout(getBaseContext());
		priceRow.setBackgroundResource(R.drawable.fill_order_list_item_bg);
		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		priceRow.setLayoutParams(rowParams);
		priceRow.setPadding(0, smallPadding, 0, smallPadding);
		priceRow.addView(createPriceText(leftLabelParams, actualName, Gravity.LEFT, R.color.fill_order_delivery_message_color, highlight, highlightPress));
		final String numberSymbol = "¥";
		if (isDiscountHighlight()) {
			priceRow.addView(createPriceText(rightValueParams, actualSymbol + " " + numberSymbol + format.format(Double.valueOf(actualPrice) / 100), Gravity.RIGHT, R.color.fill_order_delivery_message_color, false, false));
		} else {
			priceRow.addView(createPriceText(rightValueParams, actualSymbol + " " + numberSymbol + format.format(Double.valueOf(actualPrice) / 100), Gravity.RIGHT, R.color.receipt_select_radio_highlight, false, false));
		}
		if (inFirstLine) {
			parent.addView(priceRow, 0);
		} else {
			parent.addView(priceRow);
		}
	}

	/** 创建数目、金额文本对象 */
	private View createPriceText(RelativeLayout.LayoutParams layoutParams, String text, int gravity, int colorId, final boolean highlight, final boolean highlightPress) {
		// A row flagged highlightPress uses leftTextParams. Other texts are measured first;
		// WRAP_CONTENT is -2, so any measured width is larger and the shared params object takes
		// the pixel width of the latest text.
		final String trimmedText = text.trim();
		TextView textView = new TextView(getBaseContext());
		if (highlightPress) {
			textView.setText(trimmedText);
			textView.setLayoutParams(leftTextParams);
		} else {
			final float width = textView.getPaint().measureText(trimmedText);
			if (width > layoutParams.width) {
				layoutParams.width = (int) width;
			}
			textView.setText(trimmedText);
			if (highlight) {
				textView.setLayoutParams(leftTextParams);
			} else {
				textView.setLayoutParams(layoutParams);
			}
		}
		textView.setGravity(gravity);
		textView.setTextColor(getResources().getColor(colorId));
		final float textSize = 14;
		textView.setTextSize(textSize);
		// A question icon and tap handler are added for the tax row, or for the shipping row when
		// the fee parsed as an integer is not 0; the tap opens the tax rules or the freight
		// details.
		if ((highlight || (highlightPress && Integer.valueOf(currentOrder.getOrder().getOrderPrice().getShippingFee()) != 0))) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.pd_ask_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, null, drawable, null);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (highlight) {
						showTaxRuleDialog();
					} else if (highlightPress) {
						showShippingDialog();
					}
				}

			});
		}
		return textView;
	}

	// 弹出运费详情
	private void showShippingDialog() {
		// Lists the vendors charging freight through FreightDetailAdapter; the tips text opens a
		// help page in the web view.
		final Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
		dialog.setCancelable(true);
		final View inflate = InflaterUtil.inflateView(R.layout.product_detail_address_dialog, null);
		ListView listview = (ListView) inflate.findViewById(R.id.listView_1);
		final TextView tv_ok = (TextView) inflate.findViewById(R.id.l_layout_1).findViewById(R.id.txt_2);
		TextView tv_title = (TextView) inflate.findViewById(R.id.txt_1);
		TextView tips = (TextView) inflate.findViewById(R.id.ws_tips);
		tips.setVisibility(View.VISIBLE);
		tips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeplerApiManager.getWebViewService().openWebViewPageByType4("https://help.example/help/app/peisonshoufei.html");
			}
		});
		tv_title.setText("运费详情");
		tv_title.setTextColor(getResources().getColor(R.color.del_search_history_textcolor));
		tv_ok.setText(R.string.ok);
		dialog.setContentView(inflate);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout((int) (DisplayUtils.getScreenWidth() * 0.87), -2);
		dialog.setCanceledOnTouchOutside(true);
		listview.setAdapter(new FreightDetailAdapter());
		listview.setFooterDividersEnabled(false);

		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Looks up the shop name by vendor id in venderInfo from update type 7; returns an empty
	 * string when the info has not arrived, the id is empty or nothing matches.
	 */
	private String getVenderName(String venderId) {
		List<VenderInfoWrapper.VenderItem> venInfos = venderInfo == null ? null : venderInfo.getVenInfos();
		if (venInfos == null || venInfos.size() == 0 || TextUtils.isEmpty(venderId))
			return "";
		for (VenderInfoWrapper.VenderItem item : venInfos) {
			if (item.getVid().equals(venderId)) {
				return item.getShopname();
			}
		}
		return "";
	}

	/**
	 * Adds the "freight" integer of each JSON string stored under the given keys, e.g.
	 * {"freight":600} and {"freight":400} give 1000. Missing or empty entries are skipped, and an
	 * entry that fails to parse is logged and skipped.
	 */
	private int sumFreight(LinkedTreeMap<String, String> freightvo, String[] array) {
		int result = 0;
		int length = array.length;
		for (int i = 0; i < length; i++) {
			try {
				String freight = freightvo.get(array[i] + "");
				if (!TextUtils.isEmpty(freight)) {
					JSONObject freightInfo = new JSONObject(freight);
					int value = freightInfo.getInt("freight");
					result += value;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Same list dialog as the bean rules, filled from the tax rule array; an empty array shows
	 * nothing.
	 */
	private void showTaxRuleDialog() {
		String[] dialogData = getResources().getStringArray(R.array.global_tax_tips_rule_array);
		if (dialogData.length <= 0)
			return;
		final Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
		dialog.setCancelable(true);
		final View inflate = InflaterUtil.inflateView(R.layout.product_detail_address_dialog, null);
		ListView listview = (ListView) inflate.findViewById(R.id.listView_1);
		listview.setDividerHeight(0);
		final TextView tv_ok = (TextView) inflate.findViewById(R.id.l_layout_1).findViewById(R.id.txt_2);
		TextView tv_title = (TextView) inflate.findViewById(R.id.txt_1);
		tv_title.setText("跨境电商综合税说明");
		tv_title.setTextColor(getResources().getColor(R.color.del_search_history_textcolor));
		tv_ok.setText(R.string.ok);
		dialog.setContentView(inflate);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout((int) (DisplayUtils.getScreenWidth() * 0.87), -2);
		dialog.setCanceledOnTouchOutside(true);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(NewFillOrderActivity.this, R.layout.product_detail_rule_dialog_item, dialogData);
		listview.setAdapter(adapter);


		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/** 刷新支付及送货 */
	private void refreshPayShip() {
		// Rebuilds shipIds and pickIds the same way submitOnlinePay does. It runs from a task
		// posted after the rebind, so shipSelections belongs to the order just reloaded.
		String shipTemp = "";
		String pickTemp = "";

		if (deliveryMode.equals("1")) {
			Iterator<String> iterator = shipSelections.keySet().iterator();
			while (iterator.hasNext()) {

				String venderId = iterator.next();
				HashMap<String, String> items = shipSelections.get(venderId);
				if (items != null) {
					if (items.get("ship") != null) {
						shipTemp += "$" + items.get("ship");
					} else if (items.get("pick") != null) {
						pickTemp = items.get("pick");
					}
				}
			}
			if (shipTemp.length() > 0) {
				shipIds = shipTemp.substring(1);
			} else {
				shipIds = "";
			}
			pickIds = pickTemp;
		}

		// paytype, paychannel and reg are fixed; seq ties the request to the current order and
		// action comes from actionCode.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("paytype", "1");
		params.put("paychannel", "0");
		params.put("reg", "1");
		params.put("seq", currentOrder.getSeq());
		params.put("action", actionCode);
		params.put("ship", shipIds);
		params.put("pick", pickIds);
		StringBuffer shipAppendBuffer = buildShipAppend();
		orderSubmitter.sendPayShipSimple(isGlobal, params, shipAppendBuffer.toString(), new HttpGroup.EndCallback() {
			@Override
			public void onEnd(HttpGroup.HttpResponse response) {
				SetPayShip result = (SetPayShip) response.getData();
				// Nothing is shown unless errId is "0". Totals come from orderprice when present
				// and from the order itself otherwise.
				if (result.errId.equals("0")) {
					BigDecimal sub = null;
					BigDecimal shippingfee = null;
					if (result.order.orderprice != null) {
						sub = new BigDecimal(result.order.orderprice.totalPrice);
						shippingfee = new BigDecimal(result.order.orderprice.shippingFee);
					} else {
						sub = new BigDecimal(result.order.totalPrice);
						shippingfee = new BigDecimal(result.order.shippingFee);
					}
					String express = "";
					// Amounts are cents; dividing by 100 always terminates, so BigDecimal.divide
					// without a scale cannot throw here: 12345 gives 123.45 and 500 gives 5. A
					// zero fee shows the free-shipping text.
					if (shippingfee.doubleValue() > 0) {
						express = "￥" + shippingfee.divide(new BigDecimal(100));
					} else {
						express = "免运费";
					}
					final String content = "\n货到付款订单总价：￥" + sub.divide(new BigDecimal(100)) + "\n含货到付款运费：" + express;
					showCodConfirm(content);
				}
			}
		});

	}

	/**
	 * Only id 1002 is built here, as the pay password dialog marked as showing; any other id goes
	 * to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 1002: {
				dialog = new PayPasswordDialog(this, "", newPasswordCallback()).createDialog();
				markDialogShowing(dialog);
				break;
			}
			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	/**
	 * Managed dialogs need no preparation before each showing.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if (dialog != null) {
			switch (id) {
				default:
					break;
			}
		}
	}

	/**
	 * Sets dialogShowing and replaces the dialog's dismiss listener with one that clears the flag;
	 * a null dialog changes nothing.
	 */
	private void markDialogShowing(final Dialog dialog) {
		if (dialog != null) {
			dialogShowing = true;
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					dialogShowing = false;
				}

			});
		}
	}

	/**
	 * The dialog calls back into this object once the password is confirmed.
	 */
	private PasswordDialogCallback newPasswordCallback() {
		return new PasswordDialogCallback();
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Request code 3; the selector's result code decides whether onActivityResult reloads.
	 */
	private void openPaymentSelector() {
		Intent intent = new Intent(this, SelectPaymentAndDeliveryActivity.class);
		intent.putExtra("order", currentOrder);
		intent.putExtra("shipAppendStr", buildShipAppend().toString());
		intent.putExtra("isGlobal", isGlobal);
		intent.putExtra("delivery", currentOrder.getOrder().getPayment());

		startActivityForResultNoException(intent, 3);
	}

	private StringBuffer buildShipAppend() {
		StringBuffer buffer = new StringBuffer();
		for (String key : shipSelections.keySet()) {
			HashMap<String, String> items = shipSelections.get(key);
		}
		return buffer;
	}

	/** 返回确认对话框 */
	private void confirmBack() {
		// Posted, so it can be called from the key handler or the title bar. The left button only
		// closes; the right button tracks and finishes the activity; any Throwable is logged.
		post(new Runnable() {
			@Override
			public void run() {
				String message = getString(R.string.fill_order_back_prompt);
				try {
					final JDDialog dialog = DialogFactory
							.getInstance()
							.createTwoButtonDialog(NewFillOrderActivity.this, message,
									getString(R.string.fill_order_dialog_cancel), getString(R.string.fill_order_dialog_ok));
					if (!dialogShowing) {
						dialogShowing = true;
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface d) {
								dialogShowing = false;
							}
						});

						dialog.setRightButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								trackBack();
								finish();
								dialog.dismiss();
							}
						});

						dialog.setLeftButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
		});
	}

	/** 货到付款确认对话框 */
	private void showCodConfirm(final String content) {
		// Shown only while no other guarded dialog is open. OK sends the order with payment type
		// "1", the current token and sendpay, and the ship and pick ids set by refreshPayShip.
		post(new Runnable() {
			@Override
			public void run() {
				String title = getString(R.string.fill_order_confirm_cod_title);
				try {
					final JDDialog dialog = DialogFactory
							.getInstance()
							.createTitledDialog(NewFillOrderActivity.this, title, content,
									getString(R.string.cancel), getString(R.string.ok));
					if (!dialogShowing) {
						dialogShowing = true;
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface d) {
								dialogShowing = false;
							}
						});

						dialog.setRightButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								orderSubmitter.sendOrderRequest(isGlobal, "1", orderToken, sendPayParam,
										currentOrder, deliveryMode, pickIds, shipIds, new OrderPayCallback("1"));
								dialog.dismiss();
							}
						});

						dialog.setLeftButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
		});
	}

	private void showJdBeanError() {
		// The single button tracks and finishes the activity. markDialogShowing replaces the
		// dismiss listener set just above with one that also clears the flag.
		post(new Runnable() {
			@Override
			public void run() {
				String message = getString(R.string.fill_order_jd_bean_error);
				try {
					final JDDialog dialog = DialogFactory
							.getInstance()
							.createAlertDialog(NewFillOrderActivity.this, message, getString(R.string.remove_to_cart_button_str_2));

					if (!dialogShowing) {
						dialogShowing = true;
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface d) {
								dialogShowing = false;
							}

						});

						dialog.setLeftButtonListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								trackBack();
								finish();
								dialog.dismiss();
							}

						});
						dialog.show();
						markDialogShowing(dialog);
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
		});

	}

	/**
	 * True only when a previous adid is known and differs from the first address in the current
	 * order; on the first load addressId is -1, so it is false.
	 */
	private boolean isAddressChanged() {
		if (addressId != -1
				&& addressId != Integer.valueOf(
				currentOrder.getOrder().getAddress().getAddrJson().getList().get(0).getAdid())) {
			return true;
		}

		return false;
	}

	private void showAddressJudge(final ArrayList<RecvAddress.AddressItem> addresses) {
		// A null list shows nothing. tip is null, so both branches use the default resource
		// messages. With addresses, the chosen one is submitted through changeAddress; with none,
		// the right button opens the new-address editor.
		if (addresses == null) return;
		final String cancel = getResources().getString(R.string.cancel);
		String tip = null;
		if (addresses.size() > 0) {
			String rightbtn = getResources().getString(R.string.exchange);
			String str = TextUtils.isEmpty(tip)
					? getResources().getString(R.string.fill_order_address_judgeAddress_msg)
					: tip.replace("\\n", "\n");

			final AddressAdapter addressadapter = new AddressAdapter(getApplicationContext(), addresses);
			final JDCheckDialog checkDialog = DialogFactory.getInstance().createAdapterCheckDialog(this, str, addressadapter, cancel, rightbtn);
			checkDialog.setRightButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A failure reading the selection is logged, and the dialog closes either way.
					try {
						RecvAddress.AddressItem address = (RecvAddress.AddressItem) (addressadapter.getSelected());
						submitAddressId(address.getAdid());
					} catch (Exception e) {
						e.printStackTrace();
					}
					checkDialog.dismiss();
				}
			});

			checkDialog.setLeftButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkDialog.dismiss();
				}
			});
			checkDialog.show();
			markDialogShowing(checkDialog);
		} else {
			String rightbtn = getResources().getString(R.string.fill_order_address_judgeAddress_new);
			String str = TextUtils.isEmpty(tip)
					? getResources().getString(R.string.fill_order_address_judgeAddress_msg2)
					: tip.replace("\\n", "\n");
			final JDDialog dialog = DialogFactory.getInstance().createTwoButtonDialog(this, str, cancel, rightbtn);

			dialog.setRightButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openNewAddress();// 新增地址
					dialog.dismiss();
				}
			});

			dialog.setLeftButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
			markDialogShowing(dialog);
		}
	}

	/**
	 * Adds the main-sku quantity of every non-null product, e.g. quantities "2" and "1" give 3;
	 * suit quantities were already multiplied by loadProducts.
	 */
	private int countProducts(ArrayList<VenderCartItem.Product> products) {
		int total = 0;
		if (products != null) {
			for (VenderCartItem.Product p : products) {
				if (p == null)
					continue;
				total += Integer.valueOf(p.getMainSku().getNum());
			}
		}
		return total;
	}

	private void showAddressChangeLayout() {
		// revealAddressChangeLayout shows the bar with its out animation, and the posted
		// hideAddressChangeLayout hides it 3000 ms later. Both do nothing while the text is empty.
		revealAddressChangeLayout();
		post(new Runnable() {
			@Override
			public void run() {
				hideAddressChangeLayout();
			}
		}, 3000);
	}

	/**
	 * Skips when the text is empty or the bar is already visible.
	 */
	private void revealAddressChangeLayout() {
		if (TextUtils.isEmpty(addressChangeText.getText()) || addressChangeLayout.getVisibility() == View.VISIBLE) return;
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.address_change_layout_translate_out);
		addressChangeLayout.setVisibility(View.VISIBLE);
		addressChangeLayout.startAnimation(animation);

	}

	/**
	 * Skips when the text is empty or the bar is already hidden.
	 */
	private void hideAddressChangeLayout() {
		if (TextUtils.isEmpty(addressChangeText.getText()) || addressChangeLayout.getVisibility() == View.GONE) return;
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.address_change_layout_translate_in);
		addressChangeLayout.setAnimation(animation);
		addressChangeLayout.setVisibility(View.GONE);
	}

	/**
	 * Opens the editor in page type 2 with request code 1000, passing the first address when one
	 * exists; isGoComplete adds the isSelected extra.
	 */
	private void openEditAddress(boolean isGoComplete) {
		NewCurrentOrder.Address address = currentOrder.getOrder().getAddress();
		RecvAddress.AddressItem addressItem = null;
		if (hasAddress()) {
			addressItem = address.getAddrJson().getList().get(0);
		}
		Intent intent = new Intent(this, EditOrderAddressActivityNew.class);
		intent.putExtra("PageType", 2);
		if (addressItem != null) {
			intent.putExtra("UserAddress", addressItem);
		}
		if (isGoComplete) {
			intent.putExtra("isSelected", true);
		}
		startActivityForResultNoException(intent, 1000);
	}

	/** 支付和配送信息布局 */
	private class PaymentShipmentPanel {
		/**
		 * The has* flags are set while binding and cleared by resetFlags right after, within each
		 * refresh.
		 */
		boolean hasJd311Time = false;
		boolean hasBigItemTime = false;
		boolean hasSelfPick = false;
		boolean hasInstallTime = false;
		boolean hasOtherShipment = false;
		boolean hasShipTimeName = false;
		/**
		 * Tapping the panel tracks the event and opens the payment and delivery selector.
		 */
		final View.OnClickListener shipClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KpMtaService.trackCustomEvent(getThisActivity(), "MKCheckOut_ShippingMethod", null);
				openPaymentSelector();
			}
		};
		View rootView;
		private TextView paymentTypeText;
		private TextView shipmentTypeText;
		private TextView shipTimeText;
		private TextView shipTimeBig;
		private TextView shipTimeBigContent;
		private TextView shipTimeTitle;
		private TextView shipTimeName;
		private TextView shipTimeBigName;
		private TextView otherShipmentContent;
		private TextView otherShipmentNotice;
		private RelativeLayout paymentTypeLayout;
		private ImageView paymentArrow;
		private TextView installTimeBig;
		private TextView installTimeBigContent;
		private RelativeLayout paymentInfoLayout;
		private RelativeLayout shipmentInfoLayout;
		private LinearLayout shipTimeNameLayout;

		/**
		 * Finds the panel's child views once, under the given root.
		 */
		public PaymentShipmentPanel(View view) {
			rootView = view;
			paymentTypeText = (TextView) view.findViewById(R.id.textview_payment_type_content);
			shipmentTypeText = (TextView) view.findViewById(R.id.textview_shipment_type_content);
			shipTimeText = (TextView) view.findViewById(R.id.textview_shipment_shiptime_content);
			shipTimeBig = (TextView) view.findViewById(R.id.textview_shipment_shiptime_big);
			shipTimeBigContent = (TextView) view.findViewById(R.id.textview_shipment_shiptime_big_content);
			shipTimeTitle = (TextView) view.findViewById(R.id.textview_shipment_shiptime_title);
			shipTimeName = (TextView) view.findViewById(R.id.textview_shipment_shiptime_name);
			shipTimeBigName = (TextView) view.findViewById(R.id.textview_shipment_shiptime_big_name);
			otherShipmentContent = (TextView) view.findViewById(R.id.tv_other_shipment_content);
			otherShipmentNotice = (TextView) view.findViewById(R.id.tv_other_shipment_notice);
			paymentTypeLayout = (RelativeLayout) view.findViewById(R.id.textview_payment_type_content_layout);
			paymentArrow = (ImageView) view.findViewById(R.id.payment_type_detail2);
			installTimeBig = (TextView) view.findViewById(R.id.textview_shipment_installTime_big);
			installTimeBigContent = (TextView) view.findViewById(R.id.textview_shipment_installTime_big_content);
			paymentInfoLayout = (RelativeLayout) view.findViewById(R.id.layout_payment_info_layout);
			shipmentInfoLayout = (RelativeLayout) view.findViewById(R.id.layout_shipment_info);
			shipTimeNameLayout = (LinearLayout) view.findViewById(R.id.textview_shipment_shiptime_name_layout);
		}

		/**
		 * Shows the panel and rebinds it from currentOrder; this also rebuilds shipTypes and
		 * shipSelections, which both submit paths read.
		 */
		public void refresh() {
			rootView.setVisibility(View.VISIBLE);
			bindPaymentShipment();
			resetFlags();
		}

		private void bindPaymentShipment() {
			// Resets every shipment line before binding, so lines from an earlier order do not
			// remain.
			List<Long> selectedSkuIds = null;
			rootView.setClickable(true);
			rootView.setEnabled(true);
			paymentArrow.setVisibility(View.VISIBLE);
			rootView.setOnClickListener(shipClickListener);
			shipmentInfoLayout.setVisibility(View.VISIBLE);
			paymentTypeText.setText(getPaymentText());
			shipmentTypeText.setVisibility(View.GONE);
			shipTimeBig.setVisibility(View.GONE);
			shipTimeBigContent.setVisibility(View.GONE);
			installTimeBig.setVisibility(View.GONE);
			installTimeBigContent.setVisibility(View.GONE);
			shipTimeText.setVisibility(View.GONE);
			shipTimeName.setVisibility(View.GONE);
			shipTimeBigName.setVisibility(View.GONE);
			shipTimeTitle.setVisibility(View.GONE);
			hasJd311Time = false;
			hasBigItemTime = false;
			hasSelfPick = false;
			hasInstallTime = false;
			hasOtherShipment = false;
			otherShipmentContent.setVisibility(View.GONE);
			otherShipmentNotice.setVisibility(View.GONE);
			// Both collections are rebuilt on each refresh, so only this order's choices are
			// submitted.
			shipSelections = new LinkedHashMap<String, HashMap<String, String>>();
			shipTypes = new HashSet<String>();
			for (VenderCartItem item : currentOrder.getOrder().getVenderCart()) {
				// Each vendor is bound once per payment option with id "4", so two vendors and one
				// such option give two bindShipment calls.
				for (PayAndDeliveryInfo info : currentOrder.getOrder().getPayment()) {
					if (info.getId().equals("4")) {
						bindShipment(info, item);
					}
				}
			}
			// With no recognised shipment the label falls back to vendor delivery, the panel stops
			// taking taps, its arrow hides and a fixed title is shown.
			if (shipTypes.size() == 0) {
				shipTypes.add("商家配送");
			}
			StringBuffer buffer = new StringBuffer();
			Iterator<String> iterator = shipTypes.iterator();
			while (iterator.hasNext()) {
				buffer.append("+" + iterator.next());
			}
			shipmentTypeText.setText(buffer.substring(1));
			shipmentTypeText.setVisibility(View.VISIBLE);
			if (buffer.substring(1).equals("商家配送")) {
				rootView.setEnabled(false);
				paymentArrow.setVisibility(View.INVISIBLE);
				setShipTimeTitle("由商家选择合作快递为您配送");
			}
			Iterator<PayAndDeliveryInfo> payIterator = currentOrder.getOrder().getPayment().iterator();
			List<Long> codSkuIds = null;
			while (payIterator.hasNext()) {
				PayAndDeliveryInfo info = payIterator.next();
				// The selected payment option decides the 311 time line and supplies
				// selectedSkuIds; option "1" supplies codSkuIds, which are kept even when that
				// option is not selected.
				if (info.getSelected().equals("1")) {
					PayAndDeliveryInfo.Jd311shipment jd311shipment = info.getJd311shipment();
					if (jd311shipment != null && jd311shipment.getIsSupport().equals("1")
							&& jd311shipment.getSelected().equals("1")) {
						shipTimeText.setVisibility(View.VISIBLE);
						shipTimeNameLayout.setVisibility(View.VISIBLE);
						hasJd311Time = true;
						if (useSpecifiedDate) {
							setShipTimeTitle("中小件送货时间：" + jd311shipment.getSelectDate() + " "
									+ jd311shipment.getSelectTime());
						} else {
							setShipTimeTitle("商城快递送货时间");
							if (!TextUtils.isEmpty(jd311shipment.getSelectDate())
									&& !TextUtils.isEmpty(jd311shipment.getSelectTime())) {
								shipTimeText.setText(jd311shipment.getSelectDate() + " " + jd311shipment.getSelectTime());
							} else {
								shipTimeText.setVisibility(View.GONE);
							}
						}
					}
					selectedSkuIds = info.getSupSkuids();
				}
				codSkuIds = info.getId().equals("1") ? info.getSupSkuids() : codSkuIds;
			}
			// 支持货到付款的商品与已选支付方式的商品一致时才显示货到付款按钮
			if (codSkuIds != null && selectedSkuIds != null) {
				// Compares only the list sizes, e.g. 3 and 3 show the cash-on-delivery button;
				// when either list is null the button keeps its previous visibility.
				if (codSkuIds.size() == selectedSkuIds.size()) {
					confirmCodButton.setVisibility(View.VISIBLE);
				} else {
					confirmCodButton.setVisibility(View.GONE);
				}
			}
			// Visibility was reset to GONE above, so the block stays visible only if
			// setShipTimeTitle received text during this bind.
			if (shipTimeTitle.getText().length() == 0 || shipTimeTitle.getVisibility() == View.GONE) {
				shipmentInfoLayout.setVisibility(View.GONE);
			}
		}

		/**
		 * Walks one vendor's shipment options: type "0" when the vendor's shipment flag is "1",
		 * types "1" and "2" when it is "0", and type "3" for pickup. It records the selected type
		 * and id, then stores the pay parameters under that type in shipSelections.
		 */
		private void bindShipment(PayAndDeliveryInfo info, VenderCartItem item) {
			String shipType = "-1";
			String shipId = "0";
			for (int i = 0; i < info.getShipment().size(); i++) {
				PayAndDeliveryInfo.Shipment shipment = info.getShipment().get(i);
				if (shipment.getType().equals("0") && item.getJdShipment().equals("1")) {
					if (shipment.getSelected().equals("1")) {
						shipTypes.add("商城快递");
						shipType = shipment.getType();
						shipId = shipment.getId();
					}
					if (info.getJd311shipment() != null && info.getJd311shipment().getIsSupport().equals("1")
							&& info.getJd311shipment().getSelected().equals("1")) {
						info.setJs_selectedShip(SHIP_TYPE_JD311);
						sendPayParam = info.getJd311shipment().getSelectSendpay();
					}
					if (info.getJd411shipment() != null && info.getJd411shipment().getIsSupport().equals("1")
							&& info.getJd411shipment().getSelected().equals("1")) {
						info.setJs_selectedShip(SHIP_TYPE_JD411);
						sendPayParam = info.getJd411shipment().getSendpay();
						String fee = info.getJd411shipment().getFee();
						// The fee is in cents, e.g. "1500" is shown as 15.
						if (fee != null) {
							String feeText = "下单后或成功支付后2小时送达，运费￥"
									+ new BigDecimal(fee).divide(new BigDecimal(100));
							shipTimeText.setVisibility(View.VISIBLE);
							shipTimeText.setText(TradeUtils.emptyIfNull(feeText));
							setShipTimeTitle(getString(R.string.fill_order_jd_shipment411_text));
							shipTimeNameLayout.setVisibility(View.VISIBLE);
						}
					}
					PayAndDeliveryInfo.Shipment.LaCalendar laCalendar = shipment.getLaCalendar();
					if (laCalendar != null && laCalendar.getDelvDates() != null) {
						String dateText = "";
						// Shows the first ten characters of the default date, the yyyy-MM-dd part,
						// and remembers the offset on the info.
						if (laCalendar.getSupDelive().equals("1") && laCalendar.getDefaultDDate() != null) {
							dateText = "大家电送货时间："
									+ laCalendar.getDefaultDDate().substring(0, 10);
							info.setJs_defaultDOffset(laCalendar.getDefaultDOffset());
							useSpecifiedDate = true;
						}
						if (laCalendar.getInstlDateMap() != null) {
							Integer[] installDates = laCalendar.getInstlDateMap()
									.get(laCalendar.getDefaultDOffset());
							// The install line is added only when installation is supported, an
							// install date exists for the default offset and a default date is
							// set; the install date is shifted from the default date by the
							// offsets.
							if (laCalendar.getSupInstall().equals("1") && installDates != null
									&& laCalendar.getDefaultDDate() != null) {
								dateText = dateText + "\n安装时间："
										+ TradeUtils.shiftDate(laCalendar.getDefaultDDate(),
										laCalendar.getDefaultDOffset(), laCalendar.getiOffset(), "yyyy-MM-dd");
								info.setJs_iOffset(laCalendar.getiOffset());
								useSpecifiedDate = true;
							}
						}
						shipTimeText.setVisibility(View.VISIBLE);
						shipTimeText.setText(dateText);
						shipTimeNameLayout.setVisibility(View.VISIBLE);
						info.setJs_selectedShip(SHIP_TYPE_CALENDAR);
					}
				} else if (shipment.getType().equals("1") && shipment.getSelected().equals("1")
						&& item.getJdShipment().equals("0")) {
					shipType = shipment.getType();
					shipId = shipment.getId();
					shipTypes.add("商家配送");
				} else if (shipment.getType().equals("2") && shipment.getSelected().equals("1")
						&& item.getJdShipment().equals("0")) {
					shipType = shipment.getType();
					shipId = shipment.getId();
					shipTypes.add("商家配送");
				} else if (shipment.getType().equals("3") && item.getJdShipment().equals("1")
						&& shipment.getSelected().equals("1")) {
					shipTypes.add("上门自提");
					shipType = shipment.getType();
					PayAndDeliveryInfo.Shipment.SelfPickItem selectedPick = null;
					PayAndDeliveryInfo.Shipment.SelfPickItem availablePick = null;
					for (int j = 0; j < shipment.getPickList().size(); j++) {
						PayAndDeliveryInfo.Shipment.SelfPickItem pick = shipment.getPickList()
								.get(j);
						if (pick.getSelected().equals("1")) {
							selectedPick = pick;
						}
						if (availablePick == null && pick.getAvailable().equals("1")) {
							availablePick = pick;
						}
					}
					// Without a selected pick the first one is used. If that pick's available flag
					// is not "0" it is the one submitted; otherwise the first available pick found
					// above is used.
					if (selectedPick == null) {
						selectedPick = shipment.getPickList().get(0);
					}
					if (!selectedPick.getAvailable().equals("0")) {
						availablePick = selectedPick;
					}
					info.setJs_PickId(availablePick.getPickId());
					info.setJs_date(shipment.getDate());
					shipTimeText.setVisibility(View.VISIBLE);
					shipTimeText.setText(shipment.getDate().substring(0, 10));
					setShipTimeTitle(TradeUtils.emptyIfNull(availablePick.getPickName()));
					hasSelfPick = true;
					shipTimeNameLayout.setVisibility(View.VISIBLE);
					info.setJs_selectedShip(SHIP_TYPE_PICKUP);
				}
			}
			// The marker lives on the info object, which every vendor shares, so a marker set
			// while binding one vendor also applies to vendors bound after it.
			int selectedShip = info.getJs_selectedShip();
			if (selectedShip != SHIP_TYPE_JD311 && selectedShip != SHIP_TYPE_JD411
					&& selectedShip != SHIP_TYPE_CALENDAR) {
				if (selectedShip == SHIP_TYPE_PICKUP) {
					shipId = info.getId();
				}
			} else {
				shipId = info.getId();
			}
			shipSelections.put(shipType,
					OrderSubmit.buildPayParams(info, shipId, "0", currentOrder.getSeq()));
		}

		/**
		 * Joins the labels of the selected options "1" and "4" with " + "; other ids add nothing.
		 */
		private String getPaymentText() {
			String text = "";
			for (PayAndDeliveryInfo info : currentOrder.getOrder().getPayment()) {
				if (info.getSelected().equals("1")) {
					if (info.getId().equals("1")) {
						text = joinText(text, "货到付款");
					}
					if (info.getId().equals("4")) {
						text = joinText(text, "在线支付");
					}
				}
			}
			return text;
		}

		private void resetFlags() {
			hasJd311Time = false;
			hasBigItemTime = false;
			hasSelfPick = false;
			hasInstallTime = false;
			hasOtherShipment = false;
			hasShipTimeName = false;
		}

		/**
		 * E.g. ("", "A") gives "A", ("A", "B") gives "A + B" and ("A", "") gives "A".
		 */
		private String joinText(String text, String append) {
			if (TextUtils.isEmpty(text)) {
				if (TextUtils.isEmpty(append)) {
					append = "";
				}
			} else {
				append = new StringBuilder().append(text).append(TextUtils.isEmpty(append) ? "" : " + " + append).toString();
			}
			return append;
		}

		/**
		 * An empty title hides the title view instead of showing empty text.
		 */
		private void setShipTimeTitle(String title) {
			if (!TextUtils.isEmpty(title)) {
				shipTimeTitle.setVisibility(View.VISIBLE);
				shipTimeTitle.setText(title);
			} else {
				shipTimeTitle.setVisibility(View.GONE);
			}
		}
	}

	public class PasswordDialogCallback {
		/**
		 * Stores the token, so checkPayPassword lets the re-clicked button continue. pendingButton
		 * was set by checkPayPassword before the dialog opened.
		 */
		public void onPasswordConfirmed(String token, DialogCallback refresh) {
			refreshListener = refresh;
			orderToken = token;
			pendingButton.performClick();
		}

		public void onConfirm() {

		}

		public void onCancel() {

		}
	}

	/**
	 * Holds the image view of a recycled cell.
	 */
	public static class ProductImageHolder {
		ImageView image;
	}

	/**
	 * Holds the views of one freight detail row.
	 */
	public static class FreightViewHolder {
		// 店名
		TextView shopName;
		TextView baseTips;
		// 首件
		TextView baseFreight;
		TextView xuTips;
		// 续件
		TextView xuFreight;
		TextView xuTipsDetails;
		HorizontalListView skuList;
	}

	/** 商品图片列表的适配器 */
	private class ProductImageAdapter extends BaseAdapter {
		/**
		 * Each cell is 70 by 70 dp.
		 */
		private FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(
				DisplayUtils.dipToPx(70), DisplayUtils.dipToPx(70));
		List<VenderCartItem.Product> container = new ArrayList<VenderCartItem.Product>();

		/**
		 * Flattens the vendor's plain products and the products of all three suit kinds; selected
		 * gift skus are not included.
		 */
		public ProductImageAdapter(VenderCartItem item) {
			container.addAll(item.getProducts());
			for (VenderCartItem.SuitItem s : item.getSuits()) {
				container.addAll(s.getProducts());
			}
			for (VenderCartItem.SuitItem s : item.getMzsuits()) {
				container.addAll(s.getProducts());
			}
			for (VenderCartItem.SuitItem s : item.getMfsuits()) {
				container.addAll(s.getProducts());
			}
		}

		@Override
		public int getCount() {
			return container == null ? 0 : container.size();
		}

		@Override
		public Object getItem(int arg0) {
			return container.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ProductImageHolder holder = null;
			if (convertView == null) {
				holder = new ProductImageHolder();
				convertView = new ImageView(getApplicationContext());
				holder.image = (ImageView) convertView;
				holder.image.setLayoutParams(gridParams);
				convertView.setTag(holder);
			} else {
				holder = (ProductImageHolder) convertView.getTag();
			}
			ImageLoaderWrapper.getInstance().display(holder.image, "http://img.example/n2/" + container.get(position).getMainSku().getImage());
			return convertView;
		}
	}

	/** 运费明细的适配器 */
	private class FreightDetailAdapter extends BaseAdapter {
		List<VenderCartItem> items = new ArrayList<VenderCartItem>();
		DecimalFormat format = new DecimalFormat("##0.00");

		public FreightDetailAdapter() {
			// A vendor is listed when its own freight is above zero, or, for vendor id "603837",
			// when the shared freight keys sum above zero.
			String[] publicFee = new String[]{"11", "26", "27", "28", "29", "30"};
			int publicFreight = sumFreight((LinkedTreeMap<String, String>) currentOrder.getOrder().getOrderPrice().getFreightVO(), publicFee);

			for (final VenderCartItem item : currentOrder.getOrder().getVenderCart()) {
				if (Float.valueOf(item.getFreight()) / 100 > 0) {
					items.add(item);
				} else if (publicFreight > 0 && item.getVenderId().equals("603837")) {
					items.add(item);
				}
			}
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			FreightViewHolder holder;
			if (convertView == null) {
				holder = new FreightViewHolder();
				convertView = LayoutInflater.from(NewFillOrderActivity.this).inflate(R.layout.fill_order_weight_detail_item, null);
				holder.shopName = (TextView) convertView.findViewById(R.id.fill_order_wd_item_shopname);
				holder.baseFreight = (TextView) convertView.findViewById(R.id.fill_order_wd_item_base_freight);
				holder.baseTips = (TextView) convertView.findViewById(R.id.fill_order_wd_item_base_tips);
				holder.xuFreight = (TextView) convertView.findViewById(R.id.fill_order_wd_item_xu_freight);
				holder.xuTips = (TextView) convertView.findViewById(R.id.fill_order_wd_item_xu_tips);
				holder.xuTipsDetails = (TextView) convertView.findViewById(R.id.fill_order_wd_item_xu_tips_details);
				holder.skuList = (HorizontalListView) convertView.findViewById(R.id.fill_order_wd_item_sku_container);
				convertView.setTag(holder);
			} else {
				holder = (FreightViewHolder) convertView.getTag();
			}

			VenderCartItem item = items.get(position);
			holder.skuList.setDividerWidth(30);
			holder.skuList.setAdapter(new ProductImageAdapter(item));
			// The three sums are read from fixed key groups: one for vendor "0", one for its
			// additional-item line and one shared group shown for vendor "603837".
			LinkedTreeMap<String, String> freightvo = (LinkedTreeMap<String, String>) currentOrder.getOrder().getOrderPrice().getFreightVO();
			int selfFreight = 0;
			int publicFreight = 0;
			int xuFreight = 0;

			if (freightvo != null) {
				String[] selfFee = new String[]{"10", "20", "21", "22", "23", "24", "25", "31", "32"};
				selfFreight = sumFreight(freightvo, selfFee);

				String[] xuFee = new String[]{"12", "33"};
				xuFreight = sumFreight(freightvo, xuFee);

				String[] publicFee = new String[]{"11", "26", "27", "28", "29", "30"};
				publicFreight = sumFreight(freightvo, publicFee);

			}
			if (item.getVenderId().equals("0")) {
				holder.shopName.setText("商城自营");
				if (selfFreight > 0) {
					holder.baseFreight.setText("￥" + format.format(selfFreight));
					holder.baseFreight.setVisibility(View.VISIBLE);
					holder.baseTips.setVisibility(View.VISIBLE);
				} else {
					holder.baseFreight.setVisibility(View.GONE);
					holder.baseTips.setVisibility(View.GONE);
				}
				if (xuFreight > 0) {
					holder.xuFreight.setText("￥" + format.format(xuFreight));
					holder.xuFreight.setVisibility(View.VISIBLE);
					holder.xuTips.setVisibility(View.VISIBLE);
					holder.xuTipsDetails.setVisibility(View.GONE);
				} else {
					holder.xuFreight.setVisibility(View.GONE);
					holder.xuTips.setVisibility(View.GONE);
					holder.xuTipsDetails.setVisibility(View.GONE);
				}
			} else {
				if (item.getVenderId().equals("603837")) {
					holder.shopName.setText(getVenderName(item.getVenderId()));
					holder.baseFreight.setText("￥" + format.format(publicFreight));
					holder.baseFreight.setVisibility(View.VISIBLE);
					holder.baseTips.setVisibility(View.VISIBLE);
					holder.xuFreight.setVisibility(View.GONE);
					holder.xuTips.setVisibility(View.GONE);
					holder.xuTipsDetails.setVisibility(View.GONE);
				} else {
					holder.shopName.setText(getVenderName(item.getVenderId()));
					// Other vendors show their own freight divided by 100 in "##0.00" format, e.g.
					// "800" gives 8.00.
					holder.baseFreight.setText("￥" + format.format(Float.valueOf(item.getFreight()) / 100));
					holder.baseFreight.setVisibility(View.VISIBLE);
					holder.baseTips.setVisibility(View.VISIBLE);
					holder.xuFreight.setVisibility(View.GONE);
					holder.xuTips.setVisibility(View.GONE);
					holder.xuTipsDetails.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
	}

	/** 无货商品列表的适配器 */
	private class NoStockAdapter extends BaseAdapter {
		List<String> names;
		List<String> images;
		private LayoutInflater inflater;

		/**
		 * names and images must be the same length, since getView reads both at the same position.
		 */
		public NoStockAdapter(List<String> names, List<String> images) {
			this.names = names;
			this.images = images;
			inflater = LayoutInflater.from(NewFillOrderActivity.this);
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NoStockHolder holder;
			if (convertView == null) {
				holder = new NoStockHolder();
				convertView = inflater.inflate(R.layout.trade_nostock_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.no_stock_item_name);
				holder.image = (ImageView) convertView.findViewById(R.id.no_stock_item_img);
				convertView.setTag(holder);
			} else {
				holder = (NoStockHolder) convertView.getTag();
			}
			ImageLoaderWrapper.getInstance().display(holder.image, "http://img.example/n2/" + images.get(position));
			holder.name.setText(names.get(position));
			return convertView;
		}
	}

	private static class NoStockHolder {
		TextView name;
		ImageView image;
	}

	/** 异步提交订单的回调 */
	private class OrderPayCallback extends NetworkErrorHandler {
		private String payType;

		/**
		 * "0" is online payment and "1" cash on delivery; the choice decides the page opened on
		 * success and whether codes 1513 to 1517 get their own message.
		 */
		public OrderPayCallback(String payType) {
			this.payType = payType;
		}

		@Override
		public void onEnd(HttpGroup.HttpResponse response) {
			OnlinePay result = (OnlinePay) response.getData();
			// Integer.valueOf throws on a non-numeric error id.
			final int errCode = Integer.valueOf(result.getErrId());
			// On success the activity finishes before the web page opens: the payment page for
			// online orders or the order list for cash on delivery.
			if (errCode == 0) {
				String url;
				if (payType.equals("0")) {
					url = "http://shop.example/order/toPay?orderId=" + result.getDealId() + "&successUrl=http://shop.example/order/redirectOrderDetail?orderId=" + result.getDealId();
				} else {
					url = "http://shop.example/order/order_list";
				}
				NewFillOrderActivity.this.finish();
				KeplerApiManager.getWebViewService().openWebViewPageByType4(url);
			} else if (result.getOutOfStock() != null && result.getOutOfStock().size() > 0) {
				handleOutOfStock(payType, result);
			} else if (errCode == 8724) {
				Toast.makeText(KeplerApiManager.getWebViewService().getApplicatonContext(), "您有一笔未支付订单的商品和当前订单的商品相同，您可以直接去支付原订单，或选择重新下单", Toast.LENGTH_LONG).show();
				orderToken = null;
			} else if (errCode >= 1513 && errCode <= 1517 && payType.equals("1")) {
				Toast.makeText(KeplerApiManager.getWebViewService().getApplicatonContext(), "使用货到付款要求您的账号信息完整，请您先补充手机号等信息。", Toast.LENGTH_LONG).show();
				orderToken = null;
			} else {
				Toast.makeText(KeplerApiManager.getWebViewService().getApplicatonContext(), "" + result.getErrMsg(), Toast.LENGTH_LONG).show();
				orderToken = null;
			}
		}
	}
}
