/*
 * Simple feedback screen whose layout, title and back navigation come from the BaseToolbarActivity
 * hooks. The submit button sends the trimmed text of one edit field through
 * StatHelper.postFeedback. The dispatch callback parses the JSON reply's code field and reports
 * the outcome with a toast through showMessage.
 */
package com.dalvotia.app.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import com.dalvotia.R;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.ui.BaseToolbarActivity;
import com.dalvotia.app.utils.ToastUtils;
import com.tencent.stat.StatFBDispatchCallback;

import org.json.JSONObject;

/**
 * 反馈页面
 */

public class FeedbackActivity extends BaseToolbarActivity {

    AppCompatEditText feedbackEdit;
    AppCompatButton submitButton;
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_feedback;
    }
    @Override
    protected boolean isBackNavigationEnabled() {
        return true;
    }
    @Override
    protected int getTitleResId() {
        return R.string.feedback_title;
    }

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        feedbackEdit = (AppCompatEditText) findContentViewById(R.id.feedback_et);
        submitButton = (AppCompatButton) findContentViewById(R.id.feedback_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    private void submitFeedback() {

        // Trimming first means input made only of whitespace counts as empty and is rejected with
        // a toast before anything is sent.
        String feedback = feedbackEdit.getText().toString().trim();

        if (TextUtils.isEmpty(feedback)) {
            ToastUtils.showCharSequenceToast(FeedbackActivity.this, "内容不能为空");
            return;
        }

        // The reply arrives as a JSON string; a code of 0 takes the success branch, any other code
        // takes the failure branch, and text that is not JSON or lacks a code field lands in the
        // catch block.
        StatHelper.postFeedback(this, feedback, null, new StatFBDispatchCallback() {
            @Override
            public void onFBDispatch(String msg) {
                try {
                    JSONObject obj = new JSONObject(msg);
                    int code = obj.getInt("code");
                    if (code == 0) {
                        //发送成功
                        showMessage("");
                    } else {
                        //发送失败
                        showMessage("");
                    }
                } catch (Exception ex) {
                    showMessage("");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener before teardown keeps a late click from reaching submitFeedback
        // while the activity is being destroyed.
        submitButton.setOnClickListener(null);
        super.onDestroy();
    }

    private void showMessage(final String msg) {
        // Posting through the button's handler shows the toast on the main thread, whichever
        // thread calls onFBDispatch.
        submitButton.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showCharSequenceToast(FeedbackActivity.this, msg);
            }
        });
    }
}
