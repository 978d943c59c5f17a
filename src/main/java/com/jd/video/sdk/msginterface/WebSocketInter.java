/*
 * Keeps a WebSocket link open and passes its JSON text messages and lifecycle events to a
 * MsgCallback. Registering creates a Handler whose retry message drives everything: if no host and
 * port are known yet, a background HTTP GET to the locate address fetches them, and the reply is
 * parsed and used to connect; otherwise the handler reconnects directly. Abnormal closes and
 * failed lookups post that same message after 5000 ms, so all retries go through one queue that
 * unregistering or reConnect can clear.
 */
package com.jd.video.sdk.msginterface;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketInter {

    protected static final String TAG = WebSocketInter.class.getSimpleName();
    private static final String WEBSOCKET_ADDRESS = "https://chat.example/locate?" +
            "clientType=WS_LIVE";
    private String mPort = "";
    private String mHost = "";
    private String wskey;
    private String loginappid;
    private MsgCallback mCallback = null;
    private WebSocket mConnection = new WebSocketConnection();

    private String resultData= "";
    Handler handler;
    /**
     * Handler message code that every retry path posts and every cancel removes; no other message
     * code is handled.
     */
    private int RETRY_MESSAGE_TYPE = 0xFE;
    /**
     * Starts true; an abnormal close clears it so only one delayed retry is queued, and the
     * handler sets it back after a reconnect attempt with a known host and port.
     */
    private boolean is_retry_status =  true;

    /**
     * Must be called on a thread with a Looper, since the Handler is built with the no-argument
     * constructor and binds to the current thread's looper.
     */
    public void WebSockRegister(String wskey_value,String loginid,MsgCallback callback){

        wskey = wskey_value;
        createRetryHandler();
        // The message is only handled once the looper runs again, so if this is called on the
        // looper thread, the callback and login id assigned below are set before the first lookup
        // or connect.
        handler.sendEmptyMessage(RETRY_MESSAGE_TYPE);
        mCallback = callback;
        loginappid = loginid;
    }

    public void WebSockUnRegister(){

        // Cleared first so a later close is not passed on, and so failed lookups in getURLResponse
        // stop posting retries, because they check for a callback.
        mCallback = null;

        if (mConnection != null&&mConnection.isConnected()){
            mConnection.disconnect();
        }
        if (handler != null) {
            handler.removeMessages(RETRY_MESSAGE_TYPE);
        }
    }

    public void WebSocksendTxtMsg(String msg ){

        if (mConnection!=null&&mConnection.isConnected()){
            mConnection.sendTextMessage(msg);
        }
    }
    public void WebSocksendBinaryMsg(byte[] msg ){

        if (mConnection != null&&mConnection.isConnected()){
            mConnection.sendBinaryMessage(msg);
        }
    }
    private void startConn(){

        // The key and login id are joined into the query string without encoding, and the host and
        // port come from the last lookup.
        final String wsuri = "ws://" + mHost + ":" + mPort + "?client=android"+ "&wskey="+wskey + "&loginappid="+loginappid;
        Log.i(TAG, "Connecting to ws://" + mHost + ":" + mPort);

        try{
            mConnection.connect(wsuri, new WebSocketConnectionHandler(){

                @Override
                public void onOpen(){
                    Log.i(TAG, "websocket connected");
                    // A successful open cancels any retry still waiting in the queue, so it cannot
                    // start a second connect.
                    if (handler != null) {
                        handler.removeMessages(RETRY_MESSAGE_TYPE);
                    }

                    if(mCallback != null)
                        mCallback.onConnected(mConnection);
                }

                @Override
                public void onTextMessage(String payload){

                    // Rejects null, "" and any casing of the literal "null" (for example "NULL");
                    // payloads that are not a JSON object are logged and dropped.
                    if (isNotBlank(payload) && mCallback != null){

                        try {
                            JSONObject obj = new JSONObject(payload);
                            mCallback.onMessage(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onClose(int code, String reason){
                    Log.i(TAG, "Connection lost. code="+code + "reason=" + reason);
                    // Any code other than CLOSE_NORMAL counts as a drop and gets one retry after
                    // 5000 ms. A normal close cancels queued retries, and in both cases the
                    // callback is still told.
                    if (code != WebSocketConnectionHandler.CLOSE_NORMAL){
                        if (is_retry_status){
                            is_retry_status =  false;
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(RETRY_MESSAGE_TYPE,
                                        5000L);
                            }
                        }
                    }else{
                        if (handler != null) {
                            handler.removeMessages(RETRY_MESSAGE_TYPE);
                        }
                    }
                    if(mCallback != null)
                        mCallback.onClose(code,reason);
                }
            });
        }catch (WebSocketException e){
            Log.d(TAG,"exception"+e.toString());
        }
    }

    private boolean isNotBlank(String str) {
        return str != null && !"".equals(str) && !"null".equalsIgnoreCase(str);
    }

    /**
     * Runs on a new thread so the blocking GET stays off the handler's thread. A success goes on
     * to getwebsocketAddr, and from there startConn, on this same thread.
     */
    private void getURLResponse(final String urlString) {

        new Thread(){

            @Override
            public void run(){

                HttpURLConnection conn = null;
                InputStream is = null;

                try {
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("GET");
                    conn.setInstanceFollowRedirects(true);
                    conn.setConnectTimeout(5000);
                    conn.connect();

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        // 将内容转化为字符串
                        InputStreamReader isr = new InputStreamReader(is,"utf-8");
                        BufferedReader bufferReader = new BufferedReader(isr);
                        String inputLine = "";
                        // Reset before reading because the field outlives each call. Lines are
                        // joined without their line breaks, which is harmless for JSON.
                        resultData = "";

                        while ((inputLine = bufferReader.readLine()) != null) {
                            resultData += inputLine;
                        }
                        getwebsocketAddr(resultData);

                    } else if (handler != null && mCallback != null) {
                        handler.sendEmptyMessageDelayed(RETRY_MESSAGE_TYPE, 5000L);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (handler != null && mCallback != null) {
                        handler.sendEmptyMessageDelayed(RETRY_MESSAGE_TYPE, 5000L);
                    }
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Expects a reply shaped like {"tcp":[{"port":"...","ips":["..."]}]} and only uses the first
     * entry and its first IP. Once both values are stored, later retries skip the lookup.
     */
    private void getwebsocketAddr(String res){

        try {

            JSONObject response = new JSONObject(res);
            JSONArray tcpArray =  response.getJSONArray("tcp");
            if (tcpArray != null) {
                mPort = tcpArray.getJSONObject(0).getString("port");
                mHost = tcpArray.getJSONObject(0).getJSONArray("ips").getString(0);
                startConn();
            }
        } catch (Exception e) {
            Log.w(TAG, "Problem JSONException", e);
        }
        Log.i(TAG, "getwebsocketAddr" + " address=" + WEBSOCKET_ADDRESS);
    }

    private void createRetryHandler(){
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == RETRY_MESSAGE_TYPE) {
                    // An empty host or port means no lookup has succeeded yet, so the address is
                    // fetched again rather than connecting.
                    if (mPort.isEmpty() || mHost.isEmpty()) {
                        Log.i(TAG, "retry address=" + WEBSOCKET_ADDRESS);
                        getURLResponse(WEBSOCKET_ADDRESS);
                    } else {
                        Log.i(TAG, "retry" + " host=" + mHost + "port=" + mPort);
                        if(!mConnection.isConnected())
                            startConn();
                        // Re-arms the close handler's one-shot retry, even when the connection was
                        // already up and nothing was started.
                        is_retry_status = true;
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Removing first keeps at most one retry queued, and the new message runs as soon as the
     * looper reaches it instead of after a delay.
     */
    public void reConnect(){
        if (handler != null) {
            handler.removeMessages(RETRY_MESSAGE_TYPE);
            handler.sendEmptyMessage(RETRY_MESSAGE_TYPE);
        }
    }

}
