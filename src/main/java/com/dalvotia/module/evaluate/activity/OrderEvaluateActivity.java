/*
 * Shows a review form for one ordered product and submits it. onCreate reads the product, binds
 * the views and requests the product's vote options. When they arrive, they are grouped by
 * group_id and sorted by order, and each group gets a RatingBar with one star per option. submit
 * checks that every bar is rated and the text is not empty, maps each bar's stars to an option,
 * reads the picked images as Base64, and sends everything. A success reply with errno 0 finishes
 * the activity.
 */
package com.dalvotia.module.evaluate.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.module.evaluate.module.VoteOptionModel;
import com.dalvotia.module.evaluate.service.EvaluateService;
import com.dalvotia.module.order.model.OrderProductModel;
import com.dalvotia.view.DalvotiaPickImageView;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Review of one bought product (extra "OrderProductModel"): a rating for each of the product's vote groups (the
 * stars pick the option of that order), the text and up to ten photos. A sent review returns RESULT_OK.
 */
public class OrderEvaluateActivity extends DalvotiaActivity {

    private OrderProductModel mProduct;
    /** Each vote group's options by order, and the bar that rates it. */
    private final Map<Integer, TreeMap<Integer, VoteOptionModel>> mGroups = new TreeMap<Integer, TreeMap<Integer, VoteOptionModel>>();
    /**
     * Filled only when the options arrive; until then submit finds no bars and sends an empty
     * votes string.
     */
    private final Map<Integer, RatingBar> mBars = new HashMap<Integer, RatingBar>();
    private LinearLayout mVotesLayout;
    private EditText mContentET;
    private DalvotiaPickImageView mPickImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_evaluate);
        loadNavBar(R.id.layout_navbar, R.string.order_evaluate);
        // A missing extra closes the activity before any view is used or any request is sent.
        mProduct = (OrderProductModel) mGetIntent.getSerializableExtra(OrderProductModel.class.getSimpleName());
        if (mProduct == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.evaluate_product_name)).setText(mProduct.getNameNoHTML());
        mVotesLayout = (LinearLayout) findViewById(R.id.evaluate_votes);
        mContentET = (EditText) findViewById(R.id.evaluate_content);
        mPickImageView = (DalvotiaPickImageView) findViewById(R.id.evaluate_pick_image);
        findViewById(R.id.evaluate_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // The outer TreeMap keeps groups in group_id order, so the bars are added in that order;
        // an option repeating a group and order replaces the earlier one.
        SimpleServiceCallBack<ArrayList<VoteOptionModel>> callBack = new SimpleServiceCallBack<ArrayList<VoteOptionModel>>() {
            @Override
            public void onSuccess(int serviceToken, ArrayList<VoteOptionModel> options) {
                for (VoteOptionModel option : options) {
                    if (!mGroups.containsKey(option.group_id)) {
                        mGroups.put(option.group_id, new TreeMap<Integer, VoteOptionModel>());
                    }
                    mGroups.get(option.group_id).put(option.order, option);
                }
                for (Map.Entry<Integer, TreeMap<Integer, VoteOptionModel>> group : mGroups.entrySet()) {
                    RatingBar bar = new RatingBar(OrderEvaluateActivity.this);
                    // Star count equals option count, so a rating of n always indexes a real
                    // option.
                    bar.setNumStars(group.getValue().size());
                    bar.setStepSize(1);
                    mVotesLayout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    mBars.put(group.getKey(), bar);
                }
            }
        };
        // The product id goes out as a string.
        sendRequest(EvaluateService.getInstance().orderVote(mProduct.getProductId() + "", callBack), callBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 200 are passed to the picker view.
        if (requestCode == 200) {
            mPickImageView.pickImageResult(resultCode, data);
        }
    }

    private void submit() {
        String content = mContentET.getText().toString().trim();
        StringBuilder votes = new StringBuilder();
        for (Map.Entry<Integer, RatingBar> bar : mBars.entrySet()) {
            // stepSize 1 keeps ratings whole, so the cast loses nothing. Zero stars stops
            // submission with a prompt.
            int stars = (int) bar.getValue().getRating();
            if (stars == 0) {
                ToastUtils.show(this, "请为每一项打分");
                return;
            }
            // Example: a group with options at order 1, 5 and 9 shows 3 stars; a rating of 2 picks
            // index 1, the order-5 option, and appends group_id:option_id, such as "3:12".
            VoteOptionModel option = (VoteOptionModel) mGroups.get(bar.getKey()).values().toArray()[stars - 1];
            // Pairs are comma-joined in HashMap iteration order, not in group order.
            votes.append(votes.length() > 0 ? "," : "").append(option.group_id).append(':').append(option.option_id);
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "请填写评价内容");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pid", mProduct.getProductId() + "");
        params.put("content", content);
        params.put("votes", votes.toString());
        ArrayList<Uri> images = mPickImageView.getPickedImageUris();
        for (int i = 0; i < images.size(); i++) {
            try {
                File file = new File(images.get(i).getPath());
                // The whole file is read into one array sized from its length; any read failure
                // cancels the submit.
                byte[] bytes = new byte[(int) file.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                try {
                    in.readFully(bytes);
                } finally {
                    in.close();
                }
                // Keys run image1, image2 and so on; NO_WRAP leaves no line breaks in the Base64.
                params.put("image" + (i + 1), Base64.encodeToString(bytes, Base64.NO_WRAP));
            } catch (Exception e) {
                ToastUtils.show(this, "图片读取失败");
                return;
            }
        }
        SimpleServiceCallBack<JSONObject> callBack = new SimpleServiceCallBack<JSONObject>() {
            @Override
            public void onStart(int serviceToken) {
                showProgressLayer("正在提交，请稍候...");
            }

            @Override
            public void onSuccess(int serviceToken, JSONObject result) {
                closeProgressLayer();
                // A missing errno counts as -1, so it is treated as a failure and the reply's data
                // text is shown.
                if (result.optInt("errno", -1) == 0) {
                    ToastUtils.show(OrderEvaluateActivity.this, "评价成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(OrderEvaluateActivity.this, "评价失败：" + result.optString("data"));
                }
            }

            @Override
            public void onFail(int serviceToken, ErrorMsg msg) {
                closeProgressLayer();
                ToastUtils.show(OrderEvaluateActivity.this, "评价失败，请稍后再试");
            }
        };
        // The call is sent under the logged-in user's id as a string.
        sendRequest(EvaluateService.getInstance().commiteVoteService(LoginUtils.getLoginUid() + "", params, callBack), callBack);
    }
}
