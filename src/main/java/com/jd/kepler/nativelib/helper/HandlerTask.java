package com.jd.kepler.nativelib.helper;

import android.os.Handler;

public abstract class HandlerTask {
	private Handler handler;

	public final void cancelMessages(int id) {
		// Removes only pending messages whose what equals id. Throws NullPointerException while no
		// handler is held.
		this.handler.removeMessages(id);
	}
}
