/*
 * Performs the plain GET behind HTTP DNS. The two-argument requests builds the lookup URL from
 * HttpDnsConfig.REQUEST_URL and the domain, adds fixed headers and passes them to the general
 * requests method. That method opens the connection, reads the whole body and returns it trimmed.
 * Failures are logged in debug builds and rethrown to the caller.
 */
package com.jd.framework.network.httpdns;

import android.util.Log;

import com.android.volley.VolleyLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * http 请求
 *
 */
public class HttpNetworkRequests {

     /**
      * Milliseconds, used for both the connect and the read timeout, so a stalled server fails
      * after about 10 seconds per phase.
      */
     private final int CONNECT_TIMEOUT = 10 * 1000;

    public HttpNetworkRequests() {
    }

    /**
     * get dir dns
     * @param dn
     * @param hdns
     */
    public String requests(String dn,String hdns) throws Exception{

        HashMap<String, String> headers = new HashMap<String, String>();
        // Sets the Host header explicitly, so the request carries this name whatever address the
        // URL uses.
        headers.put("Host", "httpdns.m.retail.example");
        headers.put("hdns", hdns);
        headers.put("Connection", "close");
        headers.put("Charset", "UTF-8");

        return requests(HttpDnsConfig.REQUEST_URL + "?dn="+ dn,headers);
    }

    /**
     *
     * @param requestUrl
     * @param headers
     * @return
     */
    public String  requests(String requestUrl,HashMap<String, String> headers) throws Exception{

        BufferedReader br = null;
        try{
            if(VolleyLog.DEBUG){
                Log.d("httpDns","url:"+requestUrl);
            }
            URL url = new URL(requestUrl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(CONNECT_TIMEOUT);

            if(headers != null && headers.size() > 0){
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Throws an IOException for HTTP error status codes, which reaches the catch below.
            InputStream in = conn.getInputStream();
            br = new BufferedReader(new InputStreamReader(in));
            StringBuffer sb = new StringBuffer();
            String line = null;
            // readLine drops line breaks, so a multi-line body is joined into one string.
            while((line = br.readLine()) != null){
                sb.append(line);
            }
            
            return sb.toString().trim();
        } catch (Exception e){

            if (VolleyLog.DEBUG) {
                e.printStackTrace();
            }
            throw e;
         } finally {
            if(br != null){
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
         }
     }


}
