/*
 * A TextView that counts down whole seconds, showing a prefix plus the remaining time. start runs
 * a java.util.Timer task once a second on a background thread, which only decrements the count and
 * posts messages; the Handler applies the text and fires the end listener on the thread that built
 * the view. destory must be called to stop the timer, and start calls it itself before scheduling.
 */
package com.dalvotia.viewlib.textview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTextView extends TextView{
	/**
	 * Remaining seconds, written only by the timer thread once start has run.
	 */
	private long mSeconds ;
	
	private CountDownEndListener mCountDownEndListener ;
	
	private static final int COUNT_DOWN = 0;
	
	private static final int FINISH = 1;
	
	private Timer timer;

	private String mCountDownDesc;
	
	public interface CountDownEndListener {
		public void Finish(CountDownTextView countdownText);
	}
	
	public CountDownTextView(Context context) {
		super(context);
	}

	public CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread constructing this view, so setText
	 * and Finish run there rather than on the timer thread.
	 */
	private Handler mHandler = new Handler(){  
        public void handleMessage(android.os.Message msg) {   
            switch (msg.what) {   
            case COUNT_DOWN:
            	String formattedTime = (String)msg.obj ;
            	setText(mCountDownDesc + formattedTime);
                break;   
            case FINISH:
            	CountDownTextView countDownTextView = (CountDownTextView)msg.obj ;
            	mCountDownEndListener.Finish(countDownTextView);
            	break;
            }
        };
    }; 
	
	/**
	 * Negative seconds throw; otherwise any previous timer is cancelled first, so repeated calls
	 * never leave two tasks counting.
	 */
	public void start(String countDownDesc , long seconds , CountDownTextView.CountDownEndListener countDownEndListener) throws Exception{
		
		if(seconds < 0 ) throw new Exception("秒数不得小于0");
		
		mSeconds = seconds ;
		
		mCountDownEndListener = countDownEndListener ;
		
		mCountDownDesc = countDownDesc ;
		
		destory();
		
		timer = new Timer();
		
		final CountDownTextView countDownTextView = this ;
		
		// The delay is 0 and the count drops before display, so start with 10 shows 9 at once;
		// with 0 it goes to -1, is clamped to 0, shows 00分00秒 and finishes on the first tick.
		timer.schedule(new TimerTask() {
			@Override
			public void run() { 
				mSeconds--;
				if (mSeconds <= 0) {
					mSeconds = 0;
				}
				String formattedTime = formatTime(mSeconds);
				mHandler.obtainMessage(COUNT_DOWN, formattedTime).sendToTarget();
				if (mSeconds <= 0) {
					// The listener is checked when the count ends, not in start, so a null
					// listener just skips FINISH; cancel() stops this task's repeats.
					if(mCountDownEndListener!=null) mHandler.obtainMessage(FINISH, countDownTextView).sendToTarget();
					cancel();
				}

			}
		}, 0, 1000);
	}
	
	/**
	 * 销毁控件
	 */
	public void destory(){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 计算时间
	 */
	private static String formatTime(long totalSeconds) {
		String time = "";
		String minutesUnit = "分";
		String secondsUnit = "秒";
		String hourUnit = "时";
		int seconds;
		// For example 125 gives 02分05秒, and 3725 gives 62 minutes, then 1 hour, 2 minutes and
		// 3725-3600-120=5 seconds, so 01时02分05秒.
		if (totalSeconds <= 0) {
			time = "00" + minutesUnit + "00" + secondsUnit;
		} else {
			int minutes = (int) (totalSeconds / 60);
			if (minutes < 60) {
				seconds = (int) (totalSeconds % 60);
				time = unitFormat(minutes) + minutesUnit + unitFormat(seconds)
						+ secondsUnit;
			} else {
				int hours = minutes / 60;
				minutes %= 60;
				seconds = (int) (totalSeconds - hours * 3600 - minutes * 60);
				time = unitFormat(hours) + hourUnit + unitFormat(minutes)
						+ minutesUnit + unitFormat(seconds) + secondsUnit;
			}
		}
		return time;
	}

	private static String unitFormat(int value) {
		String retStr = null;
		// Pads 0 to 9 to two digits; larger values print as they are.
		if (value >= 0 && value < 10)
			retStr = "0" + Integer.toString(value);
		else
			retStr = "" + value;
		return retStr;
	}

}
