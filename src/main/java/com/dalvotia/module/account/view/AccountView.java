/*
 * Shows the signed-in user's account summary and sends taps to the matching screens. renderViews
 * fills the text fields from a UserModel and hides each order badge, favourite count and coupon
 * count when it is zero. It then builds an avatar URL from the user level and passes it to
 * loadAvatar. initViews only blanks the text fields, which suits the state before any data
 * arrives. viewClick is the one handler for every tappable row, and each branch opens an activity
 * from the hosting AccountActivity_, some with a Bundle telling the target which list to show.
 */
package com.dalvotia.module.account.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.commonmodule.enums.AccountType;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.userinfo.UserModel;
import com.dalvotia.commonmodule.service.base.URLInfo;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.dalvotia.module.account.activity.AccountActivity_;
import com.dalvotia.module.account.activity.CouponActivity_;
import com.dalvotia.module.account.activity.PointActivity_;
import com.dalvotia.module.address.activity.AddressActivity_;
import com.dalvotia.module.favor.activity.FavorActivity_;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.module.more.activity.MoreActivity_;
import com.dalvotia.module.order.activity.OrderActivity_;
import com.dalvotia.module.order.entity.OrderStateType;
import com.dalvotia.module.order.entity.OrderType;
import com.dalvotia.module.servicecenter.activity.ServiceCenterActivity_;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_account)
public class AccountView extends LinearLayout {
    // UI references.
    @ViewById(R.id.title_right_iv)
    ImageView mAccountTitleMoreIV;
    @ViewById(R.id.textview_account_type)
    TextView mAccountTypeTV;
    @ViewById(R.id.textview_account_level)
    TextView mAccountLevelTV;
    @ViewById(R.id.textview_account_point)
    TextView mAccountPointTV;
    @ViewById(R.id.textview_account_cash)
    TextView mAccountCashTV;
    /**
     * Coupon count, shown in parentheses and hidden when it is zero.
     */
    @ViewById(R.id.textview_account_coupon)
    TextView mAcountCouponTV;
    @ViewById(R.id.textview_account_favor)
    TextView mAcountFavorTV;
    @ViewById(R.id.textview_order_wait_pay)
    TextView mOrderWaitPayTV;
    @ViewById(R.id.textview_order_wait_deliver)
    TextView mOrderWaitDeliverTV;
    @ViewById(R.id.textview_order_wait_receive)
    TextView mOrderWaitReceiveTV;
    @ViewById(R.id.textview_order_wait_evaluate)
    TextView mOrderWaitEvaluateTV;

    /**
     * Small marker for orders waiting for evaluation; renderViews only toggles its visibility and
     * never writes a count into it.
     */
    @ViewById(R.id.textview_order_wait_evaluate_remind)
    TextView mOrderWaitEvaluateRemindTV;
    /**
     * Target of the asynchronous avatar load started by loadAvatar.
     */
    @ViewById(R.id.imageview_account_avatar)
    ImageView mAccountAvaterIV;

    public AccountView(Context context) {
        super(context);
    }
    /**
     * Two-argument constructor used when the view is inflated from XML with attributes.
     */
    public AccountView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    /**
     * Clears the text of every count and label but leaves visibility, the evaluation marker and
     * the avatar unchanged, so a hidden badge stays hidden until renderViews runs again.
     */
    public void initViews(){
        mAccountTypeTV.setText("");
        mAccountLevelTV.setText("");
        mAccountPointTV.setText("");
        mAccountCashTV.setText("");
        mOrderWaitPayTV.setText("");
        mOrderWaitDeliverTV.setText("");
        mOrderWaitReceiveTV.setText("");
        mOrderWaitEvaluateTV.setText("");
        mAcountFavorTV.setText("");
        mAcountCouponTV.setText("");

    }
    /**
     * 渲染账户界面UI
     */
    public void renderViews(UserModel userModel) {
        // A null model leaves every field as it was; nothing is cleared.
        if ( userModel != null ){
            // The id is matched by prefix: indexOf(...) == 0 means the id starts with that account
            // type's value. The branches are tested in order and the first match wins, so QQ is
            // checked before the two WeChat values, and an id matching none is shown unchanged.
            String accountType = userModel.getIcsonid();
            if (accountType.indexOf(AccountType.QQ.getValue().toString()) == 0) {
                accountType = getResources().getString(R.string.account_type_qq);
            } else if (accountType.indexOf(AccountType.Ali.getValue().toString()) == 0) {
                accountType = getResources().getString(R.string.account_type_ali);
            } else if (accountType.indexOf(AccountType.Wechat.getValue().toString()) == 0 ||
                    accountType.indexOf(AccountType.WechatQQ.getValue().toString()) == 0) {
                accountType = getResources().getString(R.string.account_type_wechat);
            }

            mAccountTypeTV.setText(accountType);
            mAccountLevelTV.setText( userModel.getLevelDesc());
            mAccountPointTV.setText(userModel.getPoint() + "");
            // Every "{0}" in the localized template is replaced by the cash point value, so a cash
            // point of 15 puts "15" in its place.
            mAccountCashTV.setText(getResources().getString(R.string.account_cash_point).replace("{0}", userModel.getCash_point()+""));

            // Each pending-order count is written as text and its badge is hidden at zero, so a
            // count of 0 shows nothing while 3 shows "3".
            mOrderWaitPayTV.setText(userModel.getOrderNums().getWaitpay() + "");
            mOrderWaitPayTV.setVisibility(userModel.getOrderNums().getWaitpay() == 0 ? GONE : VISIBLE);
            mOrderWaitDeliverTV.setText(userModel.getOrderNums().getWaitsend() + "");
            mOrderWaitDeliverTV.setVisibility(userModel.getOrderNums().getWaitsend() == 0 ? GONE : VISIBLE);
            mOrderWaitReceiveTV.setText(userModel.getOrderNums().getWaitrecv() + "");
            mOrderWaitReceiveTV.setVisibility(userModel.getOrderNums().getWaitrecv() == 0 ? GONE : VISIBLE);
            // For evaluation only the marker is toggled and no number is shown.
            mOrderWaitEvaluateRemindTV.setVisibility(userModel.getOrderNums().getWaitevaluate() == 0 ? GONE : VISIBLE);

            // Favourites and coupons appear as "(n)", for example "(4)", and only when n is above
            // zero. intValue() unboxes these numbers, so the model must supply non-null values.
            mAcountFavorTV.setText("(" + userModel.getFavor_num() + ")");
            mAcountFavorTV.setVisibility(userModel.getFavor_num().intValue() > 0 ? VISIBLE : GONE);
            mAcountCouponTV.setText("(" + userModel.getCoupon_num() + ")");
            mAcountCouponTV.setVisibility(userModel.getCoupon_num().intValue() > 0 ? VISIBLE : GONE);

            // Avatar image index is the level capped at 6, plus one
            URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_IMAGE_GUEST, (userModel.getLevel() > 6 ? (6 + 1) : userModel.getLevel() + 1) + ".png");
            loadAvatar(urlInfo.getUrlString());
        }
    }

    /**
     * Builds a new BitmapUtils on the application context for each call, so no loader is shared
     * between renders, and configures it before passing the request to
     * DalvotiaBitmapHelper.showImage.
     */
    private void loadAvatar(String url)
    {
        BitmapUtils bitmapUtils = new BitmapUtils(getContext().getApplicationContext());
        // Shown when the download fails, through the failure callback below.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_defalut_account_pic);
        // RGB_565 uses two bytes per pixel and has no alpha channel, which halves memory compared
        // with ARGB_8888 but loses transparency.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        // Decoded bitmaps are limited to the screen size, so a large source image is scaled down
        // rather than decoded in full.
        bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(getContext().getApplicationContext()));
        DalvotiaBitmapHelper.showImage(bitmapUtils, mAccountAvaterIV, url, new BitmapLoadCallBack<ImageView>() {

            @Override
            public void onLoadCompleted(ImageView imageView, String imageUrl,
                                        Bitmap bitmap, BitmapDisplayConfig config,
                                        BitmapLoadFrom from) {
                // The callback sets the image itself, so the view shows exactly the bitmap the
                // loader delivers.
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView imageView, String imageUrl,
                                     Drawable drawable) {
                // On failure the view shows the drawable the loader passes in, in place of the
                // missing avatar.
                imageView.setImageDrawable(drawable);
            }
        });
    }

    private  void setProfileImage(int index){
    }

    @Click({R.id.title_right_iv,R.id.layout_order_wait_pay, R.id.layout_order_wait_deliver, R.id.layout_order_wait_receive, R.id.layout_order_wait_evaluate, R.id.layout_account_point,R.id.layout_account_cash, R.id.layout_order_all, R.id.layout_account_favor, R.id.layout_account_coupon, R.id.layout_account_shipping_address, R.id.layout_account_service_center})
    protected void viewClick(View view) {
        switch (view.getId()) {
            case R.id.title_right_iv:
                ActivityUtils.startActivity((AccountActivity_)getContext(), MoreActivity_.class,null);
                break;
            // Each order row opens OrderActivity_ with the state to filter by, OrderType.REAL and
            // select mode off; the Bundle keys are the enum class simple names.
            case R.id.layout_order_wait_pay: {
                Bundle extras = new Bundle();
                extras.putSerializable(OrderStateType.class.getSimpleName(), OrderStateType.WAIT_PAY);
                extras.putSerializable(OrderType.class.getSimpleName(), OrderType.REAL);
                extras.putBoolean(IntentTags.isInSelectMode.toString(),false);
                ActivityUtils.startActivity((AccountActivity_)getContext(), OrderActivity_.class, extras);
            }
            break;
            case R.id.layout_order_wait_deliver: {
                Bundle extras = new Bundle();
                extras.putSerializable(OrderStateType.class.getSimpleName(), OrderStateType.WAIT_DELIVER);
                extras.putSerializable(OrderType.class.getSimpleName(), OrderType.REAL);
                extras.putBoolean(IntentTags.isInSelectMode.toString(),false);
                ActivityUtils.startActivity((AccountActivity_)getContext(), OrderActivity_.class, extras);
            }
            break;
            case R.id.layout_order_wait_receive: {
                Bundle extras = new Bundle();
                extras.putSerializable(OrderStateType.class.getSimpleName(), OrderStateType.WAIT_RECEIVE);
                extras.putSerializable(OrderType.class.getSimpleName(), OrderType.REAL);
                extras.putBoolean(IntentTags.isInSelectMode.toString(),false);
                ActivityUtils.startActivity((AccountActivity_)getContext(), OrderActivity_.class, extras);
            }
            break;
            // The evaluation row differs: it sends no OrderType or select-mode flag and sets
            // mIsInEvaluate instead.
            case R.id.layout_order_wait_evaluate: {
                Bundle extras = new Bundle();
                extras.putSerializable(OrderStateType.class.getSimpleName(), OrderStateType.WAIT_EVALUATE);
                extras.putBoolean(IntentTags.mIsInEvaluate.toString(), true);
                ActivityUtils.startActivity((AccountActivity_)getContext(), OrderActivity_.class, extras);
            }
            break;
            // Points and cash share PointActivity_, and the "type" extra selects the view: 1 here
            // and 2 for the cash row.
            case R.id.layout_account_point: {
                Bundle extra = new Bundle();
                extra.putInt("type",1);
                ActivityUtils.startActivity((AccountActivity_)getContext(), PointActivity_.class, extra);
            }
            break;
            case R.id.layout_account_cash: {
                Bundle extra = new Bundle();
                extra.putInt("type",2);
                ActivityUtils.startActivity((AccountActivity_)getContext(), PointActivity_.class, extra);
            }
            break;
            case R.id.layout_order_all: {
                Bundle extras = new Bundle();
                extras.putSerializable(OrderStateType.class.getSimpleName(), OrderStateType.ALL);
                extras.putSerializable(OrderType.class.getSimpleName(), OrderType.REAL);
                extras.putBoolean(IntentTags.isInSelectMode.toString(),false);
                ActivityUtils.startActivity((AccountActivity_)getContext(), OrderActivity_.class, extras);
            }
            break;
            // Favourites and coupons use the overload without extras, while address and service
            // center pass an explicit null Bundle.
            case R.id.layout_account_favor:
                ActivityUtils.startActivity((AccountActivity_)getContext(), FavorActivity_.class);
                break;
            case R.id.layout_account_coupon:
                ActivityUtils.startActivity((AccountActivity_)getContext(), CouponActivity_.class);
                break;
            case R.id.layout_account_shipping_address:
                ActivityUtils.startActivity((AccountActivity_)getContext(), AddressActivity_.class, null);
                break;
            case R.id.layout_account_service_center:
                ActivityUtils.startActivity((AccountActivity_)getContext(), ServiceCenterActivity_.class, null);
                break;
            // Ids not listed in @Click never reach here; the default only ends the switch.
            default:
                break;
        }
    }

}
