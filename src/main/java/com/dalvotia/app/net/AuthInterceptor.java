/*
 * OkHttp interceptor for form-encoded requests to the default API host. It copies every form field
 * and appends an appId field that SignatureUtils computes from the URL path after the host. Other
 * requests pass through unchanged, and so does any request while AppConfig.discoveryPrivateKey is
 * empty.
 */
package com.dalvotia.app.net;

import android.text.TextUtils;

import com.dalvotia.app.config.AppConfig;
import com.dalvotia.app.utils.SignatureUtils;
import com.jd.andcomm.lifecycle.LoggerHolder;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 为接口的表单请求追加 appId 签名参数
 */
public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        FormBody newFormBody = null;
        RequestBody requestBody = request.body();
        String url = request.url().url().toString();
        LoggerHolder.getLogger().debug("AuthInterceptor", request.toString());

        if(requestBody !=null && url != null && url.startsWith("http://api.shop.example") && requestBody instanceof FormBody){

            if(!TextUtils.isEmpty(AppConfig.discoveryPrivateKey)) {
                FormBody formBody = (FormBody)requestBody;
                FormBody.Builder newFormBuilder = new FormBody.Builder();

                for(int i = 0; i < formBody.size(); ++i) {
                    // Names and values are copied with addEncoded so that they are not encoded a
                    // second time.
                    newFormBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }



                newFormBuilder.add("appId", SignatureUtils.generateToken(url.replace("http://api.shop.example","")));


                newFormBody = newFormBuilder.build();
            }

        }
        // A rebuilt request is sent as a POST with the extended body; every other request goes on
        // as it came.
        Request newRequest = newFormBody !=null? chain.request().newBuilder().post(newFormBody).build(): request;
        return  chain.proceed(newRequest);

    }

}
