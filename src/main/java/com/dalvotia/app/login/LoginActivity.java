/*
 * Password sign-in screen: it pre-fills the account the login SDK remembers, checks that account
 * and password are filled, and calls the SDK's password login. Only the onAuthStart callback
 * counts as done: it stores the SDK's pin as the nickname, returns RESULT_OK with the caller's
 * remindId, and closes the screen; the other callbacks only toast a message. Registration is
 * opened for a result, and a returned phone number replaces the account text.
 */
package com.dalvotia.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotia.R;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.ui.BaseAppCompatActivity;

import org.json.JSONObject;

import jd.wjlogin_sdk.callback.AuthCallback;
import jd.wjlogin_sdk.model.Attachment;
import jd.wjlogin_sdk.model.Credential;
import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * 登录页面：账号密码登录，成功后以 RESULT_OK 返回（带回传入的 remindId）；可进入注册页面
 */
public class LoginActivity extends BaseAppCompatActivity {
    /**
     * Request code for RegistActivity, checked in onActivityResult so that other results go to the
     * superclass.
     */
    private static final int REQUEST_REGIST = 1;
    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.titlename)).setText("登录");
        ImageView leftButton = (ImageView) findViewById(R.id.leftBtn);
        leftButton.setImageResource(R.drawable.back_nor);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rightBtn1).setVisibility(View.GONE);
        findViewById(R.id.rightBtn2).setVisibility(View.GONE);
        accountEdit = (EditText) findViewById(R.id.login_account);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        String account = LoginHelper.getLoginSdk().getAccount();
        // The SDK may hold no account yet; null is mapped to an empty string before it reaches the
        // field.
        accountEdit.setText(account == null ? "" : account);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.login_regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, RegistActivity.class), REQUEST_REGIST);
            }
        });
    }

    private void login() {
        String account = accountEdit.getText().toString().trim();
        // Not trimmed like the account, so leading or trailing spaces stay part of the password.
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        LoginHelper.getLoginSdk().loginWithPassword(account, password, null, true, new AuthCallback() {
            @Override
            public void onAuthStart() {
                // The nickname is taken from the SDK's pin, not from the typed account.
                LoginHelper.saveNick(LoginHelper.getLoginSdk().getPin());
                Intent data = new Intent();
                // Echoes back the remindId the caller passed in (0 if none), letting the caller
                // match the result to its request.
                data.putExtra("remindId", getIntent().getIntExtra("remindId", 0));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onAuthSuccess(ResponseHeader header, Credential credential, Attachment attachment) {
                Toast.makeText(LoginActivity.this, header.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthUpdate(ResponseHeader header, Attachment attachment) {
                Toast.makeText(LoginActivity.this, header.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthError(String error) {
                String message = error;
                try {
                    // The error text may be JSON: for example {"errMsg":"wrong password"} shows
                    // wrong password, while plain text, or JSON without errMsg, throws here and
                    // the raw string is shown.
                    message = new JSONObject(error).getString("errMsg");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Registration hands back the phone number when the user keeps the existing account.
        if (requestCode == REQUEST_REGIST && resultCode == RESULT_OK && data != null) {
            // Replaces whatever was typed with the returned number; a missing extra gives null,
            // which leaves the field empty.
            accountEdit.setText(data.getStringExtra("phoneNum"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
