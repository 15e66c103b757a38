/*
 * Checks TimeUtil's relative-time, short-date and voice-length texts. Timestamps are counted back
 * from the current clock with ago. Each case sits well inside a unit, so the few milliseconds
 * before formatting can't move it into the next one.
 */
package com.solralix.tiger.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
	private static final long SEC = 1000L;
	private static final long DAY = 24 * 3600 * SEC;

	private static long ago(long millis) {
		return System.currentTimeMillis() - millis;
	}

	@Test
	public void relativeTimeCountsWholeUnitsWithStrictBounds() {
		// Thirty seconds still shows one minute, while 5 minutes 30 seconds shows five, so part
		// units are dropped but the count never falls below one.
		assertEquals("1分钟前", TimeUtil.getBeforeTimeStr(ago(30 * SEC)));
		assertEquals("5分钟前", TimeUtil.getBeforeTimeStr(ago(5 * 60 * SEC + 30 * SEC)));
		// exactly one hour is not yet more than an hour
		assertEquals("60分钟前", TimeUtil.getBeforeTimeStr(ago(3600 * SEC)));
		// Two days plus a minute gives two days, because only whole days are counted.
		assertEquals("2天前", TimeUtil.getBeforeTimeStr(ago(2 * DAY + 60 * SEC)));
		// a month is 30 days and a year 360
		assertEquals("11个月前", TimeUtil.getBeforeTimeStr(ago(359 * DAY)));
		// 365 days is past the 360-day year, so one year; 359 days is eleven 30-day months and 29
		// days.
		assertEquals("1年前", TimeUtil.getBeforeTimeStr(ago(365 * DAY)));
		// A time an hour in the future gets the same one-minute text as a very recent one, never a
		// negative count.
		assertEquals("1分钟前", TimeUtil.getBeforeTimeStr(System.currentTimeMillis() + 3600 * SEC));
	}

	@Test
	public void shortFormShowsTheDateAfterThirtyDays() {
		Date old = new Date(ago(40 * DAY));
		// The expected text uses the same MM-dd pattern in the default time zone, so the test
		// holds on any run date.
		assertEquals(new SimpleDateFormat("MM-dd").format(old), TimeUtil.getBeforeTimeStrShort(old));
		assertEquals("3天前", TimeUtil.getBeforeTimeStrShort(new Date(ago(3 * DAY + 60 * SEC))));
	}

	@Test
	public void chatTimeOfAMessageAYearOldShowsItsYear() {
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		String shown = TimeUtil.getChatTime(lastYear.getTimeInMillis());
		// The year comes from the same Calendar the timestamp came from, so the check holds in any
		// current year.
		assertTrue(shown, shown.contains(lastYear.get(Calendar.YEAR) + "年"));
	}

	@Test
	public void voiceLengthInMinutesAndSeconds() {
		// 75000 ms is 75 s, one minute and 15 seconds; under a minute the minute part is left out,
		// and zero or negative lengths give 0''.
		assertEquals("1'15''", TimeUtil.getSoundTime(75000));
		assertEquals("5''", TimeUtil.getSoundTime(5000));
		assertEquals("0''", TimeUtil.getSoundTime(0));
		assertEquals("0''", TimeUtil.getSoundTime(-20));
	}
}
