/*
 * Renders one product row of the shopping cart and turns its count, delete and collect controls
 * into cart changes. bind fills the row from a ShoppingCartProductModel and keeps that model in
 * mShoppingCartModel, which the text watcher and click handler read later, so bind must run before
 * any input. Every count change, whether typed or from the up and down buttons, goes through
 * setBuyCountToOnlineShoppingCart, which builds a request and hands it to the ISendRequest
 * supplied by the owner. On failure the field is put back to the model's count; on success the
 * activity is asked to save the cart.
 */
package com.dalvotia.module.shoppingcart.adapter;

import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.common.util.StringUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.helper.address.FullDistrictHelper;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.module.product.model.ProductCouponGiftModel;
import com.dalvotia.module.shoppingcart.activity.ShoppingCartActivity;
import com.dalvotia.module.shoppingcart.bean.OnLineShoppingCartBean;
import com.dalvotia.module.shoppingcart.model.ShoppingCartProductModel;
import com.dalvotia.module.shoppingcart.service.ShoppingCartService;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EViewGroup(R.layout.item_shoppingcart)
public class ShoppingCartItemLinearLayout extends LinearLayout {

    /**
     * Lets the owner send requests for this row; the row builds each RequestInfo but does not send
     * it itself.
     */
    public static interface ISendRequest{
        public <T> void sendRequest(RequestInfo requestInfo,IServiceCallBack<T> callBack);
    }
    ISendRequest mSendRequest;
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Runs after each edit of the count field; an empty field sends nothing, and the focus
        // listener set in bind puts the model's count back once focus leaves.
        @Override
        public void afterTextChanged(Editable s) {

            String numStr = s.toString();
            if (!"".equals(numStr)) {
                // Any count equal to the model's current count is dropped inside
                // setBuyCountToOnlineShoppingCart, so rewriting the field with that count sends no
                // request.
                setBuyCountToOnlineShoppingCart(mShoppingCartModel, Integer.valueOf(numStr));
            }
        }
    };
    ShoppingCartProductModel mShoppingCartModel;

    @ViewById(R.id.cart_textview_name)
    protected TextView mNameTextView;

    @ViewById(R.id.cart_textview_price)
    protected TextView mPriceTextView;

    @ViewById(R.id.numSelect)
    protected View mNumSelect;

    @ViewById(R.id.cart_textview_xico)
    protected TextView mXico;

    @ViewById(R.id.upBtn)
    protected ImageButton mUpBtn;

    @ViewById(R.id.downBtn)
    protected ImageButton mDownBtn;

    @ViewById(R.id.cart_editext)
    protected EditText mEditText;

    @ViewById(R.id.cart_imageview)
    protected ImageView mImage;

    @ViewById(R.id.collectBtn)
    protected TextView mCollectBtn;

    @ViewById(R.id.deleteBtn)
    protected ImageView mDeleteBtn;

    @ViewById(R.id.shopping_cart_gift)
    protected TextView mGift;

    /**
     * The activity supplies strings, colours, toasts, the progress layer and the cart actions
     * (delete, collect, save); the constructor needs a ShoppingCartActivity, not just any Context.
     */
    ShoppingCartActivity mActivity;

    public ShoppingCartItemLinearLayout(ShoppingCartActivity context, ISendRequest sendRequest) {
        super(context);
        mActivity = context;
        mSendRequest = sendRequest;
    }

    /**
     * mEditView selects edit mode: the number selector is shown and the delete and collect buttons
     * are hidden; outside edit mode the opposite holds.
     */
    public void bind(ShoppingCartProductModel model, boolean mEditView) {
        mShoppingCartModel = model;
        mPriceTextView.setText(mActivity.getString(R.string.rmb) + model.getShowPriceStr());
        mNameTextView.setText(Html.fromHtml(model.getName()));

        /**有赠品或者购物赠送券**/
        ProductCouponGiftModel couponModel = model.getCouponGiftModel();
        // The gift label shows when there is a coupon-gift model or at least one gift, and is
        // hidden otherwise.
        if (couponModel != null || model.getGiftCount() > 0) {
            mGift.setVisibility(View.VISIBLE);
        } else {
            mGift.setVisibility(View.GONE);
        }

        // With both return flags null the label turns grey with the "no" text but its visibility
        // is left as it was; every other case sets it visible.
        if (model.getIsSevenReturn() == null && model.getIsThirtyReturn() == null) {
            mXico.setTextColor(mActivity.getResources().getColor(R.color.text_xico_gray_color));
            mXico.setText(mActivity.getResources().getString(R.string.item_xico_tips_7_no));
        } else {
            mXico.setVisibility(View.VISIBLE);
            // With both flags present, grey only when both are 0; a non-zero value in either gives
            // orange. Example: seven 0, thirty 1 gives orange.
            if (model.getIsSevenReturn() != null && model.getIsThirtyReturn() != null) {
                if (model.getIsSevenReturn() == 0 && model.getIsThirtyReturn() == 0) {
                    mXico.setTextColor(mActivity.getResources().getColor(R.color.text_xico_gray_color));
                    mXico.setText(mActivity.getResources().getString(R.string.item_xico_tips_7_no));
                } else {
                    mXico.setTextColor(mActivity.getResources().getColor(R.color.text_xico_orange_color));
                    mXico.setText(mActivity.getResources().getString(R.string.item_xico_tips_7));
                }
            } else {
                mXico.setTextColor(mActivity.getResources().getColor(R.color.text_xico_gray_color));
                mXico.setText(mActivity.getResources().getString(R.string.item_xico_tips_7_no));
                if (model.getIsSevenReturn() != null) {
                    if (model.getIsSevenReturn() != 0) {
                        mXico.setTextColor(mActivity.getResources().getColor(R.color.text_xico_orange_color));
                        mXico.setText(mActivity.getResources().getString(R.string.item_xico_tips_7));
                    }
                }
                if (model.getIsThirtyReturn() != null) {
                    if (model.getIsThirtyReturn() != 0) {
                        mXico.setTextColor(mActivity.getResources().getColor(R.color.text_xico_orange_color));
                        mXico.setText(mActivity.getResources().getString(R.string.item_xico_tips_7));
                    }
                }
            }
        }

        int pBuyCount = model.getBuyCount();
        int pLimitCount = model.getNumLimit();
        mNumSelect.setVisibility(mEditView ? View.VISIBLE : View.GONE);
        // The text equals the model's count, so the watcher sends no request for it; the watcher of
        // an earlier bind is taken off first, so one change sends one request.
        mEditText.removeTextChangedListener(watcher);
        mEditText.setText(String.valueOf(pBuyCount));
        mEditText.addTextChangedListener(watcher);
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (StringUtils.isEmpty(mEditText.getText())) {
                        mEditText.setText("" + model.getBuyCount());
                    }
                }
            }
        });

        mDeleteBtn.setVisibility(mEditView ? View.GONE : View.VISIBLE);
        // Collect is also hidden for products where IsWangGou() is true, in either mode.
        mCollectBtn.setVisibility(mEditView || model.IsWangGou() ? View.GONE : View.VISIBLE);

        // The up button turns off once the count reaches the limit (0 means no limit). Example:
        // count 5, limit 5 means disabled. The upBtn case relies on this and does not check the limit.
        mUpBtn.setEnabled(pLimitCount == 0 || pBuyCount < pLimitCount);

        // The image URL source depends on IsWangGou(); both calls ask for size 80.
        String imageUrl;
        if (model.IsWangGou())
            imageUrl = model.getSCWanggouUrl(80);
        else
            imageUrl = model.getAdapterProductUrl(80);

        DalvotiaBitmapHelper.showImage(mImage, imageUrl);
    }

    @Click({R.id.deleteBtn, R.id.downBtn, R.id.upBtn, R.id.collectBtn})
    protected void viewClick(View view) {
        // Delete, down and up are refused with a toast for products with a non-zero package id;
        // collect has no such check.
        switch (view.getId()) {
            case R.id.deleteBtn:
                if (mShoppingCartModel.getPaceageId() != 0) {
                    ToastUtils.show(mActivity, "此商品为套装商品，请至PC进行相应操作，敬请见谅！");
                } else {
                    mActivity.deleteProduct(mShoppingCartModel.getProductId(), false);
                }
                break;
            case R.id.downBtn:
                if (mShoppingCartModel.getPaceageId() != 0) {
                    ToastUtils.show(mActivity, "此商品为套装商品，请至PC进行相应操作，敬请见谅！");
                } else {
                    int pBuyCount = mShoppingCartModel.getBuyCount();
                    int pLowCount = mShoppingCartModel.getLowestNum();
                    // Down removes the product instead of lowering the count when the count is
                    // already at its floor. Example: count 1, lowest 1 deletes with hasLowerLimit
                    // false; count 3, lowest 3 deletes with true; count 4, lowest 3 sets the count
                    // to 3; count 2, lowest 1 sets it to 1.
                    if ((pBuyCount == 1 && pLowCount <= 1) || (pBuyCount <= pLowCount && pLowCount > 1)) {
                        boolean hasLowerLimit = pLowCount <= 1 ? false : true;
                        mActivity.deleteProduct(mShoppingCartModel.getProductId(), hasLowerLimit);
                    } else {
                        setBuyCountToOnlineShoppingCart(mShoppingCartModel, pBuyCount - 1);
                    }
                }

                break;
            case R.id.upBtn:
                if (mShoppingCartModel.getPaceageId() != 0) {
                    ToastUtils.show(mActivity, "此商品为套装商品，请至PC进行相应操作，敬请见谅！");
                } else {
                    // Up always asks for one more; the limit is enforced only by the button's
                    // enabled state set in bind.
                    int num = mShoppingCartModel.getBuyCount() + 1;
                    setBuyCountToOnlineShoppingCart(mShoppingCartModel, num);
                }
                break;
            case R.id.collectBtn:
                mActivity.collectProduct(mShoppingCartModel.getProductId());
                break;
            default:
                break;
        }
    }

    /**
     * Sends a request to set the product's count to num, unless num equals the model's current
     * count. The model is not changed here; the count shown is reverted to the model's count on
     * any failure.
     */
    private void setBuyCountToOnlineShoppingCart(final ShoppingCartProductModel model, int num) {
        if (num != model.getBuyCount()) {
            final SimpleServiceCallBack<JSONObject> callBack = new SimpleServiceCallBack<JSONObject>() {

                @Override
                public void onSuccess(int serviceToken, JSONObject result) {
                    // A missing errno reads as -1 and is handled as a failure; the "data" string
                    // is used as the message shown to the user.
                    int errno = result.optInt("errno", -1);
                    String strErrMsg = result.optString("data");
                    if (errno == 0) {
                        // On success only saveShoppingCart is called; the progress layer is closed
                        // on the two failure paths here.
                        mActivity.saveShoppingCart();
                    } else {
                        if (TextUtils.isEmpty(strErrMsg))
                            strErrMsg = "修改数量失败";
                        ToastUtils.show(mActivity, strErrMsg);
                        mActivity.closeProgressLayer();
                        // Putting back the model's count re-fires the watcher, but that count
                        // equals the model's, so no further request follows; the cursor is then
                        // moved to the end.
                        mEditText.setText("" + mShoppingCartModel.getBuyCount());
                        Selection.setSelection(mEditText.getText(), mEditText.getText().length());
                    }
                }

                @Override
                public void onFail(int serviceToken, ErrorMsg errorMsg) {
                    ToastUtils.show(mActivity, errorMsg.getErrorMsg());
                    mActivity.closeProgressLayer();
                    mEditText.setText("" + mShoppingCartModel.getBuyCount());
                    Selection.setSelection(mEditText.getText(), mEditText.getText().length());
                }
            };

            // The request carries the current district id, the logged-in uid, the product id and
            // the new count.
            OnLineShoppingCartBean onLineShoppingCartBean = new OnLineShoppingCartBean();
            onLineShoppingCartBean.setDistrict(FullDistrictHelper.getDistrictId());
            onLineShoppingCartBean.setUid(LoginUtils.getLoginUid());
            onLineShoppingCartBean.setPid(model.getProductId());
            onLineShoppingCartBean.setPnum(num);

            RequestInfo requestInfo = ShoppingCartService.setBuyCountToOnlineShoppingCart(onLineShoppingCartBean
                    , model, callBack);
            // A null RequestInfo from the service means nothing is sent and no progress layer is
            // shown.
            if (requestInfo != null) {
                mActivity.showProgressLayer();
                mSendRequest.sendRequest(requestInfo, callBack);
            }
        }
    }
}
