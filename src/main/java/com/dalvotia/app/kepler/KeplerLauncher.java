/*
 * Static helpers that drive the KeplerApi SDK. Three of them build a small JSON command with a
 * numeric type, with openSku adding an sku and openOrders a url, then hand the string to
 * KeplerApi.process. The rest pass login, token, auth, web and cart calls straight through. When a
 * command string or url is empty, the user sees a fixed toast instead.
 */
package com.dalvotia.app.kepler;

import android.content.Context;
import android.text.TextUtils;

import com.dalvotia.app.ui.live.LiveRoomActivity;
import com.dalvotia.app.utils.ToastUtils;
import com.jd.kepler.nativelib.KeplerApi;
import com.jd.kepler.nativelib.auth.Listener.KeplerAuthListener;
import com.jd.kepler.nativelib.auth.login.OnCartResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class KeplerLauncher {

    public static void startKepler(Context context) {
        String data = null;
        JSONObject jsonObject = new JSONObject();
        // If put throws, data stays null, and the empty check below shows the toast instead of
        // calling KeplerApi.process.
        try {

            jsonObject.put("type", 5);
            data = jsonObject.toString();
        } catch (JSONException e) {
            // mustn't happen
        }
        if (!TextUtils.isEmpty(data)) {
            KeplerApi.process(context, data);
        } else {
            ToastUtils.showFormattedToastWithDuration(context, "该功能出错", 1);
        }
    }




    public static void openUrl(Context context, String url) {
        // Null and empty urls both count as empty here, so neither reaches gotoWeb.
        if (!TextUtils.isEmpty(url)) {
            KeplerApi.gotoWeb(url);
        } else {
            ToastUtils.showFormattedToastWithDuration(context, "该功能出错", 1);
        }
    }

    public static void openSku(Context context, long sku) {
        String data = null;
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("type", 1);
            // The sku goes in as a JSON number, so for sku 12345 the command reads
            // {"type":1,"sku":12345}.
            jsonObject.put("sku", sku);
            data = jsonObject.toString();
        } catch (JSONException e) {
            // mustn't happen
        }
        if (!TextUtils.isEmpty(data)) {
            KeplerApi.process(context, data);
        } else {
            ToastUtils.showFormattedToastWithDuration(context, "该功能出错", 1);
        }
    }


    public static void openOrders(Context context) {
        String data = null;
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("type", 4);
            // A fixed order-list address is sent, not one supplied by the caller.
            jsonObject.put("url", "http://kepler.jd.com/order/order_list");
            data = jsonObject.toString();
        } catch (JSONException e) {
            // mustn't happen
        }
        if (!TextUtils.isEmpty(data)) {
            KeplerApi.process(context, data);
        } else {
            ToastUtils.showFormattedToastWithDuration(context, "该功能出错",  1);
        }
    }

    public static void logout() {
        KeplerApi.exitLogin();
    }

    public static boolean isLoggedIn() {
        return KeplerApi.isLogin();
    }

    public static String getToken(){
        return KeplerApi.getKeplerToken();
    }

    public static void requestAuth(Context context,KeplerAuthListener keplerAuthListener) {
        KeplerApi.sendKeplerAuth(context, keplerAuthListener);
    }

    /**
     * The arguments go to KeplerApi.addPdTCart unchanged, including the listener. num, px and py
     * are not checked here.
     */
    public static void addToCart(LiveRoomActivity activity, String skuid, int num,
                          String px, String py, OnCartResponseListener onCartResponseListener){
        KeplerApi.addPdTCart(activity, skuid, num, px, py,
                onCartResponseListener);
    }
}
