/*
 * Speaks the chat protocol on top of ChatConnection by building JSON messages and sending them as
 * text frames. The constructor opens the connection with innerListener, which forwards every event
 * to the caller's callback. innerListener also watches for an auth_result reply, which sets aid
 * and starts a heartbeat repeated every 50 seconds. Outgoing messages share an envelope (a random
 * UUID id, a type, aid and a version) plus a from block, and most carry a body whose type field
 * names the group event. aid and groupId start empty, so messages built before the auth reply or
 * setGroupId carry empty strings.
 */
package com.jd.video.sdk.chat;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import de.tavendo.autobahn.WebSocket;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client define the protocol that communicate with server practically.
 *
 */
public class LiveChatClient {
	/**
	 * Tag for LOG
	 */
	protected static final String LOG_TAG = LiveChatClient.class.getSimpleName();

	/**
	 * Created only when an auth_result arrives, so it is null before the first one; it carries the
	 * heartbeat loop.
	 */
	Handler handler;
	private final int MSG_HEARTBEAT = 0xff;
	/**
	 * 50000 ms, that is, one heartbeat every 50 seconds after the auth reply.
	 */
	private final int HEARTBEAT_INTERVAL_MS = 50000;
	private final String CLIENT_TYPE = "android";
	private final String PROTOCOL_VERSION = "1.0";
	/**
	 * Filled from the auth_result reply or from setAid. It is copied into every heartbeat and into
	 * every envelope built by buildEnvelope.
	 */
	private String aid = "";
	private String pin = "";
	private String nickName = "";
	private final String APP_NAME = "example.live";
	/**
	 * Empty until setGroupId is called. Group message bodies read it, while sendLiveRoomInfo takes
	 * its group id as a parameter instead.
	 */
	private String groupId = "";

	private static final String TYPE_CREATE_GROUP = "create_chat_group";
	private static final String TYPE_GROUP_MESSAGE = "chat_group_message";
	private static final String TYPE_AUTH = "auth";
	private static final String TYPE_HEARTBEAT = "client_heartbeat";

	ChatConnection connection;
	ChatListener callback;
	/**
	 * Sits between the connection and the caller so that the protocol can react to auth_result
	 * before the caller sees the message. Each event is passed on only while callback is non-null.
	 */
	ChatListener innerListener = new ChatListener() {
		@Override
		public void onConnected(WebSocket connection) {
			if (callback != null) {
				callback.onConnected(connection);
			}

			super.onConnected(connection);
		}

		@Override
		public void onMessage(JSONObject msg) {
			String type = msg.optString("type");
			if ("auth_result".equals(type)) {
				aid = msg.optString("aid");

				// Only start sending HeartBeat after we got the result of auth
				// cmd.
				if (handler != null) {
					// Stops the old handler's loop before the handler is replaced. A second
					// auth_result therefore restarts the 50 second cycle instead of leaving two
					// loops running.
					handler.removeMessages(MSG_HEARTBEAT);
				}
				createHeartbeatHandler();
				// The first heartbeat goes out 50 seconds after auth, not immediately; each later
				// one is rescheduled by the handler itself.
				handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, HEARTBEAT_INTERVAL_MS);
			}
			// The auth_result message still reaches the caller after the heartbeat has been set
			// up.
			if (callback != null) {
				callback.onMessage(msg);
			}
			super.onMessage(msg);
		}

		@Override
		public void onClosed(int code, String reason) {
			if (callback != null) {
				callback.onClosed(code, reason);
			}
			super.onClosed(code, reason);
		}
	};

	public LiveChatClient(String pin, String nickName, String wsKey, String loginAppId, String clientVersion,
			ChatListener callback) {
		this.pin = pin;
		this.nickName = nickName;
		connection = new ChatConnection();
		// Each client owns its own connection. connect only queues the first attempt on the
		// connection's handler, so no network work happens during construction.
		connection.connect(wsKey, loginAppId, clientVersion, innerListener);

		this.callback = callback;
	}

	public void close() {
		// callback is cleared first so that events arriving during teardown are not forwarded. aid
		// and groupId keep their values.
		callback = null;
		if (handler != null) {
			// Ends the heartbeat loop, which otherwise keeps rescheduling itself.
			handler.removeMessages(MSG_HEARTBEAT);
		}
		if (connection != null) {
			connection.disconnect();
		}
	}

	public void reconnect() {
		if (connection != null) {
			// Delegates to the connection, which drops any delayed retry and tries again at once.
			connection.reconnect();
		}
	}

	/**
	 * Send authentication data.
	 * 
	 * @param clientVersion
	 * version of the client
	 * @param netType
	 * current network type
	 */
	public void sendAuth(String clientVersion, String netType) {

		JSONObject rootJsonObject = new JSONObject();
		JSONObject bodyJsonObject = new JSONObject();
		String senderId = newMessageId().toString();

		try {
			rootJsonObject.put("id", senderId);
			rootJsonObject.put("type", TYPE_AUTH);
			// The auth message carries no aid, because aid comes from the server's auth_result
			// reply. Its ver is the number 4.1, not the string that buildEnvelope uses.
			rootJsonObject.put("ver", 4.1);
			rootJsonObject.put("from", buildSenderInfo());

			bodyJsonObject.put("clientVersion", clientVersion);
			bodyJsonObject.put("clientType", "websocket");
			bodyJsonObject.put("clientKind", "customer");
			bodyJsonObject.put("presence", "chat");
			bodyJsonObject.put("os", CLIENT_TYPE);
			bodyJsonObject.put("netType", netType);

			rootJsonObject.put("body", bodyJsonObject);

			Log.i(LOG_TAG, "sendAuthInfo str =" + rootJsonObject.toString());
			sendRaw(rootJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setAid(String aid) {
		// Null or empty values are ignored, so this setter can never clear aid.
		if (aid != null && !aid.isEmpty()) {
			this.aid = aid;
		}
	}

	public void setGroupId(String groupId) {
		// Same rule as setAid: groupId keeps its last non-empty value.
		if (groupId != null && !groupId.isEmpty()) {
			this.groupId = groupId;
		}
	}

	/**
	 * Send heartbeat information.
	 */
	public void sendHeartbeat() {
		JSONObject rootJsonObject = new JSONObject();
		String senderId = newMessageId().toString();
		try {
			// Heartbeats carry only id, type, aid and from, with no version or body. If one is
			// sent before auth, aid goes out as an empty string.
			rootJsonObject.put("id", senderId);
			rootJsonObject.put("type", TYPE_HEARTBEAT);
			rootJsonObject.put("aid", aid);

			rootJsonObject.put("from", buildSenderInfo());

			Log.i(LOG_TAG, "sendHeartBeat str =" + rootJsonObject.toString());
			sendRaw(rootJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendLiveRoomInfo(String name, String intro, String owner, String kind, String groupid) {
		JSONObject rootJsonObject = new JSONObject();
		JSONObject bodyJsonObject = new JSONObject();
		String senderId = newMessageId().toString();

		try {
			// Replaces the placeholder object created above with the shared envelope; every group
			// message below follows the same pattern.
			rootJsonObject = buildEnvelope(senderId, TYPE_CREATE_GROUP, aid, PROTOCOL_VERSION);
			rootJsonObject.put("from", buildSenderInfo());

			bodyJsonObject.put("name", name);
			bodyJsonObject.put("intro", intro);
			bodyJsonObject.put("owner", owner);
			bodyJsonObject.put("kind", kind);
			// The group id here comes from the argument, not from the groupId field.
			bodyJsonObject.put("groupid", groupid);

			rootJsonObject.put("body", bodyJsonObject);

			Log.i(LOG_TAG, "sendLiveRoomInfo str =" + rootJsonObject.toString());
			sendRaw(rootJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send a group message announcing that the live broadcast is suspended.
	 */
	public void pauseLiveStream() {
		JSONObject rootJsonObject = new JSONObject();
		JSONObject bodyJsonObject = new JSONObject();
		String senderId = newMessageId().toString();

		try {
			rootJsonObject = buildEnvelope(senderId, TYPE_GROUP_MESSAGE, aid, PROTOCOL_VERSION);
			rootJsonObject.put("from", buildSenderInfo());

			bodyJsonObject.put("groupid", groupId);
			// Only body.type tells the server which event this is. Pause, resume, stop, join and
			// leave all share the group message envelope and the groupId field.
			bodyJsonObject.put("type", "suspend_live_broadcast");

			rootJsonObject.put("body", bodyJsonObject);

			Log.i(LOG_TAG, "pauseLiveStream str =" + rootJsonObject.toString());
			sendRaw(rootJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send a group message announcing that the live broadcast is resumed.
	 */
	public void resumeLiveStream() {
		JSONObject rootJsonObject = new JSONObject();
		JSONObject bodyJsonObject = new JSONObject();
		String senderId = newMessageId().toString();

		try {
			rootJsonObject = buildEnvelope(senderId, TYPE_GROUP_MESSAGE, aid, PROTOCOL_VERSION);
			rootJsonObject.put("from", buildSenderInfo());

			bodyJsonObject.put("groupid", groupId);
			bodyJsonObject.put("type", "resume_live_broadcast");

			rootJsonObject.put("body", bodyJsonObject);

			Log.i(LOG_TAG, "resumeLiveStream str =" + rootJsonObject.toString());
			sendRaw(rootJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send a group message announcing that the live broadcast is stopped.
	 */
	public void stopLiveStream() {
		JSONObject rootJsonObject = new JSONObject();
		JSONObject bodyJsonObject = new JSONObject();
		String senderId = newMessageId().toString();

		try {
			rootJsonObject = buildEnvelope(senderId, TYPE_GROUP_MESSAGE, aid, PROTOCOL_VERSION);
			rootJsonObject.put("from", buildSenderInfo());

			bodyJsonObject.put("groupid", groupId);
			bodyJsonObject.put("type", "stop_live_broadcast");

			rootJsonObject.put("body", bodyJsonObject);

			Log.i(LOG_TAG, "stopLiveStream str =" + rootJsonObject.toString());
			sendRaw(rootJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send a group message announcing that this user joined the live broadcast.
	 */
	public void joinLiveStream() {
		JSONObject rootJsonObject = new JSONObject();
		JSONObject bodyJsonObject = new JSONObject();
		String senderId = newMessageId().toString();

		try {
			rootJsonObject = buildEnvelope(senderId, TYPE_GROUP_MESSAGE, aid, PROTOCOL_VERSION);
			rootJsonObject.put("from", buildSenderInfo());

			bodyJsonObject.put("groupid", groupId);
			// Of the join and leave messages, only join adds nickName to the body.
			bodyJsonObject.put("nickName", nickName);
			bodyJsonObject.put("type", "join_live_broadcast");

			rootJsonObject.put("body", bodyJsonObject);

			Log.i(LOG_TAG, "joinLiveStream str =" + rootJsonObject.toString());
			sendRaw(rootJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send a group message announcing that this user left the live broadcast.
	 */
	public void leaveLiveStream() {
		JSONObject rootJsonObject = new JSONObject();
		JSONObject bodyJsonObject = new JSONObject();
		String senderId = newMessageId().toString();

		try {
			rootJsonObject = buildEnvelope(senderId, TYPE_GROUP_MESSAGE, aid, PROTOCOL_VERSION);
			rootJsonObject.put("from", buildSenderInfo());

			bodyJsonObject.put("groupid", groupId);
			bodyJsonObject.put("type", "leave_live_broadcast");

			rootJsonObject.put("body", bodyJsonObject);

			Log.i(LOG_TAG, "leaveLiveStream str =" + rootJsonObject.toString());
			sendRaw(rootJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send take group_chat message to server, and send chat message to other audiences.
	 * 
	 * @param msg
	 * A String of chat message text.
	 */
	public void sendMessage(String msg) {
		JSONObject rootJsonObject = new JSONObject();
		JSONObject bodyJsonObject = new JSONObject();
		String senderId = newMessageId().toString();

		try {
			rootJsonObject = buildEnvelope(senderId, TYPE_GROUP_MESSAGE, aid, PROTOCOL_VERSION);

			rootJsonObject.put("from", buildSenderInfo());

			bodyJsonObject.put("groupid", groupId);
			// msg is placed unchanged; JSONObject escapes quotes and control characters when the
			// message is turned into a string.
			bodyJsonObject.put("content", msg);
			bodyJsonObject.put("nickName", nickName);
			bodyJsonObject.put("type", "viewer_send_message");

			rootJsonObject.put("body", bodyJsonObject);

			Log.i(LOG_TAG, "sendMsg str =" + rootJsonObject.toString());
			sendRaw(rootJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send a group message telling that the viewer added a product to the cart.
	 * 
	 * @param msg
	 * content of the message.
	 */
	public void viewerAddToCart(String msg) {
		JSONObject rootJsonObject = new JSONObject();
		JSONObject bodyJsonObject = new JSONObject();
		String senderId = newMessageId().toString();

		try {
			rootJsonObject = buildEnvelope(senderId, TYPE_GROUP_MESSAGE, aid, PROTOCOL_VERSION);

			rootJsonObject.put("from", buildSenderInfo());

			bodyJsonObject.put("groupid", groupId);
			bodyJsonObject.put("content", msg);
			bodyJsonObject.put("nickName", nickName);
			// The body matches sendMessage except for body.type, so the two events differ only by
			// that field.
			bodyJsonObject.put("type", "viewer_add_product_to_cart");

			rootJsonObject.put("body", bodyJsonObject);

			Log.i(LOG_TAG, "viewerAddProduct str =" + rootJsonObject.toString());
			sendRaw(rootJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send take thumbs up information to server.
	 * 
	 * @param number of thumbs up
	 */
	public void sendThumbsUp(int number) {
		JSONObject rootJsonObject = new JSONObject();
		JSONObject bodyJsonObject = new JSONObject();
		String senderId = newMessageId().toString();

		try {
			rootJsonObject = buildEnvelope(senderId, TYPE_GROUP_MESSAGE, aid, PROTOCOL_VERSION);
			rootJsonObject.put("from", buildSenderInfo());

			bodyJsonObject.put("groupid", groupId);
			bodyJsonObject.put("type", "thumbs_up");
			// number is sent as a JSON number and is not range checked, so zero or negative values
			// go out as given.
			bodyJsonObject.put("number", number);

			rootJsonObject.put("body", bodyJsonObject);

			Log.i(LOG_TAG, "sendThumbCnt str =" + rootJsonObject.toString());
			sendRaw(rootJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void favoriteOwner() {
		JSONObject rootJsonObject = new JSONObject();
		JSONObject bodyJsonObject = new JSONObject();
		String senderId = newMessageId().toString();

		try {
			rootJsonObject = buildEnvelope(senderId, TYPE_GROUP_MESSAGE, aid, PROTOCOL_VERSION);
			rootJsonObject.put("from", buildSenderInfo());

			bodyJsonObject.put("groupid", groupId);
			bodyJsonObject.put("nickName", nickName);
			// Carries no content; the event is identified by body.type together with the sender's
			// nickName.
			bodyJsonObject.put("type", "viewer_follow_anchor");

			rootJsonObject.put("body", bodyJsonObject);

			Log.i(LOG_TAG, "favoriteOwner str =" + rootJsonObject.toString());
			sendRaw(rootJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send a chat message from the anchor to the group.
	 * 
	 * @param content
	 * text of the message.
	 */
	public void ownerSendMessage(String content) {
		JSONObject rootJsonObject = new JSONObject();
		JSONObject bodyJsonObject = new JSONObject();
		String senderId = newMessageId().toString();

		try {
			rootJsonObject = buildEnvelope(senderId, TYPE_GROUP_MESSAGE, aid, PROTOCOL_VERSION);
			rootJsonObject.put("from", buildSenderInfo());

			bodyJsonObject.put("groupid", groupId);
			bodyJsonObject.put("nickName", nickName);
			// Uses the same fields as viewer chat with a different body.type, and content is
			// placed after type.
			bodyJsonObject.put("type", "anchor_send_message");
			bodyJsonObject.put("content", content);

			rootJsonObject.put("body", bodyJsonObject);

			Log.i(LOG_TAG, "ownerSendMsg str =" + rootJsonObject.toString());
			sendRaw(rootJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send goods information to server.
	 * 
	 * @param productId
	 * id of the product.
	 * @param productName
	 * name of the product.
	 * @param productNumber
	 * number of the product.
	 * @param productUrl
	 * url of the product.
	 */
	public void ownerAddGoods(String productId, String productName, int productNumber, String productUrl) {
		JSONObject rootJsonObject = new JSONObject();
		JSONObject bodyJsonObject = new JSONObject();
		String senderId = newMessageId().toString();

		try {
			rootJsonObject = buildEnvelope(senderId, TYPE_GROUP_MESSAGE, aid, PROTOCOL_VERSION);
			rootJsonObject.put("from", buildSenderInfo());

			bodyJsonObject.put("groupid", groupId);
			bodyJsonObject.put("type", "anchor_add_product_to_cart");
			bodyJsonObject.put("product_id", productId);
			bodyJsonObject.put("product_name", productName);
			// product_number is a JSON number, while the other product fields are strings.
			bodyJsonObject.put("product_number", productNumber);
			bodyJsonObject.put("product_url", productUrl);

			rootJsonObject.put("body", bodyJsonObject);

			Log.i(LOG_TAG, "ownerAddGoods str =" + rootJsonObject.toString());
			sendRaw(rootJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send message to server, but it should be string of json.
	 **/
	private void sendRaw(String str) {
		// Sending is best effort. A null connection drops the text here, and ChatConnection.send
		// drops it while the socket is closed; neither case reports an error to the caller.
		if (connection != null) {
			connection.send(str);
		}
	}

	/**
	 * Generate message id
	 */
	private UUID newMessageId() {
		// Each call returns a new random UUID, so every message gets its own id.
		return UUID.randomUUID();
	}

	/**
	 * Generate rootJsonObject header of message.
	 */
	private JSONObject buildEnvelope(String id, String type, String aid, String version) {
		// Builds the header shared by group messages. If a put fails, the exception is printed and
		// the partly filled object is still returned.
		JSONObject rootJsonObject = new JSONObject();
		try {
			rootJsonObject.put("id", id);
			rootJsonObject.put("type", type);
			rootJsonObject.put("aid", aid);
			rootJsonObject.put("ver", version);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rootJsonObject;
	}

	/**
	 * Generate sender info of message.
	 */
	private JSONObject buildSenderInfo() {
		// Identifies the sender by app name, pin and client type. Every outgoing message in this
		// class attaches this block under from.
		JSONObject senderJsonObject = new JSONObject();
		try {
			senderJsonObject.put("app", APP_NAME);
			senderJsonObject.put("pin", pin);
			senderJsonObject.put("clientType", CLIENT_TYPE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return senderJsonObject;
	}

	private void createHeartbeatHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_HEARTBEAT) {
					// Sends a heartbeat and queues the next one 50 seconds later. The loop runs
					// until close, or a new auth_result, removes the pending message.
					sendHeartbeat();
					handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, HEARTBEAT_INTERVAL_MS);
				}
				super.handleMessage(msg);
			}
		};
	}
}
