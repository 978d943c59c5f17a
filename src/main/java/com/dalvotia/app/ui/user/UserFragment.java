/*
 * Inflates the user tab, then, once the view exists, fills in the name from LoginHelper.getNick()
 * and makes the feedback row open NewFeedbackActivity.
 */
package com.dalvotia.app.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.ui.BaseFragment;

/**
 * User tab: the signed-in user's nick name and the way to feedback (whose menu leads to my
 * feedback).
 */
public class UserFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.user_name)).setText(LoginHelper.getNick());
        view.findViewById(R.id.user_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the new-feedback screen directly with a plain startActivity, so no result
                // comes back to this fragment.
                startActivity(new Intent(getActivity(), NewFeedbackActivity.class));
            }
        });
    }
}
