/*
 * Runs one countdown per strip id and calls a callback when it ends. Timers are kept in a static
 * map, so starting again for the same id cancels the old timer first.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui.view;

import android.os.CountDownTimer;

import java.util.HashMap;

public class CountDownHelper {
	public static long SECOND_MILLIS = 1000;
	public static long MINUTE_MILLIS = 60 * SECOND_MILLIS;
	
	private static HashMap<String, CountDownTimer> timers = new HashMap<String, CountDownTimer>();
	
	public static void startCountDown(long totalTime, long startTime,
			long interval, String baseStripId, final FinishCallback callback) {
		if (timers.get(baseStripId) != null) {
			timers.get(baseStripId).cancel();
		}
		
		// 剩余的倒计时时间
		long countDownTime = totalTime - (System.currentTimeMillis() - startTime);
		if (countDownTime <= 0) {
			// When the countdown has already expired, the callback runs at once and no new timer
			// is stored.
			if (callback != null) callback.onCountDownFinished();
		} else {
			CountDownTimer timer = new CountDownTimer(countDownTime, interval) {
				@Override
				public void onTick(long millisUntilFinished) {}
				@Override
				public void onFinish() {
					if (callback != null) callback.onCountDownFinished(); 
				}
			};
			timer.start();
			timers.put(baseStripId, timer);
		}
	}
	
	public static HashMap<String, CountDownTimer> getTimers() {
		return timers;
	}
	
	interface FinishCallback {
		void onCountDownFinished();
	}
}
