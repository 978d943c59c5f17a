/*
 * Shows the more page. Once its views are bound, it loads the nav bar and asks the message service
 * for the logged-in user's message list, then shows the list's size, or clears the text on
 * failure. The version row hands the check to the host activity, and the about row adds an
 * AboutUsFragment_ into R.id.content. The @ViewById fields and @Click methods are wired only when
 * the MoreFragment_ subclass is the instance in use.
 */
package com.dalvotia.module.more.fragment;

import android.view.View;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.message.bean.MessageListBean;
import com.dalvotia.module.message.service.MsgCenterService;
import com.dalvotia.module.more.listener.IMoreHandlerListener;
import com.dalvotia.module.push.model.MsgEntity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

/**
 * The more page: the number of messages, the version check (handed to the host) and about us.
 */
@EFragment(R.layout.fragment_more)
public class MoreFragment extends DalvotiaFragment {

    @ViewById(R.id.layout_root)
    protected View rootLayout;

    @ViewById(R.id.textview_more_message)
    protected TextView mMessageTV;

    /**
     * The same object goes to the service and to sendRequest. On success the label shows the
     * number of entries, so 3 messages show "3", and on failure it is blanked so no old count
     * remains.
     */
    private final SimpleServiceCallBack<ArrayList<MsgEntity>> mMsgCallBack = new SimpleServiceCallBack<ArrayList<MsgEntity>>() {
        @Override
        public void onSuccess(int token, ArrayList<MsgEntity> result) {
            mMessageTV.setText(String.valueOf(result.size()));
        }

        @Override
        public void onFail(int token, ErrorMsg errorMsg) {
            mMessageTV.setText("");
        }
    };

    @AfterViews
    protected void initViews() {
        // rootLayout has to be bound already, which holds because MoreFragment_ calls this after
        // setting the fields.
        loadNavBar(rootLayout, R.id.layout_navbar);
        loadMessageCenter();
    }

    public void loadMessageCenter() {
        MessageListBean bean = new MessageListBean();
        // The uid is read from the login state at call time, so calling again after a login change
        // requests the new user's list.
        bean.setUid(LoginUtils.getLoginUid());
        sendRequest(MsgCenterService.getMsgList(bean, mMsgCallBack), mMsgCallBack);
    }

    /**
     * Casts the host activity, so the host has to implement IMoreHandlerListener or the click
     * throws ClassCastException.
     */
    @Click(R.id.textview_more_version)
    protected void checkVersion() {
        ((IMoreHandlerListener) getActivity()).onVersionCheck();
    }

    @Click(R.id.textview_more_about)
    protected void showAboutUs() {
        // Builds the AboutUsFragment_ subclass so its views get bound, and tags it with
        // AboutUsFragment's class name for later lookup.
        DalvotiaFragmentController.addFragment(getFragmentManager(), AboutUsFragment_.builder().build(),
                R.id.content, AboutUsFragment.class.getName());
    }
}
