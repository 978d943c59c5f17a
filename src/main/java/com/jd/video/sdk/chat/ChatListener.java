/*
 * Base class for connection callbacks. Each hook is empty, so subclasses override only the events
 * they need.
 */
package com.jd.video.sdk.chat;

import de.tavendo.autobahn.WebSocket;

import org.json.JSONObject;

/**
 * Listener of websocket callback.
 *
 */
public abstract class ChatListener {
	public void onConnected(WebSocket connection) {
	}

	public void onMessage(JSONObject msg) {
	}

	public void onClosed(int code, String reason) {
	}
}
