/*
 * Counts down hours, minutes and seconds once per second and draws them as three bold
 * white-on-dark boxes separated by colons. setTimes splits a millisecond duration into the three
 * counters. beginRun starts run, which reposts itself on the view every second, and each tick
 * calls computeTime to decrement. When the remaining time falls to the limit and a listener is
 * set, the loop stops and calls timeoff. stopRun only clears the shared mRun flag, which run
 * checks on its next tick.
 */
package com.dalvotia.module.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView implements Runnable {

	/**
	 * Called by run when the remaining time reaches the limit, after the loop has already stopped
	 * itself.
	 */
	public static interface ITimeoffListener{
		public void timeoff();
	}
	
	private ITimeoffListener iTimeoffListener;
	
	private long mhour=0;
	
	private long mmin=0;
	
	private long msecond=0;
	
	/**
	 * Shared by beginRun, stopRun and run. run reschedules itself only while this is true.
	 */
	private boolean mRun=false;
	
	/**
	 * Holds the value last passed to setTimes. The countdown never changes it, so getTimes does
	 * not report the remaining time.
	 */
	private long mmilsecond=0;
	
	/**
	 * Threshold in milliseconds, compared with the remaining time in run. setLimit keeps it at
	 * zero or above.
	 */
	private long mlimit=0;
	
	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void run() {
		
		if(mRun){
			
			// Remaining milliseconds, read before this tick's decrement. For example, 0:01:05
			// gives 65,000.
			long diff=mhour*3600* 1000 + mmin * 60* 1000 + msecond*1000;
			
			// stop once the remaining time reaches the limit, but only when someone listens
			if(diff<=getLimit() && null!=iTimeoffListener){
				
				mRun=false;
				iTimeoffListener.timeoff();
				
				return;
			}
			
			// The decrement comes first, so the first frame after beginRun already shows one
			// second less than setTimes gave.
			computeTime();
			
			// Clears the previous frame, because every field below is appended.
			setText("");
			
			String blank=" ";
			
			String str=blank+":"+blank;
			
			SpannableStringBuilder style=new SpannableStringBuilder();
			
			// Hours are zero-padded below 10 and wrapped in blanks, so the dark background forms a
			// box around the digits.
			str=blank+
                    (mhour>=0&&mhour<10?"0"+mhour:mhour)+
					blank;
            
            SpannableString spannable = new SpannableString(str);
              
            BackgroundColorSpan bcs=new BackgroundColorSpan(Color.argb(250, 51, 51, 51));
            ForegroundColorSpan fcs=new ForegroundColorSpan(Color.WHITE);
            StyleSpan ss =new StyleSpan(Typeface.BOLD);
            
            spannable.setSpan(bcs,  
                    0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(fcs,  
                    0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(ss,
                    0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            append(spannable);
          
            // Separators get only a dark foreground and no background, so they sit between the
            // boxes.
            str=blank+":"+blank;
             
            spannable = new SpannableString(str);  
            
            fcs=new ForegroundColorSpan(Color.argb(250, 51, 51, 51));
            ss =new StyleSpan(Typeface.BOLD);
            
            spannable.setSpan(fcs,  
                    0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(ss,
                    0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              
            append(spannable);
            
            str=blank+
                    (mmin>=0&&mmin<10?"0"+mmin:mmin)+
                    blank;
            
            spannable = new SpannableString(str);
            
            bcs=new BackgroundColorSpan(Color.argb(250, 51, 51, 51));
            fcs=new ForegroundColorSpan(Color.WHITE);
            ss =new StyleSpan(Typeface.BOLD);
            
            spannable.setSpan(bcs,  
                    0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(fcs,  
                    0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(ss,
                    0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              
            append(spannable);
              
            str=blank+":"+blank;
            
            spannable = new SpannableString(str);  
            
            fcs=new ForegroundColorSpan(Color.argb(250, 51, 51, 51));
            ss =new StyleSpan(Typeface.BOLD);
            
            spannable.setSpan(fcs,  
                    0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(ss,
                    0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              
            append(spannable);
              
            str=blank+
                    (msecond>=0&&msecond<10?"0"+msecond:msecond)+
                    blank;
            
            spannable = new SpannableString(str);
            
            bcs=new BackgroundColorSpan(Color.argb(250, 51, 51, 51));
            fcs=new ForegroundColorSpan(Color.WHITE);
            ss =new StyleSpan(Typeface.BOLD);
            
            spannable.setSpan(bcs,  
                    0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(fcs,  
                    0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(ss,
                    0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              
            append(spannable);
            
			// Reposts on the view's queue, giving one tick per second until mRun is cleared or the
			// limit stops it.
			postDelayed(this, 1000);
				
		}else{
			
			// Reached when a queued tick runs after stopRun. Removing the callback ends the loop.
			removeCallbacks(this);
		}
	}
	
	/**
	 * Borrows like a clock. For example, 1:00:00 becomes 0:59:59.
	 */
	private void computeTime(){
		
		msecond--;
		
		if(msecond<0){
			
			mmin--;
			msecond=59;

			if(mmin<0){
				
				mmin=59;
				mhour--;
			}
		}
	}	
	
	
	public ITimeoffListener getiTimeoffListener() {
		return iTimeoffListener;
	}

	public void setiTimeoffListener(ITimeoffListener itimeoffListener) {
		this.iTimeoffListener = itimeoffListener;
	}

	public long getLimit() {
		return mlimit;
	}

	public void setLimit(long limit) {
		this.mlimit = limit<=0?0:limit;
	}

	public long getTimes() {
		return mmilsecond;
	}

	/**
	 * h counts total hours, not hours within a day. For example, 3,725,000 ms gives 1 h, 2 min and
	 * 5 s, and any remainder below a second is dropped.
	 */
	public void setTimes(long times) {
		
		this.mmilsecond = times;
		
		int day=1000 * 3600 * 24,hour=1000 * 3600,minutes=1000 * 60,second=1000;
		
		int d=(int) (times/day);

		int h=(int) (times/hour);
		int m=(int) (times-(long)h*hour)/minutes;
		int n=(int) (times-(long)h*hour-m*minutes)/second;
		
		mhour=h;
		mmin=m;
		msecond=n;
	}

	public boolean isRun() {
		return mRun;
	}

	/**
	 * Drops any queued tick before running one directly, so repeated calls keep a single loop
	 * instead of stacking several.
	 */
	public void beginRun() {
		
		mRun = true;
		removeCallbacks(this);
		run();
	}
	
	/**
	 * Clears only the flag. A tick already queued still runs once and then removes itself.
	 */
	public void stopRun() {
		
		mRun = false;
	}
	
}
