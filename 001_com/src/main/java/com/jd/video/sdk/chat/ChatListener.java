package com.jd.video.sdk.chat;

import de.tavendo.autobahn.g;

import org.json.JSONObject;

/**
 * Listener of websocket callback.
 *
 */
public abstract class ChatListener {
	public void onConnected(g connection) {
	}

	public void onMessage(JSONObject msg) {
	}

	public void onClosed(int code, String reason) {
	}
}
