package com.solralix.tiger.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.solralix.tiger.SolraLixTigerApp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	/**
	 * Both formatters are shared statics; SimpleDateFormat is not thread-safe, so they must only
	 * be used from one thread at a time.
	 */
	private static final SimpleDateFormat md = new SimpleDateFormat("MM月dd日", Locale.CHINESE);
	private static final SimpleDateFormat ymd = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);
	public static String getBeforeTimeStr(long l) {
		return getBeforeTimeStr(new Date(l));
	}
	/**
	 * Same year and same day of month shows relative time; same year but another day shows
	 * "MM月dd日"; another year shows the full date.
	 */
	public static String topicDate(long date){
		Date d = new Date(date);
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		Calendar now = Calendar.getInstance();
		if(c.get(Calendar.YEAR) - now.get(Calendar.YEAR) == 0){
			// Only the day of month is compared, not the month, so the 5th of March and the 5th of
			// June in one year both take the relative branch.
			if(c.get(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH) == 0){
				return getBeforeTimeStr(d);
			}
			return md.format(d);
		}
		return ymd.format(d);
	}
	
	/**
	 * Rewrites the AM/PM marker into its Chinese form; only one of the two is replaced, and a
	 * string with neither is returned unchanged.
	 */
	private static String chatString(String string){
		if (string.contains("AM")) {
			string = string.replace("AM", "上午");
		}else if (string.contains("PM")) {
			string = string.replace("PM", "下午");
		}
		return string;
	}
	
	/**
	 * Time shown inside a chat, following the system 12/24-hour setting.
	 */
	public static String getChatTime(long when){
		String string = "";
		if (isTime24()) {
			string = formatChatTimeStampString(when);
		}else {
			string = getListChatTime(when, false);
		}
		return string;
	}
	/**
	 * Time shown in group lists, following the system 12/24-hour setting.
	 */
	public static String getGroupTime(long time) {
		String string = "";
		if (isTime24()) {
			string = formatTimeStampString(SolraLixTigerApp.getInstance(),time);
		}else {
			string = getListChatTime(time, true);
		}
		return string;
	}
	
	/**
	 * 12-hour time: today shows only the time, yesterday is prefixed with "昨天",
	 * older entries show the full date.
	 */
	private static String getListChatTime(long time,boolean isList) {
		String string = "";
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(new Date(time));
		Calendar curentCalendar = Calendar.getInstance(Locale.CHINA);
		// The branch depends on the day-of-year difference within the same year; an entry from
		// another year falls to the default branch.
		switch (curentCalendar.get(Calendar.YEAR) != calendar.get(Calendar.YEAR) ? -1
				: curentCalendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR)) {
		case 0:
			DateFormat f0 = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.CHINA);
			// Takes the token after the first space as the time part; if the short date-time
			// format has no space, index 1 throws.
			String[] strings0 = f0.format(calendar.getTime()).split(" ");
			string = chatString(strings0[1]);
			break;
		case 1:
			DateFormat f1 = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.CHINA);
			String[] strings1 = f1.format(calendar.getTime()).split(" ");
			string = "昨天 "+chatString(strings1[1]);
			break;
		default:
			if (isList) {
				string = formatTimeStampString(SolraLixTigerApp.getInstance(),time);
			}else {
				DateFormat f = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.CHINA);
				string = chatString(f.format(calendar.getTime()));
			}
			break;
		}
		return string;
	}

	private static String getBeforeTimeStr(Date time) {
		Date now = new Date();
		// Whole seconds elapsed; a future time gives a negative value and falls through to "1分钟前".
		long detSec = (now.getTime() - time.getTime()) / 1000;

		// A month is taken as 30 days and a year as 360 days, so 365 days gives "1年前" and 359 days
		// gives "11个月前".
		int month = 30 * 24 * 60 * 60;
		int year = month * 12;
		int day = 24 * 60 * 60;
		int hour = 60 * 60;
		int min = 60 * 1;
		String result;
		// Strict greater-than, so exactly 3600 seconds still reads "60分钟前" rather than "1小时前".
		if (detSec > year) {
			result = (int) (detSec / year) + "年前";
		} else if (detSec > month) {
			result = (int) (detSec / month) + "个月前";
		} else if (detSec > day) {
			result = (int) (detSec / day) + "天前";
		} else if (detSec > hour) {
			result = (int) (detSec / hour) + "小时前";
		} else if (detSec > min) {
			result = (int) (detSec / min) + "分钟前";
		} else {
			// Anything up to 60 seconds, including negative gaps, is shown as one minute ago
			// rather than "0".
			result = "1分钟前";
		}
		return result;
	}

	public static String getBeforeTimeStrShort(Date time) {
		Date now = new Date();

		long detSec = (now.getTime() - time.getTime()) / 1000;

		int month = 30 * 24 * 60 * 60;
		int day = 24 * 60 * 60;
		int hour = 60 * 60;
		int min = 60 * 1;
		String result;
		// Past 30 days the relative text gives way to a month-day date, e.g. 40 days ago becomes
		// "MM-dd" of that day.
		if (detSec > month) {
			SimpleDateFormat tempDate = new SimpleDateFormat("MM-dd");
			result = tempDate.format(time);
		} else if (detSec > day) {
			result = (int) (detSec / day) + "天前";
		} else if (detSec > hour) {
			result = (int) (detSec / hour) + "小时前";
		} else if (detSec > min) {
			result = (int) (detSec / min) + "分钟前";
		} else {
			result = "1分钟前";
		}
		return result;
	}

	
	public static void main(String[] args) {
		Calendar c = Calendar.getInstance();
		c.set(2012, 2, 12, 1,1,1);
		 
	}
	/**
	 * Whether the current hour counts as night (before 8 o'clock).
	 */
	public static boolean isNight(){
		boolean isNight = false;
		int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// HOUR_OF_DAY runs 0 to 23, so the "> 23" test never holds; only hours 0 to 7 count as
		// night.
		if(time > 23 || time < 8){
			isNight = true;
		}
		return isNight;
	}
	/**
	 * time is in milliseconds; e.g. 75000 gives "1'15''", 5000 gives "5''", and 0 or negative
	 * gives "0''".
	 */
	public static String getSoundTime(long time){
		if(time > 0){
			long sec = time / 1000;
			long min = sec / 60;
			
			if(min > 0){
				return min+"'"+sec%60+"''";
			}
			return sec%60+"''";
		}
		return "0''";
	}
	
	private static String formatTimeStampString(Context context, long when) {
	    return formatTimeStampString(context, when, false);
	}

	private static String formatTimeStampString(Context context, long when, boolean fullFormat) {
	    Time then = new Time();
	    then.set(when);
	    Time now = new Time();
	    now.setToNow();

	    // Basic settings for formatDateTime() we want for all cases.
	    int format_flags = DateUtils.FORMAT_ABBREV_ALL |
	                       DateUtils.FORMAT_NO_NOON_MIDNIGHT |
	                       DateUtils.FORMAT_CAP_AMPM;
	    // If the message is from a different year, show the date and year.
	    if (then.year != now.year) {
	        format_flags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
	    } else if (then.yearDay != now.yearDay) {
	        // If it is from a different day than today, show only the date.
	        format_flags |= DateUtils.FORMAT_SHOW_DATE;
	    } else {
	        // Otherwise, if the message is from today, show the time.
	    	format_flags |= DateUtils.FORMAT_SHOW_TIME;
	    }

	    // If fullFormat is set, we want the full date, even if this is today
	    if (fullFormat) {
	        // fullFormat adds both date and time on top of whichever flags the year and day checks
	        // chose.
	        format_flags |= DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE;
	    }
	    
	    return DateUtils.formatDateTime(context, when, format_flags);
	}
	
	private static String formatChatTimeStampString(long when){
		Time then = new Time();
	    then.set(when);
	    Time now = new Time();
	    now.setToNow();

	    // Basic settings for formatDateTime() we want for all cases.
	    int format_flags = DateUtils.FORMAT_ABBREV_ALL |
	                       DateUtils.FORMAT_NO_NOON_MIDNIGHT |
	                       DateUtils.FORMAT_CAP_AMPM;
	    // If the message is from a different year, show the date, year and time.
	    if (then.year != now.year) {
	        format_flags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
	    } else if (then.yearDay != now.yearDay) {
	        // If it is from a different day than today, show the date and time.
	        format_flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
	    } else {
	        // Otherwise, if the message is from today, show the time.
	    	format_flags |= DateUtils.FORMAT_SHOW_TIME;
	    }
	    
	    String string = DateUtils.formatDateTime(SolraLixTigerApp.getInstance(), when, format_flags);
	    // Replace the date part with "昨天" for the previous day of the same year
	    if (then.year == now.year && now.yearDay - then.yearDay == 1) {
	    	// Cuts the text up to and including the first "日". If there is none, indexOf gives -1
	    	// and the cut is empty, so replace inserts "昨天" between every character.
	    	String tempString = string.substring(0, string.indexOf("日")+1);
			string = string.replace(tempString, "昨天");
		}
	    
	    return string;
	}
	
	private static boolean isTime24(){
		String time_12_24 = Settings.System.getString(SolraLixTigerApp.getInstance().getContentResolver(), Settings.System.TIME_12_24); 
        // Only the exact value "24" counts as 24-hour; null, "12" or any other value selects the
        // 12-hour path.
        return time_12_24!=null&&"24".equals(time_12_24);
	}
}
