/*
 * Lets the user set a password for the phone number passed in the intent and submit it through
 * sendLoginWithUsername. Complete rejects passwords shorter than six characters with a message
 * dialog. Otherwise a full-window loading overlay covers the screen until one of the three
 * callbacks removes it. Success reloads user info, opens the login page and finishes this screen,
 * while other results only show a toast. Both the title-bar back button and the hardware back key
 * ask for confirmation before leaving.
 */
package com.dalvotia.app.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotia.R;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.ui.BaseAppCompatActivity;
import com.dalvotia.app.widgets.CommonDialogFragment;

import jd.wjlogin_sdk.callback.SmsCallback;
import jd.wjlogin_sdk.login.LoginManager;
import jd.wjlogin_sdk.model.ResponseHeader;

public class SetPasswordActivity extends BaseAppCompatActivity {
	CommonDialogFragment exitDialog;
	CommonDialogFragment messageDialog;

	private EditText passwordEdit;
	private TextView completeButton;
	private ImageView showPwdButton;
	private LoginManager loginManager;
	private String phoneNumber;
	private TextView titleText;
	private ImageView leftButton;
	
	View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_setpasswordword);

		loginManager = LoginHelper.getLoginSdk();
		// The starting intent must carry a "phoneNumber" extra; if it is missing, toString throws
		// NullPointerException and the screen fails to open.
		phoneNumber = getIntent().getSerializableExtra("phoneNumber")
				.toString();

		titleText = (TextView) findViewById(R.id.titlename);
		leftButton = (ImageView) findViewById(R.id.leftBtn);
		leftButton.setImageResource(R.drawable.back_nor);

		findViewById(R.id.rightBtn1).setVisibility(View.GONE);
		findViewById(R.id.rightBtn2).setVisibility(View.GONE);
		titleText.setText(getResources().getString(R.string.setPassword));
		
		showPwdButton = (ImageView) findViewById(R.id.btn_show_pwd);
		passwordEdit = (EditText) findViewById(R.id.set_editText1);
		completeButton = (TextView) findViewById(R.id.complete);

		bindListeners();
	}

	private void bindListeners() {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showExitDialog(SetPasswordActivity.this, "确定", "点击“返回”将中断注册，确定返回？");
			}
		});

		completeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = passwordEdit.getText().toString();
				// Length is counted on the raw, untrimmed text with spaces included, so five
				// characters are refused and six pass.
				if (password.length() < 6) {
					showMessageDialog(SetPasswordActivity.this, "密码不能小于六位数");
				} else {
					// showLoading adds at most one overlay, and each callback below calls
					// hideLoading first, so the overlay is removed whatever the outcome.
					showLoading();
					loginManager.sendLoginWithUsername(phoneNumber, password,
							new SmsCallback() {

								@Override
								public void onSent() {
									hideLoading();
									Toast.makeText(SetPasswordActivity.this, "注册成功",
											Toast.LENGTH_SHORT).show();
									onRegisterSuccess();

								}

								@Override
								public void onVerified(ResponseHeader rsp) {
									hideLoading();
									String message = rsp.getMessage();
									// Every type, listed or not, ends in the same toast and leaves
									// the screen open for another try.
									switch (rsp.getType()) {

									case 1:
									case 22:
									case 25:
									case 26:
									case 27:
									case 28:
									case 29:
									case 30:
										Toast.makeText(SetPasswordActivity.this, message,
												Toast.LENGTH_SHORT).show();
										break;
									default:
										Toast.makeText(SetPasswordActivity.this, message,
												Toast.LENGTH_SHORT).show();
										break;
									}

								}

								@Override
								public void onError(String error) {
									hideLoading();
									Toast.makeText(SetPasswordActivity.this, error,
											Toast.LENGTH_SHORT).show();
								}
							});
				}
			}
		});
		
		showPwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Only an exact visible-password type switches to a hidden password; any other input type becomes
				 // a visible password on the tap.
				 if (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == passwordEdit.getInputType()){
					 // The hidden state combines the text class with the password variation, so
					 // its value differs from the bare variation stored in the other branch.
					 passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					 showPwdButton.setImageResource(R.drawable.icon_login_closedeye);
				 }else {
					 // Only the bare variation is stored, which is exactly the value the check
					 // above compares against, so the next tap hides the password again.
					 passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					 showPwdButton.setImageResource(R.drawable.icon_login_openedeye);
				 }
			}	
		});
	}
	
	/**
	 * Runs only after onSent. It refreshes user info, opens the login page, then finishes this
	 * screen so it drops out of the back stack.
	 */
	private void onRegisterSuccess() {
		LoginHelper.getLoginSdk().reloadUserInfo();
		JumpRouter.openLoginPage(SetPasswordActivity.this);
		finish();
	}

	/**
	 * OK finishes the passed activity and Cancel only dismisses; the title and message share one
	 * text, joined by a newline.
	 */
	private void showExitDialog(final Context context, String title, String msg) {
		exitDialog = new CommonDialogFragment();

		exitDialog.setMessage(title + "\n" + msg);
		exitDialog.setOkButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
				exitDialog.dismiss();
			}
		}, "确定");

		exitDialog.setCancelButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		}, "取消");

		if (!exitDialog.isVisible()) {
			exitDialog.show(getFragmentManager(), "common");
		}
	}

	/**
	 * Returning true consumes the back key, so back only closes the activity through the exit
	 * dialog's OK. All other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog(this, "确定", "点击“返回”将中断注册，确定返回？");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A single-button dialog that puts a fixed heading line before msg and is shown under its own
	 * tag.
	 */
	public void showMessageDialog(final Context context, String msg) {
		messageDialog = new CommonDialogFragment();

		messageDialog.setMessage("获取密码\n" + msg);
		messageDialog.setOkButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		}, "确定");

		if (!messageDialog.isVisible()) {
			messageDialog.show(getFragmentManager(), "common1");
		}
	}
	
	/**
	 * The null check keeps repeated calls from stacking overlays, and hideLoading resets the field
	 * so the next request adds a new one.
	 */
	protected void showLoading() {
		if (loadingView == null) {
			loadingView = LoadingOverlay.createLoadingView(this);
		}
	}

	protected void hideLoading() {
		if (loadingView != null) {
			LoadingOverlay.removeLoadingView(this, loadingView);
			loadingView = null;
		}
	}
}
