/*
 * Base Callback for request results whose onError shows a toast chosen from the error type, and
 * subclasses supply onSuccess. The mapping matches DalvotiaRepositoryError.handleError: connection
 * errors by code, one message for all HTTP errors, author_error for business code 3 and
 * business_err otherwise.
 */
package com.dalvotia.app.net;

import android.content.Context;

import com.dalvotia.R;
import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.api.model.base.JDBaseData;
import com.dalvotia.app.utils.ToastUtils;
import com.dalvotia.data.remote.Callback;
import com.jd.andcomm.net.BusinessException;
import com.jd.andcomm.net.ConnectionException;
import com.jd.andcomm.net.HttpException;

public abstract class ToastErrorHandler<T extends JDBaseData> implements Callback<T> {

    @Override
    public void onError(Throwable e) {
        // Uses the application context, because no context is passed in.
        Context context = DalvotiaApplication.context();
        if (e instanceof ConnectionException) {
            ConnectionException connectionException = (ConnectionException) e;
            // For example, ConnectionException(1), which DefaultSubscriber creates when the root
            // cause is a SocketException, shows no_connection.
            if (connectionException.getCode() == 1) {
                ToastUtils.showCharSequenceToast(context, context.getText(R.string.no_connection));
            } else if (connectionException.getCode() == 2) {
                ToastUtils.showCharSequenceToast(context, context.getText(R.string.connection_timeout));
            } else {
                ToastUtils.showCharSequenceToast(context, context.getText(R.string.connection_unknown));
            }
        } else if (e instanceof HttpException) {
            ToastUtils.showCharSequenceToast(context, context.getText(R.string.http_error));
        } else if (e instanceof BusinessException) {
            BusinessException businessException = (BusinessException) e;
            // Only code 3 has its own message; codes 1, 2 and any other value all show
            // business_err.
            if (3 == businessException.getCode()) {
                ToastUtils.showCharSequenceToast(context, context.getText(R.string.author_error));
            } else if (1 == businessException.getCode()) {
                ToastUtils.showCharSequenceToast(context, context.getText(R.string.business_err));
            } else if (2 == businessException.getCode()) {
                ToastUtils.showCharSequenceToast(context, context.getText(R.string.business_err));
            } else {
                ToastUtils.showCharSequenceToast(context, context.getText(R.string.business_err));
            }
        } else {
            ToastUtils.showCharSequenceToast(context, context.getText(R.string.business_err));
        }
    }

}
