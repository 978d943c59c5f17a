/*
 * Extends the player view with automatic reconnection: after an error or a completion it stops
 * playback and, 2000 ms later, sets the last URI again. setVideoURI records the URI that the
 * reload runnable reuses. setPlayerListener installs all three callbacks and passes prepared
 * events and error code −10000 on to the caller. Retries are limited by a one-minute window in
 * isRetryLimitReached.
 */
package com.dalvotia.app.ui.live.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import tv.jdlive.media.example.widget.media.JdLiveVideoView;
import tv.jdlive.media.player.IMediaPlayer;
import tv.jdlive.media.player.listener.OnCompletionListener;
import tv.jdlive.media.player.listener.OnErrorListener;
import tv.jdlive.media.player.listener.OnPreparedListener;

public class LiveroomVideoView extends JdLiveVideoView {
	
	private String logTag = "Jdliveroom";
	/**
	 * Counts accepted retries; it is only logged.
	 */
	private int retryTime = 0;
	private long lastRetryTime;
	private Uri videoUri;
	private long now;
	/**
	 * Static, so the retry count within the window is shared by every instance.
	 */
	private static int reconnectCount = 0;
	
	public interface VideoViewListener{
		void onPrepared2(IMediaPlayer player);
		void onReconnectNeeded();
	}

	public LiveroomVideoView(Context context) {
		super(context);
	}

	public LiveroomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public LiveroomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setVideoURI(Uri uri) {
		super.setVideoURI(uri);
		
		videoUri = uri;
	}
	
	public void setPlayerListener(final VideoViewListener listener) {
		setAspectRatio(1);
		
		setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(IMediaPlayer iMediaPlayer) {
				if (listener != null) {
					listener.onPrepared2(iMediaPlayer);
				}
			}
		});
		setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
				switch (what) {
					case -10000://重连
						if (listener != null) {
							listener.onReconnectNeeded();
						}
						break;
					default:
						break;
				}
				
				// Runs for every error code, not just −10000.
				autoReconnect();
				
				return true;
			}
		});
		setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(IMediaPlayer iMediaPlayer) {
				autoReconnect();
			}
		});
	}
	
	private final Runnable reload = new Runnable() {
		@Override
		public void run() {
			if (videoUri != null) {
				// Goes through the overridden setVideoURI, which stores the same URI again.
				setVideoURI(videoUri);
			}
		}
	};

	/**
	 * Stops playback, then reloads the stored URI 2000 ms later.
	 */
	public void autoReconnect(){
		Log.d(logTag, "autoReconnect ...retryTime:" + retryTime);
		if (!isRetryLimitReached()) {
			retryTime++;
			stopPlayback();
			
			postDelayed(reload, 2000);
		}
	}
	
	/**
	 * 是否超过最大重连次数
	 */
	private boolean isRetryLimitReached() {
		boolean res;
		// The window starts at lastRetryTime, which moves only on a reset, so it is fixed rather
		// than sliding. Trace: the first call resets and is allowed; calls at +5 s and +10 s raise
		// the count to 1 and 2 and are allowed; at +15 s the count is 3 and the retry is refused
		// until 60 s have passed.
		now = System.currentTimeMillis();
		if (now - lastRetryTime < 1*60*1000) {
			reconnectCount++;
			if (reconnectCount > 2) {				
				res = true;
			}else {
				res = false;
			}
		}else{
			//距离上次重试大于1分钟，允许继续拉流
			lastRetryTime = now;
			reconnectCount = 0;
			res = false;
		}
		return res;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setOnPreparedListener(null);
		setOnInfoListener(null);
		setOnErrorListener(null);
		setOnCompletionListener(null);
		// Cancels a queued reload so it does not run after the view is detached.
		removeCallbacks(reload);
	}
}
