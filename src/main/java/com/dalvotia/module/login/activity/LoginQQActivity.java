/*
 * Runs the QQ number and password form and relays the login outcome to the calling screen. The
 * button or keyboard action runs validityCheck, which stores the trimmed fields, then
 * processLogin, which passes a fresh QQLoginParamModel to LoginUtils.Login with
 * mQQWtLoginCallBack. That callback finishes the screen with code 257 on success or 258 when a
 * phone must be bound, each carrying the Account with the typed name as its account value. When
 * verification is needed it opens QQVerificationActivity with request 257, and onActivityResult
 * then either resumes the login through QQLoginService.startLogin with the returned signature or
 * clears the stored login data and shows an error.
 */
package com.dalvotia.module.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.common.util.DalvotiaPreference;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.enums.AccountType;
import com.dalvotia.commonmodule.enums.LogTag;
import com.dalvotia.commonmodule.model.login.Account;
import com.dalvotia.commonmodule.model.login.QQLoginParamModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.service.login.QQLoginService;
import com.dalvotia.commonmodule.service.login.ReloginWatcher;
import com.dalvotia.commonmodule.service.login.WtLoginCallBack;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.more.view.CheckBox;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_login)
public class LoginQQActivity extends DalvotiaActivity {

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
    /**
     * Service tag passed to both LoginUtils.Login and QQLoginService.startLogin; nothing in this
     * class changes it from 0.
     */
    private int mServiceTag = 0;
    /**
     * Holds the credentials of the current attempt; onActivityResult adds the verified account and
     * signature, and creates the model first if it is null.
     */
    private QQLoginParamModel mQQLoginParamModel;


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
            // Accepts a key-down event or an IME action with no event, so a hardware Enter, which
            // sends a down then an up, starts only one login; Enter with no specific action
            // arrives as IME_ACTION_UNSPECIFIED.
            if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                    && (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                if (validityCheck()) {
                    processLogin();
                    handled = true;
                }
            }
            // True only when a login was started, so a failed check leaves the event to default
            // handling.
            return handled;
        }
    };

    private WtLoginCallBack mQQWtLoginCallBack = new WtLoginCallBack() {

        @Override
        public void onStart(int token) {
            Log.d(LogTag.Login + "LoginQQFragment", "onStart");
            // processLogin already shows the same layer before calling Login; here it is shown
            // only when isBeenSeen() returns false.
            if (!isBeenSeen()) {
                showProgressLayer("正在登录...");
            }
        }

        @Override
        public void goWtLogin(Bundle wtBundle) {
            Log.d(LogTag.Login + "LoginQQFragment", "goWtLogin");
            // Only closes the progress layer; this callback takes no other step.
            closeProgressLayer();
        }

        @Override
        public void goToVerify(Bundle verifyBundle) {
            Log.d(LogTag.Login + "LoginQQFragment", "goToVerify");
            closeProgressLayer();
            Intent intent = new Intent();
            intent.setClass(LoginQQActivity.this, QQVerificationActivity.class);
            intent.putExtras(verifyBundle);

            // Request code 257 sends the verification screen's result to the case 257 branch of
            // onActivityResult.
            startActivityForResult(intent, 257);
        }

        @Override
        public void bindPhone(Account account) {
            Log.d(LogTag.Login + "LoginQQFragment", "bindPhone");
            closeProgressLayer();
            // The trimmed QQ number from the last validityCheck becomes the account value.
            account.setAccountValue(mNameStr);
            Intent intent = new Intent();
            intent.putExtra(Account.class.getSimpleName(), account);
            // 258 tells the caller a phone number must be bound, while onSuccess uses 257 for a
            // finished login.
            setResult(258, intent);
            processBack();
        }

        @Override
        public void onSuccess(int serviceToken, Account result) {
            Log.d(LogTag.Login + "LoginQQFragment", "onSuccess");
            closeProgressLayer();
            result.setAccountValue(mNameStr);

            Intent intent = new Intent();
            intent.putExtra(Account.class.getSimpleName(), result);
            setResult(257, intent);
            processBack();
        }

        @Override
        public void onCancel(int serviceToken) {
            closeProgressLayer();
        }

        @Override
        public void onFail(int serviceToken, ErrorMsg errorMsg) {
            Log.d(LogTag.Login + "LoginQQFragment", "onFail");
            closeProgressLayer();
            // Prefers the service's message; a null ErrorMsg or empty text falls back to the
            // generic login failure string.
            if (null != errorMsg && (!TextUtils.isEmpty(errorMsg.getErrorMsg()))) {
                ToastUtils.show(LoginQQActivity.this, errorMsg.getErrorMsg());
            } else {
                ToastUtils.show(LoginQQActivity.this, R.string.login_home_fail);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports a page view named by the page_LoginQQActivity string each time the activity is
        // created.
        JDReportHelper.sendJDReport(this,getResources().getString(R.string.page_LoginQQActivity));
    }

    @AfterViews
    protected void initViews() {
        loadNavBar(R.id.layout_navbar);
        setNavBarText(R.string.title_fragment_login_qq);

        // The layout is shared with the Yixun form, so the numeric keyboard, hints and control
        // visibility are set here.
        mNameET.setInputType(InputType.TYPE_CLASS_NUMBER);
        mNameET.setHint(R.string.login_qq_name_hint);
        mPwdET.setHint(R.string.login_qq_pwd_hint);
        // The remember and rules controls are hidden but preset to checked, and validityCheck here
        // does not test the rules box.
        mRememberPwdCB.setVisibility(View.GONE);
        mRememberPwdCB.setChecked(true);
        mRulesAgreeCB.setVisibility(View.GONE);
        mRulesAgreeCB.setChecked(true);
        mRulesTV.setVisibility(View.GONE);
        mPwdET.setOnEditorActionListener(mPwdOnEditorActionListener);
        mLoginBtn.setOnClickListener(loginClickListener);

        initLocalAccount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on the shared QQLoginService instance each time the activity resumes, including
        // the first start.
        QQLoginService.getInstance().destroySelf();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(LogTag.Login + "LoginQQFragment", "onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);

        switch (requestCode) {
            case 257: {
                // The model is null if this activity was recreated while the verification screen
                // was open, so one is made here; otherwise the name and password from processLogin
                // are kept and the account and signature are added.
                if (mQQLoginParamModel == null) {
                    mQQLoginParamModel = new QQLoginParamModel();
                }
                String userAccount = "";
                ErrMsg errMsg = null;
                WUserSigInfo userSigInfo = null;
                // A null Intent ends this case with no login and no message.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    userAccount = bundle.getString("ACCOUNT");
                    errMsg = (ErrMsg) bundle.getParcelable("ERRMSG");
                    userSigInfo = (WUserSigInfo) bundle.getParcelable("USERSIG");

                    mQQLoginParamModel.setUserAccount(userAccount);
                    mQQLoginParamModel.setwUserSigInfo(userSigInfo);

                    // Result 0 continues the QQ login with the returned signature through the same
                    // callback, while -1000 only shows a network hint.
                    if (resultCode == 0) {
                        QQLoginService.getInstance().startLogin(mServiceTag, mQQLoginParamModel, mQQWtLoginCallBack);
                    } else if (resultCode == -1000) {
                        ToastUtils.show(LoginQQActivity.this, "是不是网络不通啊？", 1000);
                    } else {
                        // Any other code first clears stored login data for this account and app
                        // id; codes 1, -1014, -1008 and -1015 then show the SDK message when
                        // ERRMSG came back, e.g. -1008 with an ErrMsg shows its getMessage(),
                        // while -1008 without one, or a code such as 2, shows the generic failure.
                        QQLoginService.getInstance().getWtloginHelper().ClearUserLoginData(userAccount, ReloginWatcher.mAppid);
                        if (1 == resultCode || -1014 == resultCode || -1008 == resultCode || -1015 == resultCode) {
                            if (errMsg != null) {
                                ToastUtils.show(LoginQQActivity.this, errMsg.getMessage(), 1000);
                            } else {
                                ToastUtils.show(LoginQQActivity.this, R.string.login_home_fail, 1000);
                            }
                        } else {
                            ToastUtils.show(LoginQQActivity.this, R.string.login_home_fail, 1000);
                        }
                    }
                }
                break;
            }
            default: {
                break;
            }

        }
    }

    /**
     * 初始化本地账号
     */
    private void initLocalAccount() {

        String localAccount = DalvotiaPreference.getInstance().getQQAccount();
        if (!TextUtils.isEmpty(localAccount)) {
            // A saved QQ number is prefilled, and an empty or missing one leaves the field as laid
            // out.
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
        // Both fields are stored even when the check fails, and the callbacks later read mNameStr
        // as the account value.
        mNameStr = mNameET.getText().toString().trim();
        mPwdStr = mPwdET.getText().toString().trim();
        // The name is checked first, so only one hint shows, e.g. a name " 12345 " trims to 12345,
        // and a password of only spaces trims to empty and fails with the password hint.
        if (TextUtils.isEmpty(mNameStr)) {
            ToastUtils.show(this, R.string.login_qq_verify_name_tip, 1000);
            result = false;
        } else if (TextUtils.isEmpty(mPwdStr)) {
            ToastUtils.show(this, R.string.login_qq_verify_pwd_tip, 1000);
            result = false;
        }

        return result;
    }

    /**
     * 登录处理
     */
    private void processLogin() {
        if (mQQLoginParamModel == null) {
            mQQLoginParamModel = new QQLoginParamModel();
        }
        // A new model replaces any earlier one on every attempt, which drops the account and
        // signature from a previous verification round.
        mQQLoginParamModel = new QQLoginParamModel();
        mQQLoginParamModel.setUserName(mNameStr);
        mQQLoginParamModel.setUserPwd(mPwdStr);
        // The progress layer is shown before Login is called, and each outcome callback after
        // onStart closes it.
        showProgressLayer("正在登录...");
        LoginUtils.Login(mServiceTag, AccountType.QQ, mQQLoginParamModel, mQQWtLoginCallBack);
    }
}
