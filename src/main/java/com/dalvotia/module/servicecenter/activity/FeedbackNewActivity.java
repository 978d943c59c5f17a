/*
 * Screen for writing a feedback. initViews shows or hides the order line depending on the optional
 * order extra, and fills the type radio group from the server's type list. submit checks that a
 * type is chosen and text entered, then posts uid, type, content and order number, and closes the
 * screen with RESULT_OK on success. mOrderNo is the state shared between the two steps.
 */
package com.dalvotia.module.servicecenter.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.model.feedback.FeedbackTypeModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.feedback.FeedbackService;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.module.order.model.OrderModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A new feedback: its type (from the server's list), the text and, when opened from an order (extra "OrderModel"),
 * that order's number.
 */
@EActivity(R.layout.activity_feedback_new)
public class FeedbackNewActivity extends DalvotiaActivity {

    @ViewById(R.id.feedback_type_group)
    protected RadioGroup mTypeGroup;
    @ViewById(R.id.feedback_order)
    protected TextView mOrderTV;
    @ViewById(R.id.feedback_content)
    protected EditText mContentET;

    /**
     * Stays empty when no order was passed, so the request then carries an empty order_no.
     */
    private String mOrderNo = "";

    @AfterViews
    protected void initViews() {
        loadNavBar(R.id.layout_navbar, R.string.feedback_new);
        // The extra's key is the class's simple name, "OrderModel".
        OrderModel order = (OrderModel) mGetIntent.getSerializableExtra(OrderModel.class.getSimpleName());
        if (order != null) {
            mOrderNo = order.getOrderCharId();
            mOrderTV.setText("订单号：" + mOrderNo);
        } else {
            mOrderTV.setVisibility(View.GONE);
        }
        SimpleServiceCallBack<ArrayList<FeedbackTypeModel>> callBack = new SimpleServiceCallBack<ArrayList<FeedbackTypeModel>>() {
            @Override
            public void onSuccess(int serviceToken, ArrayList<FeedbackTypeModel> types) {
                for (FeedbackTypeModel type : types) {
                    RadioButton button = new RadioButton(FeedbackNewActivity.this);
                    // Each button's id is the server's type id, so getCheckedRadioButtonId in
                    // submit returns that id directly; for example, a type with mId 3 is sent as
                    // type "3".
                    button.setId(type.mId);
                    button.setText(type.mName);
                    mTypeGroup.addView(button);
                }
            }
        };
        // The request object from the service and the same callback are handed together to
        // sendRequest.
        sendRequest(FeedbackService.getInstance().getFeedbackType(callBack), callBack);
    }

    @Click(R.id.feedback_submit)
    protected void submit() {
        String content = mContentET.getText().toString().trim();
        // -1 means no button is checked; the content is trimmed first, so text made only of spaces
        // is rejected too.
        if (mTypeGroup.getCheckedRadioButtonId() == -1 || TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "请选择反馈类型并填写内容");
            return;
        }
        HashMap<String, String> data = new HashMap<String, String>();
        // Appending "" turns the numeric uid into the string the map needs.
        data.put("uid", LoginUtils.getLoginUid() + "");
        data.put("type", mTypeGroup.getCheckedRadioButtonId() + "");
        data.put("content", content);
        data.put("order_no", mOrderNo);
        SimpleServiceCallBack<JSONObject> callBack = new SimpleServiceCallBack<JSONObject>() {
            @Override
            public void onStart(int serviceToken) {
                showProgressLayer("正在提交，请稍候...");
            }

            @Override
            public void onSuccess(int serviceToken, JSONObject result) {
                closeProgressLayer();
                ToastUtils.show(FeedbackNewActivity.this, "反馈已提交");
                // RESULT_OK tells whoever started this screen for a result that a feedback was
                // added.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int serviceToken, ErrorMsg msg) {
                closeProgressLayer();
                // The server's error text is shown when present, otherwise a generic retry
                // message.
                ToastUtils.show(FeedbackNewActivity.this, msg != null && msg.getErrorMsg() != null ? msg.getErrorMsg() : "提交失败，请稍后再试");
            }
        };
        sendRequest(FeedbackService.getInstance().addFeedback(data, callBack), callBack);
    }
}
