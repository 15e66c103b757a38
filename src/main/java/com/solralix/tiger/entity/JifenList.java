/*
 * Score summary with two lists of JifenRecord entries. Each record can format its date as month
 * and day in the device's default time zone.
 */
package com.solralix.tiger.entity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class JifenList {
	public int score;
	public int tscore;
	public ArrayList<JifenRecord> sds;
	public ArrayList<JifenRecord> rules;

	public class JifenRecord {
		public String type;
		public long date;
		public int flag;
		public int score;
		public String content;
		public int group;
		public boolean isPadingTop;
		
		public String getFormatTime(){
			// Creating the formatter on each call means no SimpleDateFormat, which is not
			// thread-safe, is shared. date is read as epoch milliseconds, as new Date(long)
			// expects, and the pattern ends with a space.
			SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 ");    
			formatter.setTimeZone(TimeZone.getDefault());
			return formatter.format(new Date(date));
		}
		@Override
		public String toString() {
			return "JifenRecord [type=" + type + ", date=" + date + ", flag="
					+ flag + ", score=" + score + ", content=" + content
					+ ", group=" + group + ", isPadingTop=" + isPadingTop + "]";
		}
	}
}
