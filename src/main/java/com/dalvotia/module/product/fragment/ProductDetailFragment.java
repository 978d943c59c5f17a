/*
 * Shows one product's detail page and lets the user act on it. The arguments supply the product
 * and channel ids, and one detail request goes out on the first resume. Another request goes out
 * after the delivery district changes, or when an option, recommendation or picked address points
 * to a different product. The response is either a regular item model or a flash-sale ("qiang")
 * model, and its type picks one of two render paths. Both paths end in bindEvent, which attaches
 * this class as the click listener and installs the buy-count watcher. The mIsFirstExecute gate,
 * the mIsQiangProduct flag and mBuyCount are shared by the request, render, watcher and click
 * code.
 */
package com.dalvotia.module.product.fragment;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.HTML5LinkActivity;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.config.DalvotiaStorage;
import com.dalvotia.commonmodule.helper.ViewHistoryHelper;
import com.dalvotia.commonmodule.helper.WanggouProHelper;
import com.dalvotia.commonmodule.helper.address.AddressHelper;
import com.dalvotia.commonmodule.helper.address.FullDistrictHelper;
import com.dalvotia.commonmodule.model.address.ProvinceModel;
import com.dalvotia.commonmodule.model.address.TownModel;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.commonmodule.model.feedback.ReviewCountModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.CommPicUrlUtil;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.address.fragment.AddressPickFragment;
import com.dalvotia.module.address.fragment.AddressPickFragment_;
import com.dalvotia.module.address.listener.IAddressPickCallBack;
import com.dalvotia.module.favor.bean.FavorBean;
import com.dalvotia.module.favor.service.FavorService;
import com.dalvotia.module.homenew.activity.HomeNewActivity;
import com.dalvotia.module.login.activity.LoginActivity_;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.module.order.activity.OrderConfirmActivity;
import com.dalvotia.module.product.activity.ProductImageActivity_;
import com.dalvotia.module.product.adapter.ItemTabDetailGiftAdapter;
import com.dalvotia.module.product.adapter.ItemTabDetailOptionAdapter;
import com.dalvotia.module.product.adapter.ProductPagerAdapter;
import com.dalvotia.module.product.adapter.RecommGalleryView;
import com.dalvotia.module.product.adapter.RulesAdapter;
import com.dalvotia.module.product.bean.ProductDetailBean;
import com.dalvotia.module.product.model.DiscountModel;
import com.dalvotia.module.product.model.ItemProductModel;
import com.dalvotia.module.product.model.ItemQiangProductModel;
import com.dalvotia.module.product.model.ProductCouponGiftModel;
import com.dalvotia.module.product.model.ProductGiftModel;
import com.dalvotia.module.product.model.ProductModel;
import com.dalvotia.module.product.model.ProductOptionModel;
import com.dalvotia.module.product.service.ProductService;
import com.dalvotia.module.shoppingcart.activity.ShoppingCartActivity;
import com.dalvotia.module.shoppingcart.bean.AddShoppCartBean;
import com.dalvotia.module.shoppingcart.helper.ShoppingCartCommunication;
import com.dalvotia.module.shoppingcart.helper.ShoppingCartHelper;
import com.dalvotia.module.shoppingcart.model.ShoppingCartProductModel;
import com.dalvotia.module.shoppingcart.service.ShoppingCartService;
import com.dalvotia.statistics.StatisticsEngine;
import com.dalvotia.util.ShareUtil;
import com.dalvotia.view.DalvotiaScrollView;
import com.dalvotia.viewlib.listview.HorizontalListView;
import com.dalvotia.viewlib.listview.LinearListView;
import com.dalvotia.viewlib.textview.CountDownTextView;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_product_detail)
public class ProductDetailFragment extends DalvotiaFragment implements
		View.OnClickListener, ShareUtil.DescProvider {

	@ViewById(R.id.root_layout)
	public View mRootView;

	@ViewById(R.id.viewpager_product)
	public ViewPager mProductGallery;

	@ViewById(R.id.text_img_num)
	public TextView mGalleryPageText;

	@ViewById(R.id.bar_product_bottom)
	public View mBottomBar;

	@ViewById(R.id.btn_back_wx)
	public Button mBackWx;

	@ViewById(R.id.global_container)
	public DalvotiaScrollView mDetailContainer;

	@ViewById(R.id.recommend_container)
	public LinearLayout mRecommendBar;

	@ViewById(R.id.item_textview_name)
	public TextView itemTextviewName;
	@ViewById(R.id.item_textview_promo_word)
	public TextView itemTextviewPromoWord;

	@ViewById(R.id.item_countDown)
	public CountDownTextView countDownText;

	@ViewById(R.id.item_linear_price)
	public LinearLayout itemLinearPrice;
	
	@ViewById(R.id.item_linear_rules)
	public LinearLayout itemLinearRules;
	@ViewById(R.id.item_linear_rules_list)
	public LinearListView itemLinearRulesList;

	@ViewById(R.id.item_detail_textview_showprice)
	public TextView itemDetailTextviewShowprice;
	@ViewById(R.id.item_detail_linear_gift)
	public LinearLayout itemDetailLinearGift;
	@ViewById(R.id.item_detail_linear_accessory)
	public LinearLayout itemDetailLinearAccessory;
	@ViewById(R.id.item_detail_textview_stock_value)
	public TextView itemDetailTextviewStockValue;
	@ViewById(R.id.item_detail_linear_services)
	public LinearLayout itemDetailLinearServices;
	
	@ViewById(R.id.btn_product_commend)
	public View mProductCommendBar;
	@ViewById(R.id.btn_product_param)
	public View mProductParamBar;
	@ViewById(R.id.btn_product_intro)
	public View mProductIntroBar;
	@ViewById(R.id.item_detail_image_stock)
	public ImageButton itemDetailImageStock;

	@ViewById(R.id.item_detail_textview_stock)
	public TextView mStockView;

	@ViewById(R.id.item_detail_edittext_buy_count)
	public EditText mBuyNumEditText;

	@ViewById(R.id.item_detail_textview_marketprice_layout)
	public LinearLayout itemDetailTextviewMarketpriceLayout;
	@ViewById(R.id.item_detail_textview_marketprice_label)
	public TextView itemDetailTextviewMarketpriceLabel;

	@ViewById(R.id.item_detail_textview_marketprice)
	public TextView itemDetailTextviewMarketprice;

	@ViewById(R.id.item_detail_textview_buy_limit)
	public TextView itemDetailTextviewBuyLimit;

	@ViewById(R.id.add_to_shopping_car_text)
	public TextView addToShoppingCarText;
	@ViewById(R.id.order_detail_button_collect)
	public TextView orderDetailButtonCollect;
	@ViewById(R.id.order_detail_button_alert)
	public TextView orderDetailButtonAlert;

	@ViewById(R.id.order_detail_button_qiang)
	public Button orderDetailIconShopping_qiang;
	@ViewById(R.id.order_detail_button_appointment)
	public Button appointmentBtnButton;
	@ViewById(R.id.item_detail_upBtn)
	public ImageButton mBuyCountAdd;

	@ViewById(R.id.item_detail_downBtn)
	public ImageButton mBuyCountReduce;

	@ViewById(R.id.shopping_cart)
	public View mAddToCartBtn;

	@ViewById(R.id.shopping_cart_num)
	public TextView mShoppingcartNumTxt;

	@ViewById(R.id.order_detail_button_cart)
	public View mCartButton;

	/**
	 * This field is bound to the same view id as mShoppingcartNumTxt. onResume updates the badge
	 * through the other field, and the add-to-cart success callback updates it through this one.
	 */
	@ViewById(R.id.shopping_cart_num)
	public TextView shoppingCartNum;
	@ViewById(R.id.shopping_cart_view)
	public RelativeLayout shoppingCartView;

	/**
	 * Set when a detail response is a regular item. The render, cart, favourite and share code
	 * read it, and onDestroy clears it.
	 */
	private ItemProductModel mItemProductModel;

	/**
	 * Set when a detail response is a flash-sale item. The flash render path, the buy-count limits
	 * and showSharableApps read it.
	 */
	private ItemQiangProductModel mQiangProductModel;

	/**
	 * Holds coupon gifts first, then product gifts. showGift rebuilds it in place, and the gift
	 * adapter and click handler read it by position.
	 */
	private ArrayList<CommonBaseModel> mGiftModels;

	private static final String LOG_TAG = ProductDetailFragment.class
			.getName();

	@ViewById(R.id.item_detail_toast_ll)
	public LinearLayout itemDetailToastLl;
	
	@ViewById(R.id.item_detail_toast_titletv)
	public TextView itemDetailToastTitletv;
	
	@ViewById(R.id.item_detail_toast_tv)
	public TextView itemDetailToastTv;

	private ProductPagerAdapter mItemGalleryAdapter;

	private ItemTabDetailGiftAdapter mItemGiftAdapter;

	private ItemTabDetailGiftAdapter mItemAccessoryAdapter;

	/**
	 * Read from the "product_id" argument. refreshProduct replaces it, and the request, image,
	 * review, param and intro pages use it.
	 */
	public long mProductId;

	/**
	 * Copied into the detail request bean exactly as it stands. It is not assigned in this class.
	 */
	public String mDAP;

	/**
	 * A boxed flag that stays null until the first detail response. It is set before either render
	 * path runs, and the listeners that unbox it are attached only by those render paths.
	 */
	private Boolean mIsQiangProduct;

	private RecommGalleryView.IRecommendItemClickListener mRecommendItemClickListener;

	/**
	 * The clamped picture count, from 0 to 10. The page-change listener reads it to build the
	 * "n/N" label.
	 */
	private int mGalleryPageNum;

	private ProductPagerAdapter.IGalleryImageClickListener mGalleryImgClickListener;

	@ViewById(R.id.item_detail_gift_listview)
	public HorizontalListView mItemGiftView;

	@ViewById(R.id.item_detail_accessory_listview)
	public HorizontalListView mItemAccessoryView;

	@ViewById(R.id.lv_item_detail_option)
	public LinearListView mOptionListView;

	private ItemTabDetailOptionAdapter mOptionListAdapter;

	private ShoppingCartProductModel mShoppingCartProductModel;

	/**
	 * The last detail request. onFail offers it to showRetryDialog so that a retry sends the same
	 * request again.
	 */
	private RequestInfo mProductRequest;

	@ViewById(R.id.text_service_lab)
	public TextView mProductServiceTxt;

	@ViewById(R.id.text_sevenday_lab)
	public TextView mSevenDayTxt;

	@ViewById(R.id.text_product_satisfyrate)
	public TextView mStatisfyTxt;

	private ArrayList<ProductGiftModel> mProductGiftModels;

	private ArrayList<ProductCouponGiftModel.CouponGiftModel> mCouponGiftModels;

	private ArrayList<CommonBaseModel> mProductAccessoryModels;

	/**
	 * The current quantity. It starts at 1, and the buy-count watcher and bindEvent rewrite it.
	 * addProductToShoppingCart and submitQiangProduct send it.
	 */
	private int mBuyCount = 1;

	/**
	 * Created lazily by the watcher. It runs the delayed refill of an empty quantity field, and
	 * onDestroy cancels its pending callbacks.
	 */
	private Handler mHandler;

	/**
	 * Kept so that bindEvent can remove the previous watcher before adding a new one. Without
	 * this, every re-render would stack another watcher on the same field.
	 */
	private TextWatcher mBuyNumWatcher;

	private boolean mSearchFromWx;

	/**
	 * Request codes for the login screen, started when favourite, cart, arrival notice or flash
	 * purchase is tried while logged out.
	 */
	public static final int REQUEST_FLAG_FAVOR = 1;

	public static final int REQUEST_FLAG_ADD_CART = 2;

	public static final int REQUEST_FLAG_ADD_NOTIFY = 3;

	public static final int REQUEST_LOGIN_TO_QIANG = 4;

	/**
	 * The request gate. When it is true, the next initProductData call sends a detail request and
	 * sets it to false. clean sets it back to true.
	 */
	private boolean mIsFirstExecute = true;

	/**
	 * Read from "channel_id" and defaults to 0. It is forwarded to the detail request, the cart
	 * ids string and the share links. The order bundle gets it only when it is non-zero.
	 */
	private int mChannelId;

	/**
	 * The district id seen at the last resume. It starts at 0, so a stored district of 7 makes the
	 * first resume record 7. A later resume that finds 9 calls clean and triggers a fresh request.
	 */
	private int mLastDistrictId = 0;

	private IAddressPickCallBack mAddressPickListener;

	/**
	 * The district snapshot taken when a request is sent. It supplies the request's province and
	 * district ids and the address picker's starting selection.
	 */
	private FullDistrictHelper.FullDistrictItem mDistrictItem;

	private View.OnClickListener mShareListener;

	/**
	 * Checks the arguments before anything else. A missing bundle, or a bundle whose product id is
	 * 0, closes the host activity. No network request is sent here; the first request waits for
	 * onResume, where the gate is still open.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mGetBundle == null) {
			getActivity().finish();
		} else if (!freshProcWithBundle(mGetBundle)) {
			ToastUtils.show(getActivity(), R.string.params_empty);
			getActivity().finish();
		} else {
			mSearchFromWx = mGetBundle.getBoolean("search_from_wx", false);
			ViewHistoryHelper.set(mProductId);
			// Must run before any render, because the listeners built here are handed to adapters,
			// the gallery and the address picker later.
			initListener();
			StatisticsEngine.trackEvent(getActivity(), "view_proinfo",
					 "productId="+mProductId);
			JDReportHelper.sendJDReport(getActivity(), getResources().getString(R.string.page_ProductDetailFragment), String.valueOf(mProductId));
			//发送pv
			JDMAPV jdmapv = new JDMAPV();
			// The page-view record is filled with empty strings, except for the current page name
			// and the product id, which is used both as the interface parameter and as the sku,
			// with loadTime "0".
			jdmapv.lastPage = "";
			jdmapv.loadTime = "0";
			jdmapv.referParam = "";
			jdmapv.curPage = getResources().getString(R.string.page_ProductDetailFragment);
			jdmapv.interfParam = String.valueOf(mProductId);
			jdmapv.skuId = String.valueOf(mProductId);
			jdmapv.ordId = "";
			jdmapv.shopId = "";
			JDMAHelper.sendPagePv(jdmapv, null);
		}
	}

	@Click(R.id.btn_navbar_left)
	public void backNow() {
		dismissSelf();
	}

	/**
	 * The navbar's right (share) image starts disabled. Only renderDetailPanel enables it, and
	 * only for items whose sale model type is not 5.
	 */
	@AfterViews
	public void initViewData() {
		loadNavBar(mRootView, R.id.navbar_layout);
		setNavBarRightImgEnable(false);

		if (mSearchFromWx) {
			mBackWx.setVisibility(View.VISIBLE);
		} else {
			mBackWx.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the four listener objects that later renders reuse. Building them does not trigger
	 * any work.
	 */
	private void initListener() {
		mRecommendItemClickListener = new RecommGalleryView.IRecommendItemClickListener() {
			@Override
			public void recommItemClick(ProductModel productModel) {

				// A recommendation click reloads this same fragment with the other product,
				// through refreshProduct, instead of opening a new screen.
				if (null != productModel) {
					StatisticsEngine.trackEvent(getActivity(),
							"PVC_CLICKRECOMMENDLIST_EVENT");
					refreshProduct(productModel.getProductId());
				}
			}
		};

		mGalleryImgClickListener = new ProductPagerAdapter.IGalleryImageClickListener() {
			@Override
			public void imageClick(int nPos) {
				// The position must lie between 0 and the current item's picture count minus one.
				// The image viewer gets a partial item model with only the char id, main picture,
				// picture count and sale model type.
				if (nPos > -1 && mItemProductModel != null
						&& nPos < mItemProductModel.getPicNum()) {
					ItemProductModel itemProductModel = new ItemProductModel();
					itemProductModel.setProductCharId(mItemProductModel
							.getProductCharId());
					itemProductModel.setMainPic(mItemProductModel.getMainPic());
					itemProductModel.setPicNum(mItemProductModel.getPicNum());
					itemProductModel.setSaleModelType(mItemProductModel
							.getSaleModelType());

					Bundle bundle = new Bundle();
					bundle.putInt("pic_index", nPos);
					bundle.putSerializable("product_model", itemProductModel);
					ActivityUtils.startActivity(getActivity(),
							ProductImageActivity_.class, bundle);
				}
			}
		};
		mShareListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSharableApps();
			}
		};

		mAddressPickListener = new IAddressPickCallBack() {
			@Override
			public void onAddressPick(ProvinceModel provinceModel,
					ProvinceModel.CityModel cityModel,
					ProvinceModel.CityModel.ZoneModel zoneModel,
					TownModel townModel) {
				// Refetches only when province, city and zone are all picked and the zone differs
				// from the current district. The choice is stored through FullDistrictHelper
				// before the product is refreshed.
				if (provinceModel != null && cityModel != null
						&& zoneModel != null && zoneModel.getZoneId() != mDistrictItem.mDistrictId) {
					FullDistrictHelper.FullDistrictItem pCurrentDistrictItem = new FullDistrictHelper.FullDistrictItem(
							provinceModel.getProvinceId(),
							provinceModel.getProvinceIPId(),
							provinceModel.getProvinceName(),
							cityModel.getCityId(), cityModel.getCityName(),
							zoneModel.getZoneId(), zoneModel.getZoneName());
					FullDistrictHelper.setFullDistrict(pCurrentDistrictItem);
					mDistrictItem = pCurrentDistrictItem;
					refreshProduct(mProductId);
				}
			}
		};

	}

	/**
	 * The cart badge comes from the local cart helper and is hidden at 0. A district change since
	 * the last resume reopens the request gate, and initProductData then sends only if the gate is
	 * open.
	 */
	@Override
	public void onResume() {
		super.onResume();

		int num = ShoppingCartHelper.getProductCount();
		mShoppingcartNumTxt.setText("" + num);
		mShoppingcartNumTxt.setVisibility(num > 0 ? View.VISIBLE : View.GONE);

		if (mLastDistrictId != FullDistrictHelper.getDistrictId()) {
			clean();
			mLastDistrictId = FullDistrictHelper.getDistrictId();
		}
		initProductData();
	}

	/**
	 * Stops any running countdown, closes the gate and takes a district snapshot before sending.
	 * This keeps repeated resumes from sending duplicate requests until clean reopens the gate.
	 */
	private void initProductData() {
		if (mIsFirstExecute) {
			if (countDownText != null) {
				countDownText.destory();
			}
			mIsFirstExecute = false;
			mDistrictItem = FullDistrictHelper.getFullDistrict();
			sendRequest();
		}
	}

	/**
	 * Ignores ids of 0 or less, so refreshProduct(0) leaves the current product and gate
	 * unchanged.
	 */
	public void refreshProduct(long productId) {
		if (productId > 0) {
			mProductId = productId;
			clean();
			initProductData();
		}
	}

	/**
	 * Reopens the request gate, drops in-flight requests and scrolls to the top. It also hides the
	 * services row and the option list, and restores the cart button background that sale type 2
	 * replaces.
	 */
	public void clean() {
		mIsFirstExecute = true;
		cleanAllRequest();
		if (mDetailContainer != null) {
			mDetailContainer.scrollTo(0, 0);
		}
		itemDetailLinearServices.setVisibility(View.GONE);
		mOptionListView.setVisibility(View.GONE);

		mCartButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button_confirm_selector));
	}

	/**
	 * read product id and channel id from the bundle.
	 * 
	 * @param bundle
	 */
	public boolean freshProcWithBundle(Bundle bundle) {
		// Returns true only for a non-null bundle whose "product_id" is non-zero. The channel id
		// is read only in that valid case and defaults to 0.
		boolean isValid = false;
		if (bundle != null) {
			mProductId = bundle.getLong("product_id", 0);
			if (mProductId == 0) {
				Log.e(LOG_TAG, "onCreate|product_id is 0.");
				ToastUtils.show(getActivity(), R.string.params_empty);
			} else {
				mChannelId = bundle.getInt("channel_id", 0);
				isValid = true;
			}
		}
		return isValid;
	}

	/*
	 * 发送请求
	 */
	public void sendRequest() {

		// onStart hides the bottom bar and the flash button behind a loading layer. onSuccess
		// dispatches on the model's runtime type. onFail offers a retry, and onCancel closes the
		// activity.
		SimpleServiceCallBack<ProductModel> callback = new SimpleServiceCallBack<ProductModel>() {
			@Override
			public void onStart(int serviceToken) {
				mBottomBar.setVisibility(View.GONE);
				orderDetailIconShopping_qiang.setVisibility(View.GONE);
				showLoadingLayer(mRootView);
			}

			@Override
			public void onSuccess(int serviceToken, ProductModel result) {
				// Only the two model types are handled. Each branch stores its model and sets
				// mIsQiangProduct before rendering, because bindEvent and onClick read that flag.
				if (result != null) {
					if (result instanceof ItemProductModel) {
						mItemProductModel = (ItemProductModel) result;
						mIsQiangProduct = false;
						closeLoadingLayer();
						renderDetailPanel();
					} else if (result instanceof ItemQiangProductModel) {
						mQiangProductModel = (ItemQiangProductModel) result;
						mIsQiangProduct = true;
						closeLoadingLayer();
						renderQiangDetailPanel();
					}
				}
			}

			@Override
			public void onFail(int serviceToken, ErrorMsg errorMsg) {
				// The stored request and this same callback are passed together, so a retried
				// request reports back to the same handlers.
				showRetryDialog(mProductRequest, this);
			}

			@Override
			public void onCancel(int serviceToken) {
				getActivity().finish();
			}
		};

		ProductDetailBean productDetailBean = new ProductDetailBean();
		productDetailBean.setPid(mProductId);
		productDetailBean.setChannelId(mChannelId);
		productDetailBean.setDAP(mDAP);
		productDetailBean.setAllattr(1);

		// The province and district fields are set only when a district snapshot exists; otherwise
		// the request goes without them.
		if (mDistrictItem != null) {
			productDetailBean.setProvinceid(mDistrictItem.mProvinceId);
			productDetailBean.setDistrict(mDistrictItem.mDistrictId);
		}

		// The request is built and stored in mProductRequest before it is sent, so that onFail can
		// hand the same object to the retry dialog.
		mProductRequest = ProductService.getInstance().productDetail(
				productDetailBean, callback);

		sendRequest(mProductRequest, callback);
	}

	public ItemProductModel getItemProductModel() {
		return mItemProductModel;
	}

	/**
	 * Lays out a flash-sale item. The bottom bar is hidden, and a single purchase button driven by
	 * a countdown replaces cart and favourite. Gifts, accessories, rules, comments and sharing are
	 * all hidden.
	 */
	private void renderQiangDetailPanel() {

		mBottomBar.setVisibility(View.GONE);
		itemDetailTextviewStockValue.setText(AddressHelper.getAddressDetail());

		String titleStr = mQiangProductModel.getTitle();
		itemTextviewName.setText(titleStr);

		// A null subtitle counts as empty and hides the promo view. Otherwise the trimmed text is
		// rendered as HTML.
		String wordStr = mQiangProductModel.getSubTitle() == null ? ""
				: mQiangProductModel.getSubTitle().trim();
		itemTextviewPromoWord.setVisibility(wordStr.equals("") ? View.GONE
				: View.VISIBLE);
		itemTextviewPromoWord.setText(Html.fromHtml(wordStr));
		// With a one-character currency prefix and price text "12.5", indices 0 to 1 get 48px and
		// indices 1 to 5 get 72px bold. AbsoluteSizeSpan's int constructor measures in pixels.
		String showPrice = getString(R.string.rmb)
				+ mQiangProductModel.getQiangPrice();
		SpannableString sp = new SpannableString(showPrice);
		sp.setSpan(new AbsoluteSizeSpan(48), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(72), 1,
				showPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new StyleSpan(Typeface.BOLD), 1,
				showPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		itemDetailTextviewShowprice.setText(sp);
		// The price row is hidden only when the price equals 9.99999E07 exactly; the value is
		// compared as a double.
		itemLinearPrice.setVisibility(mQiangProductModel.getQiangPrice() == 9.99999E07 ? View.GONE : View.VISIBLE);

		// The row shows when either flag is present. With both present, either being 0 selects
		// tips_7, so seven=1 and thirty=1 give tips_7_no. With one present, tips_7_no is the
		// default and a 0 flag switches it to tips_7.
		if (null != mQiangProductModel.getNot_support_seven() || null != mQiangProductModel.getNot_support_thirty()) {
			itemDetailLinearServices.setVisibility(View.VISIBLE);
			mProductServiceTxt.setVisibility(View.GONE);
			mSevenDayTxt.setVisibility(View.VISIBLE);

			if (null != mQiangProductModel.getNot_support_seven() && null != mQiangProductModel.getNot_support_thirty()) {
				if ((mQiangProductModel.getNot_support_seven() == 0) || (mQiangProductModel.getNot_support_thirty() == 0)) {
					mSevenDayTxt.setText(getResources().getString(R.string.item_service_tips_7));
				} else {
					mSevenDayTxt.setText(getResources().getString(R.string.item_service_tips_7_no));
				}
			} else {
				mSevenDayTxt.setText(getResources().getString(R.string.item_service_tips_7_no));
				if (null != mQiangProductModel.getNot_support_seven() && mQiangProductModel.getNot_support_seven() == 0) {
					mSevenDayTxt.setText(getResources().getString(R.string.item_service_tips_7));
				}
				if (null != mQiangProductModel.getNot_support_thirty() && mQiangProductModel.getNot_support_thirty() == 0) {
					mSevenDayTxt.setText(getResources().getString(R.string.item_service_tips_7));
				}
			}
		} else {
			itemDetailLinearServices.setVisibility(View.GONE);
		}

		mStockView.setVisibility(View.VISIBLE);
		// Sale type 1 shows "in stock" ("有货"); any other value shows "out of stock" ("无货").
		if (mQiangProductModel.getSale_type() == 1) {
			mStockView.setText("有货");
		} else {
			mStockView.setText("无货");
		}

		itemDetailToastLl.setVisibility(View.VISIBLE);
		itemDetailToastTitletv.setText("提示 : ");

		// A fixed note: flash-sale items allow no coupons, no VAT invoice, no points and no cash
		// on delivery.
		String note_msg = "抢购商品，不能使用优惠券，不提供增值税发票，不支持使用积分，不支持货到付款。";
		itemDetailToastTv.setText(note_msg);


		orderDetailButtonAlert.setVisibility(View.GONE);
		countDownText.setVisibility(View.VISIBLE);

		// Re-enabled on every render, because a previous countdown end or the sold-out branch
		// leaves the button disabled.
		orderDetailIconShopping_qiang.setEnabled(true);
		// Appointment type 0 counts down to the start: the button reads "advance purchase" and
		// switches to "buy now" when the countdown ends. Any other type counts down to the end and
		// disables the button at zero. A failure to start the countdown is printed, and rendering
		// continues.
		if (mQiangProductModel.getAppointmentType() == 0) {

			orderDetailIconShopping_qiang.setVisibility(View.VISIBLE);
			orderDetailIconShopping_qiang.setText("提前抢购");
			try {
				countDownText.start("距离抢购开始:",
						mQiangProductModel.getAppointmentTime(),
						new CountDownTextView.CountDownEndListener() {
							@Override
							public void Finish(CountDownTextView textView) {
								orderDetailIconShopping_qiang.setText("立即抢购");

							}
						});

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				countDownText.start("距离抢购结束:",
						mQiangProductModel.getAppointmentTime(),
						new CountDownTextView.CountDownEndListener() {
							@Override
							public void Finish(CountDownTextView textView) {
								orderDetailIconShopping_qiang.setText("抢购结束");
								orderDetailIconShopping_qiang.setEnabled(false);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// While the sale runs, sale type 1 keeps the button active. Any other sale type shows
			// the ended label and disables the button.
			if (mQiangProductModel.getSale_type() == 1) {
				orderDetailIconShopping_qiang.setVisibility(View.VISIBLE);
				orderDetailIconShopping_qiang.setText("立即抢购");
			} else {
				orderDetailIconShopping_qiang.setVisibility(View.VISIBLE);
				orderDetailIconShopping_qiang.setText(R.string.qiang_end);
				orderDetailIconShopping_qiang.setEnabled(false);
			}
		}

		itemDetailTextviewMarketpriceLayout.setVisibility(View.GONE);
		itemDetailTextviewMarketpriceLabel.setVisibility(View.GONE);
		itemDetailTextviewMarketprice.setVisibility(View.GONE);

		itemDetailTextviewBuyLimit.setVisibility(View.VISIBLE);
		String buy_Limit_msg = "";

		// The minimum text is added only when the minimum is above 1; the maximum is always
		// appended. For example, min 2 and max 5 produce the min-2 text followed by the max-5
		// text.
		if (mQiangProductModel.getNumMin() > 1) {
			buy_Limit_msg = getString(R.string.buy_min_msg_short,
					mQiangProductModel.getNumMin());
		}

		buy_Limit_msg += getString(R.string.buy_max,
				mQiangProductModel.getNumMax());
		itemDetailTextviewBuyLimit.setText(buy_Limit_msg);

		// 初始化图片浏览器
		renderProductGallery(mQiangProductModel.getPic_num(),
				mQiangProductModel.getP_char_id());

		// 赠品
		itemDetailLinearGift.setVisibility(View.GONE);
		itemDetailLinearAccessory.setVisibility(View.GONE);
		mItemGiftView.setVisibility(View.GONE);
		mItemAccessoryView.setVisibility(View.GONE);
		// Runs after the model and mIsQiangProduct are in place, because bindEvent reads the
		// minimum and maximum through that flag.
		bindEvent();

		setNavBarRightVisibility(View.GONE);

		// 猜您喜欢
		mRecommendBar.setVisibility(View.GONE);
		itemLinearRulesList.setVisibility(View.GONE);
		itemLinearRules.setVisibility(View.GONE);
		mProductCommendBar.setVisibility(View.GONE);
		// An empty url hides the appointment button for flash-sale items.
		appointmentControl("");

	}

	/**
	 * render panel with item product data.
	 */
	public void renderDetailPanel() {
		// The favourite state lives in the collect button's tag: null means not favourited, and a
		// Long holds the favourite id. Each render resets it to null with the normal icon. Items
		// with sale model type 5 hide the button.
		mBottomBar.setVisibility(View.VISIBLE);
		orderDetailButtonCollect
				.setVisibility(mItemProductModel.getSaleModelType() == 5 ? View.GONE
						: View.VISIBLE);
		orderDetailButtonCollect.setTag(null);
		orderDetailButtonCollect.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.product_details_collection_nor, 0, 0);

		itemDetailTextviewStockValue.setText(AddressHelper.getAddressDetail());

		// 商品名称
		String titleStr = mItemProductModel.getNameNoHTML();
		itemTextviewName.setText(titleStr);

		// 促销语
		String wordStr = mItemProductModel.getPromotionWord() == null ? ""
				: mItemProductModel.getPromotionWord().trim();
		itemTextviewPromoWord.setVisibility(wordStr.equals("") ? View.GONE
				: View.VISIBLE);
		itemTextviewPromoWord.setText(Html.fromHtml(wordStr));

		// 商品价格
		String showPrice = getString(R.string.rmb)
				+ mItemProductModel.getDisplayPriceStr();
		SpannableString sp = new SpannableString(showPrice);
		sp.setSpan(new AbsoluteSizeSpan(48), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(72), 1,
				showPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new StyleSpan(Typeface.BOLD), 1,
				showPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		itemDetailTextviewShowprice.setText(sp);
		// The same exact 9.99999E07 comparison as the flash path decides whether the price row
		// shows.
		itemLinearPrice.setVisibility(mItemProductModel.getDalvotiaPrice() == 9.99999E07 ? View.GONE : View.VISIBLE);

		// Shows the underlined service label when either flag is set. The GJP text wins when both
		// are true.
		if (mItemProductModel.isGJP() || mItemProductModel.isJGBH()) {
			itemDetailLinearServices.setVisibility(View.VISIBLE);
			mProductServiceTxt.setVisibility(View.VISIBLE);
			mProductServiceTxt.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);
			mProductServiceTxt
					.setText(mItemProductModel.isGJP() ? getString(R.string.product_service_gjp)
							: getString(R.string.product_service_price_protect));
		} else {
			itemDetailLinearServices.setVisibility(View.GONE);
		}

		// 7天不无条件退货
		if (null != mItemProductModel.getNot_support_seven() || null != mItemProductModel.getNot_support_thirty()) {
			itemDetailLinearServices.setVisibility(View.VISIBLE);
			mSevenDayTxt.setVisibility(View.VISIBLE);

			if (null != mItemProductModel.getNot_support_seven() && null != mItemProductModel.getNot_support_thirty()) {
				if ((mItemProductModel.getNot_support_seven() == 0) || (mItemProductModel.getNot_support_thirty() == 0)) {
					mSevenDayTxt.setText(getResources().getString(R.string.item_service_tips_7));
				} else {
					mSevenDayTxt.setText(getResources().getString(R.string.item_service_tips_7_no));
				}
			} else {
				mSevenDayTxt.setText(getResources().getString(R.string.item_service_tips_7_no));
				if (null != mItemProductModel.getNot_support_seven() && mItemProductModel.getNot_support_seven() == 0) {
					mSevenDayTxt.setText(getResources().getString(R.string.item_service_tips_7));
				}
				if (null != mItemProductModel.getNot_support_thirty() && mItemProductModel.getNot_support_thirty() == 0) {
					mSevenDayTxt.setText(getResources().getString(R.string.item_service_tips_7));
				}
			}
		} else {
			mSevenDayTxt.setVisibility(View.GONE);
		}

		// A null or empty stock string hides the stock label.
		if (TextUtils.isEmpty(mItemProductModel.getStock())) {
			mStockView.setVisibility(View.GONE);
		} else {
			mStockView.setVisibility(View.VISIBLE);
			mStockView.setText(mItemProductModel.getStock());
		}

		
		//提示业务
		itemDetailToastLl.setVisibility(View.VISIBLE);
		
		String note_msg = null;		
		
		// Builds the note from up to two restrictions. The coupon restriction alone uses the "提示"
		// (tip) title, and the VAT restriction alone uses "注意" (note). With both, the text becomes
		// a numbered two-line list under the tip title. With neither, the note box is hidden.
		if (!mItemProductModel.canUseCoupon()) {
			itemDetailToastTitletv.setText("提示 : ");
			note_msg = "特价商品，不能使用易迅优惠券。";
		} 
		
		if (!mItemProductModel.canUseVAT()) {
			if (note_msg == null) {
				itemDetailToastTitletv.setText("注意 : ");
				note_msg = "本商品为特惠商品，不提供增值税发票。";
			} else {		
				note_msg = "1." + note_msg + "\n2.本商品为特惠商品，不提供增值税发票。";
			}
		} 
		
		if (note_msg != null) {
			itemDetailToastTv.setText(note_msg);
		} else {
			itemDetailToastLl.setVisibility(View.GONE);
		}
		
		
		// 购买按钮
		int nSaleType = mItemProductModel.getSaleType();
		mCartButton.setVisibility(View.VISIBLE);
		if (mItemProductModel.isESProduct()) {
			addToShoppingCarText.setText(getString(R.string.add_es_cart));
		}
		mCartButton.setEnabled(1 == nSaleType
				|| 2 == nSaleType);

		orderDetailButtonAlert.setVisibility(View.VISIBLE);
		addToShoppingCarText.setVisibility(View.VISIBLE);
		addToShoppingCarText.setText(getString(mItemProductModel.isESProduct() ? R.string.add_es_cart
				: R.string.add_to_cart));

		if (1 == nSaleType) {
			orderDetailButtonAlert.setVisibility(View.GONE);
		} else if (2 == nSaleType) {
			mCartButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.product_arrival_notify_selector));
			addToShoppingCarText.setVisibility(View.GONE);
			orderDetailButtonAlert.setVisibility(View.VISIBLE);
			orderDetailButtonAlert.setText(R.string.arrival_notify);
		} else if (3 == nSaleType) {
			addToShoppingCarText.setText(getString(R.string.not_for_sale));
			orderDetailButtonAlert.setVisibility(View.GONE);
		}

		itemDetailTextviewMarketpriceLayout.setVisibility(View.GONE);
		// During a group buy the market price row shows a labelled, struck-through price with two
		// decimals.
		if (mItemProductModel.isTuanIng()) {
			itemDetailTextviewMarketpriceLayout.setVisibility(View.VISIBLE);
			itemDetailTextviewMarketpriceLabel.setText("易迅价：");
			itemDetailTextviewMarketprice.setText(getString(R.string.rmb)
					+ ToolUtil.toPrice(mItemProductModel.getMarketPrice(), 2));
			ToolUtil.setCrossLine(itemDetailTextviewMarketprice);
		}

		showAttribute();

		// The row shows when the limit is not 999999 or the minimum is above 1. For example,
		// lowest 3 with limit 999999 shows only the minimum text.
		itemDetailTextviewBuyLimit
				.setVisibility(mItemProductModel.getNumLimit() != 999999
						|| mItemProductModel.getLowestNum() > 1 ? View.VISIBLE
						: View.GONE);
		String buy_Limit_msg = "";

		if (mItemProductModel.getLowestNum() > 1) {
			buy_Limit_msg = getString(R.string.buy_min_msg_short,
					mItemProductModel.getLowestNum());
		}
		if (mItemProductModel.getNumLimit() != 999999) {
			buy_Limit_msg += getString(R.string.buy_max,
					mItemProductModel.getNumLimit());
		}
		itemDetailTextviewBuyLimit.setText(buy_Limit_msg);

		// 好评率
		ReviewCountModel reviewModel = mItemProductModel.getReviewCountModel();
		// The rate text gets a "%" suffix; without a review model the previous text stays.
		if (reviewModel != null) {
			mStatisfyTxt.setText(getString(R.string.product_satisfy_rate,
					mItemProductModel.getReviewCountModel().getRate())
					+ "%");
		}

		// 初始化图片浏览器
		renderProductGallery(mItemProductModel.getPicNum(),
				mItemProductModel.getProductCharId());

		// 赠品
		showGift();
		// 配件
		showAccessory();

		bindEvent();

		// Sale model type 5 keeps the share image disabled, which matches the collect button being
		// hidden for that type.
		if (mItemProductModel.getSaleModelType() == 5) {
			setNavBarRightImgEnable(false); // 此类商品不能分享
		} else {
			setNavBarRightImgEnable(true);
		}

		// 猜您喜欢
		mRecommendBar.setVisibility(View.GONE);
		showRules();

		// A non-empty appointment url shows its button. The flash button and countdown belong to
		// the flash path, so here they are hidden and the countdown is stopped.
		appointmentControl(mItemProductModel.getAppointmentUrl());
		orderDetailIconShopping_qiang.setVisibility(View.GONE);
		countDownText.setVisibility(View.GONE);
		countDownText.destory();
	}

	/**
	 * Replaces everything in the recommendation bar with one new gallery view. The gallery's item
	 * clicks go to mRecommendItemClickListener.
	 */
	private void addRecommendGallery(String strLabel,
			ArrayList<ProductModel> productModels) {
		mRecommendBar.removeAllViews();

		RecommGalleryView recommendView = new RecommGalleryView(getActivity());
		recommendView.setItemClickListener(mRecommendItemClickListener);
		View view = recommendView.getView(strLabel, productModels);
		mRecommendBar.addView(view);
	}

	/**
	 * Clamps the picture count, so 14 becomes 10 and -1 becomes 0. All gallery setup is skipped
	 * when the count is 0.
	 */
	private void renderProductGallery(int nPicNum, String strImageCharId) {
		if (nPicNum > 10) {
			nPicNum = 10;// max 10.
		} else if (nPicNum < 0) {
			nPicNum = 0;
		}

		mGalleryPageNum = nPicNum;
		if (mGalleryPageNum > 0) {
			ViewGroup.LayoutParams params = mProductGallery.getLayoutParams();
			// Changes the existing layout params in place to 198dp, converted to pixels for this
			// device.
			params.height = ToolUtil.dip2px(getActivity(), 198);

			// 图片总数>1, 才显示页数信息
			if (mGalleryPageNum > 1) {
				mGalleryPageText.setVisibility(View.VISIBLE);
				// The label starts at "1/N". The page listener rewrites it from the zero-based
				// position, so position 2 of 5 shows "3/5".
				mGalleryPageText.setText("1/" + mGalleryPageNum);
			} else {
				mGalleryPageText.setVisibility(View.GONE);
			}

			// A new adapter is built on each render with the image char id and the clamped count,
			// and image taps go to mGalleryImgClickListener.
			mItemGalleryAdapter = new ProductPagerAdapter(getActivity(), false, false);
			mItemGalleryAdapter.setImageClickListener(mGalleryImgClickListener);
			mItemGalleryAdapter.setData(strImageCharId, mGalleryPageNum);
			mProductGallery.setAdapter(mItemGalleryAdapter);

			// 图片总数>1, 才更新页数信息
			if (mGalleryPageNum > 1) {
				mProductGallery
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								mGalleryPageText.setText(position + 1 + "/"
										+ mGalleryPageNum);
							}

							@Override
							public void onPageScrolled(int position, float positionOffset,
									int positionOffsetPixels) {

							}

							@Override
							public void onPageScrollStateChanged(int state) {

							}
						});
			}
		}
	}

	/**
	 * Shows the appointment button only for a non-empty url. A tap opens the url in the HTML5
	 * page, titled by its URL-decoded "title" query value or by "预约" (appointment) when that value
	 * is empty.
	 */
	private void appointmentControl(final String url) {
		appointmentBtnButton.setVisibility(TextUtils.isEmpty(url) ? View.GONE
				: View.VISIBLE);

		if (TextUtils.isEmpty(url)) {
			appointmentBtnButton.setVisibility(View.GONE);
		} else {
			appointmentBtnButton.setVisibility(View.VISIBLE);

			appointmentBtnButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String strTitle = URLDecoder.decode(HomeNewActivity
							.queryVal(url, "title"));
					if (TextUtils.isEmpty(strTitle)) {
						strTitle = "预约";
					}

					Bundle bundle = new Bundle();
					bundle.putString("link_url", url);
					bundle.putString("activity_title", strTitle);
					ActivityUtils.startActivity(getActivity(),
							HTML5LinkActivity.class, bundle);
				}
			});
		}
	}

	/**
	 * Copies the accessory models into a CommonBaseModel list so that the gift adapter can be
	 * reused. Tapping an accessory opens the image viewer at its first picture, using that
	 * accessory's char id and picture count.
	 */
	private void showAccessory() {
		ArrayList<ProductGiftModel> giftModels = mItemProductModel
				.getProductAccessoryModels();
		mProductAccessoryModels = new ArrayList<CommonBaseModel>();
		mProductAccessoryModels.addAll(giftModels);

		int accessoryNum = mProductAccessoryModels != null ? mProductAccessoryModels
				.size() : 0;

		if (accessoryNum > 0) {
			itemDetailLinearAccessory.setVisibility(View.VISIBLE);
			mItemAccessoryAdapter = new ItemTabDetailGiftAdapter(getActivity(),
					mProductAccessoryModels);
			mItemAccessoryView.setAdapter(mItemAccessoryAdapter);
			mItemAccessoryView.setVisibility(View.VISIBLE);
			mItemAccessoryView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							// The position is checked against the list as it is at tap time before
							// the element is cast and used.
							if (mProductAccessoryModels != null
									&& mProductAccessoryModels.size() > position) {
								ProductGiftModel giftModel = (ProductGiftModel) mProductAccessoryModels
										.get(position);

								ItemProductModel itemProductModel = new ItemProductModel();
								itemProductModel.setProductCharId(giftModel
										.getProductCharId());
								itemProductModel
										.setPicNum(giftModel.getPicNum());

								Bundle bundle = new Bundle();
								bundle.putInt("pic_index", 0);
								bundle.putSerializable("product_model",
										itemProductModel);
								ActivityUtils.startActivity(getActivity(),
										ProductImageActivity_.class, bundle);
							}
						}
					});
		} else {
			itemDetailLinearAccessory.setVisibility(View.GONE);
		}
	}

	/**
	 * Reuses and clears the list, then adds coupon gifts before product gifts. The click handler
	 * dispatches on each element's runtime type. A product gift opens the image viewer, and a
	 * coupon gift opens CouponGiftFragment with the coupon model in its arguments.
	 */
	private void showGift() {
		if (mGiftModels == null) {
			mGiftModels = new ArrayList<CommonBaseModel>();
		}
		mGiftModels.clear();

		mCouponGiftModels = mItemProductModel.getCouponGiftModel()
				.getCouponModels();
		if (mCouponGiftModels != null) {
			mGiftModels.addAll(mCouponGiftModels);
		}

		mProductGiftModels = mItemProductModel.getProductGiftModels();
		if (mProductGiftModels != null) {
			mGiftModels.addAll(mProductGiftModels);
		}
		int giftNum = mGiftModels != null ? mGiftModels.size() : 0;

		if (giftNum > 0) {
			itemDetailLinearGift.setVisibility(View.VISIBLE);
			mItemGiftAdapter = new ItemTabDetailGiftAdapter(getActivity(),
					mGiftModels);
			mItemGiftView.setAdapter(mItemGiftAdapter);

			mItemGiftView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {

							if (mGiftModels != null && mGiftModels.size() > position) {
								CommonBaseModel giftModel = mGiftModels
										.get(position);
								if (giftModel instanceof ProductGiftModel) {
									ProductGiftModel model = (ProductGiftModel) giftModel;

									ItemProductModel itemProductModel = new ItemProductModel();
									itemProductModel
											.setProductCharId(model
													.getProductCharId());
									itemProductModel
											.setPicNum(model.getPicNum());

									Bundle bundle = new Bundle();
									bundle.putInt("pic_index", 0);
									bundle.putSerializable("product_model",
											itemProductModel);
									ActivityUtils.startActivity(getActivity(),
											ProductImageActivity_.class, bundle);
								} else if (giftModel instanceof ProductCouponGiftModel.CouponGiftModel) {
									ProductCouponGiftModel.CouponGiftModel model = (ProductCouponGiftModel.CouponGiftModel) giftModel;
									Bundle bundle = new Bundle();
									bundle.putSerializable("coupon_model", model);
									CouponGiftFragment fragment = new CouponGiftFragment();
									fragment.setArguments(bundle);
									DalvotiaFragmentController.addFragment(
											getFragmentManager(), fragment,
											fragment.getFragmentPageId());

								}
							}
						}
					});
		} else {
			itemDetailLinearGift.setVisibility(View.GONE);
		}
	}

	/**
	 * The rules adapter receives the whole item model. A tap reads the rule at the same position
	 * and opens its discount url only when that url is not empty.
	 */
	private void showRules() {
		if (mItemProductModel.getPromoRuleModelList().size() > 0) {
			itemLinearRules.setVisibility(View.VISIBLE);
			RulesAdapter mAdapter = new RulesAdapter(getActivity(), mItemProductModel);
			itemLinearRulesList.setAdapter(mAdapter);

			itemLinearRulesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							DiscountModel ruleDecs = (DiscountModel) mItemProductModel.getPromoRuleModelList().get(position);

							if (!TextUtils.isEmpty(ruleDecs.getDiscount_url())) {
								String strYtag = "&ytag=3." + getString(R.string.tag_AppInfoActivity) + "03020";

								String strUrl = ruleDecs.getDiscount_url();
								// Adds "?" when the url has none, so the "&ytag" parameter always
								// follows a query start. For example, "promo" becomes
								// "promo?&ytag=3.<tag>03020", while "promo?id=7" becomes
								// "promo?id=7&ytag=3.<tag>03020".
								if (!strUrl.contains("?")) {
									strUrl = strUrl + "?";
								}
								Bundle bundle = new Bundle();
								bundle.putString("link_url", strUrl + strYtag);
								bundle.putString("activity_title", getResources().getString(R.string.dalvotia_account));
								ActivityUtils.startActivity(getActivity(), HTML5LinkActivity.class, bundle);
								StatisticsEngine.trackEvent(getActivity(), "mergeorder_item_click", "discountUrl="
										+ ruleDecs.getDiscount_url());
							}
						}
					});
		} else {
			itemLinearRules.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the option list from the item's options, together with the current product id. Picking
	 * an option reloads the page for the chosen product id through refreshProduct.
	 */
	private void showAttribute() {
		ArrayList<ProductOptionModel> options = mItemProductModel
				.getProductOptionModelList();
		if (options != null && options.size() > 0) {
			mOptionListView.setVisibility(View.VISIBLE);
			mOptionListAdapter = new ItemTabDetailOptionAdapter(
                    getActivity(),
					new ItemTabDetailOptionAdapter.OnOptionItemSelectListener() {
						@Override
						public void onSelected(long pid) {
							refreshProduct(pid);
						}
					});
			mOptionListView.setAdapter(mOptionListAdapter);
			mOptionListAdapter.setDataSource(options,
					mItemProductModel.getProductId());
			mOptionListAdapter.notifyDataSetChanged();
		} else {
			mOptionListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加到收藏
	 */
	public void addToCollect() {

		// Toggles the favourite based on the button's tag. A null tag adds the favourite, and the
		// id returned on success is stored as a Long and the icon set to pressed. A non-null tag
		// removes it, using the uid, the product id and the stored favourite id. Each callback
		// closes the progress layer that is opened below.
		StatisticsEngine.trackEvent(getActivity(), "add_favorite", "productId="+mItemProductModel.getProductId());
		boolean isAddOperate = false;

		if (orderDetailButtonCollect.getTag() == null) {
			isAddOperate = true;
		}

		showProgressLayer();

		if (isAddOperate) {
			SimpleServiceCallBack<CommonBaseModel> addCallBack = new SimpleServiceCallBack<CommonBaseModel>() {
				@Override
				public void onSuccess(int serviceToken, CommonBaseModel result) {

					closeProgressLayer();

					orderDetailButtonCollect.setTag(Long.valueOf(result.getData()));
					orderDetailButtonCollect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.product_details_collection_pre, 0, 0);
					ToastUtils.show(getActivity(), R.string.add_favorite_succ);
				}

				@Override
				public void onFail(int serviceToken, ErrorMsg errorMsg) {

					closeProgressLayer();
					// A 404 failure is treated as already favourited: the tag becomes 0 and the
					// icon pressed, so the next tap sends a remove with favourite id 0.
					if (errorMsg.getErrorCode() == 404) {
						orderDetailButtonCollect.setTag(Long.valueOf(0));
						orderDetailButtonCollect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.product_details_collection_pre, 0, 0);
					}

					if (!TextUtils.isEmpty(errorMsg.getErrorMsg())) {
						ToastUtils.show(getActivity(), errorMsg.getErrorMsg());
					} else {
						ToastUtils.show(getActivity(), R.string.add_favorite_error);
					}

				}

			};
			RequestInfo favorRequest = FavorService.add(mItemProductModel.getProductId(), addCallBack);
			sendRequest(favorRequest, addCallBack);

		} else {
			SimpleServiceCallBack<JSONObject> callBack = new SimpleServiceCallBack<JSONObject>() {
				@Override
				public void onSuccess(int serviceToken, JSONObject result) {

					closeProgressLayer();

					orderDetailButtonCollect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.product_details_collection_nor, 0, 0);
					orderDetailButtonCollect.setTag(null);
					ToastUtils.show(getActivity(), R.string.remove_favorite_success);
				}

				@Override
				public void onFail(int serviceToken, ErrorMsg errorMsg) {

					closeProgressLayer();
					ToastUtils.show(getActivity(), R.string.remove_favorite_error);
				}
			};
			FavorBean favorBean = new FavorBean();
			favorBean.setUid(LoginUtils.getLoginUid());
			favorBean.setProduct_ids(mItemProductModel.getProductId());
			favorBean.setFavor_ids((Long) orderDetailButtonCollect.getTag());
			RequestInfo requestInfo = FavorService.remove(favorBean, callBack);
			sendRequest(requestInfo, callBack);
		}
	}

	/**
	 * 到货通知
	 */
	public void notifyOnArrival() {
		// Falls back to id 0 when no item model exists, which the private overload ignores.
		notifyOnArrival(null != mItemProductModel ? mItemProductModel
				.getProductId() : 0);
	}

	/**
	 * Needs a positive id. When logged out (uid 0) it opens login with REQUEST_FLAG_ADD_NOTIFY and
	 * sends nothing. When logged in it registers the notice, showing a progress layer until the
	 * callback ends.
	 */
	private void notifyOnArrival(long nProductId) {
		if (0 < nProductId) {
			if (LoginUtils.getLoginUid() == 0) {
				ToastUtils.show(getActivity(), R.string.need_login);
				ActivityUtils.startActivityForResult(getActivity(),
						LoginActivity_.class, null,
						REQUEST_FLAG_ADD_NOTIFY);
			} else {

				StatisticsEngine.trackEvent(getActivity(), "arrival_notify");

				SimpleServiceCallBack<JSONObject> serviceCallBack = new SimpleServiceCallBack<JSONObject>() {
					@Override
					public void onStart(int serviceToken) {

						showProgressLayer();
					}

					@Override
					public void onSuccess(int serviceToken, JSONObject result) {

						closeProgressLayer();
						ToastUtils.show(getActivity(),
								R.string.add_notify_success);
					}

					@Override
					public void onFail(int serviceToken, ErrorMsg errorMsg) {

						closeProgressLayer();
						if (!TextUtils.isEmpty(errorMsg.getErrorMsg())) {
							ToastUtils
									.show(getActivity(), errorMsg.getErrorMsg());
						} else {
							ToastUtils.show(getActivity(),
									R.string.add_notify_failed);
						}
					}
				};
				RequestInfo requestInfo = ProductService.getInstance()
						.addProductNotice(nProductId, serviceCallBack);
				sendRequest(requestInfo, serviceCallBack);
			}
		}
	}

	/**
	 * 加入购物车
	 */
	public void addToShoppingCart() {

		// Checks run in order: login, then a model, then the minimum, then the limit. The minimum
		// check is skipped when the minimum is 0. The limit check adds the quantity already in the
		// local cart, so with limit 5, 3 in the cart and 3 requested, 6 exceeds 5 and the message
		// shows 5 and 3.
		StatisticsEngine.trackEvent(getActivity(), "add_shopping_cart", "productId="
				+ mItemProductModel.getProductId());
		if (LoginUtils.getLoginUid() == 0) { // not logined yet.
			ToastUtils.show(getActivity(), R.string.need_login);
			ActivityUtils.startActivityForResult(getActivity(),
					LoginActivity_.class, null, REQUEST_FLAG_ADD_CART);
		} else if (mItemProductModel == null) {
			ToastUtils.show(getActivity(), getString(R.string.add_cart_error));
		} else if (0 != mItemProductModel.getLowestNum()
				&& getBuyCount() < mItemProductModel.getLowestNum()) { // 低于起售数量
			ToastUtils.show(
					getActivity(),
					getString(R.string.buy_min_msg_short,
							mItemProductModel.getLowestNum()));
		} else {
			int haveAdd = ShoppingCartHelper.getBuyCount(mItemProductModel
					.getProductId());
			int wantBuyCount = haveAdd + getBuyCount();
			if (0 != mItemProductModel.getNumLimit()
					&& wantBuyCount > mItemProductModel.getNumLimit()) { // 超过限购数量
				ToastUtils.show(
						getActivity(),
						getString(R.string.buy_max_msg,
								mItemProductModel.getNumLimit(), haveAdd));
			} else {
				// This model, holding the combined total, is written to the local cart on success.
				// The server request itself carries only the current quantity.
				mShoppingCartProductModel = new ShoppingCartProductModel();
				mShoppingCartProductModel.setProductId(mItemProductModel
						.getProductId());
				mShoppingCartProductModel.setProductCharId(mItemProductModel
						.getProductCharId());
				mShoppingCartProductModel.setBuyCount(wantBuyCount);

				addProductToShoppingCart(mItemProductModel);
				// Copies the temporary level-2 tracking values into the final ones and marks this
				// page and product as level 3. This runs right after the request is queued, before
				// its result arrives.
				JDReportHelper.getOrderTrackReport().setLv2_page_name(JDReportHelper.getOrderTrackReport().getLv2_page_name_temp());
				JDReportHelper.getOrderTrackReport().setLv2_page_param(JDReportHelper.getOrderTrackReport().getLv2_page_param_temp());
				JDReportHelper.getOrderTrackReport().setLv3_page_name(getResources().getString(R.string.page_ProductDetailFragment));
				JDReportHelper.getOrderTrackReport().setLv3_page_param(String.valueOf(mItemProductModel.getProductId()));
			}
		}
	}

	/**
	 * 加入购物车 request
	 * 
	 * @param product
	 */
	private void addProductToShoppingCart(final ItemProductModel product) {
		// The success path relies on mShoppingCartProductModel having been set by the caller. On a
		// successful result it shows a toast and sets the "reload_cart" flag to "1" in the
		// "default" storage. It then updates the local cart, notifies listeners and refreshes the
		// badge. A result that is not a success only closes the progress layer.
		SimpleServiceCallBack<CommonBaseModel> serviceCallBack = new SimpleServiceCallBack<CommonBaseModel>() {
			@Override
			public void onStart(int serviceToken) {

				showProgressLayer();
			}

			@Override
			public void onSuccess(int serviceToken, CommonBaseModel result) {

				closeProgressLayer();
				if (result.isSuccess()) {
					ToastUtils.show(getActivity(), R.string.add_cart_ok);
					DalvotiaStorage.setData("default",
							"reload_cart", "1", false);
					ShoppingCartHelper.set(mShoppingCartProductModel);
					ShoppingCartCommunication mShoppingCartCommunication = new ShoppingCartCommunication(
							getActivity());
					mShoppingCartCommunication.notifyDataSetChange();
					int num = ShoppingCartHelper.getProductCount();
					shoppingCartNum.setText("" + num);
					shoppingCartNum.setVisibility(num > 0 ? View.VISIBLE
							: View.GONE);
				}
			}

			@Override
			public void onFail(int serviceToken, ErrorMsg errorMsg) {

				closeProgressLayer();
				String errMsg = errorMsg.getErrorMsg();
				if (TextUtils.isEmpty(errMsg)) {
					errMsg = getString(R.string.add_cart_error);
				}
				ToastUtils.show(getActivity(), errMsg);
			}
		};

		AddShoppCartBean addShoppCartBean = new AddShoppCartBean();

		addShoppCartBean.setUid(LoginUtils.getLoginUid());
		// The district comes from the global helper at send time, not from mDistrictItem.
		addShoppCartBean.setDistrict(FullDistrictHelper.getDistrictId());
		addShoppCartBean.setChid(mChannelId);
		String pageRoute = "";
		String channelId = String.valueOf(mChannelId);
		// For product 123, quantity 2 and channel 0, the ids string is "123|2|123|0||0|0"; the
		// empty page route leaves two bars side by side.
		addShoppCartBean.setIds(product.getProductId() + "|" + getBuyCount()
				+ "|" + product.getProductId() + "|0|" + pageRoute + "|0|"
				+ channelId);
		RequestInfo requestInfo = ShoppingCartService
				.addProductToShoppingCart(addShoppCartBean, serviceCallBack);

		sendRequest(requestInfo, serviceCallBack);
	}

	/**
	 * Fills in mDistrictItem if it is null, then seeds the picker with its province, city and
	 * zone. The picker is shown over android.R.id.content, and the choice comes back through
	 * mAddressPickListener.
	 */
	private void selectAddress() {
		if (mDistrictItem == null) {
			mDistrictItem = FullDistrictHelper.getFullDistrict();
		}
		AddressPickFragment addressPickFragment = AddressPickFragment_
				.builder().build();
		addressPickFragment.setAddressPickTitle(getResources().getString(
				R.string.title_fragment_address_pick_shipping));
		addressPickFragment.setAddressPickListener(mAddressPickListener);

		Bundle data = new Bundle();
		data.putInt(IntentTags.provinceId.toString(), mDistrictItem.mProvinceId);
		data.putInt(IntentTags.cityId.toString(), mDistrictItem.mCityId);
		data.putInt(IntentTags.zoneId.toString(), mDistrictItem.mDistrictId);
		addressPickFragment.setArguments(data);
		DalvotiaFragmentController.showAddressPickFragment(
				getFragmentManager(), addressPickFragment, android.R.id.content,
				addressPickFragment.getFragmentPageId());

	}

	/**
	 * Runs on every render: it attaches this class to every action view and replaces the buy-count
	 * watcher. It then resets the quantity field to the starting count for the new product.
	 */
	private void bindEvent() {
		orderDetailButtonCollect.setOnClickListener(this);
		mAddToCartBtn.setOnClickListener(this);
		mCartButton.setOnClickListener(this);
		itemDetailTextviewStockValue.setOnClickListener(this);
		itemDetailImageStock.setOnClickListener(this);
		mBuyCountReduce.setOnClickListener(this);
		mBuyCountAdd.setOnClickListener(this);

		mProductCommendBar.setOnClickListener(this);
		mProductParamBar.setOnClickListener(this);
		mProductIntroBar.setOnClickListener(this);

		mProductServiceTxt.setOnClickListener(this);

		setNavBarRightImgListener(mShareListener); // 分享事件的监听

		if (null != mBuyNumEditText) {
			mBuyNumEditText.removeTextChangedListener(mBuyNumWatcher);
			mBuyNumWatcher = new TextWatcher() {
				// The last text under 100 that was accepted. When "123" is typed after "12", the
				// field is set back to "12".
				private CharSequence lastInfo;

				// 输入文字时候的事件监听
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String str = s.toString();
					// Empty text counts as 1 here and in afterTextChanged.
					int countInput = str.equals("") ? 1 : (Integer.valueOf(str));
					if (countInput > 99) {
						mBuyNumEditText.setText(lastInfo);
						ToastUtils.show(getActivity(), getString(R.string.buy_max_msg_short, 99));
					} else {
						lastInfo = str;
					}
				}

				// 输入文字以前的事件监听
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// 输入文字以后的事件监听
				@Override
				public void afterTextChanged(Editable s) {
					// Setting the text inside this method calls the watcher again. With min 2 and
					// limit 5, typing 7 sets "5", and the nested pass finds 5 within range and
					// stores 5. Both buttons are then enabled only while the count is strictly
					// inside the range.
					String str = mBuyNumEditText.getText().toString();
					int countInput = str.equals("") ? 1 : (Integer.valueOf(str));
					int lowestNum;
					int buyLimit;
					if (mIsQiangProduct) {
						lowestNum = mQiangProductModel.getNumMin();
						buyLimit = mQiangProductModel.getNumMax();
					} else {
						lowestNum = mItemProductModel.getLowestNum();
						buyLimit = mItemProductModel.getNumLimit();
					}
					// The minimum clamp skips empty text, so clearing the field does not
					// immediately write the minimum back.
					if (!str.equals("") && countInput < lowestNum) {
						mBuyNumEditText.setText(String.valueOf(lowestNum));
						ToastUtils.show(getActivity(),
								getString(R.string.buy_min_msg_short,
										lowestNum));
						countInput = lowestNum;
					}
					// The upper clamp applies only to a positive limit. A limit of 999999 leaves
					// the add button enabled, and the 99 cap in onTextChanged and onClick bounds
					// the count instead.
					if (buyLimit > 0 && countInput > buyLimit) {
						mBuyNumEditText.setText(String.valueOf(buyLimit));
						ToastUtils.show(getActivity(),
								getString(R.string.buy_max_msg_short, buyLimit));
						countInput = buyLimit;
					}
					// Moves the cursor to the end, because setText would otherwise leave it at the
					// start.
					mBuyNumEditText.setSelection(mBuyNumEditText
							.getEditableText().length());
					mBuyCount = countInput;
					mBuyCountReduce.setEnabled(mBuyCount > lowestNum);
					mBuyCountAdd.setEnabled(mBuyCount < buyLimit);
					// Each edit cancels any pending refill. A new one is scheduled only while the
					// field is empty.
					if (mHandler != null) {
						mHandler.removeCallbacksAndMessages(null);
					}
					if (TextUtils.isEmpty(str)) {
						if (mHandler == null) {
							mHandler = new Handler();
						}
						// After 1.5 seconds, a still-empty field is refilled with the product's
						// minimum, which then goes through this watcher again.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								String str = mBuyNumEditText.getText()
										.toString();
								if (TextUtils.isEmpty(str)) {
									mBuyNumEditText
											.setText(""
													+ (mIsQiangProduct ? mQiangProductModel
															.getNumMin()
															: mItemProductModel
																	.getLowestNum()));
								}
								mHandler.removeCallbacksAndMessages(null);
							}
						}, 1500L);
					}
				}
			};
			mBuyNumEditText.addTextChangedListener(mBuyNumWatcher);
		}

		int minNum;
		if (mIsQiangProduct) {
			minNum = mQiangProductModel.getNumMin();
		} else {
			minNum = mItemProductModel.getLowestNum();
		}

		// initialize and bind textview text.
		mBuyNumEditText.setText("");
		if (minNum > 1) {
			mBuyCount = minNum;
		}
		mBuyNumEditText.setText("" + mBuyCount);

		// The flash button gets this listener too, so onClick routes it to submitQiangProduct.
		if (orderDetailIconShopping_qiang != null) {
			orderDetailIconShopping_qiang.setOnClickListener(this);
		}
	}

	public int getBuyCount() {
		return mBuyCount;
	}

	/**
	 * Skips the cart and opens order confirmation directly with the product id, quantity and flash
	 * flag. The channel is added only when it is non-zero. When logged out it opens login with
	 * REQUEST_LOGIN_TO_QIANG instead.
	 */
	public void submitQiangProduct() {
		if (LoginUtils.getLoginUid() == 0) {
			ToastUtils.show(getActivity(), R.string.need_login);
			ActivityUtils.startActivityForResult(getActivity(),
					LoginActivity_.class, null,
					REQUEST_LOGIN_TO_QIANG);
		} else {
			Bundle bundle = new Bundle();
			bundle.putLong("product_id", mProductId);
			bundle.putInt("product_num", mBuyCount);
			bundle.putBoolean("product_isqiang", true);
			if (mChannelId != 0) {
				bundle.putInt("channel_id", mChannelId);
			}
			ActivityUtils.startActivity(getActivity(),
					OrderConfirmActivity.class, bundle);
		}
	}

	@Override
	public void onClick(View v) {
		if (null == v) {
			return;
		}
		// Ignores every click until the model that matches the current type has arrived.
		if (!(mIsQiangProduct ? null != mQiangProductModel
				: null != mItemProductModel)) {
			// 数据未取到,不接受点击
			return;
		}
		switch (v.getId()) {
		case R.id.shopping_cart:
			ShoppingCartActivity.loadShoppingCart(getActivity(), true);
			break;

		case R.id.order_detail_button_collect:
			if (LoginUtils.getLoginUid() == 0) { // not logged in yet.
				ToastUtils.show(getActivity(), R.string.need_login);
				ActivityUtils.startActivityForResult(getActivity(),
						LoginActivity_.class, null, REQUEST_FLAG_FAVOR);
			} else { // logged in, then add this product into favorite.
				addToCollect();
			}
			break;

		// Only sale types 1 and 2 act here. renderDetailPanel disables the button for other types,
		// and a disabled view does not deliver clicks.
		case R.id.order_detail_button_cart: {
			int nSaleType = mItemProductModel.getSaleType();
			if (1 == nSaleType) {
				addToShoppingCart();
			} else if (2 == nSaleType) {
				notifyOnArrival(mItemProductModel.getProductId());
			}
		}
			break;

		case R.id.order_detail_button_qiang: {
			submitQiangProduct();
		}
			break;

		case R.id.btn_product_commend:
			// Flash-sale items have no review page, so the click does nothing for them.
			if (!mIsQiangProduct) { // 抢购商品没有评论
				ProductReviewFragment fragmentRev = ProductReviewFragment_
						.builder().mProductId(mProductId)
						.mReviewCountModel(mItemProductModel
								.getReviewCountModel()).build();
				DalvotiaFragmentController.addFragment(getFragmentManager(),
						fragmentRev, fragmentRev.getFragmentPageId());
			}
			break;
		case R.id.btn_product_param:
			ProductParamFragment fragment = ProductParamFragment_.builder()
					.mProductId(String.valueOf(mProductId)).build();
			DalvotiaFragmentController.addFragment(getFragmentManager(), fragment,
					fragment.getFragmentPageId());
			break;
		case R.id.btn_product_intro:
			ProductIntroFragment fragmentIntro = ProductIntroFragment_
					.builder().mProductId(String.valueOf(mProductId)).build();
			DalvotiaFragmentController.addFragment(getFragmentManager(),
					fragmentIntro, fragmentIntro.getFragmentPageId());
			break;
		// Opens one of two fixed support pages, chosen by the GJP flag, and then records the page
		// visit for that support page.
		case R.id.text_service_lab:
			Bundle data = new Bundle();
			String s = mItemProductModel.isGJP() ? "http://m.shop.example/touch-gui.html?source=gui"
					: "http://m.shop.example/touch-gui.html?source=price";
			String title = getString(R.string.support_service_title);
			data.putString("link_url", s);
			data.putString("activity_title", title);
			ActivityUtils.startActivity(getActivity(),
					HTML5LinkActivity.class, data);

			JDReportHelper.sendJDReport(getActivity(), getResources().getString(R.string.page_HTML5LinkActivity_supportService));
			//发送pv
			JDMAPV jdmapv = new JDMAPV();
			jdmapv.lastPage = "";
			jdmapv.loadTime = "0";
			jdmapv.referParam = "";
			jdmapv.curPage = getResources().getString(R.string.page_HTML5LinkActivity_supportService);
			jdmapv.interfParam = "";
			jdmapv.skuId = "";
			jdmapv.ordId = "";
			jdmapv.shopId = "";
			JDMAHelper.sendPagePv(jdmapv, null);
			break;
		case R.id.item_detail_textview_stock_value:
		case R.id.item_detail_image_stock:
			selectAddress();
			break;
		case R.id.item_detail_downBtn:
			// The watcher clamps the lowered text to the minimum, and the reduce button is already
			// disabled at the minimum.
			mBuyNumEditText.setText(String.valueOf(mBuyCount - 1));
			break;
		case R.id.item_detail_upBtn:
			// Applies the 99 cap before the text changes; any lower limit is enforced by the
			// watcher.
			if (mBuyCount >= 99) {
				ToastUtils.show(getActivity(),
						getString(R.string.buy_max_msg_short, 99));
			} else {
				mBuyNumEditText.setText(String.valueOf(mBuyCount + 1));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Drops model references, cancels any pending quantity refill and stops the countdown so that
	 * its callbacks no longer touch the views.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mItemGiftAdapter = null;
		mItemProductModel = null;
		mCouponGiftModels = null;
		mProductGiftModels = null;
		mGiftModels = null;
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (countDownText != null) {
			countDownText.destory();
		}
	}

	/**
	 * Hides the back button each time the fragment stops; initViewData shows it again only when
	 * the view is set up.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mBackWx != null) {
			mBackWx.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes the name, id and 110-size picture from the model that matches the type, and returns
	 * early without one. Sale model type 5 builds the picture from the main picture; others use
	 * the char id. The chooser opens only when ShareUtil.checkWX passes, with this class as the
	 * description provider.
	 */
	private void showSharableApps() {
		String strPicUrl, strName;
		long nProductId;
		if (mIsQiangProduct) {
			if (null == mQiangProductModel) {
				return;
			}
			strPicUrl = CommPicUrlUtil.getAdapterPicUrl(
					mQiangProductModel.getP_char_id(), 110);
			strName = mQiangProductModel.getTitle();
			nProductId = mQiangProductModel.getPid();
		} else {
			ItemProductModel pModel = getItemProductModel();
			if (null == pModel) {
				return;
			}
			nProductId = pModel.getProductId();
			strName = pModel.getName();
			if (pModel.getSaleModelType() == 5) {
				strPicUrl = WanggouProHelper.getAdapterPicUrl(
						pModel.getMainPic(), 110);
			} else {
				strPicUrl = CommPicUrlUtil.getAdapterPicUrl(
						pModel.getProductCharId(), 110);
			}
		}

		// For product 123 and channel 0 the query becomes
		// "productid=123&pid=123&channelId=0&from=groupmessage&isappinstalled=1".
		String strLinkUrl = "http://m.shop.example/t/detail/index.html?"
				+ "productid=" + nProductId + "&pid=" + nProductId
				+ "&channelId=" + mChannelId
				+ "&from=groupmessage&isappinstalled=1";
		Log.d(LOG_TAG, "strPicUrl = " + strPicUrl);

		if (ShareUtil.checkWX(getActivity())) {
			ShareUtil.shareSlotInfo(getActivity(), strName, strLinkUrl,
					strPicUrl, this); // 分享选择器.

			StatisticsEngine.trackEvent(getActivity(), "share_product");
		}
	}

	// /////////////////////// 分享回调. begin
	@Override
	public String getDesc(String strPackageName) {
		// Returns "" for an empty package name or when no regular item model exists, which
		// includes flash-sale pages.
		String strContent = "";

		if (TextUtils.isEmpty(strPackageName)) {
			return strContent;
		}

		ItemProductModel pModel = getItemProductModel();
		if (null == pModel) {
			return strContent;
		}

		// An exact, case-sensitive match. This package gets the price (or the not-for-sale text
		// when the price is empty), a space, and the promotion word.
		if (strPackageName.equals("com.tencent.mm")) {
			String strWords = pModel.getPromotionWord();
			String strPrice = pModel.getDisplayPriceStr();
			strContent = (TextUtils.isEmpty(strPrice) ? getString(R.string.not_for_sale)
					: getString(R.string.rmb_yuan, strPrice)) + " ";
			strContent += TextUtils.isEmpty(strWords) ? "" : strWords;

			StatisticsEngine.trackEvent(getActivity(), "wechat_share",
					strContent);

		} else {
			String strFrom;
			// Package names here are compared ignoring case. Only the four listed names get
			// weibo_account; every other package gets dalvotia_account.
			if (strPackageName.equalsIgnoreCase("com.sina.weibo")
					|| strPackageName.equalsIgnoreCase("com.weico.sinaweibo")
					|| strPackageName.equalsIgnoreCase("com.sina.weiboapp")
					|| strPackageName.equalsIgnoreCase("com.sina.weibotab")) {
				strFrom = getString(R.string.weibo_account);
			} else if (strPackageName.equalsIgnoreCase("com.tencent.WBlog")
					|| strPackageName.equalsIgnoreCase("com.tencent.microblog")) {
				strFrom = getString(R.string.dalvotia_account);
			} else if (strPackageName.equalsIgnoreCase("com.tencent.mm")) {
				strFrom = getString(R.string.dalvotia_account);
			} else {
				strFrom = getString(R.string.dalvotia_account);
			}

			String strLabel = pModel.getName();
			int nLabelLimit = 30;
			// Names over 30 characters are cut to the first 29, so a 35-character name keeps
			// characters 0 to 28.
			if (strLabel.length() > nLabelLimit) {
				strLabel = strLabel.substring(0, nLabelLimit - 1);
			}

			String strUrl = "http://m.shop.example/t/detail/index.html?"
					+ "productid=" + pModel.getProductId() + "&pid="
					+ pModel.getProductId() + "&channelId=" + mChannelId
					+ "&from=groupmessage&isappinstalled=1";

			String strPrice = pModel.getDisplayPriceStr();

			// The template receives the source label, the shortened name, the display price and
			// the product link in that order.
			strContent = getString(R.string.share_content, strFrom, strLabel,
					strPrice, strUrl);

			StatisticsEngine.trackEvent(getActivity(), "share_content",
					strContent);
		}

		return strContent;
	}
	// /////////////////////// 分享回调. end
}
