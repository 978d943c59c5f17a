package com.jd.framework.network.request;

import com.android.volley.NetworkResponse;
import com.jd.volley.toolbox.VerifyCodeRequest;

/** A request for image bytes (verify codes, pictures); its answer leaves the cookie alone. */
public class JDVerifyCodeRequest extends JDRequest<byte[]> implements VerifyCodeRequest {

    public JDVerifyCodeRequest(int method, String url) {
        super(method, url, null);
    }

    @Override
    protected byte[] parseData(NetworkResponse response) {
        return response.data;
    }
}
