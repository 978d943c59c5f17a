/*
 * Registration screen that takes a phone number and, when a captcha is returned, an image captcha,
 * then sends an SMS code and opens the code-entry screen. On create it loads a captcha through
 * loadCaptcha, and tapping the image either refreshes that captcha or loads a new one. Next
 * validates the phone and captcha, copies the typed code into captchaToken's mime-type field and
 * calls sendPasswordResetRequest. Its callbacks open a confirmation dialog whose action string
 * decides the next call: "toRegist" leads to sendRegistCode and "unbind" leads to
 * requestUnbindCode. Both success paths start InputMessageCodeActivity with the expiry value, the
 * phone number and an unbind flag.
 */
package com.dalvotia.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotia.R;
import com.dalvotia.app.ui.BaseAppCompatActivity;
import com.dalvotia.app.widgets.CommonDialogFragment;
import com.dalvotia.app.login.session.LoginHelper;

import jd.wjlogin_sdk.callback.CaptchaCallback;
import jd.wjlogin_sdk.callback.LoginCallback;
import jd.wjlogin_sdk.callback.LogoutCallback;
import jd.wjlogin_sdk.callback.QrCallback;
import jd.wjlogin_sdk.callback.UserInfoCallback;
import jd.wjlogin_sdk.login.LoginManager;
import jd.wjlogin_sdk.model.Attachment;
import jd.wjlogin_sdk.model.ResponseHeader;

import org.json.JSONObject;

/**
 * 注册页面：输入手机号和图片验证码，发送短信验证码后跳到输入验证码页面
 */
public class RegistActivity extends BaseAppCompatActivity {
	private TextView nextButton;
    private LoginManager loginManager;
    private EditText phoneEditText;
    private ProgressBar progressBar;
    private EditText captchaEdit;
    private ImageView captchaImage;
    /**
     * Current captcha handle. Its image bytes fill captchaImage, and its mime-type field carries
     * the typed code on Next. Every captcha callback that delivers data replaces it, and refresh
     * results 17 and 18 set it to null.
     */
    private Attachment captchaToken;
    /**
     * True only after loadCaptcha delivered a non-null captcha. It gates the two captcha checks in
     * Next and is passed to sendPasswordResetRequest.
     */
    private boolean captchaRequired;
    private boolean captchaRefreshing;
    /**
     * Static, so one value is shared by every instance of this activity. It is set on each Next
     * tap and read later by the send methods and the dialogs.
     */
    private static String phoneNumber;
    private View captchaLayout;
    /**
     * Last dialog built by showConfirmDialog; its listeners use their own final reference instead
     * of this field.
     */
    CommonDialogFragment dialog;
    private TextView titleText;
    private ImageView leftButton;

	/**
	 * requestWindowFeature must run before setContentView, because Android rejects feature
	 * requests once content is set. Views are looked up before listeners are bound and before
	 * loadCaptcha, whose callbacks touch those views.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_register);
        loginManager = LoginHelper.getLoginSdk();
        // captchaToken starts non-null with mimeType "0" and url "", so if loadCaptcha ends in the
        // string error callback, Next still sends this object with captchaRequired false.
        captchaToken = new Attachment();
        captchaToken.setMimeType("0");
        captchaToken.setUrl("");
        initViews();
        bindListeners();
        loadCaptcha();
    }

    /**
     * Only looks up views and sets up the shared title bar: the back icon is shown and both right
     * buttons are hidden.
     */
    private void initViews() {
    	titleText = (TextView) findViewById(R.id.titlename);
        leftButton= (ImageView) findViewById(R.id.leftBtn);
        leftButton.setImageResource(R.drawable.back_nor);
        findViewById(R.id.rightBtn1).setVisibility(View.GONE);
        findViewById(R.id.rightBtn2).setVisibility(View.GONE);
        titleText.setText(getResources().getString(R.string.inputPhone));
        nextButton = (TextView) findViewById(R.id.btn_next);
        phoneEditText = (EditText)findViewById(R.id.regist_editText1);
        progressBar = (ProgressBar)findViewById(R.id.regist_progressBar);
        captchaEdit = (EditText) findViewById(R.id.regist_autoCode);
        captchaImage = (ImageView) findViewById(R.id.regist_imageViewAutoCode);
        captchaLayout =  findViewById(R.id.regist_autoCodeLayout);
    }

    /**
     * Asks the login SDK through sendAuthStatus for a captcha. Whichever callback fires decides
     * whether the captcha row is shown and whether Next must check it.
     */
    private void loadCaptcha() {
        loginManager.sendAuthStatus(new UserInfoCallback() {
            @Override
            public void onInfoChanged(Attachment data) {
                setLoading(false);
                captchaToken = data;
                // A non-null result makes the captcha mandatory: the row is shown, the image bytes
                // are decoded into the ImageView and any old typed code is cleared. A null result
                // hides the row and lifts the requirement.
                if (captchaToken != null) {
                    captchaLayout.setVisibility(View.VISIBLE);
                    captchaRequired = true;
                    byte[] bytes = captchaToken.getImage();
                    // decodeByteArray returns null for bytes it cannot decode, which leaves the
                    // ImageView empty.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    captchaImage.setImageBitmap(bitmap);
                    captchaEdit.setText("");
                } else {
                    captchaRequired = false;
                    captchaLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onInfoLoaded(ResponseHeader rsp) {
                // A header response shows its message and hides the row with no captcha required,
                // but leaves captchaToken as it was.
                Toast.makeText(RegistActivity.this, rsp.getMessage(), Toast.LENGTH_SHORT).show();
                captchaLayout.setVisibility(View.GONE);
                captchaRequired = false;
            }

            @Override
            public void onInfoError(String error) {
                // Only the loading state and a toast change here; captchaRequired and the row's
                // visibility keep whatever they held before.
                setLoading(false);
                Toast.makeText(RegistActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindListeners() {
    	 leftButton.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View arg0) {
 				finish();
 			}
 		});
        // Next validates in this order and stops at the first failure with a dialog: empty phone,
        // then phone length, then a missing captcha handle, then empty captcha text.
        nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String captcha = "";
				phoneNumber = phoneEditText.getText().toString().trim();
				captcha = captchaEdit.getText().toString().trim();
				if (TextUtils.isEmpty(phoneNumber)) {
					showConfirmDialog(RegistActivity.this, "", getResources().getString(R.string.inputPhotoNum),
							getResources().getString(R.string.confirm), "");
					return;
                }else{
                	// The trimmed number must have 11 or 12 characters, so 10 or 13 are rejected
                	// while 11 and 12 pass. The characters themselves are not checked to be
                	// digits.
                	if (phoneNumber.length() < 11  || phoneNumber.length() > 12) {
                		showConfirmDialog(RegistActivity.this, "", getResources().getString(R.string.phoneNumError),
    							getResources().getString(R.string.confirm), "");
    					return;
                    }
                }
				// Reached when captchaRequired is still true but a refresh result or a type 15 or
				// 17 reply without data cleared the token; the user is asked to refresh the image.
				if (captchaRequired && captchaToken == null) {
					showConfirmDialog(RegistActivity.this, "", getResources().getString(R.string.freshImageCode),
							getResources().getString(R.string.confirm), "");
					return;
				}
				if (captchaRequired && TextUtils.isEmpty(captcha)) {
					showConfirmDialog(RegistActivity.this, "", getResources().getString(R.string.inputImageCode),
							getResources().getString(R.string.confirm), "");
					return;
				}
				// The typed code travels in the mime-type field. When no captcha is required, this
				// still writes the trimmed input, possibly empty, over the value set in onCreate.
				if (captchaToken != null) {
					captchaToken.setMimeType(captcha);
				}

                // onStart opens the send-to confirmation, onSuccess branches on the header type,
                // and onError only shows a toast.
                loginManager.sendPasswordResetRequest(captchaToken, phoneNumber, captchaRequired, new LoginCallback() {

                    @Override
                    public void onSuccess(ResponseHeader rsp, Attachment data) {
                        String message = rsp.getMessage();
                        switch (rsp.getType()) {
                            // Type 22 opens a dialog whose OK calls requestUnbindCode and whose
                            // Cancel hands the number back to the caller and closes this screen.
                            case 22:
                            	 
                            	showConfirmDialog(RegistActivity.this, "", getResources().getString(R.string.unbindMsg), getResources().getString(R.string.unbind), "unbind");
                                break;
                            // Types 15 and 17 swap in the returned captcha, clear the typed code
                            // and ask for input again. If the returned data is null, the old image
                            // stays but captchaToken becomes null, so the next Next with
                            // captchaRequired true stops at the refresh prompt.
                            case 15:
                            case 17:
                                captchaToken = data;
                                if (captchaToken != null) {
                                    byte[] bytes = captchaToken.getImage();
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    captchaImage.setImageBitmap(bitmap);
                                    captchaEdit.setText("");
                                }
                                Toast.makeText(RegistActivity.this, message+getResources().getString(R.string.inputAgain), Toast.LENGTH_SHORT).show();
                                break;
                            // Type 50 and every type not listed only show the message.
                            case 50:
                                Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(RegistActivity.this, error, Toast.LENGTH_SHORT).show();
                    }

					@Override
					public void onStart() {
						// Confirming this dialog is the only route to sendRegistCode, so the
						// registration code is requested only after the user presses OK on the
						// shown number.
						showConfirmDialog(RegistActivity.this, getResources().getString(R.string.sendTo), phoneNumber, getResources().getString(R.string.confirm), "toRegist");
						
					}
                });
			}
		});
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Once captchaToken is null, as after codes 17 or 18, tapping loads a new
                    // captcha instead of refreshing the old one.
                    if (captchaToken != null) {
                        captchaRefreshing = true;
                        setLoading(true);
                        // Resets mimeType to "0", as onCreate does, before the same object goes to
                        // refreshCaptcha.
                        captchaToken.setMimeType("0");
                        refreshCaptcha();
                    } else {
                        setLoading(true);
                        loadCaptcha();
                    }
                } catch (Exception ex) {
                    // Any exception thrown while starting the refresh or the load is swallowed
                    // here after turning the loading state off.
                    setLoading(false);
                }
            }
        });
    }

    /**
     * Sends the current captchaToken, with its mime type reset to "0" by the tap handler, through
     * loginWithTicket to get a new image.
     */
    private void refreshCaptcha() {
        loginManager.loginWithTicket(captchaToken, new LogoutCallback() {
            @Override
            public void onLogoutDone(Attachment data) {
                setLoading(false);
                // The row is made visible even when the new data is null, and the typed code is
                // cleared in both cases. captchaRequired is left unchanged.
                captchaLayout.setVisibility(View.VISIBLE);
                captchaToken = data;
                if (captchaToken != null) {
                    byte[] bytes = captchaToken.getImage();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    captchaImage.setImageBitmap(bitmap);
                }  
                captchaEdit.setText("");
            }

            @Override
            public void onLogout(ResponseHeader rsp) {
                setLoading(false);
                // Results 17 and 18 drop the token, while other types keep it, and every type
                // shows its message. With a null token and captchaRequired true, Next stops at the
                // refresh prompt until a new captcha arrives.
                if (rsp.getType() == 17) {
                    captchaToken = null;
                }
                if (rsp.getType() == 18) {
                    captchaToken = null;
                }
                Toast.makeText(RegistActivity.this, rsp.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLogoutError(String error) {
                setLoading(false);
                Toast.makeText(RegistActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reached only from the OK button of the "unbind" dialog. On the int success it opens
     * InputMessageCodeActivity with unbind set to true.
     */
    private void requestUnbindCode() {
        setLoading(true);
        loginManager.sendPasswordResetCode(phoneNumber, new CaptchaCallback() {
            @Override
            public void onSuccess(int pwdExpireTime) {
                setLoading(false);
                // The toast shows the raw expiry value as text; for example, 60 is shown as "60".
                Toast.makeText(RegistActivity.this, String.valueOf(pwdExpireTime), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(RegistActivity.this, InputMessageCodeActivity.class);
                intent.putExtra("pwdExpireTime", pwdExpireTime);
                intent.putExtra("phoneNum", phoneNumber);
                intent.putExtra("unbind", true);
                startActivity(intent);
            }

            @Override
            public void onError(String error) {
                setLoading(false);
                Toast.makeText(RegistActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseHeader rsp) {
                setLoading(false);
                String message = rsp.getMessage();
                // Every header type, including 23 and 31, only shows the message, and the screen
                // stays open.
                switch (rsp.getType()) {
                    case 23:
                        Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();
                        break;
                    case 31:
                        Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }
    
    /**
     * Reached only from the OK button of the "toRegist" dialog. queryCaptcha's int callback opens
     * InputMessageCodeActivity with the same extras as requestUnbindCode except that unbind is
     * false.
     */
    private void sendRegistCode() {
        setLoading(true);
        loginManager.queryCaptcha(phoneNumber, new QrCallback() {
            @Override
            public void onQrState(int pwdExpireTime) {
                setLoading(false);
                String.valueOf(pwdExpireTime);
                Intent intent = new Intent(RegistActivity.this, InputMessageCodeActivity.class);
                intent.putExtra("pwdExpireTime", pwdExpireTime);
                intent.putExtra("phoneNum", phoneNumber);
                intent.putExtra("unbind", false);
                startActivity(intent);
            }

            @Override
            public void onScanned(ResponseHeader rsp) {
                setLoading(false);
                String message = rsp.getMessage();
                // Whatever the type, the outcome is the same toast of the message below, and the
                // screen stays open.
                switch (rsp.getType()) {
                    case 23:
                        break;
                    case 31:
                        break;
                    default:
                        break;
                }
                Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onQrError(String error) {
                setLoading(false);
                // The toast is empty when error is null; the raw text is shown when it is not JSON or has no errMsg.
                String errorMessage = error != null ? error : "";
                if (error != null) {
                    try {
                        JSONObject rsp = new JSONObject(error);
                        // For example, {"errMsg":"busy"} shows busy, while plain text such as
                        // timeout fails to parse and is shown unchanged.
                        errorMessage = rsp.getString("errMsg");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                Toast.makeText(RegistActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Builds a fresh dialog on each call, joining title and message with a newline. action picks
     * what the buttons do: "toRegist" and "unbind" trigger a request on OK, and any other value
     * only dismisses. action must be non-null.
     */
    private void showConfirmDialog(final Context context, String title, String msg, String okString, final String action) {
        // This final local lets each listener dismiss its own dialog even after the dialog field
        // points at a newer one.
        final CommonDialogFragment shown = new CommonDialogFragment();
        dialog = shown;

        dialog.setMessage(title + "\n" + msg);
        dialog.setOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(action.equals("toRegist")){
            		sendRegistCode();
        		}else if (action.equals("unbind")){
                    requestUnbindCode();
        		}
                shown.dismiss();
            }
        }, okString);

        dialog.setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Cancel on the unbind dialog returns the number as a RESULT_OK result with a
            	// LoginActivity intent and finishes; elsewhere Cancel only dismisses. The cast
            	// needs context to be an Activity, and every caller passes this activity.
            	if(action.equals("unbind")){
            		Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("phoneNum", phoneNumber);
                    RegistActivity.this.setResult(RESULT_OK, intent);
                    ((Activity) context).finish();
            	}
                shown.dismiss();
            }
        }, "取消");

        if (!dialog.isVisible()) {
            dialog.show(getFragmentManager(), "common");
        }
    }
    

    
    private void setLoading(boolean v) {
        // 当前不显示加载状态
    }

    
}
