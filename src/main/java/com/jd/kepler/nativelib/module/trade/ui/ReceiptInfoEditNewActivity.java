/*
 * Lets the user choose an invoice type, title and content for an order, and saves that choice
 * through InvoiceRequest. onCreate reads the order's current invoice from the intent, builds the
 * views and starts the getInvoice request. The reply to that request fills invoiceInfo, the map of
 * supported types and the usual titles. It then drives setupInvoiceTypeOptions, updateViewsForType
 * and loadInvoiceContent, which queue most of their view work through post. The radio check
 * listeners keep invoiceType and titleTypeCode in step with the user's choice. The confirm button
 * runs initListeners to validate the fields and copy them into the value fields, then calls
 * saveInvoice; a reply whose errCode is "0" closes the screen with result code 4.
 */
package com.jd.kepler.nativelib.module.trade.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.NetworkErrorHandler;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.helper.AddressStore;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.helper.ToastUtil;
import com.jd.kepler.nativelib.module.trade.order.InvoiceRequest;
import com.jd.kepler.nativelib.module.trade.util.InputLengthChecker;
import com.jd.kepler.nativelib.module.trade.util.InputValidator;
import com.jd.kepler.nativelib.module.trade.util.TradeUtils;
import com.jd.kepler.nativelib.module.trade.entity.InvoiceInfo;
import com.jd.kepler.nativelib.module.trade.entity.NewCurrentOrder;
import com.jd.kepler.nativelib.module.trade.ui.base.EditReceiverInfoBaseActivity;
import com.jd.kepler.nativelib.module.trade.view.RadioButtonRowContainer;
import com.jd.kepler.nativelib.widgets.JdRadioButton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits post, setButtonEnabled, hideSoftInput, getHttpGroupaAsynPool, onFormChanged, zipCode
 * and the error-hint fields from its base class. The activity itself is the click listener for the
 * invoice-notice button in the title bar.
 */
public class ReceiptInfoEditNewActivity extends EditReceiverInfoBaseActivity implements OnClickListener {
	
	/**
	 * Dropdown of usual invoice titles shown under the company-name field. showTitleDropdown
	 * builds it on the first tap and reuses it after that.
	 */
	private PopupWindow titlePopup;
	/**
	 * Content view of titlePopup. It is inflated without a parent, and its rows are added only
	 * when the popup is first built.
	 */
	private LinearLayout titleListLayout;
	/**
	 * Becomes true once titlePopup has been built and is never reset. Later taps therefore show
	 * the same list, even if usualTitles has changed since.
	 */
	private boolean popupShowingFlag = false;
	private RelativeLayout invoiceTitleLayout;
	private int unusedCounter = 0;
	private TextView titleText ;
	private Button confirmButton;
	private RelativeLayout invoiceInfoLayout;
	private LinearLayout invoiceTypeLayout;
	private LinearLayout contentLayout;
	private RelativeLayout receiveInfoLayout;
	private ScrollView scrollView;
	private LinearLayout invoiceBookLayout;
	private LinearLayout invoiceGeneralLayout;
	private ImageView bookLayoutLine;
	/**
	 * Set from the getInvoice reply, where the string "1" means true and any other value means
	 * false.
	 */
	private boolean hasCommonSku = false;
	private boolean hasBookSku = false;
	private boolean hasUsualTitles = false;
	/**
	 * Usual invoice title names keyed by their id. It stays null until getInvoice returns a
	 * non-empty usual list, and a repeated id keeps only the last name.
	 */
	private Map<String, Object> usualTitles;
	private EditText companyNameEdit;
	private LinearLayout electroLayout;
	private EditText emailEdit;
	private EditText phoneEdit;

	private RadioButtonRowContainer generalRadioGroup;
	private RadioButtonRowContainer bookRadioGroup;
	private JdRadioButton paperInvoiceRadio;
	private JdRadioButton electronicInvoiceRadio;
	private JdRadioButton vatInvoiceRadio;

	private JdRadioButton electroRadio1;
	private JdRadioButton electroRadio2;

	/**
	 * Supported invoice types keyed "1", "2" or "3", each mapped to its display label. It is
	 * rebuilt from every getInvoice reply.
	 */
	private Map<String, Object> invoiceTypes;
	private InvoiceInfo.NormalInvoiveItem normalInvoiceItem;
	private InvoiceInfo.ElectronicInvoiveItem electronicInvoiceItem;
	/**
	 * Holds the selected content id, not a list position. For example, a selection of "19" stores
	 * 19.
	 */
	private int contentIndex = 0;
	private ReceiptInfoEditNewActivity self;
	private String selectedTypeName;
	private String electroTypeName;
	/**
	 * Set when an enabled type radio is clicked, and cleared by the next checked event of
	 * InvoiceTypeCheckListener.
	 */
	private boolean userClickedRadio = false;
	/**
	 * Invoice of the current order, taken from the ExtraNewCurrentOrder extra.
	 * updateElectroLayoutVisibility dereferences it unconditionally, so this screen requires the
	 * extra.
	 */
	NewCurrentOrder.Invoice currentInvoice;

	private boolean showCommonInvoice;
	private boolean showBookInvoice;
	private String companyName;

	/**
	 * contentCode, phoneValue, emailValue and companyNameValue hold what saveInvoice sends. They
	 * are filled by initListeners and by setupContentRadios.
	 */
	private String contentCode = "";
	private String phoneValue = "";
	private String emailValue = "";
	private String companyNameValue = "";
	/**
	 * 1 is paper, 2 is VAT and 3 is electronic, matching the labels built in loadInvoiceInfo.
	 * invoiceTypeCode is its string form at confirm time.
	 */
	private int invoiceType = 1;
	private String invoiceTypeCode = "1";
	/**
	 * Title type sent with the invoice. CompanyCheckListener sets it to "4" for the personal title
	 * and to "5" for the company title.
	 */
	private String titleTypeCode = "4";
	
	
	
	/**
	 * Fires for every touch event on the two contact fields, not only on the down event. It
	 * empties a phone number that InputValidator rejects, and it empties any non-empty email,
	 * which also drops the prefilled mark. It returns false so the EditText still handles the
	 * touch normally.
	 */
	OnTouchListener clearInvalidListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int id = v.getId();
			if (id == R.id.receive_information_phone_edit) {
				if (!TextUtils.isEmpty(((EditText) v).getText().toString()) &&
						!InputValidator.isPhoneValid(((EditText) v).getText().toString())) {
					((EditText) v).setText("");
				}
			} else if (id == R.id.receive_information_email_edit) {
				if (!TextUtils.isEmpty(((EditText) v).getText().toString())) {
					((EditText) v).setText("");
					emailPrefilled = false;
				}
			}
			return false;
		}
	};
	/**
	 * True while the email field holds the address prefilled by setupElectroTitles. Such an
	 * address passes initListeners even when InputValidator.isEmailValid rejects it.
	 */
	private boolean emailPrefilled;

	/**
	 * When the phone or email field gains focus, it asks for focus again through focusView, so the
	 * request is repeated after the current event.
	 */
	OnFocusChangeListener focusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				int id = v.getId();
				if (id == R.id.receive_information_phone_edit) {
					focusView(phoneEdit);
				} else if (id == R.id.receive_information_email_edit) {
					focusView(emailEdit);
				}
			}
		}
	};

	/**
	 * phoneInvalid, emailInvalid and companyInvalid record the outcome of the last initListeners
	 * run. The confirm button sends the request only when all three are false.
	 */
	private boolean phoneInvalid;

	private boolean emailInvalid;

	private boolean companyInvalid;

	private String tag = ReceiptInfoEditNewActivity.class.getSimpleName();

	/**
	 * bookTypeId and commonTypeId are refreshed from the radio containers in initListeners when
	 * the matching SKU kind is present.
	 */
	private int bookTypeId = 4;
	private int commonTypeId = 1; // 1-----明细
	private boolean noRegisterOrder = false;

	/**
	 * Last invoice type passed to updateViewsForType other than -1.
	 */
	private int currentType;


	/**
	 * initViews must run before updateElectroLayoutVisibility and initCompanyName, because both
	 * use the views it finds. loadInvoiceInfo only starts the request, and the type and content
	 * setup happens later in its reply.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.receipt_info_new);
		
		FrameLayout leftBtn = (FrameLayout) findViewById(R.id.title_back);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReceiptInfoEditNewActivity.this.finish();
			}
		});
		self = this;
		// Used both for loading the invoice data and for saving the user's choice.
		invoiceRequest = new InvoiceRequest(this, getHttpGroupaAsynPool());
		if (getIntent() != null) {
			// A missing intent leaves currentInvoice null, which updateElectroLayoutVisibility
			// does not allow.
			noRegisterOrder = getIntent().getBooleanExtra("isNoRegisterOrder", false);
			currentInvoice = (NewCurrentOrder.Invoice) getIntent().getSerializableExtra("ExtraNewCurrentOrder");
		}
		initViews();
		updateElectroLayoutVisibility();		
		initCompanyName();
		loadInvoiceInfo();
		bindClickListeners();
		bindTouchListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Despite its name, this method validates the form and copies the field values into the
	 * request fields. On the first failing check it shows a toast, sets the matching invalid flag
	 * and returns, leaving the remaining fields unchecked.
	 */
	public void initListeners() {
		// invoiceTypeCode is re-derived on each confirm, so it always matches the type radio
		// checked last.
		invoiceTypeCode = String.valueOf(invoiceType);
		if (hasBookSku) {
			bookTypeId = bookRadioGroup.getCurrentCheckedId();
		}
		if (hasCommonSku) {
			commonTypeId = generalRadioGroup.getCurrentCheckedId();
			// The checked id of the general container replaces the content code that
			// setupContentRadios took from the server.
			contentCode = String.valueOf(generalRadioGroup.getCurrentCheckedId());
		}
		
		// The company name is checked only for the company title ("5"). It is trimmed first and
		// must then be 2 to 100 characters long. For example, " A " becomes "A", whose length 1
		// gives the too-short toast; a 101-character name gives the too-long toast.
		if(titleTypeCode.equals("5")){
			 companyName = companyNameEdit.getText().toString();
			 
			 if(TextUtils.isEmpty(companyName) || companyName.trim().length() == 0){
				 ToastUtil.showShortToastResNoOffset(this, R.string.invoice_empty_input);
				 companyInvalid = true;
				return;
			 }else{
				 companyName = companyName.trim();
			 }
			 
			 if(companyName.length() < 2){
				 ToastUtil.showShortToastResNoOffset(this, R.string.invoice_input_too_short);
				 companyInvalid = true;
				return;
			 }
			 
			 if(companyName.length() > 100){
				 ToastUtil.showShortToastResNoOffset(this, R.string.invoice_input_too_long);
				 companyInvalid = true;
				 return;
			 }
		}
		companyInvalid = false;
		
		// For the personal title, companyName still holds the "" that the confirm button set, so
		// an empty company name is sent.
		if(!TextUtils.isEmpty(companyName)){
			companyNameValue = companyName;
		}else{
			companyNameValue = "";
		}

		// Paper invoices need no phone number or email, so both flags are cleared without reading
		// the fields.
		if (invoiceType == 1) {
			phoneInvalid = false;
			emailInvalid = false;
		} else if (invoiceType == 3) {
			if (phoneEdit != null) {
				String phone;
				if (phoneEdit.getText() == null) {
					phone = "";
				} else {
					phone = phoneEdit.getText().toString();
				}
				// A phone number counts as valid when its trimmed text has at least 11 characters.
				// For example, "1380013" (7 characters) fails and refocuses the field. The value
				// stored is the untrimmed text.
				if (TextUtils.isEmpty(phone.trim()) || phone.trim().length() < 11) {
					focusView(phoneEdit);
					ToastUtil.showShortToastResNoOffset(this, R.string.fill_order_address_mobile_error_hint);
					phoneInvalid = true;
					return;
				} else {
					phoneInvalid = false;
					phoneValue = phone;
				}
			}

			if (emailEdit != null) {
				// A non-empty email must pass InputValidator, unless it is still the address
				// prefilled from the server.
				final String email = emailEdit.getText().toString();
				// An empty email is accepted, and emailValue is emptied.
				if (!TextUtils.isEmpty(email)) {
					if (InputValidator.isEmailValid(email) || emailPrefilled) {
						emailValue = email;
						emailInvalid = false;
					} else {
						focusView(emailEdit);
						ToastUtil.showShortToastResNoOffset(this, R.string.fill_order_address_email_error_hint);
						emailInvalid = true;
						return;
					}
				}else{
					emailInvalid = false;
					emailValue = "";
				}
			}
		}
	}

	/**
	 * Defers the focus request through post rather than calling requestFocus directly. A null view
	 * is ignored.
	 */
	private void focusView(final View view) {
		if (view != null) {
			post(new Runnable() {

				@Override
				public void run() {
					view.requestFocus();
				}
			});
		}
	}

	/**
	 * Only the invoice-notice button in the title bar is routed here. The other views have their
	 * own listeners.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_title_right_tv) {
			showRuleDialog();
		}
	}

	private InvoiceRequest invoiceRequest;

	/**
	 * Looks up the views and sets their starting state. The title layout starts hidden, and the
	 * confirm button starts visible but disabled until updateViewsForType enables it for paper or
	 * electronic invoices.
	 */
	private void initViews() {
		invoiceInfoLayout = (RelativeLayout) this.findViewById(R.id.invoice_info_layout);
		TextView btn = (TextView) findViewById(R.id.common_title_right_tv);
		btn.setVisibility(View.VISIBLE);
		btn.setText(this.getString(R.string.invoiceNotice));
		btn.setOnClickListener(this);
		scrollView = (ScrollView) this.findViewById(R.id.fill_order_scroll_view);
		contentLayout = (LinearLayout) this.findViewById(R.id.invoice_content_layout);
		invoiceTitleLayout = (RelativeLayout) this.findViewById(R.id.invoice_title_layout);
		invoiceTitleLayout.setVisibility(View.GONE);
		invoiceBookLayout = (LinearLayout) this.findViewById(R.id.invoice_book_layout);
		invoiceGeneralLayout = (LinearLayout) this.findViewById(R.id.invoice_general_layout);
		bookRadioGroup = (RadioButtonRowContainer) findViewById(R.id.book_radio_group_container);
		generalRadioGroup = (RadioButtonRowContainer) findViewById(R.id.general_radio_group_container);
		confirmButton = (Button) findViewById(R.id.btn_comfirm);
		confirmButton.setVisibility(View.VISIBLE);		
		setButtonEnabled(confirmButton, false);
		companyNameEdit = (EditText) findViewById(R.id.company_name);
		// Inflated with a null parent because it becomes the content of titlePopup rather than
		// part of the screen.
		titleListLayout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.receipt_title_list_layout, null);
		titleText = (TextView) findViewById(R.id.titleText); 
		titleText.setText(R.string.receipt_info_new);
		paperInvoiceRadio = (JdRadioButton) findViewById(R.id.btn_invoice_type_1);
		adjustRadioWidth(paperInvoiceRadio);
		electronicInvoiceRadio = (JdRadioButton) findViewById(R.id.btn_invoice_type_2);
		adjustRadioWidth(electronicInvoiceRadio);
		vatInvoiceRadio = (JdRadioButton) findViewById(R.id.btn_invoice_type_3);
		adjustRadioWidth(vatInvoiceRadio);
		receiveInfoLayout = (RelativeLayout) this.findViewById(R.id.receive_information_layout);
		electroLayout = (LinearLayout) this.findViewById(R.id.invoice_type_electro_layout);
		electroRadio1 = (JdRadioButton) findViewById(R.id.btn_invoice_type_electro_1);
		electroRadio2 = (JdRadioButton) findViewById(R.id.btn_invoice_type_electro_2);

		emailEdit = (EditText) findViewById(R.id.receive_information_email_edit);
		phoneEdit = (EditText) findViewById(R.id.receive_information_phone_edit);
		phoneEdit.setOnFocusChangeListener(focusListener);
		emailEdit.setOnFocusChangeListener(focusListener);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(R.id.receive_information_phone_edit));

		bookLayoutLine = (ImageView) findViewById(R.id.invoice_book_layout_line);
		invoiceTypeLayout = (LinearLayout) findViewById(R.id.invoice_type_layout);
	}
	
	/**
	 * The button's layout params must be RadioGroup.LayoutParams, or the cast throws. Three
	 * buttons share the screen width minus 40dp. For example, a 1080px-wide screen at density 3
	 * gives (1080 - 120) / 3 = 320px per button.
	 */
	public void adjustRadioWidth(RadioButton button){
		RadioGroup.LayoutParams params =  (RadioGroup.LayoutParams)button.getLayoutParams();
		params.width = (DisplayUtils.getScreenWidth() - DisplayUtils.dipToPx(40.0F)) / 3;
		button.setLayoutParams(params);
		// Screens 480px wide or narrower get 16sp text so that three labels fit on one row.
		if(DisplayUtils.getScreenWidth() <=480 ){
			button.setTextSize(16.0F);
		}
	}

	/**
	 * Bound only after initViews has found both fields; the null checks skip a field missing from
	 * the layout.
	 */
	private void bindTouchListeners() {
		if (phoneEdit != null) {
			phoneEdit.setOnTouchListener(clearInvalidListener);
		}

		if (emailEdit != null) {
			emailEdit.setOnTouchListener(clearInvalidListener);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void bindClickListeners() {
		// Tapping the info area hides the keyboard only while the paper type is selected.
		invoiceInfoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (invoiceType == 1) {
					hideSoftInput();
				}
			}
		});

		// downY is kept across events of the same gesture.
		scrollView.setOnTouchListener(new OnTouchListener() {
			float downY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					float upy = event.getY();
					// A downward drag of at least 40px from the down event to the up event hides
					// the keyboard for paper invoices. For example, a down at y=100 and an up at
					// y=150 differ by 50 and hide it, while an up at y=60 does not. Returning
					// false lets the ScrollView keep scrolling.
					if (upy > downY && upy - downY >= 40 && invoiceType == 1) {
						hideSoftInput();
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared so that, for the personal title, initListeners sends an empty company
				// name instead of an earlier one.
				companyName = "";
				// For VAT invoices the inherited address error hints are shown first; the save
				// still goes ahead when the validation flags allow it.
				if(invoiceType == 2){
					showErrorMessages();
				}			
				initListeners();
				if (!phoneInvalid && !emailInvalid && !companyInvalid) {
					SharedPreferences prefs = AddressStore.getPrefs();
					// The first save that passes validation sets this flag, and it is committed
					// synchronously. From then on, initCompanyName prefills the company name from
					// the order.
					if (!prefs.getBoolean("invoice_personal_first_show", false)) {
						SharedPreferences.Editor tempEditor = prefs.edit();
						tempEditor.putBoolean("invoice_personal_first_show", true);												
						tempEditor.commit();
					}		
					
					invoiceRequest.saveInvoice(invoiceTypeCode, titleTypeCode, companyNameValue, phoneValue, emailValue,
							contentCode, new NetworkErrorHandler() {
								@Override
								public void onEnd(HttpGroup.HttpResponse response) {			
									try {
										JSONObject result = new JSONObject(response.getString());
										String errCode = result.optString("errCode");
										// Only errCode "0" closes the screen with result code 4.
										// Any other code leaves it open with no message, and a
										// reply that is not valid JSON only prints the stack
										// trace.
										if(errCode.equals("0")){
											Intent intent = new  Intent();
											ReceiptInfoEditNewActivity.this.setResult(4, intent);
											ReceiptInfoEditNewActivity.this.finish();
										}
									} catch (JSONException e) {										
										e.printStackTrace();
									}
									
								}
								
							}
							);
				}
			}
		});
	}

	/**
	 * 错误提示信息
	 */
	private void showErrorMessages() {
		// Joins the non-empty hints into the inherited zipCode field, one per line, in the order
		// region, name, mobile, detail, street. For example, a region hint "A" and a mobile hint
		// "B" give "A\nB", shown as one toast. No toast appears when all hints are empty.
		zipCode = "";
		if (!TextUtils.isEmpty(regionErrorHint)) {
			zipCode = (TextUtils.isEmpty(zipCode) ? "" : zipCode + "\n") + regionErrorHint;
		}
		if (!TextUtils.isEmpty(nameErrorHint)) {
			zipCode = (TextUtils.isEmpty(zipCode) ? "" : zipCode + "\n") + nameErrorHint;
		}
		if (!TextUtils.isEmpty(mobileErrorHint)) {
			zipCode = (TextUtils.isEmpty(zipCode) ? "" : zipCode + "\n") + mobileErrorHint;
		}

		if (!TextUtils.isEmpty(detailErrorHint)) {
			zipCode = (TextUtils.isEmpty(zipCode) ? "" : zipCode + "\n") + detailErrorHint;
		}

		if (!TextUtils.isEmpty(streetErrorHint)) {
			zipCode = (TextUtils.isEmpty(zipCode) ? "" : zipCode + "\n") + streetErrorHint;
		}

		if (!TextUtils.isEmpty(zipCode)) {
			ToastUtil.showShortToastNoOffset(this, zipCode);
		}
	}

	/**
	 * Runs after the getInvoice reply. It binds each supported type key to its radio (1 paper, 2
	 * VAT, 3 electronic) and derives invoiceType. Any exception in the queued work is swallowed,
	 * so a bad reply leaves the radios as they were.
	 */
	private void setupInvoiceTypeOptions() {
		post(new Runnable() {
			@Override
			public void run() {
				try {
					if (invoiceTypes != null && invoiceTypes.size() > 0) {
						// invoiceTypes is a HashMap, so the order in which the radios are bound,
						// and therefore the order of their check callbacks, is not defined.
						for (Map.Entry<String, Object> entry : invoiceTypes.entrySet()) {

							// 发票类型: 1纸质发票,2增值税发票,3电子发票
							switch (TradeUtils.parseIntOrDefault(entry.getKey())) {
								case 1:
									bindInvoiceTypeOption(paperInvoiceRadio, entry);
									break;
								case 2:
									bindInvoiceTypeOption(vatInvoiceRadio, entry);
									break;
								case 3:
									bindInvoiceTypeOption(electronicInvoiceRadio, entry);
									break;
								default:
									break;
							}
						}

						// A server selection of "-1" falls back to paper (1). Any other value must
						// parse as an integer, or the catch below ends the queued work.
						invoiceType = invoiceInfo.getSelectInvoiceType().equals("-1") ?
								1 : Integer.valueOf(invoiceInfo.getSelectInvoiceType());
					}
					if (bookLayoutLine != null) {
						// The divider between the book and general sections shows only when the
						// order has both kinds of SKU.
						if (hasBookSku && hasCommonSku) {
							bookLayoutLine.setVisibility(View.VISIBLE);
						} else {
							bookLayoutLine.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * VAT (key 2) is only displayed: it is hidden when the reply has no VAT data, and otherwise
	 * shown disabled with no listeners, so it can never be checked by the user. Other types are
	 * enabled and then preselected from the server choice.
	 */
	private void bindInvoiceTypeOption(RadioButton widget, Map.Entry<String, Object> entry) {
		if (TradeUtils.parseIntOrDefault(entry.getKey()) == 2) {
			if (invoiceInfo.getVatVO() == null) {
				widget.setVisibility(View.GONE);
				return;
			} else if (invoiceInfo.getVatVO() != null) {
				widget.setVisibility(View.VISIBLE);
				widget.setText((String) entry.getValue());
				//取消选择功能,只显示
				widget.setEnabled(false);
				widget.setClickable(false);
				return;
			}
		}
		// The check listener is attached before selectInvoiceTypeRadio runs, so checking the
		// preselected radio already triggers loadInvoiceContent for that type.
		widget.setOnCheckedChangeListener(new InvoiceTypeCheckListener(entry));
		widget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				userClickedRadio = true;
			}
		});

		widget.setText((String) entry.getValue());
		widget.setVisibility(View.VISIBLE);
		widget.setEnabled(true);
		widget.setClickable(true);
		selectInvoiceTypeRadio(widget, entry, Integer.valueOf(invoiceInfo.getSelectInvoiceType()));
	}

	/**
	 * Fills the two title radios for the paper or electronic type, then prefills the phone and
	 * email from the electronic invoice's extra data. The selected title is read from
	 * currentInvoice and defaults to 4 only if it is not reached. Any exception stops the rest of
	 * the queued work silently.
	 */
	private void setupElectroTitles() {
		post(new Runnable() {
			@Override
			public void run() {
				try {
					List<Integer> titleList = null;
					
					int selectedTitle = 4;
					if (invoiceType == 1) {
						titleList = normalInvoiceItem.getInvoiceTitle();
						selectedTitle = Integer.valueOf(currentInvoice.getNormal().getSelectedTitle());
						
					} else {
						if (invoiceType == 3) {
							titleList = electronicInvoiceItem.getInvoiceTitle();
							selectedTitle = Integer.valueOf(currentInvoice.getElectronic().getSelectedTitle());
							
						}
					}
					
					Map<String, Object> invoiceTitles = new HashMap<String, Object>();
					
					// Title type 4 becomes the personal label and 5 the company label.
					// CompanyCheckListener matches the company label text exactly, so the two must
					// stay the same.
					for (Integer titleType : titleList) {
						if (titleType == 4) {
							invoiceTitles.put("4", "个人");
						}
						if (titleType == 5) {
							invoiceTitles.put("5", "公司");
						}
					}
					
					if (invoiceTitles != null && invoiceTitles.size() > 0) {
						int index = 0;				
						Iterator iter = invoiceTitles.entrySet().iterator();
						// At most two titles exist. The first entry in HashMap order goes to
						// electroRadio1 and the second to electroRadio2.
						while (iter.hasNext()) {
							
								Map.Entry<String,Object> entry = (Map.Entry<String, Object>) iter.next();
								if (index == 0) {
									electroRadio1.setOnCheckedChangeListener(new CompanyCheckListener(entry));
									electroRadio1.setText((String) entry.getValue());
									electroRadio1.setVisibility(View.VISIBLE);
									electroRadio1.setEnabled(true);
									electroRadio1.setClickable(true);
									checkRadioForTitle(electroRadio1, entry, selectedTitle);
								} else if (index == 1) {
									electroRadio2.setOnCheckedChangeListener(new CompanyCheckListener(entry));
									electroRadio2.setText((String) entry.getValue());
									electroRadio2.setVisibility(View.VISIBLE);
									electroRadio2.setEnabled(true);
									electroRadio2.setClickable(true);
									checkRadioForTitle(electroRadio2, entry, selectedTitle);

								}
								index = index+1;
								
							}						
					}
					
					// The phone and email come from the electronic invoice item even when the
					// paper type is shown.
					if (phoneEdit != null && 
							!TextUtils.isEmpty(electronicInvoiceItem.getInvoiceExtVO().getInvoiceConsigneePhone())) {
						phoneEdit.setText(electronicInvoiceItem.getInvoiceExtVO().getInvoiceConsigneePhone());

					}
					if (emailEdit != null && 
							!TextUtils.isEmpty(electronicInvoiceItem.getInvoiceExtVO().getInvoiceConsigneeEmail())) {
						// Set before setText, so that initListeners accepts this address without
						// revalidating it.
						emailPrefilled = true;
						emailEdit.setText(electronicInvoiceItem.getInvoiceExtVO().getInvoiceConsigneeEmail());
						moveCursorToEnd(emailEdit);
					}
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * When the server selection is not -1, only the matching radio is checked, but
	 * this.invoiceType takes the selection on every call. For example, with selection 3 and
	 * entries 1 and 3, only the electronic radio is checked and invoiceType becomes 3. With -1,
	 * only the key "1" radio is checked and invoiceType becomes 1.
	 */
	private void selectInvoiceTypeRadio(RadioButton widget, Map.Entry<String, Object> entry, int selectedInvoiceType) {
		int invoiceType = TradeUtils.parseIntOrDefault(entry.getKey());
		try {
			if (selectedInvoiceType != -1) {
				if (selectedInvoiceType == invoiceType) {
					widget.setChecked(true);
					selectedTypeName = (String) entry.getValue();
				}
				this.invoiceType = selectedInvoiceType;
			} else {
				if (TextUtils.equals("1", entry.getKey())) {
					widget.setChecked(true);
					this.invoiceType = invoiceType;
					selectedTypeName = (String) entry.getValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the radio whose title type equals the selected one. electroTypeName takes the label
	 * of every bound entry, so it ends holding the label bound last, not the checked one.
	 */
	private void checkRadioForTitle(RadioButton widget, Map.Entry<String, Object> entry, int selectedTitleType) {
		int titleType = TradeUtils.parseIntOrDefault(entry.getKey());
		electroTypeName = (String) entry.getValue();
		try {
			if (selectedTitleType != -1) {
				if (selectedTitleType == titleType) {
					widget.setChecked(true);
				}
			} else {
				if (TextUtils.equals("1", entry.getKey())) {
					widget.setChecked(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows nothing when the rule array is empty. The dialog is 87% of the screen width; for
	 * example, 1080px gives (int) 939.6 = 939px. It closes on the OK button, the back key or a
	 * touch outside.
	 */
	protected void showRuleDialog() {
		String[] rules = getResources().getStringArray(R.array.invoice_rule_array);
		if (rules.length > 0) {
			final Dialog dlg = new Dialog(this, R.style.CustomDialogStyle);
			dlg.setCancelable(true);
			View dlgView = InflaterUtil.inflateView(R.layout.product_detail_address_dialog, null);
			ListView listView = (ListView) dlgView.findViewById(R.id.listView_1);
			listView.setDividerHeight(0);
			View btnLayout = dlgView.findViewById(R.id.l_layout_1);
			TextView btnOk = (TextView) btnLayout.findViewById(R.id.txt_2);
			TextView txt_title = (TextView) dlgView.findViewById(R.id.txt_1);
			txt_title.setText("发票须知");
			txt_title.setTextColor(getResources().getColor(R.color.del_search_history_textcolor));
			btnOk.setText(R.string.ok);

			dlg.setContentView(dlgView);
			dlg.getWindow().setLayout((int) (DisplayUtils.getScreenWidth() * 0.87), ViewGroup.LayoutParams.WRAP_CONTENT);
			dlg.setCanceledOnTouchOutside(true);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.product_detail_rule_dialog_item, rules);
			listView.setAdapter(adapter);

			btnOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	// region apply info

	private void applyItemContent(InvoiceInfo.InvoiceItemContent item) {
	}

	// endregion

	// region setContentAndTitleRadios
	// 通用,书籍
	private void loadInvoiceContent(int selectedType) {
		
		// Type 1 takes its normal and book content from the paper item, and type 3 from the
		// electronic item. Any other type, such as -1, leaves both null, so setupContentRadios
		// does nothing and updateViewsForType ignores -1.
		InvoiceInfo.InvoiceItemContent normalItem = null;
		InvoiceInfo.InvoiceItemContent bookItem = null;
		if (selectedType == 1) {
			if (normalInvoiceItem != null) {
				normalItem = normalInvoiceItem.getNormalInvoiceContentVO();
				bookItem = normalInvoiceItem.getBookInvoiceContentVO();
			}
		} else if (selectedType == 3) {
			if (electronicInvoiceItem != null) {
				normalItem = electronicInvoiceItem.getNormalInvoiceContentVO();
				bookItem = electronicInvoiceItem.getBookInvoiceContentVO();
			}
		}
				
		applyItemContent(bookItem);
		setupContentRadios(normalItem);
		updateViewsForType(selectedType);
	}

	/**
	 * Runs only when the intent supplied an invoice. The company name comes from the normal part,
	 * or from the electronic part when the normal part is null. It is prefilled only after a first
	 * valid save has set the preference flag.
	 */
	private void initCompanyName() {
		if (currentInvoice != null) {
			SharedPreferences prefs = AddressStore.getPrefs();
			String companyName = "";
			NewCurrentOrder.Invoice.NormalInvoice normal = currentInvoice.getNormal();
			NewCurrentOrder.Invoice.ElectronicInvoice electronic = currentInvoice.getElectronic();
			if (normal == null) {
				companyName = electronic.getElectrocompanyName();
			} else {
				companyName = normal.getCompanyName();
			}
			if (!TextUtils.isEmpty(companyName)
					&& prefs.getBoolean("invoice_personal_first_show", false)) {
				companyNameEdit.setText(companyName);
			}

			Editable editable = companyNameEdit.getText();
			if (editable != null) {
				companyNameEdit.setSelection(editable.length());
			}

			/*
			 * 设置下拉框
			 */

			companyNameEdit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// hasUsualTitles is read at tap time, so taps made before the getInvoice reply
					// arrives show no dropdown.
					if (hasUsualTitles) {
						showTitleDropdown(v);
					}
				}
			});

		}

	}

	/**
	 * 显示常用发票抬头下拉框
	 * 
	 * @param v
	 */
	private void showTitleDropdown(View v) {

		// The first call builds the rows and the popup, and later calls only show the existing
		// popup again.
		if (popupShowingFlag) {
			titlePopup.showAsDropDown(v);
		} else {
			if (hasUsualTitles) {
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(v.getWidth(),
						ViewGroup.LayoutParams.WRAP_CONTENT);
				titleListLayout.setLayoutParams(layoutParams);

				titleListLayout.removeAllViews();
				int index = 0;
				Iterator iterator = usualTitles.keySet().iterator();
				// Looks at no more than the first five keys in HashMap order. A key with a blank
				// name still uses up one of the five but gets no row.
				while (iterator.hasNext() && index < 5) {
					String key = iterator.next().toString();
					String string = "";

					Object text = usualTitles.get(key);
					if (text != null) {
						string = (String) text;
					}

					// 第6个开始不显示
					if (!TextUtils.isEmpty(string)) {
						LinearLayout item = (LinearLayout) LayoutInflater
								.from(getApplicationContext()).inflate(
										R.layout.receipt_title_list_item,
										null);
						item.setVisibility(View.GONE);

						// The tag stores the key's position in iteration order. The click handler
						// below finds the title again by walking entrySet to that position, which
						// works because keySet and entrySet of an unchanged HashMap iterate in the
						// same order.
						item.setTag(R.id.receipt_title_list_item, index);
						item.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								int position = (Integer) view
										.getTag(R.id.receipt_title_list_item);

								int i = 0;
								for (Iterator iterator = usualTitles
										.entrySet().iterator(); iterator
										.hasNext();) {

									Map.Entry<String, Object> titleEntry = (Map.Entry<String, Object>) iterator
											.next();

									if (i == position) {
										if (titleEntry != null
												&& titleEntry.getValue() != null) {
											companyNameEdit
													.setText((String) titleEntry
															.getValue());
											Editable editable = companyNameEdit
													.getText();
											if (editable != null) {
												companyNameEdit
														.setSelection(editable
																.length());
											}

											// The keyboard is hidden after a title is picked,
											// since the field already holds the full name.
											InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											imm.hideSoftInputFromWindow(
													companyNameEdit
															.getWindowToken(),
													0);
										}

									}

									i = i + 1;
								}
								titlePopup.dismiss();
							}
						});
						titleListLayout.addView(item, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

						((TextView) item.getChildAt(0)).setText(string);
						item.setVisibility(View.VISIBLE);
					}

					index = index + 1;
				}

				titlePopup = new PopupWindow(titleListLayout, v.getWidth(),
						ViewGroup.LayoutParams.WRAP_CONTENT);

				// The popup gets a background drawable and is made focusable and outside-touchable
				// so that it can be dismissed by touches outside it. INPUT_METHOD_NOT_NEEDED keeps
				// it from interacting with the keyboard.
				titlePopup.setBackgroundDrawable(new BitmapDrawable());
				titlePopup.setFocusable(true);
				titlePopup.setOutsideTouchable(true);
				titlePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
				popupShowingFlag = true;
				titlePopup.showAsDropDown(v);
			}
		}
	}

	/**
	 * 设置内容 (明细,办公用品等)
	 * 
	 * @param item
	 */
	private void setupContentRadios(final InvoiceInfo.InvoiceItemContent item) {
		// A null item, as for types other than 1 and 3, leaves the general section untouched.
		// Without common SKUs the section is hidden; otherwise its radios are rebuilt from the
		// supported content ids.
		if (item != null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (!hasCommonSku) {						
						invoiceGeneralLayout.setVisibility(View.GONE);
					} else {

						invoiceGeneralLayout.setVisibility(View.VISIBLE);
						// 设置常规RadioButton
						List<Integer> availableContentTypes = item.getSupportContent();
						Map<String, Object> contents = new HashMap<String, Object>();
						if (availableContentTypes != null) {
							// The server's selected content must parse as an integer. Its string
							// is also taken as contentCode, until initListeners replaces it with
							// the checked id.
							int selectedTypeId = Integer.valueOf(item.getSelectContent());
							contentCode = item.getSelectContent();
							for (Integer typeId : availableContentTypes) {
								// Only ids 1, 2, 3 and 19 get a label. Other supported ids,
								// including -1, are left out of the options.
								if (typeId == 1) {
									contents.put("1", "明细");
								}
								if (typeId == 2) {
									contents.put("2", "办公用品");
								}
								if (typeId == 3) {
									contents.put("3", "电脑配件");
								}
								if(typeId == 19){
									contents.put("19", "耗材");
								}

								if (selectedTypeId == typeId) {
								}
							}
							// The ternary yields selectedTypeId in both cases, so contentIndex is
							// the content id itself. With no supported list, contentIndex keeps
							// its earlier value.
							contentIndex = selectedTypeId == 0 ? 0 : selectedTypeId;
						}

						generalRadioGroup.bindOptions(self, 2, contents, contentIndex, false);
					}

				}
			});

		}
	}

	// endregion

	InvoiceInfo invoiceInfo;

	/**
	 * Starts the request that all later type and content setup depends on. A reply without data
	 * changes nothing, so the confirm button stays disabled.
	 */
	private void loadInvoiceInfo() {
		invoiceRequest.getInvoice(new NetworkErrorHandler() {
			@Override
			public void onEnd(HttpGroup.HttpResponse response) {
				invoiceInfo = (InvoiceInfo) response.getData();
				if (invoiceInfo != null) {
					normalInvoiceItem = invoiceInfo.getNormalInvoiceVO();
					electronicInvoiceItem = invoiceInfo.getElectronic();
					hasCommonSku = invoiceInfo.getHasCommonSku().equals("1") ? true : false;
					hasBookSku = invoiceInfo.getHasBookSku().equals("1") ? true : false;
					
					List<InvoiceInfo.SimpleInvoiveItem> usualInvoiceList = 
						invoiceInfo.getUsualInvoiceList();
					// The usual titles map is created only for a non-empty list. On an empty
					// reply, hasUsualTitles stays false and usualTitles stays null.
					if (usualInvoiceList != null && usualInvoiceList.size() > 0) {	
						hasUsualTitles = true;
						usualTitles = new HashMap<String, Object>();
						for (InvoiceInfo.SimpleInvoiveItem usualInvoiceItem : usualInvoiceList) {
							usualTitles.put(usualInvoiceItem.getId(), usualInvoiceItem.getUsualInvoiceName());

						}
					}
					
					invoiceTypes = new HashMap<String, Object>();
					
					// Unknown type numbers are skipped, so only 1, 2 and 3 can become radios.
					for (Integer type : invoiceInfo.getSupportInvoiceType()) {
						if (type == 1) {
							invoiceTypes.put("1","纸质发票");
						}
						if (type == 3) {
							invoiceTypes.put("3","电子发票");					
						}
						if (type == 2) {
							invoiceTypes.put("2", "增值税发票");
						}
					}
					
					setupInvoiceTypeOptions();
					
					// Both calls receive the raw selection, so "-1" leaves the views unchanged
					// until a type radio is checked.
					updateViewsForType(Integer.valueOf(invoiceInfo.getSelectInvoiceType()));
					loadInvoiceContent(Integer.valueOf(invoiceInfo.getSelectInvoiceType()));
					// The type row is hidden when common invoices are not shown and only plain
					// paper content is possible.
					if(!showCommonInvoice && isNormalOnlyMode()){						
						setLayoutVisibility(invoiceTypeLayout, View.GONE);					
					}else{
						setLayoutVisibility(invoiceTypeLayout, View.VISIBLE);
					}
				}

			}
		});
	}

	/**
	 * Queues the visibility change through post. A null layout is ignored.
	 */
	private void setLayoutVisibility(final LinearLayout layout, final int visibility) {
		if (layout != null) {
			post(new Runnable() {
				@Override
				public void run() {
					layout.setVisibility(visibility);
				}
			});
		}
	}

	/**
	 * -1 and -2 count as no choice, and every other value, including 0, counts as a choice.
	 */
	private boolean isValidValue(int value) {
		if (value == -1 || value == -2) {
			return false;
		}
		return true;
	}

	/**
	 * Requires currentInvoice. The book flag is always cleared here. The common flag is set only
	 * when the order has common SKUs and a selected type other than -1, and the electro layout
	 * follows the common flag.
	 */
	private void updateElectroLayoutVisibility() {
		showBookInvoice = false;
		showCommonInvoice = false;
		
		if (currentInvoice.getHasCommonSku().equals("1")) {
			if (Integer.valueOf(currentInvoice.getSelectedType()) != -1) {
				showCommonInvoice = true;
			} else {
				showCommonInvoice = false;
			}
		}
				
		if (showBookInvoice || showCommonInvoice) {
			electroLayout.setVisibility(View.VISIBLE);
		} else {
			electroLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A type of -1 is ignored. Types 1 and 3 show the title and content sections and enable
	 * confirm, with 3 also showing the phone and email area. Type 2 hides all editable sections
	 * and disables confirm. Any other value records currentType but changes no views.
	 */
	private void updateViewsForType(final int type) {
		
		if (-1 != type) {
			currentType = type;
			post(new Runnable() {
				@Override
				public void run() {
					// 纸质发票
					if (type == 1) {
						updateElectroLayoutVisibility();
						setupElectroTitles();
						receiveInfoLayout.setVisibility(View.GONE);
						// Set visible explicitly after updateElectroLayoutVisibility, so the title
						// radios show for paper invoices whatever that method chose.
						electroLayout.setVisibility(View.VISIBLE);
						contentLayout.setVisibility(View.VISIBLE);
						setButtonEnabled(confirmButton, true);
					// 电子发票
					} else if (type == 3) {
						updateElectroLayoutVisibility();
						electroLayout.setVisibility(View.VISIBLE);
						receiveInfoLayout.setVisibility(View.VISIBLE);
						setupElectroTitles();
						contentLayout.setVisibility(View.VISIBLE);
						setButtonEnabled(confirmButton, true);
					// 增值税发票
					} else if (type == 2) {
						contentLayout.setVisibility(View.GONE);
						receiveInfoLayout.setVisibility(View.GONE);
						electroLayout.setVisibility(View.GONE);
						invoiceTitleLayout.setVisibility(View.GONE);
						invoiceBookLayout.setVisibility(View.GONE);
						invoiceGeneralLayout.setVisibility(View.GONE);
						setButtonEnabled(confirmButton, false);
					}
				}
			});
		}
	}

	/**
	 * Position 1 sets the book flag and position 2 the common flag from
	 * isValidValue(selectedItem); other positions change neither. For example, position 2 with -2
	 * clears the common flag. That hides the title layout when the book flag is also off, and
	 * hides the type row in normal-only mode.
	 */
	public void onSectionVisibilityChanged(int position, int selectedItem) {
		
		if (!hasBookSku) {
			showBookInvoice = false;
		}		
		if (!hasCommonSku) {
			showCommonInvoice = false;
		}

		switch (position) {
			case 1: {
				showBookInvoice = isValidValue(selectedItem);
				break;
			}
			case 2: {
				showCommonInvoice = isValidValue(selectedItem);
				break;
			}
		}

		boolean visible = showBookInvoice || showCommonInvoice;
		if (!visible) {
			invoiceTitleLayout.setVisibility(View.GONE);
		} else {
			if (invoiceType != 3) {
			}
		}				
		if (!showCommonInvoice && isNormalOnlyMode()) {
			setLayoutVisibility(invoiceTypeLayout, View.GONE);
		} else {
			setLayoutVisibility(invoiceTypeLayout, View.VISIBLE);
		}
		
	}

	/**
	 * Puts the cursor after the last character, so that typing continues the prefilled text.
	 * Exceptions are ignored.
	 */
	private void moveCursorToEnd(EditText editText) {
		if (editText != null) {
			try {
				Editable editable = editText.getText();
				if (editable != null && editable instanceof Spannable) {
					Selection.setSelection((Spannable) editable, editable.length());
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Clears the combined message and the region, name, mobile and detail hints, so a later
	 * showErrorMessages starts from them empty.
	 */
	@Override
	protected void onFormChanged() {
		zipCode = "";
		regionErrorHint = "";
		nameErrorHint = "";
		mobileErrorHint = "";
		detailErrorHint = "";
	}

	/**
	 * True only when paper ("1") is the sole supported type, the normal content support list
	 * contains -1, and the book content has no supported entries. For example, types {1} with
	 * normal support [-1] and no book support give true; adding type 3 gives false.
	 */
	private boolean isNormalOnlyMode() {
		boolean hasOnlyNormal = invoiceTypes != null && invoiceTypes.size() == 1 && invoiceTypes.containsKey("1");
		boolean hasNormalMode = normalInvoiceItem != null && normalInvoiceItem.getNormalInvoiceContentVO() != null &&
				normalInvoiceItem.getNormalInvoiceContentVO().getSupportContent() != null &&
				normalInvoiceItem.getNormalInvoiceContentVO().getSupportContent().size() > 0 &&
				normalInvoiceItem.getNormalInvoiceContentVO().getSupportContent().contains(Integer.valueOf(-1));
		boolean hasBookMode = normalInvoiceItem != null && normalInvoiceItem.getBookInvoiceContentVO() != null &&
				normalInvoiceItem.getBookInvoiceContentVO().getSupportContent() != null &&
				normalInvoiceItem.getBookInvoiceContentVO().getSupportContent().size() > 0;
		
		return hasOnlyNormal && hasNormalMode && !hasBookMode;
	}

	/**
	 * Attached to the paper and electronic radios by bindInvoiceTypeOption. Every change toggles
	 * the selected icon, but only a check reloads content or switches invoiceType; uncheck events
	 * change nothing else.
	 */
	public class InvoiceTypeCheckListener implements CompoundButton.OnCheckedChangeListener {
		private Map.Entry<String, Object> entry;

		public InvoiceTypeCheckListener(Map.Entry<String, Object> entry) {
			this.entry = entry;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				((JdRadioButton) buttonView).setSelectedIconVisible(isChecked);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (entry != null) {
				int type = TradeUtils.parseIntOrDefault(entry.getKey());
				// Keys that parse to -1 are ignored.
				if (type != -1) {
					if (isChecked) {
						selectedTypeName = (String) entry.getValue();
						if (userClickedRadio) {
							userClickedRadio = false;
						}
					}
					// Paper and electronic radios reload their content and title sections for the
					// newly checked type. The VAT branch only updates the views, since VAT has no
					// editable content.
					if (TextUtils.equals(entry.getKey(), "1")) {

						if (isChecked) {
							loadInvoiceContent(type);
							invoiceType = type;
						}
					} else if (TextUtils.equals(entry.getKey(), "3")) {

						if (isChecked) {
							loadInvoiceContent(type);
							invoiceType = type;
						}
					} else if(TextUtils.equals(entry.getKey(), "2")){
						if(isChecked){
							updateViewsForType(type);
							invoiceType = type;
						}
					}					

				}								
			}
		}		
	}

	/**
	 * Tells the two title radios apart by their label text. The company label shows the
	 * company-name field and sets titleTypeCode to "5"; unchecking it hides the field and sets
	 * "4". The personal radio only toggles its icon.
	 */
	public class CompanyCheckListener implements CompoundButton.OnCheckedChangeListener {
		private Map.Entry<String, Object> entry;

		public CompanyCheckListener(Map.Entry<String, Object> entry) {
			this.entry = entry;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			try {
				((JdRadioButton) buttonView).setSelectedIconVisible(isChecked);
				if(((JdRadioButton) buttonView).getText().toString().equals("公司")){
					if(isChecked){
						companyNameEdit.setVisibility(View.VISIBLE);	
						titleTypeCode = "5";
					}else{
						companyNameEdit.setVisibility(View.GONE);
						titleTypeCode = "4";
					}
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (entry == null) {
			}			
		}

	}

	/**
	 * Watches the phone field only. On each change it calls InputLengthChecker.checkInput with the
	 * new text and the argument 2.
	 */
	class PhoneTextWatcher implements TextWatcher {
		private int viewId;

		public PhoneTextWatcher(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (viewId == R.id.receive_information_phone_edit ) {
				InputLengthChecker.checkInput(ReceiptInfoEditNewActivity.this, phoneEdit, s, 2);
			} 
		}
	}
}
