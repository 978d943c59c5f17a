/*
 * Shows the user's saved delivery addresses for an order, lets them pick one, and opens the editor
 * to add or change one. onCreate reads the launch extras, builds an AddressRequest, binds views
 * and an adapter over addressItems, and then fetches the list. Each network result is posted back
 * before the shared addressItems list is refilled and the adapter is refreshed. Picking a row
 * returns its id with result code 1000 and closes the page. The editor is always started with
 * request code 1, and its result either passes through as this page's result or triggers a reload.
 */
package com.jd.kepler.nativelib.module.trade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.NetworkErrorHandler;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.common.adapter.MappingAdapter;
import com.jd.kepler.nativelib.helper.IntentTitleBinder;
import com.jd.kepler.nativelib.helper.ToastUtil;
import com.jd.kepler.nativelib.module.trade.entity.AddressListInfo;
import com.jd.kepler.nativelib.module.trade.entity.RecvAddress;
import com.jd.kepler.nativelib.module.trade.entity.RecvAddress.AddressItem;
import com.jd.kepler.nativelib.module.trade.order.AddressRequest;
import com.jd.kepler.nativelib.widgets.DialogFactory;
import com.jd.kepler.nativelib.widgets.JDDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑订单，地址列表界面
 */
public class EditOrderAddressListActivity extends BaseKeplerActivity {
	private ListView listView;
	private BaseAdapter adapter;
	/**
	 * Backing list handed to the adapter; fetchAddressList clears and refills this same instance
	 * rather than replacing it.
	 */
	private ArrayList<AddressItem> addressItems = new ArrayList<AddressItem>();
	private String comeFromProductList;
	private String comeFromProduct;
	private String comeFromActivity;

	/**
	 * Address passed in as the "UserAddress" extra; its id decides which row shows the check mark,
	 * and it cannot be long-pressed.
	 */
	private AddressItem selectedAddress = null;
	private View noDataView;
	private Button createButton;
	private View createLayout;
	/**
	 * Forwarded to the editor as "show_position_map"; set in initViews from the come-from extras.
	 */
	private boolean showPositionMap;
	private Button newAddressButton;
	private TextView titleText;
	/**
	 * Read from the "requestCode" extra, 0 when absent; 1101 hides the check mark and is forwarded
	 * to the editor.
	 */
	public int requestCode;
	/**
	 * A value of 0 turns the limit check in addAddress off.
	 */
	private int addressLimit = 20;// 修改地址限额

	/**
	 * 地址管理类
	 */
	private AddressRequest addressManager;
	/*
	检测 是否是国际版
	 */
	private boolean isGlobal ;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Order matters: initViews must find listView before setupAdapter attaches to it, and the
		// adapter must exist before loading, because the fetch callback does nothing while adapter
		// is null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_order_address_list);
		if(getIntent() != null ) {
			isGlobal =	getIntent().getBooleanExtra("isGlobal", false) ;
		}
		addressManager = new AddressRequest(getApplicationContext(),getHttpGroupaAsynPool());
		addressManager.setGlobal(isGlobal);
		RecvAddress.AddressItem address = (RecvAddress.AddressItem)getIntent().getSerializableExtra("UserAddress");
		if(address != null){
			selectedAddress = address;
			selectedAddress.getIsDefault();
		}

		initViews();
		setupAdapter();
		loadAddresses();
	}

	public void initViews() {
		titleText = (TextView) findViewById(R.id.titleText);
		IntentTitleBinder.setTitleOrDefault(titleText, getIntent(),getString(R.string.receiver_prod_info));
		Intent intent = getIntent();
		if(intent != null){
			requestCode = intent.getIntExtra("requestCode", 0);
		}

		createLayout = findViewById(R.id.layout_modify_order_address_create);
		createButton = (Button) findViewById(R.id.button_modify_order_address_create);
        newAddressButton = (Button) findViewById(R.id.button_new_easy_buy_address_new);
		listView = (ListView) findViewById(R.id.listview_modify_order_address_list);
		// When called from onCreate the adapter is not built yet, so this refresh only happens if
		// initViews runs again later.
		if (adapter != null){
			listView.requestLayout();
			adapter.notifyDataSetChanged();
		}
		OnClickListener addClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				addAddress();

			}
		};
		createButton.setOnClickListener(addClickListener);
        newAddressButton.setOnClickListener(addClickListener);

		noDataView = findViewById(R.id.layout_modify_order_address_no_data);

		((FrameLayout) findViewById(R.id.title_back))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		comeFromProductList = intent.getStringExtra("come_from_product_list");
		comeFromProduct = intent.getStringExtra("come_from_product");
		comeFromActivity = intent.getStringExtra("come_from_activity");
		// Each extra must equal its own key string; for example "come_from_product" in the
		// "come_from_product" extra turns the map on.
		if(TextUtils.equals(comeFromProductList,"come_from_product_list") ||
				TextUtils.equals(comeFromProduct,"come_from_product")){
			showPositionMap = true;
		}
	}

	private void setupAdapter() {
        // The three keys are bound in order to the name, phone and full-address text views of each
        // row.
        adapter = new MappingAdapter(EditOrderAddressListActivity.this,
				addressItems, R.layout.modify_order_addr_list_item,
				new String[] { "name", "mobile",
						"addrfull" },
				new int[] { R.id.textview_new_easy_buy_address_list_item_name ,R.id.textview_new_easy_buy_address_list_item_phone,
								R.id.textview_new_easy_buy_address_list_item_address}) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final View v = super.getView(position, convertView, parent);
				final RecvAddress.AddressItem address = (RecvAddress.AddressItem) getItem(position);
				if (address == null || v == null)
					return v;
				// For a default address, the full address is rewritten with leading spaces so that
				// its start clears the default tag made visible over the text.
				if (address.getDefault_address().equals("1")) {
					SpannableString builder = new SpannableString("              " + address.getAddrfull() );
					TextView addressTextView = (TextView) v
							.findViewById(R.id.textview_new_easy_buy_address_list_item_address);
					View tagView = v.findViewById(R.id.textview_new_easy_buy_address_list_item_tag);
					tagView.setVisibility(View.VISIBLE);
					addressTextView.setText(builder);
				} else {
					View tagView = v.findViewById(R.id.textview_new_easy_buy_address_list_item_tag);
					tagView.setVisibility(View.GONE);
				}
				View background = v.findViewById(R.id.layout_new_easy_buy_address_list_item_backgroud);
				View selectedImageView = v.findViewById(R.id.imageview_new_easy_buy_address_list_item_select);
				TextView match = (TextView) v.findViewById(R.id.textview_new_easy_buy_address_list_item_match);
				boolean isSelected = false;
				String selectId = selectedAddress != null ? selectedAddress.getAdid() : null;
				final String adid = address.getAdid();
				// The check mark appears only when both ids are non-empty and equal, and never
				// when the page was opened with request code 1101.
				if (!TextUtils.isEmpty(selectId) && !TextUtils.isEmpty(adid)&& adid.equals(selectId)&& requestCode != 1101) {
					selectedImageView.setVisibility(View.VISIBLE);
					isSelected = true;
				} else {
					selectedImageView.setVisibility(View.GONE);
				}
				final boolean finalIsSelected = isSelected;
				v.findViewById(R.id.layout_edit_address_list_item).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The row is disabled for 1000 ms so that a quick second tap cannot open
						// the editor twice.
						v.setEnabled(false);
						openAddressEditor(address, finalIsSelected);
						post(new Runnable() {
							@Override
							public void run() {
								v.setEnabled(true);
							}
						}, 1000);
					}
				});
				background.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// On a successful pick, the chosen id goes into the result intent and code
						// 1000 tells the caller an address was chosen.
						if(canSelectAddress(address)){
							Intent data = getJDData();
							data.putExtra("addressId", adid);
							setJDResult(1000);
							finish();
						}
					}
				});

				background.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// The address that is currently selected cannot be long-pressed; other
						// rows open the delete dialog.
						if(selectedAddress == null || !selectedAddress.getAdid().equals(address.getAdid())){
							showAddressDialog(address,true,false);
						}
						return true;
					}
				});
				match.setVisibility(View.GONE);
				return v;
			}
		};
		listView.setAdapter(adapter);
	}

	private void addAddress() {
		// With the default limit, a 20th stored address already blocks adding; the create button
		// is not clickable for 2000 ms while the toast shows.
		if (addressLimit != 0 && addressItems.size() >= addressLimit) {
			ToastUtil.showLongToast(this, String.format(getString(R.string.new_easy_buy_address_limit_message),addressLimit));
			createButton.setClickable(false);
			post(new Runnable() {
				@Override
				public void run() {
					createButton.setClickable(true);
				}
			}, 2000);
            return;
		}

		Intent intent = new Intent(this, EditOrderAddressActivityNew.class);
		// PageType 3 opens the editor for a new address, and openAddressEditor uses 4 to edit an
		// existing one; both use request code 1, which onActivityResult handles.
		intent.putExtra("PageType", 3);
		if (requestCode == 1101) {
			intent.putExtra("requestCode", requestCode);
		}
		intent.putExtra("show_position_map", showPositionMap);
		intent.putExtra("isGlobal" , isGlobal);
		startActivityForResultNoException(intent, 1);
	}

	private void openAddressEditor(AddressItem address, boolean isSelected) {
		Intent intent = new Intent(this, EditOrderAddressActivityNew.class);
		intent.putExtra("PageType", 4);
		intent.putExtra("UserAddress", address);
		intent.putExtra("show_position_map", showPositionMap);
		// Only passed when the row's check mark is showing, so the editor knows it is changing the
		// chosen address.
		if(isSelected){
			intent.putExtra("isSelected", true);
		}
		if (requestCode == 1101) { // 跳转区分
			intent.putExtra("requestCode", requestCode);
		}
		intent.putExtra("isGlobal" , isGlobal);
		startActivityForResultNoException(intent, 1);
	}



	private void editAddress(AddressItem address) {
		openAddressEditor(address, false);
	}

	/**
	 * Returns true only when need_upgrade is "0". For any other value it shows a single-button
	 * dialog whose button opens the editor for this address, and it returns false so the pick is
	 * not made.
	 */
	private boolean canSelectAddress(
			final AddressItem address) {
		if(address == null)
			return false;
		// 地址升级未到时
		String needUpgrade = address.getNeed_upgrade();
		if(needUpgrade.equals("0")){
			return true;
		}else{
			if (!TextUtils.isEmpty("完善地址信息")) {
				final JDDialog dialog = DialogFactory.getInstance()
						.createSingleButtonDialog(this, "完善地址信息", "去完善");
				dialog.setPositiveClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						editAddress(address);
						dialog.cancel();
					}
				});
				dialog.show();
			} else {
				 return true;
			}
			return false;
		}
	}

	private void loadAddresses() {
		fetchAddressList();
	}

	private void fetchAddressList() {
		addressManager
				.getAddressList(new NetworkErrorHandler() {
					@Override
					public void onEnd(
							HttpGroup.HttpResponse data) {
						// The response data is expected to be an AddressListInfo; the list and
						// visibility updates run inside the posted Runnable.
						if (adapter != null) {
							final AddressListInfo info = (AddressListInfo) data
									.getData();
							post(new Runnable() {
								@Override
								public void run() {
									if (addressItems != null){
										addressItems.clear();
										addressItems.addAll(info.getList());
									}
									adapter.notifyDataSetChanged();
									// A non-empty list shows the rows and the create area; an
									// empty one hides both and shows the no-data view instead.
									if (adapter.getCount() > 0) {
										createLayout.setVisibility(View.VISIBLE);
										noDataView.setVisibility(View.INVISIBLE);
										listView.setVisibility(View.VISIBLE);
									} else {
										createLayout.setVisibility(View.GONE);
										noDataView.setVisibility(View.VISIBLE);
										listView.setVisibility(View.INVISIBLE);
									}
								}
							});
						}
					}
				});
	}

	/**
	 * The server reply is parsed as JSON. An errCode of "0" reloads the list, while any other
	 * code, or a body that cannot be parsed, shows a toast and leaves the list unchanged.
	 */
	private void deleteAddress(AddressItem address) {
		addressManager.deleteAddress(address,
				new NetworkErrorHandler() {
					@Override
					public void onEnd(
							HttpGroup.HttpResponse data) {
						String responseDataString = data.getString();
						try {
							JSONObject jsonObject = new JSONObject(responseDataString);
							String errCode = jsonObject.optString("errCode");

							if (errCode.equals("0")){
								fetchAddressList();
							} else {
								ToastUtil.showShortToastNoOffset(EditOrderAddressListActivity.this,"删除地址错误");
							}
						} catch (JSONException e) {
							ToastUtil.showShortToastNoOffset(EditOrderAddressListActivity.this,"删除地址错误");

						}
					}
				});
	}

	private void setDefaultAddress(
			AddressItem address) {
	}

	/**
	 * Button labels depend on the flags, and isCurrent overrides isSelected. From the long-press
	 * path (isSelected true, isCurrent false), the negative button is labelled cancel and the
	 * positive one delete.
	 */
	private void showAddressDialog(final AddressItem address, final boolean isSelected, final boolean isCurrent) {
		String negativeText = this.getString(R.string.new_easy_buy_address_layout_text_defalut_set);
		String positiveText = this.getString(R.string.edit_order_address_alert_delete);
		if(isSelected){
			negativeText = this.getString(R.string.cancel);
			positiveText =  this.getString(R.string.edit_order_address_alert_delete);
		}
		if(isCurrent){
			negativeText = this.getString(R.string.cancel);
			positiveText =  this.getString(R.string.new_easy_buy_address_layout_text_defalut_set);
		}
        final JDDialog dialog = DialogFactory.getInstance().createTwoButtonDialog(this, "您可以选择", negativeText,positiveText);
        dialog.setCanceledOnTouchOutside(true);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Actions follow the button id, not the label. With isSelected true and isCurrent
                // false, the positive id only dismisses, while the negative id calls deleteAddress
                // and then dismisses.
                int id = view.getId();
                if (id == R.id.jd_dialog_pos_button) {
                	if(!isSelected && !isCurrent)
                    	setDefaultAddress(address);
                	dialog.dismiss();
                } else if (id == R.id.jd_dialog_neg_button) {
                	if(isCurrent)
                		setDefaultAddress(address);
                	else
                		deleteAddress(address);
                    dialog.dismiss();
                }
            }
        };
        dialog.setNegativeClickListener(listener);
        dialog.setPositiveClickListener(listener);
        dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The parameter shadows the requestCode field; here it is the code 1 used when starting
		// the editor.
		switch (requestCode) {
		case 1:
			// Code 1000 means the editor chose an address, so its data intent becomes this page's
			// result and the page closes. Code -1001 only reloads the list.
			if (resultCode == 1000) {
				setJDData(data);
				data.getStringExtra("addressId");
				setJDResult(1000);
				finish();
			}else if(resultCode == -1001){
				fetchAddressList();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing and nulling the manager stops it from being used after this page is gone.
		if (addressManager != null){
			addressManager.release();
			addressManager = null;
		}

	}
}
