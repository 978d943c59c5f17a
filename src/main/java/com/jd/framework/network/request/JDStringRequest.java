package com.jd.framework.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jd.framework.network.JDResponseListener;

/** A request whose answer is the body as text, in the charset its headers name. */
public class JDStringRequest extends JDRequest<String> {

    public JDStringRequest(int method, String url, JDResponseListener<String> listener) {
        super(method, url, listener);
    }

    @Override
    protected String parseData(NetworkResponse response) throws Exception {
        return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
    }
}
