package com.dalvotia.app.net;

import android.text.TextUtils;

import com.dalvotia.app.config.AppConfig;
import com.dalvotia.app.utils.SignatureUtils;
import com.jd.andcomm.lifecycle.LoggerHolder;

import java.io.IOException;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.q;
import okhttp3.u;
import okhttp3.z;

/**
 * 为接口的表单请求追加 appId 签名参数
 */
public class AuthInterceptor implements u {
    @Override
    public ab a(u.a chain) throws IOException {
        z request = chain.a();

        q newFormBody = null;
        aa requestBody = request.d();
        String url = request.a().a().toString();
        LoggerHolder.getLogger().debug("AuthInterceptor", request.toString());

        if(requestBody !=null && url != null && url.startsWith("http://api.shop.example") && requestBody instanceof q){

            if(!TextUtils.isEmpty(AppConfig.discoveryPrivateKey)) {
                q formBody = (q)requestBody;
                q.a newFormBuilder = new q.a();

                for(int i = 0; i < formBody.a(); ++i) {
                    newFormBuilder.b(formBody.a(i), formBody.c(i));
                }



                newFormBuilder.a("appId", SignatureUtils.generateToken(url.replace("http://api.shop.example","")));


                newFormBody = newFormBuilder.a();
            }

        }
        z newRequest = newFormBody !=null? chain.a().f().a(newFormBody).d(): request;
        return  chain.a(newRequest);

    }

}
