/*
 * A custom overlay controller for the live room player, with play/pause, a seek bar with played
 * and total time, a goods button with a count badge, and swipe gestures that change volume, screen
 * brightness or position. controlHandler drives it. Message 2 refreshes progress and re-posts
 * itself each second while showing, not seeking and playing. Message 1 and the posted hide codes
 * call hide, and the show codes call show. Gesture start values are captured on the first swipe
 * callback and reset on ACTION_UP, where a progress gesture commits seekTarget. setMediaPlayer
 * must come before touches or show, since several paths use mediaPlayer unchecked.
 */
package com.dalvotia.app.ui.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

import com.dalvotia.R;
import com.dalvotia.app.ui.live.gesture.SwipeGestureListener;
import tv.jdlive.media.example.widget.media.IMediaController;
import tv.jdlive.media.example.widget.media.MediaPlayerControl;

public class LiveroomMediaController extends FrameLayout implements IMediaController {
	private ImageButton playButton;
	private ImageButton goodsButton;
	private TextView countsText;
	private SeekBar playSeekBar;
	private TextView durationText;
	private TextView playedText;
	private TextView titleText;
	private StringBuilder formatBuilder;
	private Formatter formatter;
	private PlaybackListener listener;
	private MediaPlayerControl mediaPlayer;
	/**
	 * True while the seek bar is dragged; updateProgress then returns early and the refresh loop
	 * stops re-posting, so the thumb is not pulled back under the finger.
	 */
	private boolean seeking;
	
	private static final int MSG_SHOW_CONTROLS = 3;
	private static final int MSG_HIDE_CONTROLS = 4;
	private static final int MSG_SHOW_OVERLAY = 5;
	private static final int MSG_HIDE_OVERLAY = 6;
	private static final int MSG_EVENT_7 = 7;
	private static final int MSG_EVENT_8 = 8;

	/**
	 * Starts true, so show() skips its refresh/focus/enable block until hide has run once.
	 */
	private boolean showing = true;

	private Context context;
	private static final String TAG = "LiveroomMediaController";

	// 音量
	private AudioManager audioManager;
	private int maxVolume;
	// 中心文本视图
	private TextView centerMessageText;
	// 页面布局
	private LinearLayout centerMessageLayout;
	// 手势识别
	private GestureDetector gestureDetector;
	private SwipeGestureListener gestureListener;
	// 就绪状态
	private boolean ready = false;
	
	/**
	 * -1 means no gesture in progress; each adjust method captures its starting value on the first
	 * callback of a swipe.
	 */
	private int startVolume = -1;
	private float startBrightness = -1;
	private int startProgress = -1;
	// 手势类型,0为音量，1为亮度，2为进度
	private int gestureType = 0;
	private static final int GESTURE_VOLUME = 0;
	private static final int GESTURE_BRIGHTNESS = 1;
	private static final int GESTURE_PROGRESS = 2;

	RelativeLayout gesturePanel;
	LinearLayout volumeBar;
	ProgressBar volumeLevel;
	LinearLayout brightnessBar;
	ProgressBar brightnessLevel;

	/**
	 * Milliseconds; written by the seek bar listener on every progress change, including
	 * programmatic ones from adjustProgress and updateProgress, and read when a drag or progress
	 * gesture ends.
	 */
	int seekTarget = 0;
	int duration = 0;
	/**
	 * Tracks which icon the play button shows; it starts true and is flipped on each tap,
	 * independent of what the player reports.
	 */
	boolean playing = true;
	
	
	/**
	 * Any message here hides the volume, brightness and center panels; ACTION_UP posts what 0 with
	 * a 1500 ms delay.
	 */
	private Handler gestureHideHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			volumeBar.setVisibility(View.GONE);
			brightnessBar.setVisibility(View.GONE);
			centerMessageLayout.setVisibility(View.GONE);
		}

	};
	
	
	private OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// When the detector consumes an event, the up/down handling below is skipped,
			// including the gesture-state reset.
			if (gestureDetector.onTouchEvent(event)) {// 当前手势由GestureDetector处理

			} else if (event.getAction() == MotionEvent.ACTION_UP) {// 手势结束
				startVolume = -1;
				startBrightness = -1;
				startProgress = -1;

				gestureHideHandler.removeMessages(0);
				gestureHideHandler.sendEmptyMessageDelayed(0, 1500);
				
				// 判定是否调整进度
				if (gestureType == GESTURE_PROGRESS) {
					// A progress swipe only moves the bar while it is in progress; the player
					// seeks once, on release.
					mediaPlayer.seekTo(seekTarget);
					seeking = false;
					updateProgress();
					show(0);
				}
				
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {// 手势开始
				gestureHideHandler.removeMessages(0);// 删除之前未执行的隐藏声音、亮度条的消息
				
				// 调整进度时，停止刷新进度
				if (gestureType == GESTURE_PROGRESS) {
					// Stops the one-second refresh so it does not overwrite the position the swipe
					// is setting.
					controlHandler.removeMessages(2);
				}
			}
			// Returning true keeps this view receiving the rest of the touch sequence.
			return true;
		}
	};
	
	
	private View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mediaPlayer != null) {
				togglePlayPause();
				show(0);

				if (playing) {
					playButton.setImageResource(R.drawable.icon_live_play);
					playing = false;
				} else {
					playButton.setImageResource(R.drawable.icon_live_pause);
					playing = true;
				}
			}
		}
	};
	
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		// Set by any progress change, including updateProgress's own setProgress calls, and not
		// cleared afterwards.
		boolean progressChanged = false;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mediaPlayer != null) {
				if (progressChanged) {
					mediaPlayer.seekTo(seekTarget);
				}
				seeking = false;
				updateProgress();
				show(0);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			if (mediaPlayer != null) {
				// 3600000 ms is one hour, which keeps the scheduled hide far off while the user
				// drags.
				show(3600000);

				seeking = true;

				controlHandler.removeMessages(2);
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromuser) {
			if (mediaPlayer != null) {
				seekTarget = progress;
				progressChanged = true;
			}
		}
	};
	
	
	// 1: 隐藏, 2: 刷新进度
	private final Handler controlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes 1 and 2 share this handler with 3–8; the values differ, so
			// removeMessages(2) never cancels a posted show or hide. MSG_EVENT_7 has no case and
			// does nothing.
			switch (msg.what) {
			case MSG_HIDE_CONTROLS:
			case MSG_HIDE_OVERLAY:
			case MSG_EVENT_8:
				hide();
				break;
			case MSG_SHOW_CONTROLS:
				show();
				break;
			case 1:
				hide();
				break;
			case 2:
				updateProgress();
				// The loop stops once a condition fails; show() or onAttachedToWindow must post 2
				// again to restart it.
				if (!seeking && showing && mediaPlayer.isPlaying()) {
					Message msgUpdate = obtainMessage(2);
					sendMessageDelayed(msgUpdate, 1000);
				}
				return;
			case MSG_SHOW_OVERLAY:
				show();
				break;
			}
		}
	};

	public LiveroomMediaController(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public LiveroomMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}
	
	/**
	 * Takes seconds and sets the bar max in milliseconds to match getCurrentPosition, e.g. 90 s
	 * gives a max of 90000.
	 */
	public void setPlayerDuration(int duration){
		this.duration = duration;
		playSeekBar.setMax(this.duration*1000);
	}

	private void init(Context context) {
		this.context = context;

		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(infService);
		View view = inflater.inflate(R.layout.view_mediacontroller, this);
		// With a root given, inflate returns the root itself, so the touch listener covers this
		// whole controller.
		view.setOnTouchListener(touchListener);

		bindViews(view);
		setupGestureListener(context);
	}
	
	private void setupGestureListener(Context context) {
		// 初始化手势监听
		gestureListener = new SwipeGestureListener() {

			@Override
			public void onVolumeChange(float percentage) {
				gestureType = GESTURE_VOLUME;
				adjustVolume(percentage);// 声音改变
			}

			@Override
			public void onBrightnessChange(float percentage) {
				gestureType = GESTURE_BRIGHTNESS;
				adjustBrightness(percentage);// 亮度改变
			}

			@Override
			public void onSeek(int seekTime) {
				gestureType = GESTURE_PROGRESS;
				adjustProgress(seekTime);
			}

		};
		gestureDetector = new GestureDetector(context, gestureListener);
	}	
	
	/**
	 * Passes the gesture area size on to the swipe listener; bindData chooses the order by screen
	 * orientation.
	 */
	public void dispatchGesture(int gesWidth, int gesHeight){
		if(gestureListener != null){
			gestureListener.setWindowSize(gesWidth, gesHeight);
		}
	}
	

	/**
	 * percentage is a fraction of the full range added to the start level, e.g. max 15, start 5,
	 * 0.4 → 6 + 5 = 11; −0.5 → −7 + 5 = −2, clamped to 0.
	 */
	private void adjustVolume(float percentage) {
		if (startVolume == -1) {
			startVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (startVolume < 0)
				startVolume = 0;
			volumeBar.setVisibility(View.VISIBLE);
		}
		int index = (int) (maxVolume * percentage) + startVolume;
		if (index > maxVolume) {
			index = maxVolume;
		} else if (index < 0) {
			index = 0;
		}
		// 变更声音
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		volumeLevel.setProgress(index);
	}

	/**
	 * A negative window brightness means the system default, which is taken as 0.5 here; e.g. 0.5
	 * + 0.3 gives 0.8 and a bar value of 80.
	 */
	private void adjustBrightness(float percentage) {
		if (startBrightness < 0) {
			startBrightness = ((Activity) context).getWindow()
					.getAttributes().screenBrightness;
			if (startBrightness <= 0.00f) {
				startBrightness = 0.50f;
			}
			if (startBrightness < 0.01f)
				startBrightness = 0.01f;
			brightnessBar.setVisibility(View.VISIBLE);
		}
		WindowManager.LayoutParams lpa = ((Activity) context).getWindow()
				.getAttributes();
		lpa.screenBrightness = startBrightness + percentage;
		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01f;
		}
		((Activity) context).getWindow().setAttributes(lpa);
		brightnessLevel.setProgress((int) (lpa.screenBrightness * 100));
	}

	/**
	 * changed is in seconds relative to the swipe's start, e.g. start 30000 ms and −10 gives
	 * 20000, clamped to [0, max]. setProgress fires the seek bar listener, which sets seekTarget
	 * for the text below and for the seek on release; the text ends with "+5" or "-10" and the
	 * seconds unit.
	 */
	private void adjustProgress(int changed) {
		// 初次开始手势时，记录初始进度
		if (startProgress < 0) {
			startProgress = playSeekBar.getProgress();
			if (startProgress < 0)
				startProgress = 0;
			centerMessageLayout.setVisibility(View.VISIBLE);
		}

		int index = startProgress + changed * 1000;
		if (index > playSeekBar.getMax()) {
			index = playSeekBar.getMax();
		}

		if (index < 0)
			index = 0;

		playSeekBar.setProgress(index);
		if (centerMessageText != null) {
			// Needs mediaPlayer to be set, or a swipe throws here.
			duration = mediaPlayer.getDuration();
			centerMessageText
					.setText(new StringBuilder()
							.append(formatTime(seekTarget))
							.append(" / ")
							.append(formatTime(duration))
							.append("\n")
							.append(changed > 0 ? "+" + changed : changed)
							.append("秒").toString());
		}

	}
	
	
	
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Stops the refresh and nulls the play button and seek bar; onAttachedToWindow treats a
		// null seek bar as the signal to look them up again.
		controlHandler.removeMessages(2);
		playButton.setOnClickListener(null);
		playButton = null;
		goodsButton.setOnClickListener(null);
		goodsButton= null;
		playSeekBar.setOnSeekBarChangeListener(null);
		playSeekBar = null;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The goods button is found again but gets no listener back, so setGoodsButton must be
		// called again after re-attaching.
		if (playSeekBar == null) {
			playButton = (ImageButton) findViewById(R.id.play);
			if (playButton != null) {
				playButton.setOnClickListener(playClickListener);
			}
			goodsButton = (ImageButton) findViewById(R.id.goods);
			playSeekBar = (SeekBar) findViewById(R.id.play_bar);
			playSeekBar.setOnSeekBarChangeListener(seekListener);
			if (showing && mediaPlayer != null) {
				// Restarts the refresh loop that was stopped on detach.
				controlHandler.sendEmptyMessage(2);
			}
		}
	}
	
	
	public void setGoodsButton(int count, OnClickListener onClickListener){
		goodsButton.setOnClickListener(onClickListener);
		// A count of zero or less hides the badge rather than showing "0".
		if(count <= 0){
			countsText.setVisibility(View.GONE);
		}else{
			countsText.setVisibility(View.VISIBLE);
			countsText.setText(count + "");
		}
	}
	
	private void bindViews(View view){
		playButton = (ImageButton) view.findViewById(R.id.play);
		if (playButton != null) {
			playButton.requestFocus();
			playButton.setOnClickListener(playClickListener);
		}
		
		goodsButton = (ImageButton) view.findViewById(R.id.goods);
		countsText = (TextView) view.findViewById(R.id.counts);
		
		//进度条
		playSeekBar = (SeekBar) view.findViewById(R.id.play_bar);
		playSeekBar.setOnSeekBarChangeListener(seekListener);
		
		durationText = (TextView) view.findViewById(R.id.duration);
		playedText = (TextView) view.findViewById(R.id.has_played);
		
		titleText = (TextView) view.findViewById(R.id.title);
		
		formatBuilder = new StringBuilder();
		// formatTime clears and reuses this single buffer, so each result is converted to a String
		// before the next call.
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		
		
		//滑动操作中心消息面板 
		centerMessageText = (TextView) view.findViewById(R.id.message);
		centerMessageLayout = (LinearLayout)view.findViewById(R.id.center_message_layout);
		
		//滑动面板
		gesturePanel = (RelativeLayout) view
				.findViewById(R.id.gesture_panel);
		volumeBar = (LinearLayout) view
				.findViewById(R.id.volume_bar);
		volumeLevel = (ProgressBar) view
				.findViewById(R.id.volume_level);
		brightnessBar = (LinearLayout) view
				.findViewById(R.id.brightness_bar);
		brightnessLevel = (ProgressBar) view
				.findViewById(R.id.brightness_level);
		
		//音量
		audioManager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		volumeLevel.setMax(maxVolume);
		// Brightness is shown as screenBrightness × 100, so 0–100 covers 0.0–1.0.
		brightnessLevel.setMax(100);
	}
	
	@Override
	public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public void setPlaybackListener(PlaybackListener listener) {
		this.listener = listener;
	}

	private void updateState() {
	}

	@Override
	public void show() {
		show(0);
	}

	@Override
	public void show(int timeout) {
		if (!showing) {
			updateProgress();

			if (playButton != null) {
				playButton.requestFocus();
			}

			updateEnabledState();
			showing = true;
		}

		updateState();

		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}

		controlHandler.sendEmptyMessage(2);

		if (timeout != 0) {
			controlHandler.removeMessages(1);
			Message msg = controlHandler.obtainMessage(1);
			controlHandler.sendMessageDelayed(msg, timeout);
		}
	}

	@Override
	public void hide() {
		// Only stops the refresh and clears the flag; the view's visibility is not changed.
		if(showing){
			controlHandler.removeMessages(2);
			showing = false;
		}
	}

	/**
	 * These post to controlHandler, so show and hide run on that handler's thread in queue order.
	 */
	public void postShowControls() {
		controlHandler.sendEmptyMessage(MSG_SHOW_CONTROLS);
	}

	public void postHideControls() {
		controlHandler.sendEmptyMessage(MSG_HIDE_CONTROLS);
	}

	public void postShowOverlay() {
		controlHandler.sendEmptyMessage(MSG_SHOW_OVERLAY);
	}

	public void postHideOverlay() {
		controlHandler.sendEmptyMessage(MSG_HIDE_OVERLAY);
	}

	public void postEvent7() {
		controlHandler.sendEmptyMessage(MSG_EVENT_7);
	}

	public void postEvent8() {
		controlHandler.sendEmptyMessage(MSG_EVENT_8);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	private void togglePlayPause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}

		updateState();
	}

	// 更新进度
	private int updateProgress() {
		// While seeking it returns 0 and leaves the bar where the user put it.
		if (mediaPlayer == null || seeking) {
			return 0;
		}

		int position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		if (playSeekBar != null) {
			// The thumb only moves when the player reports a positive duration.
			if (duration > 0) {
				playSeekBar.setProgress(position);
			}

			int percent = mediaPlayer.getBufferPercentage();
			// The buffer percentage is scaled to bar units, e.g. 40% of 90000 gives 36000; the
			// long cast keeps percent × max from overflowing int.
			percent = (int) ((long) percent * playSeekBar.getMax() / 100);
			playSeekBar.setSecondaryProgress(percent);
		}

		if (durationText != null) {
			durationText.setText(formatTime(duration));
		}

		if (playedText != null) {
			playedText.setText(formatTime(position));
		}

		return position;
	}

	// 毫秒转[HH:]MM:SS字符串
	private String formatTime(int timeMs) {
		// e.g. 3725000 ms → 3725 s → "1:02:05"; 65000 ms → "01:05" with no hour field.
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : formatter.format("%02d:%02d", minutes,
				seconds).toString();
	}

	private void updateEnabledState() {
		try {
			// This only disables controls; it never re-enables them.
			if (playButton != null && !mediaPlayer.canPause()) {
				playButton.setEnabled(false);
			}

			if (playSeekBar != null && !mediaPlayer.canSeekBackward()
					&& !mediaPlayer.canSeekForward()) {
				playSeekBar.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ex) {
			// 接口缺少这些方法时保持控件可用
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		
		if (playButton != null)
			playButton.setEnabled(enabled);

		if (playSeekBar != null)
			playSeekBar.setEnabled(enabled);

		updateEnabledState();
		// updateEnabledState runs after the requested state is applied, so setEnabled(true) still
		// leaves controls disabled when the player cannot pause or seek.
		super.setEnabled(enabled);
	}

	@Override
	public void setAnchorView(View view) {
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	@Override
	public void showOnce(View view) {
	}
	
	private boolean isLandscape(){
		return ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}
	
	public interface PlaybackListener{
		void onPlayRequested();
		void onPauseRequested();
	}
}
