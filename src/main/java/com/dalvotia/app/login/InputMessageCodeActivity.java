/*
 * Screen that checks the SMS code sent to a phone number: it shows the number and the validity
 * time taken from the starting intent, reads the typed code, and hands number and code to the
 * login SDK's device check. The SDK answers through one of three callbacks; onSent opens
 * SetPasswordActivity with the number and closes this screen, while the other two only show a
 * toast and leave the user here to retry.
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

import jd.wjlogin_sdk.callback.SmsCallback;
import jd.wjlogin_sdk.model.ResponseHeader;

/**
 * 输入短信验证码页面：验证发到手机（phoneNum）的短信验证码，通过后进入设置密码页面
 */
public class InputMessageCodeActivity extends BaseAppCompatActivity {
    private String phoneNumber;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_input_code);
        // Kept in a field because the SDK callback later forwards it to the password screen.
        phoneNumber = getIntent().getStringExtra("phoneNum");
        ((TextView) findViewById(R.id.titlename)).setText("输入验证码");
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
        ((TextView) findViewById(R.id.input_code_hint)).setText("验证码已发送至" + phoneNumber + "，"
                + getIntent().getIntExtra("pwdExpireTime", 0) + "秒内有效");
        codeEdit = (EditText) findViewById(R.id.input_code_edit);
        findViewById(R.id.input_code_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode();
            }
        });
    }

    private void verifyCode() {
        // Trimmed so stray spaces around the code neither count as input nor reach the SDK; an
        // all-space entry gets the toast below.
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // onSent is the only branch that moves on; onVerified and onError keep this screen open so
        // the code can be typed again.
        LoginHelper.getLoginSdk().sendDeviceAuth(phoneNumber, code, new SmsCallback() {
            @Override
            public void onSent() {
                Intent intent = new Intent(InputMessageCodeActivity.this, SetPasswordActivity.class);
                // Passed under the key phoneNumber, not the phoneNum key this screen itself reads.
                intent.putExtra("phoneNumber", phoneNumber);
                startActivity(intent);
                // Finished so that Back from the password screen does not return to code entry.
                finish();
            }

            @Override
            public void onVerified(ResponseHeader header) {
                Toast.makeText(InputMessageCodeActivity.this, header.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(InputMessageCodeActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
