/*
 * Runs the login screen: the user signs in with a typed name, password and image code, or through
 * WeChat, QQ or a separate Ali screen. Login callbacks and activity results lead to one of two
 * methods: loginSuccess when the account is ready, or beforeBindMobile when a phone number must be
 * bound first. Binding is a chain of steps: a phone dialog, an SMS-code request, a code dialog, a
 * bind request, then loginSuccess. A temporary account held by LoginUtils is cleared when the user
 * cancels or a request fails. loginSuccess saves the account, reloads the shopping cart, and then
 * either returns result 256 to the caller or opens the target described by LoginRedirectUri.
 */
package com.dalvotia.module.login.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.HTML5LinkActivity;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.common.util.DalvotiaPreference;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.StatisticsUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.app.update.DeviceInfo;
import com.dalvotia.commonmodule.config.DalvotiaStorage;
import com.dalvotia.commonmodule.enums.AccountType;
import com.dalvotia.commonmodule.enums.LogTag;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.helper.address.FullDistrictHelper;
import com.dalvotia.commonmodule.model.login.AOLoginParamModel;
import com.dalvotia.commonmodule.model.login.Account;
import com.dalvotia.commonmodule.model.login.DalvotiaLoginParamModel;
import com.dalvotia.commonmodule.model.login.QQLoginParamModel;
import com.dalvotia.commonmodule.model.login.QuickLoginModel;
import com.dalvotia.commonmodule.model.login.WXLoginParamModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.base.URLInfo;
import com.dalvotia.commonmodule.service.bean.user.BindPhoneBean;
import com.dalvotia.commonmodule.service.bean.user.SmsCodeBean;
import com.dalvotia.commonmodule.service.login.AOLoginCallBack;
import com.dalvotia.commonmodule.service.login.AOLoginService;
import com.dalvotia.commonmodule.service.login.LoginCallBack;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.service.login.QQLoginService;
import com.dalvotia.commonmodule.service.login.WtLoginCallBack;
import com.dalvotia.commonmodule.service.user.UserInfoService;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.dalvotia.commonmodule.util.ThreadPoolManager;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.login.entity.LoginRedirectUri;
import com.dalvotia.module.login.view.InputDialog;
import com.dalvotia.module.main.activity.MainActivity;
import com.dalvotia.module.more.view.CheckBox;
import com.dalvotia.module.shoppingcart.bean.ShoppingCartListBean;
import com.dalvotia.module.shoppingcart.helper.ShoppingCartCommunication;
import com.dalvotia.module.shoppingcart.helper.ShoppingCartHelper;
import com.dalvotia.module.shoppingcart.model.ShoppingCartListModel;
import com.dalvotia.module.shoppingcart.model.ShoppingCartProductModel;
import com.dalvotia.module.shoppingcart.service.ShoppingCartService;
import com.dalvotia.statistics.StatisticsEngine;
import com.dalvotia.util.ThirdPluginCheckHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oicq.wlogin_sdk.tools.RSACrypt;
import oicq.wlogin_sdk.tools.util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_login_home)
public class LoginActivity extends DalvotiaActivity {

    /**
     * Extras for the redirect target. redirectView reads this static bundle once and then sets it
     * to null, so a later login does not reuse it.
     */
    public static Bundle loginRedirectBundle;

    /**
     * Account from the most recent login callback or activity result. loginSuccess,
     * beforeBindMobile and startSmsCode all read it, so each callback sets it before calling them.
     */
    private Account mAccount;
    private DalvotiaLoginParamModel mDalvotiaLoginParamModel;
    /**
     * Read from the launching intent in initViews. When it is null, or names this screen,
     * redirectView only sets a result and finishes.
     */
    private LoginRedirectUri mLoginRedirectUri;
    private BitmapUtils mBitmapUtils;

    @ViewById(R.id.edittext_uname)
    protected EditText mNameET;
    @ViewById(R.id.imagebtn_clear_uname)
    protected ImageButton mClearNameIB;
    @ViewById(R.id.edittext_pwd)
    protected EditText mPwdET;
    @ViewById(R.id.imagebtn_clear_pwd)
    protected ImageButton mClearPwdIB;
    @ViewById(R.id.layout_code)
    protected LinearLayout mCodeLayout;
    @ViewById(R.id.edittext_code)
    protected EditText mCodeET;
    @ViewById(R.id.imageview_code)
    protected ImageView mCodeIV;
    @ViewById(R.id.layout_code_refresh)
    protected RelativeLayout mCodeRefreshLayout;
    @ViewById(R.id.imageview_code_refresh)
    protected ImageView mCodeRefreshIB;
    @ViewById(R.id.textview_login)
    protected TextView mLoginTV;
    @ViewById(R.id.checkbox_rules_agree)
    protected CheckBox mRulesAgreeCB;    
    @ViewById(R.id.textview_rules)
    protected TextView mRulesTV;
    @ViewById(R.id.imagebtn_login_wechat)
    protected ImageButton mLoginWechatIB;
    @ViewById(R.id.imagebtn_login_qq)
    protected ImageButton mLoginQQIB;
    @ViewById(R.id.imagebtn_login_ali)
    protected ImageButton mLoginAliIB;
     
    /**
     * Trimmed copy of the name field taken by processYixunLogin. The Yixun callback later writes
     * it into the account so that saveAccount stores it.
     */
    private String mNameStr = "";
    private String mPwdStr = "";
    private String mCodeNumStr = "";
    /**
     * Phone number typed in the bind dialog. It is kept so that both the SMS-code request and the
     * later bind request send the same number.
     */
    private String mMobile;

    private Animation mShake;
    private Animation mRotate;

    private QuickLoginModel mQuickLoginModel;
    private QQLoginParamModel mQQLoginParamModel;
    private Bundle mquicklogin_;

    /**
     * Key pair made by wtLogin. The private key must still be here when the QQ agent's result
     * reaches onActivityResult with request code 256.
     */
    private RSACrypt mRsaCrypt;
    private byte[] mPrivKey;
    
    private int mServiceTag = 0;

    /**
     * Set to false when a WeChat login starts and to true by each of its end callbacks. The
     * delayed progress message checks it, so a layer is not shown after the login has already
     * ended.
     */
    private boolean mWXLoginFinished;

    /**
     * Sends a report and a page view for two page names. The same JDMAPV object is reused, and
     * only curPage changes between the two sends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JDReportHelper.sendJDReport(this, this.getResources().getString(R.string.page_LoginActivity));
        JDReportHelper.sendJDReport(this, this.getResources().getString(R.string.page_LoginYixunActivity));

        JDMAPV jdmapv = new JDMAPV();
        jdmapv.lastPage = "";
        jdmapv.loadTime = "0";
        jdmapv.referParam = "";
        jdmapv.curPage = this.getResources().getString(R.string.page_LoginActivity);
        jdmapv.interfParam = "";
        jdmapv.skuId = "";
        jdmapv.ordId = "";
        jdmapv.shopId = "";
        JDMAHelper.sendPagePv(jdmapv, null);

        jdmapv.curPage = this.getResources().getString(R.string.page_LoginYixunActivity);
        JDMAHelper.sendPagePv(jdmapv, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        QQLoginService.getInstance().destroySelf();
    }

    /**
     * Runs after the annotated views are bound. It wires the watchers and key listeners, fills in
     * the saved account name, sets up the bitmap loader for the code image, and loads the first
     * code image.
     */
    @AfterViews
    protected void initViews(){
        loadNavBar(R.id.layout_navbar);

        // Agreement starts checked. processYixunLogin refuses to log in while it is unchecked.
        mRulesAgreeCB.setChecked(true);

        mClearNameIB.setVisibility(View.GONE);
        mClearPwdIB.setVisibility(View.GONE);
        mNameET.addTextChangedListener(mUnameTextWatcher);
        mPwdET.addTextChangedListener(mPwdTextWatcher);
        mPwdET.setOnEditorActionListener(mOnEditorActionListener);
        mCodeET.setOnEditorActionListener(mOnEditorActionListener);
        // The code row is made visible here, so processYixunLogin requires a non-empty code unless
        // something hides this row later.
        mCodeLayout.setVisibility(View.VISIBLE);

        initLocalAccount();

        mShake = AnimationUtils.loadAnimation(this, R.anim.xmlanim_shake);
        mRotate = AnimationUtils.loadAnimation(this, R.anim.xmlanim_rotate);

        // Images that fail to load show icon_code_fail, which onLoadFailed puts into the image
        // view. RGB_565 and the screen-size limit keep the decoded code image small.
        mBitmapUtils = new BitmapUtils(getApplicationContext());
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_code_fail);
        mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        mBitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(getApplicationContext()));

        // mGetIntent comes from the base activity. Without it, mLoginRedirectUri stays null and
        // redirectView takes the finish branch.
        if (mGetIntent != null) {
            mLoginRedirectUri = (LoginRedirectUri) mGetIntent.getSerializableExtra(LoginRedirectUri.class.getSimpleName());
        }

        refreshYixunCode();
    }

    /**
     * Three cases lead on from here. Request 256 is the QQ agent started by goWtLogin. Requests
     * 512, 513 and 514 return a serialized Account, with result code 257 meaning finish login and
     * 258 meaning bind a phone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(LogTag.Login + "QQwt", "onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);

        // The models are created if needed, because this result can arrive after the activity was
        // recreated, when these fields may still be null.
        if(requestCode == 256){
            if(mQQLoginParamModel == null){
                mQQLoginParamModel = new QQLoginParamModel();
            }
            if(mQuickLoginModel == null){
                mQuickLoginModel = new QuickLoginModel();
            }
            if(data != null) {
                mQuickLoginModel.setData_(data.getExtras());
                // The agent's extras are paired with the RSA objects made by wtLogin before the
                // agent was launched. Then the quick-login step is handed to QQLoginService with
                // the same callback.
                mQuickLoginModel.setRsaCrypt(mRsaCrypt);
                mQuickLoginModel.setPrivKey(mPrivKey);

                mQQLoginParamModel.setQuickLoginModel(mQuickLoginModel);
                mQQLoginParamModel.setQuickLogin(true);

                QQLoginService.getInstance().startWtLogin(mServiceTag,mQQLoginParamModel, mQQWtLoginCallBack);
            }
        }else if(requestCode == 257){

        }else if((requestCode == 513 || requestCode == 512 || requestCode == 514) && resultCode == 257){
            // Result 257 from the QQ or Ali screens means the account is complete, so it goes
            // straight to loginSuccess.
            if(data != null){
                mAccount = (Account) data.getSerializableExtra(Account.class.getSimpleName());
                loginSuccess();
            }
        }else if((requestCode == 513 || requestCode == 512 || requestCode == 514) && resultCode == 258){
            // Result 258 carries an account that still needs a phone number, so the bind dialog is
            // shown instead of finishing login.
            if(data != null){
                mAccount = (Account) data.getSerializableExtra(Account.class.getSimpleName());
                beforeBindMobile();
            }
        }
    }

    /**
     * Clears the temporary account that beforeBindMobile may have stored, so leaving mid-bind does
     * not keep it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LoginUtils.clearTmpAccount();
    }

    /**
     * Reads the boolean meta-data "AO_LOGIN" from this activity's manifest entry. It returns false
     * if the component is not found, has no meta-data, or lacks the key.
     */
    private boolean isAOLogin() {
        ActivityInfo info = null;
        try {
            info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {}
        return (info != null && info.metaData != null) ? info.metaData.getBoolean("AO_LOGIN", false) : false;
    }

    /**
     * Fills in the last saved Yixun account name, which saveAccount wrote, and always empties the
     * password field.
     */
    private void initLocalAccount() {
        String localAccount = DalvotiaPreference.getInstance().getYiXunAccount();
        if (!TextUtils.isEmpty(localAccount)) {
            mNameET.setText(localAccount);
        }
        mPwdET.setText("");
    }

    /**
     * Checks fields in a fixed order: name, password, code (only while the code row is visible),
     * then agreement. It stops at the first failure with a toast. A true result only means the
     * request was started; the outcome arrives in mYixunLoginCallBack.
     */
    private boolean processYixunLogin() {
        boolean result = true;
        // Inputs are trimmed, so a password made only of spaces counts as empty and is rejected.
        mNameStr = mNameET.getText().toString().trim();
        mPwdStr = mPwdET.getText().toString().trim();
        mCodeNumStr = mCodeET.getText().toString().trim();
        if (TextUtils.isEmpty(mNameStr)) {
            ToastUtils.show(this, R.string.login_yixun_verify_name_tip, 1000);
            result = false;
        } else if (TextUtils.isEmpty(mPwdStr)) {
            ToastUtils.show(this, R.string.login_yixun_verify_pwd_tip, 1000);
            result = false;
        } else if ((mCodeLayout.getVisibility() == View.VISIBLE) && TextUtils.isEmpty(mCodeNumStr)) {
            ToastUtils.show(this, R.string.login_yixun_verify_code_tip, 1000);
            result = false;
        } else if (!mRulesAgreeCB.isChecked()) {
            ToastUtils.show(this, R.string.login_yixun_verify_rules_tip, 1000);
            result = false;
        } else {
            if (mDalvotiaLoginParamModel == null) {
                mDalvotiaLoginParamModel = new DalvotiaLoginParamModel();
            }
            mDalvotiaLoginParamModel.setUserName(mNameStr);
            mDalvotiaLoginParamModel.setUserPwd(mPwdStr);
            mDalvotiaLoginParamModel.setCodeNum(mCodeNumStr);
            // The same model object is reused across attempts, with its three values overwritten
            // each time.
            LoginUtils.Login(0,AccountType.Yixun, mDalvotiaLoginParamModel, mYixunLoginCallBack);
        }
        return result;
    }


    /**
     * First step of QQ quick login. It makes a fresh RSA key pair, keeps the private key in
     * fields, and sends the public key in a request bundle. QQLoginService then replies through
     * mQQWtLoginCallBack, whose goWtLogin launches the QQ agent.
     */
    private void wtLogin(){
        Log.d(LogTag.Login + "QQwt", "wtLogin()");

        // A new key pair is made on every call, so the private key kept here always matches the
        // public key sent in this request.
        mRsaCrypt = new RSACrypt(this);
        mRsaCrypt.GenRSAKey();
        mPrivKey = mRsaCrypt.get_priv_key();
        byte[] pubKey = mRsaCrypt.get_pub_key();
        Bundle bundle = new Bundle();
        bundle.putByteArray("publickey", pubKey);
        bundle.putLong("dstAppid", 0L); // app id registered with the QQ login service
        bundle.putLong("subDstAppid", 1L);
        bundle.putLong("dstSsoVer", 5L);
        // The app version code is sent as the bytes of its decimal text; for example, version code
        // 42 becomes the two bytes of "42".
        bundle.putByteArray("dstAppVer",new String(""+ DeviceInfo.getVersionCode(this)).getBytes());
        bundle.putString("key_action", "action_quick_login");
        if(mQQLoginParamModel == null){
            mQQLoginParamModel = new QQLoginParamModel();
        }
        mQQLoginParamModel.setWtLoginData(bundle);

        showProgressLayer("正在登录...");

        // The progress layer shown above is closed by whichever callback method ends this step.
        QQLoginService.getInstance().beforeWtLogin(mServiceTag, mQQLoginParamModel, mQQWtLoginCallBack);
    }

    /**
     * Adds the device uid and the current time in milliseconds to the code image URL, so each
     * refresh asks for a distinct URL. If no URL info comes back, the old image stays.
     */
    private void refreshYixunCode() {
        String appendInfo = StatisticsUtils.getDeviceUid(this) + "&time=" + System.currentTimeMillis();
        URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_VCODEIMG_URL, appendInfo);
        if (urlInfo != null) {
            DalvotiaBitmapHelper.showImage(mBitmapUtils, mCodeIV, urlInfo.getUrlString(), mRefreshCodeLoadCallBack);
        }
    }

    /**
     * Accepts exactly 11 digits starting with 1. For example, "13812345678" passes, while
     * "2381234567" and "1381234567" fail and show a format toast.
     */
    private boolean validityMobile(String contact) {
        Matcher matcher = Pattern.compile("^1\\d{10}$")
                .matcher(contact);
        if (!matcher.find()) {
            ToastUtils.show(this, "输入号码格式不正确", 1000);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts phone binding. The account is stored as LoginUtils' temporary account first, and
     * every cancel or failure path below clears it again.
     */
    private void beforeBindMobile(){
        if(mAccount != null) {
            // Stored before the dialog opens, so the SMS and bind requests run while this account
            // is the temporary one.
            LoginUtils.setTempAccount(mAccount);
            final InputDialog.Builder pBuilder = new InputDialog.Builder(this);

            pBuilder.setTitle(R.string.login_bind_mobile_title)
                    .setMessage(R.string.login_bind_mobile_msg)
                    .setPositiveButton(R.string.login_bind_mobile_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Length under 16 is checked before the pattern. A number that
                                    // fails validityMobile shows its own toast and then the
                                    // general bind tip. The dialog is dismissed only when the SMS
                                    // request starts.
                                    mMobile = pBuilder.getText();
                                    if (!TextUtils.isEmpty(mMobile)
                                            && mMobile.length() < 16
                                            && validityMobile(mMobile)) {
                                        startSmsCode();
                                        dialog.dismiss();
                                    } else {
                                        ToastUtils.show(LoginActivity.this, R.string.login_bind_mobile_tips, 1000);
                                    }
                                }
                            }
                    ).setNegativeButton(R.string.login_bind_mobile_cancle,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    LoginUtils.clearTmpAccount();
                                    dialog.dismiss();
                                }
                            }
                    );
            Dialog dialog = pBuilder.creat();
            dialog.show();
        }
    }

    /**
     * Second bind dialog, built from the caption, message and timeout of the SMS-code reply. It
     * offers resend, confirm with the code, or cancel.
     */
    private void afterSmsCode(String caption, String msg, int timeout){
        final InputDialog.Builder pBuilder = new InputDialog.Builder(this);

        // The server's timeout is passed to the resend button. The resend path calls startSmsCode
        // again with the same stored mobile.
        pBuilder.setTitle(caption)
                .setMessage(msg).setPositiveButton(
                        R.string.login_home_bind_mobile_smscode_resend,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                startSmsCode();
                                dialog.dismiss();
                            }
                        }, timeout)
                .setNegativeButton(R.string.login_home_bind_mobile_smscode_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty code keeps the dialog open with a tip. Otherwise the
                                // bind request is sent with mMobile, which the first dialog
                                // stored.
                                String smsCode = pBuilder.getText();
                                if (TextUtils.isEmpty(smsCode)) {
                                    ToastUtils.show(LoginActivity.this,
                                            R.string.login_home_bind_mobile_smscode_tips, 1000);
                                } else {
                                    startBindMobile(smsCode);
                                    dialog.dismiss();
                                }
                            }
                        }
                )
                .setNeutralButton(R.string.login_home_bind_mobile_smscode_cancle,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling at this stage also drops the temporary account,
                                // matching the cancel button of the first dialog.
                                LoginUtils.clearTmpAccount();
                                dialog.dismiss();
                            }
                        }
                );
        Dialog dialog = pBuilder.creat();
        dialog.show();
    }

    /**
     * Needs mAccount and mMobile to be set already. The first bind dialog calls this only after
     * the number passes validation.
     */
    private void startSmsCode() {
        SmsCodeBean smsCodeBean = new SmsCodeBean();
        smsCodeBean.setUid(String.valueOf(mAccount.getUid()));
        smsCodeBean.setMobile(mMobile);
        sendRequest(UserInfoService.getSmsCode(smsCodeBean, mSmsCodeIServiceCallBack), mSmsCodeIServiceCallBack);
    }

    /**
     * The reply reaches mBindPhoneIServiceCallBack, which finishes login when errno is 0.
     */
    private void startBindMobile(String smsCode) {
        BindPhoneBean bindPhoneBean = new BindPhoneBean();
        bindPhoneBean.setMobile(mMobile);
        bindPhoneBean.setVerify_code(smsCode);
        sendRequest(UserInfoService.startBindMobile(bindPhoneBean, mBindPhoneIServiceCallBack),
        		mBindPhoneIServiceCallBack);
    }
    
    /**
     * Order matters: the toast, then saving the identity and preferences, then the cart request,
     * then redirectView. redirectView may finish this activity, so it runs last. Nothing happens
     * when mAccount is null.
     */
    private void loginSuccess(){
       if(mAccount != null){
           showTipsTest();
           saveAccount();
           renderShoppingCart();
           redirectView();
       }
    }
    
    /**
     * Fetches the cart for the logged-in uid with fixed request parameters. On success with a
     * non-empty product list, it stores the products in ShoppingCartHelper and notifies listeners.
     * An empty list leaves the helper as it was.
     */
    private void renderShoppingCart() {
    	SimpleServiceCallBack<ShoppingCartListModel> callBack = 
    			new SimpleServiceCallBack<ShoppingCartListModel>() {

					@Override
					public void onSuccess(int serviceToken, ShoppingCartListModel result) {
						ArrayList<ShoppingCartProductModel> productModels = 
								result.getShoppingCartProductModelsByDealWithTicket();
						if(!ListUtils.isEmpty(productModels)) {
				            ShoppingCartHelper.set(productModels);		            
				            ShoppingCartCommunication mShoppingCartCommunication = new ShoppingCartCommunication(LoginActivity.this);
				            mShoppingCartCommunication.notifyDataSetChange();
				        }
					}
    		
		};
		// District and warehouse come from the current address and site. The uid is read through
		// LoginUtils after saveAccount has run.
		ShoppingCartListBean shoppingCartListBean = new ShoppingCartListBean();
        shoppingCartListBean.setDistrict(FullDistrictHelper.getDistrictId());
        shoppingCartListBean.setWhId(LoginUtils.getSiteId());
        shoppingCartListBean.setSource("3001");
        shoppingCartListBean.setCmd("603");
        shoppingCartListBean.setIsm("0");
        shoppingCartListBean.setIsPackage("0");
        shoppingCartListBean.setUid(LoginUtils.getLoginUid());
        
        RequestInfo shoppingCartRequestInfo = ShoppingCartService.getShoppingCartList(shoppingCartListBean, callBack);
        NetRequestUtils.startRequest(shoppingCartRequestInfo, callBack);
	}
    
    /**
     * Shows a short toast naming the account type: QQ, Yixun, WeChat, or any other type.
     */
    private void showTipsTest(){
        if(mAccount != null){
            if(mAccount.getType().equals(AccountType.QQ)){
                ToastUtils.show(this, "QQ账号登录", 1000);
            }else if(mAccount.getType().equals(AccountType.Yixun)){
                ToastUtils.show(this, "易迅账号登录", 1000);
            }else if(mAccount.getType().equals(AccountType.Wechat)){
                ToastUtils.show(this, "微信账号登录", 1000);
            }else{
                ToastUtils.show(this, "其他账号登录", 1000);
            }
        }
    }
    
    /**
     * Saves the identity and the last uid. It stores the account value only for QQ and Yixun,
     * which is what initLocalAccount later reads back for Yixun. It also sets the "reload_cart"
     * flag to "1" and updates the statistics engine with the uid.
     */
    private void saveAccount(){
    	LoginUtils.saveIdentity(mAccount);
    	 // This call and the ones below read mAccount without a null check; loginSuccess only
    	 // calls saveAccount when mAccount is set.
    	 DalvotiaPreference.getInstance().setLastUID(
                 String.valueOf(mAccount.getUid()));
         if (mAccount.getType().equals(AccountType.QQ)) {
             DalvotiaPreference.getInstance().setQQAccount(mAccount.getAccountValue());
         } else if (mAccount.getType().equals(AccountType.Yixun)) {
             DalvotiaPreference.getInstance().setYiXunAccount(mAccount.getAccountValue());
         } else if (mAccount.getType().equals(AccountType.Wechat)) {
         } else if(mAccount.getType().equals(AccountType.Other)){
          }

         DalvotiaStorage.setData("default", "reload_cart", "1", false);

         StatisticsEngine.updateInfo(mAccount.getUid(),1);
    }

    /**
     * One click handler for all the listed views, chosen by view id.
     */
    @Click({R.id.imagebtn_clear_uname, R.id.imagebtn_clear_pwd, R.id.layout_code_refresh, R.id.textview_login, R.id.textview_rules, R.id.imagebtn_login_wechat, R.id.imagebtn_login_qq, R.id.imagebtn_login_ali})
    protected void viewClick(View view) {
        switch (view.getId()) {
            case R.id.imagebtn_clear_uname:
                mNameET.setText("");
                break;
            case R.id.imagebtn_clear_pwd:
                mPwdET.setText("");
                break;
            case R.id.layout_code_refresh:
                refreshYixunCode();
                break;
            case R.id.textview_login:
                processYixunLogin();
                break;
            case R.id.textview_rules: {
                Bundle bundle = new Bundle();
                bundle.putString("link_url", "http://terms.example/h5agreement");
                ActivityUtils.startActivity(this, HTML5LinkActivity.class, bundle);
                break;
            }
            case R.id.imagebtn_login_wechat:
                Log.d(LogTag.Login + "WX", "wechatLogin");
                // When the WeChat check fails, the user is sent to the update notice and no login
                // starts. When it passes, the login result arrives in mWXLoginCallBack.
                if (ThirdPluginCheckHelper.checkWX(this)) {
                    WXLoginParamModel wxLoginParamModel = new WXLoginParamModel();
                    wxLoginParamModel.setSendAuthReqScope("snsapi_userinfo");
                    wxLoginParamModel.setSendAuthReqState("yixunlogin");
                    LoginUtils.Login(0, AccountType.Wechat, wxLoginParamModel, mWXLoginCallBack);

                    JDReportHelper.sendJDReport(this, this.getResources().getString(R.string.page_LoginWeixinActivity));
                    JDMAPV jdmapv = new JDMAPV();
                    jdmapv.lastPage = "";
                    jdmapv.loadTime = "0";
                    jdmapv.referParam = "";
                    jdmapv.curPage = this.getResources().getString(R.string.page_LoginWeixinActivity);
                    jdmapv.interfParam = "";
                    jdmapv.skuId = "";
                    jdmapv.ordId = "";
                    jdmapv.shopId = "";
                    JDMAHelper.sendPagePv(jdmapv, null);
                } else {
                    ThirdPluginCheckHelper.notifyWXUpdate(this);
                }
                break;
            case R.id.imagebtn_login_qq:
                // QQ has three routes, tried in order. With AO_LOGIN meta-data it uses
                // AOLoginService. If util.CheckMayFastLogin allows it, it uses wtLogin quick
                // login. Otherwise it opens LoginQQActivity_ with request 512, whose result comes
                // back to onActivityResult.
                if (isAOLogin()) {
                    JDReportHelper.sendJDReport(this, this.getResources().getString(R.string.page_LoginQQActivity));
                    JDMAPV jdmapv = new JDMAPV();
                    jdmapv.lastPage = "";
                    jdmapv.loadTime = "0";
                    jdmapv.referParam = "";
                    jdmapv.curPage = this.getResources().getString(R.string.page_LoginQQActivity);
                    jdmapv.interfParam = "";
                    jdmapv.skuId = "";
                    jdmapv.ordId = "";
                    jdmapv.shopId = "";
                    JDMAHelper.sendPagePv(jdmapv, null);

                    AOLoginService.getInstance().Login(0, new AOLoginParamModel(), mAOLoginCallBack);
                } else if (util.CheckMayFastLogin(this)) {
                    // The report is sent after wtLogin starts. Reporting does not depend on
                    // whether the agent launch succeeds.
                    wtLogin();

                    JDReportHelper.sendJDReport(this, this.getResources().getString(R.string.page_LoginQQActivity));
                    JDMAPV jdmapv = new JDMAPV();
                    jdmapv.lastPage = "";
                    jdmapv.loadTime = "0";
                    jdmapv.referParam = "";
                    jdmapv.curPage = this.getResources().getString(R.string.page_LoginQQActivity);
                    jdmapv.interfParam = "";
                    jdmapv.skuId = "";
                    jdmapv.ordId = "";
                    jdmapv.shopId = "";
                    JDMAHelper.sendPagePv(jdmapv, null);
                } else {
                    // The result code 257 or 258 from this screen chooses between loginSuccess and
                    // beforeBindMobile.
                    ActivityUtils.startActivityForResult(this, LoginQQActivity_.class, 512);
                }
                break;
            case R.id.imagebtn_login_ali:
                // Uses request 514. Its result is handled the same way as the QQ screen's.
                ActivityUtils.startActivityForResult(this, LoginAliActivity_.class, 514);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses where to go after login. With a redirect, it builds an explicit intent from the
     * saved package and class names and adds the one-time static extras. It opens the intent in
     * the main tab when asked and the parent is MainActivity; otherwise it starts the intent
     * normally and then calls processBack.
     */
    private void redirectView() {
        if(mLoginRedirectUri == null || LoginActivity_.class.getName().equals(mLoginRedirectUri.getClazzName())){
            // With no redirect target, or the login screen itself as target, the caller receives
            // result code 256 and this screen closes.
            this.setResult(256);
            finish();
        }else {

            String packageName = mLoginRedirectUri.getPackageName();
            String className = mLoginRedirectUri.getClazzName();

            Intent intent = new Intent();
            intent.setClassName(packageName, className);
            // The bundle is cleared right after use, so it applies to one redirect only.
            if (loginRedirectBundle != null) {
                intent.putExtras(loginRedirectBundle);
                loginRedirectBundle = null;
            }

            if (mLoginRedirectUri.isOpenInMainTab()) {
                Activity parent = getParent();
                if (parent != null && parent instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) parent;

                    // Only above API 10 is this login activity's entry destroyed in the parent's
                    // LocalActivityManager before the sub-activity starts.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        LocalActivityManager activityManager = mainActivity.getLocalActivityManager();
                        activityManager.destroyActivity(LoginActivity_.class.getName(), true);
                    }

                    mainActivity.startSubActivity(intent);
                } else {
                    Log.e(LOG_TAG, "onSuccess|redirect failed: parent is null or parent instance is not MainActivity");
                }
            } else {
                // processBack comes after startActivity, so the new screen is already launched
                // when this one goes back.
                startActivity(intent);
                processBack();
            }
        }
    }


    /**
     * Callback for WeChat login. Each end state sets mWXLoginFinished and closes the progress
     * layer before continuing to login, binding or a toast.
     */
    private LoginCallBack mWXLoginCallBack = new LoginCallBack() {
        @Override
        public void onStart(int token) {
            Log.d(LogTag.Login + "mWXLoginCallBack", "onStart");
            mWXLoginFinished = false;
            // The progress layer is requested from a pool thread after 100 ms and shown on the
            // main thread through mProgressLayerHandler. If the login ends within that time, the
            // handler sees mWXLoginFinished set and shows nothing.
            ThreadPoolManager.getInstance().executeCacheThreadPool(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                            mProgressLayerHandler.sendEmptyMessage(0);
                        }
                    });
        }

        @Override
        public void bindPhone(Account account) {
            Log.d(LogTag.Login + "mWXLoginCallBack", "bindPhone");
            // The flag is set before closing the layer, so a delayed show message that is still
            // queued will not reopen it.
            mWXLoginFinished = true;
            closeProgressLayer();

            mAccount = account;
            beforeBindMobile();
        }

        @Override
        public void onSuccess(int token, Account account) {
            Log.d(LogTag.Login + "mWXLoginCallBack", "onSuccess");
            mWXLoginFinished = true;
            closeProgressLayer();

            mAccount = account;
            loginSuccess();
        }

        @Override
        public void onFail(int token, ErrorMsg errorMsg) {
            Log.d(LogTag.Login + "mWXLoginCallBack", "onFail");
            mWXLoginFinished = true;
            closeProgressLayer();
            if (errorMsg != null
                    && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                ToastUtils.show(LoginActivity.this,
                        errorMsg.getErrorMsg());
            } else {
                ToastUtils.show(LoginActivity.this, R.string.login_home_fail);
                // Without a server message, a close request is also queued through the handler,
                // but only while the screen is visible.
                if(isBeenSeen()){
                    mProgressLayerHandler.sendEmptyMessage(1);
                }
            }
        }

        @Override
        public void onCancel(int token) {
            mWXLoginFinished = true;
            closeProgressLayer();
        }
    };

    /**
     * Callback for the QQ quick-login steps. goWtLogin launches the QQ agent with the prepared
     * bundle, and its result later comes back to onActivityResult as request 256.
     */
    private WtLoginCallBack mQQWtLoginCallBack = new WtLoginCallBack() {
        @Override
        public void onStart(int token) {
            Log.d(LogTag.Login + "mQQWtLoginCallBack", "onStart");
            showProgressLayer("正在登录...");
        }

        @Override
        public void bindPhone(Account account) {
            Log.d(LogTag.Login + "mQQWtLoginCallBack", "bindPhone");
            closeProgressLayer();

            mAccount = account;
            beforeBindMobile();
        }

        @Override
        public void onSuccess(int token, Account account) {
            Log.d(LogTag.Login + "mQQWtLoginCallBack", "onSuccess");
            closeProgressLayer();

            mAccount = account;
            loginSuccess();
        }

        @Override
        public void goToVerify(Bundle bundle){
            Log.d(LogTag.Login + "mQQWtLoginCallBack", "goToVerify");
            closeProgressLayer();
        }

        // Opens the QQ app's agent activity with the service's bundle. If the bundle has no
        // "key_action", the action defaults to "action_quick_login".
        @Override
        public void goWtLogin(Bundle bundle){
            Log.d(LogTag.Login + "mQQWtLoginCallBack", "goWtLogin");
            closeProgressLayer();

            Intent intent = new Intent();
            intent.setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity");
            intent.putExtra("key_params", bundle);
            intent.putExtra("key_action", bundle.getString("key_action", "action_quick_login"));
            // Request code 256 is the value onActivityResult checks to continue the quick login.
            startActivityForResult(intent, 256);
        }

        @Override
        public void onCancel(int token) {
            closeProgressLayer();
        }

        @Override
        public void onFail(int token, ErrorMsg errorMsg) {
            Log.d(LogTag.Login + "mQQWtLoginCallBack", "onFail");
            closeProgressLayer();
            if (errorMsg != null
                    && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                ToastUtils.show(LoginActivity.this,
                        errorMsg.getErrorMsg());
            } else {
                ToastUtils.show(LoginActivity.this, R.string.login_home_fail);
            }
        }
    };

    /**
     * Created on the main thread, so its messages run there even when sent from the pool thread
     * started by the WeChat onStart.
     */
    private Handler mProgressLayerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 0 shows the progress layer unless the WeChat login has already ended, and any
            // other value closes it.
            if (msg.what == 0) {
                if (!mWXLoginFinished) {
                    showProgressLayer("正在登录...");
                }
            } else {
                closeProgressLayer();
            }
        }
    };

    /**
     * Handles the SMS-code request. errno 0 or 7105 opens the code dialog; any other errno shows
     * the reply's "data" or "msg" text. A network failure also clears the temporary account.
     */
    private IServiceCallBack<JSONObject> mSmsCodeIServiceCallBack = new IServiceCallBack<JSONObject>() {

        @Override
        public void onStart(int token) {
            showProgressLayer("正在获取手机验证码...");
        }

        @Override
        public void onSuccess(int token, JSONObject json) {
            closeProgressLayer();

            try {
                int errno = json.optInt("errno");
                // optInt gives 0 when "errno" is missing, so such a reply takes the success
                // branch. If "caption", "msg" or "timeout" are absent, the getters throw and the
                // catch shows the SMS error toast.
                if(errno == 0 || 7105 == errno){
                    afterSmsCode(json.getString("caption"), json.getString("msg"), json.getInt("timeout"));
                }else {
                    if (json.has("data")) {
                        ToastUtils.show(LoginActivity.this, json.getString("data"), 1000);
                    }else if (json.has("msg")) {
                        ToastUtils.show(LoginActivity.this, json.getString("msg"), 1000);
                    } else {
                        // With neither "data" nor "msg" present, this getString throws
                        // JSONException, so the catch below shows the generic SMS-code error
                        // toast.
                        ToastUtils.show(LoginActivity.this, json.getString("data"), 1000);
                    }
                }
            } catch (JSONException e) {
                ToastUtils.show(LoginActivity.this, R.string.login_home_bind_mobile_smscode_error, 1000);
            }
        }

        @Override
        public void onFail(int token, ErrorMsg errorMsg) {
            closeProgressLayer();

            if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                ToastUtils.show(LoginActivity.this, errorMsg.getErrorMsg());
            } else {
                ToastUtils.show(LoginActivity.this,
                        R.string.login_home_bind_mobile_smscode_error);
            }
            // After a failed request, the temporary account from beforeBindMobile is dropped, so
            // the user has to start binding again.
            LoginUtils.clearTmpAccount();
        }

        @Override
        public void onCancel(int token) {
            closeProgressLayer();
        }

    };

    /**
     * Handles the bind request. errno 0 finishes login with the same mAccount. Other values show
     * the server's "msg", and a missing "errno" or "msg" falls into the catch.
     */
    private IServiceCallBack<JSONObject> mBindPhoneIServiceCallBack = new IServiceCallBack<JSONObject>() {

        @Override
        public void onStart(int token) {
            showProgressLayer("正在绑定手机...");
        }

        @Override
        public void onSuccess(int token, JSONObject json) {
            closeProgressLayer();
            try {
                int errno = json.getInt("errno");
                if (errno == 0) {
                    ToastUtils.show(LoginActivity.this, R.string.login_bind_success, 1000);

                    // mAccount is still the account from the bindPhone callback or the 258 result,
                    // so login completes for that account.
                    loginSuccess();
                } else {
                    ToastUtils.show(LoginActivity.this, json.getString("msg"), 1000);
                }
            } catch (JSONException e) {
                ToastUtils.show(LoginActivity.this, R.string.login_bind_error, 1000);
            }
        }

        @Override
        public void onFail(int token, ErrorMsg errorMsg) {
            closeProgressLayer();
            if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                ToastUtils.show(LoginActivity.this, errorMsg.getErrorMsg());
            } else {
                ToastUtils.show(LoginActivity.this,
                        R.string.login_bind_mobile_error);
            }
            LoginUtils.clearTmpAccount();
        }

        @Override
        public void onCancel(int token) {
            closeProgressLayer();
        }

    };

    /**
     * Shows the name-clear button only while the name field has text.
     */
    private TextWatcher mUnameTextWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        // Runs after every edit, including the setText calls in initLocalAccount and the clear
        // button, so the button tracks the field.
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                mClearNameIB.setVisibility(View.VISIBLE);
            } else {
                mClearNameIB.setVisibility(View.GONE);
            }
        }
    };

    private TextWatcher mPwdTextWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                mClearPwdIB.setVisibility(View.VISIBLE);
            } else {
                mClearPwdIB.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Lets the keyboard submit the login from the password or code field.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            // Only a key-down or a null event is accepted, so one Enter press does not submit
            // twice. IME_NULL covers a hardware Enter key, and returning true consumes the action.
            if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                    && (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL)) {
                processYixunLogin();
                result = true;
            }
            return result;
        }
    };

    /**
     * Callback for the name-and-password login started by processYixunLogin.
     */
    private LoginCallBack mYixunLoginCallBack = new LoginCallBack() {
        @Override
        public void onStart(int token) {
            showProgressLayer("正在登录...");
        }

        @Override
        public void onSuccess(int token, Account account) {
            closeProgressLayer();
            // The entered name is written into the account, so saveAccount can store it and
            // initLocalAccount can fill it in next time.
            account.setAccountValue(mNameStr);
            mAccount = account;
            loginSuccess();
        }

        @Override
        public void bindPhone(Account account) {
            closeProgressLayer();
            account.setAccountValue(mNameStr);
            mAccount = account;
            beforeBindMobile();
        }

        @Override
        public void onCancel(int token) {
            closeProgressLayer();
        }

        @Override
        public void onFail(int token, ErrorMsg errorMsg) {
            closeProgressLayer();
            // Error code -1006 shows the server text, or the code-login-fail string, and then
            // loads a new code image. Other failures only show a toast.
            if (errorMsg != null && errorMsg.getErrorCode() == -1006) {
                if (errorMsg != null
                        && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                    ToastUtils.show(LoginActivity.this,
                            errorMsg.getErrorMsg());
                } else {
                    ToastUtils.show(LoginActivity.this,
                            R.string.login_yixun_code_login_fail);
                }
                // The new image's onLoadStarted clears the typed code, so the old code is not sent
                // again.
                refreshYixunCode();
            } else if (errorMsg != null
                    && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                ToastUtils.show(LoginActivity.this, errorMsg.getErrorMsg());
            } else {
                ToastUtils.show(LoginActivity.this, R.string.login_home_fail);
            }
        }
    };

    /**
     * Callback for loading the code image. On start it clears the code field and spins the refresh
     * icon; on failure it shows the fail drawable and a toast.
     */
    private BitmapLoadCallBack<ImageView> mRefreshCodeLoadCallBack = new BitmapLoadCallBack<ImageView>(){
        @Override
        public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
            super.onLoadStarted(container, uri, config);
            // The field is emptied only when it has text, which avoids a needless change event for
            // an empty field.
            if (mCodeET.getText().length() != 0) {
                mCodeET.setText("");
            }
            mCodeRefreshIB.clearAnimation();
            mCodeRefreshIB.startAnimation(mRotate);
        }

        @Override
        public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
            imageView.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
            // The drawable is the one set by configDefaultLoadFailedImage in initViews.
            imageView.setImageDrawable(drawable);
            ToastUtils.show(LoginActivity.this, R.string.login_yixun_code_fail);
        }
    };

    /**
     * Callback for the AO login route. The service hands over a Tencent object and listeners, and
     * this activity runs the login and user-info calls with them.
     */
    private AOLoginCallBack mAOLoginCallBack = new AOLoginCallBack() {

        @Override
        public void goAOLogin(Tencent tencent, IUiListener loginListener) {
            // The login runs from this activity with scope "all", and its result goes to the
            // listener provided by the service.
            tencent.login(LoginActivity.this, "all", loginListener);
        }

        @Override
        public void getUserInfo(UserInfo info, IUiListener infoListener) {
            info.getUserInfo(infoListener);
        }

        @Override
        public void onStart(int token) {
            showProgressLayer("正在登录...");
        }

        @Override
        public void bindPhone(Account account) {
            closeProgressLayer();
            mAccount = account;
            beforeBindMobile();
        }

        @Override
        public void onSuccess(int token, Account account) {
            closeProgressLayer();

            mAccount = account;
            loginSuccess();
        }

        @Override
        public void onFail(int token, ErrorMsg errorMsg) {
            closeProgressLayer();
            if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                ToastUtils.show(LoginActivity.this, errorMsg.getErrorMsg());
            } else {
                ToastUtils.show(LoginActivity.this, R.string.login_home_fail);
            }
        }

        @Override
        public void onCancel(int token) {
            closeProgressLayer();
        }

    };

}
