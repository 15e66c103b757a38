/*
 * Shows a live countdown to a target time, built on DigitalClock. After attach, a runnable
 * compares the wall clock with displayTime on each 100 ms boundary of uptime and sets the text to
 * formatDuration of the seconds left. Once the target is reached and a tick listener is set, it
 * calls onTick and stops rescheduling. setEndTime or setDisplayTime sets the target, and
 * setClockListener adapts a ClockListener into the tick listener. A settings observer refreshes
 * the 12/24-hour format string.
 */
package com.solralix.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class CustomDigitalClock extends DigitalClock {

    Runnable ticker;
    Handler handler;
    boolean detached;
	private Calendar mCalendar;
	private String mFormat;
	private SettingsObserver mSettingsObserver;
	
	/**
	 * Target instant in milliseconds since the epoch, compared with System.currentTimeMillis.
	 */
	long displayTime;
	/**
	 * Static, so every instance shares it. The ticker first stores now minus target in
	 * milliseconds here, negative before the target, then divides by 1000.
	 */
	static long elapsedSeconds;
	
	public interface OnTickListener{
		void onTick();
	}
	OnTickListener tickListener;
	
	public CustomDigitalClock(Context context) {
		super(context);
		initClock();
    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
       super(context, attrs);
       initClock();
    }
    
    /**
     * Splits a count of seconds into days, hours, minutes and seconds. 90061 gives 1,1,1,1 and the
     * text 1天01时01分01秒. Days and hours are left out when zero, while minutes and seconds always
     * appear, so 65 gives 01分05秒. Each number up to its unit character is colored red.
     */
    public static Spanned formatDuration(long time) {
    	StringBuffer etimeStr = new StringBuffer();
    	//天
    	long tmpSec =time;
    	long day = tmpSec/ (24*3600);
    	//小时
    	long hour= (tmpSec % (24*3600))/ 3600;
    	//分
    	long minute=((tmpSec % (24*3600))% 3600)/ 60;
    	//秒
    	long second= ((tmpSec % (24*3600))% 3600)% 60;
    	if(day>0)	etimeStr.append(String.valueOf(day)).append("天");
    	if(hour>0)	etimeStr.append(CustomDigitalClock.padTwoDigits(String.valueOf(hour))).append("时");
    	etimeStr.append(CustomDigitalClock.padTwoDigits(String.valueOf(minute))).append("分");
    	etimeStr.append(CustomDigitalClock.padTwoDigits(String.valueOf(second))).append("秒");
		String text = etimeStr.toString();
		// The text holds no markup, so indexes found in text match positions in sp. The casts rely
		// on Html.fromHtml returning a spannable object.
		Spanned sp = Html.fromHtml(text);
		if(text.contains("天")){
			int index = text.indexOf("天");
			((Spannable) sp).setSpan(new ForegroundColorSpan(Color.RED), 0,
					index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(text.contains("时")){
			int index = text.indexOf("时");
			int start = text.contains("天") ? text.indexOf("天")+1 : 0;
			((Spannable) sp).setSpan(new ForegroundColorSpan(Color.RED), start,
					index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(text.contains("分")){
			int index = text.indexOf("分");
			// Each span starts after the previous unit character. For 01分05秒 the minute span
			// covers 0-2 and the second span covers 3-5.
			int start = text.contains("时") ? text.indexOf("时")+1 : 0;
			((Spannable) sp).setSpan(new ForegroundColorSpan(Color.RED), start,
					index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(text.contains("秒")){
			int index = text.indexOf("秒");
			int start = text.contains("分") ? text.indexOf("分")+1 : 0;
			((Spannable) sp).setSpan(new ForegroundColorSpan(Color.RED), start,
					index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return sp;
    }
    
    /**
     * Puts a zero before a one-character string, so 7 becomes 07. Empty or longer strings pass
     * through unchanged.
     */
    private static String padTwoDigits(String total) {
	    switch (total.length()) {
		case 1:
		    return '0' + total;
		default:
		    return total;
	    }
	    }

    private void initClock() {

            if (mCalendar == null) {
                mCalendar = Calendar.getInstance();
            }

            mSettingsObserver = new SettingsObserver();

            // Watches all system settings so a 12/24 hour change reformats; the observer is
            // unregistered on detach and registered again on reattach.
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, mSettingsObserver);

            updateFormat();
       
    }

    private void updateFormat() {
            // Picks a 24-hour pattern or a 12-hour pattern with an AM/PM marker, following the
            // system setting.
            if (DateFormat.is24HourFormat(getContext())) {
                mFormat = "k:mm";
            } else {
                mFormat = "h:mm aa";
            }
    }

    private class SettingsObserver extends ContentObserver {

        SettingsObserver() {
            // The Handler binds to the looper of the thread that creates the observer, so onChange
            // is delivered there.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
	        updateFormat();
        }
    }
    
    public final void setTickListener(OnTickListener tickListener){
    	this.tickListener = tickListener;
    }
    
    public final void setDisplayTime(long time){
    	this.displayTime = time;
    }

    public interface ClockListener{
    	void remainFiveMinutes();
    	void timeEnd();
    }

    /**
     * The end time is the countdown target, held in displayTime.
     */
    public final void setEndTime(long time){
    	setDisplayTime(time);
    }

    /** The listener's timeEnd runs when the countdown reaches the end time. */
    public final void setClockListener(final ClockListener clockListener){
    	// Replaces any tick listener set before. The wrapper calls only timeEnd.
    	setTickListener(new OnTickListener() {
    		@Override
    		public void onTick() {
    			clockListener.timeEnd();
    		}
    	});
    }

    /** Turns the milliseconds held in elapsedSeconds into seconds. */
    static void updateCountdown(){
    	elapsedSeconds /= 1000;
    }

    @Override
    protected void onAttachedToWindow() {
        // The first attach skips registration because initClock has already registered the
        // observer.
        if (detached) {
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, mSettingsObserver);
        }
        detached = false;
        super.onAttachedToWindow();
        // A fresh Handler and runnable are made on every attach. ticker.run() paints the first
        // value at once instead of waiting for the first 100 ms step.
        handler = new Handler();
        
        ticker = new Runnable() {
                
                public void run() {
                    if(detached){
                        return;
                    }
                    elapsedSeconds = System.currentTimeMillis() - displayTime;
                    // At or past the target with a listener set, onTick fires and the runnable
                    // returns without rescheduling, so the countdown ends there.
                    if(elapsedSeconds>=0&&tickListener!=null){
                     	 tickListener.onTick();
                     	 return;
                     }
                    elapsedSeconds /= 1000;
                    // Negated so the remaining time is positive. A target 65 s ahead gives -65000
                    // ms, then -65, shown as 01分05秒.
                    setText(CustomDigitalClock.formatDuration(-elapsedSeconds));

                    // 100ms
                    long now = SystemClock.uptimeMillis();
                    // Aligns the next run to the next multiple of 100 ms of uptime: at 1234 it is
                    // 1300, and at 1300 it is 1400.
                    long next = now + (100 - now % 100);

                    handler.postAtTime(ticker, next);
                }
            };
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending runnable is removed; the flag also stops a run already underway from
        // rescheduling itself.
        handler.removeCallbacks(ticker);
        getContext().getContentResolver().unregisterContentObserver(mSettingsObserver);
        detached = true;
    }
}
