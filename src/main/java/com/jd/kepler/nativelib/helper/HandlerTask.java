package com.jd.kepler.nativelib.helper;

import android.os.Handler;

public abstract class HandlerTask {
	private Handler handler;

	public final void cancelMessages(int id) {
		// Removes only pending messages whose what equals id. With no handler held, none are
		// pending.
		if (this.handler != null) {
			this.handler.removeMessages(id);
		}
	}
}
