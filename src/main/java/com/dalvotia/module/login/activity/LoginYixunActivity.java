/*
 * Runs the name and password form for the Yixun account type and returns the result to the calling
 * screen. The button or keyboard send action runs validityCheck, which stores the trimmed fields
 * and also requires the rules box to be checked, then processLogin, which passes the fields to
 * LoginUtils.Login with mYixunLoginCallBack. That callback shows and hides the progress layer and
 * finishes the screen with code 257 on success or 258 when a phone must be bound, both carrying
 * the Account with the typed name as its account value. A failure only shows a toast. Tapping the
 * rules text opens the agreement page in HTML5LinkActivity.
 */
package com.dalvotia.module.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.HTML5LinkActivity;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.DalvotiaPreference;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.enums.AccountType;
import com.dalvotia.commonmodule.model.login.Account;
import com.dalvotia.commonmodule.model.login.DalvotiaLoginParamModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.login.LoginCallBack;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.more.view.CheckBox;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_login)
public class LoginYixunActivity extends DalvotiaActivity {

    @ViewById(R.id.edittext_uname)
    protected EditText mNameET;
    @ViewById(R.id.edittext_pwd)
    protected EditText mPwdET;
    @ViewById(R.id.checkbox_remember_pwd)
    protected CheckBox mRememberPwdCB;
    @ViewById(R.id.checkbox_rules_agree)
    protected CheckBox mRulesAgreeCB;
    @ViewById(R.id.textview_rules)
    protected TextView mRulesTV;
    @ViewById(R.id.btn_login)
    protected Button mLoginBtn;

    @ViewById(R.id.layout_root)
    protected View rootLayout;

    // 记录用户名
    private String mNameStr = "";
    // 记录密码
    private String mPwdStr = "";

    private LoginCallBack mYixunLoginCallBack = new LoginCallBack() {

        @Override
        public void onStart(int token) {
            // The only place this form shows the progress layer, since processLogin does not show
            // it before calling Login.
            showProgressLayer("正在登录...");
        }

        @Override
        public void onSuccess(int serviceToken, Account result) {
            closeProgressLayer();
            // The trimmed name from the last validityCheck becomes the account value.
            result.setAccountValue(mNameStr);
            if (mRememberPwdCB.isChecked()) {
            }

            Intent intent = new Intent();
            intent.putExtra(Account.class.getSimpleName(), result);
            // Same result codes as the QQ and Ali screens: 257 for a finished login, and 258 from
            // bindPhone for a phone that must be bound.
            setResult(257, intent);
            processBack();
        }

        @Override
        public void bindPhone(Account result) {
            closeProgressLayer();
            result.setAccountValue(mNameStr);
            Intent intent = new Intent();
            intent.putExtra(Account.class.getSimpleName(), result);
            setResult(258, intent);
            processBack();
        }

        @Override
        public void onCancel(int serviceToken) {
            closeProgressLayer();
        }

        @Override
        public void onFail(int serviceToken, ErrorMsg errorMsg) {
            closeProgressLayer();
            // Falls back to the generic failure string when ErrorMsg is null or its text is empty.
            if (null != errorMsg && (!TextUtils.isEmpty(errorMsg.getErrorMsg()))) {
                ToastUtils.show(LoginYixunActivity.this, errorMsg.getErrorMsg());
            } else {
                ToastUtils.show(LoginYixunActivity.this, R.string.login_home_fail);
            }
        }
    };

    private View.OnClickListener loginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (validityCheck()) {
                processLogin();
            }
        }
    };

    private TextView.OnEditorActionListener mPwdOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;

            // A key-down event, or an IME action with no event, with SEND or UNSPECIFIED starts
            // the check, so a hardware Enter's down and up pair starts at most one login.
            if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                    && (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                if (validityCheck()) {
                    processLogin();
                    handled = true;
                }
            }

            // True only when a login was started; otherwise the event is left to default handling.
            return handled;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JDReportHelper.sendJDReport(this,getResources().getString(R.string.page_LoginYixunActivity));
    }

    @AfterViews
    protected void initViews() {
        loadNavBar(R.id.layout_navbar);
        setNavBarText(R.string.title_fragment_login_yixun);

        // Plain text keyboard, unlike the numeric one LoginQQActivity sets on this shared layout.
        mNameET.setInputType(InputType.TYPE_CLASS_TEXT);
        mNameET.setHint(R.string.login_yixun_name_hint);
        mPwdET.setHint(R.string.login_yixun_pwd_hint);
        // Both boxes and the rules text are shown and start checked, so an untouched form already
        // passes the rules check.
        mRememberPwdCB.setVisibility(View.VISIBLE);
        mRememberPwdCB.setChecked(true);
        mRulesAgreeCB.setVisibility(View.VISIBLE);
        mRulesAgreeCB.setChecked(true);
        mRulesTV.setVisibility(View.VISIBLE);
        mPwdET.setOnEditorActionListener(mPwdOnEditorActionListener);
        mLoginBtn.setOnClickListener(loginClickListener);

        initLocalAccount();
    }

    /**
     * 初始化本地账号
     */
    private void initLocalAccount() {

        // Prefills the saved account name when one exists, and the password is never restored.
        String localAccount = DalvotiaPreference.getInstance().getYiXunAccount();
        if (!TextUtils.isEmpty(localAccount)) {
            mNameET.setText(localAccount);
        }
        // 不从本地获取密码
        mPwdET.setText("");
    }

    /**
     * 有效性检查
     */
    private boolean validityCheck() {
        boolean result = true;
        // The trimmed values stay in these fields for the callback even when validation fails.
        mNameStr = mNameET.getText().toString().trim();
        mPwdStr = mPwdET.getText().toString().trim();
        // Checks run in order and stop at the first failure, e.g. a filled name and password with
        // the rules box unchecked shows only the rules hint and returns false.
        if (TextUtils.isEmpty(mNameStr)) {
            ToastUtils.show(this, R.string.login_yixun_verify_name_tip, 1000);
            result = false;
        } else if (TextUtils.isEmpty(mPwdStr)) {
            ToastUtils.show(this, R.string.login_yixun_verify_pwd_tip, 1000);
            result = false;
        } else if (!mRulesAgreeCB.isChecked()) {
            ToastUtils.show(this, R.string.login_yixun_verify_rules_tip, 1000);
            result = false;
        }

        return result;
    }

    /**
     * 登录处理
     */
    private void processLogin() {
        DalvotiaLoginParamModel dalvotiaLoginParamModel = new DalvotiaLoginParamModel();
        dalvotiaLoginParamModel.setUserName(mNameStr);
        dalvotiaLoginParamModel.setUserPwd(mPwdStr);
        // Passes service tag 0 with AccountType.Yixun, and every outcome comes back through
        // mYixunLoginCallBack.
        LoginUtils.Login(0, AccountType.Yixun, dalvotiaLoginParamModel, mYixunLoginCallBack);
    }

    @Click(R.id.textview_rules)
    protected void viewClick(View view) {
        // The agreement address goes under the link_url key of the bundle handed to
        // HTML5LinkActivity.
        Bundle bundle = new Bundle();
        bundle.putString("link_url", "http://u.mall.example/h5agreement");
        ActivityUtils.startActivity(this, HTML5LinkActivity.class, bundle);
    }
}
