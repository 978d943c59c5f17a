/*
 * Connects the live room to a chat WebSocket through LiveChatClient and turns its JSON messages
 * into LiveMsgListener calls. The constructor builds the client from the current login session and
 * uses the room id as the group id. On each connect it sends auth, and only an auth_result
 * carrying a non-empty aid sets that aid and joins the stream. After that, chat_group_message
 * bodies are sent by their inner type to one listener method each, while statistics results feed
 * the viewer count. clearListener drops the listener so later messages are parsed but reach no
 * one.
 */
package com.dalvotia.app.ui.live.msg;

import android.text.TextUtils;

import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.utils.DeviceInfo;
import com.dalvotia.app.utils.Md5Utils;
import com.jd.video.sdk.chat.ChatListener;
import com.jd.video.sdk.chat.LiveChatClient;

import de.tavendo.autobahn.WebSocket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveMsgHelper{
    private String tag = "LiveMsgHelper";
    /**
     * May be null after clearListener; every dispatch below checks it before calling.
     */
    private LiveMsgListener listener;
    /**
     * All values are passed as strings taken from the JSON with optString, so a missing key
     * arrives as an empty string rather than null.
     */
    public interface LiveMsgListener {
        public void onViewerCount(String count);

        public void onViewerHeadPictures(List<String> images);

        public void onViewerJoined(String name);

        public void onLiveLeft();

        public void onViewerMessage(String name, String message);

        public void onAnchorMessage(String name, String message);

        public void onThumbsUp(String num);

        public void onViewerFollow(String name);

        public void onCartNumber(String number);

        public void onProductAdded(String id, String name, String url, String price);

        public void onLiveSuspended();

        public void onLiveStopped();

        public void onLiveResumed();

        public void onAnchorNotice(String notice);

        public void onViewerAddProduct(String viewer, String message);
    }

    LiveChatClient client;

    public LiveMsgHelper(int roomId, LiveMsgListener listener) {
        this.listener = listener;
        // Pin, nickname, session token and app id are read once here and passed into the client.
        String memberCode = LoginHelper.getLoginSdk().getPin();
        String nickName = LoginHelper.getNick();
        String sessionId = LoginHelper.getLoginSdk().getA2();
        String appId = String.valueOf(LoginHelper.appId);
        client = new LiveChatClient(memberCode, nickName, sessionId, appId, "5.4.1", new ChatListener() {
            @Override
            public void onConnected(WebSocket connection) {
                super.onConnected(connection);
                // Auth is sent on every connect along with the current network type name; joining
                // waits for its auth_result.
                client.sendAuth("5.4.1", DeviceInfo.getNetworkTypeName(DalvotiaApplication.context()));
            }

            @Override
            public void onMessage(JSONObject message) {
                super.onMessage(message);
                // The base handler runs first, then this class parses the message.
                handleMessage(message);
            }

            @Override
            public void onClosed(int code, String reason) {
                super.onClosed(code, reason);
            }
        });

        // The room id becomes the chat group id as a string; for example, 1234 becomes "1234".
        client.setGroupId(String.valueOf(roomId));
    }

    private void handleMessage(JSONObject message) {
        if(message == null){
            return;
        }
        // optString gives an empty string when the key is missing, so such a message matches no
        // branch and is ignored.
        String type = message.optString("type"); //消息的type

        if ("auth_result".equals(type)) {//连接认证后返回
            String aid = message.optString("aid");
            // Without an aid the method returns before joining, so the room is not joined until a
            // later auth_result carries one.
            if (TextUtils.isEmpty(aid)) {
                return;
            }
            // The aid is set before joinLiveStream is called, so the join request goes out with
            // it.
            client.setAid(aid);
            client.joinLiveStream();
        } else if ("get_statistics_result".equals(type)) {
            JSONObject body = message.optJSONObject("body");
            if (body == null) {
                return;
            }

            // The key is matched exactly as spelled. optString never returns null, so the null
            // test always passes, and a missing key reports an empty count.
            String viewerCount = body.optString("total_viwer");//观众总数.
            if (viewerCount != null && listener != null) {
                listener.onViewerCount(viewerCount);
            }
        } else if ("chat_group_message".equals(type)) {
            JSONObject body = message.optJSONObject("body");
            if (body == null) {
                return;
            }

            String bodyType = body.optString("type");//直播间内所有消息的类型 string 包括join_live_broadcast(用户进入直播间广播),viewer_send_message(观众发言),...
            if ("join_live_broadcast".equals(bodyType)) {//用户进入直播间广播
                String userName = body.optString("nickName");
                if (listener != null) {
                    listener.onViewerJoined(userName);
                }
            } else if ("viewer_head_picture".equals(bodyType)) {//观众头像
                JSONArray pictures = body.optJSONArray("pictures");
                if (pictures == null) {
                    return;
                }

                // Non-object entries and entries with an empty imgurl are skipped. The listener is
                // still called, possibly with an empty list.
                int length = pictures.length();
                ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject picture = pictures.optJSONObject(i);
                    if (picture == null) {
                        continue;
                    }

                    CharSequence imgUrl = picture.optString("imgurl");//头像链接
                    if (!TextUtils.isEmpty(imgUrl)) {
                        images.add(imgUrl.toString());
                    }
                }

                if (listener != null) {
                    listener.onViewerHeadPictures(images);
                }
            } else if ("viewer_send_message".equals(bodyType)) {//观众发言消息
                // Own messages are filtered by comparing the sender's pinmd5 with the MD5 of the
                // local pin. A message without a from object or pinmd5 is also dropped, because an
                // empty pinmd5 fails the first test.
                String pinmd5 = "";
                JSONObject from = message.optJSONObject("from");
                if (from != null) {
                    pinmd5 = from.optString("pinmd5");
                }

                String viewerName = body.optString("nickName");
                String msg = body.optString("content");
                //过滤掉本人发言
                if (!TextUtils.isEmpty(pinmd5) && !pinmd5.equals(Md5Utils.md5(LoginHelper.getLoginSdk().getPin())) && listener != null) {
                    listener.onViewerMessage(viewerName, msg);
                }
            } else if ("thumbs_up".equals(bodyType)) {//点赞消息
                String num = body.optString("thumbs_up_num");
                if (listener != null) {
                    listener.onThumbsUp(num);
                }
            } else if ("viewer_follow_anchor".equals(bodyType)) {//观众关注消息
                String viewerName = body.optString("nickName");
                if (listener != null) {
                    listener.onViewerFollow(viewerName);
                }
            } else if ("anchor_cart_number".equals(bodyType)) {//购物车数量
                String num = body.optString("number");//购物车数量
                if (listener != null) {
                    listener.onCartNumber(num);
                }
            } else if ("anchor_add_product_to_cart".equals(bodyType)) {//商品信息
                JSONArray products = body.optJSONArray("product");
                if (products == null) {
                    return;
                }

                // Only the first product in the array is reported. A product without a
                // product_mobile_price object is ignored entirely.
                JSONObject product = products.optJSONObject(0);
                if (product == null) {
                    return;
                }

                JSONObject priceObj = product.optJSONObject("product_mobile_price");
                if (priceObj != null) {
                    String id = product.optString("product_id");
                    String cover = product.optString("product_url");
                    String title = product.optString("product_name");
                    // The price is read from the "p" key inside the price object, not from the
                    // product itself.
                    String price = priceObj.optString("p");
                    if (listener != null) {
                        listener.onProductAdded(id, title, cover, price);
                    }
                }
            } else if ("anchor_send_message".equals(bodyType)) { //主播的消息
                String name = body.optString("nickName");//主播名字
                String msg = body.optString("content");//发言消息
                if (listener != null) {
                    listener.onAnchorMessage(name, msg);
                }
            } else if ("leave_live_broadcast".equals(bodyType)) { //客户端离开直播间
                if (listener != null) {
                    listener.onLiveLeft();
                }
            } else if ("suspend_live_broadcast".equals(bodyType)) { //暂停直播
                if (listener != null) {
                    listener.onLiveSuspended();
                }
            } else if ("stop_live_broadcast".equals(bodyType)) { //关闭直播间
                if (listener != null) {
                    listener.onLiveStopped();
                }
            } else if ("resume_live_broadcast".equals(bodyType)) { //恢复直播
                if (listener != null) {
                    listener.onLiveResumed();
                }
            } else if ("viewer_add_product_to_cart".equals(bodyType)) { //消费者添加商品到购物车广播
                String name = body.optString("nickName");//消费者名字
                String msg = body.optString("content");//消息内容
                if (listener != null) {
                    listener.onViewerAddProduct(name, msg);
                }
            } else if ("anchor_send_notice".equals(bodyType)) {//公告
                String msg = body.optString("content");
                if (listener != null) {
                    listener.onAnchorNotice(msg);
                }
            }

        } else if ("failure".equals(type)) {

        }
    }

    /**
     * Returns the client built in the constructor.
     */
    public LiveChatClient getClient() {
        return client;
    }

    /**
     * The socket keeps delivering and parsing messages; only the callbacks stop.
     */
    public void clearListener() {
        listener = null;
    }
}
