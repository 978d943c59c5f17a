/*
 * Keeps one websocket connection to a chat server and recovers it when it drops. connect queues a
 * reconnect message on retryHandler. The handler either looks up the server address with an HTTP
 * GET on a background thread or, once host and port are known, opens the socket directly. Incoming
 * text frames are parsed as JSON and passed to the ChatListener. Abnormal closes and failed
 * lookups queue the same message again after 5 seconds. host, port, canRetry and listener are
 * shared by the handler, the lookup thread and the socket callbacks.
 */
package com.jd.video.sdk.chat;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;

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

/**
 * The client connect to the server and maintenance the connection, send messages and receive and dispatch messages to
 * other compents. It's low-level part of the communication.
 */
public class ChatConnection {
	/**
	 * Tag for Log
	 */
	protected static final String TAG = ChatConnection.class.getSimpleName();

	/**
	 * Address lookup endpoint. Its JSON reply supplies host and port; once both are set, later
	 * retries reuse them and skip the lookup.
	 */
	private static final String LOCATE_URL = "https://chat.example/locate?clientType=WS_LIVE";
	/**
	 * Empty until parseLocateResponse fills them. The retry handler treats either one being empty
	 * as an unknown address and runs the lookup first.
	 */
	private String port = "";
	private String host = "";
	private String wsKey;
	private String loginAppId;
	private String clientVersion;
	private ChatListener listener = null;

	// Before we connected successfully, we use this handler to schedule the
	// reconnection work.
	Handler retryHandler;
	private final int MSG_RECONNECT = 0xfe;
	/**
	 * Lets onClose schedule only one delayed retry at a time. It is cleared when a retry is queued
	 * and set again only when the handler runs with a known address, so two abnormal closes before
	 * the handler fires queue a single retry. The lookup branch does not reset it.
	 */
	private boolean canRetry = true;

	private final WebSocket webSocket = new WebSocketConnection();
	/**
	 * Written by the lookup thread and reset before each read, so one reply is never appended to
	 * an earlier one.
	 */
	private String responseBody = "";

	public ChatConnection() {
	}

	/**
	 * Connect to server.
	 * 
	 * @param wsKey
	 * @param loginAppId
	 * @param clientVersion
	 * @param listener
	 */
	public void connect(String wsKey,String loginAppId, String clientVersion, ChatListener listener) {
		this.wsKey = wsKey;
		this.clientVersion = clientVersion;
		// The handler has to exist before the first message is sent. sendEmptyMessage only queues
		// the message, so the lookup or socket work runs later on the looper of the thread that
		// called connect.
		createRetryHandler();
		retryHandler.sendEmptyMessage(MSG_RECONNECT);
		this.listener = listener;
		this.loginAppId = loginAppId;
	}

	/**
	 * Disconnect to server.
	 */
	public void disconnect() {
		// Cleared first so that late socket events reach no one. The lookup thread also stops
		// scheduling retries, because it only reschedules while listener is non-null.
		listener = null;
		if (webSocket != null && webSocket.isConnected()) {
			webSocket.disconnect();
		}
		if (retryHandler != null) {
			// Removes any retry still waiting in the queue.
			retryHandler.removeMessages(MSG_RECONNECT);
		}
	}

	/**
	 * Send message by websocket.
	 * 
	 * @param data
	 */
	public void send(String data) {
		// Frames are dropped silently while the socket is not open; nothing is queued for later
		// delivery.
		if (webSocket != null && webSocket.isConnected()) {
			webSocket.sendTextMessage(data);
		}
	}

	/**
	 * Send byte message by websocket.
	 * 
	 * @param data
	 */
	public void sendBytes(byte[] data) {
		if (webSocket != null && webSocket.isConnected()) {
			webSocket.sendBinaryMessage(data);
		}
	}

	/**
	 * Connect to websocket.
	 */
	private void connectSocket() {
		// The server receives the client type, version, key and app id as query parameters on the
		// socket URL.
		String wsServerUrl = "ws://"+host+":"+port+"?client=android" + "&clientVersion=" + clientVersion + "&wskey=" + wsKey +"&loginappid="+loginAppId;
		// The key is left out of the log.
		Log.i(TAG, "Connecting to ws://" + host + ":" + port);
		try {
			webSocket.connect(wsServerUrl, new WebSocketConnectionHandler() {
				@Override
				public void onOpen() {
					Log.i(TAG, "websocket connected");
					// A successful open cancels any retry still queued from an earlier failure.
					if (retryHandler != null) {
						retryHandler.removeMessages(MSG_RECONNECT);
					}
					if (listener != null) {
						listener.onConnected(webSocket);
					}
				}

				@Override
				public void onTextMessage(String payload) {
					// Payloads that are null, empty or the text null in any letter case are
					// ignored. Anything else that is not a JSON object is printed and dropped.
					if (!isUsable(payload)) {
						return;
					}
					if (listener != null) {
						try {
							JSONObject msg = new JSONObject(payload);
							listener.onMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onClose(int code, String reason) {
					Log.i(TAG, "Connection lost. code=" + code + "reason=" + reason);
					// Code 1 is a normal close; any other code schedules one reconnect.
					if (code != WebSocketConnectionHandler.CLOSE_NORMAL) {
						if (canRetry) {
							canRetry = false;
							if (retryHandler != null) {
								retryHandler.sendEmptyMessageDelayed(MSG_RECONNECT, 5000);
							}
						}
					} else {
						// A normal close cancels pending retries, so the connection stays down
						// until reconnect or connect is called.
						if (retryHandler != null) {
							retryHandler.removeMessages(MSG_RECONNECT);
						}
					}
					if (listener != null) {
						listener.onClosed(code, reason);
					}
				}
			});
		} catch (WebSocketException e) {
			// A connect failure on this path is only logged; no retry is scheduled here.
			Log.d(TAG, "exception" + e.toString());
		}
	}

	private boolean isUsable(String str) {
		// Returns false for null, for the empty string and for the word null in any letter case.
		if (str == null || "".equals(str) || "null".equalsIgnoreCase(str)) {
			return false;
		}
		return true;
	}

	/**
	 * Query push server address by rest.
	 */
	private void fetchHostInfo(final String url) {
		// The HTTP lookup runs on its own thread. Parsing the reply and the socket connect that
		// follows also happen on this thread.
		new Thread() {
			@Override
			public void run() {
				URL getUrl = null;
				HttpURLConnection connection = null;
				InputStream is = null;
				try {
					getUrl = new URL(url);
					connection = (HttpURLConnection) getUrl.openConnection();
					connection.setDoInput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod("GET");
					connection.setInstanceFollowRedirects(true);
					connection.setConnectTimeout(5000);
					connection.connect();
					// Only a 200 reply is read. Any other status schedules a retry in 5 seconds,
					// but only while a listener and a handler exist.
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						is = connection.getInputStream();
						InputStreamReader in = new InputStreamReader(is, "utf-8");
						BufferedReader buffer = new BufferedReader(in);
						String line = null;
						responseBody = "";
						while ((line = buffer.readLine()) != null) {
							responseBody += line;
						}
						parseLocateResponse(responseBody);
					} else if (listener != null && retryHandler != null) {
						retryHandler.sendEmptyMessageDelayed(MSG_RECONNECT, 5000);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					if (listener != null && retryHandler != null) {
						retryHandler.sendEmptyMessageDelayed(MSG_RECONNECT, 5000);
					}
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * Parse push server info from response.
	 * 
	 * @param response
	 */
	private void parseLocateResponse(String response) {

		try {
			JSONObject rootObject = new JSONObject(response);
			// Uses only the first tcp entry and its first ip. A missing key or an empty array
			// throws, and the catch below logs it without scheduling a retry.
			JSONArray tcpArray = rootObject.getJSONArray("tcp");
			if (tcpArray != null) {
				port = tcpArray.getJSONObject(0).getString("port");
				host = tcpArray.getJSONObject(0).getJSONArray("ips").getString(0);
				connectSocket();
			}
		} catch (Exception je) {
			Log.w(TAG, "Problem JSONException", je);
		}
		Log.i(TAG, "getwebsocketAddr address=" + LOCATE_URL);
	}

	private void createRetryHandler() {
		retryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_RECONNECT) {
					// When the address is known, the socket is opened only if it is not already
					// connected, and canRetry is re-enabled for the next abnormal close. Otherwise
					// the address is looked up first.
					if (!port.isEmpty() && !host.isEmpty()) {
						Log.i(TAG, "retry host=" + host + "port=" + port);
						if (!webSocket.isConnected()) {
							connectSocket();
						}
						canRetry = true;
					} else {
						Log.i(TAG, "retry address=" + LOCATE_URL);
						fetchHostInfo(LOCATE_URL);
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	public void reconnect() {
		// Does nothing before connect, because retryHandler is still null. After that it drops any
		// delayed retry and queues one to run at once, so repeated calls leave a single queued
		// attempt.
		if(retryHandler != null){
			retryHandler.removeMessages(MSG_RECONNECT);
			retryHandler.sendEmptyMessage(MSG_RECONNECT);
		}
	}

}
